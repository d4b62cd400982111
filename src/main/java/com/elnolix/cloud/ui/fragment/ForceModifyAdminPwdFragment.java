/*
 * Forces the user to set a new device admin password before reaching the main screen. The title
 * shows the remembered device name, and the confirm button stays disabled until both fields hold 8
 * to 32 characters. On confirm, the two entries must match and contain no characters in the
 * U+4E00–U+9FA5 range; the password is then sent to the connected device manager. Success opens
 * MainActivity and finishes this activity; failure only shows a toast. Back presses never leave
 * this screen except by exiting the app with two presses close together.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.exception.DeviceNotConnectedException;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.activity.MainActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.yokeyword.fragmentation.SupportFragment;

public class ForceModifyAdminPwdFragment extends SupportFragment {

    /**
     * Maximum gap in milliseconds between two back presses for the second one to exit the app.
     */
    private static final long WAIT_TIME = 2000L;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always falls outside the window.
     */
    private long TOUCH_TIME = 0;

    @BindView(R.id.guide_title) TextView guide_title;
    @BindView(R.id.et_password) EditText et_password;
    @BindView(R.id.iv_password_shown) ImageView iv_password_shown;
    @BindView(R.id.et_confirm_password) EditText et_confirm_password;
    @BindView(R.id.iv_confirm_shown) ImageView iv_confirm_shown;
    @BindView(R.id.btn_confirm) Button btn_confirm;

    public static ForceModifyAdminPwdFragment newInstance() {
        Bundle args = new Bundle();
        ForceModifyAdminPwdFragment forceModifyAdminPwdFragment = new ForceModifyAdminPwdFragment();
        forceModifyAdminPwdFragment.setArguments(args);
        return forceModifyAdminPwdFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_force_modify_admin_pwd;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_mActivity);
        String dev_name  = prefs.getString("REM_DEVICE", "");
        // The device name saved under REM_DEVICE is inserted into the title format string.
        guide_title.setText(String.format(getString(R.string.DM_Initialize_Tip_Set_Admin), dev_name));
        //设置初始不显示明文密码
        et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_confirm_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        //密码为空时屏蔽确认按钮
        btn_confirm.setEnabled(false);
        btn_confirm.setClickable(false);
    }

    @Override
    public Object newP() {
        return null;
    }

    /**
     * Example: a press at t=10000 stores TOUCH_TIME and shows the toast; a press at t=11500 gives
     * 1500 < 2000 and exits, while one at t=12500 only restarts the window. Returning true in both
     * cases keeps the default back behaviour from closing this screen.
     */
    @Override
    public boolean onBackPressedSupport() {
            if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
                App.getInstance().exitAppList();
            } else {
                TOUCH_TIME = System.currentTimeMillis();
                Toast.makeText(_mActivity, R.string.DM_MainAc_Toast_Key_Back_Quit, Toast.LENGTH_SHORT).show();
            }
        return true;
    }

    /**
     * Both blocks read the lengths of both fields, whichever field changed, so an edit in either
     * one re-checks the pair. Example: 8 characters and 7 characters leaves the button disabled.
     */
    @OnTextChanged({R.id.et_password, R.id.et_confirm_password})
    public void afterTextChanged(Editable s) {
        // Disables the button on empty input or when either field is under 8 or over 32 characters.
        if(TextUtils.isEmpty(s) || et_password.length() < 8 || et_confirm_password.length() < 8
                || et_password.length() > 32 || et_confirm_password.length() > 32) {
            btn_confirm.setEnabled(false);
            btn_confirm.setClickable(false);
        }
        // Enabling needs both fields non-empty and both lengths between 8 and 32 inclusive. It
        // does not check that the two entries match; the click handler does that.
        if (!TextUtils.isEmpty(et_password.getText()) && !TextUtils.isEmpty(et_confirm_password.getText())
                && et_password.length() >= 8 && et_confirm_password.length() >= 8
                && et_password.length() <= 32 && et_confirm_password.length() <= 32) {
            btn_confirm.setEnabled(true);
            btn_confirm.setClickable(true);
        }
    }

    @OnClick({R.id.iv_password_shown, R.id.iv_confirm_shown, R.id.btn_confirm})
    public void clickEvent(View v) {
        switch (v.getId()) {
            // The icon's selected state records which mode is active: selected means plain text is
            // shown, unselected means the text is masked.
            case R.id.iv_password_shown:
                if(iv_password_shown.isSelected()) {
                    iv_password_shown.setSelected(false);
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    iv_password_shown.setSelected(true);
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.iv_confirm_shown:
                if(iv_confirm_shown.isSelected()) {
                    iv_confirm_shown.setSelected(false);
                    et_confirm_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    iv_confirm_shown.setSelected(true);
                    et_confirm_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            // Checks run in order (mismatch, then Chinese characters, then length), and only the
            // first failing rule is reported.
            case R.id.btn_confirm:
                String pwd = et_password.getText().toString();
                String confirmPwd = et_confirm_password.getText().toString();
                if (!pwd.equals(confirmPwd)) {
                    Toast.makeText(_mActivity, R.string.DM_Login_Prompt_Password_Not_Match, Toast.LENGTH_SHORT).show();
                } else if (isContainChinese(pwd) || isContainChinese(confirmPwd)) {
                    Toast.makeText(_mActivity, R.string.DM_Login_Prompt_Password_Cn, Toast.LENGTH_SHORT).show();
                } else if (pwd.length() > 32 || confirmPwd.length() > 32 || pwd.length() < 8 || confirmPwd.length() < 8) {
                    Toast.makeText(_mActivity, R.string.DM_Login_Prompt_Password_Length_Error, Toast.LENGTH_SHORT).show();
                } else {
                    //上报服务器password
                    try {
                        String host = App.getInstance().getHost();
                        if (host.startsWith("127.0.0.1")) {
                            host = "127.0.0.1";
                        }
                        App.getInstance().getDeviceConnect().getDeviceManager()
                                .setDeviceManagerPassword(host, pwd, new IDeviceManager.DeviceManagerPasswordSetListener() {
                                    @Override
                                    public void onSetSuccess() {
                                        Toast.makeText(_mActivity, R.string.DM_Admin_Toast_Limit_Succ, Toast.LENGTH_SHORT).show();
                                        // gotoMain finishes the activity before the keyboard is
                                        // hidden, so getCurrentFocus may return null there; any
                                        // exception from that step is caught and ignored, and the
                                        // success path still completes.
                                        gotoMain();
                                        try{
                                            InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(_mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                        }catch (Exception e){

                                        }
                                    }

                                    @Override
                                    public void onSetFailed(int errCode) {
                                        Toast.makeText(_mActivity, R.string.DM_Admin_Toast_Limit_Fail, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } catch (DeviceNotConnectedException e) {
                        e.printStackTrace();
                        Toast.makeText(_mActivity, R.string.DM_Admin_Toast_Limit_Fail, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Passes OFFLINE=false to MainActivity and finishes the current activity, so back from the
     * main screen cannot return here.
     */
    private void gotoMain() {
        Intent intent = new Intent(_mActivity, MainActivity.class);
        intent.putExtra("OFFLINE", false);
        _mActivity.startActivity(intent);
        _mActivity.finish();
    }

    /**
     * find succeeds on the first ideograph anywhere in the string, so "abc中def" returns true, and
     * a string with none of these characters returns false.
     */
    private boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

}
