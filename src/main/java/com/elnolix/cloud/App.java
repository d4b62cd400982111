/*
 * Application singleton that starts the app's libraries and holds process-wide session state for
 * the screens. onCreate stores the instance for getInstance, sets up language handling, log
 * recording, audio playback, image loading and the device SDK service objects. It then registers
 * lifecycle callbacks that count started activities and track created ones. The count drives the
 * foreground check, the back-from-background flag and the battery-whitelist prompt, which is
 * posted as a bus event only while transfers are pending. Most other members are getters and
 * setters for connection, bucket, user and path state that other classes fill in, and exitAppList
 * tears everything down and kills the process.
 */
package com.elnolix.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.dmcsdk.api.IFWOTAService;
import com.zenribex.dmcsdk.api.ILocalUser;
import com.zenribex.dmcsdk.api.IRecycleBin;
import com.zenribex.dmcsdk.api.IStorageService;
import com.zenribex.dmcsdk.impl.FWOTAService;
import com.zenribex.dmcsdk.impl.RecycleBin;
import com.zenribex.dmcsdk.model.DMBucketInfo;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMSortType;
import com.zenribex.dmcsdk.model.DMUserInfo;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.service.DeviceService;
import com.zenribex.dmcsdk.service.UserService;
import com.elvishew.xlog.XLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.jokar.multilanguages.library.LanguageLocalListener;
import com.github.jokar.multilanguages.library.MultiLanguage;
import com.google.gson.JsonObject;
import com.elnolix.cloud.event.PowerPermissionEvent;
import com.elnolix.cloud.event.ShareBackEvent;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.filemanager.upload.TransferTaskManager;
import com.elnolix.cloud.model.BackupTaskSetting;
import com.elnolix.cloud.model.BackupPathSetting;
import com.elnolix.cloud.model.PhonePower;
import com.elnolix.cloud.service.ConnectManager;
import com.elnolix.cloud.service.DeviceManager;
import com.elnolix.cloud.service.LocalUser;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.LocalManageUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.network.ServerProperty;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tutk.IOTC.P2PInitTask;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.web.library.groups.webviewsdk.core.WebViewSdk;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import me.yokeyword.fragmentation.event.BusProvider;

import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;

/**
 * 全局通用
 *
 */

public class App extends LitePalApplication {
    /**
     * Set at the start of onCreate and set back to null by exitAppList just before the process is
     * killed, so getInstance returns null before onCreate and after exitAppList.
     */
    private static App mInstance;

    public static final String APPKEY = "YOUR_APP_KEY";
    public static final String AppSecret = "YOUR_APP_SECRET";
    public static final String VOICE_APPKEY = "YOUR_VOICE_APP_KEY";
    private boolean isForeground;
    private IWXAPI mWxApi;
    private Handler mHandler;
    private String host;
    private List<DMBucketInfo> buckets;
    /**
     * Stays -1 until setHideSpaceBucket stores an id, and getHideSpaceUid returns it unchanged.
     */
    private long hideSpaceBucket = -1;
    private List<DMUserInfo> users;
    /**
     * Set to true by onActivityStarted when the started count was 0, and it stays true until a
     * caller resets it with setBackFromBackgroud(false).
     */
    private boolean isFromBackground; // 是否从后台返回
    /**
     * The next activity starts before the previous one stops, so this count reaches 0 when the app
     * leaves the screen but not while the user moves between the app's own screens.
     */
    private int activityCount = 0; // 激活activity数,为了判断app是否在前台
    private DeviceConnect deviceConnect;
    /**
     * Static and public, so other classes write it directly. This class sets it to true only when
     * MainActivity is the first activity started with a count of 0, and never clears it.
     */
    public static boolean isMainVisible;
    public static boolean isNetWorkDisconnect;
    /**
     * Set to true by exitAppList and reset to false by every onActivityStarted.
     */
    private boolean isExitApp; // 是否退出应用
    private boolean isGotoOtherPage; // 是否跳到其他页面
    private List<DMFile> sharedFiles; // 分享出去的文件
    private PhonePower power;
    private IDeviceManager deviceManager;
    private IDeviceUser deviceUser;
    private boolean supportRecycleBin;
    private ILocalUser localUser;

