/*
 * Connects EncryptionDeviceVerifyCodeFragment's annotated fields and click handler to views from
 * the inflated layout. The constructor looks up each required view, casts it to the field's type
 * and installs a debounced listener on the resend link that forwards to onItemClick. unbind
 * reverses this: it nulls every bound field, removes the listener and drops the target, so a
 * second call throws.
 */
package com.elnolix.cloud.ui.fragment.encryption;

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

public class EncryptionDeviceVerifyCodeFragment_ViewBinding<T extends EncryptionDeviceVerifyCodeFragment> implements Unbinder {
    protected T target;
    /**
     * Keeps the resend view so unbind can detach its listener after the fragment's fields are
     * cleared.
     */
    private View view2131298135;

    @UiThread
    public EncryptionDeviceVerifyCodeFragment_ViewBinding(final T target, View source) {
        this.target = target;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_sms_code_vertify, "field 'mTitleBar'", TitleBar.class);
        target.splitEditTextView = Utils.findRequiredViewAsType(source, R.id.setv_sms_code, "field 'splitEditTextView'", SplitEditTextView.class);
        // The resend view is both a bound field and a click source, so it is looked up once and
        // then cast for the field.
        View view = Utils.findRequiredView(source, R.id.tv_resend_code, "field 'tvReSendCode' and method 'onItemClick'");
        target.tvReSendCode = Utils.castView(view, R.id.tv_resend_code, "field 'tvReSendCode'", TextView.class);
        view2131298135 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onItemClick(clicked);
            }
        });
        target.tvSendCodeTip = Utils.findRequiredViewAsType(source, R.id.tv_send_code_tip, "field 'tvSendCodeTip'", TextView.class);
        target.tvSmsCodeErrorTip = Utils.findRequiredViewAsType(source, R.id.tv_sms_code_error, "field 'tvSmsCodeErrorTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a repeated call fails fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTitleBar = null;
        target.splitEditTextView = null;
        target.tvReSendCode = null;
        target.tvSendCodeTip = null;
        target.tvSmsCodeErrorTip = null;
        view2131298135.setOnClickListener(null);
        view2131298135 = null;
        this.target = null;
    }
}
