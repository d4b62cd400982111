/*
 * Screen that resets the hide-space password using a verification code. initData sets up the title
 * bar and shows the remembered phone number from preferences in the guide text. It also masks both
 * password fields and disables confirm. afterTextChanged enables confirm only when both passwords
 * are 6 to 32 characters long. clickEvent toggles password visibility, starts a 60-second resend
 * countdown while requesting a code, or checks the input before calling resetPassword. TimeCount
 * drives btn_verify's label and enabled state.
 */
package com.elnolix.cloud.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zenribex.dmcsdk.api.IHideSpace;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.BaseTitleBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.kit.Codec;

/**
 * 重置保密空间密码时的页面
 */

public class FindPwdActivity extends BaseSupportActivity {
    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;
    @BindView(R.id.guide_title)
    TextView guide_title;
    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.et_confirm_password)
    EditText et_confirm_password;
    @BindView(R.id.et_verify_code)
    EditText et_verify_code;
    @BindView(R.id.iv_password_shown)
    ImageView iv_password_shown;
    @BindView(R.id.iv_confirm_shown)
    ImageView iv_confirm_shown;
    @BindView(R.id.btn_confirm)
    Button btn_confirm;
    @BindView(R.id.btn_verify)
    Button btn_verify;

    /**
     * Created in initData and started on each verify tap. It is cancelled when the reset succeeds
     * or sending the code fails.
     */
    private TimeCount time;

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_pwd;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleBar.setBaseTitle(R.string.DM_Login_Title_Set_Password)
                .setUploadLayoutVisible(View.GONE)
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .hideTaskLayout()    //隐藏任务图标
                .hideEditLayout();  //隐藏编辑模式不需要展示的内容
        // The phone number is stored base64-encoded under REM_PHONE; when it is absent,
        // guide_title keeps its layout text.
        String phoneNumberBase64 = PreferenceManager.getDefaultSharedPreferences(this).getString("REM_PHONE", null);
        String phoneNumber = null;
        if (phoneNumberBase64 != null) {
            // The decoded bytes become a String using the platform default charset.
            phoneNumber = new String(Codec.BASE64.decode(phoneNumberBase64));
            guide_title.setText(String.format(getString(R.string.DM_Private_Tip_Count), phoneNumber));
        }

        et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_confirm_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Confirm stays disabled until afterTextChanged sees valid lengths in both fields.
        btn_confirm.setEnabled(false);
        btn_confirm.setClickable(false);
        // 60000 ms total with a tick every 1000 ms, so the verify button shows the remaining
        // seconds for about a minute.
        time = new TimeCount(60000, 1000);
    }

    /**
     * One handler serves both fields; s is the text of whichever field changed.
     */
    @OnTextChanged(value = {R.id.et_confirm_password, R.id.et_password}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        // Example: a password of 8 characters with a confirm of 5 falls to the last branch and
        // stays disabled. Both between 6 and 32 enables the button. Emptying either field, or
        // exceeding 32 in either, disables it.
        if (TextUtils.isEmpty(s) || et_password.length() > 32
                || et_confirm_password.length() > 32) {
            btn_confirm.setEnabled(false);
            btn_confirm.setClickable(false);

        } else if (!TextUtils.isEmpty(et_password.getText())
                && !TextUtils.isEmpty(et_confirm_password.getText())
                && et_password.length() >= 6
                && et_confirm_password.length() >= 6) {
            btn_confirm.setEnabled(true);
            btn_confirm.setClickable(true);
        } else {
            btn_confirm.setEnabled(false);
            btn_confirm.setClickable(false);
        }
    }

    @OnClick({R.id.btn_confirm, R.id.btn_verify, R.id.iv_password_shown, R.id.iv_confirm_shown})
    public void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_password_shown:
                // The icon's selected state records whether the text is shown. Selected means
                // plain text through HideReturnsTransformationMethod.
                if (iv_password_shown.isSelected()) {
                    iv_password_shown.setSelected(false);
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    iv_password_shown.setSelected(true);
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.iv_confirm_shown:
                if (iv_confirm_shown.isSelected()) {
                    iv_confirm_shown.setSelected(false);
                    et_confirm_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    iv_confirm_shown.setSelected(true);
                    et_confirm_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.btn_verify:
                // The countdown starts before the request, so the button is locked at once. If
                // sending fails, getVerifyCode cancels the countdown and unlocks the button.
                time.start();
                getVerifyCode();
                break;
            case R.id.btn_confirm:
                String verifyCode = et_verify_code.getText().toString().trim();
                String password = et_password.getText().toString().trim();
                String confirmPassword = et_confirm_password.getText().toString().trim();
                // The checks run in order: code present, passwords equal, no Chinese characters.
                // The first one that fails shows a toast and stops before any request.
                if (verifyCode.length() == 0) {
                    Toast.makeText(this, R.string.DM_Login_Remind_Enter_Validation_Code, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!password.equals(confirmPassword)) {
                    Toast.makeText(this, R.string.DM_Login_Prompt_Password_Not_Match, Toast.LENGTH_SHORT).show();
                    return;
                } else if (isContainChinese(password) || isContainChinese(confirmPassword)) {
                    Toast.makeText(this, R.string.DM_Login_Prompt_Password_Cn, Toast.LENGTH_SHORT).show();
                    return;
                }
                resetPassword(verifyCode, password);
                break;
        }
    }

    /**
     * On success the countdown stops and the screen closes. On failure only a toast is shown and
     * the fields are kept, so the user can retry.
     */
    private void resetPassword(String verifyCode, String password) {
        App.getInstance().getDeviceUser().getStorageService().getHideSpace().resetPassword(verifyCode, password, new IHideSpace.HideSpaceSetListener() {
            @Override
            public void onSetSuccess() {
                time.cancel();
                Toast.makeText(FindPwdActivity.this, R.string.DM_SetUI_Success_Operation, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onSetFailed(int errorCode) {
                Toast.makeText(FindPwdActivity.this, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                Logger.d("获取验证码失败：" + errorCode);
            }
        });
    }

    private void getVerifyCode() {
        // When sending fails, the countdown is cancelled and the original label and enabled state
        // are restored, so the user can ask again right away.
        App.getInstance().getDeviceUser().getStorageService().getHideSpace().sendVerifyCode(new IHideSpace.HideSpaceSetListener() {
            @Override
            public void onSetSuccess() {
                Toast.makeText(FindPwdActivity.this, R.string.DM_About_Remind_Send_Done, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSetFailed(int errorCode) {
                Toast.makeText(FindPwdActivity.this, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
                Logger.d("获取验证码失败：" + errorCode);
                time.cancel();
                btn_verify.setText(R.string.DM_Login_Btn_Obtain_Validation_Code);
                btn_verify.setEnabled(true);
            }
        });
    }

    /**
     * Returns true if any character of str lies in U+4E00 to U+9FA5, the CJK Unified Ideographs
     * block; find() stops at the first match.
     */
    private boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * This is an inner class, not a static one, so it can reach btn_verify and getString on the
     * enclosing activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btn_verify.setText(R.string.DM_Login_Btn_Obtain_Validation_Code);
            btn_verify.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Disabling the button on every tick keeps it locked for the whole countdown; only
            // onFinish or a send failure re-enables it.
            btn_verify.setEnabled(false);
            String text = String.format(getString(R.string.DM_Login_Btn_Reobtain_Validation_Code), millisUntilFinished / 1000 + "");
            btn_verify.setText(text);
        }
    }
}
