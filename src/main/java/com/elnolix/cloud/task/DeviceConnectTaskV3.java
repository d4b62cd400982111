/*
 * Decides at start-up whether the saved cloud session and the last connected device can be reused,
 * and reports the outcome through DeviceConnectListener as a result code, a device token with its
 * device, or a request to show the bind list. excute runs startLogin, which reads the stored
 * access key, user id and device token and asks the server whether the saved device is online; on
 * success getDeviceConfigAndToken loads the device support list and requests a device token. When
 * the config call returns 28012 or 28015, the stored token is refreshed, the P2P tunnel is set up
 * again on the loopback address, and the flow restarts from startLogin. Network work runs on the
 * io scheduler and every callback body runs on the main thread. The connecting device and the
 * cloud user info live in the DMCSDK singleton, and later steps read them back from there.
 */
package com.elnolix.cloud.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.elvishew.xlog.XLog;
import com.google.gson.JsonObject;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.util.AndroidUuidUtil;
import com.elnolix.cloud.util.DeviceInfoSaveUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.login.GetDevTokenResponse;
import com.tutk.IOTC.P2PInitTask;

import longsys.commonlibrary.bean.DMDevice;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DeviceConnectTaskV3 {

    /**
     * These result codes are negative, so they stay apart from the positive server error codes
     * that onConnectResult also receives unchanged, such as 91002 or 28006.
     */
    public static final int RES_GET_ACCOUNT_INFO = -101;//cloudV2 跳过登录请求信息
    public static final int RES_GO_LOGIN = -102;//跳转登录
    public static final int RES_GO_BIND_LIST = -103;//跳转设备绑定页
    public static final int RES_GET_KID_SUCCESS = -105;

    private Context mContext;
    private DeviceConnectListener mListener;
    /**
     * Device access token read from storage in startLogin. Only the token-expired branch uses it:
     * an empty value there sends the user to login instead of refreshing.
     */
    private String kid;

    public DeviceConnectTaskV3(Context cx, DeviceConnectListener listener) {
        this.mContext = cx;
        this.mListener = listener;
    }

    /**
     * Entry point. Each call runs the whole flow again, and the results arrive later through the
     * listener.
     */
    public void excute() {
        startLogin();
    }

    private void startLogin() {
        String userId = SpUtil.get("CLOUD", "USER_ID");
        // The token read is guarded on its own. If it throws, kid keeps its earlier value (null on
        // a new task) and the flow goes on.
        try {
            kid = SpUtil.get("CLOUD", "DEVICE_ACCESS_TOKEN");

        } catch (Exception e) {
            e.printStackTrace();
        }
        String ak = SpUtil.get("CLOUD", "PHONE_ACCESS");
        XLog.d("ccc ak:" + ak + ",userid:" + userId);
        // With no access key there is no cloud session, so the user goes to login. With a key but
        // no user id, the key is set on the SDK first and the bind list gets it. If both are
        // empty, the ak check wins and the result is RES_GO_LOGIN.
        if (TextUtils.isEmpty(ak) || TextUtils.isEmpty(userId)) {
            if (TextUtils.isEmpty(ak)) {
                //没有AK值
                mListener.onConnectResult(RES_GO_LOGIN);
            } else if (TextUtils.isEmpty(userId)) {
                //用户没登录，去绑定页面
                DMCSDK.getInstance().getCloudUserInfo().setAk(ak);
                mListener.onGoBindList(ak);
            }
            return;
        }

        // With no saved device there is nothing to reconnect to, so the bind list is shown.
        final DMDevice loginedDevice = DeviceInfoSaveUtil.getCurDevice(mContext);
        if (loginedDevice == null) {
            XLog.d("ccc loginedDevice");
            mListener.onGoBindList(ak);
            return;
        }
        //模拟上次连接在线状态
        loginedDevice.setOnline(true);
        // The device goes into the SDK as the connecting device before any request. The refresh
        // branch later reads its uuid back through getConnectingDevice.
        DMCSDK.getInstance().setConnectingDevice(loginedDevice);
        DMCSDK.getInstance().getCloudUserInfo().setAk(ak);
        DMCSDK.getInstance().getCloudUserInfo().setUserID(userId);
        // Asks the server about the saved device's online state. The result decides whether the
        // flow goes on, ends with a code, or falls back to the bind list; a network error shows a
        // toast and sends the user to login.
        HttpServiceApi.getInstance().getLoginModule()
                .devOnlineStatus(ak, loginedDevice.getUuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse devOnlineResponse) {
                        XLog.d("devOnlineStatus:" + devOnlineResponse.getErrorCode());
                        // Error code 0 is the only one that goes on to the config and token step.
                        if (devOnlineResponse.getErrorCode() == 0) {
                            //调用getDeviceConfigV2获取设备支持
                            getDeviceConfigAndToken(ak, loginedDevice);
                        } else if (devOnlineResponse.getErrorCode() == 91002
                                || devOnlineResponse.getErrorCode() == 28006
                                || devOnlineResponse.getErrorCode() == 10001) {
                            // Of the three pass-through codes, 28006 marks the device offline and
                            // 91002 or 10001 keep it online. The code itself is then handed to
                            // onConnectResult.
                            if (devOnlineResponse.getErrorCode() == 28006) {
                                loginedDevice.setOnline(false);
                            } else {
                                loginedDevice.setOnline(true);
                            }
                            mListener.onConnectResult(devOnlineResponse.getErrorCode());
                        } else {
                            // Any other server code means the saved device cannot be reused, so
                            // the bind list is shown.
                            mListener.onGoBindList(ak);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastUtil.showErrorToast(mContext, "登录失败，请重新登录");
                        mListener.onConnectResult(RES_GO_LOGIN);

                    }
                });


    }

    /**
     * Loads the support list for the saved device and then either requests a device token or
     * handles the config error codes. The stored support JSON is cleared first, so a failed
     * request leaves no list from an earlier run in ServerProperty.
     */
    private void getDeviceConfigAndToken(final String ak, final DMDevice loginedDevice) {
        //v3接口服务配置信息
        ServerProperty.setDeviceSupportJson(null);
        DeviceSupportFetcher.getDeviceConfigV2(ak, loginedDevice.getUuid(),
                new DeviceSupportFetcher.OnGetDeviceSupportListener() {
                    @Override
                    public void onGetFail() {
                        // If the config request fails outright, the user is sent to the bind list.
                        mListener.onGoBindList(ak);
                    }

                    @Override
                    public void onGetSuccess(JsonObject joList) {
                        // The response must carry error_code as a number. The data field is read
                        // only when error_code is 0.
                        int errorCode = joList.get("error_code").getAsInt();
                        XLog.d("getDeviceConfigV2 errorCode:" + errorCode);
                        if (errorCode == 0) {
                            // A missing or non-object data field throws here. It is caught and the
                            // user goes to login rather than going on with no support list.
                            try {
                                ServerProperty.setDeviceSupportJson(joList.get("data").getAsJsonObject());
                            } catch (Exception e) {
                                mListener.onConnectResult(RES_GO_LOGIN);

                                return;
                            }
                            // Devices without cloud V2 support go to the bind list. Devices that
                            // have it but lack net API V1 return RES_GET_ACCOUNT_INFO, so only
                            // devices with both reach the token request.
                            if (!DeviceSupportFetcher.isSupportCloudV2()) {
                                mListener.onGoBindList(ak);
                                return;
                            }
                            if (!DeviceSupportFetcher.isSupportNetApiV1()) {
                                mListener.onConnectResult(DeviceConnectTaskV3.RES_GET_ACCOUNT_INFO);
                                return;
                            }
                            // The phone's unique id is read inside the observable, so it is
                            // computed on the io thread. It is then passed as the last argument of
                            // devAccessToken, along with this device's uuid and type.
                            Observable.create(new Observable.OnSubscribe<String>() {
                                @Override
                                public void call(Subscriber<? super String> subscriber) {
                                    subscriber.onNext(AndroidUuidUtil.getInstance().getUniqueID());
                                    subscriber.onCompleted();
                                }
                            }).flatMap(new Func1<String, Observable<GetDevTokenResponse>>() {
                                @Override
                                public Observable<GetDevTokenResponse> call(String s) {
                                    return HttpServiceApi.getInstance().getLoginModule()
                                            .devAccessToken(ak, loginedDevice.getUuid(),
                                                    loginedDevice.getDeviceType(), s);
                                }
                            }).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<GetDevTokenResponse>() {
                                @Override
                                public void call(GetDevTokenResponse getDevTokenResponse) {
                                    // Error 0 hands the kid from the response and the device to
                                    // onConnectSuccess. Error 91002 is passed on as a result code,
                                    // and any other code, or a request error, shows the bind list.
                                    if (getDevTokenResponse.getError_code() == 0) {
                                        mListener.onConnectSuccess(getDevTokenResponse.getData().getKid(), loginedDevice);
                                    } else if (getDevTokenResponse.getError_code() == 91002) {
                                        mListener.onConnectResult(getDevTokenResponse.getError_code());
                                    } else {
                                        mListener.onGoBindList(ak);
                                    }

                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    mListener.onGoBindList(ak);
                                }
                            });
                        } else {
                            // Config codes 40005 and 40006 both return RES_GET_ACCOUNT_INFO.
                            if (errorCode == 40005 || errorCode == 40006) {
                                mListener.onConnectResult(RES_GET_ACCOUNT_INFO);
                            } else if (errorCode == 28012 || errorCode == 28015) {
                                //token 过期，需要刷新，刷新成功就重新登录，否则跳登录
                                if (TextUtils.isEmpty(kid)) {
                                    // A refresh needs the stored device token, so without one the
                                    // user must log in again.
                                    mListener.onConnectResult(RES_GO_LOGIN);
                                    return;
                                }
                                // The first refresh call passes true as its first argument and
                                // keeps only the error code, through the flatMap. Code 0 starts
                                // P2P init for the device's tutk uuid and uuid; any other code, or
                                // an error, goes to login.
                                HttpServiceApi.getInstance()
                                        .getUserManagerModule()
                                        .refreshToken(true, ak, DMCSDK.getInstance().getConnectingDevice().getUuid(), kid)
                                        .flatMap(new Func1<BaseResponse, Observable<Integer>>() {
                                            @Override
                                            public Observable<Integer> call(BaseResponse baseResponse) {
                                                return Observable.just(baseResponse.getErrorCode());
                                            }
                                        })
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<Integer>() {
                                            @Override
                                            public void call(Integer code) {
                                                if (code == 0) {
                                                    //刷新成功后，重新提交login调用
                                                    P2PInitTask.getInstance().init(true,
                                                            loginedDevice.getTutkUuid(), loginedDevice.getUuid(),
                                                            new DeviceConnect.ConnectListener() {
                                                                @Override
                                                                public void onConnectSuccess(DeviceConnect.ConnectType connectType, DMDevice dmDevice) {

                                                                }

                                                                @Override
                                                                public void onConnectFail(int errorCode, String errorMsg) {
                                                                    // A connect failure with code -99 still points the
                                                                    // HTTP host at loopback on LOCAL_HTTP_PORT. It also
                                                                    // sets the native mapping port to 30000 and the
                                                                    // native device ip to 127.0.0.1.
                                                                    if (errorCode == -99) {
                                                                        ServerProperty.setHost("127.0.0.1", P2PInitTask.LOCAL_HTTP_PORT);
                                                                        DMNativeAPIs.getInstance().nativeSetMappingPort(30000);
                                                                        DMNativeAPIs.getInstance().nativeUpdateDeviceIp("127.0.0.1");
                                                                    }
                                                                }

                                                                @Override
                                                                public void onConnectError(Exception e) {

                                                                }

                                                                @Override
                                                                public void onDisconnected() {

                                                                }
                                                            }, new P2PInitTask.OnP2PInitListener() {
                                                                @Override
                                                                public void onInitFinish(int code) {
                                                                    // A non-negative init code points the native layer
                                                                    // at the loopback address. A second refreshToken
                                                                    // call, with false, then follows; a negative code
                                                                    // goes straight to login.
                                                                    if (code >= 0) {
                                                                        DMNativeAPIs.getInstance().nativeSetMappingPort(30000);
                                                                        DMNativeAPIs.getInstance().nativeUpdateDeviceIp("127.0.0.1");
                                                                        HttpServiceApi.getInstance()
                                                                                .getUserManagerModule()
                                                                                .refreshToken(false, ak, DMCSDK.getInstance().getConnectingDevice().getUuid(), kid)
                                                                                .subscribeOn(Schedulers.io())
                                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                                .subscribe(new Action1<BaseResponse>() {
                                                                                    @Override
                                                                                    public void call(BaseResponse baseResponse) {
                                                                                        if (baseResponse.getErrorCode() == 0) {
                                                                                            // Restarting rereads ak, userId and kid from
                                                                                            // storage, so it uses whatever is stored at that
                                                                                            // moment. Each pass that meets 28012 or 28015 again
                                                                                            // repeats this refresh sequence.
                                                                                            startLogin();
                                                                                        } else {
                                                                                            mListener.onConnectResult(RES_GO_LOGIN);
                                                                                        }
                                                                                    }
                                                                                }, new Action1<Throwable>() {
                                                                                    @Override
                                                                                    public void call(Throwable throwable) {
                                                                                        mListener.onConnectResult(RES_GO_LOGIN);
                                                                                    }
                                                                                });
                                                                    } else {

                                                                        mListener.onConnectResult(RES_GO_LOGIN);
                                                                    }
                                                                }
                                                            });
                                                } else {
                                                    mListener.onConnectResult(RES_GO_LOGIN);
                                                }
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                Log.e("SPLASH", "REFRESH : " + throwable.getMessage());
                                                mListener.onConnectResult(RES_GO_LOGIN);
                                            }
                                        });
                            } else {
                                // Any other config error code shows the bind list.
                                mListener.onGoBindList(ak);
                            }
                        }
                    }
                });
    }


    /**
     * Receives the outcome of a run: a result code (one of the negative constants above or a
     * server error code), a device token with its device, or the access key for the bind list.
     */
    public interface DeviceConnectListener {
        void onConnectResult(int code);

        /**
         * The token is the kid returned by devAccessToken, and loginedDevice is the device
         * restored from DeviceInfoSaveUtil.
         */
        void onConnectSuccess(String token, DMDevice loginedDevice);

        void onGoBindList(String ak);
    }

}
