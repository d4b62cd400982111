/*
 * Assigns DeviceSambaPathSettingFragment's four view fields from the layout, looking each up by id
 * and type, and clears them again in unbind. No listeners are attached here; the fragment wires
 * the public switch itself in initViews. A second unbind throws IllegalStateException because
 * target is nulled at the end of the first.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.suke.widget.SwitchButton;

public class DeviceSambaPathSettingFragment_ViewBinding<T extends DeviceSambaPathSettingFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceSambaPathSettingFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view is not of the stated class; the quoted
    // text names the field in that failure.
    target.baseTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'baseTitleBar'", TitleBar.class);
    target.mBtnAnonyousAllow = Utils.findRequiredViewAsType(source, R.id.btn_anonymous_allow_switch, "field 'mBtnAnonyousAllow'", SwitchButton.class);
    target.layout_public_switch = Utils.findRequiredViewAsType(source, R.id.layout_public_switch, "field 'layout_public_switch'", RelativeLayout.class);
    target.mBtnpublicAllow = Utils.findRequiredViewAsType(source, R.id.btn_public_allow_switch, "field 'mBtnpublicAllow'", SwitchButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.baseTitleBar = null;
    target.mBtnAnonyousAllow = null;
    target.layout_public_switch = null;
    target.mBtnpublicAllow = null;

    this.target = null;
  }
}
