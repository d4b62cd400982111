/*
 * Runs the phone-and-password login screen for the cloud account. It restores remembered
 * credentials from default shared preferences and may log in with them at once; otherwise it
 * enables the login button only while both fields hold text. A login runs as two asynchronous
 * steps through the account service: authorize returns a refresh token, which is stored and then
 * exchanged for an access token. That token builds the user service kept on the App object. After
 * success the entered credentials are saved Base64-encoded, and a non-empty source argument
 * decides whether the flow ends by opening the user-info screen or by popping itself and posting a
 * CloudLoginEvent.
 */
package com.elnolix.cloud.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmcsdk.DMCSDK;
import com.elnolix.network.beans.login.AccessToken;
import longsys.commonlibrary.bean.DMDevice;
import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.elnolix.network.beans.login.RefreshToken;
import longsys.commonlibrary.bean.UserInfo;
import com.zenribex.dmcsdk.service.AccountService;
import com.zenribex.dmcsdk.service.UserService;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.CloudLoginEvent;
import com.elnolix.cloud.model.AreasBean;
import com.elnolix.cloud.model.LoginDeviceListener;
import com.elnolix.cloud.task.LoginTask;
import com.elnolix.cloud.ui.activity.DevicePrepareFailActivity;
import com.elnolix.cloud.ui.activity.DiskChangeSelectActivity;
import com.elnolix.cloud.ui.activity.DiskExtendInfoActivity;
import com.elnolix.cloud.ui.activity.DiskInitInfoActivity;
import com.elnolix.cloud.ui.activity.ForceUpgradeActivity;
import com.elnolix.cloud.ui.activity.InitProgressActivity;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.DmStatusBarUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.StatusBarUtil;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Codec;
import me.yokeyword.fragmentation.log.XLog;

/**
 * Serves as the TextWatcher for both input fields, so afterTextChanged re-checks the login button
 * whenever either field changes.
 */
