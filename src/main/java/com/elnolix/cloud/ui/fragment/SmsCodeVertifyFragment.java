/*
 * Drives a one-time-code screen that texts a code to a phone number and then checks what the user
 * types, running one of five flows picked by the "From" argument: LOGIN, RECHECK, RESET,
 * CHANGEPHONE or WXBIND. initData reads the arguments and sends the first code. When the split
 * input box is full, checkVerifyCodeSMS runs the matching server call. Success hands off to a
 * follow-up step: logging in, storing a device token, changing the password, updating the phone or
 * binding an account. Send and check failures share one error label and a red input style. A
 * 60-second CountDownTimer gates the resend link between sends.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.api.LoginApi;
import com.elnolix.cloud.api.UserService;
import com.elnolix.cloud.event.LocalLoginEvent;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.activity.LoginActivity;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.widget.SplitEditTextView;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.AndroidUuidUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.cloud.util.TransUtil;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.login.AccessToken;
import com.elnolix.network.beans.login.DeviceCloudVerifyLoginResponse;
import com.elnolix.network.beans.login.LoginResultResponse;
import com.elnolix.network.beans.login.UserInfoResponse;
import com.elnolix.network.beans.wx.DefaultResponse;
import com.elnolix.network.beans.wx.WXBindResponse;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SmsCodeVertifyFragment extends SupportFragment {

    /**
     * Its back button pops through the activity, and its title is replaced only in the CHANGEPHONE
     * flow.
     */
    @BindView(R.id.tb_sms_code_vertify)
    TitleBar mTitleBar;

    /**
     * Shared by every send and check failure path; the input listener hides it again as soon as
     * the typed code changes.
     */
    @BindView(R.id.tv_sms_code_error)
    TextView tvSmsCodeErrorTip;

    /**
     * Shows where the code was sent, with the number masked by TransUtil.
     */
    @BindView(R.id.tv_send_code_tip)
    TextView tvSendCodeTip;

    /**
     * Doubles as the countdown label: startTimeDown makes it unclickable and rewrites its text
     * each second until the timer finishes.
     */
    @BindView(R.id.tv_resend_code)
    TextView tvReSendCode;

    /**
     * Its onInputFinished callback is the only trigger for checkVerifyCodeSMS, and onInputChanged
     * resets the failure styling.
     */
    @BindView(R.id.setv_sms_code)
    SplitEditTextView splitEditTextView;

    /**
     * Seconds left before resending is allowed; startTimeDown resets it to 60 and each timer tick
     * lowers it by one, and it only feeds the label text.
     */
    private int time = 60;
    /**
     * Holds at most one live countdown; startTimeDown cancels the old one before creating a new
     * one, and onDestroyView cancels it.
     */
    private CountDownTimer mTimer;

    /**
     * Flow selector compared with equals against LOGIN, RECHECK, RESET, CHANGEPHONE and WXBIND;
     * any other value sends no code and checks nothing, and a null value throws in initData.
     */
    private String mFrom;

    /**
     * Calling-code prefix, shown after a "+" in the sent-to tip and passed to every server call
     * next to phone.
     */
    private String area;
    private String phone;
    private String email;
    /**
     * Filled only by the four-argument factory under "CODE_IMAGE" and null otherwise; RESET and
     * CHANGEPHONE pass it when sending, and WXBIND passes it to the bind call.
     */
    private String verifyCodeImage;

    /**
     * Builds the fragment without a "CODE_IMAGE" argument, so verifyCodeImage stays null; the
     * LOGIN and RECHECK branches never read that field.
     */
    public static SmsCodeVertifyFragment newInstance(String from, String area, String phone) {
        Bundle args = new Bundle();
        args.putInt("registType", 0);
        args.putString("From", from);
        args.putString("area", area);
        args.putString("phone", phone);
        SmsCodeVertifyFragment smsCodeVertifyFragment = new SmsCodeVertifyFragment();
        smsCodeVertifyFragment.setArguments(args);
        return smsCodeVertifyFragment;
    }

    /**
     * Same as the three-argument factory, but also stores url under "CODE_IMAGE", which initData
     * loads into verifyCodeImage for the RESET, CHANGEPHONE and WXBIND calls.
     */
    public static SmsCodeVertifyFragment newInstance(String from, String area, String phone, String url) {
        Bundle args = new Bundle();
        args.putInt("registType", 0);
        args.putString("From", from);
        args.putString("area", area);
        args.putString("phone", phone);
        args.putString("CODE_IMAGE", url);
        SmsCodeVertifyFragment smsCodeVertifyFragment = new SmsCodeVertifyFragment();
        smsCodeVertifyFragment.setArguments(args);
        return smsCodeVertifyFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sms_code_vertify;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both factories always set arguments, so getArguments is non-null when the fragment is
        // built through them; mFrom must be non-null because it is compared with equals below.
        mFrom = getArguments().getString("From");
        area = getArguments().getString("area");
        phone = getArguments().getString("phone");
        email = getArguments().getString("email");
        verifyCodeImage = getArguments().getString("CODE_IMAGE");

        // Back is delegated to the host activity so the Fragmentation back stack handles the pop.
        mTitleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        });
        // The literal is the receiver of equals, so a null mFrom would throw here, before any code
        // is sent.
        if (mFrom.equals("CHANGEPHONE")) {
            mTitleBar.setTitle("更换手机号码");
        }
        // The first code is sent as soon as the view is set up; later sends happen only through
        // the resend link once the countdown has finished.
        sendVerifyCodeSMS();

        // A full code moves straight into verification, and any edit clears the previous failure
        // state.
        splitEditTextView.setOnInputListener(new SplitEditTextView.OnInputListener() {
            @Override
            public void onInputFinished(String data) {
                // Closes the keyboard before the network check starts, so the wait dialog and
                // error label stay visible.
                hideSoftInput();
                checkVerifyCodeSMS(data);
            }

            @Override
            public void onInputChanged(String data) {
                // Restores the white fill and border, undoing the #FEEFF0 fill and #F56C6C border
                // that the failure paths set.
                tvSmsCodeErrorTip.setVisibility(View.INVISIBLE);
                splitEditTextView.setSolidColor(_mActivity.getResources().getColor(R.color.white));
                splitEditTextView.setBorderColor(_mActivity.getResources().getColor(R.color.white));
            }
        });
        // The area code is shown after "+" and only a masked form of phone appears on screen.
        tvSendCodeTip.setText("短信验证码已发送至 +" + area + " " + TransUtil.getSecretPhoneNumber(phone));
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Runs on every return to visibility, not just the first one, so the keyboard reopens for
        // the code box each time.
        showSoftInput(splitEditTextView);
    }

    /**
     * ButterKnife binds the resend label to this handler; while the countdown runs the label is
     * set unclickable.
     */
    @OnClick(R.id.tv_resend_code)
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.tv_resend_code:
                sendVerifyCodeSMS();
                break;
            default:
                break;
        }
    }

    /**
     * Picks the send call for the current flow. In every branch a success only starts the
     * countdown, so a failed send leaves the resend link usable. Each failure only shows a message
     * in the error label. LOGIN, RESET and CHANGEPHONE use the listener-based login module, while
     * RECHECK and WXBIND subscribe to Rx observables.
     */
    private void sendVerifyCodeSMS() {
        if (mFrom.equals("LOGIN")) {
            // LOGIN sends with type 4 and an empty string where the other listener flows pass
            // verifyCodeImage.
            HttpServiceApi.getInstance().getLoginModule().sendVerifyCodeSMS(area, phone, 4, "", new LoginApi.CommonListener() {
                @Override
                public void onSuccess() {
                    startTimeDown();
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    // These two codes get the "sending too often, try later" message and every
                    // other code gets a generic send-failure message.
                    if (errorCode == 10022 || errorCode == 10017) {
                        tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                        tvSmsCodeErrorTip.setText("验证码发送太频繁，请稍后再试");
                    } else {
                        tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                        tvSmsCodeErrorTip.setText("短信发送失败");
                    }
                }

                // An exception shows nothing and starts no countdown, so the resend link stays
                // clickable.
                @Override
                public void onError(Exception exception) {

                }
            });
        } else if (mFrom.equals("RECHECK")) {
            // The request runs on the io scheduler and results come back on the main thread,
            // because every callback writes to views.
            HttpServiceApi.getInstance().getLoginModule().sendDeviceVerifyCode(phone, 0, area)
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
                        public void onNext(BaseResponse response) {
                            // Zero in getErrorCode is the only value that starts the countdown;
                            // 10022 and 10017 share the too-frequent message, as in LOGIN.
                            if (response.getErrorCode() == 0) {
                                startTimeDown();
                            } else if (response.getErrorCode() == 10022 || response.getErrorCode() == 10017) {
                                tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                                tvSmsCodeErrorTip.setText("验证码发送太频繁，请稍后再试");
                            } else {
                                tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                                tvSmsCodeErrorTip.setText("短信发送失败");
                            }
                        }
                    });
        } else if (mFrom.equals("RESET")) {
            // RESET sends with type 2 and verifyCodeImage; failures show whatever message
            // ErrorMessageExchange maps the code to, not a fixed string.
            HttpServiceApi.getInstance().getLoginModule().sendVerifyCodeSMS(area, phone, 2, verifyCodeImage, new LoginApi.CommonListener() {
                @Override
                public void onSuccess() {
                    startTimeDown();
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                    tvSmsCodeErrorTip.setText(ErrorMessageExchange.getErrorMessage(_mActivity, errorCode));
                }

                @Override
                public void onError(Exception exception) {

                }
            });
        } else if (mFrom.equals("CHANGEPHONE")) {
            // CHANGEPHONE matches RESET except that it sends type 3.
            HttpServiceApi.getInstance().getLoginModule().sendVerifyCodeSMS(area, phone, 3, verifyCodeImage, new LoginApi.CommonListener() {
                @Override
                public void onSuccess() {
                    startTimeDown();
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                    tvSmsCodeErrorTip.setText(ErrorMessageExchange.getErrorMessage(_mActivity, errorCode));
                }

                @Override
                public void onError(Exception exception) {

                }
            });
        } else if (mFrom.equals("WXBIND")) {
            // WXBIND uses the account module, and its response reports its result through getCode
            // rather than getErrorCode.
            HttpServiceApi.getInstance().getAccountWXApiModule().sendSMSVerifyCode(area, phone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<DefaultResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                            tvSmsCodeErrorTip.setText("短信发送失败");
                        }

                        @Override
                        public void onNext(DefaultResponse response) {
                            if (response.getCode() == 0) {
                                startTimeDown();
                            } else if (response.getCode() == 10022 || response.getCode() == 10017) {
                                tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                                tvSmsCodeErrorTip.setText("验证码发送太频繁，请稍后再试");
                            } else {
                                tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                                // The numeric code is appended, so unexpected codes are visible on
                                // screen, for example "短信发送失败 : 500" for code 500.
                                tvSmsCodeErrorTip.setText("短信发送失败 : " + response.getCode());
                            }
                        }
                    });
        }
    }

    /**
     * Restarts the resend lockout from 60 seconds; each successful send in sendVerifyCodeSMS calls
     * it.
     */
    private void startTimeDown() {
        //重设初始值
        time = 60;
        // Set before the timer starts, so a tap during the countdown cannot fire another send.
        tvReSendCode.setClickable(false);
        // Cancelling first keeps two timers from decrementing the same time field and writing to
        // the same label.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // The cast makes the product a long: 60 * 1000 gives a 60000 ms run with a 1000 ms tick
        // interval.
        mTimer = new CountDownTimer((long) time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The decrement comes before the text update, so the first tick shows "59s 重新发送"
                // and the count falls by one each second after that.
                time--;
                tvReSendCode.setText(time + "s 重新发送");
                tvReSendCode.setTextColor(Color.parseColor("#909399"));
            }

            @Override
            public void onFinish() {
                // Only the finish callback makes the label clickable again, and it swaps in the
                // "get again" text with a blue color.
                tvReSendCode.setClickable(true);
                tvReSendCode.setText("重新获取");
                tvReSendCode.setTextColor(Color.parseColor("#409EFF"));
            }
        };
        mTimer.start();
    }

    /**
     * Verifies the entered code for the current flow and chains into that flow's next step on
     * success. LOGIN and RECHECK open a WaitDialog before calling, and later callbacks down the
     * chain dismiss it. Every rejection shows a message in the error label and turns the input red
     * with the #FEEFF0 fill and #F56C6C border.
     */
    private void checkVerifyCodeSMS(String verifyCode) {
        if (mFrom.equals("LOGIN")) {
            WaitDialog.show(_mActivity, R.string.DL_Toast_Connecting);
            // LOGIN checks with type 4. On success the WaitDialog stays open and the same code is
            // reused by loginCloudAccount, whose chain dismisses the dialog later.
            HttpServiceApi.getInstance().getLoginModule().checkVerifyCodeSMS(area, phone, verifyCode, 4, new LoginApi.CommonListener() {
                @Override
                public void onSuccess() {
                    loginCloudAccount(verifyCode);
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    WaitDialog.dismiss();
                    tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                    tvSmsCodeErrorTip.setText(ErrorMessageExchange.getErrorMessage(_mActivity, errorCode));
                    // This red fill and border stay until the user edits the code, which triggers
                    // the reset in onInputChanged.
                    splitEditTextView.setSolidColor(Color.parseColor("#FEEFF0"));
                    splitEditTextView.setBorderColor(Color.parseColor("#F56C6C"));
                }

                @Override
                public void onError(Exception exception) {
                    WaitDialog.dismiss();
                    // The exception text is logged, but the user only sees the generic wrong-code
                    // message.
                    XLog.d("checkVerifyCodeSMS exception:" + exception.getMessage());
                    tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                    tvSmsCodeErrorTip.setText("您输入的验证码有误，请重新输入！");
                    splitEditTextView.setSolidColor(Color.parseColor("#FEEFF0"));
                    splitEditTextView.setBorderColor(Color.parseColor("#F56C6C"));
                }
            });
        } else if (mFrom.equals("RECHECK")) {
            WaitDialog.show(_mActivity, R.string.DL_Toast_Connecting);
            // Device model and IP are read once on the calling thread, before the Rx chain moves
            // to the io scheduler.
            final String clientMode = AndroidConfig.getDeviceInfo();
            final String clientIp = AndroidConfig.getIPAddress(_mActivity);
            // Wrapping getUniqueID in Observable.create lets subscribeOn run it on the io thread,
            // and flatMap then passes the id into verifyDeviceLogin.
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    subscriber.onNext(AndroidUuidUtil.getInstance().getUniqueID());
                    subscriber.onCompleted();
                }
            }).flatMap(new Func1<String, Observable<DeviceCloudVerifyLoginResponse>>() {
                @Override
                public Observable<DeviceCloudVerifyLoginResponse> call(String uuid) {
                    // The last argument reads the user ID from DMCSDK's cloud user info, so that
                    // object must already be set when RECHECK is reached.
                    return HttpServiceApi.getInstance().getLoginModule().
                            verifyDeviceLogin(phone, 0, area, verifyCode, uuid, clientMode, "1", 2, clientIp, DMCSDK.getInstance().getCloudUserInfo().getUserID());
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<DeviceCloudVerifyLoginResponse>() {
                        @Override
                        public void onCompleted() {
                            WaitDialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            WaitDialog.dismiss();
                            tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                            tvSmsCodeErrorTip.setText("您输入的验证码有误，请重新输入！");
                            splitEditTextView.setSolidColor(Color.parseColor("#FEEFF0"));
                            splitEditTextView.setBorderColor(Color.parseColor("#F56C6C"));
                        }

                        @Override
                        public void onNext(DeviceCloudVerifyLoginResponse response) {
                            WaitDialog.dismiss();
                            // On success the returned kid is set as the SDK's src token and saved
                            // under CLOUD/DEVICE_ACCESS_TOKEN before any navigation.
                            if (response.getError_code() == 0) {
                                DMCSDK.getInstance().setSrcToken(response.getData().getKid());
                                SpUtil.put("CLOUD", "DEVICE_ACCESS_TOKEN", response.getData().getKid());
                                // When hosted by LoginActivity, MainActivity starts with
                                // OFFLINE=true and the login activity closes; under any other host
                                // a LocalLoginEvent(true) is posted on the bus and this fragment
                                // is popped.
                                if (_mActivity instanceof LoginActivity) {
                                    try {
                                        Intent intent = new Intent(_mActivity, MainActivity.class);
                                        intent.putExtra("OFFLINE", true);
                                        startActivity(intent);
                                        _mActivity.finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    BusProvider.getBus().post(new LocalLoginEvent(true));
                                    _mActivity.onBackPressedSupport();
                                }

                            } else if (response.getError_code() == 10015 || response.getError_code() == 260103) {
                                // Codes 10015 and 260103 are shown as a wrong code; every other
                                // non-zero code is shown as "操作失败".
                                tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                                tvSmsCodeErrorTip.setText("您输入的验证码有误，请重新输入！");
                                splitEditTextView.setSolidColor(Color.parseColor("#FEEFF0"));
                                splitEditTextView.setBorderColor(Color.parseColor("#F56C6C"));
                            } else {
                                tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                                tvSmsCodeErrorTip.setText("操作失败");
                                splitEditTextView.setSolidColor(Color.parseColor("#FEEFF0"));
                                splitEditTextView.setBorderColor(Color.parseColor("#F56C6C"));
                            }
                        }
                    });
        } else if (mFrom.equals("RESET")) {
            // RESET checks with type 2. startWithPop replaces this fragment with the
            // password-change screen, which gets the already-verified code, so back does not
            // return here.
            HttpServiceApi.getInstance().getLoginModule().checkVerifyCodeSMS(area, phone, verifyCode, 2, new LoginApi.CommonListener() {
                @Override
                public void onSuccess() {
                    startWithPop(ElnolixCLoudPwdChangeFragment.newInstance(area, phone, verifyCode));
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    WaitDialog.dismiss();
                    XLog.d("checkVerifyCodeSMS fail:" + errorMessage);
                    tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                    tvSmsCodeErrorTip.setText(ErrorMessageExchange.getErrorMessage(_mActivity, errorCode));
                    splitEditTextView.setSolidColor(Color.parseColor("#FEEFF0"));
                    splitEditTextView.setBorderColor(Color.parseColor("#F56C6C"));
                }

                @Override
                public void onError(Exception exception) {
                    WaitDialog.dismiss();
                    XLog.d("checkVerifyCodeSMS exception:" + exception.getMessage());
                    tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                    tvSmsCodeErrorTip.setText("您输入的验证码有误，请重新输入！");
                    splitEditTextView.setSolidColor(Color.parseColor("#FEEFF0"));
                    splitEditTextView.setBorderColor(Color.parseColor("#F56C6C"));
                }
            });
        } else if (mFrom.equals("CHANGEPHONE")) {
            // CHANGEPHONE checks with type 3, and the same code is then reused by updateUserPhone.
            HttpServiceApi.getInstance().getLoginModule().checkVerifyCodeSMS(area, phone, verifyCode, 3, new LoginApi.CommonListener() {
                @Override
                public void onSuccess() {
                    updateUserPhone(verifyCode);
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    WaitDialog.dismiss();
                    tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                    tvSmsCodeErrorTip.setText(ErrorMessageExchange.getErrorMessage(_mActivity, errorCode));
                    splitEditTextView.setSolidColor(Color.parseColor("#FEEFF0"));
                    splitEditTextView.setBorderColor(Color.parseColor("#F56C6C"));
                }

                @Override
                public void onError(Exception exception) {
                    WaitDialog.dismiss();
                    XLog.d("checkVerifyCodeSMS exception:" + exception.getMessage());
                    tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                    tvSmsCodeErrorTip.setText("您输入的验证码有误，请重新输入！");
                    splitEditTextView.setSolidColor(Color.parseColor("#FEEFF0"));
                    splitEditTextView.setBorderColor(Color.parseColor("#F56C6C"));
                }
            });
        } else if (mFrom.equals("WXBIND")) {
            // WXBIND has no separate check step: bindWechatBeforeLogin gets the typed code
            // directly, and its result code decides success.
            HttpServiceApi.getInstance().getAccountWXApiModule().bindWechatBeforeLogin(area, phone, verifyCode, verifyCodeImage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<WXBindResponse>() {
                        @Override
                        public void onCompleted() {
                            WaitDialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            WaitDialog.dismiss();
                            tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                            tvSmsCodeErrorTip.setText("您输入的验证码有误，请重新输入！");
                            splitEditTextView.setSolidColor(Color.parseColor("#FEEFF0"));
                            splitEditTextView.setBorderColor(Color.parseColor("#F56C6C"));
                        }

                        @Override
                        public void onNext(WXBindResponse wxBindResponse) {
                            if (wxBindResponse.getCode() == 0) {
                                // The phone, refresh token and area are saved before the refresh
                                // token is exchanged, so they persist even if the exchange later
                                // fails.
                                SpUtil.put("CLOUD", "PHONE_NUM", phone);
                                SpUtil.put("CLOUD", "PHONE_REFRESH", wxBindResponse.getData().getRefreshToken());
                                SpUtil.put("CLOUD", "PHONE_AREA", area);
                                // Replaces the SDK's cloud user with one built from phone and
                                // area, so the setAk call in onGetSuccess has an object to write
                                // into.
                                DMCSDK.getInstance().setCloudUserInfo(new CloudUserInfo(phone, "", area));
                                // The refresh token from the bind response is traded for an access
                                // token, which is saved under PHONE_ACCESS and then used to load
                                // the user profile.
                                HttpServiceApi.getInstance().getLoginModule().getAccessTokenByRefreshToken(wxBindResponse.getData().getRefreshToken(), new LoginApi.GetAccessTokenListener() {
                                    @Override
                                    public void onGetSuccess(AccessToken accessToken) {
                                        DMCSDK.getInstance().getCloudUserInfo().setAk(accessToken.getAccessToken());
                                        SpUtil.put("CLOUD", "PHONE_ACCESS", accessToken.getAccessToken());
                                        getloginUserInfo(accessToken.getAccessToken());
                                    }

                                    @Override
                                    public void onGetFail(int errorCode, String errorMessage) {
                                        WaitDialog.dismiss();
                                        // Uses the same mapping as the bind response itself: 10015
                                        // or 260103 means a wrong code, and anything else means a
                                        // generic failure.
                                        if (errorCode == 10015 || errorCode == 260103) {
                                            tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                                            tvSmsCodeErrorTip.setText("您输入的验证码有误，请重新输入！");
                                            splitEditTextView.setSolidColor(Color.parseColor("#FEEFF0"));
                                            splitEditTextView.setBorderColor(Color.parseColor("#F56C6C"));
                                        } else {
                                            tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                                            tvSmsCodeErrorTip.setText("操作失败");
                                            splitEditTextView.setSolidColor(Color.parseColor("#FEEFF0"));
                                            splitEditTextView.setBorderColor(Color.parseColor("#F56C6C"));
                                        }
                                    }

                                    @Override
                                    public void onGetError(Exception exception) {
                                        WaitDialog.dismiss();
                                        tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                                        tvSmsCodeErrorTip.setText("操作失败");
                                        splitEditTextView.setSolidColor(Color.parseColor("#FEEFF0"));
                                        splitEditTextView.setBorderColor(Color.parseColor("#F56C6C"));
                                    }
                                });
                            } else {
                                // 80200 gets a message that the cloud account is already bound,
                                // and 80201 a message that the other account is bound elsewhere;
                                // the remaining codes use the wrong-code or generic mapping.
                                if (wxBindResponse.getCode() == 80200) {
                                    tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                                    tvSmsCodeErrorTip.setText("云账号已经绑定了微信号");
                                    splitEditTextView.setSolidColor(Color.parseColor("#FEEFF0"));
                                    splitEditTextView.setBorderColor(Color.parseColor("#F56C6C"));
                                } else if (wxBindResponse.getCode() == 80201) {
                                    tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                                    tvSmsCodeErrorTip.setText("微信号已经绑定了其他云账号");
                                    splitEditTextView.setSolidColor(Color.parseColor("#FEEFF0"));
                                    splitEditTextView.setBorderColor(Color.parseColor("#F56C6C"));
                                } else if (wxBindResponse.getCode() == 10015 || wxBindResponse.getCode() == 260103) {
                                    tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                                    tvSmsCodeErrorTip.setText("您输入的验证码有误，请重新输入！");
                                    splitEditTextView.setSolidColor(Color.parseColor("#FEEFF0"));
                                    splitEditTextView.setBorderColor(Color.parseColor("#F56C6C"));
                                } else {
                                    tvSmsCodeErrorTip.setVisibility(View.VISIBLE);
                                    tvSmsCodeErrorTip.setText("操作失败");
                                    splitEditTextView.setSolidColor(Color.parseColor("#FEEFF0"));
                                    splitEditTextView.setBorderColor(Color.parseColor("#F56C6C"));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Sends the new area and phone with the verified code, authorised by the access key in
     * DMCSDK's cloud user info. On success it updates the stored prefs and the in-memory user,
     * shows a toast and opens the user-info screen.
     */
    private void updateUserPhone(String verifyCode) {
        HttpServiceApi.getInstance().getUserService().updateUserPhone(DMCSDK.getInstance().getCloudUserInfo().getAk(), area, phone, verifyCode, new UserService.CommonListener() {
            @Override
            public void onSuccess() {
                WaitDialog.dismiss();
                SpUtil.put("CLOUD", "PHONE_AREA", area);
                SpUtil.put("CLOUD", "PHONE_NUM", phone);
                CloudUserInfo cloudUserInfo = DMCSDK.getInstance().getCloudUserInfo();
                // The prefs are written regardless, but the in-memory user is patched only if the
                // SDK still holds one.
                if (cloudUserInfo != null) {
                    cloudUserInfo.setArea(area);
                    cloudUserInfo.setUser(phone);
                }
                ToastUtil.showSuccessToast(_mActivity, "手机号更换成功");
                // SINGLETASK makes Fragmentation return to an existing user-info instance on the
                // stack, popping the fragments above it, instead of stacking a second one.
                start(ElnolixCloudUserInfoFragment.newInstance(ElnolixCloudUserInfoFragment.INFO_FROM_USER), SupportFragment.SINGLETASK);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                WaitDialog.dismiss();
                // 10013 is the only code with its own toast; every other failure shows the generic
                // phone-change failure toast.
                if (errorCode == 10013) {
                    ToastUtil.showErrorToast(_mActivity, "该手机已绑定示例会员");
                } else {
                    ToastUtil.showErrorToast(_mActivity, "手机号更换失败");
                }
            }

            @Override
            public void onError(Exception exception) {
                // An exception only closes the wait dialog, with no toast and no error label.
                WaitDialog.dismiss();
            }
        });
    }

    /**
     * Continues the LOGIN flow once the code has been checked. The device id is fetched on the io
     * thread and fed into loginByPhone with the verified code. The refresh token from the response
     * is exchanged for an access token, and getloginUserInfo then finishes the login.
     * bindToLifecycle ties the login request to the fragment's lifecycle.
     */
    private void loginCloudAccount(String verifyCode) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(AndroidUuidUtil.getInstance().getUniqueID());
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<String, Observable<LoginResultResponse>>() {
            @Override
            public Observable<LoginResultResponse> call(String uuid) {
                return HttpServiceApi.getInstance().getLoginModule().loginByPhone("v2", area, phone, "", 0, verifyCode, 1, uuid);
            }
        }).compose(this.<LoginResultResponse>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginResultResponse>() {
                    @Override
                    public void onCompleted() {
                        // Completion closes the WaitDialog that checkVerifyCodeSMS opened for
                        // LOGIN.
                        WaitDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtil.showErrorToast(_mActivity, "登录失败");
                    }

                    @Override
                    public void onNext(final LoginResultResponse response) {
                        if (response.getError_code() == 0) {
                            // The cloud user is created before the token exchange, because
                            // onGetSuccess writes the access key into it with setAk.
                            DMCSDK.getInstance().setCloudUserInfo(new CloudUserInfo(phone, "", area));
                            HttpServiceApi.getInstance().getLoginModule().getAccessTokenByRefreshToken(response.getData().getRefreshToken(), new LoginApi.GetAccessTokenListener() {
                                @Override
                                public void onGetSuccess(AccessToken accessToken) {
                                    // Phone and both tokens are persisted only after the exchange
                                    // succeeds, so a failed exchange leaves the stored values
                                    // unchanged.
                                    SpUtil.put("CLOUD", "PHONE_NUM", phone);
                                    SpUtil.put("CLOUD", "PHONE_ACCESS", accessToken.getAccessToken());
                                    SpUtil.put("CLOUD", "PHONE_REFRESH", response.getData().getRefreshToken());
                                    DMCSDK.getInstance().getCloudUserInfo().setAk(accessToken.getAccessToken());
                                    getloginUserInfo(accessToken.getAccessToken());
                                }

                                @Override
                                public void onGetFail(int errorCode, String errorMessage) {
                                    // Token-exchange failure and error both end with the same
                                    // "登录失败" toast, and the user stays on this screen.
                                    ToastUtil.showErrorToast(_mActivity, "登录失败");
                                }

                                @Override
                                public void onGetError(Exception exception) {
                                    ToastUtil.showErrorToast(_mActivity, "登录失败");
                                }
                            });
                        } else {
                            ToastUtil.showErrorToast(_mActivity, "登录失败");
                        }
                    }
                });
    }

    /**
     * Last shared step of the LOGIN and WXBIND flows. It loads the current profile with the access
     * key and copies user ID, nickname and image into DMCSDK's cloud user. It saves the user ID
     * under CLOUD/USER_ID and opens the bind list with the same key.
     */
    private void getloginUserInfo(final String accessKey) {
        HttpServiceApi.getInstance().getLoginModule().getCurrentUserInfo(accessKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoResponse>() {
                    @Override
                    public void onCompleted() {
                        // This dismiss closes the wait dialog opened at the start of the LOGIN
                        // flow.
                        WaitDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtil.showErrorToast(_mActivity, "获取用户信息失败");
                    }

                    @Override
                    public void onNext(UserInfoResponse userInfoResponse) {
                        if (userInfoResponse.getError_code() == 0) {
                            // Logs the avatar reference before it is stored, as a debug trace of
                            // the profile response.
                            XLog.d("xxx getUserImage:" + userInfoResponse.getData().getUserImage());
                            // getCloudUserInfo is dereferenced without a check; both callers set a
                            // CloudUserInfo on DMCSDK before they reach this method.
                            DMCSDK.getInstance().getCloudUserInfo().setUserID(userInfoResponse.getData().getUserId());
                            DMCSDK.getInstance().getCloudUserInfo().setUserNickName(userInfoResponse.getData().getNickName());
                            DMCSDK.getInstance().getCloudUserInfo().setUserImage(userInfoResponse.getData().getUserImage());
                            SpUtil.put("CLOUD", "USER_ID", userInfoResponse.getData().getUserId());
                            // start pushes the bind list on top, so this fragment stays on the
                            // stack beneath it.
                            start(CloudBindListFragment.newInstance(accessKey));
                        } else {
                            // A non-zero profile code gets the same message as a transport error,
                            // and no navigation happens.
                            ToastUtil.showErrorToast(_mActivity, "获取用户信息失败");
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops pending ticks from writing to the resend label after its view is
        // destroyed; the reference itself is kept.
        if (mTimer != null) mTimer.cancel();
        super.onDestroyView();
    }

    @Override
    public Object newP() {
        return null;
    }


}
