/*
 * Lets the user enter a new phone number, optionally pick a country calling code on a separate
 * screen, and asks the server whether that number is already bound before moving on to SMS code
 * verification. Typing drives checkPhoneNumber, which enables the OK button only for a number
 * valid under the chosen code. Picking an area goes through startForResult and comes back in
 * onFragmentResult, which stores areasBean and rewrites the code label. Pressing OK reads the code
 * back from that label, then checkPhoneRegist shows a wait dialog and either shows an error toast
 * or starts the verification screen.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.api.LoginApi;
import com.elnolix.cloud.model.AreasBean;
import com.elnolix.cloud.ui.widget.EditTextButtonView;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.ToastUtil;

import me.yokeyword.fragmentation.SupportFragment;

public class ChangePhoneNumberFragment extends SupportFragment {
    @BindView(R.id.titlebar)
    TitleBar mTitlebar;
    @BindView(R.id.etbv_input_phone)
    EditTextButtonView mEtbvInputPhone;
    @BindView(R.id.tv_country_code)
    TextView tv_country_code;
    @BindView(R.id.btn_ok)
    Button btn_done;

    /**
     * Set only by onFragmentResult from the picker screen's result Bundle.
     */
    private AreasBean areasBean;

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_change_phone;
    }

    public static ChangePhoneNumberFragment newInstance() {
        Bundle args = new Bundle();
        ChangePhoneNumberFragment fragment = new ChangePhoneNumberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitlebar.setTitle("更换手机号码")
                .setBackListener(v -> _mActivity.onBackPressedSupport());
        // Starts disabled because the field is empty; afterwards only the text watcher and
        // onFragmentResult change it.
        btn_done.setEnabled(false);
        mEtbvInputPhone.getEditTextView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validation re-runs after every edit, so the button follows both the current text
                // and the current area.
                if (checkPhoneNumber()) {
                    btn_done.setEnabled(true);
                } else {
                    btn_done.setEnabled(false);
                }
            }
        });
        mEtbvInputPhone.setStyle(2);
        mEtbvInputPhone.setEditTextHint("请输入您的新手机号码");

    }

    /**
     * Validates against the picked area's tel value, or the code "86" while no area has been
     * returned yet.
     */
    private boolean checkPhoneNumber() {
        String phone = mEtbvInputPhone.getEditTextView().getText().toString();
        return AndroidConfig.isPhoneNumberValid(phone, areasBean == null ? "86" : areasBean.getTel());
    }

    /**
     * Opens the soft keyboard on the phone field each time this fragment becomes visible.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        showSoftInput(mEtbvInputPhone);
    }

    @OnClick({R.id.btn_ok, R.id.tv_country_code})
    void onBtnCLick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                //短信验证码
                String areaCode = tv_country_code.getText().toString();
                // Takes the text between the first "+" and the last full-width "）", matching the
                // label format written in onFragmentResult; for example "Name（+86）" gives "86".
                // This relies on the label containing both marks.
                areaCode = areaCode.substring(areaCode.indexOf("+") + 1, areaCode.lastIndexOf("）"));
                final String phone = mEtbvInputPhone.getContentText();
                // The keyboard is hidden before the wait dialog appears.
                hideSoftInput();
                checkPhoneRegist(areaCode, phone);
                break;
            case R.id.tv_country_code:
                // Request code 1001 comes back in onFragmentResult.
                startForResult(PhoneAreaFragment.newInstance(), 1001);
                break;
        }
    }


    /**
     * 检查手机是否已经被注册
     *
     * @param phone
     */
    private void checkPhoneRegist(final String areaCode, final String phone) {
        // The dialog is dismissed in every callback branch below, so it does not stay on screen
        // after a reply.
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
        HttpServiceApi.getInstance().getLoginModule().registeredByPhone(areaCode, phone, new LoginApi.RegisteredListener() {
            @Override
            public void onFail(int code, String msg) {
                // Failure only closes the dialog and an error also shows a toast; the user stays
                // on this screen.
                XLog.d("检查手机是否注册失败:" + code + "," + msg);
                WaitDialog.dismiss();
            }

            @Override
            public void onSuccess(boolean isBound) {
                WaitDialog.dismiss();
                // A bound number stops the flow with an error toast; an unbound one pushes the SMS
                // verification screen with mode "CHANGEPHONE" and the parsed area code and number.
                if (isBound) {
                    ToastUtil.showErrorToast(_mActivity, "该手机已绑定雷克沙会员");
                } else {
                    start(SmsCodeVertifyFragment.newInstance("CHANGEPHONE", areaCode, phone));
                }
            }

            @Override
            public void onError(Exception error) {
                XLog.e("检查手机是否注册出错", error);
                WaitDialog.dismiss();
                ToastUtil.showErrorToast(_mActivity, R.string.DM_Tips_Nonetwork);
            }
        });
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The data Bundle is read only for RESULT_OK, and the request
        // code is not checked.
        if (resultCode == RESULT_OK) {
            areasBean = (AreasBean) data.getSerializable("AreasBean");
            if (areasBean != null) {
                // Writes the label in the name（+tel） form that the OK handler parses back.
                tv_country_code.setText(areasBean.getName() + "（+" + areasBean.getTel() + "）");
                // Re-validates because the same digits may be valid under one code and not under
                // another.
                btn_done.setEnabled(checkPhoneNumber());
            }
        }
    }
}
