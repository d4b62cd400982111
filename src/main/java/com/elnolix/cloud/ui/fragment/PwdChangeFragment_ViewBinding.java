/*
 * Generated ButterKnife binder that looks up each view by its id, checks its type and stores it in
 * the matching PwdChangeFragment field. It also routes confirm-button taps to onComfirm. unbind
 * reverses all of this; a second call throws because target is already null.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.EditTextButtonView;
import com.elnolix.cloud.ui.widget.TitleBar;

public class PwdChangeFragment_ViewBinding<T extends PwdChangeFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener from the same view.
   */
  private View btnConfirmView;

  @UiThread
  public PwdChangeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mEtbvLoginPwd = Utils.findRequiredViewAsType(source, R.id.etbv_login_pwd, "field 'mEtbvLoginPwd'", EditTextButtonView.class);
    target.mEtbvNewPwd = Utils.findRequiredViewAsType(source, R.id.etbv_new_pwd, "field 'mEtbvNewPwd'", EditTextButtonView.class);
    target.mEtbvComfirmPwd = Utils.findRequiredViewAsType(source, R.id.etbv_comfirm_new_pwd, "field 'mEtbvComfirmPwd'", EditTextButtonView.class);
    // findRequiredView throws when the id is missing from the layout, so the layout must contain
    // every bound id.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnComfirm' and method 'onComfirm'");
    target.mBtnComfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnComfirm'", Button.class);
    btnConfirmView = view;
    // The debouncing listener collapses rapid repeated taps, so one burst of clicks does not enter
    // onComfirm twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComfirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag and is cleared last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mEtbvLoginPwd = null;
    target.mEtbvNewPwd = null;
    target.mEtbvComfirmPwd = null;
    target.mBtnComfirm = null;

    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;

    this.target = null;
  }
}
