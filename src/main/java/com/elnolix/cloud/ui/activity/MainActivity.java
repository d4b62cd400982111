/*
 * Hosts the app's main screen and drives the device login that follows it. initData loads
 * MainFragment2 as the root fragment, subscribes to bus events, registers push and a connectivity
 * receiver, checks for app and privacy-policy updates, and binds DeviceConnectService. The first
 * onEnterAnimationComplete posts DevicePrepared2LoginEvent with the stored login type. The handler
 * for that event picks a path through doDeviceConnect, doConnectV2, getDeviceToken or
 * doLocalDeviceConnect. Each path ends in afterLoginSuccess or in a DeviceLoginedEvent that
 * carries an error code. The isDeviceConnecting flag, set through setHomeConnectState, keeps these
 * paths from overlapping, and the static loginType lets a network change re-post the last login.
 */
package com.elnolix.cloud.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.event.DevicePrepared2LoginEvent;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.util.DMSDKUtils;
import com.elvishew.xlog.XLog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.appupgrade.AppUpgrade;
import com.elnolix.appupgrade.listener.UpgradeInfoListener;
import com.elnolix.appupgrade.model.UpgradeInfo;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.BackgroundConnectEvent;
import com.elnolix.cloud.event.BackupAddFinishEvent;
import com.elnolix.cloud.event.BrowseAlbumByMonthEvent;
import com.elnolix.cloud.event.DeviceLoginedEvent;
import com.elnolix.cloud.event.DeviceSwitchEvent;
import com.elnolix.cloud.event.LocalLoginEvent;
import com.elnolix.cloud.event.LocalLogoutEvent;
import com.elnolix.cloud.event.MCFragmentFinishEvent;
import com.elnolix.cloud.event.NetworkChangeEvent;
import com.elnolix.cloud.filemanager.mvcp.MvCpManager;
import com.elnolix.cloud.filemanager.upload.FileTransferService;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.model.PassingDateInfoList;
import com.elnolix.cloud.service.BackGroundTaskService;
import com.elnolix.cloud.service.DeviceConnectService;
import com.elnolix.cloud.service.StorageService;
import com.elnolix.cloud.task.CloudDeviceConnectPrepareTask;
import com.elnolix.cloud.task.DeviceConnectTaskV3;
import com.elnolix.cloud.task.LocalDeviceConnectTask;
import com.elnolix.cloud.ui.fragment.AlbumMonthFragment;
import com.elnolix.cloud.ui.fragment.DeviceActiveFragment;
import com.elnolix.cloud.ui.fragment.LocalLoginFragment;
import com.elnolix.cloud.ui.fragment.MainFragment2;
import com.elnolix.cloud.ui.fragment.MessageCenterDetailFragment;
import com.elnolix.cloud.ui.fragment.SmsCodeVertifyFragment;
import com.elnolix.cloud.ui.fragment.settings.AppUpdateFragment;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.AndroidUuidUtil;
import com.elnolix.cloud.util.DeviceInfoSaveUtil;
import com.elnolix.cloud.util.RetryWhenNet;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.cloud.util.XlogInit;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.login.GetDevTokenResponse;
import com.elnolix.network.beans.login.IsAccountBindResponse;
import com.elnolix.network.beans.message.MessageResultResponse;
import com.elnolix.network.beans.transfer.TransferTaskInfo;
import com.elnolix.network.beans.transfer.TransferTaskResponse;
import com.elnolix.network.beans.wx.DefaultResponse;
import com.elnolix.network.service.publicUrl.IPublicLogin;
import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.tutk.IOTC.P2PInitTask;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import longsys.commonlibrary.bean.DMDevice;
import longsys.commonlibrary.util.NetWorkUtil;

import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Screens are pushed and popped as fragments through start and pop. Other activities are launched
 * only for unlock, forced upgrade, device init progress, policy updates and share links.
 */
public class MainActivity extends BaseSupportActivity {
    private static final String TAG = MainActivity.class
            .getName();
    /**
     * onActivityResult matches this request code. It then keeps persistable read and write
     * permission on the returned URI and stores the URI under DEFAULT/URI.
     */
    public static final int REQUEST_CODE_SAF = 223;
    private MainFragment2 main;

    /**
     * 当前连接类型
     */
    public static int loginType;
    /**
     * Time in milliseconds of the last back press at the root fragment. A second press less than
     * 2000 ms later exits the app.
     */
    private long TOUCH_TIME = 0;
    /**
     * Device that initApiConfig reads from DMCSDK. The bind callbacks of doConnectV2 overwrite it
     * with the device they receive.
     */
    private DMDevice dmDevice;
    /**
     * True between onResume and onPause. The delayed share task in onRestart reads it to learn
     * whether the user actually came back to this screen.
     */
    private boolean isResume;
    public static int TITLEBAR_TASK_STATUS = 1;
    /**
     * Comes from the OFFLINE intent extra and is passed to MainFragment2 when that fragment is
     * created. afterLoginSuccess clears it once a device login succeeds.
     */
    private boolean offLine;

    @BindView(R.id.fl_container)
    View rootView;
    /**
     * Holds the running CloudDeviceConnectPrepareTask so it stays reachable while connect works.
     * Most result callbacks set it back to null.
     */
    private CloudDeviceConnectPrepareTask mDeviceConnectTask;
    /**
     * True until the first enter animation completes. That first completion posts a login for any
     * stored type; later completions re-post only for local logins.
     */
    private boolean isFirstEnter;
    /**
     * Created on the thread that builds the activity. The delayed runnables posted from onRestart
     * therefore run on the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Created and registered only once, through the null check in initNetWorkBroadcast. onDestroy
     * unregisters it.
     */
    private BroadcastReceiver mNetWorkReceiver;
    /**
     * 设备是否正在连接状态
     */
    private boolean isDeviceConnecting;
    /**
     * Last result of the upgrade query, stored before its null checks, so it can be null.
     * getAPPUpgradeInfo returns it.
     */
    private UpgradeInfo mUpgradeInfo;

    private String mLocalUserName;
    private String mLocalUserPwd;
    public boolean mGoPlugin;
    /**
     * Set from outside through setSharing. onRestart reads it before onResume clears it, because
     * onRestart runs before onResume in the activity lifecycle.
     */
    private boolean isSharing;
    /**
     * Set when a network is up at creation. The receiver then ignores its first broadcast, which
     * reports the state that already existed when it was registered, so startup does not trigger a
     * gateway reset or re-login.
     */
    private boolean mFirstNetConnected;
    /**
     * Set when the app update dialog builds its view, and returned by getAppUpgrateDialog.
     */
    private boolean isHadShowAppUpGrateDialog;

    /**
     * Returns null, so this activity builds no presenter object.
     */
    @Override
    public Object newP() {
        return null;
    }

