/*
 * Starts a password reset by collecting a phone number and its calling code, checking them, and
 * asking the server whether the number is registered before moving on to SMS verification. Tapping
 * the area row opens PhoneAreaFragment for a result under request code 1001. onFragmentResult
 * stores the chosen AreasBean, which checkPhoneNumber and checkIfRegist both read, using "86"
 * while none is set. The next-step button runs checkPhoneNumber and then checkIfRegist, whose
 * success path starts SmsCodeVertifyFragment in "RESET" mode. showImageVerifyCode builds a captcha
 * dialog: getVerifyCodeImage fills its image, and its confirm button checks the typed code with
 * the server before calling checkIfRegist.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.api.LoginApi;
import com.elnolix.cloud.model.AreasBean;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.ui.widget.dialog.VerifyCodeImageDialog;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.ToastUtil;

import me.yokeyword.fragmentation.SupportFragment;

public class FindPwdFragment extends SupportFragment {

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.layout_phoneArea)
    LinearLayout mLlPhoneArea;
    @BindView(R.id.tx_countryCode)
    TextView mTvAreaCode;
    @BindView(R.id.et_phoneNumber)
    EditText mEtPhoneNum;

    /**
     * Area picked in PhoneAreaFragment. It stays null until a result arrives, and null means code
     * 86 both when validating and when checking registration.
     */
    private AreasBean areasBean;

    /**
     * Passes an empty arguments Bundle; nothing in this fragment reads arguments.
     */
    public static FindPwdFragment newInstance() {
        Bundle args = new Bundle();
        FindPwdFragment fragment = new FindPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        titleBar.showBackLayout().setBackListener(v -> _mActivity.onBackPressedSupport());
    }

    /**
     * Raises the soft keyboard on the phone field each time the fragment becomes visible,
     * including on return from PhoneAreaFragment.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        showSoftInput(mEtPhoneNum);
    }


    /**
     * Both bound views route here; the switch tells them apart by view id.
     */
    @OnClick({R.id.btn_next_step, R.id.layout_phoneArea})
    void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.layout_phoneArea:
                // Request code 1001 must match the check in onFragmentResult, or the chosen area
                // is ignored.
                startForResult(PhoneAreaFragment.newInstance(), 1001);
                break;
            case R.id.btn_next_step:
                // Only a number that is valid for the current area code leads to the network
                // registration check. Otherwise a toast is shown and no request is sent.
                if (checkPhoneNumber()) {
                    checkIfRegist();
                } else {
                    ToastUtil.showErrorToast(_mActivity, "请输入正确的手机号");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A cancelled result or another request code leaves areasBean and the label unchanged.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // The key "AreasBean" must match the result bundle's key. If that entry is missing,
            // areasBean becomes null, so later checks fall back to 86 while the label keeps its
            // old text.
            areasBean = (AreasBean) data.getSerializable("AreasBean");
            if (areasBean != null) {
                // For example, name "China" with tel "86" shows as "China（+86）", with full-width
                // parentheses.
                mTvAreaCode.setText(areasBean.getName() + "（+" + areasBean.getTel() + "）");
            }
        }
    }


    /**
     * Validation goes to AndroidConfig.isPhoneNumberValid with the area's tel code, so the same
     * digits can pass for one area and fail for another.
     */
    private boolean checkPhoneNumber() {
        String phoneNum = mEtPhoneNum.getText().toString();
        if (areasBean == null) {
            return AndroidConfig.isPhoneNumberValid(phoneNum, "86");
        } else {
            return AndroidConfig.isPhoneNumberValid(phoneNum, areasBean.getTel());
        }

    }

    /**
     * Last captcha text the user confirmed. The dialog's confirm handler writes it and sends it to
     * checkVerifyCodeImage.
     */
    private String verifyCodeImage;

    /**
     * The first image is requested before the dialog is shown. Tapping the image requests a new
     * one into the same view.
     */
    private void showImageVerifyCode() {
        VerifyCodeImageDialog builder = new VerifyCodeImageDialog(_mActivity, 1);
        builder.setTitleContent(getString(R.string.DL_My_Verification_Code_Txt));
        //点击之后不关闭弹框
        builder.setClickButtonDismiss(false);
        // Focus is requested here and again after show() at the end of the method.
        builder.getEditTextView().setFocusable(true);
        builder.getEditTextView().setFocusableInTouchMode(true);
        builder.getEditTextView().requestFocus();
        //获取验证码图片
        getVerifyCodeImage(builder.getVerifyCodeView());
        builder.getVerifyCodeView().setOnClickListener(v ->
                // 点击切换验证码
                getVerifyCodeImage(builder.getVerifyCodeView()));
        // The confirm button sends the trimmed input with type 1, the same type passed to
        // verifyCodeImage.
        builder.setLeftBtn(_mActivity.getString(R.string.DL_Set_Button_Confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //验证码校验
                verifyCodeImage = builder.getEditContent().trim();
                HttpServiceApi.getInstance().getLoginModule().checkVerifyCodeImage(verifyCodeImage, 1, new LoginApi.CommonListener() {
                    @Override
                    public void onFail(int code, String msg) {
                        XLog.d("图片验证码校验失败 code：" + code + "," + msg);
                        // After a rejected code, a new image is loaded and the input is cleared,
                        // so the next attempt is made against a new captcha.
                        getVerifyCodeImage(builder.getVerifyCodeView());
                        ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, code));
                        builder.getEditTextView().setText("");
                    }

                    @Override
                    public void onSuccess() {
                        builder.dismiss();
                        XLog.d("图片验证码校验成功");
                        checkIfRegist();
                    }

                    @Override
                    public void onError(Exception e) {
                        XLog.d("图片验证码校验错误：" + e.getMessage());
                    }
                });
            }

        });
        builder.show();
        builder.getEditTextView().setFocusable(true);
        builder.getEditTextView().setFocusableInTouchMode(true);
        builder.getEditTextView().requestFocus();
    }

    /**
     * 获取验证码图片
     *
     * @param view 显示验证码的图片控件
     */
    private void getVerifyCodeImage(ImageView view) {
        HttpServiceApi.getInstance().getLoginModule().verifyCodeImage(1, new LoginApi.GetVerifyCodeImageListener() {
            @Override
            public void onGetFail(int code, String msg) {
                XLog.d("verifyCodeImage onGetFail:" + msg);
            }

            @Override
            public void onGetSuccess(byte[] content) {
                Glide.with(_mActivity)
                        .load(content)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)//不做磁盘缓存
                        .skipMemoryCache(false)//保留内存缓存
                        .crossFade()
                        .into(view);

            }

            @Override
            public void onGetError(Exception ex) {
                XLog.d("verifyCodeImage onGetError");
            }
        });
    }


    /**
     * The area code follows the same rule as checkPhoneNumber: 86 unless an area was chosen. The
     * number is read again from the field.
     */
    private void checkIfRegist() {
        String phoneNumber = mEtPhoneNum.getText().toString();

        String areaCode;
        if (areasBean == null) {
            areaCode = "86";
        } else {
            areaCode = areasBean.getTel();
        }
        // areaCode and phoneNumber are captured as locals and passed unchanged to
        // SmsCodeVertifyFragment, so edits made while the request runs do not reach the next
        // screen.
        HttpServiceApi.getInstance().getLoginModule().registeredByPhone(areaCode, phoneNumber, new LoginApi.RegisteredListener() {
            @Override
            public void onFail(int code, String msg) {
                // A server-side failure is only logged with no message to the user, unlike
                // onError, which shows a no-network toast.
                XLog.d("检查手机是否注册失败:" + code + "," + msg);
            }

            @Override
            public void onSuccess(boolean isRegist) {
                // A registered number moves on to SMS verification in "RESET" mode with an empty
                // last argument. An unregistered one stays here and gets a toast.
                if (isRegist) {
                    start(SmsCodeVertifyFragment.newInstance("RESET", areaCode, phoneNumber, ""));
                } else {
                    ToastUtil.showErrorToast(_mActivity, R.string.DL_Cloud_Phone_Not_Register);
                }
            }

            @Override
            public void onError(Exception ex) {
                XLog.d("检查手机是否注册错误:" + ex.getMessage());
                ToastUtil.showErrorToast(_mActivity, R.string.DM_Tips_Nonetwork);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find_pwd;
    }

    /**
     * No presenter is returned; the fragment calls HttpServiceApi directly.
     */
    @Override
    public Object newP() {
        return null;
    }

}
