/*
 * Logs the app into a storage device through a chain of SDK callbacks, each step starting the
 * next. execute stores the listener and opens a new connection. Once connected, the connection is
 * stored on App and the device status is queried. A ready device is optionally bound, then logged
 * in with the saved credentials. Login success starts the hidden-space query and the bucket-list
 * load, and the arrival of the bucket list is the final success. Progress is reported as 60, 80
 * and 100, and the connection and device user are kept in fields that later steps read.
 */
package com.elnolix.cloud.task;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.dmcsdk.api.IHideSpace;
import com.zenribex.dmcsdk.exception.DeviceNotConnectedException;
import com.zenribex.dmcsdk.model.DMBucketInfo;
import longsys.commonlibrary.bean.DMDevice;
import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;
import com.zenribex.dmcsdk.model.DMHideSpaceInfo;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.service.DeviceConnect.ConnectType;
import com.zenribex.dmcsdk.service.UserService;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.model.LoginDeviceListener;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.SpUtil;

import java.util.List;

import longsys.commonlibrary.logger.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * One instance serves one attempt: a second execute would open a new connection and overwrite the
 * listener and connection fields that the earlier callbacks also read.
 */
public class LoginTask {

    private DMDevice device;
    private LoginDeviceListener listener;
    private Context context;
    /**
     * Set by connectDevice and read by every later step; getDeviceStatus and loginDevice are
     * public but need it set, so they must only run after execute.
     */
    private DeviceConnect deviceConnect;
    /**
     * Assigned in loginDevice and again in getHideSpaceInfo; getBucketList reads it on an IO
     * thread.
     */
    private IDeviceUser deviceUser;

    private UserService userService;
    /**
     * When true, a ready device is bound before login; the three-argument constructor leaves it
     * false.
     */
    private boolean isBindDevice;

    public LoginTask(Context context, UserService userService, DMDevice device) {
        this.context = context;
        this.device = device;
        this.userService = userService;
    }

    public LoginTask(Context context, UserService userService, DMDevice device, boolean isBindDevice) {
        this.context = context;
        this.device = device;
        this.userService = userService;
        this.isBindDevice = isBindDevice;
    }


    /**
     * Returns at once, and results arrive later through the listener. The listener is stored
     * before connecting because every callback reads the field.
     */
    public LoginTask execute(LoginDeviceListener listener) {
        this.listener = listener;
        connectDevice(device);
        return this;
    }

