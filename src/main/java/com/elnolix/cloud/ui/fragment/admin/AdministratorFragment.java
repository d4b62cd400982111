/*
 * Gates the administrator screen behind a password dialog and then offers its admin tools.
 * initData builds the title bar, gets the device manager and opens the login dialog, which hides
 * the rows container and copies typed text into passwordValue. Confirming sends that password to
 * the device manager. On success a loopback host reveals the container at once, while any other
 * host first queries the password state and may show a one-time reminder to change an original
 * password, remembered by a preference flag. Once the container shows, clickEvent pushes the
 * chosen sub-screen, and a bus event reopens the login dialog.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.dmcsdk.exception.DeviceNotConnectedException;
import com.zenribex.dmcsdk.model.DMModule;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.ModifyAdminPasswordEvent;
import com.elnolix.cloud.ui.fragment.AlbumBackupSettingFragment;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.dialog.ModifyPasswordDialog;
import com.elnolix.cloud.ui.widget.dialog.PasswordDialog;
import com.elnolix.cloud.ui.widget.dialog.UDiskBaseDialog;
import com.elnolix.cloud.ui.widget.dialog.UDiskTextViewDialog;
import com.elnolix.cloud.util.AndroidConfig;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AdministratorFragment extends SupportFragment  {
    /**
     * Preference key set to true as soon as the change-password reminder is shown, so later state
     * checks skip the reminder and open the container while it stays true.
     */
    public static final String TAG_CANCLE_MODIFY_ADMIN_PASSWORD = "CANCLE_MODIFY_PASSWORD";
    @BindView(R.id.titleBar)
    BaseTitleBar baseTitleBar;
    @BindView(R.id.layout_user_management)
    RelativeLayout rlUserManagement;                          //用户管理
    @BindView(R.id.layout_invite_friends)
    RelativeLayout rlInviteDevice;                            //邀请设备
    @BindView(R.id.layout_disk_status)
    RelativeLayout rlDiskStatus;                             //硬盘状态
    @BindView(R.id.layout_database_backup_restore)
    RelativeLayout rlDatabase;                              //数据库备份与恢复
    @BindView(R.id.layout_disk_replace_dilatation)
    RelativeLayout rlDiskReplacceDilatation;                  //更换或者扩容硬盘
    @BindView(R.id.layout_modify_administrator_password)
    RelativeLayout rlModifyPassword;                        //修改管理员密码
    @BindView(R.id.layout_device_settting)
    RelativeLayout rlDeviceSetting;                        //云盘设置
    @BindView(R.id.tv_modify_text)
    TextView tvModifyText;
    @BindView(R.id.layout_usb_backup_settting)
    RelativeLayout layout_usb_backup_settting;                        //USB备份设置
    @BindView(R.id.layout_manager_container)
    LinearLayout mllContainer;                           //控制管理
    /**
     * Copy of the login field's text. It starts empty, so confirming before any edit sends an
     * empty password.
     */
    private String passwordValue = "";

    /**
     * The login dialog now on screen, or null once closePasswordDialog has run; the delayed focus
     * task and repeat calls rely on this null.
     */
    private PasswordDialog adminPasswordDialog;
    /**
     * Stays null when the connection threw in initData; the confirm button checks for that before
     * logging in.
     */
    private IDeviceManager deviceManager;
    /**
     * Read from the DEVICE_NAME argument; null when the no-argument factory built the fragment, in
     * which case the title is formatted with a null name.
     */
    private String mDeviceName;
    /**
     * Held so that showModifyPasswordDialog can close an earlier reminder before building a new
     * one.
     */
    private ModifyPasswordDialog modifyPasswordDialog;

    public static AdministratorFragment newInstance() {
        Bundle args = new Bundle();
        AdministratorFragment fragment = new AdministratorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the name under the same DEVICE_NAME key that initData reads back.
     */
    public static AdministratorFragment newInstance(String deviceName) {
        Bundle args = new Bundle();
        args.putString("DEVICE_NAME", deviceName);
        AdministratorFragment fragment = new AdministratorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_administrator;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both factories set an arguments Bundle, so getArguments is non-null here for fragments
        // they build.
        mDeviceName = getArguments().getString("DEVICE_NAME");
        //处理TitleBar事件
        updateTitleBar();
        try {
            // A not-connected device only logs the exception; setup carries on with deviceManager
            // left null.
            deviceManager = App.getInstance().getDeviceConnect().getDeviceManager();
        } catch (DeviceNotConnectedException e) {
            e.printStackTrace();
        }
        // The dialog is created before the focus task is posted. By the time the task runs, the
        // dialog may have been closed (adminPasswordDialog nulled) or the screen left, and then
        // there is nothing to focus.
        showPasswordDialog(mDeviceName);
        //解决密码弹框布局显示键盘不自动弹出问题
        // Runs once, 500 ms after posting, on the main thread, where the dialog's views may be
        // touched.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (adminPasswordDialog == null || !isAdded()) {
                    return;
                }
                EditText loginPasswordView = adminPasswordDialog.getAdminPasswordView();

                loginPasswordView.setFocusable(true);
                loginPasswordView.setFocusableInTouchMode(true);
                loginPasswordView.requestFocus();

                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }, 500);
        String deviceHost = App.getInstance().getHost();
        // A loopback host greys the modify-password label, matching clickEvent, which answers that
        // row with a toast instead of opening the change screen.
        if (deviceHost != null && deviceHost.startsWith("127.0.0.1")) {
            tvModifyText.setTextColor(getResources().getColor(R.color.black_c));
        }

        //修改密码事件，重新弹出登录框
        BusProvider.getBus().toObservable(ModifyAdminPasswordEvent.class)
                .compose(this.<ModifyAdminPasswordEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ModifyAdminPasswordEvent>() {
                    @Override
                    public void call(ModifyAdminPasswordEvent event) {
                        showPasswordDialog(mDeviceName);
                    }
                });

        // The USB backup row is made visible only when the module flag comes back false. Nothing
        // here hides it again, and with no device user (the device was not connected when the main
        // screen opened) it stays hidden.
        IDeviceUser deviceUser = App.getInstance().getDeviceUser();
        if (deviceUser != null) deviceUser.isSupportModule(DMModule.USB_IMPORT_AND_EXPORT_SUPPORT_FLAG, new IDeviceUser.ModuleSupportListener() {
            @Override
            public void onGetSuccess(boolean flag) {
                if (!flag){
                    layout_usb_backup_settting.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    /**
     * The generated binder routes all eight listed rows here; each handled case uses start to push
     * a new fragment over this one, so going back returns to this screen.
     */
    @OnClick({R.id.layout_user_management, R.id.layout_invite_friends, R.id.layout_disk_status,
            R.id.layout_database_backup_restore, R.id.layout_disk_replace_dilatation,
            R.id.layout_modify_administrator_password,R.id.layout_usb_backup_settting,
            R.id.layout_device_settting
    })
    public void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.layout_user_management:
                start(UserManageFragment.newInstance());
                break;
            case R.id.layout_invite_friends:
                start(InviteBindFragment.newInstance());
                break;
            case R.id.layout_disk_status:
                start(DeviceStatusFragment.newInstance());
                break;
            case R.id.layout_disk_replace_dilatation:
                start(AlbumBackupSettingFragment.newInstance());
                break;
            case R.id.layout_usb_backup_settting:
                start(UsbBackupSettingFragment.newInstance());  //USB备份设置
                break;
            case R.id.layout_modify_administrator_password:
                String deviceHost = App.getInstance().getHost();
                if (deviceHost.startsWith("127.0.0.1")) {
                    Toast.makeText(_mActivity, R.string.DM_Admin_Toast_Not_Network, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    start(ModifyAdminPasswordFragment.newInstance());
                }
                break;
        }

    }

    /**
     * Sets the login title; the admin title replaces it only after login succeeds. Back is passed
     * to the activity's back handling.
     */
    public void updateTitleBar() {
        baseTitleBar.setBaseTitle(R.string.DM_Admin_Login);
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


    /**
     * 登录管理员密码弹框
     */
    private void showPasswordDialog(final String deviceName) {
        // Closing any held dialog first means a repeat call, such as from the bus event, replaces
        // the dialog rather than stacking a second one. Hiding the container keeps the admin rows
        // covered until login succeeds.
        closePasswordDialog();
        mllContainer.setVisibility(View.GONE);
        adminPasswordDialog = new PasswordDialog(_mActivity, 2);
        // Button taps are set not to dismiss and the dialog cannot be cancelled, so a wrong
        // password leaves it open for another try and closing is left to closePasswordDialog.
        adminPasswordDialog.setClickButtonDismiss(false);
        adminPasswordDialog.setCancelable(false);
        String reason = _mActivity.getString(R.string.DM_Admin_Login_Remind_Enter);
        // The remind text is a format string that takes the device name, e.g. a name of Home is
        // written into the title.
        String title = String.format(reason, deviceName);
        adminPasswordDialog.setTitleContent(title);
        final EditText editText = adminPasswordDialog.getAdminPasswordView();
        final ImageView eyeView = adminPasswordDialog.getEyeView();
        TextView forgetPasswordView = adminPasswordDialog.getForgetPasswordView();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only this callback does work: it copies the whole text after every edit, so
                // after any change passwordValue matches the field.
                passwordValue = s.toString();
            }
        });
        eyeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The eye's selected state tracks visibility: selected shows plain text,
                // unselected masks it. Each branch then moves the cursor to the end of the text so
                // typing continues after the last character.
                if (eyeView.isSelected()) {
                    eyeView.setSelected(false);
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editText.setSelection(editText.length());
                } else {
                    eyeView.setSelected(true);
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    editText.setSelection(editText.length());
                }
            }
        });
        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login dialog is closed before the reset help opens; that help's button then
                // leaves this screen.
                closePasswordDialog();
                showResetDialog();
            }
        });
        adminPasswordDialog.setRightBtn(_mActivity.getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No device manager when the device was not connected as the screen opened: the
                // login request cannot be made, so it is reported like a failed request.
                if (deviceManager == null) {
                    Toast.makeText(_mActivity, _mActivity.getText(R.string.DM_Error_Http_Client_Req), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The request uses passwordValue rather than reading the field, so it sends
                // whatever the text watcher last copied.
                deviceManager.loginDeviceManager(passwordValue, new IDeviceManager.DeviceManagerLoginListener() {
                    @Override
                    public void onLoginSuccess() {

                        String deviceHost = App.getInstance().getHost();
                        // Loopback hosts skip the password-state query and reveal the rows now.
                        // Every other host keeps the login dialog up until checkAdminPasswordState
                        // gets an answer.
                        if (deviceHost != null && deviceHost.startsWith("127.0.0.1")) {
                            closePasswordDialog();
                            mllContainer.setVisibility(View.VISIBLE);
                            baseTitleBar.setBaseTitle(R.string.DM_Admin_Title);
                        } else {
                            checkAdminPasswordState();
                        }

                    }

                    @Override
                    public void onLoginFailed(int errorCode) {
                        // One specific code is reported as a failed request; every other code is
                        // reported as a wrong password.
                        if (errorCode == 10274) {
                            Toast.makeText(_mActivity, _mActivity.getText(R.string.DM_Error_Http_Client_Req), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(_mActivity, _mActivity.getString(R.string.DM_Login_Prompt_Password_Error), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        adminPasswordDialog.setLeftBtn(_mActivity.getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling backs out of the screen, since the admin rows stay hidden without a
                // login.
                closePasswordDialog();
                _mActivity.onBackPressedSupport();
            }
        });
        adminPasswordDialog.show();
    }


    private void checkAdminPasswordState() {
        String deviceHost = App.getInstance().getHost();
        if (deviceHost.startsWith("127.0.0.1")) {
            deviceHost = "127.0.0.1";
        }
        deviceManager.getDeviceManagerPasswordState(deviceHost, new IDeviceManager.DeviceManagerPasswordStateListener() {
            @Override
            public void onGetSuccess(IDeviceManager.PasswordState state) {
                // The reminder shows only when the flag is unset and the state is original.
                // Because the flag is written right after, it appears at most once while the
                // preference keeps its value. Any other answer reveals the rows and closes the
                // login dialog.
                if (!PreferenceManager.getDefaultSharedPreferences(_mActivity).getBoolean(TAG_CANCLE_MODIFY_ADMIN_PASSWORD, false)
                        && state == IDeviceManager.PasswordState.State_Original) {
                    // The container stays hidden here; each reminder button makes it visible.
                    closePasswordDialog();
                    showModifyPasswordDialog();
                    PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putBoolean(TAG_CANCLE_MODIFY_ADMIN_PASSWORD, true).apply();

                } else {
                    mllContainer.setVisibility(View.VISIBLE);
                    baseTitleBar.setBaseTitle(R.string.DM_Admin_Title);
                    closePasswordDialog();
                }
            }

            @Override
            public void onGetFailed(int errorCode) {

            }
        });

    }


    public void closePasswordDialog() {
        // Does nothing when no dialog is held, so a second call after a close has no effect.
        if (adminPasswordDialog != null) {
            if (adminPasswordDialog.isShowing()) {
                adminPasswordDialog.dismiss();
            }
            // toggleSoftInput flips the keyboard's state, so it is called only while the keyboard
            // shows, which hides it instead of opening it.
            if (AndroidConfig.isSoftShowing(_mActivity)) {//移除隐藏软键盘
                InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }

            // The delayed focus task and showPasswordDialog rely on this null to know the dialog
            // is gone.
            adminPasswordDialog = null;
        }
    }


    public void showModifyPasswordDialog() {
        // Only one reminder is held at a time; an earlier one is dismissed first.
        closeModifyPasswordDialog();
        modifyPasswordDialog = new ModifyPasswordDialog(_mActivity, 2);
        modifyPasswordDialog.setClickButtonDismiss(true);
        modifyPasswordDialog.setCancelable(false);
        modifyPasswordDialog.getFirstMessageView().setText(getResources().getText(R.string.DM_Admin_Initial_Password_Tip));
        modifyPasswordDialog.getSecondMessageView().setVisibility(View.GONE);
        modifyPasswordDialog.setTitleContent(getResources().getText(R.string.DM_Remind_Tips).toString());
        modifyPasswordDialog.setRightBtn(_mActivity.getString(R.string.DM_Admin_Tip_Modify), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The rows are revealed before the change screen is pushed, so going back lands on
                // them.
                mllContainer.setVisibility(View.VISIBLE);
                start(ModifyAdminPasswordFragment.newInstance());
            }
        });
        modifyPasswordDialog.setLeftBtn(_mActivity.getString(R.string.DM_Admin_Tip_Ignore), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mllContainer.setVisibility(View.VISIBLE);
                // Ignoring just reveals the rows; the preference flag already set keeps the
                // reminder from coming back.
                closeModifyPasswordDialog();
            }
        });
        modifyPasswordDialog.show();
    }

    public void closeModifyPasswordDialog() {
        if (modifyPasswordDialog != null) {
            if (modifyPasswordDialog.isShowing())
                modifyPasswordDialog.dismiss();
            modifyPasswordDialog = null;
        }
    }

    /**
     * A new dialog is built on each call and kept in no field; its only button dismisses it.
     */
    public void showInviteSuccessDialog() {
        final UDiskTextViewDialog inviteSuccessDialog = new UDiskTextViewDialog(_mActivity, 1);
        inviteSuccessDialog.setTitleContent(getResources().getText(R.string.DM_Admin_Invite_Tip_Succ).toString());
        inviteSuccessDialog.setContent(getResources().getText(R.string.DM_Admin_Invite_Remind_Succ).toString());
        inviteSuccessDialog.setLeftBtn(_mActivity.getString(R.string.DM_Control_Know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (inviteSuccessDialog != null) {
                    inviteSuccessDialog.dismiss();
                }
            }
        });
        inviteSuccessDialog.show();
    }

    /**
     * The remembered device name picks the picture and tip. A name containing S6, or none stored,
     * gets the default picture; one containing S3 gets its own picture and tip. A name with both
     * matches S6 first, and a name with neither loads no picture and keeps the default tip.
     */
    private void showResetDialog() {
        final UDiskBaseDialog resetDialog = new UDiskBaseDialog(_mActivity);
        resetDialog.setCancelable(false);
        resetDialog.initView(1, R.layout.dialog_photo_message);
        resetDialog.setTitleContent(getResources().getText(R.string.DM_Admin_Reset_Password).toString());
        TextView textView = (TextView) resetDialog.getCustomView().findViewById(R.id.tv_dialog_msg);
        ImageView imageView = (ImageView) (resetDialog.getCustomView().findViewById(R.id.iv_dialog_pic));
        textView.setText(getResources().getText(R.string.DM_Admin_Reset_Password_Tip));
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_mActivity);
        String deviceName = sharedPreferences.getString("REM_DEVICE", null);
        if (deviceName != null) {
            if (deviceName.contains("S6")) {
                Glide.with(_mActivity).load(R.drawable.img_reset_device).into(imageView);
            } else if (deviceName.contains("S3")) {
                Glide.with(_mActivity).load(R.drawable.img_reset_device_s3).into(imageView);
                textView.setText(getResources().getText(R.string.DM_Admin_Reset_Password_Tip_S3));
            }
        } else {
            Glide.with(_mActivity).load(R.drawable.img_reset_device).into(imageView);
        }
        resetDialog.setLeftBtn(_mActivity.getString(R.string.DM_Control_Know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing also backs out of the screen, because the login dialog is already
                // closed and the rows are still hidden.
                if (resetDialog != null && resetDialog.isShowing()) {
                    resetDialog.dismiss();
                    _mActivity.onBackPressedSupport();
                }
            }
        });
        resetDialog.show();
    }

    /**
     * No presenter is created; the fragment calls the device manager itself.
     */
    @Override
    public Object newP() {
        return null;
    }

}
