/*
 * Resets an account password by phone. The fragment receives the area, phone number and
 * verification code from newInstance, lets the user type a new password twice, and sends all four
 * values to the login module's resetByPhone. Typing in either field re-runs checkPwd to enable or
 * disable the confirm button. onComfirm does the full check (match, then length and character
 * rules) before sending the request. The soft keyboard opens on the new-password field shortly
 * after setup and is hidden whenever the fragment becomes invisible.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.elvishew.xlog.XLog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.api.LoginApi;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.activity.LoginActivity;
import com.elnolix.cloud.ui.widget.EditTextButtonView;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.ToastUtil;

import longsys.commonlibrary.util.CommonUtil;

import me.yokeyword.fragmentation.SupportFragment;

public class ElnolixCLoudPwdChangeFragment extends SupportFragment {
    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.etbv_new_pwd)
    EditTextButtonView mEtbvNewPwd;
    @BindView(R.id.etbv_comfirm_new_pwd)
    EditTextButtonView mEtbvComfirmPwd;
    @BindView(R.id.btn_confirm)
    Button mBtnComfirm;


    private static final String AREA = "area";
    private static final String PHONE = "phone";
    private static final String VERIFY_CODE = "verifyCode";
    /**
     * These are read from the arguments in initData and passed unchanged to resetByPhone; they
     * stay null until initData runs.
     */
    private String area;
    private String phone;
    private String verifyCode;

    /**
     * Stores the three values under the AREA, PHONE and VERIFY_CODE keys in the arguments bundle,
     * so initData can read them back, including after the fragment is recreated.
     */
    public static ElnolixCLoudPwdChangeFragment newInstance(String area, String phone, String verifyCode) {
        Bundle args = new Bundle();
        args.putString(AREA, area);
        args.putString(PHONE, phone);
        args.putString(VERIFY_CODE, verifyCode);
        ElnolixCLoudPwdChangeFragment fragment = new ElnolixCLoudPwdChangeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_elnolix_cloud_pwd_change;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitleBar.hideEditLayout()
                .setTitle(this.getString(R.string.DL_My_Password_Change));
        mTitleBar.setBackListener((view) -> _mActivity.onBackPressedSupport());

        area = getArguments().getString(AREA);
        phone = getArguments().getString(PHONE);
        verifyCode = getArguments().getString(VERIFY_CODE);
        mEtbvNewPwd.setStyle(1);
        mEtbvNewPwd.setEditTextHint(this.getString(R.string.DL_Password_Enter_New));
        mEtbvComfirmPwd.setStyle(1);
        mEtbvComfirmPwd.setEditTextHint(this.getString(R.string.DL_Password_Enter_New_Again));
        // Each edit in either field recomputes the button state from both fields; for example
        // "abcdefgh" with "abc" keeps it disabled because the second field trims to 3 characters.
        mEtbvNewPwd.setOnEditTextContentListener((content) -> {
            if (checkPwd()) {
                mBtnComfirm.setEnabled(true);
            } else {
                mBtnComfirm.setEnabled(false);
            }
        });
        mEtbvComfirmPwd.setOnEditTextContentListener((content) -> {
            if (checkPwd()) {
                mBtnComfirm.setEnabled(true);
            } else {
                mBtnComfirm.setEnabled(false);
            }
        });

        // Runs forceOpenSoftKeyboard 300 ms later on this thread's looper, after initData has
        // returned.
        new Handler().postDelayed(() -> forceOpenSoftKeyboard(_mActivity), 300);

    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Hides the keyboard through the new-password field's window token whenever the fragment
        // leaves view.
        hideKeyboard(mEtbvNewPwd);
    }

    private void forceOpenSoftKeyboard(Context context) {
        // Focus moves to the new-password field first, so the keyboard that opens types into it.
        mEtbvNewPwd.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current keyboard state rather than only showing it.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method manager reports it is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    @OnClick(R.id.btn_confirm)
    void onComfirm() {
        // Both inputs are trimmed, so surrounding spaces are ignored in the match and in the
        // length checks.
        String newPwd = mEtbvNewPwd.getContentText().trim();
        String newPwdNew = mEtbvComfirmPwd.getContentText().trim();
        // The mismatch check runs before the format check, so "abcd1234" against "abcd12345"
        // reports an inconsistency and not a format error.
        if (!newPwd.equals(newPwdNew)) {
            ToastUtil.showErrorToast(_mActivity, R.string.DL_My_Password_Enter_Inconsistent);
            return;
        }

        // The button is enabled for any pair of 8 or more characters, so the upper limit and the
        // character rules are enforced only here; for example a 21-character password stops at
        // this check.
        if (!isPasswordAvailable(newPwd) || CommonUtil.isContainSpeChar(newPwd)) {
            ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Password_Format_Error);
            return;
        }

        // Area, phone and verification code come from the arguments; only the new password comes
        // from the form.
        HttpServiceApi.getInstance().getLoginModule().resetByPhone(area, phone, newPwd, verifyCode, new LoginApi.CommonListener() {
            @Override
            public void onFail(int code, String msg) {
                XLog.d("resetByPhone fail:" + code);
                // ErrorMessageExchange maps the numeric error code to a user-facing message.
                ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, code));
            }

            @Override
            public void onSuccess() {
                ToastUtil.showSuccessToast(_mActivity, "密码设置成功");
                Intent intent = new Intent(_mActivity, LoginActivity.class);
                // FLAG_ACTIVITY_SINGLE_TOP reuses a LoginActivity that is already at the top
                // instead of stacking another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // Inside LoginActivity the fragment is popped with a back press; any other host
                // activity is finished.
                if (_mActivity instanceof LoginActivity) {
                    _mActivity.onBackPressedSupport();
                } else {
                    _mActivity.finish();
                }
            }

            @Override
            public void onError(Exception e) {
                // Exceptions show a fixed error toast, without the code mapping that onFail uses.
                ToastUtil.showErrorToast(_mActivity, "密码重置错误");
            }
        });
    }

    /**
     * 验证密码合法
     */
    private boolean checkPwd() {
        // True only when both trimmed fields have at least 8 characters; it sets no upper bound
        // and checks no characters.
        return !(mEtbvNewPwd.getContentText().trim().length() < 8 || mEtbvComfirmPwd.getContentText().trim().length() < 8);
    }

    private boolean isPasswordAvailable(String pwd) {
        // The length is taken from an already trimmed string, and the range is inclusive: 8 and 20
        // pass, while 7 and 21 fail.
        int length = pwd.length();
        return length >= 8 && length <= 20 &&
                !CommonUtil.isContainChinese(pwd);
    }
}
