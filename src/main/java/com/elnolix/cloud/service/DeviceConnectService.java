/*
 * Runs as a bound Android service that polls the link to the SDK's connecting device on a
 * scheduled pool and rebuilds that link when the polled status calls for it. onBind starts a tick
 * every 10 seconds, and each tick first checks the app-wide stop flag, canWork and network
 * availability. The native status code then picks a path: doReConnect goes through
 * initDeviceConnectMode and initP2P to open a P2P tunnel or fall back to LAN, while
 * doDeviceConnect fetches a new device access token. A successful token fetch resets failCount and
 * restarts the scheduler; failed attempts go to reConnectFail.
 */
package com.elnolix.cloud.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.api.ILocalUser;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.zenribex.dmcsdk.model.UserLoginInfo;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.elvishew.xlog.XLog;
import com.github.jokar.multilanguages.library.MultiLanguage;
import com.google.gson.JsonObject;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.event.BackgroundConnectEvent;
import com.elnolix.cloud.filemanager.backup.BackupManager;
import com.elnolix.cloud.filemanager.backup.FileBackupService;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.filemanager.upload.TransferTaskManager;
import com.elnolix.cloud.util.AndroidUuidUtil;
import com.elnolix.cloud.util.DeviceInfoSaveUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.XlogInit;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.filemanage.DeviceInfoBean;
import com.elnolix.network.beans.login.GetDevTokenResponse;
import com.tutk.IOTC.P2PInitTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import longsys.commonlibrary.bean.DMDevice;
import longsys.commonlibrary.bean.DMDeviceInfo;
import longsys.commonlibrary.util.NetWorkUtil;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Clients reach the instance through MyBinder and switch polling on or off with the start/stop
 * methods.
 */
public class DeviceConnectService extends Service {

    private final IBinder mBinder = new MyBinder();
    /**
     * Interval in seconds recorded by startExecutorService; a connected tick rebuilds the
     * scheduler at 10 only when this is 60.
     */
    private int period = 10;

    /**
     * Gate set by both start methods and cleared by stopAutoConnect; while false, ticks still fire
     * but do nothing.
     */
    private boolean canWork;
    private ScheduledExecutorService executorService;
    /**
     * Counts consecutive 10103 results; any other status, and doReConnect, reset it to 0.
     */
    private int timeoutCount;
    /**
     * Snapshot taken by doReConnect and written back as the SDK's connecting device by initP2P on
     * either success path.
     */
    private DMDevice mDevice;
    /**
     * Incremented by reConnectFail and reset to 0 after a successful token fetch in
     * doDeviceConnect.
     */
    private int failCount;
    /**
     * Set by startAutoConnectFromResume so that the first 10103 status afterwards triggers a
     * reconnect at once, without waiting for a second timeout.
     */
    private boolean fromResume;
    private Subscription disposable;

