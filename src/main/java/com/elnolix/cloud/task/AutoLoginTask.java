/*
 * Runs a chain of asynchronous steps that signs in to the cloud account and then to one bound
 * storage device, reporting progress and the outcome through a LoginDeviceListener. Saved base64
 * credentials give a refresh token, which gives an access token, which gives a UserService used to
 * list bound devices. The device whose UUID matches the saved AUTHID is connected, its status
 * checked, the local user logged in, and its hide-space and bucket list fetched. Each step starts
 * the next from its success callback, so progress is reported as 20, 40, 60, 80 and 100. Any
 * failure ends the chain with onLoginDeviceFailed. The UserService, DeviceConnect, host, buckets
 * and hide-space bucket id are left on the App singleton for the rest of the app.
 */
package com.elnolix.cloud.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.dmcsdk.api.IHideSpace;
import com.zenribex.dmcsdk.api.ILocalUser;
import com.zenribex.dmcsdk.exception.DeviceNotConnectedException;
import com.zenribex.dmcsdk.exception.SdkNotStartException;
import com.elnolix.network.beans.login.AccessToken;
import com.zenribex.dmcsdk.model.DMBucketInfo;
import longsys.commonlibrary.bean.DMDevice;
import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;
import com.zenribex.dmcsdk.model.DMHideSpaceInfo;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.elnolix.network.beans.login.RefreshToken;
import com.zenribex.dmcsdk.service.AccountService;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.service.UserService;
import com.elnolix.cloud.App;
import com.elnolix.cloud.model.LoginDeviceListener;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.SpUtil;

