/*
 * Wires the SMS code screen's views into SmsCodeVertifyFragment's fields and routes clicks on the
 * resend view to its onItemClick. The resend view is kept in a field of its own, so unbind can
 * detach the listener after nulling the fragment's fields.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.SplitEditTextView;
import com.elnolix.cloud.ui.widget.TitleBar;

public class SmsCodeVertifyFragment_ViewBinding<T extends SmsCodeVertifyFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener; the target's own field is cleared
   * separately.
   */
  private View tvReSendCodeView;

  @UiThread
  public SmsCodeVertifyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_sms_code_vertify, "field 'mTitleBar'", TitleBar.class);
    target.splitEditTextView = Utils.findRequiredViewAsType(source, R.id.setv_sms_code, "field 'splitEditTextView'", SplitEditTextView.class);
    View view;
    // Looked up as a plain View first, so the same reference carries both the typed field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_resend_code, "field 'tvReSendCode' and method 'onItemClick'");
    target.tvReSendCode = Utils.castView(view, R.id.tv_resend_code, "field 'tvReSendCode'", TextView.class);
    tvReSendCodeView = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive before an earlier one is
    // handled, then forwards the clicked view to onItemClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    target.tvSendCodeTip = Utils.findRequiredViewAsType(source, R.id.tv_send_code_tip, "field 'tvSendCodeTip'", TextView.class);
    target.tvSmsCodeErrorTip = Utils.findRequiredViewAsType(source, R.id.tv_sms_code_error, "field 'tvSmsCodeErrorTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.splitEditTextView = null;
    target.tvReSendCode = null;
    target.tvSendCodeTip = null;
    target.tvSmsCodeErrorTip = null;

    // Removing the listener drops its reference to the fragment, which the anonymous class
    // captured as target.
    tvReSendCodeView.setOnClickListener(null);
    tvReSendCodeView = null;

    this.target = null;
  }
}
