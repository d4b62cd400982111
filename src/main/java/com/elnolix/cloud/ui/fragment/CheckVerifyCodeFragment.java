/*
 * Sends a verification code by phone or by email for account registration or password reset, and
 * runs a 60-second resend countdown on btn_verify. It checks the typed code before moving on to
 * SetPassWordFragment. One of two factories fixes the channel in the arguments; initData reads
 * them back, picks the title from the From value, sends the first code and starts the countdown.
 * Every send and check call maps From to a numeric code type and reports failures with a toast.
 */
package com.elnolix.cloud.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.service.AccountService;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

import longsys.commonlibrary.util.CommonUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.log.XLog;

public class CheckVerifyCodeFragment extends SupportFragment {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.btn_verify)
    Button btn_verify;
    @BindView(R.id.btn_next)
    Button btn_next;
    @BindView(R.id.et_verifycode)
    EditText et_verify;
    @BindView(R.id.tv_message)
    TextView tv_message;
    @BindView(R.id.register_title)
    TextView register_title;

    /**
     * Either "regist" or "reset" in the shown branches. It must be non-null, because initData and
     * every send or check call invoke equals on it.
     */
    private String mFrom;
    private int mRegistType; //0：手机注册，1：邮箱注册
    private String area;
    private String phone;
    private String email;
    private String verifyCodeImage;
    /**
     * Trimmed text of et_verify, captured at check time and passed to SetPassWordFragment on
     * success.
     */
    private String verifyCode;

    /**
     * Seconds shown on btn_verify. onTick decrements before displaying, so the first tick shows
     * 59(s); onFinish and onDestroyView set it back to 60.
     */
    private int time = 60;

    /**
     * Running countdown; each startTimeDown replaces it, and onDestroyView and resetTimeDown
     * cancel it.
     */
    private CountDownTimer mTimer;

    /**
     * Stores registType 0 with area and phone; email is absent and reads back as null.
     */
    public static CheckVerifyCodeFragment newInstance(String from, String area, String phone, String verifyCodeImage) {

        Bundle args = new Bundle();
        args.putInt("registType",0);
        args.putString("From",from);
        args.putString("area",area);
        args.putString("phone",phone);
        args.putString("verifyCodeImage",verifyCodeImage);
        CheckVerifyCodeFragment fragment = new CheckVerifyCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores registType 1 with email; area and phone are absent and read back as null.
     */
    public static CheckVerifyCodeFragment newInstance(String from, String email, String verifyCodeImage) {

        Bundle args = new Bundle();
        args.putInt("registType",1);
        args.putString("From",from);
        args.putString("email",email);
        args.putString("verifyCodeImage",verifyCodeImage);
        CheckVerifyCodeFragment fragment = new CheckVerifyCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_check_verifycode;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mRegistType = getArguments().getInt("registType");
        mFrom = getArguments().getString("From");
        area = getArguments().getString("area");
        phone = getArguments().getString("phone");
        email = getArguments().getString("email");
        verifyCodeImage = getArguments().getString("verifyCodeImage");

        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mActivity.onBackPressedSupport();
            }
        }).hideEditLayout();

        // A From value other than regist or reset keeps the layout's default title.
        if (mFrom.equals("regist") ){
            register_title.setText(R.string.DL_My_Register_Account_Create);
        }else if (mFrom.equals("reset")){
            register_title.setText(R.string.DL_Set_Button_Reset_Sharer_Password);
        }
        // The first code is requested as soon as the view is set up, and the countdown starts
        // whether or not that send later fails.
        if (mRegistType == 0) {
            tv_message.setText("我们已经发送了校验码到你的手机");
            sendVerifyCodeSMS();
        }else {
            tv_message.setText("我们已经发送了校验码到你的邮箱");
            sendVerifyCodeEmail();
        }
        //设置定时器
        startTimeDown();

        // Next stays disabled until the watcher sees at least six characters.
        btn_next.setEnabled(false);
        btn_next.setSelected(false);
        btn_next.setTextColor(getResources().getColor(R.color.black_7f));
        et_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: five typed characters keep Next disabled and grey, and the sixth
                // enables it and turns its text white. The count includes spaces, which the check
                // later trims.
                if (s.length() < 6) {
                    btn_next.setEnabled(false);
                    btn_next.setSelected(false);
                    btn_next.setTextColor(getResources().getColor(R.color.black_7f));
                } else {
                    btn_next.setEnabled(true);
                    btn_next.setSelected(true);
                    btn_next.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * setClickable(false) blocks resending while the countdown runs. CountDownTimer(60000, 1000)
     * ticks about once a second and then runs onFinish, which restores the button's label and
     * colour.
     */
    private void startTimeDown() {
        btn_verify.setClickable(false);
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                time--;
                btn_verify.setText(time + "(s)");
                btn_verify.setTextColor(Color.parseColor("#aaaaaa"));
            }

            @Override
            public void onFinish() {
                time = 60;
                btn_verify.setClickable(true);
                btn_verify.setText(R.string.DM_Login_Btn_Obtain_Validation_Code);
                btn_verify.setTextColor(Color.parseColor("#3a6899"));
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        if (mTimer != null) mTimer.cancel();
        time = 60;
        super.onDestroyView();
    }

    /**
     * Cancels the timer and calls onFinish directly so that resending is enabled at once. The
     * btn_verify check skips this when the bound button is no longer set, since onFinish writes to
     * it.
     */
    private void resetTimeDown() {
        if (mTimer != null && btn_verify != null) {
            mTimer.cancel();
            mTimer.onFinish();
        }
    }

    @OnClick({R.id.btn_verify, R.id.btn_next})
    public void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.btn_verify:
                if (mRegistType == 0) {
                    sendVerifyCodeSMS();
                } else {
                    sendVerifyCodeEmail();
                }
                startTimeDown();
                break;
            case R.id.btn_next:
                CommonUtil.hideKeyboard(et_verify);
                if (mRegistType == 0) {
                    checkVerifyCodeSMS();
                } else {
                    checkVerifyCodeEmail();
                }
                break;
        }
    }

    /**
     * Code type: regist gives 1, reset gives 2, and anything else stays 0. On success, area, phone
     * and the code go to SetPassWordFragment; otherwise a toast shows the SDK message or a generic
     * error, and the user stays here.
     */
    private void checkVerifyCodeSMS() {
        verifyCode = et_verify.getText().toString().trim();
        int verifyCodeType = 0;
        if (mFrom.equals("regist")) { //regist
            verifyCodeType = 1;
        } else if (mFrom.equals("reset")) { //reset
            verifyCodeType = 2;
        }
        DMCSDK.getInstance().getAccountService().checkVerifyCodeSMS(area, phone, verifyCode, verifyCodeType, new AccountService.CommonListener() {
            @Override
            public void onSuccess() {
                start(SetPassWordFragment.newInstance(mFrom, area, phone, verifyCode));
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                XLog.d("checkVerifyCodeSMS fail:" + errorMessage);
                Toast.makeText(_mActivity, "验证码校验失败：" + errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                XLog.d("checkVerifyCodeSMS exception:" + e.getMessage());
                Toast.makeText(_mActivity, "验证码校验错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Email counterpart of checkVerifyCodeSMS with the same code-type mapping; on success it
     * passes the email and the code to SetPassWordFragment.
     */
    private void checkVerifyCodeEmail() {
        verifyCode = et_verify.getText().toString().trim();
        int verifyCodeType = 0;
        if (mFrom.equals("regist")) { //regist
            verifyCodeType = 1;
        } else if (mFrom.equals("reset")) { //reset
            verifyCodeType = 2;
        }
        DMCSDK.getInstance().getAccountService().checkVerifyCodeEmail(email, verifyCode, verifyCodeType, new AccountService.CommonListener() {
            @Override
            public void onSuccess() {
                start(SetPassWordFragment.newInstance(mFrom, email, verifyCode));
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                XLog.d("checkVerifyCodeEmail fail:" + errorMessage);
                Toast.makeText(_mActivity, "验证码校验失败：" + errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {
                XLog.d("checkVerifyCodeEmail exception:" + e.getMessage());
                Toast.makeText(_mActivity, "验证码校验错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A failed send stops the countdown so the code can be requested again.
     */
    private void sendVerifyCodeSMS() {
        // Same type mapping as the checks; area, phone and verifyCodeImage come straight from the
        // arguments.
        int verifyCodeType = 0;
        if (mFrom.equals("regist")) { //regist
            verifyCodeType = 1;
        } else if (mFrom.equals("reset")) { //reset
            verifyCodeType = 2;
        }
        DMCSDK.getInstance().getAccountService().sendVerifyCodeSMS(area, phone, verifyCodeType, verifyCodeImage, new AccountService.CommonListener() {
            // Success does nothing, so the countdown keeps running.
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                XLog.d("sendVerifyCodeSMS fail:" + errorMessage);
                Toast.makeText(_mActivity, "验证码发送失败：" + errorMessage, Toast.LENGTH_SHORT).show();
                resetTimeDown();
            }

            @Override
            public void onError(Exception e) {
                XLog.d("sendVerifyCodeSMS exception:" + e.getMessage());
                Toast.makeText(_mActivity, "验证码发送错误", Toast.LENGTH_SHORT).show();
                resetTimeDown();
            }
        });
    }

    /**
     * Email counterpart of sendVerifyCodeSMS. The SDK call takes an extra fixed argument of 2
     * after verifyCodeImage, and its failure and exception paths also call resetTimeDown.
     */
    private void sendVerifyCodeEmail() {
        int verifyCodeType = 0;
        if (mFrom.equals("regist")) { //regist
            verifyCodeType = 1;
        } else if (mFrom.equals("reset")) { //reset
            verifyCodeType = 2;
        }
        DMCSDK.getInstance().getAccountService().sendVerifyCodeEmail(email, verifyCodeType, verifyCodeImage,
                2, new AccountService.CommonListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        XLog.d("sendVerifyCodeEmail fail:" + errorMessage);
                        Toast.makeText(_mActivity, "验证码发送失败：" + errorMessage, Toast.LENGTH_SHORT).show();
                        resetTimeDown();
                    }

                    @Override
                    public void onError(Exception e) {
                        XLog.d("sendVerifyCodeEmail exception:" + e.getMessage());
                        Toast.makeText(_mActivity, "验证码发送错误", Toast.LENGTH_SHORT).show();
                        resetTimeDown();
                    }
                });
    }
}
