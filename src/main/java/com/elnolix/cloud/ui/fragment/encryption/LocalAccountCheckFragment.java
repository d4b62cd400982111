/*
 * Asks the user to re-enter the locally stored password for the connecting device before moving on
 * to the encryption-reset confirmation screen. initData reads the "From" value put in place by
 * newInstance, shows the device names and the stored user name, and wires the password field's
 * text watcher, clear icon and show/hide icon. The login button stays unclickable until at least
 * eight characters are typed while a user name is shown. onClick compares the trimmed input with
 * the stored password and, on a match, starts the next fragment with the same "From" value. The
 * keyboard opens on entry and is hidden whenever the fragment becomes invisible.
 */
package com.elnolix.cloud.ui.fragment.encryption;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.zenribex.dmcsdk.DMCSDK;
import com.elnolix.cloud.R;
import com.elnolix.cloud.present.LocalLoginPresent;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.SpUtil;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 验证设置过的本地码的页面
 */

public class LocalAccountCheckFragment extends SupportFragment {

    private static final String TAG = LocalAccountCheckFragment.class.getName();
    @BindView(R.id.title)
    TitleBar mTitleBar;
    @BindView(R.id.tv_local_userName)
    TextView mTvUserName;
    @BindView(R.id.et_local_password)
    EditText mEtUserPwd;
    @BindView(R.id.iv_text_clear)
    ImageView mIvPwdClear;
    @BindView(R.id.cb_password_shown)
    ImageView mIvPwdShow;
    @BindView(R.id.btn_local_login)
    Button mBtnLogin;
    @BindView(R.id.tv_device_nickname)
    TextView tv_device_nickname;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    private int mFrom;

    /**
     * The "From" value is never interpreted here; it is only stored and later forwarded to
     * ResetEncryptionConfirmFragment.
     */
    public static LocalAccountCheckFragment newInstance(int from) {
        Bundle args = new Bundle();
        args.putInt("From", from);
        LocalAccountCheckFragment fragment = new LocalAccountCheckFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The arguments bundle is read without a check, so the fragment must be created through
        // newInstance.
        mFrom = getArguments().getInt("From");
        mTitleBar.showBackLayout()
                .hideEditLayout()
                .setBackListener(v -> _mActivity.onBackPressedSupport());
        tv_device_nickname.setText(DMCSDK.getInstance().getConnectingDevice().getNickName());
        tvDeviceName.setText(DMCSDK.getInstance().getConnectingDevice().getName());
        // The button starts disabled, and only the text watcher below turns it on.
        mBtnLogin.setClickable(false);
        // The name is stored under the connecting device's uuid with key "AUTH_NAME"; onClick
        // reads the password under the same uuid with key "AUTH_PWD".
        String userName = SpUtil.get(DMCSDK.getInstance().getConnectingDevice().getUuid(), "AUTH_NAME");
        mTvUserName.setText(userName);
        mEtUserPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, 7 characters leave the button disabled with grey text, while 8
                // characters and a non-empty user name make it clickable, selected and white.
                if (mEtUserPwd.getText().length() < 8) {
                    mBtnLogin.setClickable(false);
                    mBtnLogin.setSelected(false);
                    mBtnLogin.setTextColor(getResources().getColor(R.color.black_7f));
                    mIvPwdClear.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(mTvUserName.getText()) && mEtUserPwd.getText().length() > 7) {
                    mBtnLogin.setClickable(true);
                    mBtnLogin.setSelected(true);
                    mBtnLogin.setTextColor(getResources().getColor(R.color.white));
                }
                // The clear icon follows the length alone, so with 8 or more characters it shows
                // even when the user name is empty.
                mIvPwdClear.setVisibility(mEtUserPwd.getText().length() < 8 ? View.GONE : View.VISIBLE);
            }
        });
        // Setting empty text fires the watcher, which disables the button and hides this icon
        // again.
        mIvPwdClear.setOnClickListener(v -> mEtUserPwd.setText(""));
        mIvPwdShow.setOnClickListener(v -> {
            // The icon's selected state records whether the password is currently shown as plain
            // text.
            if (mIvPwdShow.isSelected()) {
                mIvPwdShow.setSelected(false);
                mEtUserPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                Editable etable = mEtUserPwd.getText();
                if (etable instanceof Spannable) {
                    // This moves the cursor to the end of the text, so typing after the display
                    // changes continues after the last character.
                    Selection.setSelection((Spannable) etable, etable.length());
                }
            } else {
                mEtUserPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mIvPwdShow.setSelected(true);
                Editable etable = mEtUserPwd.getText();
                if (etable instanceof Spannable) {
                    Selection.setSelection((Spannable) etable, etable.length());
                }
            }
        });
        forceOpenSoftKeyboard(_mActivity);
    }

    /**
     * 打开软键盘
     */
    private void forceOpenSoftKeyboard(Context context) {
        // The field gets focus first so the keyboard that opens types into it.
        mEtUserPwd.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so it shows the keyboard only when it is not
        // already showing.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide call is skipped when the input method is not active for this context.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // This runs both when a pushed fragment covers this one and when leaving it, so the
        // keyboard does not stay open over the next screen.
        hideKeyboard(mEtUserPwd);
    }

    @Override
    public LocalLoginPresent newP() {
        return new LocalLoginPresent();
    }

    @OnClick(R.id.btn_local_login)
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_local_login:
                String password = SpUtil.get(DMCSDK.getInstance().getConnectingDevice().getUuid(), "AUTH_PWD");
                // Leading and trailing spaces are dropped, so "abcdefg " passes the
                // eight-character check in the watcher but is compared as the seven-character
                // "abcdefg".
                String pwdStr = mEtUserPwd.getText().toString().trim();
                if (pwdStr.equals(password)) {
                    // Success pushes the confirm screen on top, so back returns here.
                    start(ResetEncryptionConfirmFragment.newInstance(mFrom));
                } else {
                    //密码错误
                    Toast.makeText(_mActivity, "密码错误", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_local_account_check;
    }
}
