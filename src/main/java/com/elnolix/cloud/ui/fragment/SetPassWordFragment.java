/*
 * Collects a new password twice and, once the two entries match and are 8 to 20 characters long,
 * either registers a new account or resets an existing password through the SDK account service.
 * One factory picks phone mode (type 0, with area code and number), and the other picks email mode
 * (type 1). initData copies those arguments into fields, and clickEvent later dispatches on them
 * together with the from value "regist" or "reset". Both edit texts share this fragment as their
 * text watcher, which enables the next button only while each holds at least eight characters.
 * Registration success opens the bind fragment with the credentials, and reset success pops back
 * to the login fragment.
 */
package com.elnolix.cloud.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class SetPassWordFragment extends SupportFragment implements TextWatcher {

    @BindView(R.id.titleBar)
    TitleBar titleBar;

    @BindView(R.id.layout_password_shown)
    RelativeLayout layout_password_shown;

    @BindView(R.id.layout_password_shown_second)
    RelativeLayout layout_password_shown_confirm;

    @BindView(R.id.et_password)
    EditText et_password;

    @BindView(R.id.et_password_second)
    EditText et_password_confirm;

    @BindView(R.id.cb_password_shown)
    ImageView cb_password_shown;

    @BindView(R.id.cb_password_shown_second)
    ImageView cb_password_shown_confirm;

    @BindView(R.id.btn_next)
    Button btn_next;

    /**
     * Set in initData from the "registType" argument: 0 selects the phone calls and any other
     * value selects the email calls.
     */
    private int mRegistType;
    private String area;
    private String phone;
    private String email;
    /**
     * Compared against "regist" and "reset" only; any other value makes a valid click end after
     * validation with no request sent.
     */
    private String mFrom;
    /**
     * Both entries are re-read from the edit texts on every next click, and the SDK callbacks read
     * password again later to pass it to the bind fragment.
     */
    private String password;
    private String password_confirm;
    private String verifyCode;

    @Override
    public Object newP() {
        return null;
    }

    /**
     * Phone mode stores type 0 with area, phone, from and verifyCode; no email key is written, so
     * initData reads email as null.
     */
    public static SetPassWordFragment newInstance(String from, String area, String phone, String verifyCode) {
        Bundle args = new Bundle();
        String registType = "registType";
        args.putInt(registType, 0);
        args.putString("area", area);
        args.putString("From", from);
        args.putString("phone", phone);
        args.putString("verifyCode", verifyCode);
        SetPassWordFragment fragment = new SetPassWordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Email mode stores type 1; the area and phone keys are absent, so those fields read back as
     * null.
     */
    public static SetPassWordFragment newInstance(String from, String email, String verifyCode) {
        Bundle args = new Bundle();
        String registType = "registType";
        args.putInt(registType, 1);
        args.putString("email", email);
        args.putString("From", from);
        args.putString("verifyCode", verifyCode);
        SetPassWordFragment fragment = new SetPassWordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * One handler serves all three views and tells them apart by view id.
     */
    @OnClick({R.id.btn_next, R.id.layout_password_shown, R.id.layout_password_shown_second})
    public void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                CommonUtil.hideKeyboard(et_password);
                password = et_password.getText().toString();
                password_confirm = et_password_confirm.getText().toString();
                // Matching is checked before length, so "abc" against "abcd" reports a mismatch
                // rather than a length error.
                if (!password_confirm.equals(password)) {
                    Toast.makeText(_mActivity, R.string.DM_Login_Prompt_Password_Not_Match, Toast.LENGTH_SHORT).show();
                } else {
                    // Accepts 8 through 20 characters inclusive: 8 passes and 21 is rejected. The
                    // watcher already keeps the button disabled below 8, so only the upper bound
                    // is new here.
                    if (password.length() > 20 || password.length() < 8) {
                        Toast.makeText(_mActivity, "请输入8-20位密码", Toast.LENGTH_SHORT).show();
                    } else {
                        // The pair (from, type) selects one of four SDK requests, each of which
                        // uses the fields filled in initData.
                        if (mFrom.equals("regist")) {
                            if (mRegistType == 0) {
                                registerByPhone();
                            } else {
                                registerByEmail();
                            }
                        } else if (mFrom.equals("reset")) {
                            if (mRegistType == 0) {
                                resetByPhone();
                            } else {
                                resetByEmail();
                            }
                        }
                    }
                }
                break;

            case R.id.layout_password_shown:
                // passShown mirrors the eye icon's selected state; each tap flips the field
                // between masked and visible password input.
                if (passShown) {
                    cb_password_shown.setSelected(false);
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // A password input type makes an EditText switch to a monospace face, so the
                    // default face is set again after every change to keep the text looking the
                    // same.
                    et_password.setTypeface(Typeface.DEFAULT);
                    passShown = false;
                } else {
                    cb_password_shown.setSelected(true);
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_password.setTypeface(Typeface.DEFAULT);
                    passShown = true;
                }
                // Changing the input type can move the cursor, so it is placed back at the end of
                // the text.
                Editable etb = et_password.getText();
                Selection.setSelection(etb, etb.length());
                break;

            // The confirm field has its own flag, so the two toggles work independently of each
            // other.
            case R.id.layout_password_shown_second:
                if (passShown_confirm) {
                    cb_password_shown_confirm.setSelected(false);
                    et_password_confirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_password_confirm.setTypeface(Typeface.DEFAULT);
                    passShown_confirm = false;
                } else {
                    cb_password_shown_confirm.setSelected(true);
                    et_password_confirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_password_confirm.setTypeface(Typeface.DEFAULT);
                    passShown_confirm = true;
                }
                Editable eta = et_password_confirm.getText();
                Selection.setSelection(eta, eta.length());
                break;

            default:
                break;
        }
    }

    /**
     * Both flags start false, so the first tap on a toggle switches its field to visible text.
     */
    private boolean passShown = false;
    private boolean passShown_confirm = false;

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String key = "registType";
        // getInt returns 0 when the key is missing, so arguments without a type are treated as
        // phone mode.
        int keyIndex = bundle.getInt(key);
        // registType: 0 手机, 1 邮箱; From: "regist" 注册, "reset" 重置密码
        mRegistType = keyIndex;
        key = "From";
        String from = bundle.getString(key);
        mFrom = from;
        key = "area";
        area = bundle.getString(key);
        key = "phone";
        phone = bundle.getString(key);
        key = "email";
        email = bundle.getString(key);
        key = "verifyCode";
        verifyCode = bundle.getString(key);
        // setBackListener returns the title bar, which lets hideEditLayout be chained onto the
        // same call.
        titleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        }).hideEditLayout();

        // One watcher serves both fields; afterTextChanged checks both lengths whichever field
        // changed.
        et_password.addTextChangedListener(this);
        et_password_confirm.addTextChangedListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_set_password;
    }

    /**
     * 通过手机区号注册
     */
    private void registerByPhone() {
        // onFail shows the service's message, while onError shows only a fixed text. On success,
        // area, phone and password are handed to the bind fragment.
        DMCSDK.getInstance().getAccountService().registerByPhone(area, phone, password, verifyCode, new AccountService.CommonListener() {
            @Override
            public void onFail(int errorCode, String msg) {
                Toast.makeText(_mActivity, "注册失败：" + msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                Snackbar.make(layout_password_shown, "注册成功", Snackbar.LENGTH_SHORT).show();
                start(ElnolixCloudBindFragment.newInstance(area, phone, password));
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(_mActivity, "注册错误", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 通过邮箱注册
     */
    private void registerByEmail() {
        // Same flow as the phone registration, but the bind fragment receives only the email and
        // password.
        DMCSDK.getInstance().getAccountService().registerByEmail(email, password, verifyCode, new AccountService.CommonListener() {
            @Override
            public void onFail(int errorCode, String msg) {

                Toast.makeText(_mActivity, "注册失败：" + msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                Toast.makeText(_mActivity, "注册成功", Toast.LENGTH_SHORT).show();
                start(ElnolixCloudBindFragment.newInstance(email, password));
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(_mActivity, "注册错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 根据手机区号重置密码
     */
    private void resetByPhone() {
        // The failure code is logged as well as shown. On success, popTo with false keeps the
        // login fragment on the stack and removes everything above it.
        DMCSDK.getInstance().getAccountService().resetByPhone(area, phone, password, verifyCode, new AccountService.CommonListener() {
            @Override
            public void onFail(int i, String s) {
                XLog.d("resetByPhone fail:" + i);
                Toast.makeText(_mActivity, "密码重置失败：" + s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                Snackbar.make(layout_password_shown, "密码重置成功", Snackbar.LENGTH_SHORT).show();
                popTo(ElnolixCloudLoginFragment.class, false);
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(_mActivity, "密码重置错误", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * 根据邮箱重置密码
     */
    private void resetByEmail() {
        // Email variant of the reset; success returns to the same login fragment.
        DMCSDK.getInstance().getAccountService().resetByEmail(email, password, verifyCode, new AccountService.CommonListener() {
            @Override
            public void onFail(int i, String s) {
                XLog.d("resetByEmail fail:" + i);
                Toast.makeText(_mActivity, "密码重置失败：" + s, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                Toast.makeText(_mActivity, "密码重置成功", Toast.LENGTH_SHORT).show();
                popTo(ElnolixCloudLoginFragment.class, false);
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(_mActivity, "密码重置错误", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Left empty; only afterTextChanged affects the button.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Example: 8 and 7 characters keep the button disabled, and 8 and 8 enable it. The
     * 20-character limit is checked only on click.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (et_password.getText().length() >= 8 && et_password_confirm.getText().length() >= 8) {
            btn_next.setEnabled(true);
        } else {
            btn_next.setEnabled(false);
        }
    }
}
