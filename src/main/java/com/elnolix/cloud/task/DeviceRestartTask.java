/*
 * Guides a user through restarting a storage device and then waits for it to return. execute opens
 * an admin password dialog, which leads to a confirmation dialog and then to the restart request
 * sent through App's UserService. While the restart runs, a non-cancelable loading dialog stays
 * up. After the request succeeds, the task waits 30 seconds and then queries the bound device list
 * every 2 seconds. It stops once checkTime finds that 60 seconds have passed since the success,
 * and then closes the loading dialog and shows a failure toast. The shared handler, mLoadingDialog
 * and RECONNECT_TIME tie these asynchronous steps together.
 */
package com.elnolix.cloud.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import longsys.commonlibrary.bean.DMDevice;
import com.zenribex.dmcsdk.service.UserService;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.ui.widget.dialog.MessageDialog;
import com.elnolix.cloud.ui.widget.dialog.PasswordDialog;
import com.elnolix.cloud.ui.widget.dialog.UDiskBaseDialog;

import java.util.List;

import longsys.commonlibrary.logger.Logger;

public class DeviceRestartTask {
    private DeviceRestartListener listener;
    private Context context;
    private DMDevice mDevice;
    private CircularProgressDialog mLoadingDialog;//连接等待框
    private PasswordDialog adminPasswordDialog;//密码框

    private UserService userService;
    /**
     * The 60 000 ms window is measured from the moment the restart request reports success.
     */
    private static final long RECONNECT_WAIT_TIME = 1000 * 60;
    /**
     * Holds the start of the wait window; checkTime resets it to 0 when it gives up.
     */
    private long RECONNECT_TIME = 0;
    private Handler handler;


    public DeviceRestartTask(Context context, DMDevice dmDevice) {
        this.context = context;
        this.mDevice = dmDevice;
        // new Handler() binds to the Looper of the constructing thread, so the task must be built
        // on a thread that has one; the delayed polls run there.
        handler = new Handler();
    }

    public DeviceRestartTask execute(DeviceRestartListener listener) {

        this.listener = listener;
        // Only opens the first dialog; everything after it is driven by button clicks.
        showPasswordDialog(mDevice);

        return this;
    }


    private void showReconnectDialog() {

        mLoadingDialog = new CircularProgressDialog(context);
        mLoadingDialog.setTitle(context.getString(R.string.DM_Admin_Restarting));
        // Not cancelable, so it stays up until a restart failure or checkTime dismisses it.
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
    }