    /**
     * One poll step, run at a fixed rate by the scheduler and once directly by
     * startAutoConnectFromResume.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            XLog.d("xxx isStopAutoConnect:" + App.getInstance().isStopAutoConnect() + ",canWork：" + canWork + ",netconnect:" + NetWorkUtil.isNetworkConnected(DeviceConnectService.this));
            // All four conditions must hold; otherwise the tick returns without touching
            // timeoutCount or fromResume.
            if (!App.getInstance().isStopAutoConnect() && canWork && NetWorkUtil.isNetworkConnected(DeviceConnectService.this) && DMCSDK.getInstance().getConnectingDevice() != null) {
                XLog.d("xxx background status checkstart：" + ServerProperty.getHost());
                // Blocking native call on the pool thread; its return code selects one of the four
                // branches below.
                int status = DMNativeAPIs.getInstance().nativeCheckDeviceConnectState(3000);
                XLog.d("xxx background status:" + status);
                if (status == 15000) {
                    timeoutCount = 0;
                    // If the current host string already contains the device IP, nothing is done
                    // on status 15000; otherwise a P2P reconnect is attempted.
                    if (DMCSDK.getInstance().getConnectingDevice() != null && !ServerProperty.getHost().contains(DMCSDK.getInstance().getConnectingDevice().getIp())) {
                        doReConnect();
                    }
                } else if (status == 10100) {
                    timeoutCount = 0;
                    // Devices without net API v1 get a full P2P reconnect, while v1 devices only
                    // refresh their access token.
                    if (!DeviceSupportFetcher.isSupportNetApiV1()) {
                        doReConnect();
                    } else {
                        doDeviceConnect();
                    }
                } else if (status == 10103) {
                    // The resume case gets one immediate reconnect attempt, then fromResume is
                    // cleared so later timeouts fall back to counting.
                    if (fromResume) {
                        XLog.d("xxx background 后台返回，触发重连");
                        if (DMCSDK.getInstance().getConnectingDevice() != null && !ServerProperty.getHost().contains(DMCSDK.getInstance().getConnectingDevice().getIp())) {
                            doReConnect();
                        }
                        fromResume = false;
                    } else {
                        timeoutCount++;
                        // Trace: the first 10103 sets the count to 1 and does nothing; the second
                        // sets it to 2, reconnects if the host lacks the device IP, and resets it
                        // to 0 either way.
                        if (timeoutCount == 2) {
                            if (DMCSDK.getInstance().getConnectingDevice() != null && !ServerProperty.getHost().contains(DMCSDK.getInstance().getConnectingDevice().getIp())) {
                                XLog.d("xxx background 连续2次超时，触发重连");
                                doReConnect();
                            }

                            timeoutCount = 0;
                        }
                    }
                } else {
                    // Any unlisted status is treated as connected, and the device is marked
                    // connected in the SDK.
                    timeoutCount = 0;
                    fromResume = false;
                    DMCSDK.getInstance().setDeviceConnect(true);
                    if (period == 60) {
                        // When this runs on a pool thread, shutdownNow also interrupts the tick
                        // itself; the new pool is created right after.
                        stopExecutorService();
                        startExecutorService(10);
                    }
                }
            }
        }
    };

    /**
     * executorService must already exist, which holds once onBind has run.
     */
    public void startAutoConnectFromResume() {
        canWork = true;
        fromResume = true;
        XLog.d("xxx background startAutoConnectFromResume");
        executorService.execute(mRunnable);
    }

    /**
     * Only reopens the gate; the check waits for the next scheduled tick.
     */
    public void startAutoConnect() {
        canWork = true;
        XLog.d("xxx background startAutoConnect");
    }

    public void stopAutoConnect() {
        canWork = false;
        XLog.d("xxx background stopAutoConnect");
    }


    /**
     * The SDK is marked disconnected before the early returns, so it stays disconnected until a
     * later tick reaches the connected branch.
     */
    private void doReConnect() {
        timeoutCount = 0;
        DMCSDK.getInstance().setDeviceConnect(false);
        // The device is captured here. initP2P uses this field, not the SDK's value at that later
        // time.
        mDevice = DMCSDK.getInstance().getConnectingDevice();
        if (mDevice == null) {
            XLog.d("xxx background no device");
            return;
        }
        // A stored phone number counts as the login marker; when it is empty, the reconnect stops
        // here without counting a failure.
        if (TextUtils.isEmpty(SpUtil.get("CLOUD", "PHONE_NUM"))) {
            XLog.d("xxx background 当前没有用户登录，不执行重连");
        } else
            initDeviceConnectMode();
    }

    /**
     * Saves the connecting device to the device list and as the current device before any
     * connection work, then opens P2P from the mDevice snapshot.
     */
    private void initDeviceConnectMode() {
        XLog.d("xxx background initDeviceConnectMode start");
        DeviceInfoSaveUtil.addDeviceToList(this, DMCSDK.getInstance().getConnectingDevice());
        DeviceInfoSaveUtil.saveCurDevice(this, DMCSDK.getInstance().getConnectingDevice());
        XLog.d("xxx background 开始远程连接 start");
        // A null or empty getTutkUuid value ends the attempt without calling reConnectFail.
        if (mDevice.getTutkUuid() == null || mDevice.getTutkUuid().length() <= 0) {
            XLog.d("xxx background 远程连接终止，无tutk信息 ");
        } else
            initP2P(mDevice.getTutkUuid(), mDevice.getUuid());
    }

