/*
 * Connects PermissionRemoteAccessFragment to its layout: the constructor finds the title bar and
 * switch in the source view and stores them in the fragment's fields, failing if either is absent
 * or of the wrong type. unbind nulls those fields and the stored target; a second unbind throws
 * IllegalStateException.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.suke.widget.SwitchButton;

public class PermissionRemoteAccessFragment_ViewBinding<T extends PermissionRemoteAccessFragment> implements Unbinder {
  protected T target;

  @UiThread
  public PermissionRemoteAccessFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.tb_permission_remote, "field 'mTitlebar'", TitleBar.class);
    target.mBtnRemoteSwitch = Utils.findRequiredViewAsType(source, R.id.btn_permission_remote_switch, "field 'mBtnRemoteSwitch'", SwitchButton.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitlebar = null;
    target.mBtnRemoteSwitch = null;

    this.target = null;
  }
}