    private IStorageService storageService;
    private FWOTAService fwotaService;
    private IRecycleBin recycleBin;
    private ConnectManager connectManager;
    private JsonObject deviceSupportJson;

    private String mySpaceRootPath;
    private String encryptionRootPath;
    private boolean isStopAutoConnect;
    private boolean isEncryptionEnabled;
    public boolean isForbiddenGestureDialog; // 是否需要禁止手势密码弹框

    private boolean isFwUpgrading;


    /**
     * Holds the activities that are created and not yet destroyed, in creation order. exitAppList
     * finishes each of them, and when onActivityDestroyed empties the list it calls exitAppList.
     */
    LinkedList<Activity> activityLinkedList = new LinkedList<>();

    @Override
    protected void attachBaseContext(Context base) {
        // The system language is saved from the raw base context before MultiLanguage swaps in a
        // context with the chosen locale. MultiDex.install comes after super.attachBaseContext
        // because it needs the base context to be attached.
        LocalManageUtil.saveSystemCurrentLanguage(base);
        super.attachBaseContext(MultiLanguage.setLocal(base));
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Records the system language from the new configuration, then has MultiLanguage reapply
        // the app's locale to the application context.
        LocalManageUtil.saveSystemCurrentLanguage(this.getApplicationContext(), newConfig);
        MultiLanguage.onConfigurationChanged(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any other step so that the initialization code and callbacks below can
        // reach the application through getInstance.
        mInstance = this;
        // Created in onCreate on the main thread, so posted work such as the background timer runs
        // on the main looper. exitAppList drops all of its pending callbacks.
        mHandler = new Handler();
        // The listener lets MultiLanguage ask LocalManageUtil for the locale the user chose
        // whenever it builds a localized context.
        MultiLanguage.init(new LanguageLocalListener() {
            @Override
            public Locale getSetLanguageLocale(Context context) {
                return LocalManageUtil.getSetLanguageLocale(context);
            }
        });
        MultiLanguage.setApplicationLanguage(this);
        // 关闭Android P的API兼容性弹窗
        AndroidConfig.closeAndroidPDialog();
        // Log recording starts on its own thread, so onCreate does not wait for it.
        new Thread(() -> RecordLogHandler.getInstance(mInstance).start()).start();
        // AOD 初始化 用于播放音乐
        AodPlayer.getInstance().init(mInstance);
        AodPlayer.getInstance().setDecodeLibMode(AodPlayer.DecodeLibMode.MEDIAPLAYER);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
                if (activityCount == 0) { // app进入后台
                    XLog.d("xxxx APP进入后台");
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // A started activity means the app is in use again, so any earlier exit or
                // page-jump flag is cleared.
                isExitApp = false;
                isGotoOtherPage = false;
                // This branch also runs for the very first activity after launch, because the
                // count starts at 0, so a ShareBackEvent is posted then too.
                if (activityCount == 0) { // app由后台返回
                    if(activity instanceof MainActivity){
                        isMainVisible = true;
                    }
                    isFromBackground = true;
                    BusProvider.getBus().post(new ShareBackEvent());
                }

                // After the increment, a count of 1 means this is the first visible activity. The
                // whitelist check therefore runs once per return to the foreground, not on every
                // screen change.
                activityCount++;
                if (activityCount == 1) {
                    // 检测 白名单权限
                    if (isTaskRunning()) {
                        // The event is posted only when a task is waiting or running, neverAsk is
                        // false and the app is not exempt from battery optimization. For example,
                        // one waiting task with neverAsk false and no exemption posts the event,
                        // but if any one of these is reversed nothing is posted.
                        boolean neverAsk = SpUtil.getBoolean(Constant.SP_DEFAULT, Constant.TAG_SHOW_POWER_IGNORE_DIALOG);
                        System.out.println("xxxx 有任务运行 neverAsk:" + neverAsk + ",hasPermission:" + hazGetPowerPermission());
                        if (!neverAsk && !hazGetPowerPermission()) { // 没有加白名单,弹窗
                            BusProvider.getBus().post(new PowerPermissionEvent());
                        }
                    } else {
                        System.out.println("xxxx 无任务运行");
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityLinkedList.add(activity);//添加到队列中（程序退出使用）
            }


            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // When the last tracked activity is removed, no screen remains, so the whole app
                // shuts down through exitAppList, including the SDK and the process.
                activityLinkedList.remove(activity);
                if (activityLinkedList.size() == 0) {
                    exitAppList();
                }
            }
        });
        Fresco.initialize(this);
        AndroidConfig.init(this);
        WebViewSdk.getInstance().init("wmsdk.n.weimob.com");
        // 初始化SDK各种Service
        localUser = new LocalUser();

        // Together with localUser above, these are the only service objects built at startup.
        // storageService, deviceUser and userService stay null until their setters run.
        fwotaService = new FWOTAService();
        recycleBin = new RecycleBin();
        deviceManager = new DeviceManager();
        connectManager = new ConnectManager();
        String uMengChannel="Umeng";
        // Only pre-initializes the analytics SDK, using the channel name set just above.
        UMConfigure.preInit(this,"YOUR_UMENG_APP_KEY",uMengChannel);
    }

