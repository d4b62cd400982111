package com.elnolix.cloud.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.minolix.aodplayer.api.AodPlayer;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.event.DevicePrepared2LoginEvent;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.zenribex.dmcsdk.model.DMDeviceExec;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFileRecord;
import com.zenribex.dmcsdk.model.DMStorage;
import com.zenribex.dmcsdk.model.DMStorageInfo;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.zenribex.dmcsdk.util.FileCacheManager;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.AdvanceFcuntionAdapter;
import com.elnolix.cloud.adapter.HomeRecentAdapter;
import com.elnolix.cloud.api.FileMvCpApi;
import com.elnolix.cloud.event.BackgroundConnectEvent;
import com.elnolix.cloud.event.CheckFWUpgradeEvent;
import com.elnolix.cloud.event.DeviceLoginedEvent;
import com.elnolix.cloud.event.EncryptionStateEvent;
import com.elnolix.cloud.event.FwUpdateCallBackEvent;
import com.elnolix.cloud.event.HomeModuleHideEvent;
import com.elnolix.cloud.event.LocalLoginEvent;
import com.elnolix.cloud.event.LocalLogoutEvent;
import com.elnolix.cloud.event.MeUpdateEvent;
import com.elnolix.cloud.event.PowerPermissionEvent;
import com.elnolix.cloud.event.ReloadEvent;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.event.TaskStatusEvent;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.backup.BackupManager;
import com.elnolix.cloud.filemanager.backup.FileBackupService;
import com.elnolix.cloud.filemanager.mvcp.BackGroundTaskManager;
import com.elnolix.cloud.filemanager.mvcp.MvCpManager;
import com.elnolix.cloud.filemanager.upload.FileTransferService;
import com.elnolix.cloud.filemanager.upload.TransferManager;
import com.elnolix.cloud.filemanager.upload.TransferTaskManager;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.service.BackGroundTaskService;
import com.elnolix.cloud.task.ShutDownRebootTask;
import com.elnolix.cloud.ui.activity.DeviceHelpActivity;
import com.elnolix.cloud.ui.activity.DevicePrepareFailActivity;
import com.elnolix.cloud.ui.activity.DiskInitProgressActivity;
import com.elnolix.cloud.ui.activity.DiskListActivity;
import com.elnolix.cloud.ui.activity.ForceUpgradeActivity;
import com.elnolix.cloud.ui.activity.InitProgressActivity;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.activity.OpenInCBActivity;
import com.elnolix.cloud.ui.activity.PluginWebActivity;
import com.elnolix.cloud.ui.activity.SetMainDiskActivity;
import com.elnolix.cloud.ui.activity.WebActivity;
import com.elnolix.cloud.ui.activity.WebCommunicateActivity;
import com.elnolix.cloud.ui.fragment.admin.DeviceSambaSettingFragment;
import com.elnolix.cloud.ui.fragment.camerabackup.CameraBackupFragment;
import com.elnolix.cloud.ui.fragment.encryption.AccountVerifyCodeFragment;
import com.elnolix.cloud.ui.fragment.encryption.EncryptionSpaceFragment;
import com.elnolix.cloud.ui.fragment.encryption.LoginEncryptionFragment;
import com.elnolix.cloud.ui.fragment.settings.TagManagerFragment;
import com.elnolix.cloud.ui.widget.AlbumBackupView;
import com.elnolix.cloud.ui.widget.BaiduPluginView;
import com.elnolix.cloud.ui.widget.DeviceSwitchDialog;
import com.elnolix.cloud.ui.widget.SpaceItemDecoration;
import com.elnolix.cloud.ui.widget.XunleiPluginView;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.AndroidUuidUtil;
import com.elnolix.cloud.util.DeviceInfoSaveUtil;
import com.elnolix.cloud.util.RetryWhenNet;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.PluginListResponse;
import com.elnolix.network.beans.backup.BackupTaskInfo;
import com.elnolix.network.beans.backup.BackupTaskResponse;
import com.elnolix.network.beans.devicemanage.DeviceDiskStatusBean;
import com.elnolix.network.beans.diskmanage.DiskListResponse;
import com.elnolix.network.beans.encryption.StatusResponse;
import com.elnolix.network.beans.filemanage.DeviceInfoBean;
import com.elnolix.network.beans.filemanage.SpaceResponse;
import com.elnolix.network.beans.login.GetDevTokenResponse;
import com.elnolix.network.beans.mvcp.CloudFileTaskResponse;
import com.elnolix.network.beans.recent.RecentRecordsResponse;
import com.elnolix.network.beans.sharedownload.UncompShareFileRespone;
import com.elnolix.network.beans.transfer.TaskCountResponse;
import com.elnolix.network.service.publicUrl.IPublicLogin;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.tutk.IOTC.P2PInitTask;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import longsys.commonlibrary.bean.CloudFileTaskInfo;
import longsys.commonlibrary.bean.DMDevice;
import longsys.commonlibrary.bean.DMDeviceInfo;
import longsys.commonlibrary.util.CommonUtil;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Many subscriptions below are composed with bindToLifecycle or
 * bindUntilEvent(FragmentEvent.DESTROY), so their callbacks stop once the fragment reaches the
 * bound lifecycle event. Callbacks registered through DMCSDK listeners, DeviceSwitchDialog or
 * CountDownTimer carry no such binding.
 */
public class HomeV3Fragment extends SupportFragment {
    private static final String TAG = HomeV3Fragment.class.getName();

    @BindView(R.id.rl_home_container)
    RelativeLayout mRlHomeContainer;

    @BindView(R.id.tv_home_device_name)
    TextView mTvHomeDeviceName;

    /**
     * isHadMCTaskRunning is set when a move/copy count query returns a positive number, so the
     * "copy/move done" toast fires only after tasks were seen running and the count then drops to
     * zero. isShowFloatWindowAlert is set to true after the power-permission dialog is shown.
     */
    private boolean isHadMCTaskRunning, isShowFloatWindowAlert;
    /**
     * Built fresh by initAdvanceFunctionViews. The click handler routes by comparing each item's
     * title string with localized resources, so an item's title is also its identity. Changing a
     * string resource changes which branch handles the tap.
     */
    private List<AdvanceFcuntionAdapter.AdvanceFunctionItem> mAdvanceFunctionItems;
    private AdvanceFcuntionAdapter mAdvanceFcuntionAdapter;
    /**
     * True while the device is not usable. It starts from the "OFFLINE" argument, is set by
     * DevicePrepared2LoginEvent, failed LocalLoginEvent and LocalLogoutEvent, and is cleared by a
     * code-0 DeviceLoginedEvent or a successful LocalLoginEvent. Nearly every navigation handler
     * checks it before opening a device page.
     */
    private boolean mOffLine;
    /**
     * Created in initData and used only while a recent record is being hidden, so it must exist
     * before showHideDataDialog's confirm button can run.
     */
    private CircularProgressDialog loadingDialog;
    /**
     * Kept so onDestroyView can call destroy on a reboot task that gotoRebootDevice started.
     */
    private ShutDownRebootTask mShutDownRebootTask;
    /**
     * Remembered so showHideDataDialog opens a new confirmation only when no earlier one is still
     * showing.
     */
    private CustomDialog hideDialog;
    private Subscription transferServiceSsp;
    /**
     * The flag is stored under "OFFLINE", the same key initData reads. Creating the fragment any
     * other way leaves getArguments() null, and initData would then throw.
     */
    public static HomeV3Fragment newInstance(boolean offline) {
        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", offline);
        HomeV3Fragment fragment = new HomeV3Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The recent-activity list. initRecentViews gives it a non-scrolling layout manager and a
     * footer, and its visibility is switched against layout_recent_empty as records load or are
     * hidden.
     */
    @BindView(R.id.recyclerView_recent)
    XRecyclerView recyclerView_recent;

    private HomeRecentAdapter recentDataAdapter;

    @BindView(R.id.yellow_bar)
    TextView tx_yellow_bar;

    @BindView(R.id.iv_recent_hide)
    ImageView iv_recent_hide;

    @BindView(R.id.img_bar_warn)
    ImageView img_bar_warn;

    @BindView(R.id.yellow_bar_arrow)
    TextView yellow_bar_arrow;

    @BindView(R.id.tv_recent_more)
    TextView tv_recent_more;

    @BindView(R.id.albumBackupView)
    AlbumBackupView albumBackupView;

    @BindView(R.id.rl_backup_title)
    RelativeLayout rl_backup_title;

    @BindView(R.id.tv_recent_message)
    TextView tv_recent_message;

    /**
     * The feature-shortcut grid fed by mAdvanceFcuntionAdapter. The task-list guide page reads its
     * first laid-out child, so that guide only works after this grid has drawn.
     */
    @BindView(R.id.recyclerView_advance_function)
    XRecyclerView recyclerView_advance_function;

    /**
     * Besides holding the warning text, its visibility doubles as a "device not ready" signal.
     * Click guards refuse navigation while it is visible, and pull-to-refresh reconnects instead
     * of reloading while it is shown.
     */
    @BindView(R.id.yellow_bar_container)
    RelativeLayout yellow_bar_container;

    @BindView(R.id.layout_recent_empty)
    RelativeLayout layout_recent_empty;

    /**
     * Shown while connecting. Its visibility is read by onViewClick, the grid click handler and
     * the refresh listener, so every path that finishes connecting or fails must set it back to
     * GONE.
     */
    @BindView(R.id.pg_connect_loading)
    ProgressBar pg_connect_loading;

    @BindView(R.id.loading_recent)
    ProgressBar loading_recent;

    @BindView(R.id.view_baidu)
    BaiduPluginView baiduPluginView;

    @BindView(R.id.view_xunlei)
    XunleiPluginView xunleiPluginView;

    @BindView(R.id.rl_recent_hide)
    RelativeLayout rl_recent_hide;

    @BindView(R.id.iv_task_status)
    ImageView iv_task_status;

    /**
     * Loaded lazily by runTaskStatusIcon the first time the status icon has no running animation.
     */
    private Animation circleAnim;
    private int mBackupTaskCount;
    /**
     * Holds the task-count badge text: the count as digits, "99+" above 99, or "" when the server
     * total is zero or negative. showTaskCountTip sets it and pushes it to a visible
     * AllFunctionFragment.
     */
    public String taskCountMessage;

    /**
     * Help-centre page address that the grid's help item opens in WebActivity. It is opened even
     * when the device is offline or still connecting.
     */
    private final String faqUrl = "https://app.example/mobile/faq";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_homev3;
    }

    /**
     * No presenter is used; this fragment calls its services directly.
     */
    @Override
    public Object newP() {
        return null;
    }

