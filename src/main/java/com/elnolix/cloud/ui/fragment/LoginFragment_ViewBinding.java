/*
 * Binds LoginFragment's views to its fields and sends clicks on seven of them to one shared
 * handler, OnViewClick, which tells them apart by the View passed in. The constructor looks up
 * each view by id in source. Every lookup is required, so each id must exist in that layout with
 * the matching widget type, or the lookup throws. The clickable views are also kept in this object
 * so unbind can detach their listeners. unbind clears the fragment's fields and can run only once
 * per binding, because a second call throws.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;

public class LoginFragment_ViewBinding<T extends LoginFragment> implements Unbinder {
    /**
     * Set in the constructor and nulled at the end of unbind, which uses it to detect a repeat
     * call.
     */
    protected T target;

    /**
     * Kept apart from the fragment's fields because unbind nulls those first and still needs these
     * references to remove the click listeners.
     */
    private View loginClickView;
    private View registClickView;
    private View forgetClickView;
    private View clearClickView;
    private View passwordShownClickView;
    private View cancelClickView;
    private View skipClickView;

    @UiThread
    public LoginFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.layout_login = Utils.findRequiredViewAsType(source, R.id.layout_login, "field 'layout_login'", LinearLayout.class);
        // Reused for each clickable view: the untyped lookup is stored for listener removal, then
        // cast to the widget type for the fragment's field.
        View view;
        view = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'OnViewClick'");
        target.btn_login = Utils.castView(view, R.id.btn_login, "field 'btn_login'", Button.class);
        loginClickView = view;
        // DebouncingOnClickListener ignores further clicks on any such listener until the main
        // thread has handled the current one, so a rapid double tap reaches OnViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tx_regist, "field 'tx_regist' and method 'OnViewClick'");
        target.tx_regist = Utils.castView(view, R.id.tx_regist, "field 'tx_regist'", TextView.class);
        registClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tx_forget, "field 'tx_forget' and method 'OnViewClick'");
        target.tx_forget = Utils.castView(view, R.id.tx_forget, "field 'tx_forget'", TextView.class);
        forgetClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnViewClick(p0);
            }
        });
        // The description string names the field rather than the id, so an error for a missing
        // view refers to tx_login_message even though the id is tx_login_error_message.
        target.tx_login_message = Utils.findRequiredViewAsType(source, R.id.tx_login_error_message, "field 'tx_login_message'", TextView.class);
        target.et_phoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phoneNmuber, "field 'et_phoneNumber'", EditText.class);
        target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
        view = Utils.findRequiredView(source, R.id.layout_clear, "field 'layout_clear' and method 'OnViewClick'");
        target.layout_clear = Utils.castView(view, R.id.layout_clear, "field 'layout_clear'", RelativeLayout.class);
        clearClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnViewClick(p0);
            }
        });
        // Only bound, with no listener; taps on the password-visibility control are taken by
        // layout_password_shown below.
        target.cb_password_shown = Utils.findRequiredViewAsType(source, R.id.cb_password_shown, "field 'cb_password_shown'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.layout_password_shown, "field 'layout_password_shown' and method 'OnViewClick'");
        target.layout_password_shown = Utils.castView(view, R.id.layout_password_shown, "field 'layout_password_shown'", RelativeLayout.class);
        passwordShownClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tx_cancel, "field 'tvCancel' and method 'OnViewClick'");
        target.tvCancel = Utils.castView(view, R.id.tx_cancel, "field 'tvCancel'", TextView.class);
        cancelClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tx_skip, "field 'tvSkip' and method 'OnViewClick'");
        target.tvSkip = Utils.castView(view, R.id.tx_skip, "field 'tvSkip'", TextView.class);
        skipClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnViewClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here, before it could call setOnClickListener on click views that
        // were already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.layout_login = null;
        target.btn_login = null;
        target.tx_regist = null;
        target.tx_forget = null;
        target.tx_login_message = null;
        target.et_phoneNumber = null;
        target.et_password = null;
        target.layout_clear = null;
        target.cb_password_shown = null;
        target.layout_password_shown = null;
        target.tvCancel = null;
        target.tvSkip = null;
        // Removing each listener drops the anonymous listener, which holds the fragment, from the
        // view before the reference itself is cleared.
        loginClickView.setOnClickListener(null);
        loginClickView = null;
        registClickView.setOnClickListener(null);
        registClickView = null;
        forgetClickView.setOnClickListener(null);
        forgetClickView = null;
        clearClickView.setOnClickListener(null);
        clearClickView = null;
        passwordShownClickView.setOnClickListener(null);
        passwordShownClickView = null;
        cancelClickView.setOnClickListener(null);
        cancelClickView = null;
        skipClickView.setOnClickListener(null);
        skipClickView = null;
        this.target = null;
    }
}