    /**
     * App后台5分钟时关闭APP
     */
    private void startBackgroudTimer() {
        // Fires once after 300000 ms, which is five minutes. While transfers are pending it
        // re-arms itself instead of exiting, so the app closes only after a five-minute check
        // finds no task. The null check skips the work if exitAppList already ran.
        mHandler.postDelayed(() -> {
            XLog.d("xxxx APP后台5分钟到 taskRun:" + isTaskRunning());
            if (mInstance == null) {
                return;
            }
            if (isTaskRunning()) { // 任务在运行,重置定时器
                startBackgroudTimer();
            } else { // 关闭APP
                exitAppList();
            }
        }, 300000);
    }

    /**
     * 是否有任务在运行
     */
    private boolean isTaskRunning() {
        // Adds waiting and running tasks of kind 1, and separately checks running tasks of kind 2.
        // For example, 0 waiting and 0 running of kind 1 with 1 running of kind 2 gives taskCount
        // 0 and isRunning true, so the method returns true.
        int taskCount = TransferTaskManager.getWaitingTaskSize(1) + TransferTaskManager.getRunningTaskSize(1);
        boolean isRunning = TransferTaskManager.getRunningTaskSize(2) > 0 ? true : false;
        return taskCount > 0 || isRunning;
    }

    /**
     * 判定是否已忽略电池优化(加入白名单)
     */
    private boolean hazGetPowerPermission() {
        // 检测 电池优化 权限
        PowerManager pm = (PowerManager) mInstance.getSystemService(Context.POWER_SERVICE);
        // Returns true when the system exempts this package from battery optimizations. It reaches
        // the system service through mInstance, so onCreate must have run first.
        boolean isIgnoring = pm.isIgnoringBatteryOptimizations(mInstance.getPackageName());
        return isIgnoring;
    }

    public boolean isForeground() {
        // Recomputes the field from activityCount on each call, so this method never returns a
        // stale value.
        if (activityCount > 0) {
            isForeground = true;
        } else {
            isForeground = false;
        }
        return isForeground;
    }

    public IWXAPI getmWxApi() {
        return mWxApi;
    }

    public void setWXAPI(IWXAPI mWxApi) {
        this.mWxApi = mWxApi;
    }

    public static App getInstance() {
        return mInstance;
    }

    public DMSortType getSortType() {
        // setSortType writes the enum ordinal under SORT, and this method reads the int back
        // through DMSortType.valueOf. It uses 0 when nothing has been saved.
        return DMSortType.valueOf(PreferenceManager.getDefaultSharedPreferences(mInstance).getInt("SORT", 0));
    }

