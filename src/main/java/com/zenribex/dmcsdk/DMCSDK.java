/*
 * Holds the app-wide entry point to a native device service and keeps a little shared state on the
 * Java side: the context, the LAN device list, the cloud user info, backup settings and a source
 * token. The expected order is init (stores the context, builds state, registers a connectivity
 * receiver), then start (boots the native service off the main thread and subscribes to
 * device-list events), then stop (logs out, stops the service, detaches the listener), and finally
 * destroy. Native work runs on an RxJava io thread, and results come back on the Android main
 * thread.
 */
package com.zenribex.dmcsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.ISDK;
import com.zenribex.dmcsdk.model.CloudBackupFileTask;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.zenribex.dmcsdk.model.DMBackupTaskSetting;
import com.zenribex.dmcsdk.ptp.Camera;
import com.zenribex.dmcsdk.service.AccountService;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.service.UserService;
import com.zenribex.dmcsdk.util.BackupFileUtil;
import com.zenribex.dmcsdk.util.DMSDKUtils;
import com.elvishew.xlog.XLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import longsys.commonlibrary.bean.DMDevice;
import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DMCSDK implements ISDK {

    public static final String APPID = "YOUR_APP_ID";

    /**
     * The lazily created shared instance. destroy sets it back to null, so the next getInstance
     * call builds a fresh object with empty state.
     */
    private static DMCSDK dmcSDK = null;

    private Context context;

    private Camera mCamera;

    /**
     * Null until init runs. getDevices replaces the whole list, and it becomes null if the native
     * call returns no array. Removals and clears change it in place.
     */
    private List<DMDevice> deviceList = null;

    /**
     * Becomes true only after start gets a zero result back, and goes back to false in stop.
     */
    private boolean sdk_inited = false;

    private DMBackupTaskSetting BackupTaskSetting;

    private CloudUserInfo cloudUserInfo;

    private boolean isDeviceConnect;

    /**
     * Holds the device matched by the last removal scan in the device-list listener. destroy
     * resets it.
     */
    private DMDevice removeDevice = null;

    private static final String TAG = DMCSDK.class.getName();

    private BroadcastReceiver mReceiver;

    /**
     * Handle returned when the device-list listener is attached. stop passes it back so the native
     * layer can detach that listener.
     */
    private int cookie_deviceList;

    private String mSrcToken;

    /**
     * Both checks test for null so that in the usual case no lock is taken. The lock is taken only
     * while the instance is still unset.
     */
    public static DMCSDK getInstance() {
        if (dmcSDK == null) {
            synchronized (DMCSDK.class) {
                if (dmcSDK == null) {
                    dmcSDK = new DMCSDK();
                }
            }
        }
        return dmcSDK;
    }

    @Override
    public void init(Context context, boolean isDevlopEnvironment, NetWorkChangeListener listener) {
        // init must run before start, stop or any other method that reads context. start calls
        // getSystemService on it right away.
        this.context = context;
        deviceList = new ArrayList<>();
        BackupTaskSetting = new DMBackupTaskSetting();
        cloudUserInfo = new CloudUserInfo();

        initBroadcastReceiver(listener);
    }

    @Override
    public void start(SupportActivity activity, boolean isDevlopEnvironment, DMCSDKStartListener listener) {

        // The active network is read once, on the caller's thread, when start is called. The io
        // task later uses this snapshot rather than the network state at the time it runs.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                String singleCastAddress;
                // On Wi-Fi the address comes from DMSDKUtils.getWifiBroadcastAddress. On any other
                // network, or with no network, a fixed literal address is handed to the native
                // service.
                if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                    singleCastAddress = DMSDKUtils.getWifiBroadcastAddress(context);
                } else {
                    singleCastAddress = "192.168.222.254";
                }

                XLog.d("开始初始化服务");
                // The native return code decides the outcome. Zero means success, and any other
                // value goes to onStartFailed as it is. Cache init and the develop-environment
                // flag are set no matter what this code is.
                int ret = DMNativeAPIs.getInstance().nativeStartService(singleCastAddress, getCachePath(context));
                DMNativeAPIs.getInstance().nativeCacheInit(getFilesPath(context, "cache"));
                XLog.d("初始化服务完成：" + ret);

                DMNativeAPIs.getInstance().nativeSetDevelopEnvironment(isDevlopEnvironment);
                subscriber.onNext(ret);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (listener != null) {
                            if (integer == 0) {
                                listener.onStartSuccess();
                                // The listener is attached only after a successful start.
                                // Attaching it earlier would register with a native service that
                                // is not running.
                                addDeviceListChangeListener();
                                sdk_inited = true;
                            } else {
                                listener.onStartFailed(integer);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors from the native start are only printed. Neither listener callback
                        // fires for them.
                        throwable.printStackTrace();
                    }
                });
    }

    public interface DMErrorListener {
        void onGetErrorCode(int errorCode);
    }

    public void attachErrorListener(final DMErrorListener listener) {
        DMNativeAPIs.getInstance().attachErrorListener(listener);
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
    }

    public Camera getCamera() {
        return mCamera;
    }


    /**
     * Each call attaches another native listener and overwrites cookie_deviceList, so stop can
     * only detach the most recent one.
     */
    public void addDeviceListChangeListener() {
        cookie_deviceList = DMNativeAPIs.getInstance().attachDeviceListListener(new DMNativeAPIs.DMDeviceListChangeListener() {
            @Override
            public void onDeviceListChanged(int nType, DMDevice device) {
                Log.d(TAG, "Accept DeviceList!!!");
                if (nType == 0)
                    getDevices(null);
                else {
                    if (deviceList != null) {
                        for (int i = 0; i < deviceList.size(); i++) {
                            if (deviceList.get(i).getIp().equals(device.getIp())) {
                                removeDevice = deviceList.get(i);
                                break;
                            }
                        }
                        if (removeDevice != null) {
                            deviceList.remove(removeDevice);
                        }
                        if (deviceList != null) {
                            XLog.d("deviceList len:" + deviceList.size());
                        }
                    }
                }
            }
        });
    }

    public interface GetDeviceListListener {
        public void onGetFinish(List<DMDevice> deviceList);
    }

    /**
     * Builds a mutable ArrayList from the native array so that later removals and clear calls
     * work. Arrays.asList alone returns a fixed-size list.
     */
    private void getDevices(GetDeviceListListener listener) {
        Observable.create(new Observable.OnSubscribe<List<DMDevice>>() {
            @Override
            public void call(Subscriber<? super List<DMDevice>> subscriber) {
                DMDevice[] devices = DMNativeAPIs.getInstance().nativeGetDevices();
                List<DMDevice> dmDeviceList = null;
                if (devices != null) {
                    dmDeviceList = new ArrayList<>(Arrays.asList(devices));
                }

                subscriber.onNext(dmDeviceList);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMDevice>>() {
                    @Override
                    public void call(List<DMDevice> dmDeviceList) {
                        // The assignment happens on the main thread, which is also where the
                        // connectivity receiver and stop change the list.
                        deviceList = dmDeviceList;
                        if (deviceList != null)
                            Log.d(TAG, "Accept DeviceList len : " + deviceList.size());
                        if (listener != null) {
                            listener.onGetFinish(deviceList);
                        }
                    }
                });
    }

    /**
     * Uses ELNOLIX_LOG under the external storage root when it is mounted, else under the app's
     * internal files directory.
     */
    private String getCachePath(Context context) {
        String cachePath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cachePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + File.separator + "ELNOLIX_LOG";
        } else {
            cachePath = context.getFilesDir().getAbsolutePath() + File.separator + "ELNOLIX_LOG";
        }
        return cachePath;
    }

    /**
     * When storage is mounted, it uses the external files directory for the given type and falls
     * back to the cache dir if that is null. Otherwise it still tries the external files
     * directory, and any exception there yields the root path "/".
     */
    public static String getFilesPath(Context ctx, String type) {

        String filesPath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = ctx.getExternalFilesDir(type);
            if (file == null) {
                file = ctx.getCacheDir();
            }

            filesPath = file.getAbsolutePath();
        } else {
            try {
                File file = ctx.getExternalFilesDir(type);
                filesPath = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                filesPath = "/";
            }
        }

        return filesPath;
    }

    public List<DMDevice> getLanDeviceList() {
        return this.deviceList;
    }

    @Override
    public void stop(DMCSDKStopListener listener) {
        // nativeLogout runs before nativeStopService. Only the stop call's return code counts:
        // zero maps to true and any other value to false.
        Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                DMNativeAPIs.getInstance().nativeLogout();
                int ret = DMNativeAPIs.getInstance().nativeStopService();
                if (ret != 0) {
                    subscriber.onNext(false);
                } else {
                    subscriber.onNext(true);
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean stopRet) {
                        // The SDK state is reset and the list detached on every stop result,
                        // including a failed one, before the listener is told.
                        sdk_inited = false;
                        DMNativeAPIs.getInstance().removeListen(cookie_deviceList);
                        if (deviceList != null) {
                            deviceList.clear();
                        }
                        if (listener != null) {
                            if (stopRet) {
                                listener.onStopSuccess();
                            } else {
                                listener.onStopFailed();
                            }
                        }
                    }
                });
    }

    private void initBroadcastReceiver(final NetWorkChangeListener listener) {
        // The receiver is built and registered only once per instance, so calling init again keeps
        // the listener from the first call.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        // Counts as offline when there is no active network, when it is
                        // unavailable, or when its state is anything other than CONNECTED. The
                        // known LAN devices are cleared in that case.
                        if (networkInfo == null || !networkInfo.isAvailable() || NetworkInfo.State.CONNECTED != networkInfo.getState()) {
                            Logger.d("DISCONNECTED");
                            if (listener != null) {
                                listener.onChanged(false);
                            }
                            if (deviceList != null) {
                                deviceList.clear();
                            }
                        } else {
                            if (listener != null) {
                                listener.onChanged(true);
                            }
                            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                Logger.d("wifi connected");
                                DMSDKUtils.getBroadcastAddress(context);
                            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                                Logger.d("mobile connected");
                            }
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(mReceiver, filter);
        }
    }

    public interface NetWorkChangeListener {
        void onChanged(boolean isOnLine);
    }

    public String getSrcToken() {
        return mSrcToken;
    }

    /**
     * The token is stored before it is parsed. If Long.parseLong throws a NumberFormatException
     * for a non-numeric or null value, the field keeps the new string and the native side is not
     * updated.
     */
    public void setSrcToken(String token) {
        mSrcToken = token;
        DMNativeAPIs.getInstance().nativeSetSrcToken(Long.parseLong(mSrcToken));
    }

    @Override
    public void destroy() {
        removeDevice = null;
        // The native layer is destroyed before the receiver is unregistered and the context
        // released. Clearing dmcSDK means any references callers still hold point to a torn-down
        // instance.
        DMNativeAPIs.getInstance().destroy();

        if (mReceiver != null) {
            context.unregisterReceiver(mReceiver);
        }
        context = null;
        dmcSDK = null;
    }

    public interface BackupTaskDataListener {
        void onResult(CloudBackupFileTask[] backupFileTaskList);
    }

    /**
     * Each of these factory methods returns a new service object on every call. Nothing is cached
     * here.
     */
    public AccountService getAccountService() {
        return new AccountService();
    }

    public UserService createUserServiceByAccessToken(String accessToken) {
        return new UserService(accessToken);
    }

    public DeviceConnect createDeviceConnect(UserService userService, DMDevice device) {
        return new DeviceConnect(userService, device);
    }

    public CloudUserInfo getCloudUserInfo() {
        return cloudUserInfo;
    }

    public void setCloudUserInfo(CloudUserInfo cloudUserInfo) {
        this.cloudUserInfo = cloudUserInfo;
    }

    /**
     * The connecting device lives inside cloudUserInfo rather than in a field of its own, so
     * replacing cloudUserInfo also replaces the device. Both accessors do nothing when
     * cloudUserInfo is null.
     */
    public DMDevice getConnectingDevice() {
        if (cloudUserInfo == null) {
            return null;
        }

        return cloudUserInfo.getDmDevice();
    }

    public void setConnectingDevice(DMDevice dmDevice) {
        if (cloudUserInfo != null) {
            cloudUserInfo.setDmDevice(dmDevice);
        }
    }

    public DMBackupTaskSetting getBackupTaskSetting() {
        return BackupTaskSetting;
    }

    /**
     * Returns a cold Observable with no schedulers set. BackupFileUtil.getBackupFolders runs only
     * when something subscribes, on whichever thread the caller picks. offset and pageSize are
     * passed through unchanged for paging.
     */
    public Observable<List<CloudBackupFileTask>> getBackupTaskData(final int backupType, final int switchType, final int offset,
                                                                   final int pageSize) {
        return Observable.create(new Observable.OnSubscribe<List<CloudBackupFileTask>>() {
            @Override
            public void call(Subscriber<? super List<CloudBackupFileTask>> subscriber) {
                List<CloudBackupFileTask> backupFileList = BackupFileUtil.getBackupFolders(context, backupType, switchType, offset, pageSize);
                subscriber.onNext(backupFileList);
                subscriber.onCompleted();
            }
        });
    }


    public interface DeviceStatusListener {
        void onGetSuccess(int iDeviceStatus);

        void onGetFail(int code);
    }

    /**
     * The native status query runs on an io thread, and its integer result is passed to
     * onGetSuccess on the main thread. listener must be non-null, because it is called without a
     * check.
     */
    public void getDeviceStatus(final String ip, final DeviceStatusListener listener) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int ret = DMNativeAPIs.getInstance().nativeGetProDeviceStatusInfo(ip);
                subscriber.onNext(ret);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer iRet) {
                        if (iRet != null) {
                            listener.onGetSuccess(iRet);
                        } else {
                            listener.onGetFail(-1);
                        }
                    }
                });
    }

    /**
     * Runs the native reachability check on the caller's thread with a fixed timeout value, so
     * call it off the main thread.
     */
    public boolean isDevLan(String ip) {
        int timeOut = 1000000;
        return DMNativeAPIs.getInstance().nativeIsDevLan(ip, timeOut);
    }

    /**
     * This flag is only stored here. setDeviceConnect is the only place it changes.
     */
    public boolean isDeviceConnect() {
        return isDeviceConnect;
    }

    public void setDeviceConnect(boolean deviceConnect) {
        isDeviceConnect = deviceConnect;
    }

    @Override
    public String getVersion() {
        // The version is a fixed string returned by this method, not read from the native layer.
        return "1.0.0.1";
    }

}
