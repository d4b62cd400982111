/*
 * Collects a phone number or email address for either account registration or password reset,
 * chosen by the "From" argument. It then walks through a local format check, a network
 * reachability check, an image captcha dialog and a server check of whether the account exists.
 * The flow ends by opening CheckVerifyCodeFragment. mRegistType (0 phone, 1 email) is shared state
 * that picks the visible input, the input that afterTextChanged watches and the service call in
 * checkIfRegist. code, phone, email and verifyCodeImage are filled in during checking and the
 * dialog, and are read later when starting the next fragment.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.service.AccountService;
import com.elnolix.cloud.R;
import com.elnolix.cloud.model.AreasBean;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.ui.widget.dialog.VerifyCodeImageDialog;
import com.elnolix.cloud.util.AndroidConfig;

import longsys.commonlibrary.listener.NetReachableListener;
import longsys.commonlibrary.util.CommonUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.log.XLog;

/**
 * 注册界面
 */
public class RegisterFragment extends SupportFragment implements TextWatcher {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.register_title)
    TextView register_title;
    @BindView(R.id.layout_phoneArea)
    RelativeLayout phoneArea;
    @BindView(R.id.layout_emailAdr)
    RelativeLayout emailAdr;
    @BindView(R.id.layout_phoneNumber)
    RelativeLayout phoneNumber;
    @BindView(R.id.tx_countryCode)
    TextView tx_countryCode;
    @BindView(R.id.tv_switch_register)
    TextView tv_switch_register;
    @BindView(R.id.et_phoneNmuber)
    EditText et_phoneNumber;
    @BindView(R.id.et_emailAdr)
    EditText et_emailAdr;
    @BindView(R.id.btn_register)
    Button btn_register;


    /**
     * code and phone are set by checkPhoneNumber, email by checkeMailAdr and verifyCodeImage by
     * the dialog's confirm button; checkIfRegist's callbacks read them afterwards, so they hold
     * whatever the last check stored.
     */
    String code;
    String phone;
    String email;
    String verifyCodeImage;

    //标识是注册还是重置密码
    private String mFrom;

    private int mRegistType = 0;//默认手机注册 ,1是邮箱

    /**
     * from is expected to be "regist" or "reset"; checkIfRegist treats any value other than
     * "regist" as the reset flow.
     */
    public static RegisterFragment newInstance(String from) {
        Bundle args = new Bundle();
        args.putString("From", from);
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        }).hideEditLayout();

        // Must be non-null, since equals is called on it here and in later handlers.
        mFrom = getArguments().getString("From");

        //更改控件的文字提示信息
        if (mFrom.equals("regist")) {
            register_title.setText(R.string.DL_My_Register_Account_Create);
            tv_switch_register.setText(R.string.DL_My_Register_Switch_Email);
            btn_register.setText(R.string.DM_Login_Btn_Confirm_Register);
        } else if (mFrom.equals("reset")) {
            register_title.setText(R.string.DL_Set_Button_Reset_Sharer_Password);
            tv_switch_register.setText(R.string.DL_Reset_Cloud_Via_Email);
            btn_register.setText(R.string.DL_Set_Button_Next);
        }

        // Both fields share one watcher; afterTextChanged decides by mRegistType which field's
        // text matters.
        et_phoneNumber.addTextChangedListener(this);
        et_emailAdr.addTextChangedListener(this);
    }

    @OnClick({R.id.tx_countryCode, R.id.tv_switch_register, R.id.btn_register})
    public void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.tx_countryCode://进入地区选择界面
                // The request code 1001 must match the check in onFragmentResult for the chosen
                // area to be applied.
                startForResult(PhoneAreaFragment.newInstance(), 1001);
                break;
            case R.id.tv_switch_register://注册类型切换，手机注册和邮箱注册的切换
                // INVISIBLE rather than GONE keeps the hidden fields' space in the layout, so the
                // screen does not shift when switching.
                if (mRegistType == 0) {
                    phoneArea.setVisibility(View.INVISIBLE);
                    phoneNumber.setVisibility(View.INVISIBLE);
                    emailAdr.setVisibility(View.VISIBLE);
                    mRegistType = 1;

                    if (mFrom.equals("regist")) {
                        tv_switch_register.setText(R.string.DL_My_Register_Switch_Phone);
                    } else if (mFrom.equals("reset")) {
                        tv_switch_register.setText(R.string.DL_Reset_Cloud_Via_Phone_Number);
                    }

                    // The watcher only fires on edits, so the button state is recomputed here for
                    // the field that just became visible.
                    if (et_emailAdr.getText().length() > 0) {
                        btn_register.setEnabled(true);
                    } else {
                        btn_register.setEnabled(false);

                    }
                } else {
                    phoneArea.setVisibility(View.VISIBLE);
                    phoneNumber.setVisibility(View.VISIBLE);
                    emailAdr.setVisibility(View.INVISIBLE);
                    mRegistType = 0;
                    if (mFrom.equals("regist")) {
                        tv_switch_register.setText(R.string.DL_My_Register_Switch_Email);
                    } else if (mFrom.equals("reset")) {
                        tv_switch_register.setText(R.string.DL_Reset_Cloud_Via_Email);
                    }

                    // Switching back to phone enables the button when any characters are
                    // entered.
                    if (et_phoneNumber.getText().length() > 0) {
                        btn_register.setEnabled(true);
                    } else {
                        btn_register.setEnabled(false);
                    }
                }
                break;
            case R.id.btn_register://手机注册，邮箱注册
                checkRegister();
                break;
        }
    }

    private boolean checkPhoneNumber() {
        //获取国家区号
        String areaCode = tx_countryCode.getText().toString().trim();
        // indexOf returns -1 when there is no "+", so substring(0) keeps the whole text. For
        // example " +86" trims to "+86", the index is 0 and code becomes "86".
        int indexStart = areaCode.indexOf("+");
        code = areaCode.substring(indexStart + 1);
        phone = et_phoneNumber.getText().toString();
        // Only the format is checked here; whether the number is already registered is asked later
        // in checkIfRegist.
        return AndroidConfig.isPhoneNumberValid(phone, code);
    }

    private boolean checkeMailAdr() {
        email = et_emailAdr.getText().toString().trim();
        return email.matches("^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$");
    }

    /**
     * 检查注册信息，输入有效的号码和密码
     */
    private void checkRegister() {
        // The keyboard is hidden before any Snackbar appears so it is not covered.
        CommonUtil.hideKeyboard(et_phoneNumber);
        if (mRegistType == 0) {
            if (!checkPhoneNumber()) {
                // A failed check returns before the network check, so no captcha dialog opens for
                // a badly formatted input.
                Snackbar.make(phoneArea, R.string.DM_Login_Prompt_Phone_Format_Error, Snackbar.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (!checkeMailAdr()) {
                Snackbar.make(phoneArea, "邮箱格式错误", Snackbar.LENGTH_SHORT).show();
                return;
            }
        }

        //检查网络的状态
        CommonUtil.checkNetReachable(new NetReachableListener() {
            @Override
            public void onGetNetReachable(boolean isNetReachable) {
                if (isNetReachable) {
                    //开始注册
                    doRegist();
                } else {
                    Snackbar.make(phoneArea, R.string.DM_Tips_Nonetwork, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 开始注册流程：
     * 弹出验证码对话框，开启验证码校验
     * 校验通过后开始注册查询
     */
    private void doRegist() {
        /*弹出验证码界面*/
        final VerifyCodeImageDialog verifyDialog = new VerifyCodeImageDialog(_mActivity, 1);
        verifyDialog.setTitleContent(getString(R.string.DL_My_Verification_Code_Txt));

        // The dialog is dismissed explicitly only in onSuccess, so a wrong code leaves it open for
        // another attempt.
        verifyDialog.setClickButtonDismiss(false);
        verifyDialog.getEditTextView().setFocusable(true);
        verifyDialog.getEditTextView().setFocusableInTouchMode(true);
        verifyDialog.getEditTextView().requestFocus();


        // An image is loaded once when the dialog is built; tapping the image fetches a new one.
        getVerifyCodeImage(verifyDialog.getVerifyCodeView());
        verifyDialog.getVerifyCodeView().setOnClickListener(v -> {
            getVerifyCodeImage(verifyDialog.getVerifyCodeView());
        });

        verifyDialog.setLeftBtn(_mActivity.getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The trimmed text is kept in verifyCodeImage because it is passed on to
                // CheckVerifyCodeFragment after the account check.
                verifyCodeImage = verifyDialog.getEditContent().trim();
                //检查图片软验证码是否正确
                DMCSDK.getInstance().getAccountService().checkVerifyCodeImage(verifyCodeImage, 1, new AccountService.CommonListener() {
                    @Override
                    public void onSuccess() {
                        verifyDialog.dismiss();
                        XLog.d("图片验证码校验成功");
                        checkIfRegist();

                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        XLog.d("图片验证码校验失败：code:" + errCode + "," + msg);
                        // On a wrong code a fresh image is fetched and the input is cleared, so
                        // the user answers the new image.
                        getVerifyCodeImage(verifyDialog.getVerifyCodeView());
                        Toast.makeText(_mActivity, R.string.DL_My_Verification_Code_Wrong, Toast.LENGTH_SHORT).show();
                        verifyDialog.getEditTextView().setText("");

                    }

                    @Override
                    public void onError(Exception e) {
                        // Only logged; the dialog stays open with its current image.
                        XLog.d("图片验证码校验错误：" + e.getMessage());
                    }
                });
            }
        });
        verifyDialog.show();
        // Focus is requested again after show() so the edit field has focus once the dialog is on
        // screen.
        verifyDialog.getEditTextView().setFocusable(true);
        verifyDialog.getEditTextView().setFocusableInTouchMode(true);
        verifyDialog.getEditTextView().requestFocus();
    }

    /**
     * @description 获取验证码图片
     * @params [imageView] 加载显示图的view
     */
    private void getVerifyCodeImage(ImageView imageView) {
        DMCSDK.getInstance().getAccountService().verifyCodeImage(1, new AccountService.GetVerifyCodeImageListener() {
            @Override
            public void onGetSuccess(byte[] verifyCodeImage) {
                // Loads the raw image bytes with no disk cache, so each captcha image is not
                // written to disk; the memory cache stays enabled.
                Glide.with(_mActivity)
                        .load(verifyCodeImage)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(false)
                        .crossFade()
                        .into(imageView);
            }

            @Override
            public void onGetFail(int code, String msg) {
                System.out.println("verifyCodeImage onGetFail:" + msg);
            }

            @Override
            public void onGetError(Exception e) {
                System.out.println("verifyCodeImage onGetError");
            }
        });
    }

    /**
     * 检查手机号或邮箱是否已注册
     * 注册流程：未注册则进入验证码校验页，已注册则提示
     * 重置密码流程：已注册则进入验证码校验页，未注册则提示
     */
    private void checkIfRegist() {
        if (mRegistType == 0) {
            //手机注册
            DMCSDK.getInstance().getAccountService().registeredByPhone(code, phone, new AccountService.RegisteredListener() {
                @Override
                public void onSuccess(boolean isRegisted) {

                    if (mFrom.equals("regist")) {
                        //注册流程
                        if (!isRegisted) {
                            //还没有注册过,开始注册
                            start(CheckVerifyCodeFragment.newInstance(mFrom, code, phone, verifyCodeImage));
                        } else {
                            //已经注册过，提示
                            Toast.makeText(_mActivity, R.string.DL_Cloud_Phone_Registered, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //重置密码流程
                        if (isRegisted) {
                            //已经注册过了，就直接去校验验证码
                            start(CheckVerifyCodeFragment.newInstance(mFrom, code, phone, verifyCodeImage));
                        } else {
                            //还没注册过，就提示
                            Toast.makeText(_mActivity, R.string.DL_Cloud_Phone_Not_Register, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                // onFail only logs, so nothing is shown to the user; onError shows the no-network
                // toast.
                @Override
                public void onFail(int errCode, String msg) {
                    XLog.d("检查手机是否注册失败:" + errCode + "," + msg);
                }

                @Override
                public void onError(Exception e) {
                    XLog.d("检查手机是否注册错误：" + e.getMessage());
                    Toast.makeText(_mActivity, R.string.DM_Tips_Nonetwork, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            //邮箱注册
            DMCSDK.getInstance().getAccountService().registeredByEmail(email, new AccountService.RegisteredListener() {
                @Override
                public void onSuccess(boolean isRegisted) {
                    if (mFrom.equals("regist")) {
                        //注册流程
                        if (!isRegisted) {
                            //还没有注册过,开始注册
                            start(CheckVerifyCodeFragment.newInstance(mFrom, email, verifyCodeImage));
                        } else {
                            //已经注册过，提示
                            Toast.makeText(_mActivity, R.string.DL_Cloud_Email_Registeredd, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //重置密码流程
                        if (isRegisted) {
                            //已经注册过了，就直接去校验验证码
                            start(CheckVerifyCodeFragment.newInstance(mFrom, email, verifyCodeImage));
                        } else {
                            //还没注册过，就提示
                            Toast.makeText(_mActivity, R.string.DL_Cloud_Email_Not_Register, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFail(int errCode, String msg) {
                    XLog.d("检查邮箱是否注册失败:" + errCode + "," + msg);
                }

                @Override
                public void onError(Exception e) {
                    XLog.d("检查邮箱是否注册错误：" + e.getMessage());
                    Toast.makeText(_mActivity, R.string.DM_Tips_Nonetwork, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Ignores results from other requests or cancelled selections; data is only read when the
        // area screen returned RESULT_OK.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            AreasBean areasBean = (AreasBean) data.getSerializable("AreasBean");
            if (areasBean != null) {
                // The leading " +" is what checkPhoneNumber trims and strips to get the bare code.
                tx_countryCode.setText(" +" + areasBean.getArea());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only checks that the current field is non-empty; the real format check waits until the
        // button is clicked.
        if (mRegistType == 0) {
            //手机
            if (et_phoneNumber.getText().length() > 0) {
                btn_register.setEnabled(true);
            } else {
                btn_register.setEnabled(false);

            }
        } else {
            //邮箱
            if (et_emailAdr.getText().length() > 0) {
                btn_register.setEnabled(true);
            } else {
                btn_register.setEnabled(false);

            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    public Object newP() {
        return null;
    }
}