    public void setSortType(DMSortType type) {
        PreferenceManager.getDefaultSharedPreferences(mInstance).edit().putInt("SORT", type.ordinal()).apply();
    }

    public int getSortView() {
        // Falls back to Constant.SORT_VIEW_LIST when no view mode has been saved.
        return PreferenceManager.getDefaultSharedPreferences(mInstance).getInt("SORT_VIEW", Constant.SORT_VIEW_LIST);
    }

    public void setSortView(int type) {
        PreferenceManager.getDefaultSharedPreferences(mInstance).edit().putInt("SORT_VIEW", type).apply();
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        // A loopback host gets ':' plus the P2P local HTTP port appended, unless the string
        // already contains that suffix, so calling this again never adds the port twice. Any other
        // host is stored as given. A null host throws at the contains call.
        if (host.contains("127.0.0.1") && !host.contains(":" + P2PInitTask.LOCAL_HTTP_PORT)) {
            this.host = host + ":" + P2PInitTask.LOCAL_HTTP_PORT;
        } else {
            this.host = host;
        }
    }

    public boolean isLanLogin(){
        // Any host without the loopback address counts as a LAN login. setHost must have been
        // called first, because contains runs on the stored host.
        return !host.contains("127.0.0.1");
    }

    public List<DMBucketInfo> getBuckets() {
        return buckets;
    }

    public void setBuckets(List<DMBucketInfo> buckets) {
        mInstance.buckets = buckets;
    }

    public long getPublicUid() {
        // Returns the id of the first bucket marked public, or -1 when the list is unset or no
        // bucket is public.
        if (buckets != null) {
            for (DMBucketInfo info : buckets) {
                if (info.isPublic()) {
                    return info.getBucketId();
                }
            }
        }
        return -1;
    }

    public long getClientUid() {
        if (buckets != null) {
            for (DMBucketInfo info : buckets) {
                // The bucket whose user name is exactly "itself" is taken as this client's, and
                // the method returns -1 when none matches or the list is unset. getClientUserId
                // uses the same match but returns that bucket's user id instead.
                if (info.getUserName().equals("itself")) {
                    return info.getBucketId();
                }
            }
        }
        return -1;
    }

    public long getClientUserId() {
        if (buckets != null) {
            for (DMBucketInfo info : buckets) {
                if (info.getUserName().equals("itself")) {
                    return info.getUserId();
                }
            }
        }
        return -1;
    }

    public long getHideSpaceUid() {
        return hideSpaceBucket;
    }

    public void setHideSpaceBucket(long id) {
        hideSpaceBucket = id;
    }

    public BackupPathSetting getBackupTargetPath() {
        // LitePal query that returns the first BackupPathSetting row whose isSelected column
        // equals "1".
        return DataSupport.where("isSelected = ?", "1").findFirst(BackupPathSetting.class);
    }

    public List<DMUserInfo> getUsers() {
        return users;
    }

    public void setUsers(List<DMUserInfo> users) {
        this.users = users;
    }

    /**
     * 是否从后台返回
     */
    public boolean backFromBackgroud() {
        return isFromBackground;
    }

    public void setBackFromBackgroud(boolean isFromBackground) {
        this.isFromBackground = isFromBackground;
    }

    public DeviceConnect getDeviceConnect() {
        return deviceConnect;
    }

    public void setDeviceConnect(DeviceConnect deviceConnect) {
        this.deviceConnect = deviceConnect;
    }

    public boolean isExitApp() {
        return isExitApp;
    }

    public void setExitApp(boolean exitApp) {
        isExitApp = exitApp;
    }

    public boolean isGotoOtherPage() {
        return isGotoOtherPage;
    }

    public void setGotoOtherPage(boolean gotoOtherPage) {
        isGotoOtherPage = gotoOtherPage;
    }

    public List<DMFile> getSharedFiles() {
        return sharedFiles;
    }

    public void setSharedFiles(List<DMFile> sharedFiles) {
        this.sharedFiles = sharedFiles;
    }

    public PhonePower getPower() {
        return power;
    }

    public void setPower(PhonePower power) {
        this.power = power;
    }