public class LoginFragment extends SupportFragment implements TextWatcher {
    @BindView(R.id.et_phoneNmuber)
    EditText et_phoneNumber;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.layout_password_shown)
    RelativeLayout layout_password_shown;
    @BindView(R.id.cb_password_shown)
    ImageView cb_password_shown;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.tx_skip)
    TextView tvSkip;
    @BindView(R.id.tx_cancel)
    TextView tvCancel;
    @BindView(R.id.tx_forget)
    TextView tx_forget;
    @BindView(R.id.tx_regist)
    TextView tx_regist;
    @BindView(R.id.layout_clear)
    RelativeLayout layout_clear;
    @BindView(R.id.layout_login)
    LinearLayout layout_login;
    @BindView(R.id.tx_login_error_message)
    TextView tx_login_message;
    /**
     * Created in initData. The login callbacks show and dismiss it only when source is non-empty,
     * but getUserInfo dismisses it without that check.
     */
    private CircularProgressDialog loadingDialog;
    /**
     * Read from the TAG_CLEAR_GESTURE argument, and false when that key is absent because
     * getBoolean defaults to false.
     */
    private boolean isClearGesture;
    /**
     * True while the password field holds a password restored from preferences rather than one
     * typed by the user; revealing the password resets it.
     */
    private boolean mPasswordFilled;
    /**
     * Taken from the SDK singleton in initData; both token requests go through it.
     */
    private AccountService mAccountService;
    /**
     * Built from the access token on a successful exchange, then also stored on App so getUserInfo
     * can reach it there.
     */
    private UserService mUserService;
    /**
     * A non-empty value shows the progress dialog during login and makes success end in
     * getUserInfo instead of the user-info screen.
     */
    private String source;
    /**
     * Whether the password is currently displayed; flipped on each click of the visibility
     * control.
     */
    private boolean passShown;
    /**
     * Every factory sets an arguments bundle, even this empty one, so getArguments in initData
     * never returns null for fragments created this way.
     */
    public static LoginFragment newInstance() {
        Bundle bundle = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    public static LoginFragment newInstance(boolean isClearGesture) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("TAG_CLEAR_GESTURE", isClearGesture);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static LoginFragment newInstance(int SdkStarted) {
        Bundle bundle = new Bundle();
        bundle.putInt("SdkStarted", SdkStarted);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The source string comes back in the CloudLoginEvent posted by getUserInfo, so the receiver
     * can tell which caller asked for the login.
     */
    public static LoginFragment newInstance(String source) {
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // A missing key yields false, so the three other factories all leave gesture clearing off.
        isClearGesture = bundle.getBoolean("TAG_CLEAR_GESTURE");
        source = getArguments().getString("source");
        mAccountService = DMCSDK.getInstance().getAccountService();
        loadingDialog = new CircularProgressDialog(_mActivity);
        // Starts disabled. The text watchers are attached before the remembered values are set
        // below, so setText triggers afterTextChanged and enables the button when both values are
        // restored.
        btn_login.setEnabled(false);
        et_phoneNumber.addTextChangedListener(this);
        // The clear-phone control is shown only while the phone field has focus, so it never
        // clears the field unseen.
        et_phoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    LoginFragment.this.layout_clear.setVisibility(View.VISIBLE);
                } else {
                    LoginFragment.this.layout_clear.setVisibility(View.GONE);
                }
            }
        });
        et_password.addTextChangedListener(this);
        et_password.setTypeface(Typeface.DEFAULT);
        // The keyboard's Done action submits only when the button is enabled, which means both
        // fields are non-empty. Returning false leaves the default editor-action handling in
        // place.
        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (btn_login.isEnabled()) {
                        userLogin();
                    }
                }
                return false;
            }
        });

        //读取本地保存的账号信息（Base64编码）
        String areaCode=null;
        // Each remembered value is stored as Base64 text and decoded back to a String with the
        // platform default charset. A missing key leaves the local variable null.
        String encodeAreaCode = PreferenceManager.getDefaultSharedPreferences(_mActivity).getString("REM_AREA", null);
        if (encodeAreaCode != null) {
            areaCode = new String(Codec.BASE64.decode(encodeAreaCode));
        }
        String phone=null;
        String encodePhone = PreferenceManager.getDefaultSharedPreferences(_mActivity).getString("REM_PHONE", null);
        if (encodePhone != null) {
            phone = new String(Codec.BASE64.decode(encodePhone));
        }
        String pass=null;
        String encodePass=PreferenceManager.getDefaultSharedPreferences(_mActivity).getString("REM_PASS",null);
        if(encodePass!=null)
        {
           pass = new String(Codec.BASE64.decode(encodePass));
        }
        // Defaults to false, so auto-login happens unless something has stored true under
        // NEED_RELOGIN.
        boolean needReLogin = PreferenceManager.getDefaultSharedPreferences(_mActivity).getBoolean("NEED_RELOGIN", false);
        // Auto-fill and auto-login need all three values. If only the phone survives, for example
        // after the password was cleared by revealing it, just the phone is prefilled and the form
        // is shown.
        if (areaCode != null && phone != null && pass!=null) {
            et_phoneNumber.setText(phone);
            et_password.setText(pass);
            //标记密码来自本地缓存
            mPasswordFilled = true;
            //无需重新登录时直接用保存的账号自动登录
            if (!needReLogin) {
                layout_login.setVisibility(View.GONE);
                tx_login_message.setText(R.string.DM_Login_Remind_Verifying_Account);
                // The stored area is "+86", and indexOf returns 0, so substring(1) sends "86". A
                // value without a plus gives indexOf -1 and substring(0), so the whole string is
                // sent unchanged.
                loginServer(areaCode.substring(areaCode.indexOf("+") + 1), phone, pass);
            } else {
                layout_login.setVisibility(View.VISIBLE);
            }
        } else {
            if (phone != null) {
                et_phoneNumber.setText(phone);
            }
            layout_login.setVisibility(View.VISIBLE);

        }
        DmStatusBarUtil.setDrawable(_mActivity, R.drawable.status_bg);
        tvSkip.setVisibility(View.GONE);

    }

    /**
     * 处理点击事件
     */
    @OnClick({R.id.layout_password_shown, R.id.tx_cancel, R.id.tx_forget, R.id.tx_regist, R.id.btn_login, R.id.layout_clear, R.id.tx_skip})
    public void OnViewClick(View view) {
        switch (view.getId()) {
            //切换密码可见，显示密码时清除缓存的密码
            case R.id.layout_password_shown:
                // Each branch sets the selector state of the eye icon and one of two input types
                // for the hidden and shown states. The typeface is reapplied in both branches so
                // the font does not change when the input type changes.
                if (passShown) {
                    passShown = false;
                    cb_password_shown.setSelected(false);
                    et_password.setInputType(129);
                    et_password.setTypeface(Typeface.DEFAULT);
                } else {
                    passShown = true;
                    cb_password_shown.setSelected(true);
                    et_password.setInputType(145);
                    et_password.setTypeface(Typeface.DEFAULT);
                    // Revealing a password that came from preferences blanks the field and removes
                    // REM_PASS, because putString with null removes the key. The restored password
                    // is therefore never displayed, and the next launch cannot auto-login. The
                    // blank text also disables the login button through afterTextChanged.
                    if (mPasswordFilled) {
                        et_password.setText("");
                        PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putString("REM_PASS", null).apply();
                        mPasswordFilled = false;
                    }
                }
                // Moves the caret to the end of the current text after the type or text change,
                // for example to position 6 for a six-character password.
                Editable etable = et_password.getText();
                Selection.setSelection(etable, etable.length());
                break;
            case R.id.layout_clear:
                et_phoneNumber.setText("");
                break;
           case R.id.btn_login:
               userLogin();
           break;
           case R.id.tx_cancel:
               _mActivity.onBackPressedSupport();
           break;
            default:
                break;
        }
    }

    /**
     * Checks in this order: phone format, then an active network, then hides the keyboard and the
     * form, and only then sends the fields with the fixed area code 86. Each failed check shows a
     * snackbar and leaves the form visible.
     */
    private void userLogin() {
        if (!checkPhoneNumber()) {
            Snackbar.make(layout_login, R.string.DM_Login_Prompt_Phone_Format_Error, Snackbar.LENGTH_SHORT).show();
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) _mActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network is treated as offline. The request is never sent in this case.
        if (activeNetworkInfo == null) {
            Snackbar.make(layout_login, R.string.DM_MDNS_Network_Error, Snackbar.LENGTH_SHORT).show();
            return;
        }
        // getCurrentFocus can return null when no view has focus. The empty catch keeps any
        // failure to hide the keyboard from stopping the login.
        try {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(_mActivity.getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
        // The form stays hidden while the request is in flight; every failure path in loginServer
        // and getAccessToken makes it visible again.
        layout_login.setVisibility(View.GONE);
        tx_login_message.setText(R.string.DM_Login_Remind_Verifying_Account);
        loginServer("86", et_phoneNumber.getText().toString(), et_password.getText().toString());
    }

    /**
     * Used both by the manual login and by the auto-login in initData, so it must not assume the
     * form is visible. Success continues in getAccessToken, and failures restore the form with a
     * snackbar.
     */
    private void loginServer(String areaCode, String phoneNumber, String password) {
        if (!TextUtils.isEmpty(source)) {
            loadingDialog.setTitle(getString(R.string.DL_Toast_Logging_In));
            loadingDialog.show();
        }
        mAccountService.authorize(areaCode, phoneNumber, password, new AccountService.GetRefreshTokenListener() {
            @Override
            public void onGetFail(int errorCode, String errorMessage) {
                Logger.d("loginServer errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                if (!TextUtils.isEmpty(source)) {
                    loadingDialog.dismiss();
                }
                // 10011 shows the unregistered message and 10012 the wrong-password message. Any
                // other code is reported as a network error.
                switch (errorCode) {
                    case 10011://未注册
                        layout_login.setVisibility(View.VISIBLE);
                        Snackbar.make(layout_login, R.string.DM_Admin_Invite_Error_Unregistered, Snackbar.LENGTH_SHORT).show();
                        break;
                    case 10012:
                        layout_login.setVisibility(View.VISIBLE);
                        Snackbar.make(layout_login, R.string.DM_Login_Prompt_Password_Error, Snackbar.LENGTH_SHORT).show();
                        break;
                    default:
                        layout_login.setVisibility(View.VISIBLE);
                        Snackbar.make(layout_login, R.string.DM_MDNS_Network_Error, Snackbar.LENGTH_SHORT).show();
                        break;

                }
            }

            @Override
            public void onGetSuccess(RefreshToken refreshToken) {
                System.out.println("login success");
                // The refresh token is written before the exchange starts, so it stays stored even
                // if the access-token step fails.
                PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putString("RefreshToken", refreshToken.getRefreshToken()).apply();
                getAccessToken(refreshToken.getRefreshToken());
            }

            @Override
            public void onGetError(Exception exp) {

                exp.printStackTrace();
                if (!TextUtils.isEmpty(source)) {
                    loadingDialog.dismiss();
                }
                layout_login.setVisibility(View.VISIBLE);
                Snackbar.make(layout_login, R.string.DM_MDNS_Network_Error, Snackbar.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Repeats the cloud login with the current field contents and area code 86. It skips the
     * phone-format check, the network check and the form hiding that userLogin performs.
     */
    public void relogin() {
        String phoneNumber = et_phoneNumber.getText().toString();
        String password = et_password.getText().toString();
        loginServer("86", phoneNumber, password);
    }

    /**
     * Second step of a login. Failure clears the App login flag and restores the form; success
     * sets the flag, builds and publishes the user service, saves the credentials and chooses the
     * next screen.
     */
    private void getAccessToken(String refreshToken) {
        mAccountService.getAccessTokenByRefreshToken(refreshToken, new AccountService.GetAccessTokenListener() {
            @Override
            public void onGetFail(int errorCode, String errorMessage) {
                layout_login.setVisibility(View.VISIBLE);
                App.getInstance().setLoginCloud(false);
                if (!TextUtils.isEmpty(source)) {
                    loadingDialog.dismiss();
                }
                // This failure shows only the numeric error code as the snackbar text, not a
                // message string.
                Snackbar.make(layout_login, errorCode + "", Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onGetSuccess(AccessToken data) {

                // The flag is set before the user service exists, so code reading both on App
                // could briefly see logged-in without a user service.
                App.getInstance().setLoginCloud(true);

                mUserService = new UserService(data.getAccessToken());
                App.getInstance().setUserService(mUserService);
                //关闭该账号的手势登录
                if (isClearGesture) {
                    // Reads REM_PHONE before the new credentials are written below, so the first
                    // argument is the previously remembered phone, still Base64-encoded, or an
                    // empty string if none was stored.
                    SpUtil.putSync(PreferenceManager.getDefaultSharedPreferences(_mActivity).getString("REM_PHONE", ""), "GESTURE_LOGIN", false);
                }

                //保存账号信息
                if (et_phoneNumber.getText() != null && et_phoneNumber.getText().length() > 0 && et_password.getText() != null && et_password.getText().length() > 0) {
                    byte[] areaCode = Codec.BASE64.encode("+86".getBytes());
                    byte[] phoneNumber = Codec.BASE64.encode(et_phoneNumber.getText().toString().getBytes());
                    byte[] pass=Codec.BASE64.encode(et_password.getText().toString().getBytes());
                    //区域码
                    PreferenceManager.getDefaultSharedPreferences(_mActivity).edit()
                            .putString("REM_AREA", new String(areaCode)).apply();
                    //手机号
                    PreferenceManager.getDefaultSharedPreferences(_mActivity).edit()
                            .putString("REM_PHONE", new String(phoneNumber).replaceAll(
                                    System.getProperty("line.separator"), "")).apply();
                    //密码
                    PreferenceManager.getDefaultSharedPreferences(_mActivity).edit()
                            .putString("REM_PASS",new String(pass)).apply();
                }
                // With a source, control ends in getUserInfo, which pops this fragment. Without a
                // source, the user-info fragment is started on top.
                if (!TextUtils.isEmpty(source)) {
                    getUserInfo();
                } else {
                    start(ElnolixUserInfoFragment.newInstance());
                }

            }

            @Override
            public void onGetError(Exception exp) {
                layout_login.setVisibility(View.VISIBLE);
                App.getInstance().setLoginCloud(false);
                if (!TextUtils.isEmpty(source)) {
                    loadingDialog.dismiss();
                }
                Snackbar.make(layout_login, R.string.DM_MDNS_Network_Error, Snackbar.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Must run after getAccessToken has stored the user service on App. Every outcome dismisses
     * the dialog, pops this fragment and posts a CloudLoginEvent with the source, and only
     * onGetSuccess posts true.
     */
    public void getUserInfo() {
        App.getInstance().getUserService().getUserInfo(new UserService.GetUserInfoListener() {
            @Override
            public void onGetFail(int errorCode, String errorMessage) {
                loadingDialog.dismiss();
                pop();
                BusProvider.getBus().post(new CloudLoginEvent(false, source));
            }

            @Override
            public void onGetSuccess(UserInfo userInfo) {
                loadingDialog.dismiss();
                pop();
                BusProvider.getBus().post(new CloudLoginEvent(true, source));
            }

            @Override
            public void onGetError(final Exception exp) {
                loadingDialog.dismiss();
                exp.printStackTrace();
                pop();
                BusProvider.getBus().post(new CloudLoginEvent(false, source));
            }
        });
    }

    /**
     * Runs a LoginTask for the given device with mUserService, so it relies on getAccessToken
     * having set that field. Both success and failure end in gotoMain, and a device that is not
     * ready opens a status-specific screen.
     */
    private void checkAndLoginServer(DMDevice dmDevice) {
        new LoginTask(_mActivity, mUserService, dmDevice)
                .execute(new LoginDeviceListener() {
                    @Override
                    public void onLoginDeviceSuccess(boolean ifNeedSaveToDeviceList) {
                        // The flag is inverted: when the device must be saved to the list,
                        // gotoMain receives false and so rewrites the remembered credentials
                        // before opening the main screen.
                        gotoMain(!ifNeedSaveToDeviceList);
                    }

                    @Override
                    public void onDeviceNotReady(DMDeviceStatusInfo dmDeviceStatusInfo) {
                        // Force update sends the whole status info; updating, initializing and
                        // syncing states go to the progress screen with only the numeric status
                        // value. Damaged database, no disk or RAID error go to the failure screen,
                        // and the three disk-action states send the full status info.
                        DeviceStatus status = dmDeviceStatusInfo.getStatus();
                        Intent intent = null;
                        if (status == DeviceStatus.DEVICE_FW_NEED_FORCE_UPDATE) {
                            //强制升级
                            intent = new Intent(_mActivity, ForceUpgradeActivity.class);
                            intent.putExtra("DeviceStatusInfo", dmDeviceStatusInfo);
                        } else if (status == DeviceStatus.DEVICE_DB_IS_UPDATING
                                || status == DeviceStatus.DEVICE_FW_IS_UPDATING
                                || status == DeviceStatus.DEVICE_DISK_INITING
                                || status == DeviceStatus.DEVICE_DISK_DATA_SYNCING) {
                            //数据库升级中、固件升级中、磁盘初始化中、磁盘数据迁移中
                            intent = new Intent(_mActivity, InitProgressActivity.class);
                            intent.putExtra("DeviceStatus", status.getValue());
                        } else if (status == DeviceStatus.DEVICE_DB_IS_DAMAGE
                                || status == DeviceStatus.DEVICE_DISK_IS_NULL
                                || status == DeviceStatus.DEVICE_DISK_RAID_ERROR) {
                            //数据库损坏、无磁盘、磁盘RAID错误
                            intent = new Intent(_mActivity, DevicePrepareFailActivity.class);
                            intent.putExtra("DeviceStatus", status.getValue());
                        } else if (status == DeviceStatus.DEVICE_DISK_NEED_DATA_SYNC) {
                            //磁盘需要数据迁移
                            intent = new Intent(_mActivity, DiskChangeSelectActivity.class);
                            intent.putExtra("DeviceStatusInfo", dmDeviceStatusInfo);
                        } else if (status == DeviceStatus.DEVICE_DISK_CAN_EXTEND) {
                            //磁盘可以扩容
                            intent = new Intent(_mActivity, DiskExtendInfoActivity.class);
                            intent.putExtra("DeviceStatusInfo", dmDeviceStatusInfo);
                        } else if (status == DeviceStatus.DEVICE_DISK_NEED_INIT) {
                            //磁盘需要初始化
                            intent = new Intent(_mActivity, DiskInitInfoActivity.class);
                            intent.putExtra("DeviceStatusInfo", dmDeviceStatusInfo);
                        }
                        // A status matched by none of the branches leaves intent null, so nothing
                        // is started and the user stays on this screen.
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onLoginDeviceFailed(int errorCode) {
                        // A failed device login still opens the main screen, and it saves the
                        // credentials because false is passed.
                        gotoMain(false);
                    }

                    @Override
                    public void onLoginProgressChange(int progress) {

                    }
                });
    }


    /**
     * Validates against the same fixed area code 86 that userLogin sends, so format and request
     * always agree.
     */
    private boolean checkPhoneNumber() {
        String areaCode = "86";
        boolean isValid = AndroidConfig.isPhoneNumberValid(et_phoneNumber.getText().toString(), areaCode);
        return isValid;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Shared by both fields; the editable argument is ignored and both fields are read directly.
     * For example, a typed phone with an empty password keeps the button disabled until a password
     * character is entered.
     */
    @Override
    public void afterTextChanged(Editable editable) {

        if (et_phoneNumber.getText() != null && et_phoneNumber.getText().length() > 0
                && et_password.getText() != null && et_password.getText().length() > 0) {
            btn_login.setEnabled(true);
        } else {
            btn_login.setEnabled(false);
        }

    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Apart from reading an AreasBean for request 1001 with RESULT_OK, every result resets the
        // status bar to translucent and stops the player if it is playing.
        super.onFragmentResult(requestCode, resultCode, data);
        XLog.p("resultCode:" + resultCode);
        AreasBean areasBean = null;
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            areasBean = (AreasBean) data.getSerializable("AreasBean");
        }

        StatusBarUtil.translucentBar(_mActivity, true);
        if (AodPlayer.getInstance().getIsPlaying()) {
            AodPlayer.getInstance().stop();
        }
    }

    /**
     * When the device is not remembered, the device connection listener is cleared and the three
     * credentials are stored exactly as in getAccessToken. MainActivity is started in either case.
     */
    private void gotoMain(boolean isRememberDevice) {
        if (!isRememberDevice) {
            App.getInstance().getDeviceConnect().setDeviceConnectListener(null);
            if (et_phoneNumber.getText() != null && et_phoneNumber.getText().length() > 0
                    && et_password.getText() != null && et_password.getText().length() > 0) {
                byte[] areaCode = Codec.BASE64.encode("+86".getBytes());
                byte[] phoneNumber = Codec.BASE64.encode(et_phoneNumber.getText().toString().getBytes());
                byte[] pass=Codec.BASE64.encode(et_password.getText().toString().getBytes());
                PreferenceManager.getDefaultSharedPreferences(_mActivity).edit()
                        .putString("REM_AREA", new String(areaCode)).apply();
                PreferenceManager.getDefaultSharedPreferences(_mActivity).edit()
                        .putString("REM_PHONE", new String(phoneNumber).replaceAll(
                                System.getProperty("line.separator"), "")).apply();
                //密码
                PreferenceManager.getDefaultSharedPreferences(_mActivity).edit()
                        .putString("REM_PASS",new String(pass)).apply();
            }
        }
        Intent intent = new Intent(_mActivity, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Same credential handling as gotoMain, including clearing the device connection listener, but
     * it then opens the local-login fragment instead of the main screen.
     */
    private void startLocalLogin(boolean isRememberDevice) {
        if (!isRememberDevice) {
            App.getInstance().getDeviceConnect().setDeviceConnectListener(null);
            if (et_phoneNumber.getText() != null && et_phoneNumber.getText().length() > 0
                    && et_password.getText() != null && et_password.getText().length() > 0) {
                byte[] areaCode = Codec.BASE64.encode("+86".getBytes());
                byte[] phoneNumber = Codec.BASE64.encode(et_phoneNumber.getText().toString().getBytes());
                byte[] pass=Codec.BASE64.encode(et_password.getText().toString().getBytes());
                PreferenceManager.getDefaultSharedPreferences(_mActivity).edit()
                        .putString("REM_AREA", new String(areaCode)).apply();
                PreferenceManager.getDefaultSharedPreferences(_mActivity).edit()
                        .putString("REM_PHONE", new String(phoneNumber).replaceAll(
                                System.getProperty("line.separator"), "")).apply();
                //密码
                PreferenceManager.getDefaultSharedPreferences(_mActivity).edit()
                        .putString("REM_PASS",new String(pass)).apply();
            }
        }
        start(LocalLoginFragment.newInstance(LocalLoginFragment.TAG_LOCAL_LOGIN));
    }

    /**
     * Stores the credentials when isLogin is false, but unlike gotoMain it leaves the device
     * connection listener untouched before opening device search.
     */
    private void gotoDeviceSearch(boolean isLogin) {
        if (!isLogin) {
            if (et_phoneNumber.getText() != null && et_phoneNumber.getText().length() > 0
                    && et_password.getText() != null && et_password.getText().length() > 0) {
                byte[] areaCode = Codec.BASE64.encode("+86".getBytes());
                byte[] phoneNumber = Codec.BASE64.encode(et_phoneNumber.getText().toString().getBytes());
                byte[] pass=Codec.BASE64.encode(et_password.getText().toString().getBytes());
                PreferenceManager.getDefaultSharedPreferences(_mActivity).edit()
                        .putString("REM_AREA", new String(areaCode)).apply();
                PreferenceManager.getDefaultSharedPreferences(_mActivity).edit()
                        .putString("REM_PHONE", new String(phoneNumber).replaceAll(
                                System.getProperty("line.separator"), "")).apply();
                //密码
                PreferenceManager.getDefaultSharedPreferences(_mActivity).edit()
                        .putString("REM_PASS",new String(pass)).apply();
            }
        }
        start(DeviceSearchFragment.newInstance(1, null));
    }

    /**
     * Public way to show the form again, for example after a login attempt hid it.
     */
    public void resetUI() {

        layout_login.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {

        // Sets the status bar to opaque black before the view is torn down, which reverses the
        // translucent bar set in onFragmentResult.
        StatusBarUtil.translucentBar(_mActivity, Color.parseColor("#000000"), false);
        super.onDestroyView();
    }

}
