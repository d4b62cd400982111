/*
 * Prepares a cloud connection to a device over a P2P tunnel, then works out the account binding
 * state and reports each outcome through ConnectListener. connect either reuses a known TUTK uuid
 * or first fetches one with the device's BC code, and then starts P2P. Once the tunnel is up, the
 * HTTP host is pointed at the loopback local port and the native mapping port and IP are set. The
 * device support config is then fetched, keep-alive is applied, and binding is checked. Steps run
 * as a chain of asynchronous callbacks, each started from the one before, with mDevice and
 * isAutoBind shared across them.
 */
package com.elnolix.cloud.task;

import android.text.TextUtils;
import android.util.Log;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IConnectTask;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.util.DMSDKUtils;
import com.elvishew.xlog.XLog;
import com.google.gson.JsonObject;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.api.LoginApi;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.devicemanage.InviteDeviceResponse;
import com.elnolix.network.beans.login.AccessToken;
import com.elnolix.network.beans.login.AccountDeviceBindResponse;
import com.elnolix.network.beans.login.IsAccountBindResponse;
import com.tutk.IOTC.P2PInitTask;

import longsys.commonlibrary.bean.DMDevice;
import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类描述：云连接控制
 */
public class CloudDeviceConnectPrepareTask implements IConnectTask{
    private static final String TAG = CloudDeviceConnectPrepareTask.class.getName();
    private DMDevice mDevice;
    private ConnectListener mListener;
    private SupportActivity activity;
    /**
     * Taken from connect's argument; when true, a "needs binding" answer triggers a silent bind
     * instead of asking the listener to show binding.
     */
    private boolean isAutoBind;
    /**
     * Nothing happens until connect is called; a null device is reported only at connect time, as
     * a failure with code -1 and empty info.
     */
    public CloudDeviceConnectPrepareTask(SupportActivity activity, DMDevice device, ConnectListener listener) {
        mDevice = device;
        this.activity = activity;
        mListener = listener;
    }

    @Override
    public void connect(boolean isAutoConnect) {
        this.isAutoBind = isAutoConnect;
        if (mDevice == null) {
            mListener.onConnectFail(-1,"");
        } else {
            // A non-empty TUTK uuid skips the server lookup; an empty or null one fetches it first
            // through getDeviceP2PInfo.
            if(mDevice.getTutkUuid() != null && mDevice.getTutkUuid().length() > 0){
                initP2P(mDevice.getTutkUuid(),mDevice.getUuid());
            }else{
                getDeviceP2PInfo();
            }

        }
    }

    /**
     * Releases the shared P2PInitTask singleton only if it was initialised, so calling this before
     * connect or twice does nothing extra.
     */
    @Override
    public void disconnect() {
        if (P2PInitTask.getInstance().isP2PInited()) {
            P2PInitTask.getInstance().unInit();
        }
    }

    /**
     * 获取TUTK等信息
     */
    private void getDeviceP2PInfo(){
        String deviceId = this.mDevice.getMac();
        // The server request needs a colon-formatted id, so a MAC without colons is converted with
        // DMSDKUtils.transMac first; a MAC that already has colons is sent unchanged.
        if(!deviceId.contains(":")){
            deviceId = DMSDKUtils.transMac(deviceId);
        }
        XLog.d("getDeviceP2PInfo bc:"+mDevice.getBcCode());
        HttpServiceApi.getInstance().getLoginModule().getBCInviteDeviceInfo(mDevice.getBcCode(), mDevice.getDeviceType(),
                deviceId, new LoginApi.ResultListener<InviteDeviceResponse>() {

            @Override
            public void onGetSuccess(final InviteDeviceResponse result) {
                // Caches the returned TUTK uuid and device id on mDevice, so a later connect with
                // the same device skips this lookup.
                mDevice.setTutkUuid(result.getData().getUuid());
                mDevice.setUuid(result.getData().getDeviceId());
                initP2P(result.getData().getUuid(),mDevice.getUuid());
            }

            @Override
            public void onGetFail(int status) {
                XLog.d("getDeviceP2PInfo:"+status);
                mListener.onConnectFail(status,"");
            }

            @Override
            public void onGetError(Throwable error) {
                mListener.onConnectError(new Exception(error));
            }
        });
    }

