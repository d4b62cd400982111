/*
 * Screen that changes a device-side password. It asks for the old password, a new one and a repeat
 * of it. initData sets the title and hints and gives each of the three inputs a content listener,
 * so the confirm button is enabled only while checkPwd passes. A tap on confirm runs onComfirm,
 * which checks that the new pair matches and meets the format before calling modifyPwd on the
 * app's local user. On success the new password is stored for the connected device, a login event
 * is posted on the bus and the screen is popped.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.ILocalUser;
import com.zenribex.dmcsdk.event.DevicePrepared2LoginEvent;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.widget.EditTextButtonView;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;

import longsys.commonlibrary.util.CommonUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

public class PwdChangeFragment extends SupportFragment {
    /**
     * Argument value that selects the login-password title; any other value gets the hidden-space
     * title, and the confirm path is the same for both.
     */
    public static final int LOGIN_PWD = 1;
    public static final int HIDE_SPACE_PWD = 2;
    @BindView(R.id.titlebar)
    TitleBar mTitleBar;
    @BindView(R.id.etbv_login_pwd)
    EditTextButtonView mEtbvLoginPwd;
    @BindView(R.id.etbv_new_pwd)
    EditTextButtonView mEtbvNewPwd;
    @BindView(R.id.etbv_comfirm_new_pwd)
    EditTextButtonView mEtbvComfirmPwd;
    @BindView(R.id.btn_confirm)
    Button mBtnComfirm;

    /**
     * @param pwdType 登录密码、隐藏空间密码
     */
    public static PwdChangeFragment newInstance(int pwdType) {
        // The type travels in the arguments bundle under "PWD_TYPE" so initData can read it back,
        // including after the fragment is recreated.
        Bundle args = new Bundle();
        args.putInt("PWD_TYPE", pwdType);
        PwdChangeFragment fragment = new PwdChangeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pwd_change;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Requires creation through newInstance; without arguments getArguments() returns null and
        // this line throws.
        int type = getArguments().getInt("PWD_TYPE");
        if (type == LOGIN_PWD) {
            mTitleBar.hideEditLayout().setTitle(getString(R.string.DL_Device_User_Password_Change));
        } else {
            mTitleBar.hideEditLayout().setTitle(getString(R.string.DL_Device_Hidden_Password_Change));
        }
        mTitleBar.setBackListener(view -> _mActivity.onBackPressedSupport());
        mEtbvLoginPwd.setStyle(1);
        mEtbvLoginPwd.setEditTextHint(getString(R.string.DL_My_Password_Old_Enter));
        mEtbvNewPwd.setStyle(1);
        mEtbvNewPwd.setEditTextHint(getString(R.string.DL_My_Password_Enter));
        mEtbvComfirmPwd.setStyle(1);
        mEtbvComfirmPwd.setEditTextHint(getString(R.string.DL_My_Password_Enter_Again));

        // All three listeners apply the same rule, so editing any field re-checks all three
        // lengths; for example, with the old and new fields at 8 characters and the repeat at 7,
        // the button stays disabled.
        mEtbvLoginPwd.setOnEditTextContentListener(s -> {
            if (checkPwd()) {
                mBtnComfirm.setEnabled(true);
            } else {
                mBtnComfirm.setEnabled(false);
            }
        });

        mEtbvNewPwd.setOnEditTextContentListener(s -> {
            if (checkPwd()) {
                mBtnComfirm.setEnabled(true);
            } else {
                mBtnComfirm.setEnabled(false);
            }
        });

        mEtbvComfirmPwd.setOnEditTextContentListener(s -> {
            if (checkPwd()) {
                mBtnComfirm.setEnabled(true);
            } else {
                mBtnComfirm.setEnabled(false);
            }
        });


    }

    @Override
    public Object newP() {
        return null;
    }

    @OnClick(R.id.btn_confirm)
    void onComfirm() {
        hideSoftInput();
        // Inputs are trimmed, so leading or trailing spaces never become part of the sent or saved
        // password.
        String oldPwd = mEtbvLoginPwd.getContentText().trim();
        String newPwd = mEtbvNewPwd.getContentText().trim();
        String comfirmPwd = mEtbvComfirmPwd.getContentText().trim();
        // Equality is checked before the format test, so a mismatch is reported even when both
        // values are also badly formed.
        if (newPwd.equals(comfirmPwd)) {
            // checkPwd already guarantees at least 8 characters; this adds the 20-character
            // ceiling and the no-Chinese rule, so a 21-character new password stops here with the
            // format toast.
            if (!isPasswordAvailable(newPwd)) {
                ToastUtil.showToast(_mActivity, R.string.DL_Toast_Password_Format_Error);
                return;
            }
            // comfirmPwd equals newPwd at this point; the callback receives a numeric result code.
            App.getInstance().getLocalUser().modifyPwd(oldPwd, comfirmPwd, new ILocalUser.RequestListener() {
                @Override
                public void onRequest(int i) {
                    // Zero is the only success code; 56 and 51 select their own error messages,
                    // and every other code gets the generic failure toast.
                    if (i == 0) {
                        ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Operate_Done);
                        // The saved password is keyed by the connecting device's UUID under
                        // "AUTH_PWD", so entries for other devices are untouched.
                        SpUtil.put(DMCSDK.getInstance().getConnectingDevice().getUuid(), "AUTH_PWD", comfirmPwd);
                        BusProvider.getBus().post(new DevicePrepared2LoginEvent(MainActivity.loginType));
                        _mActivity.onBackPressedSupport();
                    } else {
                        if (i == 56) {
                            ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Old_Password_Wrong);
                        } else if (i == 51) {
                            ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_New_Old_Same);
                        } else
                            ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
                    }
                }
            });
        } else {
            ToastUtil.showErrorToast(_mActivity, R.string.DL_My_Password_Enter_Inconsistent);
        }
    }

    /**
     * Gate for the confirm button only: true when each of the three trimmed inputs has at least 8
     * characters, with no upper limit and no content check.
     */
    private boolean checkPwd() {
        String loginPwd = mEtbvLoginPwd.getContentText().trim();
        String newPwd = mEtbvNewPwd.getContentText().trim();
        String confirmPwd = mEtbvComfirmPwd.getContentText().trim();
        if (loginPwd.length() >= 8 && newPwd.length() >= 8 && confirmPwd.length() >= 8) {
            return true;
        } else
            return false;
    }

    /**
     * Final format rule for a new password: trimmed length from 8 to 20 inclusive and no Chinese
     * characters as judged by CommonUtil.isContainChinese; 7 or 21 characters fail.
     */
    private boolean isPasswordAvailable(String password) {
        int length = password.length();
        if (length >= 8 && length <= 20 && !CommonUtil.isContainChinese(password)) {
            return true;
        } else {
            return false;
        }
    }
}
