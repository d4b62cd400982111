/*
 * Looks up a LocalLoginFragment's views under a source view and stores them in the fragment's
 * fields. Three of them, the login button and the register and forget text views, also pass their
 * clicks to the fragment's single onClick method. The constructor does all of the binding at once.
 * unbind then clears every field and listener, and it works only once: after the first call target
 * is null, so a second call throws IllegalStateException.
 */
package com.elnolix.cloud.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

/**
 * The type parameter lets one binding serve LocalLoginFragment or a subclass. target is kept so
 * that unbind can null the same fields later.
 */
public class LocalLoginFragment_ViewBinding<T extends LocalLoginFragment> implements Unbinder {
    protected T target;

    /**
     * Holds the login button so that unbind can detach its click listener. The two fields below do
     * the same for the register and forget views.
     */
    private View view2131296414;

    private View view2131298333;

    private View view2131298315;

    @UiThread
    public LocalLoginFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.tb_local_login, "field 'mTitleBar'", TitleBar.class);
        target.llPhoneNumber = Utils.findRequiredViewAsType(source, R.id.layout_phoneNumber, "field 'llPhoneNumber'", LinearLayout.class);
        target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_local_userName, "field 'mEtUserName'", EditText.class);
        target.mEtUserPwd = Utils.findRequiredViewAsType(source, R.id.et_local_password, "field 'mEtUserPwd'", EditText.class);
        target.mIvPwdClear = Utils.findRequiredViewAsType(source, R.id.iv_text_clear, "field 'mIvPwdClear'", ImageView.class);
        target.mIvPwdShow = Utils.findRequiredViewAsType(source, R.id.cb_password_shown, "field 'mIvPwdShow'", ImageView.class);
        // A single local view is reused for the three clickable views. Each is found once, cast
        // into the fragment's field, saved in its own binding field, and given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.btn_local_login, "field 'mBtnLogin' and method 'onClick'");
        target.mBtnLogin = Utils.castView(view, R.id.btn_local_login, "field 'mBtnLogin'", Button.class);
        view2131296414 = view;
        // ButterKnife's debouncing listener ignores a click that arrives while an earlier one is
        // still being dispatched. All three listeners call the same target.onClick with the
        // clicked view, so the fragment has to tell them apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_device_nickname = Utils.findRequiredViewAsType(source, R.id.tv_device_nickname, "field 'tv_device_nickname'", TextView.class);
        target.tx_remember_tip = Utils.findRequiredViewAsType(source, R.id.tx_remember_tip, "field 'tx_remember_tip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tx_regist, "field 'tx_regist' and method 'onClick'");
        target.tx_regist = Utils.castView(view, R.id.tx_regist, "field 'tx_regist'", TextView.class);
        view2131298333 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tx_forget, "field 'tx_forget' and method 'onClick'");
        target.tx_forget = Utils.castView(view, R.id.tx_forget, "field 'tx_forget'", TextView.class);
        view2131298315 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
        target.tvErrorMessage = Utils.findRequiredViewAsType(source, R.id.tv_login_error_message, "field 'tvErrorMessage'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Reading target into a local first lets the null check also act as the guard against
        // unbinding twice.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mTitleBar = null;
        target.llPhoneNumber = null;
        target.mEtUserName = null;
        target.mEtUserPwd = null;
        target.mIvPwdClear = null;
        target.mIvPwdShow = null;
        target.mBtnLogin = null;
        target.tv_device_nickname = null;
        target.tx_remember_tip = null;
        target.tx_regist = null;
        target.tx_forget = null;
        target.tvDeviceName = null;
        target.tvErrorMessage = null;

        // Each listener is removed before its view reference is dropped, so the views no longer
        // hold anonymous listeners that reach the fragment.
        view2131296414.setOnClickListener(null);
        view2131296414 = null;
        view2131298333.setOnClickListener(null);
        view2131298333 = null;
        view2131298315.setOnClickListener(null);
        view2131298315 = null;

        // Clearing target last marks this binding as used up.
        this.target = null;
    }
}
