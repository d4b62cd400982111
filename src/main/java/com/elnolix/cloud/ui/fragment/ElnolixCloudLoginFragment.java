/*
 * Handles the login screen. initData builds the clickable agreement text and starts in SMS-code
 * mode, and OnViewClick sends each tap to its action. nextStep checks the agreement box and the
 * phone number, records the licence version and area, then either passes the phone to the SMS
 * check or runs loginByPassword. loginByPassword chains the device ID, the phone login and the
 * token exchange into getLoginUserInfo, which fills the shared CloudUserInfo and opens the
 * bound-device list. The area picked in PhoneAreaFragment returns through onFragmentResult into
 * areasBean, which nextStep reads.
 */
package com.elnolix.cloud.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.api.LoginApi;
import com.elnolix.cloud.model.AreasBean;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.activity.WebActivity;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.AndroidUuidUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.login.AccessToken;
import com.elnolix.network.beans.login.LoginResultResponse;
import com.elnolix.network.beans.login.UserInfoResponse;
import com.elnolix.network.beans.wx.GetWXStateResponse;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Cloud account login, the root of LoginActivity. By SMS code (the code is asked and checked in
 * SmsCodeVertifyFragment("LOGIN")) or by password; either way the bound-device list
 * (CloudBindListFragment) follows. Also offers WeChat login, a forgotten password, and the LAN
 * login for devices reached without the cloud.
 */
public class ElnolixCloudLoginFragment extends SupportFragment {
    @BindView(R.id.rl_back)
    RelativeLayout rl_back;
    @BindView(R.id.layout_bind)
    LinearLayout layout_bind;
    @BindView(R.id.btn_next_step)
    Button btnNextStep;
    @BindView(R.id.tv_pwd_forgot)
    TextView tvForgot;
    @BindView(R.id.tx_countryCode)
    TextView tx_countryCode;
    @BindView(R.id.et_phoneNmuber)
    EditText etPhoneNumber;
    @BindView(R.id.et_account_pwd)
    EditText etAccountPwd;
    @BindView(R.id.tv_phone_regist_tip)
    TextView tvPhoneRegistTip;
    @BindView(R.id.layout_password)
    LinearLayout llPasswodLayout;
    @BindView(R.id.layout_phoneNumber)
    LinearLayout layout_phoneNumber;
    @BindView(R.id.tv_license_agreement)
    TextView tvLicenseAgreement;
    @BindView(R.id.cb_license)
    CheckBox cbLicense;
    @BindView(R.id.tv_login_mode_switch)
    TextView tvSwitchMode;
    @BindView(R.id.rl_wechat_login)
    RelativeLayout rl_wechat_login;

    /**
     * Null until an area is picked; nextStep then uses "86", which matches the default label set
     * in initData.
     */
    private AreasBean areasBean;
    /**
     * false: SMS-code login, true: password login.
     */
    private boolean pwdMode;