    private void connectDevice(DMDevice device) {
        try {
            // Any exception thrown while creating or starting the connection is printed and
            // reported to the listener as -1.
            deviceConnect = DMCSDK.getInstance().createDeviceConnect(userService, device);
            deviceConnect.setDeviceConnectListener(new DeviceConnect.DeviceConnectListener() {
                @Override
                public void onConnected() {
                    // First progress step, reported once the connection is open.
                    if (listener != null) {
                        listener.onLoginProgressChange(60);
                    }
                    // Stored on App before the status query; NetworkChangeTask later reconnects
                    // through App.getDeviceConnect.
                    App.getInstance().setDeviceConnect(deviceConnect);
                    getDeviceStatus();
                }

                @Override
                public void onDisconnected() {
                    Logger.d("设备断开");
                    // A drop reports -1, the same code as a local exception, so the listener
                    // cannot tell the two apart.
                    if (listener != null) {
                        listener.onLoginDeviceFailed(-1);
                    }
                }

                @Override
                public void onReconnected() {

                }

                @Override
                public void onError(int errorCode) {
                    Logger.d("设备Connect失败：" + errorCode);
                    if (listener != null) {
                        listener.onLoginDeviceFailed(errorCode);
                    }
                }
            });
            // The listener is registered before connect so that every connection event reaches it.
            deviceConnect.connect();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onLoginDeviceFailed(-1);
            }
        }
    }


    /**
     * A null status info fails with -1, and DEVICE_OK continues to bind or login. Any other status
     * is handed whole to onDeviceNotReady so the caller can inspect it. Failure to get the status
     * passes the SDK error code on.
     */
    public void getDeviceStatus() {
        deviceConnect.getDeviceStatus(new DeviceConnect.DeviceStatusListener() {
            @Override
            public void onGetSuccess(DMDeviceStatusInfo dmDeviceStatusInfo) {
                if (dmDeviceStatusInfo == null) {
                    if (listener != null) {
                        listener.onLoginDeviceFailed(-1);
                    }
                } else {
                    if (dmDeviceStatusInfo.getStatus() == DeviceStatus.DEVICE_OK) {
                        // The return keeps loginDevice from running here as well; in bind mode,
                        // login starts from the bind callbacks, so without it the device would be
                        // logged in twice.
                        if (isBindDevice) {
                            bindDevice();
                            return;
                        }
                        loginDevice();
                    } else {
                        Logger.d("onDeviceNotReady:" + dmDeviceStatusInfo.getStatus().getValue());
                        if (listener != null) {
                            listener.onDeviceNotReady(dmDeviceStatusInfo);
                        }
                    }
                }
            }

            @Override
            public void onGetFail(int errorCode) {
                Logger.d("获取设备状态失败：" + errorCode);
                if (listener != null) {
                    listener.onLoginDeviceFailed(errorCode);
                }
            }
        });
    }

    /**
     * On success, it shows a toast with the device name formatted into
     * DM_Tosat_Device_Connect_Succ and moves on to login. Other bind failures pass their code to
     * the listener. Exceptions, whether thrown here or delivered through onBindError, become -1.
     */
    private void bindDevice() {
        try {
            deviceConnect.bindDevice(new DeviceConnect.DeviceBindListener() {
                @Override
                public void onBindSuccess() {
                    Toast.makeText(context,
                            String.format(context.getString(R.string.DM_Tosat_Device_Connect_Succ),
                                    device.getName()), Toast.LENGTH_SHORT).show();
                    loginDevice();
                }

                @Override
                public void onBindFail(int errorCode, String msg) {
                    Logger.d("绑定设备失败:" +errorCode);
                    // error 20011 goes on to login just like a successful bind
                    if(errorCode==20011){
                        Toast.makeText(context,
                                String.format(context.getString(R.string.DM_Tosat_Device_Connect_Succ),
                                        device.getName()), Toast.LENGTH_SHORT).show();
                        loginDevice();
                    }else if(listener!=null){
                        listener.onLoginDeviceFailed(errorCode);
                    }
                }

                @Override
                public void onBindError(Exception e) {
                    Logger.d("绑定设备异常:" +e.getMessage());
                    if (listener != null) {
                        listener.onLoginDeviceFailed(-1);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onLoginDeviceFailed(-1);
            }
        }
    }


    /**
     * Sends the saved credentials, a model string made of the phone brand and Android version
     * joined by a space, the phone's IP and the connection's device info. The device user fetched
     * here is kept in the field that getBucketList reads. If getDeviceUser throws
     * DeviceNotConnectedException, the trace is printed and the listener hears nothing further.
     */
    public void loginDevice() {
        try {
            deviceUser = deviceConnect.getDeviceUser();
            // Credentials come from the USER_SETTING store.
            String userName = SpUtil.get("USER_SETTING", "AUTH_NAME");
            String userPwd = SpUtil.get("USER_SETTING", "AUTH_PWD");
            String model = AndroidConfig.getPhoneBrand() + " " + AndroidConfig.getAndroidVersion();
            String ipAddr = AndroidConfig.getIPAddress(context);
            deviceUser.loginDevice(userName, userPwd,
                    model, 2, ipAddr, deviceConnect.getDeviceInfo(), new IDeviceUser.DeviceLoginListener() {
                        @Override
                        public void onLoginSuccess() {
                            // Both queries start before progress 80 is reported. Only the bucket
                            // list decides the final outcome; the hidden-space result just updates
                            // App.
                            getHideSpaceInfo();
                            getBucketList();
                            if (listener != null) {
                                listener.onLoginProgressChange(80);
                            }
                            ConnectType connectType = deviceConnect.getConnectType();
                            // A LAN connection sets App's host to the device IP; a remote one
                            // appends :8082, so IP h becomes h:8082. Any other connect type leaves
                            // the host unchanged.
                            if (connectType == ConnectType.CONNECT_LAN){
                                App.getInstance().setHost(deviceConnect
                                        .getDeviceInfo().getIp());
                            }else if (connectType == ConnectType.CONNECT_REMOTE){
                                App.getInstance().setHost(deviceConnect
                                        .getDeviceInfo().getIp()+":8082");
                            }
                            // The device name is remembered under REM_DEVICE in the default shared
                            // preferences, and its UUID under AUTHID in the DEFAULT store.
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("REM_DEVICE",
                                    deviceConnect.getDeviceInfo().getName()).apply();
                            SpUtil.put("DEFAULT","AUTHID",deviceConnect
                                    .getDeviceInfo().getUuid());
                        }

                        @Override
                        public void onLoginFailed(int errorCode) {
                            Logger.d("设备登陆失败：" + errorCode);
                            if (listener != null) {
                                listener.onLoginDeviceFailed(errorCode);
                            }
                        }
                    });
        } catch (DeviceNotConnectedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills App's hidden-space bucket id. A failure callback or DeviceNotConnectedException is
     * only logged or printed, and login goes on.
     */
    private void getHideSpaceInfo() {
        try {
            deviceUser = deviceConnect.getDeviceUser();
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
     * The blocking getBucketList call runs on an IO thread, and its result is handled on the main
     * thread, where App receives the buckets and progress 100 and success are reported. Any
     * throwable ends the login with -1, including one thrown by the call itself, because RxJava
     * routes exceptions from OnSubscribe to the error handler.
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
                        App.getInstance().setBuckets(dmBucketInfoList);
                        if (listener != null) {
                            listener.onLoginProgressChange(100);
                            listener.onLoginDeviceSuccess(true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.d("获取Bucket列表失败：" + throwable.getMessage());
                        if (listener != null) {
                            listener.onLoginDeviceFailed(-1);
                        }
                    }
                });
    }
}