    /**
     * The layout contains fl_container, the view that holds the root fragment loaded in initData.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    public static boolean mTaskInited = false;

    /**
     * Runs once at creation, and the order of steps matters. The root fragment is resolved first.
     * initApiConfig then sets loginType and dmDevice. Bus observers are registered before
     * onEnterAnimationComplete posts the first login event. The network receiver comes after
     * mFirstNetConnected's default value but before that flag is computed, and the service is
     * bound last.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        offLine = getIntent().getBooleanExtra("OFFLINE", false);
        isFirstEnter = true;
        // Clears both cached root paths so the new session starts without paths kept from an
        // earlier device.
        App.getInstance().setEncryptionRootPath(null);
        App.getInstance().setMySpaceRootPath(null);

        // 初始化本地日志
        XlogInit.initLocalLog(this, true);

        // findFragment finds an existing MainFragment2 only when the activity is rebuilt from
        // saved state. On a fresh start it returns null and a new root is created from the offLine
        // flag.
        main = findFragment(MainFragment2.class);
        if (main == null) {
            XLog.d("xxx main 111");
            main = MainFragment2.newInstance(offLine);
            loadRootFragment(R.id.fl_container, main);
        } else {
            XLog.d("xxx main 222");
            // On this restore branch the dmDevice field is still null, because initApiConfig has
            // not run yet. The condition is therefore always true: the activity hands over to
            // SplashActivity and returns before any other setup.
            if (dmDevice == null || DMCSDK.getInstance().getConnectingDevice() == null) {
                startActivity(new Intent(this, SplashActivity.class));
                finish();
                return;
            }
        }
        initApiConfig();

        // Queries upgrade info for the given project name in the background. The result arrives in
        // the listener below.
        AppUpgrade.with(this).project("CLOUD-Android(L.08)").runBackgroud(true).getUpgradeInfo(new UpgradeInfoListener() {

            @Override
            public void onGetUpgradeInfo(UpgradeInfo upgradeInfo) {
                mUpgradeInfo = upgradeInfo;
                if (upgradeInfo == null || upgradeInfo.getData() == null) {
                    return;
                }
                // Only status 1 goes further. Force 1 opens ForceUpgradeActivity with
                // Constant.DM_ERROR_LOW_VERSION. Any other force value may show the optional
                // dialog.
                if (upgradeInfo.getData().getStatus() == 1) {
                    // 1 表示强制更新
                    if (upgradeInfo.getData().getForce() == 1) {
                        Intent intent = new Intent(MainActivity.this, ForceUpgradeActivity.class);
                        intent.putExtra("CODE", Constant.DM_ERROR_LOW_VERSION);
                        startActivity(intent);
                    } else {
                        // showVersion is the version the user chose to skip with the dialog's
                        // close button, or an empty string once that choice is cleared. For
                        // example, with "3.2.0" stored, a server version of "3.2.0" shows nothing
                        // and "3.3.0" shows the dialog. The dialog is also skipped when the Me
                        // fragment has already shown its update notice.
                        final String showVersion = SpUtil.get("APP_FW_UPDATE", "APP_UPDATE_VERSION");
                        final String infoVerion = upgradeInfo.getData().getVersionInfo().getVersion();
                        boolean nosettingShowed = true;
                        if (null != main && main.getMeFragment() != null) {
                            nosettingShowed = !main.getMeFragment().isShowedFWUpdate();
                        }
                        if (nosettingShowed && !TextUtils.isEmpty(infoVerion) && !showVersion.equals(infoVerion)) {
                            showAppUpdateDialog(upgradeInfo);
                        }
                    }
                }
            }
        });

        initObserver();
        // 初始化云端通知 MobPush
        initModPush();
        initNetWorkBroadcast();

        XLog.d("xxx main create：V" + AndroidConfig.getVersionName(this));
        // The network type name "disconnect" means no network at startup. Any other name sets
        // mFirstNetConnected so the receiver skips its first broadcast.
        if (!Kits.NetWork.getNetworkTypeName(this).equals("disconnect")) {
            mFirstNetConnected = true;
        }
        checkPrivatePolicy();

        checkGesture();

        // Binding is asynchronous. connectService stays null until conn.onServiceConnected runs,
        // which is why every caller checks it for null.
        bindService(new Intent(this, DeviceConnectService.class), conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Shows the unlock screen at creation when the app is in the foreground and is neither exiting
     * nor switching to another page. tag_enter 0 asks for the gesture and needs gesture login on,
     * no avatar update in progress, and exactly two tracked activities. Otherwise tag_enter 1 asks
     * for the fingerprint and needs the hardware, an enrolled print and fingerprint login on. The
     * gesture check is tried first.
     */
    private void checkGesture() {
        if (App.getInstance().isForeground() && App.getInstance() != null) {
            if (!(App.getInstance().isExitApp() || App.getInstance().isGotoOtherPage())) {
                boolean showGesture = SpUtil.getBoolean("DEFAULT", "GESTURE_LOGIN");
                boolean from_photo = SpUtil.getBoolean("DEFAULT", "UPDATE_USER_AVATAR");
                boolean showFinger = SpUtil.getBoolean("DEFAULT", "FINGERPRINT_LOGIN");
                FingerprintManagerCompat fmc = FingerprintManagerCompat.from(App.getContext());
                if (showGesture && !from_photo && App.getInstance().getActivityLinkedList().size() == 2) {
                    XLog.d("xxx main showGesture");
                    Intent intent = new Intent(this, GestureSettingActivity.class);
                    intent.putExtra("from_background", true);
                    intent.putExtra("tag_enter", 0);
                    startActivity(intent);
                } else if ((fmc.isHardwareDetected() && fmc.hasEnrolledFingerprints() && showFinger)) {
                    XLog.d("xxx main showGesture");
                    Intent intent = new Intent(this, GestureSettingActivity.class);
                    intent.putExtra("from_background", true);
                    intent.putExtra("tag_enter", 1);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Sets up push for the cloud user. The alias is the user ID. Tapping a notification does not
     * launch the main activity automatically, so the receiver below decides where a tap leads. The
     * registration ID is then stored and reported to the server, and the notification monitor
     * starts last.
     */
    private void initModPush() {
        // Records the policy grant before the other MobPush calls are made.
        MobSDK.submitPolicyGrantResult(true, null);
        MobPush.setAlias(DMCSDK.getInstance().getCloudUserInfo().getUserID());
        MobPush.setClickNotificationToLaunchMainActivity(false);
        // The registration ID arrives asynchronously. It is saved as the user's push ID and then
        // sent to savePushOpt together with the access key, the user ID and the value 1.
        MobPush.getRegistrationId(new MobPushCallback<String>() {
            @Override
            public void onCallback(String registrationId) {
                DMCSDK.getInstance().getCloudUserInfo().setPushID(registrationId);
                HttpServiceApi.getInstance().getMessageService().savePushOpt(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        registrationId,
                        DMCSDK.getInstance().getCloudUserInfo().getUserID(), 1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<DefaultResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "消息通知配置保存失敗 ： " + e.getMessage());
                            }

                            @Override
                            public void onNext(DefaultResponse r) {
                                // Code 0 counts as saved. Any other code, or a transport error, is
                                // only logged.
                                if (r.getCode() == 0) {
                                    Log.d(TAG, "消息通知配置保存成功");
                                } else {
                                    Log.e(TAG, "消息通知配置保存失敗 ： " + r.getCode());
                                }
                            }
                        });
            }
        });
        // Custom messages are only logged. Notification arrivals and taps are routed to the UI.
        MobPush.addPushReceiver(new MobPushReceiver() {
            public void onCustomMessageReceive(Context context, MobPushCustomMessage message) {
                Log.d("CustomMessage : ", message.getContent() + " \nextrasMap : " + message.getExtrasMap());
            }

            // The msgType extra is parsed as an integer. Type 215 opens the friend file share
            // dialog while the app is running.
            public void onNotifyMessageReceive(Context context, MobPushNotifyMessage message) {
                Log.d("NotifyMessage : ", message.getContent() + " \nextrasMap : " + message.getExtrasMap().toString());
                final int msgType = Integer.parseInt(message.getExtrasMap().get("msgType"));
                XLog.d("NotifyMessage msgType:" + msgType);
                if (msgType == 215) {
                    XLog.d("NotifyMessage showFriendShareDialog0");
                    showFriendShareDialog(message);
                }
                if (Integer.parseInt(message.getExtrasMap().get("unReadCount")) <= 99) {
                    String s = message.getExtrasMap().get("unReadCount");
                }
            }

            // A tapped notification is marked read on the server and its detail page opens on top
            // of the root fragment.
            public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage message) {
                Log.d("NotifyMessageOpen : ", message.getContent() + " \nextrasMap : " + message.getExtrasMap().toString());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String date = "";
                try {
                    // A timestamp of 0 falls back to the nowTime field inside the pushData JSON
                    // extra, read as epoch milliseconds and formatted as "yyyy-MM-dd HH:mm". Any
                    // parse error is printed and date stays empty.
                    if (message.getTimestamp() == 0) {
                        JsonParser parser = new JsonParser();
                        JsonObject json = parser.parse(message.getExtrasMap().get("pushData")).getAsJsonObject();
                        long time = json.get("nowTime").getAsLong();
                        date = sdf.format(time);
                    } else {
                        date = sdf.format(message.getTimestamp());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<String> ids = new ArrayList<>();
                ids.add(message.getExtrasMap().get("msgId"));
                // Marks this one message ID as read on an IO thread. Success and failure are both
                // ignored.
                HttpServiceApi.getInstance().getMessageService().readMessage(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        ids)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<MessageResultResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(MessageResultResponse s) {
                            }
                        });
                // Opens the detail fragment with the title, type, content, formatted date, the url
                // extra and the message ID that was just marked read.
                main.start(MessageCenterDetailFragment.newInstance(message.getTitle(),
                        Integer.parseInt(message.getExtrasMap().get("msgType")),
                        message.getContent(), date, false, message.getExtrasMap().get("url"), ids.get(0)));
            }

            public void onAliasCallback(Context context, String alias, int operationType, int errorCode) {

            }

            public void onTagsCallback(Context context, String[] tags, int operationType, int errorCode) {

            }
        });
        MobPush.startNotificationMonitor();
    }

