/*
 * Lets the admin change the device manager password. There are three password fields, each with an
 * eye icon that shows or hides its text. A confirm button is enabled only while the lengths are
 * valid. On confirm the code checks that the new and repeated passwords match and differ from the
 * old one. It then logs in with the old password, and only on success resets it. After a
 * successful reset it posts ModifyAdminPasswordEvent on the bus and leaves the screen.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.graphics.drawable.Drawable;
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

import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.exception.DeviceNotConnectedException;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.ModifyAdminPasswordEvent;
import com.elnolix.cloud.ui.widget.BaseTitleBar;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

public class ModifyAdminPasswordFragment extends SupportFragment {

    @BindView(R.id.titleBar)
    BaseTitleBar baseTitleBar;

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

    //确定键（密码不满足条件时不可点击）
    @BindView(R.id.btn_confirm)
    Button btnConfirm;


    /**
     * May be null after initData; the confirm click retries the lookup.
     */
    private IDeviceManager deviceManager;

    /**
     * The button's layout background, kept so setConfirmEnabled can restore it after showing the
     * disabled drawable.
     */
    private Drawable confirmBackground;


    public static ModifyAdminPasswordFragment newInstance() {
        Bundle args = new Bundle();
        ModifyAdminPasswordFragment fragment = new ModifyAdminPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_modify_password;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        updateTitleBar();

        //密码输入框设置默认不可见
        etOriginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        //确定键不可点击
        confirmBackground = btnConfirm.getBackground();
        btnConfirm.setBackgroundResource(R.drawable.retry_btn_unclick_bg);
        // Only clickability is turned off here; setConfirmEnabled takes over from the first text
        // change.
        btnConfirm.setClickable(false);

        try {
            deviceManager = App.getInstance().getDeviceConnect().getDeviceManager();
        } catch (DeviceNotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * s is only the field just edited. The button is disabled when s is empty or when the new or
     * confirm field exceeds 20 characters; otherwise it is enabled only if all three fields hold
     * at least 8. The old password has no upper bound. Example: lengths 8, 8 and 21 disable the
     * button, and 8, 8 and 12 enable it.
     */
    @OnTextChanged({R.id.et_origin_password, R.id.et_new_password, R.id.et_confirm_password})
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)
                || etNewPassword.getText().length() > 20
                || etConfirmPassword.getText().length() > 20) {
            setConfirmEnabled(false);
        } else if (etOriginPassword.getText().length() >= 8
                && etNewPassword.getText().length() >= 8
                && etConfirmPassword.getText().length() >= 8) {
            setConfirmEnabled(true);
        } else {
            setConfirmEnabled(false);
        }
    }

    /**
     * Sets both enabled and clickable, and swaps the background to match.
     */
    private void setConfirmEnabled(boolean enabled) {
        btnConfirm.setEnabled(enabled);
        btnConfirm.setClickable(enabled);
        if (enabled) {
            btnConfirm.setBackground(confirmBackground);
        } else {
            btnConfirm.setBackgroundResource(R.drawable.retry_btn_unclick_bg);
        }
    }

    @OnClick({R.id.iv_first_shown, R.id.iv_second_shown, R.id.iv_third_shown, R.id.btn_confirm})
    public void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_first_shown:
                // The icon's selected state tracks visibility: selected shows plain text,
                // unselected masks it.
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

            case R.id.btn_confirm:
                // Values are trimmed here, while the length rule counts spaces, so "password " and
                // "password" compare equal.
                final String originPass = etOriginPassword.getText().toString().trim();
                final String newPass = etNewPassword.getText().toString().trim();
                if (!newPass.equals(etConfirmPassword.getText().toString().trim())) {
                    Toast.makeText(_mActivity, R.string.DL_My_Password_Enter_Inconsistent, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (originPass.equals(newPass)) {
                    Toast.makeText(_mActivity, R.string.DL_My_Password_Old_New_Equal, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Looks up the device manager again at click time; if the device is still not
                // connected, the click just returns without a message.
                if (deviceManager == null) {
                    try {
                        deviceManager = App.getInstance().getDeviceConnect().getDeviceManager();
                    } catch (DeviceNotConnectedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // Logging in with the old password checks it before any reset is attempted;
                // modifyPassword runs only from the success callback.
                deviceManager.loginDeviceManager(originPass, new IDeviceManager.DeviceManagerLoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        modifyPassword(originPass, newPass);
                    }

                    @Override
                    public void onLoginFailed(int errorCode) {
                        // Code 10274 shows the client request error text, any other nonzero code
                        // is reported as a wrong password, and 0 shows nothing.
                        if (errorCode == 10274) {
                            Toast.makeText(_mActivity, _mActivity.getText(R.string.DM_Error_Http_Client_Req), Toast.LENGTH_SHORT).show();
                        } else if(errorCode != 0) {
                            Toast.makeText(_mActivity, R.string.DM_Admin_Remind_Wrong_Password, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;

        }
    }

    /**
     * Called only after a successful login, so deviceManager is non-null here.
     */
    private void modifyPassword(String oldPass, String newPass) {
        deviceManager.resetDeviceManagerPassword(oldPass, newPass, new IDeviceManager.DeviceManagerPasswordResetListener() {
            @Override
            public void onResetSuccess() {
                Toast.makeText(_mActivity, R.string.DM_Admin_Toast_Limit_Succ, Toast.LENGTH_SHORT).show();
                // The event is posted before the screen closes.
                BusProvider.getBus().post(new ModifyAdminPasswordEvent());
                _mActivity.onBackPressedSupport();
            }

            @Override
            public void onResetFailed(int errorCode) {
                Toast.makeText(_mActivity, R.string.DM_Admin_Toast_Limit_Fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets the title, hides the title bar's other sections and routes the back button to the
     * activity's back handling.
     */
    public void updateTitleBar() {
        baseTitleBar.setBaseTitle(R.string.DM_Admin_Modify_Admin_Password);
        baseTitleBar.setUploadLayoutVisible(View.GONE);
        baseTitleBar.hideTaskLayout();
        baseTitleBar.hideEditLayout();
        baseTitleBar.hideAdminLayout();
        baseTitleBar.showBackLayout(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        });
    }

    @Override
    public Object newP() {
        return null;
    }
}
