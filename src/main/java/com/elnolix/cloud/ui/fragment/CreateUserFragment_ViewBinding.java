/*
 * Binds the six view fields of CreateUserFragment from an inflated layout by their ids, and clears
 * them again on unbind. Between those two calls it holds the fragment as its target.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.EditTextButtonView;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.suke.widget.SwitchButton;

public class CreateUserFragment_ViewBinding<T extends CreateUserFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CreateUserFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type. The
    // quoted field name is used only in that error message.
    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitlebar'", TitleBar.class);
    target.mEtInputName = Utils.findRequiredViewAsType(source, R.id.et_input_username, "field 'mEtInputName'", EditTextButtonView.class);
    target.mEtbvInputPwd = Utils.findRequiredViewAsType(source, R.id.etbv_input_pwd, "field 'mEtbvInputPwd'", EditTextButtonView.class);
    target.mBtnAllowPublic = Utils.findRequiredViewAsType(source, R.id.btn_allow_public_switch, "field 'mBtnAllowPublic'", SwitchButton.class);
    target.mBtnAllowWeb = Utils.findRequiredViewAsType(source, R.id.btn_allow_net_switch, "field 'mBtnAllowWeb'", SwitchButton.class);
    target.mBtnAllowSamba = Utils.findRequiredViewAsType(source, R.id.btn_allow_samba_switch, "field 'mBtnAllowSamba'", SwitchButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields leaves the fragment holding no views after its layout is gone.
    target.mTitlebar = null;
    target.mEtInputName = null;
    target.mEtbvInputPwd = null;
    target.mBtnAllowPublic = null;
    target.mBtnAllowWeb = null;
    target.mBtnAllowSamba = null;

    this.target = null;
  }
}
