/*
 * Restores a device login after a network change by reusing the connection App already holds
 * instead of creating one. execute shows an optional non-cancelable progress dialog, then
 * reconnects. Once connected, the device status is checked, and a ready device is logged in
 * through App's local user. Login success starts the hidden-space query and the bucket-list load.
 * Only the arrival of the bucket list updates App's buckets and host and reports success. Each
 * failure path closes the dialog before calling onLoginDeviceFailed or onDeviceNotReady, and
 * unlike LoginTask there is no bind step.
 */
package com.elnolix.cloud.task;

import android.content.Context;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.dmcsdk.api.IHideSpace;
import com.zenribex.dmcsdk.api.ILocalUser;
import com.zenribex.dmcsdk.exception.DeviceNotConnectedException;
import com.zenribex.dmcsdk.model.DMBucketInfo;
import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;
import com.zenribex.dmcsdk.model.DMHideSpaceInfo;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.service.DeviceConnect.ConnectType;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.model.LoginDeviceListener;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.SpUtil;

import java.util.List;

import longsys.commonlibrary.logger.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NetworkChangeTask {

    private LoginDeviceListener listener;
    private Context context;
    private DeviceConnect deviceConnect;

    /**
     * Assigned only in getHideSpaceInfo, then read by getBucketList on an IO thread.
     */
    private IDeviceUser deviceUser;
    /**
     * The one-argument constructor keeps this true, so the dialog shows unless the caller passes
     * false.
     */
    private boolean isShowDialog = true;
    /**
     * Built on first show and reused after that. It stays null when no dialog is shown, which is
     * why every dismiss is null-checked.
     */
    private CircularProgressDialog mDialog;

    public NetworkChangeTask(Context context) {
        this.context = context;
    }

    public NetworkChangeTask(Context context, boolean isShowDialog) {
        this.context = context;
        this.isShowDialog = isShowDialog;
    }

    /**
     * The dialog is shown before the listener is stored and the reconnect starts; results arrive
     * later through the listener.
     */
    public NetworkChangeTask execute(LoginDeviceListener listener) {
        showReconnectDialog(isShowDialog);
        this.listener = listener;
        reConnectDevice();
        return this;
    }

    private void showReconnectDialog(boolean isShow) {
        if (isShow) {
            if (mDialog == null) {
                mDialog = new CircularProgressDialog(context);
            }
            mDialog.setTitle(context.getString(R.string.DM_Remind_Network_Change));
            // Not cancelable, so only the task's own dismiss calls close it.
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    /**
     * Depends on a connection stored on App earlier, such as the one LoginTask stores after
     * connecting.
     */
    private void reConnectDevice() {
        // If App holds no DeviceConnect, nothing is connected and the failure is reported as -1.
        deviceConnect = App.getInstance().getDeviceConnect();
        if (deviceConnect != null) {
            deviceConnect.setDeviceConnectListener(new DeviceConnect.DeviceConnectListener() {
                @Override
                public void onConnected() {
                    if (listener != null) {
                        listener.onLoginProgressChange(60);
                    }
                    getDeviceStatus();
                }

                @Override
                public void onDisconnected() {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    if (listener != null) {
                        // A drop during reconnect reports -2, distinct from the -1 used when no
                        // connection exists, the status info is null or the bucket load fails.
                        listener.onLoginDeviceFailed(-2);
                    }
                }

                @Override
                public void onReconnected() {

                }

                @Override
                public void onError(int errorCode) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onLoginDeviceFailed(errorCode);
                    }
                }
            });
            deviceConnect.connect();
        } else {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (listener != null) {
                listener.onLoginDeviceFailed(-1);
            }
        }
    }


    /**
     * Branches like LoginTask's status check but without binding. Null info gives -1, DEVICE_OK
     * goes to login, and anything else goes to onDeviceNotReady. The dialog is closed before each
     * of those reports.
     */
    public void getDeviceStatus() {
        deviceConnect.getDeviceStatus(new DeviceConnect.DeviceStatusListener() {
            @Override
            public void onGetSuccess(DMDeviceStatusInfo dmDeviceStatusInfo) {
                if (dmDeviceStatusInfo == null) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }

                    if (listener != null) {
                        listener.onLoginDeviceFailed(-1);
                    }
                } else {
                    if (dmDeviceStatusInfo.getStatus() == DeviceStatus.DEVICE_OK) {
                        loginDevice();
                    } else {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        if (listener != null) {
                            listener.onDeviceNotReady(dmDeviceStatusInfo);
                        }
                    }
                }
            }

            @Override
            public void onGetFail(int errorCode) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }

                if (listener != null) {
                    listener.onLoginDeviceFailed(errorCode);
                }
            }
        });
    }


    /**
     * Logs in through App's local user rather than through deviceConnect. It passes the saved
     * credentials, the phone model string, the IMEI and Android version, the phone IP and the IP
     * of the device the SDK is connecting to. On success, progress 80 is reported but the dialog
     * stays open until the bucket list settles.
     */
    public void loginDevice() {
        String userName = SpUtil.get("USER_SETTING", "AUTH_NAME");
        String userPwd = SpUtil.get("USER_SETTING", "AUTH_PWD");
        String model = AndroidConfig.getPhoneBrand() + " " + AndroidConfig.getAndroidVersion();
        String ipAddr = AndroidConfig.getIPAddress(context);
        String deviceIp = DMCSDK.getInstance().getConnectingDevice().getIp();
        App.getInstance().getLocalUser().loginDevice(userName, userPwd,
                model, AndroidConfig.getIMEI(), AndroidConfig.getAndroidVersion(),
                2, ipAddr, deviceIp, new ILocalUser.OnLoginDeviceListener() {
                    @Override
                    public void onLoginSuccess() {
                        // Order matters: getHideSpaceInfo assigns deviceUser, which getBucketList
                        // reads, so reversing the two calls would read a stale or null user.
                        getHideSpaceInfo();
                        getBucketList();
                        if (listener != null) {
                            listener.onLoginProgressChange(80);
                        }
                    }

                    @Override
                    public void onLoginFailed(int errorCode) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }

                        if (listener != null) {
                            listener.onLoginDeviceFailed(errorCode);
                        }
                    }
                });
    }

    /**
     * If getDeviceUser throws, the exception is printed and deviceUser keeps its previous value,
     * which is null on a first run.
     */
    private void getHideSpaceInfo() {
        try {
            deviceUser = deviceConnect.getDeviceUser();
            // A null device user is left to getBucketList, whose error handler reports the failure.
            if (deviceUser == null) return;
            deviceUser.getStorageService().getHideSpace().getHideSpaceBucketInfo(new IHideSpace.HideSpaceBucketInfoListener() {
                @Override
                public void onGetSuccess(DMHideSpaceInfo dmHideSpaceInfo) {
                    App.getInstance().setHideSpaceBucket(dmHideSpaceInfo.getBucketId());
                }

                @Override
                public void onGetFailed(int errorCode) {
                    Logger.d("获取隐藏空间信息失败：" + errorCode);
                }
            });
        } catch (DeviceNotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the blocking bucket fetch on an IO thread and handles the result on the main thread.
     * Success closes the dialog and stores the buckets. It then sets App's host to the device IP
     * for LAN, or to the IP plus :8082 for remote, before reporting progress 100 and success. Here
     * the host is set only after the buckets load, not at login. Any throwable, such as one caused
     * by a null deviceUser, closes the dialog and reports -1.
     */
    private void getBucketList() {
        Observable.create(new Observable.OnSubscribe<List<DMBucketInfo>>() {
            @Override
            public void call(Subscriber<? super List<DMBucketInfo>> subscriber) {
                subscriber.onNext(deviceUser.getStorageService().getBucketList());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMBucketInfo>>() {
                    @Override
                    public void call(List<DMBucketInfo> dmBucketInfoList) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        App.getInstance().setBuckets(dmBucketInfoList);
                        ConnectType connectType = deviceConnect.getConnectType();
                        if (connectType == ConnectType.CONNECT_LAN) {
                            App.getInstance().setHost(deviceConnect
                                    .getDeviceInfo().getIp());
                        } else if (connectType == ConnectType.CONNECT_REMOTE) {
                            App.getInstance().setHost(deviceConnect
                                    .getDeviceInfo().getIp() + ":8082");
                        }
                        if (listener != null) {
                            listener.onLoginProgressChange(100);
                            listener.onLoginDeviceSuccess(true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        if (listener != null) {
                            listener.onLoginDeviceFailed(-1);
                        }
                    }
                });
    }

}