    /**
     * Token path: checkDeviceConnect is chained into a devAccessToken request on an io thread, and
     * the response decides between storing the new token and counting a failure.
     */
    private void doDeviceConnect() {
        XLog.d("xxx background 开始设备连接");
        final CloudUserInfo info = DMCSDK.getInstance().getCloudUserInfo();
        // Returns silently without counting a failure when there is no cloud user or cloud device.
        if (info == null || info.getDmDevice() == null) return;
        App.getInstance().getConnectManager().checkDeviceConnect()
                .flatMap(new Func1<Boolean, Observable<GetDevTokenResponse>>() {
                    @Override
                    public Observable<GetDevTokenResponse> call(Boolean aBoolean) {
                        // The Boolean from checkDeviceConnect is not inspected; any emitted value
                        // leads to this token request, built from the access key, the cloud
                        // device's uuid and type, and the phone's unique ID.
                        return HttpServiceApi.getInstance().getLoginModule().devAccessToken(info.getAk(), info.getDmDevice().getUuid(), info.getDmDevice().getDeviceType(),
                                AndroidUuidUtil.getInstance().getUniqueID());
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<GetDevTokenResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        XLog.d("xxx background 登录失败");
                        // -1 marks a transport error, as opposed to a server error code from the
                        // response.
                        reConnectFail(-1);
                    }

                    @Override
                    public void onNext(GetDevTokenResponse getDevTokenResponse) {
                        if (getDevTokenResponse.getError_code() == 0) {
                            // Wraps the cloud user's device, the one the token was issued for.
                            DeviceConnect connect = new DeviceConnect(info.getDmDevice());
                            App.getInstance().setDeviceConnect(connect);
                            // The kid value is kept both in the SDK and under
                            // CLOUD/DEVICE_ACCESS_TOKEN in SpUtil.
                            DMCSDK.getInstance().setSrcToken(getDevTokenResponse.getData().getKid());
                            SpUtil.put("CLOUD", "DEVICE_ACCESS_TOKEN", getDevTokenResponse.getData().getKid());
                            XLog.d("xxx background setSrcToken");

                            App.getInstance().getLocalUser().getLoginUserInfo(new ILocalUser.GetLoginUserInfoListener() {
                                @Override
                                public void onGetSuccess(UserLoginInfo userLoginInfo) {
                                    XLog.d("xxx getLoginUserInfo :" + userLoginInfo.getUserName());
                                    App.getInstance().getLocalUser().setLocalUserName(userLoginInfo.getUserName());
                                    // Backup config is initialised only when the cloud user field
                                    // is non-empty, but the backup service starts in either case.
                                    if (!TextUtils.isEmpty(DMCSDK.getInstance().getCloudUserInfo().getUser())) {
                                        BackupManager.getManager().initConfig(userLoginInfo.getUserName(), DMCSDK.getInstance().getConnectingDevice().getUuid());
                                    }
                                    FileBackupService.startService(true);
                                }

                                @Override
                                public void onGetFailed(int errorCode) {
                                    XLog.d("meme onGetFailed :" + errorCode);
                                }
                            });
                            // Restarting here puts the first poll after a new token 2 seconds
                            // later, at a 10-second period.
                            failCount = 0;
                            stopExecutorService();
                            startExecutorService(10);
                        } else {
                            XLog.d("xxx background 登录失败");
                            reConnectFail(getDevTokenResponse.getError_code());
                        }
                    }
                });
    }

