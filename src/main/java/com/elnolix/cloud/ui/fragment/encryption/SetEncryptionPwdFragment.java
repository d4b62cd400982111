/*
 * Runs a two-entry password flow that turns on the encrypted space. The split input's finish
 * callback stores the first entry and moves step from 0 to 1. A matching second entry calls
 * setEncryptionPwd, which encrypts the code natively and sends enableEncryption. On error code 0
 * it chains into syncEncryptionInfo, which sends bindEncryption, posts an EncryptionStateEvent and
 * leaves the screen. Both requests run on the io scheduler, deliver on the main thread and are
 * bound to the fragment lifecycle, while the title-bar back and the system back both undo step 1
 * instead of leaving.
 */
package com.elnolix.cloud.ui.fragment.encryption;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import butterknife.BindView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.EncryptionStateEvent;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.SplitEditTextView;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.BaseResponse;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Desc 首次开启设置加密空间密码
 */
public class SetEncryptionPwdFragment extends SupportFragment {

    @BindView(R.id.title)
    TitleBar mTitleBar;
    @BindView(R.id.ver_input)
    SplitEditTextView mVerInput;
    @BindView(R.id.tv_message)
    TextView tv_message;

    /**
     * Read from the FILE_OPERATE argument; together with needJump it picks where
     * syncEncryptionInfo navigates after a successful bind.
     */
    private boolean fileOperate;
    private boolean needJump;
    /**
     * 0 while the first entry is awaited, 1 while the confirmation is awaited; onInputFinished and
     * both back handlers branch on it.
     */
    private int step;
    /**
     * Latest trimmed entry; setEncryptionPwd encrypts this field, so it must hold the confirmed
     * value when that method runs.
     */
    private String codeStr;
    /**
     * First entry, kept so the second entry can be compared against it in step 1.
     */
    private String codeStrFirst;

    private Handler mHandler;


    /**
     * With no arguments, getBoolean in initData yields false for both flags, so success goes to
     * the plain LoginEncryptionFragment.
     */
    public static SetEncryptionPwdFragment newInstance() {
        Bundle args = new Bundle();
        SetEncryptionPwdFragment fragment = new SetEncryptionPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SetEncryptionPwdFragment newInstance(boolean fileOperate, boolean needJump) {
        Bundle args = new Bundle();
        args.putBoolean("FILE_OPERATE", fileOperate);
        args.putBoolean("NEED_JUMP", needJump);
        SetEncryptionPwdFragment fragment = new SetEncryptionPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedState) {
        mTitleBar
                .showBackLayout()
                .hideEditLayout()
                .setBackListener(v -> {
                    // In step 1 this returns to the first entry instead of leaving, matching
                    // onBackPressedSupport.
                    if (step == 1) {
                        step = 0;
                        mVerInput.setText("");
                        tv_message.setText("请设置加密空间密码");
                    }else
                        _mActivity.onBackPressed();
                });
        mHandler = new Handler();

        // getArguments must be non-null here, so the fragment has to be created through one of the
        // newInstance methods.
        fileOperate = getArguments().getBoolean("FILE_OPERATE");
        needJump = getArguments().getBoolean("NEED_JUMP");

        mVerInput.setContentShowMode(1);
        mVerInput.setOnInputListener(new SplitEditTextView.OnInputListener() {
            @Override
            public void onInputFinished(String textStr) {
                codeStr = textStr.trim();

                // Example: 1234 then 1234 moves step 0→1, matches and submits. 1234 then 5678
                // shows the mismatch toast and clears the input, staying in step 1 so only the
                // confirmation is retyped.
                if (step == 0) {
                    step++;
                    codeStrFirst = codeStr;
                    mVerInput.setText("");
                    tv_message.setText("请再次确认密码");
                } else if (step == 1) {
                    if (codeStrFirst.equals(codeStr)) {
                        // The keyboard is hidden before the wait dialog appears.
                        hideSoftInput();
                        setEncryptionPwd();
                    } else {
                        ToastUtil.showErrorToast(_mActivity, "两次密码不匹配，请重新输入");
                        mVerInput.setText("");
                    }
                }
            }

            @Override
            public void onInputChanged(String textStr) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_set_encryption_pwd;
    }

    @Override
    public void onSupportVisible() {
        // The keyboard is raised each time the fragment becomes visible, not only on first
        // creation.
        super.onSupportVisible();
        //弹出输入法
        showSoftInput(mVerInput);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back press, so the fragment stays and only the confirmation
        // step is undone.
        if (step == 1) {
            step = 0;
            mVerInput.setText("");
            tv_message.setText("请设置加密空间密码");
            return true;
        }

        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setEncryptionPwd() {
        // The dialog stays up across both requests; each failure path and the final onNext of the
        // sync dismiss it.
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);

        DMNativeAPIs nativeAPIs = DMNativeAPIs.getInstance();
        // Only the natively encrypted form is sent; the plain code is never passed to the request.
        String encryptPwd = nativeAPIs.nativeEncryptEfsPwd(codeStr);
        XLog.d("xxx enableEncryption");


        MobclickAgent.onEvent(_mActivity, "event_open_encrytion_space");
        // The request is keyed by the cloud user's ak, the connecting device's uuid and the src
        // token, all read from the SDK singleton at call time.
        HttpServiceApi.getInstance()
                .getFileManagerModule()
                .getEncryption()
                .enableEncryption(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken(), encryptPwd)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        XLog.d("setEncryptionPwd error:" + e.getMessage());
                        ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // Only error code 0 continues to the sync, and the dialog is left open for
                        // it.
                        if (response != null && response.getErrorCode() == 0) {
                            syncEncryptionInfo();
                        } else {
                            WaitDialog.dismiss();
                            XLog.d("setEncryptionPwd fail");
                            // The server error code is turned into a readable message for the
                            // toast.
                            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, response.getErrorCode()));
                        }
                    }
                });
    }

    /**
     * 加密空间信息同步
     */
    private void syncEncryptionInfo() {
        // Uses the same user, device and token as enableEncryption, without the password.
        HttpServiceApi.getInstance()
                .getFileManagerModule()
                .getEncryption()
                .bindEncryption(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        XLog.d("加密空间信息同步错误：" + e.getMessage());
                        WaitDialog.dismiss();
                        ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        WaitDialog.dismiss();
                        // The event is posted on any onNext, before the response code is checked.
                        BusProvider.getBus().post(new EncryptionStateEvent(true, false));
                        // Example: fileOperate and needJump replace this screen with
                        // LoginEncryptionFragment(true). fileOperate alone shows a toast and goes
                        // back. Otherwise the screen is replaced with LoginEncryptionFragment().
                        if (fileOperate) {
                            if (needJump)
                                startWithPop(LoginEncryptionFragment.newInstance(true));
                            else {
                                // Raising step from 1 to 2 keeps the back press below from being
                                // caught by the step-1 reset in onBackPressedSupport.
                                step++;
                                ToastUtil.showSuccessToast(_mActivity, "加密空间开启成功");
                                _mActivity.onBackPressed();
                            }

                        } else {
                            startWithPop(LoginEncryptionFragment.newInstance());
                        }
                        // The result code only chooses which log line is written; navigation above
                        // has already happened.
                        if (baseResponse != null && baseResponse.getErrorCode() == 0) {
                            XLog.d("加密空间信息同步成功");
                        } else {
                            XLog.d("加密空间信息同步失败");
                        }
                    }
                });
    }
}