    private void initP2P(String tutkuuid, String elnolixUUid){
        // P2PInitTask is a singleton, so the listeners registered here replace whatever an earlier
        // task set on it.
        P2PInitTask task = P2PInitTask.getInstance();
        task.init(true,tutkuuid, elnolixUUid, new DeviceConnect.ConnectListener() {
            @Override
            public void onConnectSuccess(DeviceConnect.ConnectType connectType, DMDevice device) {

            }

            @Override
            public void onConnectFail(int errorCode, String erroInfo) {
                // A P2P connect failure with code -99 is handled like a successful init: loopback
                // host, then port mapping. Every other code goes to the listener as a failure.
                if(errorCode == -99){
                    ServerProperty.setHost("127.0.0.1", P2PInitTask.LOCAL_HTTP_PORT);
                    updateMappingPort("127.0.0.1", 30000);
                }else{
                    mListener.onConnectFail(errorCode,erroInfo);
                }
            }

            @Override
            public void onConnectError(Exception error) {
            }

            @Override
            public void onDisconnected() {

            }
        }, new P2PInitTask.OnP2PInitListener() {
            @Override
            public void onInitFinish(int result) {
                // Online is set true before the result is checked and is reset to false only for
                // -90, so the other failures leave the device marked online.
                mDevice.setOnline(true);
                Log.d(TAG, " init p2p res : " + result);
                // 结果不小于0，说明已连接成功
                if (result >= 0) {
                    ServerProperty.setHost("127.0.0.1", P2PInitTask.LOCAL_HTTP_PORT);
                    updateMappingPort("127.0.0.1", 30000);
                } else {
                    String errorMsg = "p2p init failed";
                    // Only -48 and -90 get specific messages (max connections reached, device
                    // offline); any other negative result uses the generic text.
                    if (result == -48) {
                        errorMsg = "已超过最大连接数";
                    } else if (result == -90) {
                        errorMsg = "设备已离线，请确认后重试";
                        mDevice.setOnline(false);
                    }
                    mListener.onConnectFail(result,errorMsg);
                }
            }
        });
        // Registered on every initP2P call, so a later tunnel drop reaches this task's listener as
        // onDisconnected.
        task.setTutkStatuChangeListener(new P2PInitTask.StatusListenter() {
            @Override
            public void disConnect() {
                Logger.d("P2P Disconnect");
                mListener.onDisconnected();
            }
        });
    }

    /**
     * Runs the native port and IP updates on an IO thread and delivers the outcome on the main
     * thread. Success moves on to getDeviceConfig, and any exception goes to onConnectError.
     */
    public void  updateMappingPort(final String ip, final int port){
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                DMNativeAPIs.getInstance().nativeSetMappingPort(port);// 设置端口
                DMNativeAPIs.getInstance().nativeUpdateDeviceIp(ip);
                // Emitting exactly one item is what drives onNext, and so the rest of the connect
                // chain; without it the flow would stop silently.
                subscriber.onNext(0);// 设置成功
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mListener.onConnectError(new Exception(e));
                    }

