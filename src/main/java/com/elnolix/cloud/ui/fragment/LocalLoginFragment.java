/*
 * Presents a device login screen whose mode comes from the "FROM" argument: device activation,
 * password-state check, or local login. initData reads the mode and adds text watchers that gate
 * the login button. In the two non-activation modes it then asks the connected device whether an
 * admin password is set, and that answer can switch the button label to the "next" string. The
 * login click branches on that label: activation mode hands the typed password to
 * DeviceActiveFragment, and otherwise the device manager password is set first, then loginDevice
 * or cloudLoginDevice runs. On success the device and credentials are stored, then a LoginActivity
 * host is replaced by MainActivity, or any other host pops back.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.api.ILocalUser;
import com.zenribex.dmcsdk.event.DevicePrepared2LoginEvent;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.google.gson.JsonObject;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.present.LocalLoginPresent;
import com.elnolix.cloud.ui.activity.LoginActivity;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.AndroidUuidUtil;
import com.elnolix.cloud.util.DeviceInfoSaveUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.login.GetDevTokenResponse;
import com.elnolix.network.service.publicUrl.IPublicLogin;

import longsys.commonlibrary.bean.DMDevice;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 本地登录
 */

public class LocalLoginFragment extends SupportFragment<LocalLoginPresent> {
    private static final String TAG = LocalLoginFragment.class.getCanonicalName();

    //激活设备
    public static final int TAG_DEVICE_ACTIVE = 1;
    /**
     * Mode value that, like TAG_LOCAL_LOGIN, makes initData query the password state, but on click
     * leads to cloudLoginDevice instead of loginDevice.
     */
    public static final int TAG_LOCAL_CHECK = 2;
    //本地登录
    public static final int TAG_LOCAL_LOGIN = 3;

    /**
     * Set true when activation proceeds, a local login succeeds, or a device token request returns
     * error code 0.
     */
    private boolean mLoginuccess = false;
    /**
     * Set true by a successful local login when the "DEFAULT"/"HAS_LOGINED" preference is false.
     */
    private boolean isNeedToShowGuide = false;

    @BindView(R.id.tb_local_login)
    TitleBar mTitleBar;
    @BindView(R.id.btn_local_login)
    Button mBtnLogin;
    @BindView(R.id.et_local_userName)
    EditText mEtUserName;
    @BindView(R.id.et_local_password)
    EditText mEtUserPwd;
    @BindView(R.id.iv_text_clear)
    ImageView mIvPwdClear;
    @BindView(R.id.cb_password_shown)
    ImageView mIvPwdShow;

