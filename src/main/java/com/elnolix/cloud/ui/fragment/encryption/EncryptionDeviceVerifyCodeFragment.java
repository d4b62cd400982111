/*
 * Drives the SMS-code step that turns off the encrypted space for the connected device. initData
 * reads area and phone from the arguments set by newInstance, requests a code at once and wires
 * the split input so a complete code goes to the disable call. A successful send starts a
 * 60-second countdown that keeps the resend link unclickable; the shared time field holds the
 * seconds shown and is reset when the countdown ends. A successful disable clears the app's
 * encryption state, posts an EncryptionStateEvent and opens the next screen, while failures show a
 * red error tip under the input.
 */
package com.elnolix.cloud.ui.fragment.encryption;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.EncryptionStateEvent;
import com.elnolix.cloud.ui.widget.SplitEditTextView;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.cloud.util.TransUtil;
import com.elnolix.network.beans.BaseResponse;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Expects to be created through newInstance, because initData reads both arguments from
 * getArguments() without checking for a missing Bundle.
 */
public class EncryptionDeviceVerifyCodeFragment extends SupportFragment {


    @BindView(R.id.tb_sms_code_vertify)
    TitleBar mTitleBar;

    @BindView(R.id.setv_sms_code)
    SplitEditTextView splitEditTextView;

    @BindView(R.id.tv_resend_code)
    TextView tvReSendCode;

    @BindView(R.id.tv_send_code_tip)
    TextView tvSendCodeTip;

    @BindView(R.id.tv_sms_code_error)
    TextView tvSmsCodeErrorTip;

    private String area;
    private String phone;
    /**
     * Seconds shown on the resend link; each tick subtracts one before display, so the first tick
     * shows 59, and onFinish puts it back to 60 for the next countdown.
     */
    private int time = 60;
    private CountDownTimer mTimer;

    /**
     * Stores the dialing area and phone number under the keys "area" and "phone", which initData
     * reads back; both go with every code request and with the disable call.
     */
    public static EncryptionDeviceVerifyCodeFragment newInstance(String area, String phone) {
        Bundle args = new Bundle();
        args.putString("area", area);
        args.putString("phone", phone);
        EncryptionDeviceVerifyCodeFragment fragment = new EncryptionDeviceVerifyCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sms_code_vertify;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        area = getArguments().getString("area");
        phone = getArguments().getString("phone");
        mTitleBar.setBackListener(v -> _mActivity.onBackPressed());
        // Each edit hides the error tip and resets the cells to white, undoing the red styling set
        // after a failed check; a completed code hides the keyboard and is submitted at once.
        splitEditTextView.setOnInputListener(new SplitEditTextView.OnInputListener() {
            @Override
            public void onInputFinished(String code) {
                hideSoftInput();
                checkVerifyCodeSMS(code);
            }

            @Override
            public void onInputChanged(String code) {
                tvSmsCodeErrorTip.setVisibility(View.INVISIBLE);
                splitEditTextView.setSolidColor(_mActivity.getResources().getColor(R.color.white));
                splitEditTextView.setBorderColor(_mActivity.getResources().getColor(R.color.white));
            }
        });
        // The first code is requested as soon as the screen is set up; the tip below is set
        // whether or not that request succeeds.
        sendVerifyCodeSMS();
        tvSendCodeTip.setText("短信验证码已发送至 +" + area + " " + TransUtil.getSecretPhoneNumber(phone));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Raises the keyboard on the code input every time this fragment becomes visible.
        showSoftInput(splitEditTextView);
    }