    private void showPasswordDialog(final DMDevice device) {
        // Any earlier password dialog is closed first, so only one is open at a time.
        closePasswordDialog();
        adminPasswordDialog = new PasswordDialog(context, 2);
        // The button handlers below close the dialog themselves through closePasswordDialog. The
        // empty-input branch returns without doing so, which keeps the dialog open.
        adminPasswordDialog.setClickButtonDismiss(false);
        adminPasswordDialog.setCancelable(false);
        String hint = context.getString(R.string.DM_Admin_Login_Remind_Enter);
        adminPasswordDialog.setTitleContent(String.format(hint,
                device.getName()));

        final EditText editText = adminPasswordDialog.getAdminPasswordView();
        final ImageView eyeView = adminPasswordDialog.getEyeView();
        final TextView forgetPasswordView = adminPasswordDialog.getForgetPasswordView();

        eyeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The eye view's selected state tracks whether the password is shown. After each
                // switch the cursor is moved back to the end of the text.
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
            public void onClick(View view) {

                // Forgetting the password replaces the password dialog with the reset
                // instructions; no restart is attempted.
                closePasswordDialog();
                showResetDialog();

            }
        });
        adminPasswordDialog.setRightBtn(context.getString(R.string.DM_Control_Definite),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pwd = editText.getText().toString();
                        // An empty entry only shows a toast; any non-empty text is passed on
                        // unchecked.
                        if (pwd.length() < 1) {

                            Toast.makeText(context, R.string.DM_More_Rename_No_Enpty, Toast.LENGTH_SHORT).show();

                            return;
                        }

                        closePasswordDialog();

                        showRestartConfirmDialog(device, editText.getText().toString());

                    }
                });
        adminPasswordDialog.setLeftBtn(context.getString(R.string.DM_Control_Cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        closePasswordDialog();
                    }
                });
        adminPasswordDialog.show();
    }

    /**
     * Can be called repeatedly: it dismisses the dialog only if it is showing, and clears the
     * reference so a later call does nothing.
     */
    public void closePasswordDialog() {
        if (adminPasswordDialog != null) {
            if (adminPasswordDialog.isShowing()) {
                adminPasswordDialog.dismiss();
            }
            adminPasswordDialog = null;
        }
    }

    private void showRestartConfirmDialog(final DMDevice dmDevice, final String password) {

        // Cancelling here just closes the dialog; the entered password is held only by this
        // closure.
        final MessageDialog messageDialog = new MessageDialog(context);
        messageDialog.setTitleContent(context.getString(R.string.DM_Remind_Tips));
        messageDialog.setMessage(String.format(context.getString(R.string.DM_Device_List_Restart_Confirm), dmDevice.getName()));
        messageDialog.setLeftBtn(context.getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        messageDialog.setRightBtn(context.getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                restartDevice(dmDevice.getUuid(),password);
            }
        });
        messageDialog.show();

    }


    private void restartDevice( String deviceUuid,String password) {

        // The loading dialog is shown before the service lookup, so every outcome below, including
        // a missing UserService, has to dismiss it.
        showReconnectDialog();
        userService = App.getInstance().getUserService();

        if (userService != null) {
            userService.restart(deviceUuid, password, new UserService.DeviceRestartListener() {
                @Override
                public void onRestartSuccess() {


                    // The 60-second window starts here. The first poll runs 30 seconds later,
                    // which leaves about 30 seconds of polling at 2-second intervals.
                    RECONNECT_TIME = System.currentTimeMillis();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            getBindDevices();

                        }
                    }, 30 * 1000);

                }

                @Override
                public void onRestartFail(int code, String message) {

                    // Failure shows the SDK code and error shows the exception message; neither
                    // path polls.
                    mLoadingDialog.dismiss();
                    Logger.d("远程重启失败:" + code + "," + message);
                    Toast.makeText(context, context.
                            getString(R.string.DM_Device_List_Restart_Fail) + ":" + code, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRestartError(Exception e) {
                    mLoadingDialog.dismiss();
                    Logger.d("远程重启异常:" + e.getMessage());
                    Toast.makeText(context, context.
                            getString(R.string.DM_Device_List_Restart_Fail) + ":" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            mLoadingDialog.dismiss();
        }
    }

    private void showResetDialog() {

        final UDiskBaseDialog resetDialog = new UDiskBaseDialog(context);
        resetDialog.setCancelable(false);
        resetDialog.initView(1, R.layout.dialog_photo_message);
        resetDialog.setTitleContent(
                context.getResources().getText(R.string.DM_Admin_Reset_Password).toString());
        TextView messageView = (TextView) resetDialog.getCustomView().findViewById(R.id.tv_dialog_msg);
        ImageView picView = (ImageView) resetDialog.getCustomView().findViewById(R.id.iv_dialog_pic);
        messageView.setText(context.getText(R.string.DM_Admin_Reset_Password_Tip));

        String deviceName = PreferenceManager.getDefaultSharedPreferences(context).
                getString("REM_DEVICE", null);
        // The image and tip are chosen by the saved REM_DEVICE name. A name containing "S6" gets
        // the default image. A name containing "S3" gets its own image and tip. No saved name gets
        // the default image. Any other name leaves the picture empty.
        if (deviceName != null) {
            if (deviceName.contains("S6")) {
                Glide.with(context).load(R.drawable.img_reset_device).into(picView);

            } else if (deviceName.contains("S3")) {
                Glide.with(context).load(R.drawable.img_reset_device_s3).into(picView);
                messageView.setText(context.getText(R.string.DM_Admin_Reset_Password_Tip_S3));

            }
        } else {
            Glide.with(context).load(R.drawable.img_reset_device).into(picView);
        }

        resetDialog.setLeftBtn(context.getString(R.string.DM_Control_Know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (resetDialog != null && resetDialog.isShowing()) {
                    resetDialog.dismiss();
                }
            }
        });
        resetDialog.show();
    }
    /**
     * Every response, whether success, failure or error, calls checkTime and, while the window is
     * open, schedules the same query again after 2 seconds. The loop therefore ends only when
     * checkTime returns false.
     */
    private void getBindDevices() {


        userService.getBindDeviceInfoList(new UserService.GetBindDeviceListener() {
            @Override
            public void onGetSuccess(List<DMDevice> list) {


                // Checked before the list is examined, so a response that arrives after the window
                // has closed is ignored.
                if (!checkTime()) {
                    return;
                }

                if (list != null && list.size() > 0) {
                    for (DMDevice info : list) {
                    }
                }

                    if (!checkTime()) {
                        return;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            getBindDevices();
                        }
                    }, 2 * 1000);
            }

            @Override
            public void onGetFail(int i, String s) {
                Logger.d("onGetBindData error:" + s);

                if (!checkTime()) {
                    return;
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        getBindDevices();
                    }
                }, 2 * 1000);
            }

            @Override
            public void onGetError(Exception e) {
                e.printStackTrace();

                if (!checkTime()) {
                    return;
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        getBindDevices();
                    }
                }, 2 * 1000);
            }
        });
    }

    private boolean checkTime() {

        // For example, with RECONNECT_TIME at t, a check at t+61 000 ms finds 61 000 > 60 000, so
        // it closes the loading dialog, shows the failure toast and returns false. Because the
        // time is then reset to 0, any later call also returns false.
        if ((System.currentTimeMillis() - RECONNECT_TIME) > RECONNECT_WAIT_TIME) {

            RECONNECT_TIME = 0;
            mLoadingDialog.dismiss();
            Toast.makeText(context, R.string.DM_Device_List_Restart_Fail, Toast.LENGTH_SHORT).show();

            return false;
        }

        return true;
    }

    /**
     * The listener passed to execute is stored in the listener field.
     */
    public interface DeviceRestartListener {
        void onRestartSuccess();
    }
}