    public IDeviceUser getDeviceUser() {
        return deviceUser;
    }

    public void setDeviceUser(IDeviceUser deviceUser) {
        this.deviceUser = deviceUser;
    }

    public IDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public boolean isSupportRecycleBin() {
        return supportRecycleBin;
    }

    public void setSupportRecycleBin(boolean supportRecycleBin) {
        this.supportRecycleBin = supportRecycleBin;
    }

    public ILocalUser getLocalUser() {
        return localUser;
    }

    public IStorageService getStorageService() {
        return storageService;
    }

    public void setStorageService(IStorageService storageService) {
        this.storageService = storageService;
    }

    public IFWOTAService getFwOtaService() {
        return fwotaService;
    }

    public IRecycleBin getRecycleBinService() {
        return recycleBin;
    }

    public ConnectManager getConnectManager() {
        return connectManager;
    }

    public String getMySpaceRootPath() {
        XLog.d("AAAAA GET_SPACE_PATH", "   PATH : " + mySpaceRootPath);
        return mySpaceRootPath;
    }

    public void setMySpaceRootPath(String mySpaceRootPath) {
        XLog.d("AAAAA SET_SPACE_PATH", "   PATH : " + mySpaceRootPath);
        this.mySpaceRootPath = mySpaceRootPath;
    }

    public String getEncryptionRootPath(){
        return encryptionRootPath;
    }

    public void setEncryptionRootPath(String encryptionPath){
        encryptionRootPath = encryptionPath;
    }

    public boolean isStopAutoConnect() {
        return isStopAutoConnect;
    }

    public void setStopAutoConnect(boolean stopAutoConnect) {
        isStopAutoConnect = stopAutoConnect;
    }

    public boolean isEncryptionEnabled() {
        return isEncryptionEnabled;
    }

    public void setEncryptionEnabled(boolean encryptionEnabled) {
        isEncryptionEnabled = encryptionEnabled;
    }

    public boolean isFwUpgrading() {
        return isFwUpgrading;
    }

    public void setFwUpgrading(boolean fwUpgrading) {
        isFwUpgrading = fwUpgrading;
    }

    public LinkedList<Activity> getActivityLinkedList() {
        return activityLinkedList;
    }

    public Handler getMainHandler() {
        return mHandler;
    }

    //退出程序
    public void exitAppList() {
        // The exit is reported to analytics before the activities are finished, because the
        // process is killed at the end of this method.
        isExitApp = true;
        XLog.d("isExitApp");
        MobclickAgent.onKillProcess(this);
        // Calls finish on each tracked activity. Their destruction arrives later through the
        // lifecycle callbacks.
        Iterator<Activity> it = activityLinkedList.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            activity.finish();
        }
        // Any exception from transfer teardown is swallowed, so the SDK shutdown and the process
        // kill below still run.
        try {
            TransferManager.deInitTransfer();
        } catch (Exception e) {
        }
        try {
            // Stops and destroys the device SDK, aborts P2P, drops all pending handler work such
            // as the five-minute timer, clears the singleton and kills this process. An exception
            // at any step skips the remaining steps, including the kill.
            DMCSDK.getInstance().stop(null);
            DMCSDK.getInstance().destroy();
            P2PInitTask.getInstance().abortP2P();
            mHandler.removeCallbacksAndMessages(null);
            mInstance = null;
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
        }
    }

    // Older-version screens: the cloud account's user service, the cloud-login flag, the backup
    // setting row and the device HTTP service.
    private UserService userService;
    private boolean loginCloud;
    private BackupTaskSetting taskSetting;

    public UserService getUserService() {
        return userService;
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    public boolean isLoginCloud() {
        return loginCloud;
    }

    public void setLoginCloud(boolean loginCloud) {
        this.loginCloud = loginCloud;
    }

    public void setTaskSetting(BackupTaskSetting taskSetting) {
        this.taskSetting = taskSetting;
    }

    public DeviceService getDeviceService() {
        return new DeviceService("http://" + ServerProperty.getHost() + "/");
    }
}