    /**
     * Shows a dialog for a friend file share. "Ignore" only closes it. "View" closes it, formats
     * the date the same way the tap handler does and opens MessageCenterDetailFragment with the
     * message ID.
     */
    private void showFriendShareDialog(MobPushNotifyMessage message) {
        final List<String> ids = new ArrayList<>();
        ids.add(message.getExtrasMap().get("msgId"));
        XLog.d("NotifyMessage showFriendShareDialog");
        CustomDialog.show(MainActivity.this, R.layout.dialog_warn_tip, (dialog, v) -> {
            ((TextView) v.findViewById(R.id.tv_title)).setText("好友文件分享");
            ((TextView) v.findViewById(R.id.tv_warn_tip)).setText(message.getContent());
            TextView tvCancel = ((TextView) v.findViewById(R.id.tv_btn_cancel));
            tvCancel.setText("忽略");
            tvCancel.setOnClickListener(v1 -> {
                dialog.doDismiss();
            });
            TextView tvConfirm = ((TextView) v.findViewById(R.id.tv_btn_comfirm));
            tvConfirm.setText("查看");
            tvConfirm.setOnClickListener(v1 -> {
                dialog.doDismiss();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String date = "";
                try {
                    if (message.getTimestamp() == 0) {
                        JsonParser parser = new JsonParser();
                        JsonObject json = parser.parse(message.getExtrasMap().get("pushData")).getAsJsonObject();
                        long time = json.get("nowTime").getAsLong();
                        date = sdf.format(time);
                    } else {
                        date = sdf.format(message.getTimestamp());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                main.start(MessageCenterDetailFragment.newInstance(message.getTitle(),
                        Integer.parseInt(message.getExtrasMap().get("msgType")),
                        message.getContent(), date, false, message.getExtrasMap().get("url"), ids.get(0)));
            });
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    /**
     * Subscribes this activity to events on the shared bus. Handlers that touch the UI observe on
     * the main thread, and all but the backup result are tied to this activity's lifecycle by
     * bindToLifecycle.
     */
    private void initObserver() {
        // Opens the month album view from the event's month, year, current month and month list.
        // The month list is wrapped in PassingDateInfoList.
        BusProvider.getBus().toObservable(BrowseAlbumByMonthEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BrowseAlbumByMonthEvent>() {
                    @Override
                    public void call(BrowseAlbumByMonthEvent event) {
                        start(AlbumMonthFragment.newInstance(event.getMonth(), event.getYear(), event.getCurrentMonth(),
                                new PassingDateInfoList(event.getMonthList())));
                    }
                });

        // A device switch closes this activity and stops any AodPlayer playback that is running.
        BusProvider.getBus().toObservable(DeviceSwitchEvent.class)
                .compose(bindToLifecycle())
                .subscribe(new Action1<DeviceSwitchEvent>() {
                    @Override
                    public void call(DeviceSwitchEvent event) {
                        finish();
                        if (AodPlayer.getInstance().getIsPlaying()) {
                            AodPlayer.getInstance().stop();
                        }
                    }
                });

        // A local logout stops the service's automatic reconnection, if the service is bound yet.
        BusProvider.getBus().toObservable(LocalLogoutEvent.class)
                .compose(bindToLifecycle())
                .subscribe(new Action1<LocalLogoutEvent>() {
                    @Override
                    public void call(LocalLogoutEvent localLogoutEvent) {
                        if (connectService != null) {
                            connectService.stopAutoConnect();
                        }
                    }
                });

        // Only a successful local login continues, through afterLoginSuccess. A failed one is only
        // logged.
        BusProvider.getBus().toObservable(LocalLoginEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LocalLoginEvent>() {
                    @Override
                    public void call(LocalLoginEvent localLoginEvent) {
                        XLog.d("main loginSuccess:" + localLoginEvent.loginSuccess);
                        if (localLoginEvent.loginSuccess) {
                            afterLoginSuccess();
                        }
                    }
                });

        // Central login dispatcher, fed by onEnterAnimationComplete, resetGateWay and other
        // posters. It first saves the connecting device to the device list and as the current
        // device, persists the login type and stops auto-connect. It then branches on the type.
        // Every branch except plain cloud login returns early while isDeviceConnecting is true, so
        // connection attempts do not overlap.
        BusProvider.getBus().toObservable(DevicePrepared2LoginEvent.class)
                .compose(bindToLifecycle())
                .subscribe(new Action1<DevicePrepared2LoginEvent>() {
                    @Override
                    public void call(DevicePrepared2LoginEvent event) {
                        DeviceInfoSaveUtil.addDeviceToList(MainActivity.this, DMCSDK.getInstance().getConnectingDevice());

                        DeviceInfoSaveUtil.saveCurDevice(MainActivity.this, DMCSDK.getInstance().getConnectingDevice());
                        SpUtil.put("DEFAULT", "CONNECT_TYPE", event.getLoginType());
                        if (connectService != null) {
                            connectService.stopAutoConnect();
                        }

                        XLog.tag(TAG).d("DevicePrepared2LoginEvent loginType:" + event.getLoginType());
                        // Plain cloud login makes no connection here. afterLoginSuccess only
                        // checks that the device is online and refreshes the session state.
                        if (event.getLoginType() == IPublicLogin.TYPE_CLOUD_LOGIN) {
                            XLog.tag(TAG).d("开始云账号登录检检查!");
                            afterLoginSuccess();
                        } else if (event.getLoginType() == IPublicLogin.TYPE_SWITCH_CLOUD_LOGIN) {
                            if (isDeviceConnecting) {
                                XLog.d("正在连接中");
                                return;
                            }
                            setHomeConnectState(true);
                            doDeviceConnect(true);
                        } else if (event.getLoginType() == IPublicLogin.TYPE_CLOUD_FAST_LOGIN) {
                            if (isDeviceConnecting) {
                                XLog.d("正在连接中");
                                return;
                            }
                            setHomeConnectState(true);
                            getDeviceToken(true);
                        } else if (event.getLoginType() == IPublicLogin.TYPE_LOCAL) {
                            if (isDeviceConnecting) {
                                XLog.d("正在连接中");
                                return;
                            }
                            doLocalDeviceConnect();
                        } else if (event.getLoginType() == IPublicLogin.TYPE_LOCAL_FAST_LOGIN) {
                            if (isDeviceConnecting) {
                                XLog.d("正在连接中");
                                return;
                            }
                            setHomeConnectState(true);
                            getDeviceToken(true);
                        } else if (event.getLoginType() == IPublicLogin.TYPE_AUTO_BIND) {
                            if (isDeviceConnecting) {
                                XLog.d("正在连接中");
                                return;
                            }
                            setHomeConnectState(true);
                            getDeviceToken(false);
                        }
                    }
                });

        // Result of a move or copy started from a fragment. Error code 1 means the task was
        // queued: the MV callback is switched on and a success toast is shown. Any other code is
        // mapped to a readable message through ErrorMessageExchange.
        BusProvider.getBus().toObservable(MCFragmentFinishEvent.class)
                .compose(bindToLifecycle())
                .subscribe(new Action1<MCFragmentFinishEvent>() {
                    @Override
                    public void call(MCFragmentFinishEvent event) {
                        if (event.errorCode == 1) {
                            MvCpManager.getManager().switchMVCallBack(true);
                            ToastUtil.showSuccessToast(MainActivity.this, R.string.DL_Task_Add_Done_To_Bgtask);
                        } else {
                            ToastUtil.showErrorToast(MainActivity.this, ErrorMessageExchange.getErrorMessage(MainActivity.this, event.errorCode));
                        }
                    }
                });

        // Shows whether adding a backup task worked. This subscription is not tied to the activity
        // lifecycle.
        BusProvider.getBus().toObservable(BackupAddFinishEvent.class)
                .subscribe(new Action1<BackupAddFinishEvent>() {
                    @Override
                    public void call(BackupAddFinishEvent addFinishEvent) {
                        if (addFinishEvent.isSuccess) {
                            ToastUtil.showSuccessToast(MainActivity.this, "任务已提交，请到备份列表查看执行结果");
                        } else {
                            ToastUtil.showErrorToast(MainActivity.this, R.string.DL_Toast_Operate_Fail);
                        }
                    }
                });

        // Restarts the service's automatic reconnection when something asks for a background
        // connect.
        BusProvider.getBus().toObservable(BackgroundConnectEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Action1<BackgroundConnectEvent>() {
                    @Override
                    public void call(BackgroundConnectEvent event) {
                        if (connectService != null) {
                            connectService.startAutoConnect();
                        }
                    }
                });


    }

    /**
     * Reloads the login type and the connecting device. It re-enables all four task tip flags, and
     * when a device exists it rebuilds the app-wide DeviceConnect and the StorageService for the
     * device's current IP. afterLoginSuccess calls it again, so StorageService follows an IP that
     * the connect paths may have rewritten to 127.0.0.1. getBucketList depends on that
     * StorageService.
     */
    private void initApiConfig() {
        loginType = SpUtil.getInt("DEFAULT", "CONNECT_TYPE");
        dmDevice = DMCSDK.getInstance().getConnectingDevice();

        SpUtil.put("DEFAULT", "TASK_TIP_DOWNLOAD", true);
        SpUtil.put("DEFAULT", "TASK_TIP_COPYMV", true);
        SpUtil.put("DEFAULT", "TASK_TIP_BACKUP", true);
        SpUtil.put("DEFAULT", "TASK_TIP_SHAREDOWNLOAD", true);
        if (dmDevice != null) {
            App.getInstance().setDeviceConnect(new DeviceConnect(dmDevice));
            App.getInstance().setStorageService(new StorageService(dmDevice.getIp()));
        }

    }

    /**
     * Bound DeviceConnectService, null until onServiceConnected has run.
     */
    private DeviceConnectService connectService;
    /**
     * True only after a successful bind. onDestroy stops auto-connect and unbinds only when it is
     * set.
     */
    private boolean flagBindService;

    /**
     * Takes the service instance from the binder, which must be a DeviceConnectService.MyBinder. A
     * disconnect leaves connectService and the flag as they are.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DeviceConnectService.MyBinder binder =
                    (DeviceConnectService.MyBinder) service;
            connectService = binder.getService();
            flagBindService = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Registers at most one receiver for connectivity changes. On reconnect it resets the native
     * gateway and then either re-logs in or re-initialises P2P. On disconnect it tears the
     * transfer layer down and may report the device as logged out.
     */
    private void initNetWorkBroadcast() {
        if (mNetWorkReceiver == null) {
            mNetWorkReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, final Intent intent) {
                    // 如果相等的话就说明网络状态发生了变化
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService
                                (Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        // Ignores the first broadcast after registration once, when a network was
                        // already up at creation.
                        if (mFirstNetConnected) {
                            mFirstNetConnected = false;
                            XLog.d("MAIN NET CHANGE FIRSTTIME");
                            return;
                        }
                        // Counts a network as up only when active info exists, is available and is
                        // in the CONNECTED state. Anything else, including null info, takes the
                        // disconnect branch.
                        if (networkInfo != null && networkInfo.isAvailable() && NetworkInfo.State.CONNECTED == networkInfo
                                .getState()) {
                            BusProvider.getBus().post(new NetworkChangeEvent(true, networkInfo));
                            XLog.d("MAIN NET CONNECTED:" + isDeviceConnecting);
                            App.isNetWorkDisconnect = false;
                            // Clears the SDK's device-connected flag, because the link to the
                            // device has to be rebuilt over the new network.
                            DMCSDK.getInstance().setDeviceConnect(false);

                            // When auto-connect has been stopped app-wide, the up event is still
                            // posted but no gateway reset starts.
                            if (App.getInstance().isStopAutoConnect()) {
                                return;
                            }

                            // runReset lets only one gateway reset run at a time. A second connect
                            // broadcast during a reset is dropped.
                            if (!runReset) {
                                resetGateWay(networkInfo);
                            }
                        } else {
                            XLog.d("MAIN NET DISCONNECTED");
                            // Resets the P2P init state and deinitialises transfers, so the next
                            // reconnect starts P2P and transfer addressing from scratch.
                            P2PInitTask.getInstance().resetP2PInitState();

                            TransferManager.deInitTransfer();

                            BusProvider.getBus().post(new NetworkChangeEvent(false, null));

                            // 离线登陆
                            if (!DeviceSupportFetcher.isSupportNetApiV1()) {
                                App.isNetWorkDisconnect = true;
                                if (App.getInstance().isStopAutoConnect()) {
                                    return;
                                }
                                BusProvider.getBus().post(new DeviceLoginedEvent(-1));
                            }
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetWorkReceiver, intentFilter);
        }
    }

    /**
     * Set when resetGateWay starts. It is cleared on the non-v1 re-login path or by the P2P
     * callbacks in reInitTutk, and only there.
     */
    private boolean runReset = false;

    /**
     * Picks the gateway address on an IO thread. Wi-Fi uses the broadcast address from DMSDKUtils;
     * any other network type uses 127.0.0.1. The address goes to nativeSetGateway. The chain is
     * cut on DESTROY and retried through RetryWhenNet(1000, 3).
     */
    private void resetGateWay(final NetworkInfo networkInfo) {
        runReset = true;
        Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                String localIp = "127.0.0.1";
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    localIp = DMSDKUtils.getBroadcastAddress(MainActivity.this);
                }

                DMNativeAPIs.getInstance().nativeSetGateway(localIp);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .retryWhen(new RetryWhenNet(1000, 3))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean bindType) {
                        // Nothing more happens while a connection is in progress. Otherwise non-v1
                        // devices re-post the login with the stored static loginType, and v1
                        // devices re-run P2P init.
                        if (!isDeviceConnecting) {
                            if (!DeviceSupportFetcher.isSupportNetApiV1()) {
                                runReset = false;
                                // 重新触发登录
                                BusProvider.getBus().post(new DevicePrepared2LoginEvent(MainActivity.loginType));
                            } else {
                                reInitTutk();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Re-initialises P2P for the connecting device only when it has both a tutk UUID and a UUID;
     * otherwise it does nothing. After init finishes, it rebuilds the transfer address and brings
     * unfinished transfers in line with the Wi-Fi-only setting.
     */
    private void reInitTutk() {
        final DMDevice dmDevice = DMCSDK.getInstance().getConnectingDevice();
        if (dmDevice != null && dmDevice.getTutkUuid() != null && dmDevice.getUuid() != null) {
            P2PInitTask.getInstance().init(true, dmDevice.getTutkUuid(), dmDevice.getUuid(),
                    new DeviceConnect.ConnectListener() {
                        @Override
                        public void onConnectSuccess(DeviceConnect.ConnectType type, DMDevice dmDevice) {
                            runReset = false;
                        }

                        @Override
                        public void onConnectFail(int errorCode, String message) {
                            runReset = false;
                            if (errorCode == -99) {
                                ServerProperty.setHost("127.0.0.1", P2PInitTask.LOCAL_HTTP_PORT);
                                DMNativeAPIs.getInstance().nativeSetMappingPort(P2PInitTask.LOCAL_REMOTE_PORT);
                                DMNativeAPIs.getInstance().nativeUpdateDeviceIp("127.0.0.1");
                            }
                        }

                        @Override
                        public void onConnectError(Exception e) {

                        }

                        @Override
                        public void onDisconnected() {

                        }
                    },
                    new P2PInitTask.OnP2PInitListener() {
                        @Override
                        public void onInitFinish(int code) {
                            runReset = false;

                            // initTransferAddress emits an integer. Each branch below emits that
                            // same integer again, so the final log shows the address step's value
                            // whatever happened in between.
                            TransferManager.initTransferAddress().flatMap(new Func1<Integer, Observable<Integer>>() {
                                @Override
                                public Observable<Integer> call(final Integer integer) {
                                    // With Wi-Fi-only on, when NetWorkUtil.isNetWorkConnected(…,
                                    // 0) is true, every uncompleted task of both types is queried
                                    // and paused. With the setting off, the same check leads to
                                    // all of them being started.
                                    if (SpUtil.getBoolean("DEFAULT", "TRANSFER_WIFI_ONLY")) {
                                        if (NetWorkUtil.isNetWorkConnected(App.getInstance(), 0)) {
                                            return TransferManager.queryTask(TransferManager.StatusParam.STATUS_UNCOMPLETED,
                                                    TransferManager.StatusParam.TYPE_BOTH,
                                                    0,
                                                    20000).flatMap(new Func1<TransferTaskResponse, Observable<Integer>>() {
                                                @Override
                                                public Observable<Integer> call(TransferTaskResponse transferTaskResponse) {
                                                    // A nonzero error code, no data or no task list
                                                    // skips the pause and passes the integer through.
                                                    if (transferTaskResponse.getErrorCode() != 0 || transferTaskResponse.getData() == null
                                                            || transferTaskResponse.getData().getTaskList() == null) {
                                                        // 无数据
                                                        return Observable.just(integer);
                                                    }
                                                    List<Integer> ids = new ArrayList<>();
                                                    for (TransferTaskInfo taskInfo : transferTaskResponse.getData().getTaskList()) {
                                                        ids.add(taskInfo.getId());
                                                    }
                                                    // Pauses all collected IDs in one call. The response
                                                    // is dropped and the original integer is emitted
                                                    // again.
                                                    return TransferManager.pauseTask(ids).map(new Func1<BaseResponse, Integer>() {
                                                        @Override
                                                        public Integer call(BaseResponse response) {

                                                            return integer;
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    } else {
                                        if (NetWorkUtil.isNetWorkConnected(App.getInstance(), 0)) {
                                            // 全部恢复
                                            return TransferManager.queryTask(TransferManager.StatusParam.STATUS_UNCOMPLETED,
                                                    TransferManager.StatusParam.TYPE_BOTH,
                                                    0,
                                                    20000).flatMap(new Func1<TransferTaskResponse, Observable<Integer>>() {
                                                @Override
                                                public Observable<Integer> call(TransferTaskResponse transferTaskResponse) {
                                                    if (transferTaskResponse.getErrorCode() != 0 || transferTaskResponse.getData() == null
                                                            || transferTaskResponse.getData().getTaskList() == null) {
                                                        // 无数据
                                                        return Observable.just(integer);
                                                    }
                                                    List<Integer> ids = new ArrayList<>();
                                                    for (TransferTaskInfo taskInfo : transferTaskResponse.getData().getTaskList()) {
                                                        ids.add(taskInfo.getId());
                                                    }
                                                    return TransferManager.startTask(ids).map(new Func1<BaseResponse, Integer>() {
                                                        @Override
                                                        public Integer call(BaseResponse response) {
                                                            return integer;
                                                        }
                                                    });
                                                }
                                            });

                                        }
                                    }

                                    // Reached when the network check fails in either branch.
                                    // Transfers are left as they are.
                                    return Observable.just(integer);
                                }
                            })
                                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                    .retryWhen(new RetryWhenNet(1000, 3))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Integer>() {
                                        @Override
                                        public void call(Integer integer) {
                                            XLog.d("xxx background initTransferAddress :" + integer);
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * 依次弹出Fragment ，减少Fragment出栈，栈底的Fragmnet除外。
     */
    @Override
    public void onBackPressedSupport() {
        // While more than one fragment is on the back stack, back pops one. At the root, a second
        // press within 2000 ms exits the whole app. For example, a press at 10000 ms stores the
        // time and shows a toast; a press at 11500 ms differs by 1500 and exits; a press at 12500
        // ms would differ by 2500 and restart the timer instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            if (System.currentTimeMillis() - TOUCH_TIME < 2000) {
                App.getInstance().exitAppList();
            } else {
                TOUCH_TIME = System.currentTimeMillis();
                ToastUtil.showToast(this, R.string.DM_MainAc_Toast_Key_Back_Quit);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XLog.d("main requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Request 257 returns from the overlay permission screen. On Android M and later the
        // transfer service starts only if overlays are now allowed. Below M nothing happens.
        if (requestCode == 257) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    //下载服务
                    Intent downLoadService = new Intent(this, FileTransferService.class);
                    startService(downLoadService);
                }
            }

        } else if (requestCode == REQUEST_CODE_SAF) {
            // A null result, for example when the picker is cancelled, stores nothing. Otherwise
            // read and write access to the URI is kept across restarts and the URI string is
            // saved.
            if (data != null) {
                Uri uri = data.getData();
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
                SpUtil.put("DEFAULT", "URI", uri.toString());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Clears isSharing after onRestart has already read it. When the main UI is visible, it
        // starts FileTransferService and BackGroundTaskService if either is not running.
        super.onResume();
        Log.i("TAG", "xxx main onResume " + App.isMainVisible);
        isSharing = false;
        isResume = true;

        if (App.isMainVisible) {
            if (!AndroidConfig.isRunService(this, FileTransferService.class.getName())) {
                FileTransferService.startService();
            }

            if (!AndroidConfig.isRunService(this, BackGroundTaskService.class.getName())) {
                BackGroundTaskService.startService();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The 200 ms runnable posted by onRestart reads this flag.
        isResume = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("TAG", "xxx main onRestart isSharing:" + isSharing);
        // The three cases are tried in order. After sharing, the pending unlock screen is delayed
        // 200 ms and dropped if the user has not come back (isResume false), so the user stays in
        // the other app. A pending unlock screen without sharing opens at once. With neither, a
        // stored share link is checked after 600 ms.
        if (isSharing) {
            isSharing = false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("TAG", "onRestart isSharing:" + isSharing);
                    if (!isResume) {
                        Log.i("TAG", "分享成功，留在微信");
                        return;
                    }
                    if (intent != null) {
                        startActivity(intent);
                        intent = null;
                    }
                }
            }, 200);

        } else if (intent != null) {
            XLog.d("xxx main onRestart intent:" + intent);
            startActivity(intent);
            intent = null;
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the work if the activity was destroyed during the delay. A non-empty
                    // SCHEME_SHARE key opens WebCommunicateActivity with a URL built from the base
                    // URL, the share key, the device token, the access key and the connecting
                    // device's UUID. The key is then cleared so the link opens only once.
                    if (!MainActivity.this.isDestroyed()) {
                        String shareKey = SpUtil.get("CLOUD", "SCHEME_SHARE");
                        Log.i("TAG", "xxx main onRestart shareKey:" + shareKey);
                        if (!TextUtils.isEmpty(shareKey)) {
                            Intent intent = new Intent(MainActivity.this, WebCommunicateActivity.class);
                            String url;
                            url = ServerProperty.APP_BASE_URL + "share/s/main/n?shareKey=" + shareKey;
                            url = url +
                                    "&kid=" + DMCSDK.getInstance().getSrcToken() +
                                    "&ak=" + DMCSDK.getInstance().getCloudUserInfo().getAk() +
                                    "&deviceId=" + DMCSDK.getInstance().getConnectingDevice().getUuid() +
                                    "&from=app";
                            // 不记录 kid 和 ak
                            XLog.d("www url:" + ServerProperty.APP_BASE_URL + "share/s/main/n");
                            intent.putExtra("URL", url);
                            startActivity(intent);
                            SpUtil.put("CLOUD", "SCHEME_SHARE", null);
                        }
                    }
                }
            }, 600);
        }
    }

    /**
     * Unlock screen set up by onStop while the app is in the background. onRestart launches it and
     * sets it back to null, so it is shown at most once per return.
     */
    Intent intent;

    @Override
    protected void onStop() {
        super.onStop();
        XLog.d("xxx main onStop");

        // Prepares the unlock screen for the return from the background instead of starting it
        // now. The rules match checkGesture, except the gesture case needs exactly one tracked
        // activity here instead of two.
        if (!(App.getInstance().isForeground()) && App.getInstance() != null) {
            if (!(App.getInstance().isExitApp() || App.getInstance().isGotoOtherPage())) {
                boolean showGesture = SpUtil.getBoolean("DEFAULT", "GESTURE_LOGIN");
                boolean from_photo = SpUtil.getBoolean("DEFAULT", "UPDATE_USER_AVATAR");
                boolean showFinger = SpUtil.getBoolean("DEFAULT", "FINGERPRINT_LOGIN");
                FingerprintManagerCompat fmc = FingerprintManagerCompat.from(App.getContext());
                if (showGesture && !from_photo && App.getInstance().getActivityLinkedList().size() == 1) {
                    // 设置手势且不是从相册返回
                    XLog.d("xxx main showGesture");
                    intent = new Intent(this, GestureSettingActivity.class);
                    intent.putExtra("from_background", true);
                    intent.putExtra("tag_enter", 0);
                } else if ((fmc.isHardwareDetected() && fmc.hasEnrolledFingerprints() && showFinger)) {
                    // 设置指纹
                    XLog.d("xxx main showGesture");
                    intent = new Intent(this, GestureSettingActivity.class);
                    intent.putExtra("from_background", true);
                    intent.putExtra("tag_enter", 1);
                }
            }
        }
    }

    public boolean isSharing() {
        return isSharing;
    }

    /**
     * Share code calls this before leaving the app, so onRestart delays the unlock screen and can
     * tell whether the user came back.
     */
    public void setSharing(boolean sharing) {
        isSharing = sharing;
        Log.d("TAG", "setSharing:" + isSharing);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XLog.d("xxx main destroy");
        // Stops auto-connect and unbinds only when the bind completed.
        if (flagBindService) {
            connectService.stopAutoConnect();
            unbindService(conn);
            flagBindService = false;
        }
        // initData can return before it registers the receiver, on the restore path that goes to
        // SplashActivity. Unregistering can then throw, and the exception is swallowed.
        try {
            unregisterReceiver(mNetWorkReceiver);
        } catch (Exception e) {

        }
        // Clears any pending share key so the next launch does not open a stale link.
        SpUtil.put("CLOUD", "SCHEME_SHARE", null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onEnterAnimationComplete() {
        // The first completion posts the login with the loginType loaded by initApiConfig. Later
        // completions, such as after returning from another activity, re-read the stored type and
        // re-post only when it is TYPE_LOCAL.
        XLog.d("main onEnterAnimationComplete:"+isFirstEnter+",loginType:"+loginType);
        super.onEnterAnimationComplete();
        if (isFirstEnter) {
            BusProvider.getBus().post(new DevicePrepared2LoginEvent(loginType));
            isFirstEnter = false;
        } else {
            loginType = SpUtil.getInt("DEFAULT", "CONNECT_TYPE");
            if (loginType == IPublicLogin.TYPE_LOCAL) {
                BusProvider.getBus().post(new DevicePrepared2LoginEvent(loginType));
            }
        }
    }

    /**
     * Finishes every login path. An offline device clears the connecting flag and posts
     * DeviceLoginedEvent(-90). Otherwise it rebuilds config for the device's current IP, loads
     * buckets in the background, leaves offline mode and posts DeviceLoginedEvent(0). It needs a
     * non-null connecting device.
     */
    private void afterLoginSuccess() {
        if (!DMCSDK.getInstance().getConnectingDevice().isOnline()) {
            setHomeConnectState(false);
            BusProvider.getBus().post(new DeviceLoginedEvent(-90));
            return;
        }

        initApiConfig();
        getBucketList();

        offLine = false;
        setHomeConnectState(false);
        BusProvider.getBus().post(new DeviceLoginedEvent(0));
    }

    /**
     * Reads the bucket list from the app's StorageService on an IO thread and stores it in App on
     * the main thread. Failures are only logged, and the previous buckets are kept.
     */
    public void getBucketList() {
        rx.Observable.create(new rx.Observable.OnSubscribe<List>() {
            @Override
            public void call(Subscriber<? super List> subscriber) {
                List buckets = App.getInstance().getStorageService().getBucketList();
                subscriber.onNext(buckets);
                subscriber.onCompleted();
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List>() {
                    @Override
                    public void call(List bucketList) {
                        App.getInstance().setBuckets(bucketList);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "BUCKET_LIST ERROR : " + throwable.getMessage());
                    }
                });
    }

    /**
     * Connects to the current device directly. On success it finishes the login and marks the user
     * as admin. Error 56 opens the local login page. Any other error posts the code and shows it
     * in a toast.
     */
    private void doLocalDeviceConnect() {
        new LocalDeviceConnectTask(this, DMCSDK.getInstance().getConnectingDevice(),
                new LocalDeviceConnectTask.ConnectListener() {
                    @Override
                    public void onConnectSuccess(DMDevice dmDevice) {
                        afterLoginSuccess();
                        Log.d(TAG, " doLocalDeviceConnect SUCCESS");
                        DMCSDK.getInstance().getCloudUserInfo().setAdmin(true);
                    }

                    @Override
                    public void onConnectFail(int errorCode, String message) {
                        setHomeConnectState(false);
                        if (errorCode == 56) {
                            start(LocalLoginFragment.newInstance(LocalLoginFragment.TAG_LOCAL_LOGIN));
                        } else {
                            BusProvider.getBus().post(new DeviceLoginedEvent(errorCode));
                            ToastUtil.showErrorToast(MainActivity.this, "设备连接失败 : " + errorCode);
                        }

                    }
                }).connect();
    }

    /**
     * Tries the newer connect task first. 91002 opens InitProgressActivity with that status. 28006
     * ends the attempt and reports the code. Every other code, and the bind-list callback, falls
     * back to doConnectV2 on the UI thread with the same getToken value. On success the token is
     * stored, the login type becomes TYPE_CLOUD_LOGIN and the login finishes.
     */
    private void doDeviceConnect(boolean getToken) {

        new DeviceConnectTaskV3(MainActivity.this, new DeviceConnectTaskV3.DeviceConnectListener() {
            @Override
            public void onConnectResult(int errorCode) {
                XLog.d("connectTaskV3 result:" + errorCode);
                if (errorCode == 91002) {
                    setHomeConnectState(false);
                    BusProvider.getBus().post(new DeviceLoginedEvent(errorCode));
                    Intent intent = new Intent(MainActivity.this, InitProgressActivity.class);
                    intent.putExtra("DeviceStatus", errorCode);
                    startActivity(intent);
                } else if (errorCode == 28006) {
                    setHomeConnectState(false);
                    BusProvider.getBus().post(new DeviceLoginedEvent(errorCode));
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doConnectV2(getToken);
                        }
                    });
                }
            }

            @Override
            public void onGoBindList(String result) {
                // 先尝试使用之前的方式登陆
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doConnectV2(getToken);
                    }
                });
            }

            @Override
            public void onConnectSuccess(String token, DMDevice connectingDevice) {
                DeviceInfoSaveUtil.saveCurDevice(MainActivity.this, connectingDevice);
                SpUtil.put("DEFAULT", "CONNECT_TYPE", IPublicLogin.TYPE_CLOUD_LOGIN);
                SpUtil.put("CLOUD", "DEVICE_ACCESS_TOKEN", token);
                DMCSDK.getInstance().setSrcToken(token);
                afterLoginSuccess();
            }

        }).excute();
    }

    private void doConnectV2(final boolean getToken) {
        setHomeConnectState(true);
        mDeviceConnectTask = new CloudDeviceConnectPrepareTask(MainActivity.this,
                DMCSDK.getInstance().getConnectingDevice(), new CloudDeviceConnectPrepareTask.ConnectListener() {
            @Override
            public void onConnectUnBind(String deviceVersion, DMDevice dmDevice, int passwordStatus) {

                WaitDialog.dismiss();
                setHomeConnectState(false);
                ServerProperty.setHost("127.0.0.1", P2PInitTask.LOCAL_HTTP_PORT);
                dmDevice.setIp("127.0.0.1");
                DMCSDK.getInstance().setConnectingDevice(dmDevice);
                // A v1 device uses the local connect task. A v2 device needs activation or local
                // login first. Other version strings only end the connecting state.
                if (deviceVersion.equals("v1")) {
                    MainActivity.this.doLocalDeviceConnect();
                } else if (deviceVersion.equals("v2")) {
                    // passwordStatus is compared with the ordinal of IDeviceManager.PasswordState.
                    // State_Not_Set leads to activation and any other state to the local login
                    // page.
                    if (passwordStatus == IDeviceManager.PasswordState.State_Not_Set.ordinal()) {
                        // 首次进入需要设置管理员密码
                        start(DeviceActiveFragment.newInstance(""));
                    } else {
                        start(LocalLoginFragment.newInstance(LocalLoginFragment.TAG_DEVICE_ACTIVE));
                    }

                }

            }

            @Override
            public void onConnectError(Exception e) {
                // Runs on the UI thread because it changes UI state. It posts -1 and shows the
                // exception message only when one exists.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setHomeConnectState(false);
                        BusProvider.getBus().post(new DeviceLoginedEvent(-1));
                        mDeviceConnectTask = null;
                        if (e != null && e.getMessage() != null) {
                            ToastUtil.showErrorToast(MainActivity.this, e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onConnectBind(String deviceVersion, DMDevice dmDevice) {
                MainActivity.this.dmDevice = dmDevice;
                mDeviceConnectTask = null;
                ServerProperty.setHost("127.0.0.1", P2PInitTask.LOCAL_HTTP_PORT);
                dmDevice.setIp("127.0.0.1");
                DMCSDK.getInstance().setConnectingDevice(dmDevice);
                Log.d(TAG, " doDeviceConnect BIND");
                DMCSDK.getInstance().getCloudUserInfo().setAdmin(true);
                // Only a v2 device with getToken set fetches a token, and that fetch does not
                // reconnect. Other cases finish the login directly.
                if (deviceVersion.equals("v2") && getToken) {
                    getDeviceToken(false);
                } else {
                    afterLoginSuccess();
                }
            }

            @Override
            public void onConnectOtherBind(DMDevice dmDevice, IsAccountBindResponse.DataBean deviceBindInfo) {
                WaitDialog.dismiss();
                setHomeConnectState(false);
                ServerProperty.setHost("127.0.0.1", P2PInitTask.LOCAL_HTTP_PORT);
                dmDevice.setIp("127.0.0.1");
                DMCSDK.getInstance().setConnectingDevice(dmDevice);
                Log.d(TAG, " doLocalDeviceConnect OTHTER BIND");
                // The device is bound to another account, so this user is not admin. Token
                // handling otherwise matches the bind case.
                DMCSDK.getInstance().getCloudUserInfo().setAdmin(false);
                if (getToken) {
                    getDeviceToken(false);
                } else {
                    afterLoginSuccess();
                }
            }

            @Override
            public void onConnectToBindSuccess(DMDevice dmDevice) {
                setHomeConnectState(false);
                MainActivity.this.dmDevice = dmDevice;
                mDeviceConnectTask = null;
                ServerProperty.setHost("127.0.0.1", P2PInitTask.LOCAL_HTTP_PORT);
                dmDevice.setIp("127.0.0.1");
                DMCSDK.getInstance().setConnectingDevice(dmDevice);
                Log.d(TAG, " doLocalDeviceConnect TO BIND");
                DMCSDK.getInstance().getCloudUserInfo().setAdmin(true);
                if (getToken) {
                    getDeviceToken(false);
                } else {
                    afterLoginSuccess();
                }

            }

            @Override
            public void onConnectFail(int errorCode, String errorMsg) {
                // Clears the connecting state and the task, shows the code in a toast and reports
                // it on the bus.
                setHomeConnectState(false);
                mDeviceConnectTask = null;
                ToastUtil.showErrorToast(MainActivity.this, "设备连接失败 : " + errorCode);
                BusProvider.getBus().post(new DeviceLoginedEvent(errorCode));
            }

            @Override
            public void onDisconnected() {

            }
        });
        // Starts the task created above; its listener receives the result.
        mDeviceConnectTask.connect(true);
    }

    /**
     * 获取设备 access token
     */
    public void getDeviceToken(boolean connect) {
        // Captures the cloud user info once. It gets this phone's unique ID on an IO thread and
        // requests a device access token with the access key and the device UUID and type from
        // that info. The request is cut on DESTROY and retried through RetryWhenNet(1000, 3). A
        // transport error ends the attempt with DeviceLoginedEvent(-1).
        final CloudUserInfo info = DMCSDK.getInstance().getCloudUserInfo();
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(AndroidUuidUtil.getInstance().getUniqueID());
                subscriber.onCompleted();
            }
        })
                .flatMap(new Func1<String, Observable<GetDevTokenResponse>>() {
                    @Override
                    public Observable<GetDevTokenResponse> call(String s) {
                        return HttpServiceApi.getInstance().getLoginModule().devAccessToken(info.getAk(),
                                info.getDmDevice().getUuid(), info.getDmDevice().getDeviceType(), s
                        );
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .retryWhen(new RetryWhenNet(1000, 3))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetDevTokenResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        setHomeConnectState(false);
                        BusProvider.getBus().post(new DeviceLoginedEvent(-1));
                    }

                    @Override
                    public void onNext(GetDevTokenResponse r) {
                        WaitDialog.dismiss();
                        // Code 0 stores the token in the SDK and in prefs, switches the stored
                        // login type to TYPE_CLOUD_FAST_LOGIN and saves the current device.
                        // connect then decides between a connection without another token request
                        // and a direct finish. 10001 re-runs the full connect with token fetch.
                        // 260102 asks the user to verify identity. 91002 opens the init progress
                        // screen. Any other code ends the attempt with a toast.
                        if (r.getError_code() == 0) {
                            Log.d(TAG, "KID received");
                            DMCSDK.getInstance().setSrcToken(r.getData().getKid());
                            SpUtil.put("CLOUD", "DEVICE_ACCESS_TOKEN", r.getData().getKid());
                            SpUtil.put("DEFAULT", "CONNECT_TYPE", IPublicLogin.TYPE_CLOUD_FAST_LOGIN);
                            DeviceInfoSaveUtil.saveCurDevice(MainActivity.this, DMCSDK.getInstance()
                                    .getConnectingDevice());
                            if (connect) {
                                doDeviceConnect(false);
                            } else {
                                afterLoginSuccess();
                            }
                        } else if (r.getError_code() == 91002) {
                            setHomeConnectState(false);
                            BusProvider.getBus().post(new DeviceLoginedEvent(r.getError_code()));
                            Intent intent = new Intent(MainActivity.this, InitProgressActivity.class);
                            intent.putExtra("DeviceStatus", 91002);
                            startActivity(intent);
                        } else if (r.getError_code() == 10001) {
                            doDeviceConnect(true);
                        } else if (r.getError_code() == 260102) {
                            showRecheckDialog();
                        } else {
                            setHomeConnectState(false);
                            BusProvider.getBus().post(new DeviceLoginedEvent(r.getError_code()));
                            ToastUtil.showErrorToast(MainActivity.this, ErrorMessageExchange.getErrorMessage
                                    (MainActivity.this, r.getError_code()));
                        }
                    }
                });
    }

    /**
     * Shows a dialog that cannot be cancelled, so the user has to pick one way to verify. SMS
     * verification uses the account's area and user. The other choice is a local account check.
     * The connecting flag is left as it is on this path.
     */
    private void showRecheckDialog() {
        CustomDialog.show(MainActivity.this, R.layout.dialog_recheck_user, (dialog, v) -> {
            ((TextView) v.findViewById(R.id.tv_title)).setText("验证身份");
            TextView tvMsg = ((TextView) v.findViewById(R.id.tv_message));
            tvMsg.setLinkTextColor(getResources().getColor(R.color.red_da291c));
            tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
            tvMsg.setText("您的移动设备在本时光机首次登录，为了确认是否为您本人，请进行手机号验证。");
            TextView tvSms = ((TextView) v.findViewById(R.id.btn_sms_check));
            tvSms.setOnClickListener(view -> {
                // Jump to SMS verify
                start(SmsCodeVertifyFragment.newInstance("RECHECK",
                        DMCSDK.getInstance().getCloudUserInfo().getArea(),
                        DMCSDK.getInstance().getCloudUserInfo().getUser(), ""));
                dialog.doDismiss();
            });
            TextView tvPwd = ((TextView) v.findViewById(R.id.btn_local_user_check));
            tvPwd.setOnClickListener(view -> {
                // start local login fragment
                start(LocalLoginFragment.newInstance(LocalLoginFragment.TAG_LOCAL_CHECK));
                dialog.doDismiss();
            });
        }).setAlign(CustomDialog.ALIGN.DEFAULT)
                .setCancelable(false);
    }

    /**
     * Entering the connecting state also stops auto-connect, so the service does not race the
     * manual attempt. Leaving it only clears the flag; auto-connect restarts only on a
     * BackgroundConnectEvent.
     */
    public void setHomeConnectState(boolean connecting) {
        if (connecting) {
            if (connectService != null) {
                connectService.stopAutoConnect();
            }
            isDeviceConnecting = true;
        } else
            isDeviceConnecting = false;
    }

    /**
     * Switches the root fragment to its home tab before recreating the activity.
     */
    public void reStart() {
        main.switchToHome();
        recreate();
    }

    /**
     * 检查隐私协议更新
     */
    private void checkPrivatePolicy() {
        // Fetches the current privacy policy on OkHttp's background thread. The base URL comes
        // from the elnolix.policy.url system property, with a default. Network failures and JSON
        // errors are ignored. A newer version switches to the UI thread to open the update page
        // and show a toast.
        Request request = new Request.Builder()
                .url(System.getProperty("elnolix.policy.url", "https://policy.example/") + "user/other/v1/policy")
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    try {
                        String str = response.body().string();
                        XLog.d("check body:" + str);
                        JSONObject json = new JSONObject(str);
                        JSONObject dataJson = json.getJSONObject("data");
                        String latestVersion = dataJson.getString("version");
                        String privacyUrl = dataJson.getString("privacyUrl");
                        String agreementUrl = dataJson.getString("agreementUrl");
                        String licenseVersion = SpUtil.get("CLOUD", "LICENSE_VERSION");
                        XLog.d("mm latestVersion:" + latestVersion);
                        XLog.d("mm licenseVersion:" + licenseVersion);
                        // Plain String.compareTo on the version strings. For example, "1.3"
                        // against a stored "1.2" is positive and shows the update, and equal
                        // strings show nothing.
                        if (latestVersion.compareTo(licenseVersion) > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showPolicyUpdateTip(latestVersion, privacyUrl, agreementUrl);
                                    ToastUtil.showToast(MainActivity.this, "隐私协议已更新，请重新阅读并同意");
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 隐私协议更新提示页面
     */
    private void showPolicyUpdateTip(String latest, String privacyUrl, String agreementUrl) {
        // Passes the new version and both document URLs to PolicyUpdateActivity.
        Intent intent = new Intent(MainActivity.this, PolicyUpdateActivity.class);
        intent.putExtra("latestVersion", latest);
        intent.putExtra("privacyUrl", privacyUrl);
        intent.putExtra("agreementUrl", agreementUrl);
        startActivity(intent);
    }

    /**
     * Null until the upgrade query returns, and also when it returned nothing.
     */
    public UpgradeInfo getAPPUpgradeInfo() {
        return mUpgradeInfo;
    }

    /**
     * APP升级提示框
     */
    private void showAppUpdateDialog(final UpgradeInfo upgradeInfo) {
        // Shows an optional update dialog that cannot be cancelled. The title is the new version
        // and the body is the first description entry, or empty when there is none. OK opens
        // AppUpdateFragment. The close button records whether this version should be skipped,
        // which is the value the upgrade callback compares on the next launch.
        CustomDialog.show(MainActivity.this, R.layout.dialog_app_update, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                isHadShowAppUpGrateDialog = true;
                ((TextView) v.findViewById(R.id.tv_fw_version)).setText(
                        "APP " + upgradeInfo.getData().getVersionInfo().getVersion()
                );
                String updateInfo = "";
                if (upgradeInfo.getData().getVersionInfo().getDescription().size() > 0) {
                    updateInfo =
                            upgradeInfo.getData().getVersionInfo().getDescription().get(0).getDescription();
                }

                ((TextView) v.findViewById(R.id.tv_fw_update_info)).setText(updateInfo);
                v.findViewById(R.id.tv_btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        start(AppUpdateFragment.newInstance(true));
                        dialog.doDismiss();
                    }
                });
                v.findViewById(R.id.tv_fw_dialog_checkpoint).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check box is a view whose selected state flips on each tap. The
                        // close handler reads that state.
                        v.setSelected(!v.isSelected());
                    }
                });
                // 点击关闭按钮：判断是否选择记录下次忽略版本
                v.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Checked stores this version, so the same version is not offered again.
                        // Unchecked stores an empty string, so the next launch offers it again.
                        if (((TextView) v.findViewById(R.id.tv_fw_dialog_checkpoint)).isSelected()) {
                            // 选中，记录本版本号，下次不再提示
                            SpUtil.put("APP_FW_UPDATE", "APP_UPDATE_VERSION", upgradeInfo.getData()
                                    .getVersionInfo().getVersion());
                        } else {
                            //  清除记录，下次可再提示
                            SpUtil.put("APP_FW_UPDATE", "APP_UPDATE_VERSION", "");
                        }
                        dialog.doDismiss();
                    }
                });
            }

        }).setAlign(CustomDialog.ALIGN.DEFAULT).setCancelable(false);
    }

    /**
     * Reports whether the optional update dialog has been built during this activity's life.
     */
    public boolean getAppUpgrateDialog() {
        return isHadShowAppUpGrateDialog;
    }

    /**
     * Null until the service binding completes.
     */
    public DeviceConnectService getConnectService() {
        return connectService;
    }
}
