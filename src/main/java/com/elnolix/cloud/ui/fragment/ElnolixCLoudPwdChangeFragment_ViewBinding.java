/*
 * Wires the password-change fragment to its layout. The constructor looks up the title bar, both
 * password fields and the confirm button in the source view, and it routes confirm clicks to
 * onComfirm. unbind clears those references and the click listener, and it may run only once per
 * binding.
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

public class ElnolixCLoudPwdChangeFragment_ViewBinding<T extends ElnolixCLoudPwdChangeFragment> implements Unbinder {
    protected T target;

    private View btnConfirmView;

    @UiThread
    public ElnolixCLoudPwdChangeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
        target.mEtbvNewPwd = Utils.findRequiredViewAsType(source, R.id.etbv_new_pwd, "field 'mEtbvNewPwd'", EditTextButtonView.class);
        target.mEtbvComfirmPwd = Utils.findRequiredViewAsType(source, R.id.etbv_comfirm_new_pwd, "field 'mEtbvComfirmPwd'", EditTextButtonView.class);

        // One lookup serves both the mBtnComfirm field and the click handler; the view is also
        // kept in btnConfirmView so unbind can remove the listener.
        View view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnComfirm' and method 'onComfirm'");
        target.mBtnComfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnComfirm'", Button.class);
        btnConfirmView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid
        // double tap calls onComfirm once.
        btnConfirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onComfirm();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws, because the fields were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleBar = null;
        target.mEtbvNewPwd = null;
        target.mEtbvComfirmPwd = null;
        target.mBtnComfirm = null;

        btnConfirmView.setOnClickListener(null);
        btnConfirmView = null;

        this.target = null;
    }
}