    /**
     * Emits 1 after the connecting device's info has been stored and 0 on any failure; it never
     * calls onCompleted or onError. Devices with net API v1 are queried over HTTP with the access
     * key, uuid and source token, and other devices through the device manager callback.
     */
    public Observable<Integer> getDeviceInfo() {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                if (DeviceSupportFetcher.isSupportNetApiV1()) {
                    HttpServiceApi.getInstance().getDeviceManagerModule().getDeviceInfo(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<DeviceInfoBean>() {
                                @Override
                                public void call(DeviceInfoBean bean) {
                                    if (bean.getErrorCode() == 0) {
                                        Log.d("xxx background", "getDeviceInfo success");
                                        DeviceInfoBean.DataBean dataBean = bean.getDeviceInfo();
                                        // Copies the bean fields, in constructor order, into a
                                        // DMDeviceInfo.
                                        DMDeviceInfo info = new DMDeviceInfo(dataBean.getModel(), dataBean.getModelName(), dataBean.getIp(), dataBean.getMac(), dataBean.getMask(),
                                                dataBean.getMcuVersion(), dataBean.getDns1(), dataBean.getDns2(), dataBean.getGateway(), dataBean.getTotalCapacity(), dataBean.getFreeCapacity());
                                        DMCSDK.getInstance().getConnectingDevice().setDeviceInfo(info);
                                        subscriber.onNext(1);
                                    } else {
                                        Log.d("xxx background", "getDeviceInfo failed");
                                        subscriber.onNext(0);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Log.d("xxx background", "getDeviceInfo failed");
                                    subscriber.onNext(0);
                                }
                            });
                } else
                    App.getInstance().getDeviceManager().getDeviceInfo(new IDeviceManager.DeviceInfoListener() {
                        @Override
                        public void onGetSuccess(DMDeviceInfo dmDeviceInfo) {
                            Log.d("xxx background", "getDeviceInfo success");
                            DMCSDK.getInstance().getConnectingDevice().setDeviceInfo(dmDeviceInfo);
                            subscriber.onNext(1);
                        }

                        @Override
                        public void onGetFailed(int i) {
                            Log.d("xxx background", "getDeviceInfo failed");
                            subscriber.onNext(0);
                        }
                    });
            }
        });
    }


    /**
     * Checks on an io thread whether the device is on the LAN, then calls the blocking initWait. A
     * non-negative result means the tunnel is up; a negative result on a LAN device switches to
     * direct IP access; any other result counts as a failure.
     */
    private void initP2P(final String tutkId, final String deviceId) {
        // Guards on the SDK's current device, while the tunnel IDs come from the mDevice snapshot
        // passed in.
        if (DMCSDK.getInstance().getConnectingDevice() == null) return;
        XLog.d("xxx background start initP2P");
        App.getInstance().getConnectManager().isLanDevice()
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLanDev) {
                        XLog.d("xxx background isLanDev : " + isLanDev);
                        // The transfer layer is torn down before the tunnel is set up, and each
                        // success path sets it up again.
                        TransferManager.deInitTransfer();
                        int ret = P2PInitTask.getInstance().initWait(tutkId, deviceId);
                        XLog.d("xxx background P2P:" + ret);

                        if (ret >= 0) {
                            DMCSDK.getInstance().setDeviceConnect(true);
                            DMCSDK.getInstance().setConnectingDevice(mDevice);
                            // With no support JSON yet, getDeviceConfig fetches it and then calls
                            // doDeviceConnect; when it exists, only non-v1 devices refresh their
                            // token here.
                            if (ServerProperty.getDeviceSupportJson() == null) {//获取设备JSON
                                getDeviceConfig();
                            } else if (!DeviceSupportFetcher.isSupportNetApiV1()) {
                                doDeviceConnect();
                            }

                            // retry() resubscribes after every error, so BackgroundConnectEvent is
                            // posted only after a call succeeds.
                            TransferManager.initTransferAddress().retry()
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new Action1<Integer>() {
                                        @Override
                                        public void call(Integer integer) {
                                            XLog.d("xxx background initTransferAddress :" + integer);
                                            BusProvider.getBus().post(new BackgroundConnectEvent());
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                    });
                        } else if (isLanDev) {
                            DMCSDK.getInstance().setDeviceConnect(true);
                            DMCSDK.getInstance().setConnectingDevice(mDevice);
                            // LAN fallback points ServerProperty and the native layer straight at
                            // the device IP on port 13111 instead of the tunnel.
                            ServerProperty.setHost(DMCSDK.getInstance().getConnectingDevice().getIp(), 13111);
                            DMNativeAPIs.getInstance().nativeSetMappingPort(13111);
                            DMNativeAPIs.getInstance().nativeUpdateDeviceIp(DMCSDK.getInstance().getConnectingDevice().getIp());

                            // 设置设备端信息给设备
                            TransferManager.setDeviceInfo()
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new Action1<Integer>() {
                                        @Override
                                        public void call(Integer integer) {
                                            XLog.d("xxx background setDeviceInfo :" + integer);
                                            BusProvider.getBus().post(new BackgroundConnectEvent());
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                    });
                        } else {
                            // Neither the tunnel nor LAN access is available, so the device stays
                            // disconnected and a failure is counted.
                            DMCSDK.getInstance().setDeviceConnect(false);
                            reConnectFail(ret);
                        }
                    }
                });
    }

    /**
     * Increments the failure count, which doDeviceConnect resets to 0 after a token succeeds.
     */
    private void reConnectFail(int errorCode) {
        failCount++;
    }

    /**
     * On success the JSON is stored globally before doDeviceConnect reads support flags; on
     * failure nothing happens until a later tick retries.
     */
    private void getDeviceConfig() {
        DeviceSupportFetcher.getDeviceConfig(new DeviceSupportFetcher.OnGetDeviceSupportListener() {
            @Override
            public void onGetSuccess(JsonObject jsonObject) {
                ServerProperty.setDeviceSupportJson(jsonObject);
                doDeviceConnect();
            }

            @Override
            public void onGetFail() {

            }
        });
    }

    /**
     * Gives clients in the same process a direct reference to the running service.
     */
    public class MyBinder extends Binder {
        public DeviceConnectService getService() {
            return DeviceConnectService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Local logging is set up before onBind starts ticks that log through XLog.
        XlogInit.initLocalLog(this, true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        XLog.d("xxx backgroud onBind");
        // Each call builds a new pool; its first tick runs 2 seconds after the bind.
        startExecutorService(10);
        return mBinder;
    }

    private void startExecutorService(int period) {
        this.period = period;
        // Fixed-rate scheduling never overlaps runs of the same task, so a tick slower than the
        // period only delays the next one, whatever the pool size.
        executorService = Executors.newScheduledThreadPool(5);
        executorService.scheduleAtFixedRate(mRunnable, 2, period, TimeUnit.SECONDS);
    }

    private void stopExecutorService() {
        // Expects a live pool; after this call the field stays null until startExecutorService
        // runs again.
        executorService.shutdownNow();
        executorService = null;
    }

    /**
     * Transfers are the waiting plus running tasks counted for argument 1, and backup is any
     * running task counted for argument 2. Example: 0 + 0 transfers with 1 backup running gives
     * true.
     */
    public boolean isTaskRunning() {
        int transCount = TransferTaskManager.getWaitingTaskSize(1) + TransferTaskManager.getRunningTaskSize(1);
        boolean backupRun = TransferTaskManager.getRunningTaskSize(2) > 0;
        XLog.d("xxx transCount:" + transCount + ",backupRun:" + backupRun);
        return transCount > 0 || backupRun;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XLog.d("xxx backgroud destroy");
        // Stops polling, then releases the Rx subscription if one was stored.
        stopExecutorService();
        if (disposable != null) {
            disposable.unsubscribe();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the app's chosen locale so this service's resources follow
        // the language setting.
        super.attachBaseContext(MultiLanguage.setLocal(newBase));
    }
}
