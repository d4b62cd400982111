/*
 * Collects a phone number to bind to the openId passed in through newInstance, then hands the
 * country code, the number and the openId to SmsCodeVertifyFragment for SMS verification. initData
 * wires the back button, the clickable agreement text and a text watcher that enables the next
 * button only while the field is non-empty, and it starts a background fetch of the policy version
 * and URLs. The country code defaults to 86 until PhoneAreaFragment returns an AreasBean through
 * onFragmentResult. Moving on needs the license box ticked and the number to pass
 * AndroidConfig.isPhoneNumberValid for the chosen code.
 */
package com.elnolix.cloud.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;
import com.elnolix.cloud.model.AreasBean;
import com.elnolix.cloud.ui.activity.WebActivity;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;

import java.io.IOException;

import me.yokeyword.fragmentation.SupportFragment;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPhoneFragment extends SupportFragment {
    @BindView(R.id.tb_wx_bind)
    TitleBar titleBar;
    @BindView(R.id.btn_next_step)
    Button btnNextStep;
    @BindView(R.id.et_phoneNmuber)
    EditText etPhoneNumber;
    @BindView(R.id.tx_countryCode)
    TextView tx_countryCode;
    @BindView(R.id.layout_phoneNumber)
    LinearLayout layout_phoneNumber;
    @BindView(R.id.tv_license_agreement)
    TextView tvLicenseAgreement;
    @BindView(R.id.cb_license)
    CheckBox cbLicense;

    /**
     * openID is read from the arguments in initData; areasBean stays null until an area is picked,
     * and that null is what makes the next step fall back to code 86.
     */
    private String openID;
    private AreasBean areasBean;
    /**
     * These are filled from the policy response on OkHttp's callback thread; while the URLs are
     * empty, the link handlers open built-in fallback pages instead.
     */
    private String mLicenseVersion;
    private String mPrivacyUrl;
    private String mAgreementUrl;

    /**
     * Stores the id under the "OPENID" key that initData reads back, so both places must use the
     * same key.
     */
    public static WXPhoneFragment newInstance(String openId) {
        Bundle args = new Bundle();
        args.putString("OPENID",openId);
        WXPhoneFragment fragment = new WXPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wx_phone;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getArguments() is non-null here only when the fragment was built through newInstance.
        openID = getArguments().getString("OPENID");
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mActivity.onBackPressedSupport();
            }
        });

        // The span offsets below are character indices into this exact string, with exclusive
        // ends: 10 to 16 covers 《许可协议》 and 17 to 23 covers 《隐私政策》. Editing the text means
        // recounting both ranges.
        SpannableString spannableString = new SpannableString("请您阅读并同意示例云《许可协议》和《隐私政策》");
        ClickableSpan clickableSpanLicense = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(_mActivity, WebActivity.class);
                intent.putExtra("TITLE", "许可协议");
                // The server-supplied URL is used once checkPrivatePolicy has stored it; before
                // that, or if the fetch failed, the fallback page opens.
                intent.putExtra("URL", TextUtils.isEmpty(mAgreementUrl) ? "https://app.vendor.example/Agreement/agreement.html" : mAgreementUrl);
                startActivity(intent);
            }
        };
        ClickableSpan clickableSpanPrivate = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(_mActivity, WebActivity.class);
                intent.putExtra("TITLE", "隐私政策");
                intent.putExtra("URL", TextUtils.isEmpty(mPrivacyUrl) ? "https://app.vendor.example/Privacypolicy/privacypolicy.html" : mPrivacyUrl);
                startActivity(intent);
            }
        };
        spannableString.setSpan(clickableSpanLicense, 10,16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpanPrivate, 17, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLicenseAgreement.setText(spannableString);
        // Without a LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        tvLicenseAgreement.setMovementMethod(new LinkMovementMethod());

        // This is shown before any area is picked and matches the "86" default used in
        // onViewClick.
        tx_countryCode.setText("中国（+" + 86 + "）");
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is checked here; the format is validated when the button is
                // pressed, so a non-empty but malformed number still enables the button.
                if (TextUtils.isEmpty(etPhoneNumber.getText().toString())) {
                    btnNextStep.setEnabled(false);
                }else {
                    btnNextStep.setEnabled(true);
                }
            }
        });

        // The box starts unticked each time initData runs, so the user must tick it before the
        // next step is allowed.
        cbLicense.setChecked(false);
        // Runs asynchronously, so the screen is usable before the policy data arrives.
        checkPrivatePolicy();
    }

    @OnClick({R.id.btn_next_step, R.id.tx_countryCode})
    public void onViewClick(View view){
        switch (view.getId()) {
            case R.id.btn_next_step:
                    // The agreement check comes first, so an unticked box shows its error even
                    // when the number is also invalid.
                    if(!cbLicense.isChecked()){
                        ToastUtil.showErrorToast(_mActivity, "需要同意相关协议和政策");
                        return;
                    }
                    // For example, with no area picked phoneCode is "86"; after an area is chosen
                    // it is that AreasBean's getTel() value, and both the validator and the verify
                    // screen receive the same value.
                    String phoneCode = null;
                    if (areasBean == null) {
                        phoneCode = "86";
                    } else {
                        phoneCode = areasBean.getTel();
                    }
                    String phoneNumber = etPhoneNumber.getText().toString();
                    if (AndroidConfig.isPhoneNumberValid(phoneNumber, phoneCode)) {
                        // Passes the "WXBIND" tag together with the code, the number and the
                        // openId to the SMS verification step.
                        start(SmsCodeVertifyFragment.newInstance("WXBIND", phoneCode, phoneNumber,openID));
                    } else {
                        ToastUtil.showErrorToast(_mActivity, "手机号码格式有误");
                    }
                break;
            case R.id.tx_countryCode:
                // Request code 1001 must match the check in onFragmentResult.
                startForResult(PhoneAreaFragment.newInstance(),1001);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // The picker returns the area under the "AreasBean" key; a null entry leaves the
            // previous code and number unchanged.
            areasBean = (AreasBean) data.getSerializable("AreasBean");
            if (areasBean != null) {
                tx_countryCode.setText(areasBean.getName() + "（+" + areasBean.getTel() + "）");
                // Clearing the field also disables the next button through the text watcher, so a
                // new number has to be typed for the new code.
                etPhoneNumber.setText("");
            }
        }
    }

    /**
     * Fetches the current policy version and URLs with a fresh OkHttpClient. The callback runs off
     * the main thread, which is why the checkbox change is posted through runOnUiThread. A network
     * failure is ignored and leaves the fallback URLs in use.
     */
    private void checkPrivatePolicy() {
        Request request = new Request.Builder().url("https://apps.vendor.example/user/other/v1/policy").build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.body() != null){
                    try {
                        // body().string() can be read only once, so the text is kept for both the
                        // log and the parse.
                        String body = response.body().string();
                        XLog.d("check body:" + body);
                        JSONObject responseObject = new JSONObject(body);
                        // Expects a "data" object holding "version", "privacyUrl" and
                        // "agreementUrl". A missing key throws a JSONException, which is caught,
                        // and any fields assigned before the failing key keep their new values.
                        JSONObject object = responseObject.getJSONObject("data");
                        mLicenseVersion = object.getString("version");
                        mPrivacyUrl = object.getString("privacyUrl");
                        mAgreementUrl = object.getString("agreementUrl");
                        // The stored LICENSE_VERSION is compared only when the box is already
                        // ticked; a server version that sorts higher by String.compareTo unticks
                        // the box and asks the user to agree again.
                        if (cbLicense.isChecked()) {
                            String version = (String)SpUtil.get("CLOUD","LICENSE_VERSION");
                            if (mLicenseVersion.compareTo(version) > 0) {
                                _mActivity.runOnUiThread(() -> {
                                    cbLicense.setChecked(false);
                                            XLog.d("隐私协议已更新");
                                            ToastUtil.showToast(_mActivity, "隐私协议已更新，请重新阅读并同意");
                                }
                                );
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
