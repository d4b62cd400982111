/*
 * Connects TaskListFragment's view fields to views in its inflated layout and later releases them.
 * The constructor looks up each id in source and assigns the typed view to the matching field on
 * target. unbind nulls those fields and the stored target, so it can succeed only once.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class TaskListFragment_ViewBinding<T extends TaskListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TaskListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has a different
    // type; the quoted field name appears in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_task_list, "field 'mTitleBar'", TitleBar.class);
    target.yellow_bar_container = Utils.findRequiredViewAsType(source, R.id.yellow_bar_container, "field 'yellow_bar_container'", RelativeLayout.class);
    target.tx_yellow_bar = Utils.findRequiredViewAsType(source, R.id.yellow_bar, "field 'tx_yellow_bar'", TextView.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator_task_list, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the fragment's references to the old views.
    target.mTitleBar = null;
    target.yellow_bar_container = null;
    target.tx_yellow_bar = null;
    target.magicIndicator = null;
    target.viewPager = null;

    this.target = null;
  }
}
