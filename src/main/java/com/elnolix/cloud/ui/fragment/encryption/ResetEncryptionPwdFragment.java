/*
 * Sets a new encryption space password through two entries in a split input field. The first
 * finished entry is stored. The second is compared against it: a match calls resetEncryptionPwd,
 * and a mismatch shows an error and starts again at step 0. After each entry the keyboard is
 * hidden and then reopened after 300 ms through the Handler. On success the app shows
 * LoginEncryptionFragment, posts EncryptionStateEvent(true, false) and clears the encryption root
 * path.
 */
package com.elnolix.cloud.ui.fragment.encryption;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResetEncryptionPwdFragment extends SupportFragment {

    @BindView(R.id.title)
    TitleBar mTitleBar;

    @BindView(R.id.ver_input)
    SplitEditTextView mVerInput;
    @BindView(R.id.tv_message)
    TextView tv_message;

    /**
     * The most recent finished entry, trimmed; resetEncryptionPwd sends this value.
     */
    private String codeStr;
    /**
     * The first entry, kept so the second entry can be compared against it.
     */
    private String codeStrFirst;

    /**
     * 0 while waiting for the first entry, 1 while waiting for the confirmation; a mismatch sets
     * it back to 0.
     */
    private int step = 0;
    private Handler mHandler;

    public static ResetEncryptionPwdFragment newInstance() {

        Bundle args = new Bundle();
        ResetEncryptionPwdFragment fragment = new ResetEncryptionPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initData(Bundle savedInstanceState) {

        mTitleBar.setTitle("\u8bbe\u7f6e\u52a0\u5bc6\u7a7a\u95f4\u5bc6\u7801").showBackLayout().hideEditLayout().setBackListener(view -> _mActivity.onBackPressed());


        mHandler = new Handler();

        forceOpenSoftKeyboard(getActivity());
        mVerInput.setContentShowMode(1);

        mVerInput.setOnInputListener(new SplitEditTextView.OnInputListener() {
            @Override
            public void onInputChanged(String text) {

            }

            @Override
            public void onInputFinished(String text) {

                // The keyboard is hidden on every finished entry; only the step branches below
                // open it again.
                codeStr = text.trim();

                hideKeyboard(mVerInput);

                if (step == 0) {
                    codeStrFirst = codeStr;
                    step++;
                    mVerInput.setText("");
                    tv_message.setText("\u8bf7\u518d\u6b21\u8f93\u5165\u5bc6\u7801");
                    // The 300 ms delay reopens the keyboard after the hide above and the reset of
                    // the input have run, so the next entry can start without a tap.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            forceOpenSoftKeyboard(_mActivity);
                        }
                    }, 300);
                } else if (step == 1) {
                    // The comparison is exact and done on trimmed text. For example, a first entry
                    // "1234" and a second "1243" fail, and entry restarts from the first prompt.
                    if (codeStr.equals(codeStrFirst)) {

                        resetEncryptionPwd();

                    } else {
                        ToastUtil.showErrorToast(_mActivity, "\u4e24\u6b21\u5bc6\u7801\u4e0d\u5339\u914d\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                        step = 0;
                        mVerInput.setText("");
                        tv_message.setText("\u8bf7\u8f93\u5165\u52a0\u5bc6\u7a7a\u95f4\u5bc6\u7801");
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                forceOpenSoftKeyboard(_mActivity);
                            }
                        }, 300);
                    }
                }
            }
        });
    }

    private void forceOpenSoftKeyboard(Context context) {
        mVerInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is showing, so
        // this relies on hideKeyboard having closed it beforehand.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hiding is skipped when the input method is not active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the keyboard when this screen's views are torn down, so it does not stay open
        // over the next screen.
        hideKeyboard(mVerInput);
    }


    private void resetEncryptionPwd() {
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);

        String srcPwd = codeStr;
        // The password is encrypted natively before sending; the request also carries the cloud
        // user's ak, the connecting device's UUID and the source token.
        String srcPwdEncry = DMNativeAPIs.getInstance().nativeEncryptEfsPwd(srcPwd);

        XLog.d("xxx resetEncryptionPwd");

        HttpServiceApi.getInstance()
                .getFileManagerModule()
                .getEncryption()
                .resetEncryptionPwd(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), srcPwdEncry)
                .subscribeOn(Schedulers.io())
                .compose(this.<BaseResponse>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        XLog.d("resetEncryptionPwd error:" + e.getMessage());
                        ToastUtil.showErrorToast(_mActivity, "\u5bc6\u7801\u91cd\u7f6e\u5931\u8d25");
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {

                        if (baseResponse != null && baseResponse.getErrorCode() == 0) {

                            WaitDialog.dismiss();
                            // The new password takes effect by sending the user to the encryption
                            // login screen. The root path is cleared so no old open session is
                            // reused.
                            start(LoginEncryptionFragment.newInstance(), SINGLETASK);
                            BusProvider.getBus().post(new EncryptionStateEvent(true,false));
                            App.getInstance().setEncryptionRootPath(null);
                            ToastUtil.showSuccessToast(_mActivity,"\u5bc6\u7801\u91cd\u7f6e\u6210\u529f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\u52a0\u5bc6\u7a7a\u95f4");
                        } else {
                            WaitDialog.dismiss();
                            XLog.d("resetEncryptionPwd fail");

                            // A null response falls back to a generic failure message; otherwise
                            // the error code is mapped to a message.
                            ToastUtil.showErrorToast(_mActivity, baseResponse == null ? "\u5bc6\u7801\u91cd\u7f6e\u5931\u8d25" : ErrorMessageExchange.getErrorMessage(_mActivity,baseResponse.getErrorCode()));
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
        // No presenter is used; the request is made directly in this fragment.
        return null;
    }
}
