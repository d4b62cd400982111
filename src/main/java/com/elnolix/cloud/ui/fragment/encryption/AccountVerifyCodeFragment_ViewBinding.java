/*
 * Links the fragment's annotated fields to views in its layout and sends taps on the resend link
 * to clickEvent. The constructor looks up each id in the given root view and assigns the view to
 * the target fragment. unbind undoes this by nulling every field, removing the click listener and
 * dropping the target, so a second call throws.
 */
package com.elnolix.cloud.ui.fragment.encryption;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.SplitEditTextView;
import com.elnolix.cloud.ui.widget.TitleBar;

public class AccountVerifyCodeFragment_ViewBinding<T extends AccountVerifyCodeFragment> implements Unbinder {
    protected T target;

    /**
     * Kept apart from the field so unbind can remove the listener even after target.tv_verify is
     * nulled.
     */
    private View tvVerifyView;

    @UiThread
    public AccountVerifyCodeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        View view;
        // One view backs both the tv_verify field and the click handler, which is why the
        // description names both.
        view = Utils.findRequiredView(source, R.id.tv_verify, "field 'tv_verify' and method 'clickEvent'");
        target.tv_verify = Utils.castView(view, R.id.tv_verify, "field 'tv_verify'", TextView.class);
        tvVerifyView = view;
        // DebouncingOnClickListener drops taps that come too close together, so a fast double tap
        // sends only one SMS request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickEvent(p0);
            }
        });
        target.tv_title_message = Utils.findRequiredViewAsType(source, R.id.tv_title_message, "field 'tv_title_message'", TextView.class);
        target.mVerInput = Utils.findRequiredViewAsType(source, R.id.ver_input, "field 'mVerInput'", SplitEditTextView.class);
        target.tv_account_info = Utils.findRequiredViewAsType(source, R.id.tv_account_info, "field 'tv_account_info'", TextView.class);
        target.yellow_bar_container = Utils.findRequiredViewAsType(source, R.id.yellow_bar_container, "field 'yellow_bar_container'", RelativeLayout.class);
        target.tvSmsCodeErrorTip = Utils.findRequiredViewAsType(source, R.id.tv_sms_code_error, "field 'tvSmsCodeErrorTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Bindings can be cleared only once; target is nulled at the end to mark that.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
        target.tv_verify = null;
        target.tv_title_message = null;
        target.mVerInput = null;
        target.tv_account_info = null;
        target.yellow_bar_container = null;
        target.tvSmsCodeErrorTip = null;

        tvVerifyView.setOnClickListener(null);
        tvVerifyView = null;

        this.target = null;
    }
}