                    @Override
                    public void onNext(Object res) {
                        getDeviceConfig();
                    }
                });
    }

    /**
     * 检测设备是否绑定情况
     */
    private void checkDeviceAdminBind() {
        // Without cloud V2 support no server check is made, and the device is reported as unbound
        // with version "v1" and status -1.
        if (DeviceSupportFetcher.isSupportCloudV2()) {
            HttpServiceApi.getInstance().getLoginModule()
                    .isAccountBind(DMCSDK.getInstance().getCloudUserInfo().getAk(), mDevice.getUuid(), mDevice.getDeviceType(), 1,
                            DMCSDK.getInstance().getCloudUserInfo().getUserID())
                    .compose(activity.<IsAccountBindResponse>bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<IsAccountBindResponse>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable ex) {
                            mListener.onConnectError(new Exception(ex));
                        }

                        @Override
                        public void onNext(IsAccountBindResponse response) {
                            // For 10001, data status 0 is reported as unbound with status 0, and
                            // any other status means binding is needed (status 1 or a silent
                            // bind).
                            if (response.getError_code() == 10001) {
                                if (response.getData().getStatus() == 0) {
                                    mListener.onConnectUnBind("v2", mDevice,0);
                                } else {
                                    // Auto reconnects bind silently so no dialog appears; a
                                    // user-started connect gets status 1 so the caller can prompt.
                                    if(isAutoBind){//如果是自动重新连接的，不去弹框绑定
                                        doBindSlient();
                                    }else{
                                        mListener.onConnectUnBind("v2", mDevice,1);
                                    }
                                }
                            } else if (response.getError_code() == 28009) {
                                mListener.onConnectOtherBind(mDevice,response.getData());
                            } else if (response.getError_code() == 28011) {
                                mListener.onConnectBind("v2",mDevice);
                            } else if(response.getError_code() == 28015){//ak过期，refresh_token换取ak
                                // An expired access key is refreshed and the whole bind check
                                // reruns, so a refresh that keeps returning 28015 would loop.
                                reLoginCloud();
                            } else if (response.getError_code() == 28006) {
                                mListener.onConnectFail(response.getError_code(),"设备已离线，请检查设备");
                            } else {
                                mListener.onConnectFail(response.getError_code(),"获取设备绑定信息失败");
                            }
                        }
                    });
        } else {
            mListener.onConnectUnBind("v1", mDevice,-1);
        }
    }

    private void reLoginCloud(){
        // Reads the stored refresh token from the "CLOUD" preferences under key "PHONE_REFRESH".
        String refresh_token =  SpUtil.get("CLOUD","PHONE_REFRESH");
        HttpServiceApi.getInstance().getLoginModule().getAccessTokenByRefreshToken(refresh_token, new LoginApi.GetAccessTokenListener() {
            @Override
            public void onGetSuccess(AccessToken token) {
                DMCSDK.getInstance().getCloudUserInfo().setAk(token.getAccessToken());
                // The new access key is written into the shared CloudUserInfo before retrying,
                // since checkDeviceAdminBind reads it from there.
                checkDeviceAdminBind();
            }

            @Override
            public void onGetFail(int errorCode, String message) {
                mListener.onConnectFail(errorCode, message);
            }

            @Override
            public void onGetError(Exception exception) {
                mListener.onConnectError(new Exception(exception));
            }
        });
    }

    /**
     * Last step before the binding check: the device support JSON must be stored first, because
     * isSupportKeepAlive and isSupportCloudV2 read from it.
     */
    private void getDeviceConfig() {
        DeviceSupportFetcher.getDeviceConfig(new DeviceSupportFetcher.OnGetDeviceSupportListener() {
            @Override
            public void onGetSuccess(JsonObject json) {
                ServerProperty.setDeviceSupportJson(json);
                setDeviceKeepAlive(DeviceSupportFetcher.isSupportKeepAlive());
                checkDeviceAdminBind();
            }

            @Override
            public void onGetFail() {
                // The failure callback is posted to the UI thread, so the listener always runs on
                // the main thread here, like the other paths that observe on mainThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onConnectError((new Exception("获取设备配置信息失败")));
                    }
                });
            }
        });
    }

    /**
     * Fire-and-forget: the native keep-alive flag is set on an IO thread, the result is ignored,
     * and no error handler is attached.
     */
    private void setDeviceKeepAlive(boolean keepAlive) {
        Observable.create(subscriber -> {
            DMNativeAPIs.getInstance().nativeSetKeepAlive(keepAlive);
            subscriber.onNext(0);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                });
    }


    /**
     * Binds the device to the current account without user input, using the access key from
     * CloudUserInfo and a fixed default password encrypted natively.
     */
    private void doBindSlient() {
        Log.d("10001","start");
        CloudUserInfo info = DMCSDK.getInstance().getCloudUserInfo();
        String defaultPass = "DEFAULT_BIND_PASSWORD";
        String enc = DMNativeAPIs.getInstance().nativeEncryptUserPwd(defaultPass);
        // Uses the nickname when set, otherwise falls back to the device name.
        String nickname = TextUtils.isEmpty(mDevice.getNickName()) ? mDevice.getName() : mDevice.getNickName();
        // retry(3) resubscribes after an error up to three more times, so there are at most four
        // attempts before onError reports unbound with status 1.
        HttpServiceApi.getInstance().getLoginModule().accountBind(info.getAk(), mDevice.getUuid(), mDevice.getDeviceType(),
                nickname, enc)
                .subscribeOn(Schedulers.io())
                .retry(3)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccountDeviceBindResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mListener.onConnectUnBind("v2",mDevice,1);
                    }

                    @Override
                    public void onNext(AccountDeviceBindResponse response) {
                        // Only error code 0 counts as bound; any other code falls back to asking
                        // the caller to bind, the same as a network error.
                        if(response.getError_code() == 0){
                            mListener.onConnectToBindSuccess(mDevice);
                        }else{
                            mListener.onConnectUnBind("v2",mDevice,1);
                        }
                    }
                });
    }


    /**
     * Callbacks for every outcome of the connect chain; most are delivered on the main thread by
     * the Rx observeOn calls, but HTTP and P2P callbacks arrive on whatever thread those libraries
     * use.
     */
    public interface ConnectListener{
        public void onConnectBind(String version, DMDevice device);

        //unbindStatus 0 未绑定  1 未绑定，需要绑定
        public void onConnectUnBind(String version, DMDevice device,int unbindStatus);

        /**
         * Called for code 28009 with the server's data, which presumably names the other owner,
         * though the code here only passes it on.
         */
        public void onConnectOtherBind(DMDevice device, IsAccountBindResponse.DataBean data);

        public void onConnectError(Exception e);

        public void onConnectFail(int errorcode,String info);

        public void onDisconnected();

        public void onConnectToBindSuccess(DMDevice device);
    }
}