import java.util.List;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.kit.Codec;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AutoLoginTask {
    private Context context;
    private UserService userService;
    private AccountService accountService;


    private DeviceConnect deviceConnect;
    /**
     * Set by getHideSpaceInfo and read by getBucketList, so those two must run in that order.
     */
    private IDeviceUser deviceUser;
    /**
     * May be null; every callback checks it before reporting, so the chain still runs without a
     * listener.
     */
    private LoginDeviceListener listener;

    public AutoLoginTask(Context context) {
        this.context = context;
    }

    /**
     * Returns at once after starting the first request; the result arrives later through the
     * listener's callbacks. Returning this allows the task to be kept in the same expression that
     * starts it.
     */
    public AutoLoginTask execute(LoginDeviceListener listener) {
        this.listener = listener;
        checkAndLoginServer();
        return this;
    }


    private void checkAndLoginServer() {

        String areaCode = null;
        String realArea = null;
        // The area is stored base64-encoded; only the part after the first '+' is sent as the area
        // code. For example, a decoded value of "abc+123" gives "123". With no '+', indexOf is -1
        // and substring(0) keeps the whole string.
        String base64Area = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("REM_AREA", null);
        if (base64Area != null){
            areaCode = new String(Codec.BASE64.decode(base64Area));
            int areaIndex = areaCode.indexOf("+");
            realArea = areaCode.substring(areaIndex+1);
        }
        String phone = null;
        String base64Phone = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("REM_PHONE", null);
        if (base64Phone != null){
            phone = new String(Codec.BASE64.decode(base64Phone));
        }
        String pwd = null;
        String base64Pwd = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("REM_PASS", null);
        if (base64Pwd != null){
            pwd = new String(Codec.BASE64.decode(base64Pwd));
        }
        // All three saved values are required; if any is missing, no request is made and the
        // listener gets -1.
        if (realArea != null && phone != null && pwd != null) {
            accountService = DMCSDK.getInstance().getAccountService();
            accountService.getRefreshTokenByAccount(realArea, phone, pwd, new AccountService.GetRefreshTokenListener() {
                @Override
                public void onGetSuccess(RefreshToken refreshToken) {
                    Logger.d("getRefreshTokenByAccount success");
                    // The refresh token is saved under "RefreshToken" before it is exchanged for
                    // an access token.
                    PreferenceManager.getDefaultSharedPreferences(context)
                            .edit()
                            .putString("RefreshToken", refreshToken.getRefreshToken())
                            .apply();
                    getAccessToken(refreshToken.getRefreshToken());
                }

                @Override
                public void onGetFail(int i, String s) {
                    Logger.d("getRefreshTokenByAccount error:" + s);
                    if (listener != null) {
                        listener.onLoginDeviceFailed(i);
                    }
                }

                @Override
                public void onGetError(Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onLoginDeviceFailed(-1);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onLoginDeviceFailed(-1);
            }
        }
    }

    private void getAccessToken(String refreshToken) {
        accountService.getAccessTokenByRefreshToken(refreshToken, new AccountService.GetAccessTokenListener() {
            @Override
            public void onGetSuccess(AccessToken accessToken) {
                if (listener != null) {
                    listener.onLoginProgressChange(20);
                }
                try {
                    // createUserServiceByAccessToken can throw SdkNotStartException, which ends
                    // the chain with -1. On success the service is published to App before the
                    // bound devices are listed.
                    userService = DMCSDK.getInstance().
                            createUserServiceByAccessToken(accessToken.getAccessToken());
                    App.getInstance().setUserService(userService);
                    getBindDevices();
                } catch (SdkNotStartException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onLoginDeviceFailed(-1);
                    }
                }
            }

            @Override
            public void onGetFail(int i, String s) {
                Logger.d("getAccessToken error:" + s);
                if (listener != null) {
                    listener.onLoginDeviceFailed(i);
                }
            }

            @Override
            public void onGetError(Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onLoginDeviceFailed(-1);
                }
            }
        });

    }


    private void getBindDevices() {
        Logger.d("getBindDevices");
        userService.getBindDeviceInfoList(new UserService.GetBindDeviceListener() {
            @Override
            public void onGetSuccess(List<DMDevice> list) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                // The loop does not break, so if several entries share the UUID, the last one
                // wins. If AUTHID was never saved, deviceUUID is null, equals never matches, and
                // the listener gets -1.
                String deviceUUID = sp.getString("AUTHID", null);
                DMDevice thisDevice = null;
                for (DMDevice info : list) {
                    if (info.getUuid().equals(deviceUUID)) {
                        Logger.d("getBindDevices contain:" + deviceUUID);
                        thisDevice = info;
                    }
                }
                if (thisDevice != null) {
                    if (listener != null) {
                        listener.onLoginProgressChange(40);
                    }
                    connectDevice(thisDevice);
                } else {
                    if (listener != null) {
                        listener.onLoginDeviceFailed(-1);
                    }
                }
            }


            @Override
            public void onGetFail(int i, String s) {
                Logger.d("onGetBindData error:" + s);
                if (listener != null) {
                    listener.onLoginDeviceFailed(i);
                }
            }

            @Override
            public void onGetError(Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onLoginDeviceFailed(-1);
                }
            }
        });
    }

    private void connectDevice(DMDevice thisDevice) {
        try {
            App.getInstance().setUserService(userService);
            // The listener is set before connect() so that no connection event is missed. Any
            // exception from creating or connecting ends the chain with -1.
            deviceConnect = DMCSDK.getInstance().createDeviceConnect(userService, thisDevice);
            deviceConnect.setDeviceConnectListener(new DeviceConnect.DeviceConnectListener() {
                @Override
                public void onConnected() {
                    if (listener != null) {
                        listener.onLoginProgressChange(60);
                    }

                    // The connection is stored on App only after it succeeds.
                    App.getInstance().setDeviceConnect(deviceConnect);
                    getDeviceStatus();
                }

                @Override
                public void onError(int code) {
                    Logger.d("设备连接失败:" + code);
                    if (listener != null) {
                        listener.onLoginDeviceFailed(code);
                    }
                }

                @Override
                public void onDisconnected() {
                    // A disconnect is reported as -2, apart from the generic -1, and onReconnected
                    // is ignored.
                    if (listener != null) {
                        listener.onLoginDeviceFailed(-2);
                    }
                }

                @Override
                public void onReconnected() {
                }
            });
            deviceConnect.connect();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onLoginDeviceFailed(-1);
            }
        }
    }


    public void getDeviceStatus() {
        deviceConnect.getDeviceStatus(new DeviceConnect.DeviceStatusListener() {
            @Override
            public void onGetSuccess(DMDeviceStatusInfo info) {
                // A null status gives -1. DEVICE_OK moves on to loginDevice. Any other status goes
                // to onDeviceNotReady with the info, and the chain stops there without a failure
                // code.
                if (info==null){
                    if (listener != null) {
                        listener.onLoginDeviceFailed(-1);
                    }
                    return;
                }
                if (info.getStatus() == DeviceStatus.DEVICE_OK) {
                    loginDevice();
                } else {
                    if (listener != null) {
                        listener.onDeviceNotReady(info);
                    }
                }
            }

            @Override
            public void onGetFail(int i) {
                Logger.d("获取设备状态失败:" + i);
                if (listener != null) {
                    listener.onLoginDeviceFailed(i);
                }
            }
        });
    }

    public void loginDevice() {
        // The device credentials come from the "USER_SETTING" store through SpUtil, not from the
        // base64 preferences used for the account. For example, brand "X" with Android "10" gives
        // the description "X 10".
        String authName = SpUtil.get("USER_SETTING", "AUTH_NAME");
        String authPwd = SpUtil.get("USER_SETTING", "AUTH_PWD");
        String devicebrand = AndroidConfig.getPhoneBrand() + " " + AndroidConfig.getAndroidVersion();
        String ipAddress = AndroidConfig.getIPAddress(context);
        // The login targets the IP of the device the SDK is connecting to at this moment.
        String host = DMCSDK.getInstance().getConnectingDevice().getIp();
        ILocalUser localUser = App.getInstance().getLocalUser();
        localUser.loginDevice(authName, authPwd, devicebrand,
                AndroidConfig.getIMEI(), AndroidConfig.getAndroidVersion(),
                2, ipAddress,
                host,
                new ILocalUser.OnLoginDeviceListener() {
                    @Override
                    public void onLoginSuccess() {
                        // getHideSpaceInfo must come first because it assigns the deviceUser field
                        // that getBucketList reads.
                        getHideSpaceInfo();
                        getBucketList();
                        if (listener != null) {
                            listener.onLoginProgressChange(80);
                        }
                        DeviceConnect.ConnectType connectType = deviceConnect.getConnectType();
                        if (connectType == DeviceConnect.ConnectType.CONNECT_LAN) {
                            App.getInstance().setHost(deviceConnect.getDeviceInfo().getIp());
                        } else if (connectType == DeviceConnect.ConnectType.CONNECT_REMOTE) {
                            App.getInstance().setHost(deviceConnect.getDeviceInfo().getIp() + ":8082");
                        }
                    }

                    @Override
                    public void onLoginFailed(int i) {
                        if (listener != null) {
                            listener.onLoginDeviceFailed(i);
                        }
                    }
                });
    }

    private void getHideSpaceInfo() {
        try {
            deviceUser = deviceConnect.getDeviceUser();
            // A null device user is left to getBucketList, whose error handler reports the failure.
            if (deviceUser == null) return;
            // A hide-space failure is only logged and the bucket id stays unset. It does not fail
            // the login; completion is reported by getBucketList alone.
            deviceUser.getStorageService().
                    getHideSpace().
                    getHideSpaceBucketInfo(new IHideSpace.HideSpaceBucketInfoListener() {
                        @Override
                        public void onGetSuccess(DMHideSpaceInfo dmHideSpaceInfo) {
                            App.getInstance().setHideSpaceBucket(dmHideSpaceInfo.getBucketId());
                        }

                        @Override
                        public void onGetFailed(int i) {
                            Logger.d("获取隐藏空间信息失败：" + i);
                        }
                    });
        } catch (DeviceNotConnectedException e) {
            e.printStackTrace();
        }
    }

    private void getBucketList() {
        // The blocking getBucketList call runs on an IO thread and its result is delivered on the
        // main thread. Success stores the buckets, then reports 100 and
        // onLoginDeviceSuccess(true). Any throwable from the call is routed to the error action,
        // which reports -1.
        Observable.create(new Observable.OnSubscribe<List<DMBucketInfo>>() {
            @Override
            public void call(Subscriber<? super List<DMBucketInfo>> subscriber) {
                List<DMBucketInfo> buckets = deviceUser.getStorageService().getBucketList();
                subscriber.onNext(buckets);
                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMBucketInfo>>() {
                    @Override
                    public void call(List<DMBucketInfo> bucketList) {
                        App.getInstance().setBuckets(bucketList);
                        if (listener != null) {
                            listener.onLoginProgressChange(100);
                            listener.onLoginDeviceSuccess(true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        if (listener != null) {
                            listener.onLoginDeviceFailed(-1);
                        }
                    }
                });
    }
}
