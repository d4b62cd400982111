/*
 * Screen for changing the account password. It masks all three fields at start and keeps the
 * confirm button disabled until the input passes length checks. On confirm it checks that the new
 * entries match, that the new password differs from the old one and which characters are used,
 * then calls the user service. afterTextChanged runs on each edit of any of the three fields and
 * re-evaluates all of them, so the button state follows the current text. clickEvent handles the
 * confirm button and three eye icons, each switching one field between masked and plain text, with
 * the icon's selected state recording the mode.
 */
package com.elnolix.cloud.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zenribex.dmcsdk.service.UserService;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.yokeyword.fragmentation.SupportFragment;

public class ModifyElnolixPasswordFragment extends SupportFragment {

    /**
     * These fields are filled by the binding class and set back to null when it is unbound.
     */
    @BindView(R.id.titleBar)
    TitleBar baseTitleBar;
    @BindView(R.id.et_origin_password)
    EditText etOriginPassword;
    @BindView(R.id.iv_first_shown)
    ImageView ivFirstShown;
    @BindView(R.id.et_new_password)
    EditText etNewPassword;
    @BindView(R.id.iv_second_shown)
    ImageView ivSecondShown;
    @BindView(R.id.et_confirm_password)
    EditText etConfirmPassword;
    @BindView(R.id.iv_third_shown)
    ImageView ivThirdShown;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    /**
     * The arguments bundle is empty; the screen reads no input from it.
     */
    public static ModifyElnolixPasswordFragment newInstance() {
        Bundle bundle = new Bundle();

        ModifyElnolixPasswordFragment fragment = new ModifyElnolixPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_modify_password;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        updateTitleBar();

        etOriginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Starts disabled because every field is empty; the first edit re-evaluates the button in
        // afterTextChanged.
        btnConfirm.setBackgroundResource(R.drawable.retry_btn_unclick_bg);
        btnConfirm.setClickable(false);
    }

    /**
     * Called with the text of whichever field changed. Example: old password "abc" with new and
     * confirm both "abcd1234" (8 chars) enables the button, while a new password of 7 or 33
     * characters disables it. Only the new and confirm fields have the 8 to 32 bound; the old
     * password only needs to be non-empty.
     */
    @OnTextChanged({R.id.et_origin_password, R.id.et_new_password, R.id.et_confirm_password})
    public void afterTextChanged(Editable s) {
        // The first branch covers the field just edited being empty, or the new or confirm text
        // being longer than 32 characters.
        if (TextUtils.isEmpty(s) || etNewPassword.length() > 32 ||
                etConfirmPassword.length() > 32) {
            btnConfirm.setBackgroundResource(R.drawable.retry_btn_unclick_bg);
            btnConfirm.setClickable(false);
        } else if (TextUtils.isEmpty(etOriginPassword.getText()) || TextUtils.isEmpty(etNewPassword.getText()) ||
                TextUtils.isEmpty(etConfirmPassword.getText()) || (etNewPassword.length() < 8) ||
                (etConfirmPassword.length() < 8)) {

            // Reached when any of the three fields is empty, or when the new or confirm text is
            // shorter than 8 characters.
            btnConfirm.setBackgroundResource(R.drawable.retry_btn_unclick_bg);
            btnConfirm.setClickable(false);
        } else {
            btnConfirm.setBackgroundResource(R.drawable.retry_btn_bg);
            btnConfirm.setClickable(true);
        }
    }

    /**
     * A single handler for four views, told apart by view id.
     */
    @OnClick({R.id.iv_first_shown, R.id.iv_second_shown, R.id.iv_third_shown, R.id.btn_confirm})
    public void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                String originPassword = etOriginPassword.getText().toString();
                String newPassword = etNewPassword.getText().toString();
                String confirmPassword = etConfirmPassword.getText().toString();

                // Checks run in order and stop at the first failure, showing one toast, so
                // mismatched new and confirm passwords are reported before the character check is
                // reached.
                if (!newPassword.equals(confirmPassword)) {
                    Toast.makeText(_mActivity, R.string.DM_Login_Prompt_Password_Not_Match, Toast.LENGTH_SHORT).show();
                } else if (originPassword.equals(newPassword)) {
                    Toast.makeText(_mActivity, R.string.DM_Admin_Password_Remind, Toast.LENGTH_SHORT).show();
                } else if (isContainChinese(originPassword) || isContainChinese(newPassword) || isContainChinese(confirmPassword)) {
                    // The old password is checked as well, so an old password containing such
                    // characters also blocks the change.
                    Toast.makeText(_mActivity, R.string.DM_Login_Prompt_Password_Cn, Toast.LENGTH_SHORT).show();
                } else {

                    // Only the old and new values are sent, since confirm has just been shown to
                    // equal new.
                    modifyPassword(originPassword, newPassword);
                }

                break;
            case R.id.iv_first_shown:
                // Selected means plain text is shown; each tap flips both the icon state and the
                // field's transformation method.
                if (ivFirstShown.isSelected()) {
                    ivFirstShown.setSelected(false);
                    etOriginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    ivFirstShown.setSelected(true);
                    etOriginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.iv_second_shown:
                if (ivSecondShown.isSelected()) {
                    ivSecondShown.setSelected(false);
                    etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    ivSecondShown.setSelected(true);
                    etNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.iv_third_shown:
                etConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

                if (ivThirdShown.isSelected()) {
                    ivThirdShown.setSelected(false);
                    etConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    ivThirdShown.setSelected(true);
                    etConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;

        }
    }

    /**
     * The result arrives through the listener. Success shows a toast and navigates back. Failure
     * shows a toast and leaves the entered text in place, so the user can try again.
     */
    private void modifyPassword(String originPassword, String newPassword) {
        App.getInstance().getUserService().updateUserPwd(originPassword, newPassword, new UserService.CommonListener() {
            @Override
            public void onSuccess() {
                Toast.makeText(_mActivity, R.string.DM_Admin_Toast_Limit_Succ, Toast.LENGTH_SHORT).show();
                _mActivity.onBackPressedSupport();
            }

            @Override
            public void onFail(int errorCode, String msg) {
                Toast.makeText(_mActivity, R.string.DM_Admin_Toast_Limit_Fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Sets the title, hides the bar's edit layout and makes the back control navigate back the
     * same way a successful change does.
     */
    public void updateTitleBar() {

        baseTitleBar.setBaseTitle(R.string.DM_Admin_Modify_Admin_Password);
        baseTitleBar.hideEditLayout();
        baseTitleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        });

    }

    /**
     * Returns true if str contains at least one character in the range U+4E00 to U+9FA5 (CJK
     * unified ideographs). find() matches anywhere in the string, so one such character after
     * plain letters is enough. The pattern is compiled again on every call.
     */
    private boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }
}