    /**
     * Both this view and tvDeviceName are filled with the same connecting-device name in initData.
     */
    @BindView(R.id.tv_device_nickname)
    TextView tv_device_nickname;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.layout_phoneNumber)
    LinearLayout llPhoneNumber;
    @BindView(R.id.tx_remember_tip)
    TextView tx_remember_tip;
    @BindView(R.id.tx_regist)
    TextView tx_regist;
    @BindView(R.id.tx_forget)
    TextView tx_forget;
    @BindView(R.id.tv_login_error_message)
    TextView tvErrorMessage;

    /**
     * One of the three TAG_ constants read from the arguments; every branch in initData and
     * onClick compares against it.
     */
    private int mFrom;
    /**
     * Counts failed local logins that return error code 56; it is reset to 0 each time it reaches
     * 2, when the forget-password tip is shown.
     */
    private int mLoginErrorCount;

    /**
     * The mode goes into the arguments Bundle, which Android keeps when it recreates the fragment,
     * so initData can read it back.
     */
    public static LocalLoginFragment newInstance(int from) {
        Bundle bundle = new Bundle();
        bundle.putInt("FROM", from);
        LocalLoginFragment fragment = new LocalLoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_local_login;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getArguments() is null unless the fragment was built with arguments, so creating it
        // without newInstance makes this line throw.
        mFrom = getArguments().getInt("FROM");

        mTitleBar.setBackListener(view -> _mActivity.onBackPressedSupport());
        // Requires a connecting device to be set in DMCSDK before this fragment starts; the same
        // device is used later by every login path.
        tv_device_nickname.setText(DMCSDK.getInstance().getConnectingDevice().getName());
        tvDeviceName.setText(DMCSDK.getInstance().getConnectingDevice().getName());
        // The button stays unclickable until one of the watchers below enables it; setting "admin"
        // into the user name later fires the watcher, but with an empty password it changes
        // nothing.
        mBtnLogin.setClickable(false);

        //登录框文字框变化监听
        mEtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty user name always disables the button; a non-empty one enables it only
                // if the password field is non-empty, and this watcher does not check the password
                // length.
                if (TextUtils.isEmpty(mEtUserName.getText())) {
                    mBtnLogin.setClickable(false);
                    mBtnLogin.setSelected(false);
                    mBtnLogin.setTextColor(getResources().getColor(R.color.black_7f));
                } else {
                    if (!TextUtils.isEmpty(mEtUserPwd.getText())) {
                        mBtnLogin.setClickable(true);
                        mBtnLogin.setSelected(true);
                        mBtnLogin.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
        });
        mEtUserPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fewer than 8 password characters disables the button and hides the clear icon.
                // For example, 7 characters leaves it disabled, and an 8th character enables it if
                // a user name is present.
                if (mEtUserPwd.getText().length() < 8) {
                    mBtnLogin.setClickable(false);
                    mBtnLogin.setSelected(false);
                    mBtnLogin.setTextColor(getResources().getColor(R.color.black_7f));
                    mIvPwdClear.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(mEtUserName.getText()) && mEtUserPwd.getText().length() > 7) {
                        mBtnLogin.setClickable(true);
                        mBtnLogin.setSelected(true);
                        mBtnLogin.setTextColor(getResources().getColor(R.color.white));
                    }
                    mIvPwdClear.setVisibility(View.VISIBLE);
                }
            }
        });

        // Clearing the text fires the password watcher again, which hides this icon and disables
        // the button.
        mIvPwdClear.setOnClickListener(view -> mEtUserPwd.setText(""));
        // The icon's selected state records whether the password is shown in plain text; after
        // each switch of transformation method the cursor is placed back at the end of the text.
        mIvPwdShow.setOnClickListener(view -> {
            if (mIvPwdShow.isSelected()) {
                mIvPwdShow.setSelected(false);
                mEtUserPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                CharSequence text = mEtUserPwd.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            } else {
                mEtUserPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mIvPwdShow.setSelected(true);
                CharSequence text = mEtUserPwd.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        });

        //激活设备流程
        if (mFrom == TAG_DEVICE_ACTIVE) {
            // Activation mode locks the user name to "admin" and sets the "next" label, so a click
            // takes the DeviceActiveFragment branch.
            llPhoneNumber.setEnabled(false);
            mEtUserName.setText("admin");
            mEtUserName.setEnabled(false);
            mEtUserPwd.setHint(R.string.DL_Operate_User_Admin_Password_Enter_Txt);
            tx_forget.setVisibility(View.GONE);
            tx_regist.setVisibility(View.GONE);
            tx_remember_tip.setVisibility(View.VISIBLE);
            tx_remember_tip.setText("验证原设备管理员密码成功，即可更换新的设备主人");
            tvErrorMessage.setVisibility(View.GONE);
            mBtnLogin.setText(R.string.DL_Set_Button_Next);

            // Focuses the password field and raises the keyboard 300 ms after initData runs.
            new Handler().postDelayed(() -> forceOpenSoftKeyboard(_mActivity, mEtUserPwd), 300);
        } else if (mFrom == TAG_LOCAL_CHECK || mFrom == TAG_LOCAL_LOGIN) {
            // Activation mode skips this; for the other two modes the async answer decides the
            // button label and which field gets focus.
            checkPwdState(DMCSDK.getInstance().getConnectingDevice());
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Hides the keyboard whenever the fragment stops being visible, e.g. after another
        // fragment is pushed on top.
        hideKeyboard(mEtUserPwd);
    }

    private void forceOpenSoftKeyboard(Context context, View editText) {
        // Focus is requested first so that the input method toggled below targets this view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // 调起软键盘
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method manager reports it is active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public LocalLoginPresent newP() {
        return new LocalLoginPresent();
    }

    @OnClick({R.id.btn_local_login, R.id.tx_forget, R.id.tx_regist})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_local_login:
                // Clears an error left by an earlier attempt; INVISIBLE keeps its layout space,
                // unlike GONE.
                tvErrorMessage.setVisibility(View.INVISIBLE);
                // Both fields are trimmed, so spaces at either end of the password are dropped
                // before the length check and before sending.
                String userName = mEtUserName.getText().toString().trim();
                String userPwd = mEtUserPwd.getText().toString().trim();

                // Shown before branching; each branch below dismisses it on its own result or
                // error.
                WaitDialog.show(_mActivity, R.string.DL_Toast_Logging_In);

                // Routing depends on the label text: it equals the "next" string in activation
                // mode, or when checkPwdState found no password set.
                if (mBtnLogin.getText().toString().equals(getString(R.string.DL_Set_Button_Next))) {
                    if (mFrom == TAG_DEVICE_ACTIVE) {
                        WaitDialog.dismiss();

                        mLoginuccess = true;
                        startWithPop(DeviceActiveFragment.newInstance(userPwd));
                    } else {
                        // Only the upper bound of 20 is checked here; the lower bound of 8 is
                        // enforced by the password watcher. For example, 21 characters gives a
                        // toast and no request is sent.
                        if (userPwd.length() > 20) {
                            WaitDialog.dismiss();
                            ToastUtil.showToast(_mActivity, "请输入8-20位密码");
                            return;
                        }

                        // Sets the typed password as the device manager password on the connecting
                        // device's IP, and only on success continues to log in with the same
                        // password.
                        App.getInstance().getDeviceManager().setDeviceManagerPassword(DMCSDK.getInstance().getConnectingDevice().getIp(),
                                userPwd, new IDeviceManager.DeviceManagerPasswordSetListener() {
                                    @Override
                                    public void onSetSuccess() {
                                        // In TAG_DEVICE_ACTIVE mode neither call runs, but that
                                        // mode already left through the branch above.
                                        if (mFrom == TAG_LOCAL_LOGIN) {
                                            loginDevice(userName, userPwd);
                                        } else if (mFrom == TAG_LOCAL_CHECK) {
                                            cloudLoginDevice();
                                        }
                                    }

                                    @Override
                                    public void onSetFailed(int error) {
                                        WaitDialog.dismiss();
                                        ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, error));
                                    }
                                });
                    }
                } else {
                    // The config request is fired without waiting; the login below starts at once,
                    // so the two run in parallel.
                    getDeviceConfig();

                    if (mFrom == TAG_LOCAL_LOGIN) {
                        loginDevice(userName, userPwd);
                    } else if (mFrom == TAG_LOCAL_CHECK) {
                        cloudLoginDevice();
                    }
                }

                break;
            case R.id.tx_forget:
                showForgetPwdTip();
                break;
            case R.id.tx_regist:

                // Shows the bottom-aligned "no account" help dialog, using the same layout that
                // showForgetPwdTip fills with other strings.
                CustomDialog.show(_mActivity, R.layout.dialog_bottom_login_info, new CustomDialog.OnBindView() {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView tvTitle = v.findViewById(R.id.tv_bottom_title);
                        tvTitle.setText(R.string.DL_No_Account_Note);
                        TextView tvSubtitle1 = v.findViewById(R.id.tv_bottom_subtitle1);
                        tvSubtitle1.setText(R.string.DL_Account_Admin);
                        TextView tvSubInfo1 = v.findViewById(R.id.tv_bottom_sub_info1);
                        tvSubInfo1.setText(R.string.DL_Admin_Account_Note);
                        TextView tvSubtitle2 = v.findViewById(R.id.tv_bottom_subtitle2);
                        tvSubtitle2.setText(R.string.DL_Account_Users);
                        TextView tvSubInfo2 = v.findViewById(R.id.tv_bottom_sub_info2);
                        tvSubInfo2.setText(R.string.DL_Sharer_Account_Note);
                    }
                }).setAlign(CustomDialog.ALIGN.BOTTOM);
                break;
        }
    }

    /**
     * 检查密码状态，设置界面
     */
    private void checkPwdState(DMDevice device) {
        // Both success branches lock the user name to "admin". Only State_Not_Set changes the hint
        // and turns the label into "next", which sends the next click through
        // setDeviceManagerPassword first.
        App.getInstance().getDeviceManager().getDeviceManagerPasswordState(device.getIp(), new IDeviceManager.DeviceManagerPasswordStateListener() {
            @Override
            public void onGetSuccess(IDeviceManager.PasswordState state) {
                Log.d(TAG, "检查密码状态成功");
                if (state == IDeviceManager.PasswordState.State_Not_Set) {
                    llPhoneNumber.setEnabled(false);
                    mEtUserName.setText("admin");
                    mEtUserName.setEnabled(false);
                    mEtUserPwd.setHint(R.string.DL_Password_Enter_Prompt);
                    tx_remember_tip.setVisibility(View.VISIBLE);
                    tvErrorMessage.setVisibility(View.GONE);
                    mBtnLogin.setText(R.string.DL_Set_Button_Next);

                    new Handler().postDelayed(() -> forceOpenSoftKeyboard(_mActivity, mEtUserPwd), 300);
                } else {
                    llPhoneNumber.setEnabled(false);
                    mEtUserName.setText("admin");
                    mEtUserName.setEnabled(false);

                    // With a password already set, focus goes to the user name field, even though
                    // that field was just disabled.
                    new Handler().postDelayed(() -> forceOpenSoftKeyboard(_mActivity, mEtUserName), 300);
                }
            }

            @Override
            public void onGetFailed(int error) {
                // On failure only a log line is written, so the label keeps its layout text and a
                // click goes straight to loginDevice or cloudLoginDevice.
                Log.d(TAG, "检查密码状态失败：" + error);
            }
        });
    }

    /**
     * 获取设备配置
     */
    private void getDeviceConfig() {
        // A successful response is stored in ServerProperty for later use, and a failure is
        // ignored without any message.
        DeviceSupportFetcher.getDeviceConfig(new DeviceSupportFetcher.OnGetDeviceSupportListener() {
            @Override
            public void onGetSuccess(JsonObject jsonObject) {
                ServerProperty.setDeviceSupportJson(jsonObject);
            }

            @Override
            public void onGetFail() {
            }
        });
    }

    /**
     * 本地登录
     */
    public void loginDevice(String userName, String userPwd) {
        // Collects phone model, a unique client ID, OS version and the phone's IP, and sends them
        // with the fixed client type 2 and the device IP.
        String phoneType = AndroidConfig.getDeviceInfo();
        String androidUuid = AndroidUuidUtil.getInstance().getUniqueID();
        String version = AndroidConfig.getAndroidVersion();
        String ip = AndroidConfig.getIPAddress(_mActivity);
        // The device is captured now, and the success path writes this same object back as the
        // connecting device.
        DMDevice dmDevice = DMCSDK.getInstance().getConnectingDevice();
        String deviceIp = dmDevice.getIp();
        int clientType = 2;
        App.getInstance().getLocalUser().loginDevice(userName, userPwd, phoneType, androidUuid, version, clientType, ip, deviceIp,
                new ILocalUser.OnLoginDeviceListener() {
                    @Override
                    public void onLoginSuccess() {
                        WaitDialog.dismiss();

                        // On success, clears NEED_RELOGIN, saves the current device, and stores
                        // the name and password under "USER_SETTING" as AUTH_NAME and AUTH_PWD.
                        PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putBoolean("NEED_RELOGIN", false).apply();
                        DeviceInfoSaveUtil.saveCurDevice(_mActivity, DMCSDK.getInstance().getConnectingDevice());
                        SpUtil.put("USER_SETTING", "AUTH_NAME", userName);
                        SpUtil.put("USER_SETTING", "AUTH_PWD", userPwd);
                        if (!SpUtil.getBoolean("DEFAULT", "HAS_LOGINED")) {
                            isNeedToShowGuide = true;
                        }
                        // Only the exact name "admin" sets the admin flag on the cloud user info;
                        // other names leave it as it was.
                        if (userName.equals("admin")) {
                            DMCSDK.getInstance().getCloudUserInfo().setAdmin(true);
                        }
                        App.getInstance().getLocalUser().setLocalUserName(userName);
                        mLoginuccess = true;
                        // Inside LoginActivity the app moves on to MainActivity in local mode and
                        // the login screen is finished; any other host gets a
                        // DevicePrepared2LoginEvent and this fragment is popped.
                        if (_mActivity instanceof LoginActivity) {
                            DMCSDK.getInstance().setConnectingDevice(dmDevice);
                            Intent intent = new Intent(_mActivity, MainActivity.class);
                            intent.putExtra("OFFLINE", true);
                            MainActivity.loginType = IPublicLogin.TYPE_LOCAL;
                            SpUtil.put("DEFAULT", "CONNECT_TYPE", IPublicLogin.TYPE_LOCAL); // MainActivity.initApiConfig reads it from here
                            startActivity(intent);
                            _mActivity.finish();
                        } else {
                            BusProvider.getBus().post(new DevicePrepared2LoginEvent(IPublicLogin.TYPE_CLOUD_LOGIN));
                            _mActivity.onBackPressedSupport();
                        }
                    }

                    @Override
                    public void onLoginFailed(int i) {
                        // If the fragment is no longer attached, it returns before touching views,
                        // so the WaitDialog is not dismissed here either.
                        if (!isAdded()) {
                            return;
                        }

                        WaitDialog.dismiss();
                        ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, i));

                        // The same error code is shown twice: as a toast and, with the scene
                        // string, in the inline error text.
                        tvErrorMessage.setVisibility(View.VISIBLE);
                        tvErrorMessage.setText(ErrorMessageExchange.getErrorMessage(_mActivity, i, getString(R.string.DM_Error_Report_Scene_1)));
                        // Only error code 56 counts toward the forget-password tip. For example,
                        // two such failures in a row show the tip and reset the count to 0.
                        if (i == 56) {
                            mLoginErrorCount++;
                            if (mLoginErrorCount == 2) {
                                mLoginErrorCount = 0;
                                showForgetPwdTip();
                            }
                        }
                    }
                });
    }

    /**
     * 获取Token
     */
    public void cloudLoginDevice() {
        // Device and cloud user info are captured when the call is made; the token request uses
        // the cloud user's ak and that user's device uuid and type.
        DMDevice dmDevice = DMCSDK.getInstance().getConnectingDevice();
        CloudUserInfo cloudUserInfo = DMCSDK.getInstance().getCloudUserInfo();
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Emits the client unique ID as a single item and completes, so flatMap sends
                // exactly one token request.
                subscriber.onNext(AndroidUuidUtil.getInstance().getUniqueID());
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<String, Observable<GetDevTokenResponse>>() {
            @Override
            public Observable<GetDevTokenResponse> call(String uuid) {
                return HttpServiceApi.getInstance().getLoginModule().devAccessToken(
                        cloudUserInfo.getAk(),
                        cloudUserInfo.getDmDevice().getUuid(),
                        cloudUserInfo.getDmDevice().getDeviceType(),
                        uuid);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetDevTokenResponse>() {
                    @Override
                    public void onCompleted() {
                        WaitDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        // Falls back to toString() because a Throwable's message may be null.
                        ToastUtil.showToast(_mActivity, e.getMessage() != null ? e.getMessage() : e.toString());
                    }

                    @Override
                    public void onNext(GetDevTokenResponse response) {
                        // An error code of 0 counts as success. The returned kid becomes the
                        // DMCSDK source token and is also kept under
                        // "CLOUD"/"DEVICE_ACCESS_TOKEN".
                        if (response.getError_code() == 0) {
                            mLoginuccess = true;

                            DMCSDK.getInstance().setConnectingDevice(dmDevice);
                            DeviceInfoSaveUtil.saveCurDevice(_mActivity, dmDevice);
                            DMCSDK.getInstance().setSrcToken(response.getData().getKid());
                            SpUtil.put("CLOUD", "DEVICE_ACCESS_TOKEN", response.getData().getKid());

                            // Unlike loginDevice, this path posts no bus event and stores no
                            // connect type; it either opens MainActivity or pops the fragment.
                            if (_mActivity instanceof LoginActivity) {
                                Intent intent = new Intent(_mActivity, MainActivity.class);
                                intent.putExtra("OFFLINE", true);
                                startActivity(intent);
                                _mActivity.finish();
                            } else {
                                _mActivity.onBackPressedSupport();
                            }
                        } else {
                            // onNext does not dismiss the WaitDialog on a non-zero code; that is
                            // left to onCompleted or onError.
                            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, response.getError_code()));

                            tvErrorMessage.setVisibility(View.VISIBLE);
                            tvErrorMessage.setText(ErrorMessageExchange.getErrorMessage(_mActivity, response.getError_code(), getString(R.string.DM_Error_Report_Scene_1)));
                        }
                    }
                });
    }

    /**
     * 忘记密码提示
     */
    private void showForgetPwdTip() {
        // Reached from the "forget" link, and also from loginDevice after every second failure
        // with error code 56; it fills the shared bottom dialog layout with forget-password text.
        CustomDialog.show(_mActivity, R.layout.dialog_bottom_login_info, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView tvTitle = v.findViewById(R.id.tv_bottom_title);
                tvTitle.setText(R.string.DL_Forget_Password_Note);
                TextView tvSubtitle1 = v.findViewById(R.id.tv_bottom_subtitle1);
                tvSubtitle1.setText(R.string.DL_Account_Admin);
                TextView tvSubInfo1 = v.findViewById(R.id.tv_bottom_sub_info1);
                tvSubInfo1.setText(R.string.DL_Admin_Forget_Passqord_Note);
                TextView tvSubtitle2 = v.findViewById(R.id.tv_bottom_subtitle2);
                tvSubtitle2.setText(R.string.DL_Account_Users);
                TextView tvSubInfo2 = v.findViewById(R.id.tv_bottom_sub_info2);
                tvSubInfo2.setText(R.string.DL_Sharer_Forget_Passqord_Note);
            }
        }).setAlign(CustomDialog.ALIGN.BOTTOM);
    }
}
