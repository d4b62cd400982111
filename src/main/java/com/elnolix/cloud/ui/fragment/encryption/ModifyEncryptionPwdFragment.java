/*
 * Changes the encrypted space password in three steps that share one split input, tracked by step
 * as 0, 1 and 2. Step 0 checks the old password with the same login request the login screen uses,
 * and on success keeps its encrypted form in originalPwd. Step 1 saves the first new entry in
 * codeStrFirst. Step 2 compares the repeated entry with it and, if they match, sends the old and
 * new encrypted values in a change request. A mismatch sends the flow back to step 1. A successful
 * change clears the stored root path, posts an EncryptionStateEvent and opens
 * EncryptionSpaceFragment.
 */
package com.elnolix.cloud.ui.fragment.encryption;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.EncryptionStateEvent;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.SplitEditTextView;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.encryption.EncryptionLoginResponse;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModifyEncryptionPwdFragment extends SupportFragment {
    @BindView(R.id.title)
    TitleBar mTitleBar;

    @BindView(R.id.ver_input)
    SplitEditTextView mVerInput;

    @BindView(R.id.tv_message)
    TextView tv_message;

    /**
     * Trimmed text of the latest completed entry. Both request methods encrypt this value, so it
     * must hold the entry for the current step when they run.
     */
    private String codeStr;

    /**
     * First new password from step 1. Step 2 compares it with the repeated entry using plain
     * equals.
     */
    private String codeStrFirst;

    /**
     * Encrypted old password kept from a successful step 0. It is the native encrypt output, not
     * the typed text, and it is sent as the first password of the change request.
     */
    private String originalPwd;

    private int step;//0:登陆旧密码 1:输入新密码 2:再次输入密码


    public static ModifyEncryptionPwdFragment newInstance() {
        Bundle args = new Bundle();
        ModifyEncryptionPwdFragment fragment = new ModifyEncryptionPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitleBar.showBackLayout().
                hideEditLayout()
                .setBackListener(view -> _mActivity.onBackPressed());

        mVerInput.setContentShowMode(1);
        mVerInput.setOnInputListener(new SplitEditTextView.OnInputListener() {
            @Override
            public void onInputChanged(String str) {

            }

            @Override
            public void onInputFinished(String str) {
                codeStr = str.trim();
                if (step == 0) {//验证原密码
                    hideSoftInput();
                    loginEncryption();
                } else if (step == 1) {//修改密码
                    step++;
                    codeStrFirst = codeStr;

                    // Clears the cells for the repeated entry. The keyboard stays up because this
                    // branch does not hide it.
                    mVerInput.setText("");
                    tv_message.setText("请再次确认密码");
                } else if (step == 2) {//修改密码
                    hideSoftInput();

                    // Example: entering 123456 at step 1 and then 123465 here fails the check.
                    // step is reset to 1, the prompt asks for the new password again, and the next
                    // entry overwrites codeStrFirst.
                    if (codeStrFirst.equals(codeStr)) {
                        modifyEncryptionPwd();
                    } else {
                        ToastUtil.showErrorToast(_mActivity, "两次密码不匹配，请重新输入");
                        step = 1;
                        mVerInput.setText("");
                        tv_message.setText("请输入加密空间密码");
                        showSoftInput(mVerInput);
                    }
                }
            }
        });

        // Prompt for step 0, the old password; step starts at 0 as the field default.
        tv_message.setText("请输入原密码");
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        showSoftInput(mVerInput);
    }

    private void loginEncryption() {
        // Sends the same login request as LoginEncryptionFragment. Here success only moves the
        // flow on: no event is posted, no root path is stored and the screen stays open.
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        String pwd = DMNativeAPIs.getInstance().nativeEncryptEfsPwd(codeStr);
        XLog.d("xxx loginEncryption");
        HttpServiceApi.getInstance().getFileManagerModule().getEncryption()
                .loginEncryption(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken(),
                        pwd)
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EncryptionLoginResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        XLog.d("loginEncryption error:" + e.getMessage());
                        WaitDialog.dismiss();
                        ToastUtil.showErrorToast(ModifyEncryptionPwdFragment.this._mActivity, R.string.DL_Toast_Operate_Fail);
                    }

                    @Override
                    public void onNext(EncryptionLoginResponse response) {
                        if (response != null && response.getError_code() == 0) {
                            WaitDialog.dismiss();
                            // This request is sent only from step 0, so success always moves step
                            // from 0 to 1.
                            step++;
                            mVerInput.setText("");
                            tv_message.setText("请输入加密空间密码");

                            originalPwd = pwd;
                            showSoftInput(mVerInput);
                        } else {
                            XLog.d("loginEncryption fail");
                            WaitDialog.dismiss();

                            // For error code 230003 the cells are also cleared for a new attempt.
                            // Other failures keep the entry and show a mapped message, or the
                            // generic failure text when the response is null.
                            if (response != null && response.getError_code() == 230003) {
                                mVerInput.setText("");
                                ToastUtil.showErrorToast(ModifyEncryptionPwdFragment.this._mActivity,
                                        ErrorMessageExchange.getErrorMessage(_mActivity, response.getError_code()));
                            } else {
                                ToastUtil.showErrorToast(ModifyEncryptionPwdFragment.this._mActivity, response == null ? _mActivity.getString(R.string.DL_Toast_Operate_Fail) :
                                        ErrorMessageExchange.getErrorMessage(_mActivity, response.getError_code()));
                            }
                        }

                    }
                });
    }

    /**
     * Runs only after the step 2 check, so codeStr here equals codeStrFirst. It is encrypted and
     * sent together with originalPwd from step 0.
     */
    private void modifyEncryptionPwd() {
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        String pwd = DMNativeAPIs.getInstance().nativeEncryptEfsPwd(codeStr);
        XLog.d("xxx modifyEncryptionPwd");
        HttpServiceApi.getInstance().getFileManagerModule().getEncryption()
                .modifyEncryptionPwd(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken(),
                        originalPwd,
                        pwd)
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        XLog.d("modifyEncryptionPwd error:" + e.getMessage());
                        ToastUtil.showErrorToast(ModifyEncryptionPwdFragment.this._mActivity, R.string.DL_Toast_Operate_Fail);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // Only error code 0 counts as success. Any other response dismisses the
                        // wait dialog, clears the entry and shows an error message.
                        if (response != null && response.getErrorCode() == 0) {
                            WaitDialog.dismiss();

                            // Opens EncryptionSpaceFragment, then posts a state event and clears
                            // the root path. The success toast then asks the user to log into the
                            // space again with the new password.
                            start(EncryptionSpaceFragment.newInstance(), 2);
                            BusProvider.getBus().post(new EncryptionStateEvent(true, false));

                            App.getInstance().setEncryptionRootPath(null);

                            ToastUtil.showSuccessToast(ModifyEncryptionPwdFragment.this._mActivity, "密码修改成功，请重新登录加密空间");
                        } else {
                            WaitDialog.dismiss();
                            XLog.d("modifyEncryptionPwd fail");
                            // Clears the cells after a failed change so the repeated entry can be
                            // typed again. step stays at 2, so the next entry is compared with the
                            // same codeStrFirst.
                            mVerInput.setText("");
                            if (response != null) {
                                ToastUtil.showErrorToast(ModifyEncryptionPwdFragment.this._mActivity,
                                        ErrorMessageExchange.getErrorMessage(_mActivity, response.getErrorCode()));
                            } else {
                                ToastUtil.showErrorToast(ModifyEncryptionPwdFragment.this._mActivity, R.string.DL_Toast_Operate_Fail);
                            }
                        }

                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_encryption_modify_pwd;
    }

    @Override
    public Object newP() {
        return null;
    }
}