    /**
     * The arguments bundle stays empty, since the fragment takes no parameters.
     */
    public static ElnolixCloudLoginFragment newInstance() {
        Bundle args = new Bundle();
        ElnolixCloudLoginFragment fragment = new ElnolixCloudLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_elnolix_cloud_login;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The span offsets index into this exact text, as in WXPhoneFragment.
        SpannableString spannableString = new SpannableString("请您阅读并同意示例云《许可协议》和《隐私政策》");
        // SPAN_EXCLUSIVE_EXCLUSIVE with end exclusive: 10 to 16 covers indices 10 to 15, the first
        // bracketed title with its brackets, and 17 to 23 covers indices 17 to 22, the second
        // title, up to the end of the 23-character string.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openWeb("许可协议", "https://app.vendor.example/Agreement/agreement.html");
            }
        }, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openWeb("隐私政策", "https://app.vendor.example/Privacypolicy/privacypolicy.html");
            }
        }, 17, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLicenseAgreement.setText(spannableString);
        // ClickableSpan gets taps only through LinkMovementMethod, so without it both titles are
        // plain text.
        tvLicenseAgreement.setMovementMethod(new LinkMovementMethod());
        // Default label before any area is chosen, in line with the "86" fallback in nextStep.
        tx_countryCode.setText("中国（+" + 86 + "）");
        // The box starts unticked each time initData runs, so nextStep refuses until the user
        // ticks it.
        cbLicense.setChecked(false);
        setLoginMode(false);
    }

    /**
     * WebActivity reads exactly these two extras, TITLE for its title bar and URL for the page.
     */
    private void openWeb(String title, String url) {
        Intent intent = new Intent(_mActivity, WebActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    /**
     * pwdMode is what the mode switch toggles and what nextStep branches on. The password row, the
     * forgot link and the registration tip swap visibility, and the button label follows the mode.
     */
    private void setLoginMode(boolean pwd) {
        pwdMode = pwd;
        llPasswodLayout.setVisibility(pwd ? View.VISIBLE : View.GONE);
        etAccountPwd.setVisibility(pwd ? View.VISIBLE : View.GONE);
        tvForgot.setVisibility(pwd ? View.VISIBLE : View.GONE);
        tvPhoneRegistTip.setVisibility(pwd ? View.GONE : View.VISIBLE);
        tvPhoneRegistTip.setText("未注册的手机号验证后将自动注册");
        tvSwitchMode.setText(pwd ? "验证码登录" : "密码登录");
        btnNextStep.setText(pwd ? "登录" : "获取验证码");
    }

    /**
     * One handler serves all eight ids, including iv_pwd_clear and tv_login_help, which have no
     * bound fields.
     */
    @OnClick({R.id.rl_back, R.id.btn_next_step, R.id.tv_pwd_forgot, R.id.tx_countryCode, R.id.tv_login_mode_switch,
            R.id.rl_wechat_login, R.id.iv_pwd_clear, R.id.tv_login_help})
    public void OnViewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                _mActivity.onBackPressedSupport();
                break;
            case R.id.btn_next_step:
                nextStep();
                break;
            case R.id.tv_pwd_forgot:
                start(FindPwdFragment.newInstance());
                break;
            case R.id.tx_countryCode:
                // Request code 1001 must match the check in onFragmentResult.
                startForResult(PhoneAreaFragment.newInstance(), 1001);
                break;
            case R.id.tv_login_mode_switch:
                // Only visibility and labels change, so the typed phone number and password
                // survive the switch.
                setLoginMode(!pwdMode);
                break;
            case R.id.rl_wechat_login:
                wechatLogin();
                break;
            case R.id.iv_pwd_clear:
                etAccountPwd.setText("");
                break;
            case R.id.tv_login_help:
                // Without a cloud account the device is logged in to over the LAN.
                start(LocalDevicesFragment.newInstance());
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: agreement box, then phone format for the chosen area. The licence
     * version and area are written and the keyboard hidden before the mode branch, so an unticked
     * box or a bad number stores nothing. An empty password is caught only after the area has been
     * saved.
     */
    private void nextStep() {
        if (!cbLicense.isChecked()) {
            ToastUtil.showErrorToast(_mActivity, "需要同意相关协议和政策");
            return;
        }
        // Picking an area whose tel is "852" validates and sends "852"; with none picked, "86" is
        // used.
        String area = areasBean == null ? "86" : areasBean.getTel();
        String phone = etPhoneNumber.getText().toString().trim();
        if (!AndroidConfig.isPhoneNumberValid(phone, area)) {
            ToastUtil.showErrorToast(_mActivity, "手机号码格式有误");
            return;
        }
        // Accepting here counts as accepting the current policy (MainActivity compares the
        // version later, as PolicyUpdateActivity stores it).
        if (TextUtils.isEmpty(SpUtil.get("CLOUD", "LICENSE_VERSION"))) {
            // Written only when nothing is stored yet, so an existing version is never overwritten
            // here.
            SpUtil.put("CLOUD", "LICENSE_VERSION", "v1.0.0");
        }
        SpUtil.put("CLOUD", "PHONE_AREA", area);
        hideSoftInput();
        if (!pwdMode) {
            start(SmsCodeVertifyFragment.newInstance("LOGIN", area, phone));
            return;
        }
        // Unlike the phone number, the password is not trimmed, so surrounding spaces are sent as
        // typed.
        String password = etAccountPwd.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showErrorToast(_mActivity, "请输入密码");
            return;
        }
        loginByPassword(area, phone, password);
    }

    /**
     * The password form of SmsCodeVertifyFragment's loginCloudAccount: refresh token, access
     * token, user info, then the bound-device list.
     */
    private void loginByPassword(String area, String phone, String password) {
        // The dialog stays up through the whole chain and is dismissed by each failure branch or
        // by getLoginUserInfo's completion.
        WaitDialog.show(_mActivity, R.string.DL_Toast_Connecting);
        // Wrapping the device ID in an Observable lets subscribeOn run that read on the io thread,
        // before flatMap sends it with the phone login.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(AndroidUuidUtil.getInstance().getUniqueID());
                subscriber.onCompleted();
            }
        }).flatMap(uuid -> HttpServiceApi.getInstance().getLoginModule().loginByPhone("v2", area, phone, password, 0, "", 0, uuid))
                .compose(this.<LoginResultResponse>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginResultResponse>() {
                    // Left empty because the chain goes on in onNext, and the dialog must stay up.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtil.showErrorToast(_mActivity, "登录失败");
                    }

                    @Override
                    public void onNext(LoginResultResponse response) {
                        // A nonzero code ends the chain with the server's mapped message; no user
                        // info is set.
                        if (response.getError_code() != 0) {
                            WaitDialog.dismiss();
                            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, response.getError_code()));
                            return;
                        }
                        String refreshToken = response.getData().getRefreshToken();
                        // Set first: onGetSuccess writes the access key into this object.
                        DMCSDK.getInstance().setCloudUserInfo(new CloudUserInfo(phone, "", area));
                        // This step uses a listener rather than Rx, so its result is not tied to
                        // the fragment's lifecycle.
                        HttpServiceApi.getInstance().getLoginModule().getAccessTokenByRefreshToken(refreshToken, new LoginApi.GetAccessTokenListener() {
                            @Override
                            public void onGetSuccess(AccessToken accessToken) {
                                // The tokens are persisted before user info is fetched, so they
                                // stay stored even if that next request fails.
                                SpUtil.put("CLOUD", "PHONE_NUM", phone);
                                SpUtil.put("CLOUD", "PHONE_ACCESS", accessToken.getAccessToken());
                                SpUtil.put("CLOUD", "PHONE_REFRESH", refreshToken);
                                // Other screens read the key from this shared object;
                                // NotificationSettingFragment, for example, passes getAk() to
                                // setPushStatus.
                                DMCSDK.getInstance().getCloudUserInfo().setAk(accessToken.getAccessToken());
                                getLoginUserInfo(accessToken.getAccessToken());
                            }

                            @Override
                            public void onGetFail(int errorCode, String errorMessage) {
                                WaitDialog.dismiss();
                                ToastUtil.showErrorToast(_mActivity, "登录失败");
                            }

                            @Override
                            public void onGetError(Exception exception) {
                                WaitDialog.dismiss();
                                ToastUtil.showErrorToast(_mActivity, "登录失败");
                            }
                        });
                    }
                });
    }

    /**
     * On code 0 this fills the user ID, nickname and image into the shared CloudUserInfo, stores
     * USER_ID and opens CloudBindListFragment with the same access key.
     */
    private void getLoginUserInfo(final String accessKey) {
        HttpServiceApi.getInstance().getLoginModule().getCurrentUserInfo(accessKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoResponse>() {
                    @Override
                    public void onCompleted() {
                        // Runs after onNext in both the success and the error-code cases, so the
                        // wait dialog from loginByPassword closes in both.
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
                            CloudUserInfo cloudUserInfo = DMCSDK.getInstance().getCloudUserInfo();
                            cloudUserInfo.setUserID(userInfoResponse.getData().getUserId());
                            cloudUserInfo.setUserNickName(userInfoResponse.getData().getNickName());
                            cloudUserInfo.setUserImage(userInfoResponse.getData().getUserImage());
                            SpUtil.put("CLOUD", "USER_ID", userInfoResponse.getData().getUserId());
                            start(CloudBindListFragment.newInstance(accessKey));
                        } else {
                            // On a nonzero code the user stays on this screen, although the tokens
                            // were already saved.
                            ToastUtil.showErrorToast(_mActivity, "获取用户信息失败");
                        }
                    }
                });
    }

    /**
     * As the WeChat bind in ElnolixCloudUserInfoFragment: the server issues the state, WeChat
     * answers through the app's WeChat callback, which opens LoginActivity type 14.
     */
    private void wechatLogin() {
        // Checked first, so no state request is made when WeChat is missing.
        if (!App.getInstance().getmWxApi().isWXAppInstalled()) {
            ToastUtil.showErrorToast(_mActivity, "您还没有安装微信");
            return;
        }
        WaitDialog.show(_mActivity, R.string.DM_SetUI_Watting);
        HttpServiceApi.getInstance().getAccountWXApiModule().getWechatState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetWXStateResponse>() {
                    @Override
                    public void onCompleted() {
                        WaitDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        ToastUtil.showErrorToast(_mActivity, "微信登录失败");
                    }

                    @Override
                    public void onNext(GetWXStateResponse response) {
                        // The server's state goes into the request, and WeChat's answer arrives
                        // outside this fragment.
                        if (response.getCode() == 0) {
                            SendAuth.Req req = new SendAuth.Req();
                            // This scope asks WeChat for the user's profile as well as the login.
                            req.scope = "snsapi_userinfo";
                            req.state = response.getData().getState();
                            App.getInstance().getmWxApi().sendReq(req);
                        } else {
                            ToastUtil.showErrorToast(_mActivity, "微信登录失败");
                        }
                    }
                });
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only request 1001 with RESULT_OK is handled, so a cancelled picker leaves areasBean and
        // the label unchanged.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            areasBean = (AreasBean) data.getSerializable("AreasBean");
            // Picking name X with tel "852" shows "X（+852）". The phone field is cleared because
            // number validity depends on the area.
            if (areasBean != null) {
                tx_countryCode.setText(areasBean.getName() + "（+" + areasBean.getTel() + "）");
                etPhoneNumber.setText("");
            }
        }
    }
}
