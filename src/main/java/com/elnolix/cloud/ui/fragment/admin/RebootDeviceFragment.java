/*
 * Reboots the connected device from an admin screen and then reconnects to it. A tap on the
 * restore button sends the reboot request and shows a modal progress dialog. Once the device
 * accepts, the old connection is dropped after 30 seconds and the fragment polls the bound-device
 * list until the device with the saved AUTHID reappears. That device is connected, its status is
 * checked, the local user is logged in again and the bucket list is reloaded, after which the
 * screen returns to MainFragment. Most failures along this chain restart the poll, and checkTime,
 * consulted on poll results, ends the loop once 180 seconds have passed since the reboot was
 * accepted.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.dmcsdk.api.ILocalUser;
import com.zenribex.dmcsdk.exception.DeviceNotConnectedException;
import com.zenribex.dmcsdk.model.DMBucketInfo;
import longsys.commonlibrary.bean.DMDevice;
import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.service.UserService;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.activity.ConnectActivity;
import com.elnolix.cloud.ui.fragment.MainFragment;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.SpUtil;

import java.util.List;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RebootDeviceFragment extends SupportFragment {

    /**
     * Two back presses inside this many milliseconds (2 s) while the progress dialog is up close
     * the app.
     */
    private static final long DOUBLE_CLICK_WAIT_TIME = 2000;
    /**
     * Length of the reconnect window, 180 000 ms, measured from the moment the reboot is accepted;
     * polling starts 30 s into it, which leaves about 150 s of retries.
     */
    private static final long RECONNECT_WAIT_TIME = 180 * 1000;

    /**
     * Time of the last lone back press in the dialog; starting at 0 means the first press always
     * falls outside the 2 s window and only shows the hint toast.
     */
    private long DOUBLE_CLICK_TOUCH_TIME = 0;
    /**
     * Start of the reconnect window in epoch milliseconds, or 0 when no reboot is pending; with 0,
     * any checkTime call sees the window as long passed and forces a relogin.
     */
    private long RECONNECT_TIME = 0;

    @BindView(R.id.titleBar)
    BaseTitleBar baseTitleBar;
    @BindView(R.id.btn_restore)
    Button restoreBtn;

    private IDeviceManager deviceManager;
    private IDeviceUser deviceUser;
    private DeviceConnect deviceConnect;
    private UserService userService;
    private boolean mOnLine;
    /**
     * UUID of the device to look for in the bound-device list, read from the AUTHID preference
     * when the reboot succeeds.
     */
    private String authID;
    private String authCode;
    /**
     * Progress dialog shown while rebooting; dismissDialog tolerates it being null or already
     * hidden.
     */
    private CircularProgressDialog dialog;

    public static RebootDeviceFragment newInstance() {
        Bundle args = new Bundle();

        RebootDeviceFragment fragment = new RebootDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reboot_device;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        updateTitleBar();
        // If no connection exists the exception is only logged and deviceManager stays null, which
        // clickEvent then checks.
        try {
            deviceManager = App.getInstance().getDeviceConnect().getDeviceManager();
        } catch (DeviceNotConnectedException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn_restore)
    public void clickEvent() {
        // Without a device manager (the device was not connected when the screen opened) the
        // reboot is refused as a failed request, and no progress dialog is shown.
        if (deviceManager == null) {
            Toast.makeText(_mActivity, getString(R.string.DM_Admin_Toast_Limit_Fail), Toast.LENGTH_SHORT).show();
            return;
        }
        // The request is sent before the dialog is built, and the dialog stays up until
        // dismissDialog runs after bucket loading succeeds, the reboot fails or the reconnect
        // window expires.
        rebootDevice();
        showProgressDialog();
    }

    private void showProgressDialog() {
        dialog = new CircularProgressDialog( _mActivity );
        dialog.setTitle(R.string.DM_Admin_Restarting);
        // Not cancelable, so back presses reach the key listener below instead of closing the
        // dialog.
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Acting only on key release makes one press count once, not twice for down and
                // up.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // Example: a press at time t stores t and shows the quit hint; a second press
                    // at t+1500 ms is under 2000 and exits the app list, while one at t+2500 ms
                    // only restarts the window.
                    if((System.currentTimeMillis()-DOUBLE_CLICK_TOUCH_TIME)<DOUBLE_CLICK_WAIT_TIME){
                        App.getInstance().exitAppList();
                    } else {
                        DOUBLE_CLICK_TOUCH_TIME = System.currentTimeMillis();
                        Toast.makeText(_mActivity, R.string.DM_MainAc_Toast_Key_Back_Quit, Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning false leaves the event unconsumed; because the dialog is not
                // cancelable, that does not close it.
                return false;
            }
        });
    }

    private void rebootDevice() {
        deviceManager.rebootDevice(new IDeviceManager.DeviceRebootListener() {
            @Override
            public void onSetSuccess() {
                // The 180 s window starts here, when the device accepts the reboot, not on the
                // button tap.
                RECONNECT_TIME = System.currentTimeMillis();
                // AUTHID selects the device to wait for; AUTHCODE is read alongside it.
                authID = PreferenceManager.getDefaultSharedPreferences(_mActivity).getString("AUTHID", null);
                authCode = PreferenceManager.getDefaultSharedPreferences(_mActivity).getString("AUTHCODE", null);
                // After a 30 s delay the stale connection is disconnected and removed from App,
                // and then polling begins.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Taken from App before the connection is cleared; this user service lists
                        // the bound devices and later builds the new connection.
                        userService = App.getInstance().getUserService();
                        App.getInstance().getDeviceConnect().disconnect();
                        App.getInstance().setDeviceConnect(null);
                        getBindDevices();
                    }
                }, 30*1000);
            }

            @Override
            public void onSetFailed(int errorCode) {
                // Clearing the window start means no reconnect loop is running; the user stays on
                // this screen and may tap again.
                RECONNECT_TIME = 0;
                dismissDialog();
                Toast.makeText(_mActivity, getString(R.string.DM_Admin_Toast_Limit_Fail), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Asks the user service for the bound devices and calls itself again until the saved device
     * appears (handed on to connectDevice) or checkTime reports that the window has expired.
     */
    private void getBindDevices() {
        Logger.d("getBindDevices");
        userService.getBindDeviceInfoList(new UserService.GetBindDeviceListener() {

            @Override
            public void onGetSuccess(List<DMDevice> dmDevices) {
                // An empty list (the device is not back yet) polls again, like a list without it.
                if (checkTime() && dmDevices != null) {
                    DMDevice localDevClone = null;
                    // If several entries share the UUID, the last one in the list is used.
                    for (DMDevice device : dmDevices) {
                        if (device.getUuid().equals(authID)) {
                            localDevClone = device;
                        }
                    }
                    if(localDevClone!=null){
                        connectDevice(localDevClone);
                    }else{
                        getBindDevices();
                    }
                }
            }

            @Override
            public void onGetError(Exception e) {
                e.printStackTrace();
                if(checkTime()) {
                    getBindDevices();
                }
            }

            @Override
            public void onGetFail(int i, String errorMsg) {
                Logger.d("onGetBindData error:" + errorMsg);
                if(checkTime()) {
                    getBindDevices();
                }
            }
        });
    }

    // Once the reconnect window has passed, clear the saved login and return to the connect screen.
    private boolean checkTime() {
        // Example: with the reboot accepted at t, a result at t+170 s keeps polling, while one at
        // t+181 s ends it.
        if(System.currentTimeMillis()-RECONNECT_TIME>RECONNECT_WAIT_TIME){
            RECONNECT_TIME = 0;
            dismissDialog();
            // NEED_RELOGIN is written with commit, so it is stored before the connect screen
            // starts; the credential keys are cleared asynchronously with apply.
            PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putBoolean("NEED_RELOGIN", true).commit();
            PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putString("AUTHID", null).apply();
            PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putString("AUTHCODE", null).apply();
            PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putString("REM_PASS", null).apply();
            // The connect screen is started before this activity finishes, and the host held in
            // App is cleared too.
            startActivity(new Intent(_mActivity, ConnectActivity.class));
            App.getInstance().setHost(null);
            _mActivity.finish();
            return false;
        }
        return true;
    }

    /**
     * Builds a new connection to the matched device with the same user service; connection errors
     * and disconnects go back to polling, where checkTime still bounds the retries.
     */
    private void connectDevice(DMDevice devClone) {
        try {
            deviceConnect = DMCSDK.getInstance().createDeviceConnect(userService, devClone);
            deviceConnect.setDeviceConnectListener(new DeviceConnect.DeviceConnectListener() {
                @Override
                public void onConnected() {
                    // Stored in App in place of the connection cleared before polling, as LoginTask
                    // does, so the screens returned to reach the device again.
                    App.getInstance().setDeviceConnect(deviceConnect);
                    loginDevice();
                }

                @Override
                public void onReconnected() {
                }

                @Override
                public void onError(int i) {
                    getBindDevices();
                }

                @Override
                public void onDisconnected() {
                    getBindDevices();
                }
            });
            // Results arrive only through the listener set just above, so it has to be attached
            // before connect is called.
            deviceConnect.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs in again only once the device reports DEVICE_OK; a missing status, any other status, a
     * failed status query or a failed login all restart polling.
     */
    private void loginDevice() {
        deviceConnect.getDeviceStatus(new DeviceConnect.DeviceStatusListener() {
            @Override
            public void onGetSuccess(DMDeviceStatusInfo dmDeviceStatusInfo) {
                if (dmDeviceStatusInfo == null) {
                    getBindDevices();
                } else {
                    if (dmDeviceStatusInfo.getStatus() == DeviceStatus.DEVICE_OK) {
                        // Credentials saved under USER_SETTING are reused, so the user is not
                        // asked for them again after the reboot.
                        String userName = SpUtil.get("USER_SETTING", "AUTH_NAME");
                        String password = SpUtil.get("USER_SETTING", "AUTH_PWD");
                        String deviceName = AndroidConfig.getPhoneBrand() + " " + AndroidConfig.getAndroidVersion();
                        String clientName = AndroidConfig.getIPAddress( _mActivity);
                        String deviceIp = DMCSDK.getInstance().getConnectingDevice().getIp();
                        App.getInstance().getLocalUser().loginDevice(userName, password, deviceName,
                                AndroidConfig
                                        .getMAC(),
                                AndroidConfig.getAndroidVersion(), 2, clientName,
                                deviceIp,
                                new ILocalUser.OnLoginDeviceListener() {
                                    @Override
                                    public void onLoginSuccess() {
                                        getBucketList();
                                    }

                                    @Override
                                    public void onLoginFailed(int i) {
                                        getBindDevices();
                                    }
                                });
                    } else {
                        getBindDevices();
                    }
                }
            }

            @Override
            public void onGetFail(int i) {
                getBindDevices();
            }
        });
    }

    /**
     * Fetches the storage buckets on an IO thread and handles the result on the main thread, where
     * the UI can be touched.
     */
    private void getBucketList() {
        Observable.create(new Observable.OnSubscribe<List<DMBucketInfo>>() {
            @Override
            public void call(Subscriber<? super List<DMBucketInfo>> subscriber) {
                // Runs on the IO thread; an exception thrown here is passed to the error action
                // below.
                deviceUser = deviceConnect.getDeviceUser();
                subscriber.onNext(deviceUser.getStorageService().getBucketList());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<List<DMBucketInfo>>() {
                    @Override
                    public void call(List<DMBucketInfo> bucketList) {
                        // The fresh bucket list replaces the one held in App before the screen
                        // returns.
                        App.getInstance().setBuckets(bucketList);
                        dismissDialog();
                        Toast.makeText(_mActivity, getString(R.string.DM_Admin_Set_Auto_BootUp_Reconnect), Toast.LENGTH_SHORT).show();
                        // Passing false keeps MainFragment itself and pops only the fragments
                        // above it, this one included.
                        popTo(MainFragment.class, false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // A failed bucket fetch restarts from the device list unless the window
                        // has run out.
                        if (checkTime()) {
                            getBindDevices();
                        }
                    }
                });
    }

    /**
     * Does nothing when no dialog was created or it is already hidden, so any exit path can call
     * it.
     */
    private void dismissDialog() {
        if(dialog!=null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Sets the title and shows only the back button, which hands off to the activity's support
     * back handling.
     */
    private void updateTitleBar() {
        baseTitleBar.setBaseTitle(R.string.DM_Admin_Set_Restart).setUploadLayoutVisible(View.GONE).hideTaskLayout().hideEditLayout().hideAdminLayout()
                .showBackLayout(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _mActivity.onBackPressedSupport();
                    }
                });
    }

}
