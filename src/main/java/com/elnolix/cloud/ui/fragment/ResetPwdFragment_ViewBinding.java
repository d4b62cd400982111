/*
 * Connects ResetPwdFragment's bound view fields to views found under a source view and sends
 * confirm-button clicks to onBtnClick; unbind undoes both.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.EditTextButtonView;
import com.elnolix.cloud.ui.widget.TitleBar;

public class ResetPwdFragment_ViewBinding<T extends ResetPwdFragment> implements Unbinder {
  protected T target;

  /**
   * Held separately so unbind can still remove the click listener after the target's own button
   * field is cleared.
   */
  private View btnConfirmView;

  @UiThread
  public ResetPwdFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted field description if the id is missing from the
    // layout or the view has another type.
    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitlebar'", TitleBar.class);
    target.mEtbvAdminPwd = Utils.findRequiredViewAsType(source, R.id.etbv_admin_pwd, "field 'mEtbvAdminPwd'", EditTextButtonView.class);
    target.mRlResetSecondPart = Utils.findRequiredViewAsType(source, R.id.rl_reset_second_part, "field 'mRlResetSecondPart'", RelativeLayout.class);
    target.mRvRessetUserName = Utils.findRequiredViewAsType(source, R.id.tv_rseet_user_name, "field 'mRvRessetUserName'", TextView.class);
    target.iv_pwd_tip = Utils.findRequiredViewAsType(source, R.id.iv_pwd_tip, "field 'iv_pwd_tip'", ImageView.class);
    target.mEtbvResetNewPwd = Utils.findRequiredViewAsType(source, R.id.etbv_reset_new_pwd, "field 'mEtbvResetNewPwd'", EditTextButtonView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm' and method 'onBtnClick'");
    target.btn_confirm = Utils.castView(view, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
    btnConfirmView = view;
    // The debouncing listener drops a rapid second tap, so one tap sends at most one password
    // check or reset request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Bindings can be cleared only once; a second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitlebar = null;
    target.mEtbvAdminPwd = null;
    target.mRlResetSecondPart = null;
    target.mRvRessetUserName = null;
    target.iv_pwd_tip = null;
    target.mEtbvResetNewPwd = null;
    target.btn_confirm = null;

    // Detaching the listener stops the button from holding the fragment through the anonymous
    // listener.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;

    this.target = null;
  }
}
