/*
 * Connects the fragment's @BindView fields to views in its inflated layout. The constructor looks
 * up each id in source, checks the view's class and assigns it to target; unbind() sets those
 * fields back to null. unbind() may run only once after construction.
 */
package com.elnolix.cloud.ui.fragment.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.suke.widget.SwitchButton;

public class UsualSettingFragment_ViewBinding<T extends UsualSettingFragment> implements Unbinder {
  protected T target;

  @UiThread
  public UsualSettingFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another class, naming the
    // field in its message.
    target.baseTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_setting, "field 'baseTitleBar'", TitleBar.class);
    target.sp_hide_recent = Utils.findRequiredViewAsType(source, R.id.sp_hide_recent, "field 'sp_hide_recent'", SwitchButton.class);
    target.sp_hide_backup = Utils.findRequiredViewAsType(source, R.id.sp_hide_backup, "field 'sp_hide_backup'", SwitchButton.class);
    target.sp_hide_baidu = Utils.findRequiredViewAsType(source, R.id.sp_hide_baidu, "field 'sp_hide_baidu'", SwitchButton.class);
    target.sp_hide_xunlei = Utils.findRequiredViewAsType(source, R.id.sp_hide_xunlei, "field 'sp_hide_xunlei'", SwitchButton.class);
    target.rl_baidu = Utils.findRequiredViewAsType(source, R.id.rl_baidu, "field 'rl_baidu'", RelativeLayout.class);
    target.rl_xunlei = Utils.findRequiredViewAsType(source, R.id.rl_xunlei, "field 'rl_xunlei'", RelativeLayout.class);
    target.rlStrategy = Utils.findRequiredViewAsType(source, R.id.rl_strategy_settings, "field 'rlStrategy'", RelativeLayout.class);
    target.tvStrategy = Utils.findRequiredViewAsType(source, R.id.tx_strategy, "field 'tvStrategy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so bindings are cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.baseTitleBar = null;
    target.sp_hide_recent = null;
    target.sp_hide_backup = null;
    target.sp_hide_baidu = null;
    target.sp_hide_xunlei = null;
    target.rl_baidu = null;
    target.rl_xunlei = null;
    target.rlStrategy = null;
    target.tvStrategy = null;

    // Dropping target releases the fragment and marks this binding as cleared.
    this.target = null;
  }
}
