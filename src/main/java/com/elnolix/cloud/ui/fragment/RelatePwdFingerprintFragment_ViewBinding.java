/*
 * Assigns the fragment's single EditTextButtonView field from the source view, throwing if
 * etbv_passward is missing or of another type. unbind nulls that field and target, and throws if
 * it is called again.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.EditTextButtonView;

public class RelatePwdFingerprintFragment_ViewBinding<T extends RelatePwdFingerprintFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RelatePwdFingerprintFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mEtbvPwd = Utils.findRequiredViewAsType(source, R.id.etbv_passward, "field 'mEtbvPwd'", EditTextButtonView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtbvPwd = null;

    this.target = null;
  }
}