    /**
     * Order matters here. The offline flag is read first because it decides whether a status
     * request starts at once. Views and bus subscriptions are set up next, and loadingDialog is
     * created last, so device-status results and bus events find the views ready.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mOffLine = getArguments().getBoolean("OFFLINE");
        // Online start: the status request is sent immediately and the connect spinner is hidden.
        // The status result later decides whether the full load path runs.
        if (!mOffLine) {
            WaitDialog.dismiss();
            getDeviceStatus();
            pg_connect_loading.setVisibility(View.GONE);
        } else {
            // Offline start: the spinner shows while a connection is awaited, except for a cloud
            // login type, which leaves the spinner in its layout state.
            if (MainActivity.loginType != IPublicLogin.TYPE_CLOUD_LOGIN) {
                pg_connect_loading.setVisibility(View.VISIBLE);
            }
        }

        FileOperationHelper.getInstance().initDownloadFolder(); //初始化下载目录
        albumBackupView.initPhoneType(_mActivity);

        initAdvanceFunctionViews();
        initRecentViews();
        initBusProviders();

        // The nickname wins when it is non-empty; otherwise the device's plain name is shown. With
        // no connecting device, the label keeps its layout default until a later event or
        // MeUpdateEvent sets it.
        DMDevice dmDevice = DMCSDK.getInstance().getConnectingDevice();
        if (dmDevice != null) {
            if (dmDevice.getNickName()!=null && !dmDevice.getNickName().isEmpty()) {
                mTvHomeDeviceName.setText(dmDevice.getNickName());
            } else {
                mTvHomeDeviceName.setText(dmDevice.getName());
            }
        }

        loadingDialog = new CircularProgressDialog(_mActivity);
        // Registers the SDK and HTTP error listeners. It is called again after a code-0
        // DeviceLoginedEvent and after a DEVICE_OK status.
        listenErrorCode();
    }

    /**
     * 初始化事件监听
     */
    private void initBusProviders() {
        // Puts the screen back into the "connecting" state whenever a (re)login starts. This event
        // is posted on device switch, on refresh while the warning bar shows, from the bind arrow,
        // and after the system disk is set. It marks the screen offline, clears
        // MainActivity.mTaskInited and resets the backup and both plugin views, so stale
        // per-device state is not shown while the next login runs.
        BusProvider.getBus().toObservable(DevicePrepared2LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(s -> {
                    pg_connect_loading.setVisibility(View.VISIBLE);
                    hideYellowBar();
                    mOffLine = true;
                    MainActivity.mTaskInited = false;
                    albumBackupView.resetBackupState();
                    xunleiPluginView.resetState();
                    baiduPluginView.resetState();

                    // The device name is refreshed here because a switch has already replaced the
                    // connecting device before this event arrives.
                    if (DMCSDK.getInstance().getConnectingDevice() != null){
                        if (!TextUtils.isEmpty(DMCSDK.getInstance().getConnectingDevice().getNickName()))
                            mTvHomeDeviceName.setText(DMCSDK.getInstance().getConnectingDevice().getNickName());
                        else mTvHomeDeviceName.setText(DMCSDK.getInstance().getConnectingDevice().getName());
                    }
                });

        //连接成功 初始化任务
        BusProvider.getBus().toObservable(BackgroundConnectEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(state -> {
                    // Posted by checkTutkConnect once the connection check and transfer-address
                    // setup finish. Starting the task services here marks tasks as initialised,
                    // which unlocks the task-status button and the task-list grid item.
                    initAllTaskService();

                    //显示备份模块
                    boolean isAwsShown = SpUtil.getBoolean(DMCSDK.getInstance().getConnectingDevice().getUuid(), "BACKUP_SHOWN", true);
                    // Backup-module visibility comes from a per-device "BACKUP_SHOWN" flag that
                    // defaults to true. The connecting device is used without a null check, so
                    // this event assumes a device is already set.
                    albumBackupView.initBackupState();
                    albumBackupView.setVisibility(isAwsShown ? View.VISIBLE : View.GONE);
                    rl_backup_title.setVisibility(isAwsShown ? View.VISIBLE : View.GONE);
                });

        BusProvider.getBus().toObservable(PowerPermissionEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(state -> {
                    showPowerPermissionDialog();
                });

        //连接设备返回
        BusProvider.getBus().toObservable(DeviceLoginedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(state -> {
                    // Result of a login or status attempt. Code 0 means ready, code 1 only clears
                    // the warning bar, and any other code goes to showWarnTip. Codes arrive from
                    // the login flow, from listenErrorCode and from DeviceDiskStatusAction, which
                    // posts -1 for an unknown status; -1 falls into showWarnTip's default case, so
                    // only the refresh indicator changes.
                    XLog.d("xxx DeviceLoginedEvent:" + state.getCode());
                    // Stopped for every code, because a refresh made while the warning bar is
                    // shown posts a login event instead of loading data. This result is what ends
                    // that refresh.
                    swipeRefreshLayout.setRefreshing(false);

                    if (state.getCode() == 0) {
                        //初始化成功
                        mOffLine = false;
                        hideYellowBar();
                        listenErrorCode();

                        // With a local connect type, the device status is fetched next, which may
                        // lead to the firmware check inside DeviceDiskStatusAction. Other connect
                        // types post the firmware check directly.
                        int ct = SpUtil.getInt("DEFAULT", "CONNECT_TYPE");
                        if (ct == IPublicLogin.TYPE_LOCAL) {
                            getDeviceStatus();
                        } else {
                            //弹出引导包升级
                            BusProvider.getBus().post(new CheckFWUpgradeEvent());
                        }
                    } else if(state.getCode() == 1) {
                        hideYellowBar();
                    } else {
                        showWarnTip(state.getCode());
                    }
                });

        //加密空间服务已开启、登录状态
        BusProvider.getBus().toObservable(EncryptionStateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(state -> {
                    // The encryption flag is stored globally for other pages. When the space is
                    // disabled or not logged in, audio playback is stopped only if the current
                    // path contains "/efs/". Other playback continues.
                    App.getInstance().setEncryptionEnabled(state.isEnabled());
                    if (!state.isEnabled() || !state.isLogined()) {
                        //停播
                        if (AodPlayer.getInstance().getIsPlaying()) {
                            String path = AodPlayer.getInstance().getCurPlayPath();
                            if (path != null && path.contains("/efs/")) {
                                AodPlayer.getInstance().stop();
                            }
                        }
                    }
                });

        //本地登录
        BusProvider.getBus().toObservable(LocalLoginEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // A failed local login marks the screen offline and hides the warning bar. A
                    // successful one only clears the offline flag and leaves the spinner and bar
                    // untouched.
                    if (event.loginSuccess) {
                        mOffLine = false;
                    } else {
                        mOffLine = true;
                        hideYellowBar();
                    }
                });

        //退出登录注销
        BusProvider.getBus().toObservable(LocalLogoutEvent.class)
                .compose(bindToLifecycle())
                .subscribe(event -> {
                    mOffLine = true;
                    pg_connect_loading.setVisibility(View.GONE);
                    WaitDialog.dismiss();
                });

        //任务状态
        BusProvider.getBus().toObservable(TaskCountChangeEvent.class)
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TaskCountChangeEvent>() {
                    @Override
                    public void call(TaskCountChangeEvent event) {
                        getAllTransferTaskCount();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

        BusProvider.getBus().toObservable(MeUpdateEvent.class)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MeUpdateEvent>() {
                    @Override
                    public void call(MeUpdateEvent meUpdateEvent) {
                        // updateType 2 carries a new device name. Other update types, or a null
                        // updateContent, leave the label unchanged.
                        if (meUpdateEvent.updateType == 2) {
                            if (meUpdateEvent.updateContent != null) {
                                mTvHomeDeviceName.setText(meUpdateEvent.updateContent);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

        //引导包升级回调
        BusProvider.getBus().toObservable(FwUpdateCallBackEvent.class)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FwUpdateCallBackEvent>() {
                    @Override
                    public void call(FwUpdateCallBackEvent event) {
                        // While the firmware-update dialog shows, the spinner is hidden. When the
                        // callback reports no dialog, the screen shows the spinner and re-fetches
                        // device status, which re-enters DeviceDiskStatusAction.
                        if(event.isDialogShow()){
                            pg_connect_loading.setVisibility(View.GONE);
                        }else{
                            pg_connect_loading.setVisibility(View.VISIBLE);
                            getDeviceStatus();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

        BusProvider.getBus().toObservable(HomeModuleHideEvent.class)
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HomeModuleHideEvent>() {
                    @Override
                    public void call(HomeModuleHideEvent event) {
                        // Module numbers select the panel: 0 is recent activity, 1 is album
                        // backup, 2 is baiduPluginView and 4 is xunleiPluginView; any other number
                        // is ignored. Nothing happens without a device uuid.
                        DMDevice dmDevice = DMCSDK.getInstance().getConnectingDevice();
                        if (dmDevice != null && dmDevice.getUuid() != null) {
                            if (event.module == 0) {
                                // The open-eye icon is set first, and the hide branch overwrites
                                // it with the closed-eye icon. Showing again reloads data only
                                // when online; offline, the list stays as it was until the next
                                // load.
                                iv_recent_hide.setImageResource(R.drawable.icon_history_eye_open);
                                if (event.hide) {
                                    iv_recent_hide.setImageResource(R.drawable.icon_history_eye_close);
                                    recyclerView_recent.setVisibility(View.GONE);
                                    layout_recent_empty.setVisibility(View.VISIBLE);
                                    tv_recent_message.setText("内容已隐藏");
                                    tv_recent_more.setVisibility(View.GONE);
                                    swipeRefreshLayout.setEnabled(false);
                                } else {
                                    if (!mOffLine) {
                                        getRecentData();
                                    }
                                }
                            } else if (event.module == 1) {
                                if (event.hide) {
                                    albumBackupView.setVisibility(View.GONE);
                                    rl_backup_title.setVisibility(View.GONE);
                                } else {
                                    albumBackupView.setVisibility(View.VISIBLE);
                                    rl_backup_title.setVisibility(View.VISIBLE);
                                }
                            } else if (event.module == 2) {
                                // Hiding module 2 also resets that plugin view's state, while
                                // hiding module 4 only hides its view. Showing either view
                                // re-queries plugin install state.
                                if (event.hide) {
                                    baiduPluginView.setVisibility(View.GONE);
                                    baiduPluginView.resetState();
                                } else {
                                    getPluginState();
                                    baiduPluginView.setVisibility(View.VISIBLE);
                                }
                            } else if (event.module == 4) {
                                if (event.hide) {
                                    xunleiPluginView.setVisibility(View.GONE);
                                } else {
                                    getPluginState();
                                    xunleiPluginView.setVisibility(View.VISIBLE);
                                }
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
     * Shows the two guide pages in order: the first tab, then the first shortcut in the grid. With
     * alwaysShow(false), the guide library tracks the "myspace" label and does not repeat it each
     * time.
     */
    public void showUserGuide() {
        NewbieGuide.with(this).setLabel("myspace")
                .alwaysShow(false)
                .addGuidePage(initMyDirGuidePage())
                .addGuidePage(initTaskListGuidePage())
                .show();
    }

    /**
     * The parent is cast to MainFragment2, so this page must be hosted by one. If there is no
     * parent, the page is returned without a highlight.
     */
    private GuidePage initMyDirGuidePage() {
        HighlightOptions options = new HighlightOptions.Builder()
                .setRelativeGuide(new RelativeGuide(R.layout.user_guide_mydir, Gravity.BOTTOM) {
                    @Override
                    protected void onLayoutInflated(View view, Controller controller) {
                    }
                })
                .build();

        GuidePage guidePage = GuidePage.newInstance();
        MainFragment2 mainFragment = (MainFragment2) getParentFragment();
        if (mainFragment != null) {
            guidePage.addHighLightWithOptions(mainFragment.ctTabs.get(0), HighLight.Shape.CIRCLE, 0, Kits.Dimens.dpToPxInt(_mActivity, 5), options);
        }
        return guidePage;
    }

    /**
     * Must run after the shortcut grid has laid out, because getChildAt(0) is read both for the
     * highlight and for the margin offset. Before layout it returns null and these calls throw.
     * The page fades in and out over 600 ms and cannot be dismissed by tapping elsewhere.
     */
    private GuidePage initTaskListGuidePage() {
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(600);
        enterAnimation.setFillAfter(true);

        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(600);
        exitAnimation.setFillAfter(true);

        HighlightOptions options = new HighlightOptions.Builder()
                .setRelativeGuide(new RelativeGuide(R.layout.user_guide_tasklist, Gravity.BOTTOM) {
                    @Override
                    protected void onLayoutInflated(View view, Controller controller) {
                        // Tapping the guide's image jumps the parent to its file tab and closes
                        // the guide. The parent is cast without a null check here.
                        view.findViewById(R.id.imageView).setOnClickListener(v -> {
                            MainFragment2 mainFragment = (MainFragment2) getParentFragment();
                            mainFragment.switchToFile();
                            controller.remove();
                        });
                    }

                    @Override
                    protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View targetView) {
                        // Shifts the guide card left by the first grid cell's width plus 30 dp,
                        // and down by 10 dp. Example at density 3 with a 200 px cell: 30 dp is 90
                        // px, so leftMargin drops by 290 px and topMargin grows by 30 px.
                        marginInfo.leftMargin -= recyclerView_advance_function.getLayoutManager().getChildAt(0).getWidth() + Kits.Dimens.dpToPxInt(_mActivity, 30);
                        marginInfo.topMargin += Kits.Dimens.dpToPxInt(_mActivity, 10);
                    }
                })
                .build();
        GuidePage guidePage = GuidePage.newInstance()
                .addHighLightWithOptions(recyclerView_advance_function.getLayoutManager().getChildAt(0), HighLight.Shape.ROUND_RECTANGLE, 0, Kits.Dimens.dpToPxInt(_mActivity, 5), options)
                .setEverywhereCancelable(false)
                .setEnterAnimation(enterAnimation)
                .setExitAnimation(exitAnimation);

        MainFragment2 mainFragment = (MainFragment2) getParentFragment();
        if (mainFragment != null) {
            guidePage.addHighLight(mainFragment.ctTabs.get(0), HighLight.Shape.CIRCLE, Kits.Dimens.dpToPxInt(_mActivity, 3));
        }
        return guidePage;
    }

    @OnClick({R.id.rl_all_func, R.id.rl_task_status, R.id.text_dir, R.id.text_video, R.id.text_doc,
            R.id.text_music, R.id.text_album, R.id.tv_backup_settings, R.id.rl_recent_hide,
            R.id.rl_device_name, R.id.tv_recent_more, R.id.rl_switchDevice})
    public void onViewClick(View v) {
        // Switching device and opening the full function list are allowed even while connecting,
        // because they are how a user leaves a stuck connection. Every other button below is
        // blocked while the spinner or warning bar is visible.
        if (v.getId() == R.id.rl_switchDevice) {
            showPopupWindow();
            return;
        } else if (v.getId() == R.id.rl_all_func) {
            launch(AllFunctionFragment.newInstance(mOffLine));
            return;
        }

        if (pg_connect_loading.getVisibility() == View.VISIBLE || yellow_bar_container.getVisibility() == View.VISIBLE) {
            ToastUtil.showToast(_mActivity, "正在连接设备，请稍后...");
            return;
        }
        switch (v.getId()) {
            // Toggles the per-device "RECENT_SHOWN" flag. Hiding mirrors the hidden layout set in
            // initRecentViews and DeviceDiskStatusAction. Showing calls getRecentData, which also
            // re-enables refresh and the "more" link. Offline or without a device uuid, the tap
            // does nothing.
            case R.id.rl_recent_hide:
                if (CommonUtil.isFastClick()) {
                    return;
                }
                if (!mOffLine) {
                    DMDevice dmDevice = DMCSDK.getInstance().getConnectingDevice();
                    if (dmDevice != null && dmDevice.getUuid() != null) {
                        boolean recentShown = SpUtil.getBoolean(dmDevice.getUuid(), "RECENT_SHOWN", true);
                        if (recentShown) {
                            iv_recent_hide.setImageResource(R.drawable.icon_history_eye_close);
                            SpUtil.put(dmDevice.getUuid(), "RECENT_SHOWN", false);
                            recyclerView_recent.setVisibility(View.GONE);
                            layout_recent_empty.setVisibility(View.VISIBLE);
                            tv_recent_message.setText("内容已隐藏");
                            tv_recent_more.setVisibility(View.GONE);
                            swipeRefreshLayout.setEnabled(false);
                        } else {
                            iv_recent_hide.setImageResource(R.drawable.icon_history_eye_open);
                            SpUtil.put(dmDevice.getUuid(), "RECENT_SHOWN", true);
                            getRecentData();
                        }
                    }
                }
                break;
            case R.id.text_video:
                if (CommonUtil.isFastClick()) {
                    return;
                }
                // Each category button logs an analytics event before the offline check, so taps
                // are counted even when no page opens.
                MobclickAgent.onEvent(_mActivity, "event_video");
                if (!mOffLine) {
                    start(FileTypePager.newInstance(DMFileCategoryType.E_VIDEO_CATEGORY));
                }
                break;
            case R.id.text_album:
                if (CommonUtil.isFastClick()) {
                    return;
                }
                MobclickAgent.onEvent(_mActivity, "event_photo");
                if (!mOffLine) {
                    start(FileTypePager.newInstance(DMFileCategoryType.E_PICTURE_CATEGORY));
                }
                break;
            case R.id.text_music:
                if (CommonUtil.isFastClick()) {
                    return;
                }
                MobclickAgent.onEvent(_mActivity, "event_music");
                if (!mOffLine) {
                    start(FileTypePager.newInstance(DMFileCategoryType.E_MUSIC_CATEGORY));
                }
                break;
            case R.id.text_dir:
                if (CommonUtil.isFastClick()) {
                    return;
                }
                MobclickAgent.onEvent(_mActivity, "event_personalspace");
                // My-space also needs a root path, which initRootPath sets from the first
                // non-public space. Until that request returns, the tap is ignored.
                if (!mOffLine && App.getInstance().getMySpaceRootPath() != null) {
                    start(MySpacePager.newInstance(mOffLine));
                }
                break;
            case R.id.text_doc:
                if (CommonUtil.isFastClick()) {
                    return;
                }
                MobclickAgent.onEvent(_mActivity, "event_file");
                if (!mOffLine) {
                    start(FileFragment.newInstance());
                }
                break;
            case R.id.rl_device_name:
                if (CommonUtil.isFastClick()) {
                    return;
                }
                MobclickAgent.onEvent(_mActivity, "event_devicename");
                if (!mOffLine && DMCSDK.getInstance().getConnectingDevice() != null) {
                    launch(DeviceManagementFragment.newInstance(mOffLine, DMCSDK.getInstance().getConnectingDevice()));
                }
                break;
            case R.id.tv_recent_more:
                if (CommonUtil.isFastClick()) {
                    return;
                }
                if (!mOffLine) {
                    launch(RecentFragment.newInstance(mOffLine));
                }
                break;
            // Unlike the other buttons, this one has no fast-click debounce, so quick double taps
            // can push the settings page twice.
            case R.id.tv_backup_settings:
                if (!mOffLine && DMCSDK.getInstance().getConnectingDevice() != null) {
                    launch(AlbumBackupSettingFragment.newInstance());
                }
                break;
            case R.id.rl_task_status:
                // Task list needs both an online device and MainActivity.mTaskInited, which
                // initAllTaskService sets after the background connection event.
                if (mOffLine || !MainActivity.mTaskInited) {
                    ToastUtil.showToast(_mActivity, "正在初始化设备，请稍后...");
                    return;
                }
                launch(TaskListFragment.newInstance(false));
                break;
        }
    }

    /**
     * Shows the device picker. A switch is refused while a P2P connection attempt is running.
     * Otherwise the popup closes, transfers are torn down, playback stops, the local user is
     * logged out and the chosen device becomes the connecting device.
     */
    private void showPopupWindow() {
        DeviceSwitchDialog switchDialog = new DeviceSwitchDialog(_mActivity);
        switchDialog.show(mRlHomeContainer, new DeviceSwitchDialog.DeviceSwitchListner() {
            @Override
            public void onStartSwitch(DMDevice device, PopupWindow pw) {
                // Set before the running check, so the flag is raised even when the switch is
                // refused.
                App.getInstance().isForbiddenGestureDialog = true;
                if (P2PInitTask.getInstance().isRunning()) {
                    ToastUtil.showToast(_mActivity, "正在连接中，请稍后再试");
                    return;
                }
                pw.dismiss();
                //连接其他设备
                MainActivity ma = (MainActivity) getActivity();
                // Transfers are torn down before the device changes, so queued tasks from the old
                // device do not continue against the new one.
                TransferManager.deInitTransfer(); //中断所有任务
                TransferTaskManager.clear();

                if (ma != null && MainActivity.mTaskInited) {
                    //停止音乐
                    if (AodPlayer.getInstance().getIsPlaying())
                        AodPlayer.getInstance().stop();
                    //注销
                    if (App.getInstance().getLocalUser() != null)
                        App.getInstance().getLocalUser().logout(null);
                    // Setting the new device before posting matters: the DevicePrepared2LoginEvent
                    // handler reads getConnectingDevice to show the name. Both root paths are
                    // cleared so my-space and encryption pages stay blocked until initRootPath and
                    // the encryption flow fill them for the new device.
                    DMCSDK.getInstance().setConnectingDevice(device);
                    App.getInstance().setEncryptionRootPath(null);
                    App.getInstance().setMySpaceRootPath(null);
                    BusProvider.getBus().post(new DevicePrepared2LoginEvent(IPublicLogin.TYPE_SWITCH_CLOUD_LOGIN));
                } else {
                    //停止音乐
                    if (AodPlayer.getInstance().getIsPlaying())
                        AodPlayer.getInstance().stop();
                    //注销
                    if (App.getInstance().getLocalUser() != null)
                        App.getInstance().getLocalUser().logout(null);
                    DMCSDK.getInstance().setConnectingDevice(device);
                    App.getInstance().setEncryptionRootPath(null);
                    App.getInstance().setMySpaceRootPath(null);
                    BusProvider.getBus().post(new DevicePrepared2LoginEvent(IPublicLogin.TYPE_SWITCH_CLOUD_LOGIN));
                }
            }
        });
    }

    /**
     * Two routes lead to a status. With cloud v2 support, an HTTP request (retried through
     * RetryWhenNet(1000, 3)) is tried first and the SDK is asked only when that request reports an
     * error code. Without v2, the SDK is asked straight away. Every success ends in
     * DeviceDiskStatusAction; every failure only hides the spinner.
     */
    private void getDeviceStatus() {
        Log.i(TAG, "GET STATUS : " + DeviceSupportFetcher.isSupportCloudV2());
        if (DeviceSupportFetcher.isSupportCloudV2()) {
            HttpServiceApi
                    .getInstance()
                    .getDeviceManagerModule()
                    .getDeviceStatus(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid())
                    .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                    .retryWhen(new RetryWhenNet(1000, 3))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DeviceDiskStatusBean>() {
                        @Override
                        public void call(DeviceDiskStatusBean bean) {
                            if (bean.getErrorCode() == 0) {
                                // A non-zero OTA status takes precedence over disk status, so an
                                // update in progress is handled before any disk problem. Example:
                                // OTA 0 with disk status N passes N; OTA status M with any disk
                                // status passes M.
                                if(bean.getData().getOtaStatus().getStatus() != 0){
                                    DeviceDiskStatusAction(bean.getData().getOtaStatus().getStatus());
                                }else{
                                    DeviceDiskStatusAction(bean.getData().getDiskStatus().getStatus());
                                }
                            } else {
                                // Error code 40006 retries through the SDK using the configured
                                // server host. Any other error uses the device's own IP instead.
                                if (bean.getErrorCode() == 40006) {
                                    String host = null;
                                    // Only the part before the first colon is kept. For example,
                                    // "example.host:8443" splits into ["example.host", "8443"] and
                                    // passes "example.host". With no configured host, null is
                                    // passed to the SDK.
                                    if (ServerProperty.getHost() != null) {
                                        String[] hosts = ServerProperty.getHost().split(":");
                                        host = hosts[0];
                                    }
                                    DMCSDK.getInstance().getDeviceStatus(host, new DMCSDK.DeviceStatusListener() {
                                        @Override
                                        public void onGetSuccess(int status) {
                                            DeviceDiskStatusAction(status);
                                        }

                                        @Override
                                        public void onGetFail(int errorcode) {
                                            pg_connect_loading.setVisibility(View.GONE);
                                        }
                                    });
                                } else {
                                    Log.e(TAG, "GET DEVICE STATUS ERROR : " + bean.getErrorCode());
                                    DMCSDK.getInstance().getDeviceStatus(DMCSDK.getInstance().getConnectingDevice().getIp(), new DMCSDK.DeviceStatusListener() {
                                        @Override
                                        public void onGetSuccess(int status) {
                                            DeviceDiskStatusAction(status);
                                        }

                                        @Override
                                        public void onGetFail(int errorcode) {
                                            pg_connect_loading.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            pg_connect_loading.setVisibility(View.GONE);
                        }
                    });
        } else {
            String host = null;
            if (ServerProperty.getHost() != null) {
                String[] hosts = ServerProperty.getHost().split(":");
                host = hosts[0];
            }
            DMCSDK.getInstance().getDeviceStatus(host, new DMCSDK.DeviceStatusListener() {
                @Override
                public void onGetSuccess(int status) {
                    DeviceDiskStatusAction(status);
                }

                @Override
                public void onGetFail(int errorcode) {
                    pg_connect_loading.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Central router for a device status code. DEVICE_OK runs the full load path; update and
     * initialisation states open InitProgressActivity; database or RAID damage opens
     * DevicePrepareFailActivity; disk-setup states go to autoSetDisk or the warning bar. An
     * unrecognised status posts DeviceLoginedEvent(-1).
     */
    private void DeviceDiskStatusAction(int status) {
        XLog.d("home getDeviceStatus:" + status);
        // Only the progress and failure branches set this intent. It is started once after the
        // whole if-chain, so exactly one activity opens for those statuses.
        Intent intent = null;
        if (status == DeviceStatus.DEVICE_OK.getValue()) {
            int ct = SpUtil.getInt("DEFAULT", "CONNECT_TYPE");
            // If a support description exists but the device lacks cloud v2, an upgrade screen is
            // forced without firmware update. Otherwise, local connections get the normal
            // firmware-upgrade check. The rest of the load path runs in both cases.
            if (ServerProperty.getDeviceSupportJson() != null
                    && !DeviceSupportFetcher.isSupportCloudV2()) {
                XLog.d("Main DeviceDiskStatusAction ForceUpgradeActivity");
                Intent upgradeIntent = new Intent(_mActivity, ForceUpgradeActivity.class);
                upgradeIntent.putExtra("UPDATE_FW", false);
                startActivity(upgradeIntent);
            } else if (ct == IPublicLogin.TYPE_LOCAL) {
                BusProvider.getBus().post(new CheckFWUpgradeEvent());
            }
            listenErrorCode();

            //-------获取系统配置信息-------
            initRootPath();  //device root path
            getDeviceInfo(); //device info
            syncClientInfo(); //同步设备信息

            //get and show recent data
            DMDevice dmDevice = DMCSDK.getInstance().getConnectingDevice();
            if (dmDevice != null && dmDevice.getUuid() != null) {
                // The per-device recent flag defaults to true. When it is off, the hidden layout
                // is shown and refresh is disabled without any request being made.
                boolean recentShown = SpUtil.getBoolean(dmDevice.getUuid(), "RECENT_SHOWN", true);
                if (recentShown) {
                    iv_recent_hide.setImageResource(R.drawable.icon_history_eye_open);
                    getRecentData();
                } else {
                    iv_recent_hide.setImageResource(R.drawable.icon_history_eye_close);
                    //历史记录关闭
                    recyclerView_recent.setVisibility(View.GONE);
                    layout_recent_empty.setVisibility(View.VISIBLE);
                    tv_recent_message.setText("内容已隐藏");
                    swipeRefreshLayout.setEnabled(false);
                }
            }

            //插件仅对管理员显示
            if (DMCSDK.getInstance().getCloudUserInfo().isAdmin() && dmDevice != null && dmDevice.getDeviceType() != null) {
                if (dmDevice.getDeviceType().toUpperCase().contains("M1") || dmDevice.getDeviceType().toUpperCase().equals("MB1N")) {
                    baiduPluginView.setVisibility(View.VISIBLE);
                    xunleiPluginView.setVisibility(View.GONE);
                } else if (dmDevice.getDeviceType().toUpperCase().contains("T3") || dmDevice.getDeviceType().toUpperCase().contains("M2")) {
                    boolean xunleiPluginShown = SpUtil.getBoolean(dmDevice.getUuid(), "XUNLEI_SHOWN", true);
                    xunleiPluginView.setVisibility(xunleiPluginShown ? View.VISIBLE : View.GONE);
                    baiduPluginView.setVisibility(View.VISIBLE);
                } else {
                    xunleiPluginView.setVisibility(View.GONE);
                    baiduPluginView.setVisibility(View.GONE);
                }

                //百度网盘插件
                boolean baiduPluginShown = SpUtil.getBoolean(dmDevice.getUuid(), "BAIDU_SHOWN", true);
                baiduPluginView.setVisibility(baiduPluginShown ? View.VISIBLE : View.GONE);

                // Install state is fetched only when at least one plugin view ended up visible.
                if (baiduPluginView.getVisibility() == View.VISIBLE
                        || xunleiPluginView.getVisibility() == View.VISIBLE) {
                    getPluginState();
                }
            } else {
                xunleiPluginView.setVisibility(View.GONE);
                baiduPluginView.setVisibility(View.GONE);
            }

            pg_connect_loading.setVisibility(View.GONE);
            recyclerView_advance_function.setVisibility(View.VISIBLE);

            XLog.d("home isSupportEntSpace:" + DeviceSupportFetcher.isSupportEntSpace());
            XLog.d("home isSupportEntSpace:" + MainActivity.loginType);
            // With isClick false, the encryption request only updates the global enabled flag and
            // navigates nowhere.
            if (DeviceSupportFetcher.isSupportEntSpace()) {
                getEncryptionStatus(false);
            }

            // Re-applies the shortcut list now that the device is ready. The grid was made visible
            // just above.
            mAdvanceFcuntionAdapter.setData(mAdvanceFunctionItems);

            // A share key left in preferences (for example by an incoming link) opens the share
            // web page once the device is ready. The URL carries the device token, the user's ak
            // and the device uuid. The key is then cleared, so the page opens only once.
            String s = SpUtil.get("CLOUD", "SCHEME_SHARE");
            if (!TextUtils.isEmpty(s)) {
                Intent shareIntent = new Intent(_mActivity, WebCommunicateActivity.class);
                String baseUrl = ServerProperty.APP_BASE_URL + "share/s/main/n?shareKey=" + s;
                baseUrl += "&kid=" + DMCSDK.getInstance().getSrcToken()
                        + "&ak=" + DMCSDK.getInstance().getCloudUserInfo().getAk()
                        + "&deviceId=" + DMCSDK.getInstance().getConnectingDevice().getUuid()
                        + "&from=app";
                shareIntent.putExtra("URL", baseUrl);
                startActivity(shareIntent);
                SpUtil.put("CLOUD", "SCHEME_SHARE", null);
            }
        } else if (status == DeviceStatus.DEVICE_FW_NEED_FORCE_UPDATE.getValue()) {
            // no action for a forced firmware update
        } else if (status == DeviceStatus.DEVICE_DB_IS_UPDATING.getValue()
                || status == DeviceStatus.DEVICE_FW_IS_UPDATING.getValue()
                || status == DeviceStatus.DEVICE_DISK_INITING.getValue()
                || status == DeviceStatus.DEVICE_DISK_DATA_SYNCING.getValue()) {
            // All four busy states share one progress activity, which receives the exact status in
            // the "DeviceStatus" extra.
            XLog.d("home InitProgressActivity:" + status);
            intent = new Intent(_mActivity, InitProgressActivity.class);
            intent.putExtra("DeviceStatus", status);
        } else if (status == DeviceStatus.DEVICE_DB_IS_DAMAGE.getValue()
                || status == DeviceStatus.DEVICE_DISK_RAID_ERROR.getValue()) {
            intent = new Intent(_mActivity, DevicePrepareFailActivity.class);
        } else if (status == DeviceStatus.DEVICE_DISK_IS_NULL.getValue()) {
            // Disk missing and system disk not yet set both go through autoSetDisk, which receives
            // the status so it can choose the matching banner text.
            autoSetDisk(status);
        } else if (status == DeviceStatus.DEVICE_DISK_SYS_DISK_LOST.getValue()) {
            // The banner's arrow offers a reboot through gotoRebootDevice, which skips the usual
            // warning prompt.
            showYellowBar();
            img_bar_warn.setVisibility(View.VISIBLE);
            tx_yellow_bar.setText(R.string.DL_Baner_Device_Sysdisk_Unmount_);
            yellow_bar_arrow.setText(R.string.DL_Device_To_Restart);
            yellow_bar_arrow.setVisibility(View.VISIBLE);
            yellow_bar_arrow.setOnClickListener(view -> gotoRebootDevice());
        } else if (status == DeviceStatus.DEVICE_DISK_SYS_DISK_NEED_SET.getValue()) {
            autoSetDisk(status);
        } else if (status == DeviceStatus.DEVICE_DISK_NEED_INIT.getValue()) {
            showYellowBar();
            img_bar_warn.setVisibility(View.VISIBLE);
            tx_yellow_bar.setText(R.string.DL_Disk_Not_Init_Tips);
            yellow_bar_arrow.setVisibility(View.VISIBLE);
            yellow_bar_arrow.setText(R.string.DL_Set_Button_Initialized);

            // Initialising erases the disk, so the arrow first opens a warning dialog whose
            // confirm button stays disabled until a countdown ends. Only confirm opens
            // DiskInitProgressActivity.
            yellow_bar_arrow.setOnClickListener(view -> {
                CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        ((TextView) v.findViewById(R.id.tv_warn_tip)).setText("若您的磁盘存有重要数据，初始化磁盘会造成不必要的数据丢失，请谨慎操作");

                        v.findViewById(R.id.tv_btn_cancel).setOnClickListener(view1 -> dialog.doDismiss());

                        Button btn_comfirm = (Button) v.findViewById(R.id.tv_btn_comfirm);
                        btn_comfirm.setText("初始化 (3s)");
                        btn_comfirm.setEnabled(false);
                        btn_comfirm.setOnClickListener(view12 -> {
                            dialog.doDismiss();
                            Intent intent1 = new Intent(_mActivity, DiskInitProgressActivity.class);
                            startActivity(intent1);
                        });

                        // A 4000 ms timer ticking every 1000 ms. The first tick arrives at about
                        // 3999 ms, giving 3999/1000 = 3 and the text "(3s)", then 2 and 1. A tick
                        // at about 999 ms gives 0 and shows the bare label. onFinish then enables
                        // the button. The initial text "(3s)" matches that first tick.
                        dialogCdt = new CountDownTimer(4000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                int seconds_remaining = (int) (millisUntilFinished / 1000);
                                String btnText;
                                if (seconds_remaining > 0) {
                                    btnText = "初始化 (" + seconds_remaining + "s)";
                                } else {
                                    btnText = "初始化";
                                }
                                btn_comfirm.setText(btnText);
                            }

                            @Override
                            public void onFinish() {
                                btn_comfirm.setEnabled(true);
                                btn_comfirm.setText("初始化");
                            }
                        };
                        dialogCdt.start();
                    }
                }).setOnDismissListener(() -> {
                    if (dialogCdt != null) {
                        dialogCdt.cancel();
                        dialogCdt = null;
                    }
                }).setCancelable(false);
            });
        } else {
            // -1 reaches the DeviceLoginedEvent handler, which stops the refresh indicator and
            // passes -1 to showWarnTip. showWarnTip has no case for -1, so no banner appears.
            BusProvider.getBus().post(new DeviceLoginedEvent(-1));
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * One countdown at a time. It is created when the init dialog binds and set back to null on
     * dismiss.
     */
    private CountDownTimer dialogCdt;

    /**
     * Runs only when NetApiV1 is supported. Each plugin id in the response is matched against
     * fixed ids: one id updates xunleiPluginView, and either of two others updates
     * baiduPluginView. A view is touched only while its per-device shown flag is on. Non-zero
     * error codes, null data and thrown errors leave both views unchanged.
     */
    private void getPluginState() {
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            HttpServiceApi.getInstance().getPluginApi()
                    .getPluginList(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                            DMCSDK.getInstance().getSrcToken(), DMCSDK.getInstance().getConnectingDevice().getUuid())
                    .subscribeOn(Schedulers.io())
                    .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                    .retryWhen(new RetryWhenNet(1000, 3))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<PluginListResponse>() {
                        @Override
                        public void call(PluginListResponse response) {
                            if (response != null) {
                                if (response.getError_code() == 0) {
                                    if (response.getData() != null && response.getData().getPlugin_list() != null) {
                                        for (PluginListResponse.DataBean.PluginListBean plugin : response.getData().getPlugin_list()) {
                                            if (plugin.getPlugin_id().equals("7DB228551936F49A61C6B965886AD840")) {
                                                if (SpUtil.getBoolean(DMCSDK.getInstance().getConnectingDevice().getUuid(), "XUNLEI_SHOWN", true)) {
                                                    xunleiPluginView.setPluginInstallState(_mActivity, plugin.getPlugin_id(), plugin.getInstall_flag() == 1);
                                                }
                                            } else if (plugin.getPlugin_id().equals("b58a10e8c3414d79ba77cdca4ad3a6a2")
                                                    || plugin.getPlugin_id().equals("244E204B7F03517AB5AB68BF952D38E9")) {
                                                if (SpUtil.getBoolean(DMCSDK.getInstance().getConnectingDevice().getUuid(), "BAIDU_SHOWN", true)) {
                                                    baiduPluginView.setPluginInstallState(_mActivity, plugin.getPlugin_id(), plugin.getInstall_flag() == 1);
                                                    // For an installed plugin (install_flag 1),
                                                    // baiduPluginView also checks its binding state.
                                                    if (plugin.getInstall_flag() == 1) {
                                                        baiduPluginView.checkBaiduBind();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }

    private void gotoRebootDevice() {
        // skipWarnTip means the reboot starts without the task's own confirmation, since the
        // banner tap is the user's choice. The task is kept so onDestroyView can destroy it.
        mShutDownRebootTask = new ShutDownRebootTask(this, ShutDownRebootTask.TASK_REBOOT).skipWarnTip();
        mShutDownRebootTask.execute();
    }

    private void launch(SupportFragment fragment) {
        // Pushes the page through the hosting activity's stack. Other handlers instead call this
        // fragment's own start.
        _mActivity.start(fragment);
    }

    //一键配置系统盘
    private void autoSetDisk(int status) {
        if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
            hideYellowBar();

            if (DeviceSupportFetcher.isSupportNetApiV1()) {
                HttpServiceApi
                        .getInstance()
                        .getDeviceManagerModule()
                        .getDiskList(
                                DMCSDK.getInstance().getCloudUserInfo().getAk(),
                                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                                DMCSDK.getInstance().getSrcToken())
                        .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                        .retryWhen(new RetryWhenNet(1000, 3))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<DiskListResponse>() {
                            @Override
                            public void call(DiskListResponse response) {
                                // A non-zero error_code skips everything in this callback, so the
                                // spinner and banner keep their earlier state.
                                if (response.getError_code() == 0) {
                                    // Auto-setup needs exactly one disk. A list of size 1 uses
                                    // element 0; sizes 0 or 2 or more, or a null list, fall to the
                                    // manual banner.
                                    if (response.getData().getDisk_list() != null && response.getData().getDisk_list().size() == 1) {
                                        DiskListResponse.DataBean.DiskListBean diskGet = response.getData().getDisk_list().get(0);
                                        DMStorage sysDisk = new DMStorage(diskGet.getTotal_capacity(),
                                                diskGet.getFree_capacity(),
                                                diskGet.getDisk_type(),
                                                diskGet.getFs_type(),
                                                diskGet.getDev(),
                                                diskGet.getNick_name(),
                                                diskGet.getId(),
                                                diskGet.getRw_status(),
                                                -1,
                                                diskGet.getIs_system_disk(),
                                                diskGet.getIs_external_disk(),
                                                diskGet.getIs_format(),
                                                diskGet.getIs_mount()
                                        );
                                        startSetSystemDisk(sysDisk);
                                    } else {
                                        // The banner text depends on which status led here: disk
                                        // missing gets its own message, while
                                        // system-disk-needs-set uses the must-set-a-disk resource.
                                        // Both open DiskListActivity immediately and again from
                                        // the arrow.
                                        if (status == DeviceStatus.DEVICE_DISK_IS_NULL.getValue()) {
                                            showYellowBar();
                                            pg_connect_loading.setVisibility(View.GONE);
                                            img_bar_warn.setVisibility(View.VISIBLE);
                                            tx_yellow_bar.setText("已经在使用的系统盘掉盘");
                                            yellow_bar_arrow.setText(R.string.DL_Set_Button_Go_Settings);
                                            yellow_bar_arrow.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(_mActivity, DiskListActivity.class);
                                                    startActivity(intent);
                                                }
                                            });

                                            Intent intent = new Intent(_mActivity, DiskListActivity.class);
                                            startActivity(intent);
                                        } else {
                                            showYellowBar();
                                            pg_connect_loading.setVisibility(View.GONE);
                                            img_bar_warn.setVisibility(View.VISIBLE);
                                            tx_yellow_bar.setText(R.string.DL_Device_Must_Set_Adisk);
                                            yellow_bar_arrow.setText(R.string.DL_Set_Button_Go_Settings);
                                            yellow_bar_arrow.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(_mActivity, DiskListActivity.class);
                                                    startActivity(intent);
                                                }
                                            });

                                            Intent intent = new Intent(_mActivity, DiskListActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // The wait dialog is dismissed in case an earlier step showed it.
                                WaitDialog.dismiss();
                                if (status == DeviceStatus.DEVICE_DISK_IS_NULL.getValue()) {
                                    showYellowBar();
                                    pg_connect_loading.setVisibility(View.GONE);
                                    img_bar_warn.setVisibility(View.VISIBLE);
                                    tx_yellow_bar.setText("已经在使用的系统盘掉盘");
                                    yellow_bar_arrow.setText(R.string.DL_Set_Button_Go_Settings);
                                    yellow_bar_arrow.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(_mActivity, SetMainDiskActivity.class);
                                            startActivity(intent);
                                        }
                                    });

                                    Intent intent = new Intent(_mActivity, DiskListActivity.class);
                                    startActivity(intent);
                                } else {
                                    showYellowBar();
                                    pg_connect_loading.setVisibility(View.GONE);
                                    img_bar_warn.setVisibility(View.VISIBLE);
                                    tx_yellow_bar.setText(R.string.DL_Device_Must_Set_Adisk);
                                    yellow_bar_arrow.setText(R.string.DL_Set_Button_Go_Settings);
                                    yellow_bar_arrow.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(_mActivity, DiskListActivity.class);
                                            startActivity(intent);
                                        }
                                    });

                                    Intent intent = new Intent(_mActivity, DiskListActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
            } else {
                // Without NetApiV1, storage comes from the SDK device manager. Here too, exactly
                // one storage entry triggers auto-setup.
                App.getInstance().getDeviceManager().getDeviceStorage(new IDeviceManager.GetDeviceStorageListener() {
                    @Override
                    public void onGetSuccess(DMStorageInfo storageInfos) {
                        WaitDialog.dismiss();

                        if (storageInfos != null && storageInfos.getStorages() != null && storageInfos.getStorages().size() == 1) {

                            startSetSystemDisk(storageInfos.getStorages().get(0));

                        } else {
                            if (status == DeviceStatus.DEVICE_DISK_IS_NULL.getValue()) {
                                showYellowBar();
                                pg_connect_loading.setVisibility(View.GONE);
                                img_bar_warn.setVisibility(View.VISIBLE);
                                tx_yellow_bar.setText("已经在使用的系统盘掉盘");
                                yellow_bar_arrow.setText(R.string.DL_Set_Button_Go_Settings);
                                yellow_bar_arrow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(_mActivity, DiskListActivity.class);
                                        startActivity(intent);
                                    }
                                });

                                Intent intent = new Intent(_mActivity, DiskListActivity.class);
                                startActivity(intent);
                            } else {
                                showYellowBar();
                                pg_connect_loading.setVisibility(View.GONE);
                                img_bar_warn.setVisibility(View.VISIBLE);
                                tx_yellow_bar.setText(R.string.DL_Device_Must_Set_Adisk);
                                yellow_bar_arrow.setText(R.string.DL_Set_Button_Go_Settings);
                                yellow_bar_arrow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(_mActivity, DiskListActivity.class);
                                        startActivity(intent);
                                    }
                                });

                                Intent intent = new Intent(_mActivity, DiskListActivity.class);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onGetFailed(int errorCode) {
                        WaitDialog.dismiss();
                        if (status == DeviceStatus.DEVICE_DISK_IS_NULL.getValue()) {
                            showYellowBar();
                            pg_connect_loading.setVisibility(View.GONE);
                            img_bar_warn.setVisibility(View.VISIBLE);
                            tx_yellow_bar.setText("已经在使用的系统盘掉盘");
                            yellow_bar_arrow.setText(R.string.DL_Set_Button_Go_Settings);
                            yellow_bar_arrow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(_mActivity, DiskListActivity.class);
                                    startActivity(intent);
                                }
                            });

                            Intent intent = new Intent(_mActivity, DiskListActivity.class);
                            startActivity(intent);
                        } else {
                            showYellowBar();
                            pg_connect_loading.setVisibility(View.GONE);
                            img_bar_warn.setVisibility(View.VISIBLE);
                            tx_yellow_bar.setText(R.string.DL_Device_Must_Set_Adisk);
                            yellow_bar_arrow.setText(R.string.DL_Set_Button_Go_Settings);
                            yellow_bar_arrow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(_mActivity, DiskListActivity.class);
                                    startActivity(intent);
                                }
                            });

                            Intent intent = new Intent(_mActivity, DiskListActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        } else {
            // Non-admin users cannot act, so the arrow is hidden and only the message remains.
            showYellowBar();
            pg_connect_loading.setVisibility(View.GONE);
            img_bar_warn.setVisibility(View.VISIBLE);
            yellow_bar_arrow.setVisibility(View.GONE);
            tx_yellow_bar.setText("系统未就绪，请联系设备主人处理");
        }
    }

    /**
     * Runs a device exec for the system-disk-needs-set status on the chosen disk. On success, the
     * posted DevicePrepared2LoginEvent resets the screen and the login flow starts again with the
     * configured disk. On failure, the error code goes to showWarnTip. Progress updates are
     * ignored.
     */
    private void startSetSystemDisk(DMStorage diskSet) {
        DMDeviceExec diskAutoConfig = new DMDeviceExec(DeviceStatus.DEVICE_DISK_SYS_DISK_NEED_SET, diskSet.getDev(), diskSet.getDiskId(), diskSet.getNickname(), new DMDeviceExec.DeviceExecListener() {
            @Override
            public void onExecSuccess() {
                WaitDialog.dismiss();
                pg_connect_loading.setVisibility(View.GONE);
                BusProvider.getBus().post(new DevicePrepared2LoginEvent(IPublicLogin.TYPE_SWITCH_CLOUD_LOGIN));
            }

            @Override
            public void onProgressChange(long percent, long sec) {

            }

            @Override
            public void onExecFailed(int errorCode) {
                WaitDialog.dismiss();
                pg_connect_loading.setVisibility(View.GONE);
                showWarnTip(errorCode);
                pg_connect_loading.setVisibility(View.GONE);
            }
        });
        // Same host extraction as getDeviceStatus: only the part before the first colon is used.
        // When no host is configured, an empty string is passed.
        String host = "";
        if (ServerProperty.getHost() != null) {
            String[] hosts = ServerProperty.getHost().split(":");
            host = hosts[0];
        }
        App.getInstance().getDeviceManager().startCloudDeviceExec(host, diskAutoConfig);
    }

    /**
     * isClick tells a grid tap from the silent check in DeviceDiskStatusAction. For a tap, the
     * wait dialog is dismissed and the page is chosen: encryption enabled with a known root path
     * opens the space; enabled without one opens the login; disabled opens the verification page
     * with argument 0. On error or a non-zero code, a tap shows a toast, while a silent check only
     * logs.
     */
    private void getEncryptionStatus(boolean isClick) {
        HttpServiceApi
                .getInstance()
                .getFileManagerModule()
                .getEncryption()
                .getEncryptionStatus(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .retryWhen(new RetryWhenNet(1000, 3))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StatusResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isClick) {
                            WaitDialog.dismiss();
                            ToastUtil.showErrorToast(_mActivity, "打开失败");
                        }
                        XLog.d("xxx getEncryptionStatus error:" + e.getMessage());
                    }

                    @Override
                    public void onNext(StatusResponse response) {
                        if (response != null && response.getError_code() == 0) {
                            App.getInstance().setEncryptionEnabled(response.getData().getStatus() == 1);
                            XLog.d("xxx getEncryptionStatus status:" + response.getData().getStatus());
                            if (isClick) {
                                WaitDialog.dismiss();
                                if (App.getInstance().isEncryptionEnabled()) {
                                    if (App.getInstance().getEncryptionRootPath() != null){
                                        start(EncryptionSpaceFragment.newInstance());
                                    } else start(LoginEncryptionFragment.newInstance());
                                } else start(AccountVerifyCodeFragment.newInstance(0));
                            }
                        } else {
                            if (isClick) {
                                WaitDialog.dismiss();
                                ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, response.getError_code()));
                            }
                            XLog.d("xxx getEncryptionStatus fail");
                        }
                    }
                });
    }

    /**
     * Registers two error listeners, one on the SDK and one on the HTTP layer. Each maps selected
     * codes to a navigation or a DeviceLoginedEvent, and unlisted codes are ignored. A
     * high-version code is received and deliberately does nothing.
     */
    private void listenErrorCode() {
        DMCSDK.getInstance().attachErrorListener(new DMCSDK.DMErrorListener() {
            @Override
            public void onGetErrorCode(int errorcode) {
                XLog.d("收到错误码：" + errorcode);
                switch (errorcode) {
                    case Constant.DM_ERROR_HIGH_VERSION:
                        break;
                    case Constant.DM_ERROR_LOW_VERSION:
                        XLog.d("APP需要强制升级 LowVersion");
                        Intent updateIntent = new Intent(_mActivity, ForceUpgradeActivity.class);
                        updateIntent.putExtra("CODE", Constant.DM_ERROR_LOW_VERSION);
                        startActivity(updateIntent);
                        break;
                    case Constant.DM_ERROR_FW_UPDATING:
                        XLog.d("Main InitProgressActivity:" + DeviceStatus.DEVICE_FW_IS_UPDATING.getValue());
                        XLog.d("Main isStopAutoConnect:" + App.getInstance().isStopAutoConnect());
                        // Firmware-update progress opens only while auto-connect is active.
                        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing progress screen
                        // forward instead of stacking another.
                        if (!App.getInstance().isStopAutoConnect()) {
                            Intent progressIntent = new Intent(_mActivity, InitProgressActivity.class);
                            progressIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            progressIntent.putExtra("DeviceStatus", DeviceStatus.DEVICE_FW_IS_UPDATING.getValue());
                            startActivity(progressIntent);
                        }
                        break;
                    case Constant.DM_ERROR_NEED_TO_FORCE_UPDATE:
                        Intent forceUpgradeIntent = new Intent(_mActivity, ForceUpgradeActivity.class);
                        startActivity(forceUpgradeIntent);
                        break;
                    case Constant.DM_ERROR_DEVICE_SYS_DISK_LOST:
                    case Constant.DM_ERROR_DEVICE_SYS_DISK_UMOUNTED:
                    case Constant.DM_ERROR_DEVICE_SYS_DISK_READ_ONLY:
                    // These disk errors and code 100028 are re-posted as DeviceLoginedEvent, so
                    // the banner logic in showWarnTip handles them.
                    case 100028:
                        BusProvider.getBus().post(new DeviceLoginedEvent(errorcode));
                        break;
                }
            }
        });

        HttpServiceApi.getInstance().attachErrorListener(code -> {
            switch (code) {
                case 10100://Token过期
                    XLog.d("收到http错误码：" + code);
                    // A device token is refreshed only when auto-connect is on, a current device
                    // is saved and the connecting device is not offline. Each of these checks
                    // returns early with just a log line.
                    if (App.getInstance().isStopAutoConnect()) {
                        XLog.d("attachErrorListener isStopAutoConnect");
                        return;
                    }
                    if (DeviceInfoSaveUtil.getCurDevice(_mActivity) == null) {
                        XLog.d("attachErrorListener already logout");
                        return;
                    }
                    DMDevice dmDevice = DMCSDK.getInstance().getConnectingDevice();
                    if (dmDevice != null && !dmDevice.isOnline()) {
                        XLog.d("attachErrorListener phoneRefreshToken no device");
                        return;
                    }
                    getDeviceToken();
                    return;
                case 28006:
                    BusProvider.getBus().post(new DeviceLoginedEvent(code));
                    break;
                // Opens progress with the raw code 91002 as the "DeviceStatus" extra, unless a
                // firmware upgrade is already flagged as in progress.
                case 91002:
                    if (!App.getInstance().isFwUpgrading()) {
                        Intent progressIntent = new Intent(_mActivity, InitProgressActivity.class);
                        progressIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        progressIntent.putExtra("DeviceStatus", code);
                        startActivity(progressIntent);
                    }
                    break;
            }
        });
    }

    /**
     * Fetches a fresh device access token. The phone's unique id is computed inside
     * Observable.create, so with subscribeOn(io) that work runs off the main thread. On error code
     * 0, the new kid goes to the SDK and to preferences, the connect type becomes cloud fast login
     * and the current device is saved. Errors and non-zero codes are silently ignored.
     */
    public void getDeviceToken() {
        // User info is captured once when the method is called, so a later account change does not
        // affect this request.
        final CloudUserInfo userInfo = DMCSDK.getInstance().getCloudUserInfo();
        Observable.<String>create(subscriber -> {
            String token = AndroidUuidUtil.getInstance().getUniqueID();
            subscriber.onNext(token);
            subscriber.onCompleted();
        }).flatMap(new Func1<String, Observable<GetDevTokenResponse>>() {
            @Override
            public Observable<GetDevTokenResponse> call(String s) {
                return HttpServiceApi
                        .getInstance()
                        .getLoginModule()
                        .devAccessToken(userInfo.getAk(),
                                userInfo.getDmDevice().getUuid(),
                                userInfo.getDmDevice().getDeviceType(),
                                s);
            }
        }).compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .retryWhen(new RetryWhenNet(1000, 3))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetDevTokenResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(GetDevTokenResponse response) {
                        WaitDialog.dismiss();
                        if (response.getError_code() == 0) {
                            Log.d(TAG, "KID updated");
                            DMCSDK.getInstance().setSrcToken(response.getData().getKid());
                            SpUtil.put("CLOUD", "DEVICE_ACCESS_TOKEN", response.getData().getKid());

                            SpUtil.put("DEFAULT", "CONNECT_TYPE", IPublicLogin.TYPE_CLOUD_FAST_LOGIN);
                            DeviceInfoSaveUtil.saveCurDevice(_mActivity, DMCSDK.getInstance().getConnectingDevice());
                        }
                    }
                });
    }

    /**
     * Shows a completion toast per task type. Types 1 and 3 ask the storage service how many
     * unfinished tasks remain for this user and device. Type 2 toasts by backup category: 0, 1 and
     * 2 each have their own message, and other categories show nothing. Without a connecting
     * device or its uuid, nothing happens.
     */
    private void toastTaskFinish(int taskType, int category) {
        if (DMCSDK.getInstance().getConnectingDevice() == null || DMCSDK.getInstance().getConnectingDevice().getUuid() == null)
            return;

        if (taskType == 1) {
            App
                    .getInstance()
                    .getStorageService()
                    .getTargetFileUnfinishTask(App.getInstance().getLocalUser().getLocalUserName(), DMCSDK.getInstance().getConnectingDevice().getUuid(), taskType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer result) {
                            if (result == 0) {
                                ToastUtil.showSuccessToast(_mActivity, R.string.DL_Task_Upload_Download_Done);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        } else if (taskType == 3) {
            App
                    .getInstance()
                    .getStorageService()
                    .getTargetFileUnfinishTask(App.getInstance().getLocalUser().getLocalUserName(), DMCSDK.getInstance().getConnectingDevice().getUuid(), taskType)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer result) {
                            // For move/copy, a result of 0 turns off the move/copy callback and
                            // toasts only if tasks were seen running earlier. A negative result is
                            // logged. A positive result records that tasks are running, so the
                            // next zero result triggers the toast.
                            if (result == 0) {
                                MvCpManager.getManager().switchMVCallBack(false);
                                if (isHadMCTaskRunning) {
                                    isHadMCTaskRunning = false;
                                    ToastUtil.showSuccessToast(_mActivity, R.string.DL_Task_Copy_Move_Done);
                                }
                            } else if (result < 0) {
                                Log.d(TAG, "获取复制移动任务失败 code : " + result);
                            } else
                                isHadMCTaskRunning = true;
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        } else if (taskType == 2) {
            if (category == 0) {
                ToastUtil.showSuccessToast(_mActivity, "相册备份传输已完成");
            } else if (category == 1) {
                ToastUtil.showSuccessToast(_mActivity, "微信备份传输已完成");
            } else if (category == 2) {
                ToastUtil.showSuccessToast(_mActivity, "QQ备份传输已完成");
            }
        }
    }

    /**
     * 获取所有的任务数量
     */
    public void getAllTransferTaskCount() {
        if (DMCSDK.getInstance().getConnectingDevice() == null) return;

        int[] totalUploadTaskCount = new int[1];
        int[] totalAllCopyTaskCount = new int[1];
        int[] totalShareTaskCount = new int[1];
        int[] totalBackupTaskCount = new int[1];
        int[] totalAllTaskttt = new int[1];

        HttpServiceApi
                .getInstance()
                .getTransferTaskApi()
                .getTaskCount()
                .flatMap(new Func1<TaskCountResponse, Observable<?>>() {
                    @Override
                    public Observable<?> call(TaskCountResponse response) {
                        if (response.getErrorCode() == 0) {
                            // Stage one: upload/download total from the transfer API, or 0 on a
                            // non-zero error code.
                            totalUploadTaskCount[0] = response.getData().getTotal_count();
                        } else {
                            totalUploadTaskCount[0] = 0;
                        }
                        // Stage two picks a source. NetApiV3 devices answer over HTTP with a
                        // CloudFileTaskResponse; older ones get a CloudFileTaskInfo array from the
                        // native API. The next stage tells them apart with instanceof.
                        if (DeviceSupportFetcher.isSupportNetApiV3()) {
                            return HttpServiceApi
                                    .getInstance()
                                    .getFileManagerModule()
                                    .getFileMvCpApi()
                                    .getTask(0,
                                            0,
                                            DMCSDK.getInstance().getSrcToken(),
                                            App.getInstance().getLocalUser().getLocalUserName(),
                                            FileMvCpApi.Policy.UNCOMPLETED.ordinal());
                        } else {
                            return Observable.create(new Observable.OnSubscribe<CloudFileTaskInfo[]>() {
                                @Override
                                public void call(Subscriber<? super CloudFileTaskInfo[]> subscriber) {
                                    subscriber.onNext(DMNativeAPIs.getInstance().nativeGetCloudTaskList(App.getInstance().getLocalUser().getLocalUserName(), DMCSDK.getInstance().getConnectingDevice().getUuid(), 3, 0, 0));
                                }
                            });
                        }
                    }
                })
                .flatMap(new Func1<Object, Observable<?>>() {
                    @Override
                    public Observable<?> call(Object cloudFileTaskRespons) {
                        if (cloudFileTaskRespons instanceof CloudFileTaskResponse) {
                            CloudFileTaskResponse response = (CloudFileTaskResponse) cloudFileTaskRespons;
                            if (response.getErrorCode() == 0) {
                                // The move/copy count is the length of the returned task array,
                                // not a total field.
                                totalAllCopyTaskCount[0] = response.getData().getTaskList().length;
                            } else {
                                totalAllCopyTaskCount[0] = 0;
                            }
                        } else if (cloudFileTaskRespons instanceof CloudFileTaskInfo[]) {
                            CloudFileTaskInfo[] infos = (CloudFileTaskInfo[]) cloudFileTaskRespons;
                            totalAllCopyTaskCount[0] = infos.length;
                        }
                        // Stage three asks for unfinished share-download tasks when supported.
                        // Otherwise it emits the Integer 0, which the next stage reads as "no
                        // share count".
                        if (DeviceSupportFetcher.isSupportShareDownload()) {
                            return HttpServiceApi
                                    .getInstance()
                                    .getFileManagerModule()
                                    .getFileShareDownload()
                                    .getUnCompTasks(DMCSDK.getInstance().getSrcToken(), 0, 1000, 1);
                        } else return Observable.just(0);
                    }
                })
                .flatMap(new Func1<Object, Observable<BackupTaskResponse>>() {
                    @Override
                    public Observable<BackupTaskResponse> call(Object uncompShareFileRespone) {
                        if (uncompShareFileRespone instanceof UncompShareFileRespone) {
                            UncompShareFileRespone respone = (UncompShareFileRespone) uncompShareFileRespone;
                            // A non-zero error code leaves the share slot at its initial 0.
                            if (respone.getError_code() == 0) {
                                totalShareTaskCount[0] = respone.getData().getTotalCount();
                            }
                        } else if (uncompShareFileRespone instanceof Integer) {
                            totalShareTaskCount[0] = 0;
                        }
                        // Stage four reuses the backup response albumBackupView already holds
                        // instead of making a new request. A null response adds nothing.
                        return Observable.just(albumBackupView.getBackupTaskResponse());
                    }
                })
                .flatMap(new Func1<BackupTaskResponse, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(BackupTaskResponse backupTaskResponse) {
                        if (backupTaskResponse != null) {
                            if (backupTaskResponse.getErrorCode() == 0) {
                                if (backupTaskResponse.getData() != null && backupTaskResponse.getData().getTaskList() != null) {
                                    // Tasks with status 3 are skipped. For each remaining task
                                    // whose type is enabled, total minus completed files is added
                                    // to the count. Example: a media task with 10 total and 4 done
                                    // adds 6; a later type-2 task with 20 total and 15 done brings
                                    // the count to 11.
                                    for (BackupTaskInfo info : backupTaskResponse.getData().getTaskList()) {
                                        if (info.getStatus() != 3) {
                                            if (BackupManager.getBackupTaskSetting().getStartBackupMedia() == 1
                                                    && info.getBackupType() == 0) {
                                                totalBackupTaskCount[0] += (int) (info.getTotalFiles() - info.getCompletedFiles());
                                            } else if (BackupManager.getBackupTaskSetting().getStartBackupMedia() == 0) {
                                                // With media backup off, every recount also clears
                                                // the queued backup tasks.
                                                //若关闭相册备份，清除等待队列中的备份任务
                                                TransferTaskManager.clearBackupTasks();
                                            }
                                            if (BackupManager.getBackupTaskSetting().getStartBackupWechat() == 1
                                                    && info.getBackupType() == 1) {
                                                totalBackupTaskCount[0] += (int) (info.getTotalFiles() - info.getCompletedFiles());
                                            }
                                            if (BackupManager.getBackupTaskSetting().getStartBackupQQ() == 1
                                                    && info.getBackupType() == 2) {
                                                totalBackupTaskCount[0] += (int) (info.getTotalFiles() - info.getCompletedFiles());
                                            }
                                        } else {
                                            if (BackupManager.getBackupTaskSetting().getStartBackupMedia() == 1
                                                    && info.getBackupType() == 0) {

                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return Observable.just(0);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Example: 3 uploads, 1 copy, 0 shares and 6 remaining backup files give
                        // 10, which the badge shows as "10".
                        totalAllTaskttt[0] = totalUploadTaskCount[0] + totalAllCopyTaskCount[0] + totalShareTaskCount[0] + totalBackupTaskCount[0];
                        showTaskCountTip(totalAllTaskttt, 0);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    // 显示任务数量的提示
    private void showTaskCountTip(int[] totalCountArr, int flag) {
        if (totalCountArr != null && totalCountArr[0] > 0) {
            if (totalCountArr[0] > 99) taskCountMessage = "99+";
            else taskCountMessage = String.format("%s", totalCountArr[0] + "");

            // The badge is pushed only to an AllFunctionFragment that is currently visible. A
            // hidden one reads taskCountMessage when it shows again.
            AllFunctionFragment allFunctionFragment = _mActivity.findFragment(AllFunctionFragment.class);
            if (allFunctionFragment != null && allFunctionFragment.isSupportVisible()){
                allFunctionFragment.updateTaskCount(taskCountMessage);
            }
        } else {
            taskCountMessage = "";

            AllFunctionFragment allFunctionFragment = _mActivity.findFragment(AllFunctionFragment.class);
            if (allFunctionFragment != null && allFunctionFragment.isSupportVisible()){
                allFunctionFragment.updateTaskCount("");
            }
        }

        // Local counts: waiting plus running tasks of type 1 (upload/download), running move/copy
        // plus share tasks, and running plus waiting tasks of type 2 (backup).
        int transferTaskCount = TransferTaskManager.getWaitingTaskSize(1)
                + TransferTaskManager.getRunningTaskSize(1);//上传和下载的任务数量
        int moveCopyTaskCount = BackGroundTaskManager.getInstance().getMvcpRunningTaskSize()
                + BackGroundTaskManager.getInstance().countShareTask(); //移动、复制和分享下载
        int backupTaskCount = TransferTaskManager.getRunningTaskSize(2)
                + TransferTaskManager.getWaitingTaskSize(2);
        Log.d(TAG, "TransTask Count : " + transferTaskCount + " ShareTask Count : " + moveCopyTaskCount + " BackupTaskCount : " + backupTaskCount);
        //执行结果显示
        int allCount = transferTaskCount + moveCopyTaskCount + backupTaskCount;

        // No local work but a positive server total gives the stopped icon; both zero gives the
        // none icon. Any local work keeps the screen on and shows the spinning icon.
        // MainActivity.TITLEBAR_TASK_STATUS is updated first because updateTitleTaskState reads
        // it.
        if (allCount == 0) //都为0
        {
            if (totalCountArr != null && totalCountArr[0] > 0) {
                MainActivity.TITLEBAR_TASK_STATUS = TaskStatusEvent.TAG_STOP_TASK_ICON;
                BusProvider.getBus().post(new TaskStatusEvent(TaskStatusEvent.TAG_STOP_TASK_ICON));
            } else {
                MainActivity.TITLEBAR_TASK_STATUS = TaskStatusEvent.TAG_NONE_TASK_ICON;
                BusProvider.getBus().post(new TaskStatusEvent(TaskStatusEvent.TAG_NONE_TASK_ICON));
            }
            _mActivity.findViewById(R.id.fl_container).setKeepScreenOn(false);
        } else {
            _mActivity.findViewById(R.id.fl_container).setKeepScreenOn(true);
            MainActivity.TITLEBAR_TASK_STATUS = TaskStatusEvent.TAG_RUN_TASK_ICON;
            BusProvider.getBus().post(new TaskStatusEvent(TaskStatusEvent.TAG_RUN_TASK_ICON));
        }
        updateTitleTaskState();
    }

    /**
     * Maps the shared title status onto this fragment's icon. The none state reuses
     * stopTaskStatusIcon to clear the animation, then replaces the drawable.
     */
    private void updateTitleTaskState()
    {
        if(MainActivity.TITLEBAR_TASK_STATUS == TaskStatusEvent.TAG_RUN_TASK_ICON)
        {
            runTaskStatusIcon();
        }
        else if(MainActivity.TITLEBAR_TASK_STATUS == TaskStatusEvent.TAG_STOP_TASK_ICON)
        {
            stopTaskStatusIcon();
        }
        else if(MainActivity.TITLEBAR_TASK_STATUS == TaskStatusEvent.TAG_NONE_TASK_ICON)
        {
            stopTaskStatusIcon();
            iv_task_status.setImageDrawable(getResources().getDrawable(R.drawable.icon_titlebar_task_status_none));
        }
    }

    public void runTaskStatusIcon() {
        iv_task_status.setImageDrawable(getResources().getDrawable(R.drawable.icon_titlebar_task_status));
        iv_task_status.invalidate();

        // The rotation starts only when none is attached, so repeated run states do not restart
        // the spin from zero.
        if (iv_task_status.getAnimation() == null) {
            circleAnim = AnimationUtils.loadAnimation(_mActivity, R.anim.title_loading_circle_anim);
            iv_task_status.startAnimation(circleAnim);
        }
    }

    public void stopTaskStatusIcon() {
        iv_task_status.setImageDrawable(getResources().getDrawable(R.drawable.icon_titlebar_task_stoped));
        iv_task_status.clearAnimation();
    }

    /**
     * Loads the device's spaces into FileOperationHelper and takes the path of a space with
     * is_public 0 as the my-space root; if several match, the last one wins. After any response,
     * even one with an error code, it initialises backup config, opens OpenInCBActivity if shared
     * files are pending, and posts ReloadEvent. A thrown error skips all three.
     */
    public void initRootPath() {
        HttpServiceApi
                .getInstance()
                .getFileManagerModule()
                .getFileBase()
                .getSpaceList(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .retryWhen(new RetryWhenNet(1000, 3))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SpaceResponse>() {
                    @Override
                    public void call(SpaceResponse response) {
                        if (response != null) {
                            if (response.getError_code() == 0) {
                                XLog.d("__INIT result.count:" + response.getData().getSpace_list().size());
                                FileOperationHelper.getInstance().setSpaceList(response.getData().getSpace_list());
                                for (SpaceResponse.DataBean.SpaceListBean bean : response.getData().getSpace_list()) {
                                    if (bean.getIs_public() == 0) {
                                        XLog.d("__INIT result.mySpacePath:" + bean.getPath());
                                        App.getInstance().setMySpaceRootPath(bean.getPath());
                                    }
                                }
                            }
                        }

                        //init backup root path
                        BackupManager.getManager().initConfig(App.getInstance().getLocalUser().getLocalUserName(), DMCSDK.getInstance().getConnectingDevice().getUuid());

                        if (App.getInstance().getSharedFiles() != null) {
                            Intent intent = new Intent(_mActivity, OpenInCBActivity.class);
                            startActivity(intent);
                        }

                        BusProvider.getBus().post(new ReloadEvent());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Checks the device connection, then sets up the transfer address, and finally emits the check
     * result. BackgroundConnectEvent is posted whatever that boolean is. Only a thrown error stops
     * the event, and then the task services are not started.
     */
    private void checkTutkConnect() {
        App.getInstance().getConnectManager().checkDeviceConnect().flatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Boolean aBoolean) {
                return TransferManager.initTransferAddress().flatMap(new Func1<Integer, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Integer integer) {
                        return Observable.just(aBoolean);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                BusProvider.getBus().post(new BackgroundConnectEvent());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private void initRecentViews() {
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);
        // Refresh is refused while connecting. While the warning bar is shown, it restarts login
        // with the current login type instead, and the spinner keeps turning until
        // DeviceLoginedEvent stops it. Otherwise it reloads recent data when online or stops at
        // once when offline.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (pg_connect_loading.getVisibility() == View.VISIBLE) {
                swipeRefreshLayout.setRefreshing(false);
                return;
            } else if (yellow_bar_container.isShown()) {
                BusProvider.getBus().post(new DevicePrepared2LoginEvent(MainActivity.loginType));
                return;
            }

            if (!mOffLine) {
                getRecentData();
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        recyclerView_recent.setLayoutManager(new LinearLayoutManager(_mActivity));
        recentDataAdapter = new HomeRecentAdapter(_mActivity);

        recentDataAdapter.setOnItemClickListener(new HomeRecentAdapter.OnItemClickListener() {
            @Override
            public void hideItem(int position) {
                // Hiding asks for confirmation first. The position is passed on and used when the
                // user confirms.
                if (!mOffLine) {
                    showHideDataDialog(position);
                }
            }

            @Override
            public void gotoNextPage(int itemType, int locationType, int logId, String date) {
                if (!mOffLine) {
                    // Aggregated records open their own page with an empty starting list. Record
                    // id, types and date identify what that page loads.
                    start(AggregationPicFragment.newInstance(itemType, locationType, logId, new ArrayList<>(), date));
                }
            }

            // Single-file taps ignore directories and open by category. Book, software and archive
            // files are split by extension: "txt" and "pdf" in any case get dedicated viewers, and
            // anything else opens generically. Unknown categories go to openUnknown.
            @Override
            public void onOneItemClick(View v, DMFile file) {
                if (recentDataAdapter.getDataSource() != null && !mOffLine) {
                    if (file.isDir()) {
                        return;
                    }
                    if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                        FileOperationHelper.getInstance().openVideo(_mActivity, file);
                    } else if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                        ArrayList<DMFile> list = new ArrayList<>();
                        list.add(file);
                        FileOperationHelper.getInstance().openRecentPicture(_mActivity, list, 0, false);
                    } else if (file.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                        List<DMFile> musicList = new ArrayList<>();
                        musicList.add(file);
                        FileOperationHelper.getInstance().openMusic(_mActivity, true, file, musicList);
                    } else if (file.mType == DMFileCategoryType.E_BOOK_CATEGORY
                            || file.mType == DMFileCategoryType.E_SOFTWARE_CATEGORY
                            || file.mType == DMFileCategoryType.E_ZIP_CATEGORY) {
                        String extension = Kits.File.getFileExtension(file.getName());
                        if (extension.equalsIgnoreCase("txt")) {
                            FileOperationHelper.getInstance().openTxt(_mActivity, file);
                        } else if (extension.equalsIgnoreCase("pdf")) {
                            FileOperationHelper.getInstance().openPDF(_mActivity, file);
                        } else {
                            FileOperationHelper.getInstance().openOthers(_mActivity, file);
                        }
                    } else {
                        FileOperationHelper.getInstance().openUnknown(_mActivity, true, file);
                    }
                }
            }

            @Override
            public void onPhotoItemClick(View v, DMFile file, int adapterPosition, int photoPosition) {
                if (recentDataAdapter.getDataSource() != null && !mOffLine) {
                    if (file.isDir()) {
                        return;
                    }
                    // The clicked video's index is its position among the record's videos only,
                    // matched by path. Example: files [pic, vidA, pic, vidB] with vidB clicked
                    // give videoList [vidA, vidB] and index 1. If no path matches, the index stays
                    // -1.
                    if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                        int index = -1;
                        ArrayList<DMFile> videoList = new ArrayList<>();
                        List<DMFile> dmFiles = recentDataAdapter.getDataSource().get(adapterPosition).getFiles();
                        for (int i = 0, size = dmFiles.size(); i < size; i++) {
                            DMFile dmFile = dmFiles.get(i);
                            if (dmFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                                videoList.add(dmFile);
                                if (file.getPath().equals(dmFile.getPath())) {
                                    index = videoList.size() - 1;
                                }
                            }
                        }
                        FileOperationHelper.getInstance().openVideo(_mActivity, videoList, index);
                    } else if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                        // At most the first 8 pictures of the record are collected. The clicked
                        // file's index comes from indexOf, so a picture beyond those 8 yields -1.
                        List<DMFile> dmFiles = recentDataAdapter.getDataSource().get(adapterPosition).getFiles();
                        List<DMFile> dmPhotoFiles = new ArrayList<>();
                        for (int i = 0; i < dmFiles.size(); i++){
                            DMFile dmFile = dmFiles.get(i);
                            if (dmFile.getType() == DMFileCategoryType.E_PICTURE_CATEGORY){
                                dmPhotoFiles.add(dmFile);
                            } else continue;

                            if (dmPhotoFiles.size() >= 8) break;
                        }

                        int index = dmPhotoFiles.indexOf(file);
                        FileOperationHelper.getInstance().openRecentPicture(_mActivity, dmPhotoFiles, index, false);
                    }
                }
            }
        });

        recyclerView_recent.setAdapter(recentDataAdapter);

        //关闭条目变更动画
        recyclerView_recent.getItemAnimator().setChangeDuration(0);

        // Replaces the layout manager set above. Returning false from canScrollVertically leaves
        // scrolling to the enclosing layout, so the list shows its rows without its own scrolling.
        recyclerView_recent.setLayoutManager(new LinearLayoutManager(_mActivity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        View view = LayoutInflater.from(_mActivity).inflate(R.layout.layout_footer_with_edge, null);
        recyclerView_recent.addFooterView(view);
        // Starts INVISIBLE (still taking space) until a load decides between the list and the
        // empty layout.
        recyclerView_recent.setVisibility(View.INVISIBLE);
        recyclerView_recent.addItemDecoration(new SpaceItemDecoration(2, 0, Kits.Dimens.dpToPxInt(_mActivity, 10)));
        recyclerView_recent.setFocusable(false);

        // Applies the saved per-device hide state at start-up. The shown case only sets the icon
        // and waits for DeviceDiskStatusAction to load data.
        DMDevice dmDevice = DMCSDK.getInstance().getConnectingDevice();
        if (dmDevice != null && dmDevice.getUuid() != null) {
            boolean recentShown = SpUtil.getBoolean(dmDevice.getUuid(), "RECENT_SHOWN", true);
            if (recentShown) {
                iv_recent_hide.setImageResource(R.drawable.icon_history_eye_open);
            } else {
                iv_recent_hide.setImageResource(R.drawable.icon_history_eye_close);
                //历史记录关闭
                recyclerView_recent.setVisibility(View.GONE);
                layout_recent_empty.setVisibility(View.VISIBLE);
                tv_recent_message.setText("内容已隐藏");
                tv_recent_more.setVisibility(View.GONE);
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * Reuses the adapter if one exists, clearing its old data, and rebuilds the ten shortcuts in
     * display order. The click handler below compares item.title with localized strings and
     * literal titles, so a title must stay identical to the string it is compared against.
     */
    private void initAdvanceFunctionViews() {
        if (mAdvanceFcuntionAdapter != null) {
            mAdvanceFcuntionAdapter.clearData();
        } else {
            mAdvanceFcuntionAdapter = new AdvanceFcuntionAdapter(_mActivity);
        }
        mAdvanceFunctionItems = new ArrayList<>();
        mAdvanceFunctionItems.add(new AdvanceFcuntionAdapter.AdvanceFunctionItem("SAMBA", R.drawable.icon_main_samba));
        mAdvanceFunctionItems.add(new AdvanceFcuntionAdapter.AdvanceFunctionItem(getString(R.string.DL_Home_Myspace_Shares), R.drawable.icon_my_share));
        mAdvanceFunctionItems.add(new AdvanceFcuntionAdapter.AdvanceFunctionItem(getString(R.string.DM_Private_Title), R.drawable.icon_home_encspace_close));
        mAdvanceFunctionItems.add(new AdvanceFcuntionAdapter.AdvanceFunctionItem(getString(R.string.DL_Home_Deleted), R.drawable.icon_main_bin));
        mAdvanceFunctionItems.add(new AdvanceFcuntionAdapter.AdvanceFunctionItem(getString(R.string.DL_Plugin_Box), R.drawable.icon_main_plugin));
        mAdvanceFunctionItems.add(new AdvanceFcuntionAdapter.AdvanceFunctionItem(getString(R.string.DL_Home_Favorite), R.drawable.icon_main_mark));
        mAdvanceFunctionItems.add(new AdvanceFcuntionAdapter.AdvanceFunctionItem("帮助中心", R.drawable.icon_main_help));
        mAdvanceFunctionItems.add(new AdvanceFcuntionAdapter.AdvanceFunctionItem(getString(R.string.DL_Home_Tags), R.drawable.icon_main_tag));
        mAdvanceFunctionItems.add(new AdvanceFcuntionAdapter.AdvanceFunctionItem(getString(R.string.DL_Home_Files_Backup), R.drawable.icon_main_file_backup));
        mAdvanceFunctionItems.add(new AdvanceFcuntionAdapter.AdvanceFunctionItem(getString(R.string.DL_My_Download), R.drawable.icon_home_my_download));

        mAdvanceFcuntionAdapter.setRecItemClick(new RecyclerItemCallback<AdvanceFcuntionAdapter.AdvanceFunctionItem, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, AdvanceFcuntionAdapter.AdvanceFunctionItem item, int tag, RecyclerView.ViewHolder holder) {
                // Debounced first. The full-function and help entries open even while connecting;
                // all later entries are blocked while the spinner or warning bar is visible.
                if (CommonUtil.isFastClick()) {
                    return;
                }
                if (item.title.equals(getString(R.string.DL_More_Function))) {
                    launch(AllFunctionFragment.newInstance(mOffLine));
                    return;
                } else if (item.title.equals("帮助中心")) {
                    MobclickAgent.onEvent(_mActivity, "event_help");
                    Intent intent = new Intent(_mActivity, WebActivity.class);
                    intent.putExtra("URL", faqUrl);
                    intent.putExtra("TITLE", getString(R.string.DL_My_Settings_Faq));
                    _mActivity.startActivity(intent);
                    return;
                }

                if (pg_connect_loading.getVisibility() == View.VISIBLE || yellow_bar_container.getVisibility() == View.VISIBLE) {
                    ToastUtil.showToast(_mActivity, "正在连接设备，请稍后...");
                    return;
                }

                if (item.title.equals(getString(R.string.DL_Task_Manage))) {
                    if (!mOffLine && MainActivity.mTaskInited) {
                        launch(TaskListFragment.newInstance(false));
                    } else {
                        ToastUtil.showToast(_mActivity, "正在初始化设备，请稍后...");
                    }
                } else if (item.title.equals(getString(R.string.DM_Private_Title))) {
                    MobclickAgent.onEvent(_mActivity, "event_encryptedspace");
                    if (!mOffLine) {
                        // The wait dialog stays up until getEncryptionStatus(true) answers and
                        // dismisses it in each outcome it handles.
                        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
                        getEncryptionStatus(true);
                    }
                } else if (item.title.equals(getString(R.string.DL_Home_Myspace_Shares))) {
                    MobclickAgent.onEvent(_mActivity, "event_share");
                    if (!mOffLine) {
                        launch(MyShareLinkFragment.newInstance());
                    }
                } else if (item.title.equals(getString(R.string.DL_Home_Deleted))) {
                    MobclickAgent.onEvent(_mActivity, "event_ercycle");
                    if (!mOffLine) {
                        launch(RecycleFileFragment.newInstance());
                    }
                } else if (item.title.equals(getString(R.string.DL_Home_Favorite))) {
                    MobclickAgent.onEvent(_mActivity, "event_favorite");
                    if (!mOffLine) {
                        launch(SpecialFileFragment.newInstance(DMFileCategoryType.E_FAVORITE));
                    }
                } else if (item.title.equals(getString(R.string.DL_Home_Tags))) {
                    MobclickAgent.onEvent(_mActivity, "event_label");
                    if (!mOffLine) {
                        launch(TagManagerFragment.newInstance());
                    }
                } else if (item.title.equals(getString(R.string.DL_Plugin_Box))) {
                    if (!mOffLine) {
                        Intent intent = new Intent(_mActivity, PluginWebActivity.class);
                        String baseUrl = ServerProperty.APP_BASE_URL + "plugin-center/plugincenter/";
                        baseUrl += "?kid=" + DMCSDK.getInstance().getSrcToken()
                                + "&ak=" + DMCSDK.getInstance().getCloudUserInfo().getAk()
                                + "&userId=" + DMCSDK.getInstance().getCloudUserInfo().getUserID()
                                + "&deviceId=" + DMCSDK.getInstance().getConnectingDevice().getUuid()
                                + "&userName=" + DMCSDK.getInstance().getCloudUserInfo().getUser()
                                + "&deviceType=" + DMCSDK.getInstance().getConnectingDevice().getDeviceType();

                        if(DMCSDK.getInstance().isDevLan(DMCSDK.getInstance().getConnectingDevice().getIp())){
                            baseUrl += "&host=" + DMCSDK.getInstance().getConnectingDevice().getIp();
                            baseUrl += "&devicePort=80";
                        }else{
                            baseUrl += "&host=127.0.0.1";
                            baseUrl += "&devicePort=" + P2PInitTask.LOCAL_HTTP_PORT;
                        }

                        baseUrl += "&time=" + System.currentTimeMillis();
                        // The log line masks the kid and ak values. For example
                        // "?kid=abc&ak=def&userId=7" is logged as "?kid=***&ak=***&userId=7".
                        XLog.d("mmm url:" + baseUrl.replaceAll("(kid|ak)=[^&]*", "$1=***"));
                        intent.putExtra("URL", baseUrl);
                        intent.putExtra("TITLE", "");
                        startActivity(intent);
                        ((MainActivity) getActivity()).mGoPlugin = true;
                    }
                } else if ("扫码登录".equals(item.title)) {
                    getRxPermissions()
                            .request("android.permission.CAMERA")
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        launch(QRScanFragment.newInstance(false));
                                    } else {
                                        ToastUtil.showErrorToast(getActivity(), R.string.DM_No_Permission_On_Android_6);
                                    }
                                }
                            });
                } else if ("相机同传".equals(item.title)) {
                    launch(CameraBackupFragment.newInstance());
                } else if ("SAMBA".equals(item.title)) {
                    if (!mOffLine) {
                        launch(DeviceSambaSettingFragment.newInstance());
                    }
                } else if (item.title.equals(getString(R.string.DL_Home_Files_Backup))) {
                    getRxPermissions()
                            .request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        if (!mOffLine) {
                                            // A null backup setting means the device is still
                                            // initialising, so only a toast appears. Storage
                                            // permission is recorded as granted before the
                                            // settings page opens.
                                            if (BackupManager.getBackupTaskSetting() == null) {
                                                ToastUtil.showToast(_mActivity, R.string.DL_Device_Initing);
                                                return;
                                            }
                                            AndroidConfig.setStateGranted(true);
                                            launch(FileBackupSettingFragment.newInstance());
                                        }
                                    } else {
                                        ToastUtil.showErrorToast(_mActivity, R.string.DM_No_Permission_On_Android_6);
                                    }
                                }
                            });
                } else if (item.title.equals(getString(R.string.DL_My_Download))) {
                    getRxPermissions()
                            .request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) {
                                        launch(MyDownloadFragment.newInstance());
                                    } else {
                                        ToastUtil.showErrorToast(_mActivity, "需要申请读取权限后，才能使用该功能");
                                    }
                                }
                            });
                }
            }
        });

        // Five columns with vertical scrolling off, so the ten shortcuts fill two rows of five
        // inside the page.
        recyclerView_advance_function.setLayoutManager(new GridLayoutManager(_mActivity, 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        mAdvanceFcuntionAdapter.setData(mAdvanceFunctionItems);
        recyclerView_advance_function.setAdapter(mAdvanceFcuntionAdapter);
    }

    /**
     * Refreshes the device's IP and, over HTTP, its free and total capacity. Every outcome,
     * success or failure on either route, calls checkTutkConnect, which is how the chain reaches
     * BackgroundConnectEvent and starts the task services.
     */
    public void getDeviceInfo() {
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            HttpServiceApi
                    .getInstance()
                    .getDeviceManagerModule()
                    .getDeviceInfo(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                    .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                    .retryWhen(new RetryWhenNet(1000, 3))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DeviceInfoBean>() {
                        @Override
                        public void call(DeviceInfoBean deviceInfoBean) {
                            if (deviceInfoBean != null && deviceInfoBean.getErrorCode() == 0) {
                                DMCSDK.getInstance().getConnectingDevice().setIp(deviceInfoBean.getDeviceInfo().getIp());
                                DMCSDK.getInstance().getConnectingDevice().getDeviceInfo().setAvailableCapacity(deviceInfoBean.getDeviceInfo().getFreeCapacity());
                                DMCSDK.getInstance().getConnectingDevice().getDeviceInfo().setTotalCapacity(deviceInfoBean.getDeviceInfo().getTotalCapacity());
                            }
                            checkTutkConnect();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e(TAG, "GET_DEVICE_INFO ERROR : " + throwable.getMessage());
                            checkTutkConnect();
                        }
                    });
        } else {
            App
                    .getInstance()
                    .getDeviceManager()
                    .getDeviceInfo(new IDeviceManager.DeviceInfoListener() {
                        @Override
                        public void onGetSuccess(DMDeviceInfo deviceinfo) {
                            if (deviceinfo != null) {
                                DMCSDK.getInstance().getConnectingDevice().setIp(deviceinfo.getIp());
                            }
                            checkTutkConnect();
                        }

                        @Override
                        public void onGetFailed(int errorCode) {
                            checkTutkConnect();
                        }
                    });
        }
    }

    /**
     * Shows the loading state, then reads the cached home list (key "get_recent_list_home", "30")
     * and renders any cached records at once before requesting 30 fresh records. Because retryWhen
     * sits after the flatMap, a retry re-reads the cache as well. A good network response replaces
     * the cache and the display.
     */
    public void getRecentData() {
        loading_recent.setVisibility(View.VISIBLE);
        layout_recent_empty.setVisibility(View.GONE);
        recyclerView_recent.setVisibility(View.GONE);

        tv_recent_more.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setEnabled(true);
        tv_recent_message.setText("暂没有相关内容");

        final boolean[] isHadCache = {false};
        // The shown flag is read once, when the request starts. If the user hides the list
        // meanwhile, the response is still rendered; if it was hidden at start, the response is
        // dropped. The connecting device must not be null here.
        boolean recentShown = SpUtil.getBoolean(DMCSDK.getInstance().getConnectingDevice().getUuid(), "RECENT_SHOWN", true);
        FileCacheManager.getFileCache("get_recent_list_home", "30", RecentRecordsResponse.class)
                .flatMap(new Func1<RecentRecordsResponse, Observable<RecentRecordsResponse>>() {
                    @Override
                    public Observable<RecentRecordsResponse> call(RecentRecordsResponse recentRecordsResponse) {
                        if (recentRecordsResponse != null && recentRecordsResponse.getError_code() == 0) {
                            if (recentRecordsResponse.getData().getRecord_list().size() > 0) {
                                // Remembered so onError knows cached rows are already visible.
                                isHadCache[0] = true;
                                //Cache
                                transFormData(recentRecordsResponse);
                            }
                        }
                        return HttpServiceApi
                                .getInstance()
                                .getFileManagerModule()
                                .getFileRecent()
                                .getRecords(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), 0, 30, 5);
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .retryWhen(new RetryWhenNet(1000, 3))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RecentRecordsResponse>() {
                    @Override
                    public void onCompleted() {
                        // onNext and transFormData's own callback choose between the list and
                        // the empty layout.
                        swipeRefreshLayout.setRefreshing(false);
                        loading_recent.setVisibility(View.GONE);
                        Log.i(TAG, "GET RECENT : ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        XLog.d(e.getMessage());
                        // Both branches stop the refresh and spinner. When cached rows are on
                        // screen, the list's load-more state is also ended, so the cached rows
                        // stay as the visible result.
                        if (!isHadCache[0]) {
                            swipeRefreshLayout.setRefreshing(false);
                            loading_recent.setVisibility(View.GONE);
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            loading_recent.setVisibility(View.GONE);
                            recyclerView_recent.loadMoreCompleted();
                        }
                    }

                    @Override
                    public void onNext(RecentRecordsResponse response) {
                        swipeRefreshLayout.setRefreshing(false);
                        loading_recent.setVisibility(View.GONE);
                        // A non-zero error code shows an error toast and the empty layout. A null
                        // response shows only the empty layout.
                        if (recentShown) {
                            if (response != null && response.getError_code() == 0) {
                                FileCacheManager.addFileCache("get_recent_list_home", "30", response);
                                transFormData(response);
                            } else {
                                Log.i(TAG, "GET RECENT : ");
                                if (response != null) {
                                    ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, response.getError_code()));
                                }
                                layout_recent_empty.setVisibility(View.VISIBLE);
                                recyclerView_recent.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Converts server records into DMFileRecord on the io thread. An aggregated record becomes one
     * DMFileRecord holding all its child files; a plain record holds one file. Seconds become
     * milliseconds, so a record_time of 1000 becomes 1000000. Each file gets a token URI from the
     * native API, the UDISK location and a category taken from its name.
     */
    private void transFormData(RecentRecordsResponse response) {
        Observable
                .create(new Observable.OnSubscribe<List<DMFileRecord>>() {
                    @Override
                    public void call(Subscriber<? super List<DMFileRecord>> subscriber) {
                        List<DMFileRecord> dataList = new ArrayList<>();
                        for (RecentRecordsResponse.DataBean.RecordListBean recordListBean : response.getData().getRecord_list()) {
                            // Both the log id and the sub id take the record id.
                            int logId = recordListBean.getRecord_id();
                            int subId = recordListBean.getRecord_id();
                            int isAggregation = recordListBean.getIs_aggregation();
                            long timestamp = recordListBean.getRecord_time() * 1000l;
                            int type = recordListBean.getCmd();
                            int fileCount = recordListBean.getFile_count();
                            int pictureCount = recordListBean.getPicture_count();
                            int videoCount = recordListBean.getVideo_count();
                            String title = recordListBean.getNick_name();

                            List<DMFile> dmFiles = new ArrayList<>();
                            if (recordListBean.isAggregation()) {
                                for (RecentRecordsResponse.DataBean.RecordListBean.AggregationListBean childBean : recordListBean.getAggregation_list()) {
                                    DMFile file = new DMFile(childBean.getName(), childBean.getPath(), childBean.isDir(), childBean.getSize(), 1000l * childBean.getMtime());
                                    String token = DMNativeAPIs.getInstance().nativeGetUriByToken(childBean.getPath());
                                    file.setUri(token);
                                    file.setLivePhoto(childBean.getLp_value() != 0);
                                    file.mLocation = DMFile.LOCATION_UDISK;
                                    file.setType(DMFileTypeUtil.getFileCategoryTypeByName(childBean.getName()).ordinal());
                                    dmFiles.add(file);
                                }
                            } else {
                                DMFile file = new DMFile(
                                        recordListBean.getName(),
                                        recordListBean.getPath(),
                                        recordListBean.getIs_dir() == 1,
                                        recordListBean.getSize(),
                                        1000l * recordListBean.getMtime());

                                String token = DMNativeAPIs.getInstance().nativeGetUriByToken(recordListBean.getPath());
                                file.setUri(token);
                                file.setLivePhoto(recordListBean.getLp_value() != 0);
                                file.mLocation = DMFile.LOCATION_UDISK;
                                file.setType(DMFileTypeUtil.getFileCategoryTypeByName(recordListBean.getName()).ordinal());
                                dmFiles.add(file);
                            }
                            DMFileRecord mediaRecord = new DMFileRecord(logId, subId,
                                    0, isAggregation,
                                    1, timestamp, type, fileCount, pictureCount, videoCount,
                                    0, title, dmFiles.toArray(new DMFile[0]));
                            dataList.add(mediaRecord);
                        }
                        subscriber.onNext(dataList);
                        subscriber.onCompleted();
                    }
                })
                .subscribeOn(Schedulers.io())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .retryWhen(new RetryWhenNet(1000, 3))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMFileRecord>>() {
                    @Override
                    public void call(List<DMFileRecord> recentDataList) {
                        // The list shows only when at least one record came back; an empty result
                        // shows the empty layout. The adapter is updated in both cases.
                        if (recentDataList.size() > 0) {
                            recyclerView_recent.setVisibility(View.VISIBLE);
                            layout_recent_empty.setVisibility(View.GONE);
                        } else {
                            Log.i(TAG, "TRANS RECENT : ");
                            recyclerView_recent.setVisibility(View.GONE);
                            layout_recent_empty.setVisibility(View.VISIBLE);
                        }
                        recentDataAdapter.setData(recentDataList);
                    }
                });
    }

    /**
     * Clears the old queue before the services start so they begin from an empty state.
     * MainActivity.mTaskInited is set last, after all services are started. onDestroyView stops
     * the three services started here.
     */
    private void initAllTaskService() {
        TransferTaskManager.clear();
        FileTransferService.startService();
        MvCpManager.getManager().switchMVCallBack(true);
        FileBackupService.startService(true);
        BackGroundTaskService.startService();
        MainActivity.mTaskInited = true;
    }

    /**
     * Asks the user to exempt the app from battery optimisation. "Later" stores the never-show
     * checkbox under "POWER_IGNORE_DIALOG" and logs an event when it is ticked. "Set now" opens
     * the system request screen for this package. Any exception, for example when no activity
     * handles that action, is caught and logged. The dialog cannot be dismissed without a button.
     */
    private void showPowerPermissionDialog() {
        // A one-slot array lets the cancel listener read the checkbox that is only found when the
        // dialog binds.
        CheckBox[] checkBox = new CheckBox[1];
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip,
                new CustomDialog.OnBindView() {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        ((TextView) v.findViewById(R.id.tv_title)).setText("后台传输权限申请");
                        ((TextView) v.findViewById(R.id.tv_warn_tip)).setText("为保证您的备份、上传和下载任务可以在后台持续运行，请您将电池优化权限设置为\"不做限制\"");

                        checkBox[0] = ((CheckBox) v.findViewById(R.id.rb_show_never));
                        checkBox[0].setVisibility(View.VISIBLE);

                        Button btn_cancel = ((Button) v.findViewById(R.id.tv_btn_cancel));
                        btn_cancel.setText("稍后");
                        btn_cancel.setOnClickListener(view -> {
                            dialog.doDismiss();
                            SpUtil.put("DEFAULT", "POWER_IGNORE_DIALOG", checkBox[0].isChecked());
                            if (checkBox[0].isChecked()) {
                                MobclickAgent.onEvent(_mActivity, "event_power_hint");
                            }
                        });

                        Button btn_comfirm = ((Button) v.findViewById(R.id.tv_btn_comfirm));
                        btn_comfirm.setText("立即设置");
                        btn_comfirm.setOnClickListener(v1 -> {
                            dialog.doDismiss();
                            MobclickAgent.onEvent(_mActivity, "event_power_set");
                            try {
                                Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                                intent.setData(Uri.parse("package:" + _mActivity.getPackageName()));
                                startActivity(intent);
                            } catch (Exception e) {
                                XLog.d("home no IGNORE_BATTERY_OPTIMIZATIONS");
                            }
                        });
                    }
                }
        ).setCancelable(false);
        isShowFloatWindowAlert = true;
    }

    /**
     * Reports this phone's model, unique id and local IP to the server along with the user and
     * device. The unique id is computed on the io thread. The outcome is only logged; the wait
     * dialog is dismissed on completion or error.
     */
    private void syncClientInfo() {
        final String clientMode = AndroidConfig.getDeviceInfo();
        final String localIp = AndroidConfig.getIPAddress(_mActivity);
        Observable.<String>create(subscriber -> {
            subscriber.onNext(AndroidUuidUtil.getInstance().getUniqueID());
            subscriber.onCompleted();
        }).flatMap(new Func1<String, Observable<BaseResponse>>() {
            @Override
            public Observable<BaseResponse> call(String deviceId) {
                return HttpServiceApi
                        .getInstance()
                        .getLoginModule()
                        .syncClientInfo(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                                DMCSDK.getInstance().getSrcToken(),
                                DMCSDK.getInstance().getCloudUserInfo().getUser(),
                                clientMode,
                                deviceId,
                                "",
                                2,
                                localIp);
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {
                WaitDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                WaitDialog.dismiss();
                Log.e(TAG, "同步设备信息失败 : " + e.getMessage());
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.getErrorCode() == 0) {
                    Log.d(TAG, "设备信息同步成功!!!");
                } else {
                    Log.e(TAG, "同步设备信息失败 : " + baseResponse.getErrorCode());
                }
            }
        });
    }

    private void showYellowBar() {
        // The arrow is made visible even when the bar is already showing, and callers hide it
        // again where a case has no action. Those callers must set the arrow after this call.
        yellow_bar_arrow.setVisibility(View.VISIBLE);
        if (yellow_bar_container.getVisibility() == View.VISIBLE) {
            return;
        }

        // Slides the bar in from one bar-height above its place, over 500 ms. The spinner is
        // hidden because the bar replaces it as the status display.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, -0f
        );
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(500);
        yellow_bar_container.setAnimation(animation);
        yellow_bar_container.setVisibility(View.VISIBLE);
        pg_connect_loading.setVisibility(View.GONE);
    }

    private void hideYellowBar() {
        // Returns at once if the bar is already GONE. Otherwise it slides the bar up by its own
        // height over 500 ms and then hides it.
        if (yellow_bar_container.getVisibility() == View.GONE) {
            return;
        }

        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f
        );
        animation.setDuration(500);
        yellow_bar_container.setAnimation(animation);
        yellow_bar_container.setVisibility(View.GONE);
    }

    /**
     * Turns a login or device error code into banner text and, where there is a remedy, an arrow
     * action. Codes without a case leave the screen unchanged. Every banner message comes from
     * ErrorMessageExchange, given the code and a default message, except the disk-health case,
     * which uses a fixed text.
     */
    private void showWarnTip(int errorCode) {
        switch (errorCode) {
            case -90:
            case 28006:
                showYellowBar();

                // Refresh is re-enabled for the offline codes, because a pull while the bar shows
                // restarts login through the refresh listener.
                swipeRefreshLayout.setEnabled(true);
                img_bar_warn.setVisibility(View.VISIBLE);
                yellow_bar_arrow.setVisibility(View.GONE);
                pg_connect_loading.setVisibility(View.GONE);
                tx_yellow_bar.setText(ErrorMessageExchange.getErrorMessage(_mActivity, errorCode, getString(R.string.DL_Banner_Device_Offline)));
                break;
            case 10001://设备未绑定
                showYellowBar();

                img_bar_warn.setVisibility(View.VISIBLE);
                pg_connect_loading.setVisibility(View.GONE);
                tx_yellow_bar.setText(ErrorMessageExchange.getErrorMessage(_mActivity, errorCode, getString(R.string.DL_Banner_Device_Not_Connected_Notifications)));

                yellow_bar_arrow.setText("去绑定");
                yellow_bar_arrow.setVisibility(View.VISIBLE);
                tx_yellow_bar.setText(ErrorMessageExchange.getErrorMessage(_mActivity, errorCode, "设备未绑定，请重新绑定设备"));
                // The bind arrow restarts login as a cloud fast login through
                // DevicePrepared2LoginEvent.
                yellow_bar_arrow.setOnClickListener(view -> BusProvider.getBus().post(new DevicePrepared2LoginEvent(IPublicLogin.TYPE_CLOUD_FAST_LOGIN)));
                break;
            case Constant.DM_ERROR_DISK_HEALTH_NOT_PASS:
                showYellowBar();

                img_bar_warn.setVisibility(View.VISIBLE);
                yellow_bar_arrow.setVisibility(View.GONE);
                pg_connect_loading.setVisibility(View.GONE);
                tx_yellow_bar.setText("磁盘健康异常");
                break;
            case Constant.DM_ERROR_DEVICE_SYS_DISK_LOST:
                showYellowBar();

                img_bar_warn.setVisibility(View.VISIBLE);
                pg_connect_loading.setVisibility(View.GONE);
                tx_yellow_bar.setText(ErrorMessageExchange.getErrorMessage(_mActivity, errorCode, getString(R.string.DL_Banner_Device_Not_Connected_Notifications)));

                yellow_bar_arrow.setText(R.string.DL_Device_To_Restart);
                yellow_bar_arrow.setVisibility(View.VISIBLE);
                yellow_bar_arrow.setOnClickListener(view -> gotoRebootDevice());
                break;
            case Constant.DM_ERROR_DEVICE_SYS_DISK_UMOUNTED:
                showYellowBar();

                img_bar_warn.setVisibility(View.VISIBLE);
                pg_connect_loading.setVisibility(View.GONE);
                tx_yellow_bar.setText(ErrorMessageExchange.getErrorMessage(_mActivity, errorCode, getString(R.string.DL_Banner_Device_Not_Connected_Notifications)));

                yellow_bar_arrow.setText(R.string.DL_Set_Button_Go_Settings);
                yellow_bar_arrow.setVisibility(View.VISIBLE);
                yellow_bar_arrow.setOnClickListener(view -> {
                    Intent intent = new Intent(_mActivity, SetMainDiskActivity.class);
                    startActivity(intent);
                });
                break;
            case Constant.DM_ERROR_DEVICE_SYS_DISK_READ_ONLY:
            case 101301:
                showYellowBar();

                img_bar_warn.setVisibility(View.VISIBLE);
                pg_connect_loading.setVisibility(View.GONE);
                tx_yellow_bar.setText(ErrorMessageExchange.getErrorMessage(_mActivity, errorCode, getString(R.string.DL_Banner_Device_Not_Connected_Notifications)));

                yellow_bar_arrow.setText("查看帮助");
                yellow_bar_arrow.setVisibility(View.VISIBLE);
                // The help page receives the exact error code, so the read-only case and 101301
                // can show different help.
                yellow_bar_arrow.setOnClickListener(view -> {
                    Intent intent = new Intent(_mActivity, DeviceHelpActivity.class);
                    intent.putExtra("TITLE", "系统分区文件问题帮助");
                    intent.putExtra("CODE", errorCode);
                    startActivity(intent);
                });
                break;
            case 260110:
                showYellowBar();

                img_bar_warn.setVisibility(View.VISIBLE);
                pg_connect_loading.setVisibility(View.GONE);
                tx_yellow_bar.setText(ErrorMessageExchange.getErrorMessage(_mActivity, errorCode, getString(R.string.DL_Banner_Device_Not_Connected_Notifications)));

                yellow_bar_arrow.setText(R.string.DL_Set_Button_Go_Settings);
                yellow_bar_arrow.setVisibility(View.VISIBLE);
                yellow_bar_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the local login page in device-activation mode.
                        _mActivity.start(LocalLoginFragment.newInstance(LocalLoginFragment.TAG_DEVICE_ACTIVE));
                    }
                });
                break;
            default:
                break;
        }
    }

    private void showHideDataDialog(final int listPosition) {
        // A second tap while a confirmation is showing is ignored. The position is captured when
        // the dialog opens, so removing another row before confirming would point it at a
        // different record.
        if (hideDialog == null || !hideDialog.isShow) {
            hideDialog = CustomDialog.show(_mActivity, R.layout.dialog_warn_tip,
                    (CustomDialog dialog, View v) -> {
                        ((TextView) v.findViewById(R.id.tv_title)).setText("是否隐藏");
                        ((TextView) v.findViewById(R.id.tv_warn_tip)).setText("隐藏后此动态不会出现在历史记录");

                        v.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.doDismiss();
                            }
                        });

                        v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.doDismiss();
                                // The record to hide is taken from the adapter at the captured
                                // position. Nothing is sent if that entry is null.
                                DMFileRecord fileRecord = recentDataAdapter.getDataSource().get(listPosition);
                                if (fileRecord != null) {
                                    loadingDialog.setTitle(R.string.DM_Recent_Hiding_Record);
                                    loadingDialog.show();

                                    // NetApiV1 devices hide the record through the server by log
                                    // id. Others hide it locally through the recent service, where
                                    // a result of 0 means success. Both remove the row and switch
                                    // to the empty message when the list becomes empty.
                                    if (DeviceSupportFetcher.isSupportNetApiV1()) {
                                        HttpServiceApi
                                                .getInstance()
                                                .getFileManagerModule()
                                                .getFileRecent()
                                                .hideRecord(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                                                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                                                        DMCSDK.getInstance().getSrcToken(),
                                                        fileRecord.getLogId())
                                                .compose(HomeV3Fragment.this.bindUntilEvent(FragmentEvent.DESTROY))
                                                .retryWhen(new RetryWhenNet(1000, 3))
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Action1<BaseResponse>() {
                                                    @Override
                                                    public void call(BaseResponse baseResponse) {
                                                        loadingDialog.dismiss();
                                                        if (baseResponse.getErrorCode() == 0) {
                                                            recentDataAdapter.notifyDataRemove(listPosition);
                                                            ToastUtil.showSuccessToast(_mActivity, "操作成功");
                                                            if (recentDataAdapter.getDataSource().isEmpty()) {
                                                                layout_recent_empty.setVisibility(View.VISIBLE);
                                                                recyclerView_recent.setVisibility(View.GONE);
                                                                tv_recent_message.setText("暂没有相关内容");
                                                            }
                                                        } else {
                                                            XLog.e("hideFileRecord fail code: " + baseResponse.getErrorCode());
                                                            ToastUtil.showErrorToast(_mActivity, getString(R.string.DL_Toast_Operate_Fail));
                                                        }
                                                    }
                                                }, new Action1<Throwable>() {
                                                    @Override
                                                    public void call(Throwable throwable) {
                                                        loadingDialog.dismiss();
                                                        XLog.e("hideFileRecord fail : " + throwable.getMessage());
                                                        ToastUtil.showErrorToast(_mActivity, getString(R.string.DL_Toast_Operate_Fail));
                                                    }
                                                });
                                    } else {
                                        Observable.<Integer>create(subscriber -> {
                                            int result = App.getInstance().getLocalUser().getRecentService().hideFileRecord(fileRecord);
                                            subscriber.onNext(result);
                                            subscriber.onCompleted();
                                        }).subscribeOn(Schedulers.io())
                                                .compose(HomeV3Fragment.this.bindUntilEvent(FragmentEvent.DESTROY))
                                                .retryWhen(new RetryWhenNet(1000, 3))
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe((Integer result) -> {
                                                    loadingDialog.dismiss();
                                                    if (result == 0) {
                                                        recentDataAdapter.notifyDataRemove(listPosition);
                                                        ToastUtil.showSuccessToast(_mActivity, "操作成功");
                                                        if (recentDataAdapter.getDataSource().isEmpty()) {
                                                            layout_recent_empty.setVisibility(View.VISIBLE);
                                                            recyclerView_recent.setVisibility(View.GONE);
                                                            tv_recent_message.setText("暂没有相关内容");
                                                        }
                                                    } else {
                                                        XLog.e("hideFileRecord fail code: " + String.valueOf(result));
                                                        ToastUtil.showErrorToast(_mActivity, getString(R.string.DL_Toast_Operate_Fail));
                                                    }
                                                });
                                    }
                                }
                            }
                        });
                    }
            ).setAlign(CustomDialog.ALIGN.DEFAULT);
        }
    }

    /**
     * Linear search by exact title. It gives true for the first match and false for an empty list.
     */
    private boolean isContainsAdvanceItem(String title) {
        for (AdvanceFcuntionAdapter.AdvanceFunctionItem item : mAdvanceFunctionItems) {
            if (item.title.equals(title)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        XLog.d("home requestCode:" + requestCode + ",resultCode:" + resultCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        XLog.d("hhh onResume");
        // Plugin install state can change while another screen is open, so it is re-queried on
        // resume when online and at least one plugin view is visible.
        if (!mOffLine) {
            if (baiduPluginView.getVisibility() == View.VISIBLE
                    || xunleiPluginView.getVisibility() == View.VISIBLE) {
                getPluginState();
            }
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        XLog.d("hhh onSupportVisible");
        // Re-reads the per-device backup-visible flag each time the page becomes visible, since
        // other pages can change it. The connecting device is used without a null check.
        if (!mOffLine) {
            //显示备份模块
            boolean isAwsShown = SpUtil.getBoolean(DMCSDK.getInstance().getConnectingDevice().getUuid(), "BACKUP_SHOWN", true);
            albumBackupView.initBackupState();
            albumBackupView.setVisibility(isAwsShown ? View.VISIBLE : View.GONE);
            rl_backup_title.setVisibility(isAwsShown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The reboot task is destroyed only if one was started. The three services started in
        // initAllTaskService are stopped whether or not they ever started.
        if(mShutDownRebootTask != null){
            mShutDownRebootTask.destroy();
        }
        FileTransferService.stopService();
        FileBackupService.stopService();
        BackGroundTaskService.stopService();
    }

    @Override
    public void switchTiltebar() {
        super.switchTiltebar();
    }
}