    /**
     * Only the resend link is bound here; while the countdown runs the link is unclickable, so no
     * new request is sent.
     */
    @OnClick({R.id.tv_resend_code})
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.tv_resend_code:
                sendVerifyCodeSMS();
                break;
        }
    }

    /**
     * Sends the account key, device UUID and source token from DMCSDK together with area and
     * phone. Only error code 0 starts the countdown, so after a failure the resend link stays
     * usable. Codes 10022 and 260105 show a too-frequent message, other codes and network errors
     * show a send-failed message, and a null response changes nothing.
     */
    private void sendVerifyCodeSMS() {
        HttpServiceApi.getInstance().getUserManagerModule()
                .sendVerifyCode(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken(),
                        area,
                        phone)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                        tvSmsCodeErrorTip.setText("短信发送失败");
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (baseResponse != null) {
                            if (baseResponse.getErrorCode() == 0) {
                                startTimeDown();
                            } else if (baseResponse.getErrorCode() == 10022
                                    || baseResponse.getErrorCode() == 260105) {
                                tvSmsCodeErrorTip.setVisibility(View.VISIBLE);

                                tvSmsCodeErrorTip.setText("验证码发送太频繁，请稍后再试");
                            } else {
                                tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                                tvSmsCodeErrorTip.setText("短信发送失败");
                            }
                        }
                    }
                });
    }

    /**
     * Disables the resend link and runs a timer of 60000 ms ticking every 1000 ms; the timer is
     * kept in mTimer so onDestroyView can cancel it.
     */
    private void startTimeDown() {
        tvReSendCode.setClickable(false);
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                time--;
                tvReSendCode.setText(time + "s 重新发送");
                // Grey text while counting down; onFinish switches to blue when the link is usable
                // again.
                tvReSendCode.setTextColor(Color.parseColor("#909399"));
            }

            @Override
            public void onFinish() {
                time = 60;
                tvReSendCode.setClickable(true);
                tvReSendCode.setText("重新发送");
                tvReSendCode.setTextColor(Color.parseColor("#409EFF"));
            }
        };
        mTimer.start();
    }

    /**
     * Shows a wait dialog, then asks the server to disable encryption with the entered code; every
     * response and error dismisses the dialog. Code 260103 shows a wrong-code message, any other
     * non-zero code or an error shows a generic failure, and both paint the cells red and reopen
     * the keyboard. A null response only dismisses the dialog.
     */
    private void checkVerifyCodeSMS(String code) {
        WaitDialog.show(_mActivity, R.string.DL_Toast_Connecting);
        HttpServiceApi.getInstance().getFileManagerModule()
                .getEncryption()
                .disableByVerifyCode(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken(),
                        code, area, phone)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        showSoftInput(splitEditTextView);
                        tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                        tvSmsCodeErrorTip.setText("操作失败");
                        splitEditTextView.setSolidColor(Color.parseColor("#FEEFF0"));
                        splitEditTextView.setBorderColor(Color.parseColor("#F56C6C"));
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        WaitDialog.dismiss();
                        if (baseResponse != null) {
                            if (baseResponse.getErrorCode() == 0) {
                                // The root path is read here before it is set to null below;
                                // moving the clear above this check would always open
                                // LoginEncryptionFragment.
                                if (App.getInstance().getEncryptionRootPath() != null) {
                                    start(EncryptionSpaceFragment.newInstance(), 2);
                                } else {
                                    start(LoginEncryptionFragment.newInstance(), 2);
                                }
                                // Marks encryption as off and posts the state event with both
                                // flags false after the next screen has been started.
                                App.getInstance().setEncryptionEnabled(false);
                                App.getInstance().setEncryptionRootPath(null);
                                BusProvider.getBus().post(new EncryptionStateEvent(false, false));
                                ToastUtil.showSuccessToast(_mActivity, "关闭加密空间成功");
                            } else if (baseResponse.getErrorCode() == 260103) {
                                showSoftInput(splitEditTextView);
                                tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                                tvSmsCodeErrorTip.setText("您输入的验证码有误，请重新输入！");
                                splitEditTextView.setSolidColor(Color.parseColor("#FEEFF0"));
                                splitEditTextView.setBorderColor(Color.parseColor("#F56C6C"));
                            } else {
                                showSoftInput(splitEditTextView);
                                tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                                tvSmsCodeErrorTip.setText("操作失败");
                                splitEditTextView.setSolidColor(Color.parseColor("#FEEFF0"));
                                splitEditTextView.setBorderColor(Color.parseColor("#F56C6C"));
                            }
                        }

                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Cancels the countdown so its ticks stop updating views that are being torn down.
        if (mTimer != null) mTimer.cancel();
        super.onDestroyView();
    }
}
