/*
 * Copies views from an inflated layout into the view fields of a DeviceSambaSettingFragment and
 * routes clicks on the password row to its onClickModifyPwd. The constructor does all the lookups
 * and wiring. unbind later clears the same fields and detaches the click listener, so the target
 * stops holding views that belong to the layout.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.suke.widget.SwitchButton;

public class DeviceSambaSettingFragment_ViewBinding<T extends DeviceSambaSettingFragment> implements Unbinder {
  protected T target;

  /**
   * Holds the password row so that unbind can remove the click listener set in the constructor.
   */
  private View rlSambaPwdView;

  @UiThread
  public DeviceSambaSettingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception if the id is missing or the view has the wrong type; the
    // quoted text names the field in that message.
    target.baseTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'baseTitleBar'", TitleBar.class);
    target.layout_switch = Utils.findRequiredViewAsType(source, R.id.layout_switch, "field 'layout_switch'", RelativeLayout.class);
    target.btnSwitch = Utils.findRequiredViewAsType(source, R.id.btn_bind_allow_switch, "field 'btnSwitch'", SwitchButton.class);
    target.rl_samba_name = Utils.findRequiredViewAsType(source, R.id.rl_samba_name, "field 'rl_samba_name'", RelativeLayout.class);
    // The password row is looked up once and used both for the field and for the click listener,
    // so its description names both.
    view = Utils.findRequiredView(source, R.id.rl_samba_pwd, "field 'rl_samba_pwd' and method 'onClickModifyPwd'");
    target.rl_samba_pwd = Utils.castView(view, R.id.rl_samba_pwd, "field 'rl_samba_pwd'", RelativeLayout.class);
    rlSambaPwdView = view;
    // The debouncing listener ignores a second click that arrives before the first one has been
    // handled, so a quick double tap opens the password change once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickModifyPwd();
      }
    });
    target.tv_samba_name = Utils.findRequiredViewAsType(source, R.id.tv_samba_name, "field 'tv_samba_name'", TextView.class);
    target.tv_samba_pwd = Utils.findRequiredViewAsType(source, R.id.tv_samba_pwd, "field 'tv_samba_pwd'", TextView.class);
    target.tv_samba_netdisk = Utils.findRequiredViewAsType(source, R.id.tv_samba_netdisk, "field 'tv_samba_netdisk'", TextView.class);
    target.tv_samba_guide = Utils.findRequiredViewAsType(source, R.id.tv_samba_guide, "field 'tv_samba_guide'", TextView.class);
    target.ll_samba_detail = Utils.findRequiredViewAsType(source, R.id.ll_samba_detail, "field 'll_samba_detail'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, so it must be called only once for each binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseTitleBar = null;
    target.layout_switch = null;
    target.btnSwitch = null;
    target.rl_samba_name = null;
    target.rl_samba_pwd = null;
    target.tv_samba_name = null;
    target.tv_samba_pwd = null;
    target.tv_samba_netdisk = null;
    target.tv_samba_guide = null;
    target.ll_samba_detail = null;

    // Removing the listener drops the anonymous class's reference to the target, so the view no
    // longer keeps the fragment reachable.
    rlSambaPwdView.setOnClickListener(null);
    rlSambaPwdView = null;
  }
}
