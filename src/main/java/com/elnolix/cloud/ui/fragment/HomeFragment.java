/*
 * Drives the home screen for the connecting device: a status banner with a connecting spinner, a
 * four-column grid of shortcut tiles, a recent-files list and an unread-message badge. When
 * created online, initData asks for the device status, and DeviceDiskStatusAction turns it into
 * one of three outcomes: the normal start-up chain (root paths, device info, client sync, recent
 * list, encryption state), a warning banner, or a progress or disk set-up screen. initRootPath
 * ends in checkTutkConnect, whose BackgroundConnectEvent starts the transfer, backup and
 * background-task services and the recount that fills the badge on the first tile. State is shared
 * through mOffLine, the static MainActivity.mTaskInited and TITLEBAR_TASK_STATUS fields, the App
 * and DMCSDK singletons, and per-device SpUtil keys, and most of it changes in reaction to
 * BusProvider events. initData builds the tile list before subscribing to the bus, because several
 * handlers index mAdvanceFunctionItems at positions 0 and 1.
 */
package com.elnolix.cloud.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.elnolix.cloud.ui.activity.WebCommunicateActivity;
import com.elnolix.cloud.ui.fragment.camerabackup.CameraBackupFragment;
import com.elnolix.cloud.ui.fragment.encryption.AccountVerifyCodeFragment;
import com.elnolix.cloud.ui.fragment.encryption.EncryptionSpaceFragment;
import com.elnolix.cloud.ui.fragment.encryption.LoginEncryptionFragment;
import com.elnolix.cloud.ui.fragment.settings.TagManagerFragment;
import com.elnolix.cloud.ui.widget.DeviceSwitchDialog;
import com.elnolix.cloud.ui.widget.SpaceItemDecoration;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.AndroidUuidUtil;
import com.elnolix.cloud.util.DeviceInfoSaveUtil;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.backup.BackupTaskInfo;
import com.elnolix.network.beans.backup.BackupTaskResponse;
import com.elnolix.network.beans.devicemanage.DeviceDiskStatusBean;
import com.elnolix.network.beans.diskmanage.DiskListResponse;
import com.elnolix.network.beans.encryption.StatusResponse;
import com.elnolix.network.beans.filemanage.DeviceInfoBean;
import com.elnolix.network.beans.filemanage.SpaceResponse;
import com.elnolix.network.beans.login.GetDevTokenResponse;
import com.elnolix.network.beans.message.MessageUnReadCountResponse;
import com.elnolix.network.beans.mvcp.CloudFileTaskResponse;
import com.elnolix.network.beans.recent.RecentRecordsResponse;
import com.elnolix.network.beans.sharedownload.UncompShareFileRespone;
import com.elnolix.network.beans.transfer.TaskCountResponse;
import com.elnolix.network.service.publicUrl.IPublicLogin;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.tutk.IOTC.P2PInitTask;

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

public class HomeFragment extends SupportFragment {

    /**
     * Log tag for the Log.i, Log.d and Log.e calls. It is the fully qualified class name, so log
     * lines can be filtered by class.
     */
    private static final String TAG = "com.elnolix.cloud.ui.fragment.HomeFragment";
    private int mBackupTaskCount;
    /**
     * Eye icon next to the recent section. Its open or closed image mirrors the per-device
     * RECENT_SHOWN preference, which onViewClick, initRecentViews, DeviceDiskStatusAction and the
     * HomeModuleHideEvent handler all read or write.
     */
    @BindView(R.id.iv_recent_hide)
    ImageView iv_recent_hide;
    @BindView(R.id.recyclerView_advance_function)
    RecyclerView recyclerView_advance_function;
    @BindView(R.id.recyclerView_recent)
    XRecyclerView recyclerView_recent;
    @BindView(R.id.loading_recent)
    ProgressBar loading_recent;
    @BindView(R.id.rl_recent_hide)
    RelativeLayout rl_recent_hide;
    @BindView(R.id.layout_recent_empty)
    RelativeLayout layout_recent_empty;
    @BindView(R.id.tv_recent_more)
    TextView tv_recent_more;
    @BindView(R.id.tv_recent_message)
    TextView tv_recent_message;
    /**
     * Pull-to-refresh around the home content. Its listener in initRecentViews either reloads the
     * recent list or retries the login, and it is disabled whenever the recent list is hidden.
     */
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.img_bar_warn)
    ImageView img_bar_warn;
    /**
     * Message text of the warning banner. showWarnTip, DeviceDiskStatusAction and autoSetDisk each
     * set it together with the arrow label and click action.
     */
    @BindView(R.id.yellow_bar)
    TextView tx_yellow_bar;
    /**
     * Action label on the right of the banner. Each status replaces its OnClickListener, so a tap
     * runs whatever action the most recent banner set up, such as reboot, open settings or view
     * help.
     */
    @BindView(R.id.yellow_bar_arrow)
    TextView yellow_bar_arrow;
    /**
     * Banner container. Its visibility is a connection flag: while it is VISIBLE, tile and
     * shortcut clicks are refused, and pull-to-refresh reposts DevicePrepared2LoginEvent.
     */
    @BindView(R.id.yellow_bar_container)
    RelativeLayout yellow_bar_container;
    /**
     * Connecting spinner. While it is VISIBLE, clicks and pull-to-refresh are ignored, so any path
     * that finishes connecting or fails has to hide it, or the home screen stays locked.
     */
    @BindView(R.id.pg_connect_loading)
    ProgressBar pg_connect_loading;
    @BindView(R.id.tv_home_device_name)
    TextView mTvHomeDeviceName;
    @BindView(R.id.rl_home_container)
    RelativeLayout mRlHomeContainer;
    @BindView(R.id.fl_message_center)
    FrameLayout fl_message_center;
    @BindView(R.id.tv_unread_count)
    TextView tv_unread_count;
    /**
     * Adapter for the recent list. transFormData fills it, and the click callbacks read its data
     * source by list position.
     */
    private HomeRecentAdapter recentDataAdapter;
    /**
     * Adapter for the shortcut grid. Item 0 carries the task-count badge and item 1 the
     * encryption-space icon, and both are changed in place and refreshed by index.
     */
    private AdvanceFcuntionAdapter mAdvanceFcuntionAdapter;
    /**
     * Tile models in a fixed order built by initAdvanceFunctionViews. Code elsewhere relies on
     * index 0 being the task tile and index 1 the encryption tile, so inserting a tile before them
     * breaks those updates.
     */
    private List<AdvanceFcuntionAdapter.AdvanceFunctionItem> mAdvanceFunctionItems;
    /**
     * True while the device is not logged in. It starts from the OFFLINE argument and is then
     * flipped by the login, logout and prepare events, and almost every navigation action checks
     * it first.
     */
    private boolean mOffLine;
    /**
     * Kept so that onDestroyView can destroy a reboot task that was started from the banner.
     */
    private ShutDownRebootTask mShutDownRebootTask;
    /**
     * Set once the overlay-permission dialog has been shown. Later calls to initAllTaskService on
     * this fragment instance then start the transfer service without asking again.
     */
    private boolean isShowFloatWindowAlert;
    /**
     * Set when a copy/move task count was seen above zero. toastTaskFinish uses it so the
     * "copy/move done" toast appears only after a running task has actually finished.
     */
    private boolean isHadMCTaskRunning;
    private Subscription transferServiceSsp;
    /**
     * Progress dialog used while hiding a recent record. It is created in initData, so
     * showHideDataDialog depends on initData having run.
     */
    private CircularProgressDialog loadingDialog;
    /**
     * Last hide-confirmation dialog. showHideDataDialog checks its isShow flag so that repeated
     * taps do not stack dialogs.
     */
    private CustomDialog hideDialog;

    /**
     * Countdown that keeps the "initialize disk" confirm button disabled. It is held in a field so
     * the dialog's dismiss listener can cancel it and clear it to null.
     */
    private CountDownTimer dialogCdt;

    /**
     * The offline flag goes into the arguments Bundle under "OFFLINE", so it survives recreation
     * and initData can read it back. Creating the fragment without this factory leaves
     * getArguments null, and initData would then fail.
     */
    public static HomeFragment newInstance(boolean offLine) {
        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", offLine);
        HomeFragment homePager = new HomeFragment();
        homePager.setArguments(args);
        return homePager;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public Object newP() {
        // No presenter is used. All loading is done directly in this fragment through
        // HttpServiceApi, DMCSDK and the Rx chains below.
        return null;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // Reads the flag stored by newInstance. It is only the starting value, because later bus
        // events overwrite mOffLine.
        mOffLine = getArguments().getBoolean("OFFLINE");
        // Online start: dismiss any leftover wait dialog, begin the status query and hide the
        // spinner. The status callback then decides what comes next. Offline start with a
        // non-cloud login shows the spinner until a DeviceLoginedEvent or LocalLogoutEvent hides
        // it again.
        if (!mOffLine) {
            WaitDialog.dismiss();
            getDeviceStatus();
            pg_connect_loading.setVisibility(View.GONE);
        } else if (MainActivity.loginType != IPublicLogin.TYPE_CLOUD_LOGIN) {
            pg_connect_loading.setVisibility(View.VISIBLE);
        }

        // The download folder is prepared first, then the grid and the recent list are built. The
        // bus subscriptions are made last, because their handlers touch the tile list and the
        // recent views.
        FileOperationHelper.getInstance().initDownloadFolder();
        initAdvanceFunctionViews();
        initRecentViews();
        initBusProviders();

        // The device label prefers the nickname and falls back to the device name when the
        // nickname is null or empty. With no connecting device the label keeps its layout text.
        DMDevice connectingDevice = DMCSDK.getInstance().getConnectingDevice();
        if (connectingDevice != null) {
            if ((connectingDevice.getNickName() != null) && (!connectingDevice.getNickName().isEmpty())) {
                mTvHomeDeviceName.setText(connectingDevice.getNickName());
            } else {
                mTvHomeDeviceName.setText(connectingDevice.getName());
            }
        }

        // Built here rather than when a record is hidden, so the dialog's context is the host
        // activity held by the fragment.
        loadingDialog = new CircularProgressDialog(_mActivity);

        // Registers the SDK and HTTP error listeners that turn error codes into banners, token
        // refreshes or progress screens. The same call is repeated after a successful login and
        // after an OK status.
        listenErrorCode();
        fl_message_center.setVisibility(View.VISIBLE);
        // First unread-message fetch. onSupportVisible repeats it each time the fragment becomes
        // visible again.
        getUnReadMessageCount();
    }

    /**
     * Subscribes to every bus event the home screen reacts to. Most handlers are observed on the
     * main thread because they change views, and each subscription is bound to the fragment
     * lifecycle so it ends with the fragment.
     */
    private void initBusProviders() {
        // A device is about to log in, for example after a device switch or a disk set-up. Show
        // the spinner, drop the banner, mark the fragment offline and clear mTaskInited, so the
        // task tile refuses to open until initAllTaskService runs again.
        BusProvider.getBus().toObservable(DevicePrepared2LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(event -> {
                    pg_connect_loading.setVisibility(View.VISIBLE);
                    hideYellowBar();
                    mOffLine = true;
                    MainActivity.mTaskInited = false;
                    // Refreshes the label for the newly chosen device. setConnectingDevice is
                    // called before this event is posted in showPopupWindow.
                    if (DMCSDK.getInstance().getConnectingDevice() != null) {
                        if (!TextUtils.isEmpty(DMCSDK.getInstance().getConnectingDevice().getNickName())) {
                            mTvHomeDeviceName.setText(DMCSDK.getInstance().getConnectingDevice().getNickName());
                        } else {
                            mTvHomeDeviceName.setText(DMCSDK.getInstance().getConnectingDevice().getName());
                        }
                    }
                });

        // Posted by checkTutkConnect once the device connection and transfer address are ready.
        // Only then are the task services started and the badge recounted.
        BusProvider.getBus().toObservable(BackgroundConnectEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(event -> {
                    initAllTaskService();
                    getAllTransferTaskCount();
                });

        // 登录后收到的消息
        BusProvider.getBus().toObservable(DeviceLoginedEvent.class).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(event -> {
            // Outcome of a login attempt. Code 0 is success, code 1 only hides the banner, and any
            // other code is passed to showWarnTip. Error listeners also repost device errors
            // through this event. Example: an HTTP error 28006 arrives here and shows the offline
            // banner.
            XLog.d("xxx DeviceLoginedEvent:" + event.getCode());
            swipeRefreshLayout.setRefreshing(false);
            if (event.getCode() == 0) {
                mOffLine = false;
                hideYellowBar();
                listenErrorCode();
                // CONNECT_TYPE in the "DEFAULT" preferences tells which login path was used. A
                // local login runs the full status check, which ends in the normal start-up chain.
                // Any other type only asks for a firmware upgrade check.
                int connectType = SpUtil.getInt("DEFAULT", "CONNECT_TYPE");
                if (connectType == IPublicLogin.TYPE_LOCAL) {
                    getDeviceStatus();
                } else {
                    BusProvider.getBus().post(new CheckFWUpgradeEvent());
                }
            } else if (event.getCode() == 1) {
                hideYellowBar();
            } else {
                showWarnTip(event.getCode());
            }
        });

        // Tracks whether the encryption space is enabled and logged in. When the user is logged
        // out, tile 1 gets the closed icon.
        BusProvider.getBus().toObservable(EncryptionStateEvent.class).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(new Action1<EncryptionStateEvent>() {
            @Override
            public void call(EncryptionStateEvent event) {
                App.getInstance().setEncryptionEnabled(event.isEnabled());
                if (!event.isLogined()) {
                    mAdvanceFunctionItems.get(1).imageId = R.drawable.icon_home_encspace_close;
                    mAdvanceFcuntionAdapter.notifyItemChanged(1);
                }
                // 关闭加密逻辑之前检查是否在播放音乐
                if (!event.isEnabled() || !event.isLogined()) {
                    if (AodPlayer.getInstance().getIsPlaying()) {
                        String curUrl = AodPlayer.getInstance().getCurPlayPath();
                        if (curUrl != null && curUrl.contains("/efs/")) {
                            AodPlayer.getInstance().stop();
                        }
                    }
                }
            }
        });

        // Result of a local login. Success only clears mOffLine. Failure marks the fragment
        // offline and removes the banner, so the offline state is not also shown as a device
        // error.
        BusProvider.getBus().toObservable(LocalLoginEvent.class).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LocalLoginEvent>() {
                    @Override
                    public void call(LocalLoginEvent event) {
                        if (event.loginSuccess) {
                            mOffLine = false;
                        } else {
                            mOffLine = true;
                            hideYellowBar();
                        }
                    }
                });

        // A local logout hides the spinner and the wait dialog and clears the badge on tile 0. The
        // size check protects against an empty tile list.
        BusProvider.getBus().toObservable(LocalLogoutEvent.class).compose(bindToLifecycle())
                .subscribe(new Action1<LocalLogoutEvent>() {
                    @Override
                    public void call(LocalLogoutEvent e) {
                        mOffLine = true;
                        pg_connect_loading.setVisibility(View.GONE);
                        WaitDialog.dismiss();

                        if (mAdvanceFunctionItems != null && mAdvanceFunctionItems.size() > 0) {
                            mAdvanceFunctionItems.get(0).message = "";
                            mAdvanceFcuntionAdapter.notifyItemChanged(0);
                        }
                    }
                });

        // Any change in task counts starts a full recount through getAllTransferTaskCount. Errors
        // are only printed, so a failure leaves the badge as it was.
        BusProvider.getBus().toObservable(TaskCountChangeEvent.class)
                .compose(this.<TaskCountChangeEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TaskCountChangeEvent>() {
                    @Override
                    public void call(TaskCountChangeEvent event) {
                        Log.d("FileTransferService", " getTaskTransferCount");
                        getAllTransferTaskCount();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

        // updateType 2 with non-null content renames the device label. All other update types are
        // ignored here.
        BusProvider.getBus().toObservable(MeUpdateEvent.class)
                .compose(this.<MeUpdateEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MeUpdateEvent>() {
                    @Override
                    public void call(MeUpdateEvent event) {
                        if (event.updateType == 2 && event.updateContent != null) {
                            mTvHomeDeviceName.setText(event.updateContent);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

        // While the firmware dialog is showing, the spinner is hidden. When it closes, the spinner
        // comes back and the device status is queried again, so an update that changed the device
        // state is picked up.
        BusProvider.getBus().toObservable(FwUpdateCallBackEvent.class)
                .compose(this.<FwUpdateCallBackEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FwUpdateCallBackEvent>() {
                    @Override
                    public void call(FwUpdateCallBackEvent event) {
                        if (event.isDialogShow()) {
                            pg_connect_loading.setVisibility(View.GONE);
                        } else {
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

        // Applies a hide or show request for the recent module coming from elsewhere. Without a
        // device UUID nothing changes, because the hidden state is stored per device.
        BusProvider.getBus().toObservable(HomeModuleHideEvent.class)
                .compose(this.<HomeModuleHideEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HomeModuleHideEvent>() {
                    @Override
                    public void call(HomeModuleHideEvent event) {
                        DMDevice device = DMCSDK.getInstance().getConnectingDevice();
                        if (device == null || device.getUuid() == null) {
                            return;
                        }
                        // Resets the icon to "open" first. The hide branch then switches it to
                        // "closed", so the icon matches the request either way.
                        iv_recent_hide.setImageResource(R.drawable.icon_history_eye_open);

                        // Showing reloads the list only when online. Offline, the list stays as it
                        // was until the next login refreshes it.
                        if (!event.hide) {
                            if (!mOffLine) {
                                getRecentData();
                            }
                        } else {
                            iv_recent_hide.setImageResource(R.drawable.icon_history_eye_close);
                            recyclerView_recent.setVisibility(View.GONE);
                            layout_recent_empty.setVisibility(View.VISIBLE);
                            tv_recent_message.setText("内容已隐藏");
                            tv_recent_more.setVisibility(View.GONE);
                            swipeRefreshLayout.setEnabled(false);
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
     * Queues two guide pages under the label "myspace". With alwaysShow(false) the guide library
     * records that the label has been shown and skips it on later calls.
     */
    public void showUserGuide() {
        NewbieGuide.with(this)
                .setLabel("myspace")
                .alwaysShow(false)
                .addGuidePage(initMyDirGuidePage())
                .addGuidePage(initTaskListGuidePage())
                .show();
    }

    /**
     * First guide page: a circle around the parent's first tab with 5dp of padding and the my-dir
     * layout placed below it. If the parent fragment is null, the page has no highlight. The cast
     * assumes the parent is a MainFragment2.
     */
    private GuidePage initMyDirGuidePage() {
        HighlightOptions options = new HighlightOptions.Builder()
                .setRelativeGuide(new RelativeGuide(R.layout.user_guide_mydir, Gravity.BOTTOM) {
                    @Override
                    protected void onLayoutInflated(View view, final Controller controller) {

                    }
                })
                .build();

        GuidePage guidePage = GuidePage.newInstance();

        MainFragment2 mainFragment = ((MainFragment2) getParentFragment());

        if(mainFragment != null) {
            guidePage.addHighLightWithOptions(mainFragment.ctTabs.get(0), HighLight.Shape.CIRCLE, 0, Kits.Dimens.dpToPxInt(_mActivity, 5), options);
        }

        return guidePage;
    }

    /**
     * Second guide page: a rounded rectangle around the first grid cell, which is the task tile,
     * with 600 ms fades in and out. getChildAt(0) is only non-null once the grid has laid out its
     * children, so this must run after the grid is shown.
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
                    protected void offsetMargin(MarginInfo marginInfo, ViewGroup viewGroup, View highLight) {
                        // Moves the guide layout left by one cell width plus 30dp and down by
                        // 10dp. Example: a 270px cell at 3x density moves it 360px left and 30px
                        // down.
                        marginInfo.leftMargin -= (recyclerView_advance_function.getLayoutManager().getChildAt(0).getWidth() + Kits.Dimens.dpToPxInt(_mActivity, 30));
                        marginInfo.topMargin += Kits.Dimens.dpToPxInt(_mActivity, 10);
                    }

                    @Override
                    protected void onLayoutInflated(View view, final Controller controller) {
                        // Tapping the guide image switches the parent to its file tab and then
                        // removes the guide. Because of setEverywhereCancelable(false), this tap
                        // is the way out of the page.
                        view.findViewById(R.id.imageView).setOnClickListener(v -> {
                            ((MainFragment2)getParentFragment()).switchToFile();
                            controller.remove();
                        });
                    }
                })
                .build();

        GuidePage guidePage = GuidePage.newInstance()
                .addHighLightWithOptions(recyclerView_advance_function.getLayoutManager().getChildAt(0), HighLight.Shape.ROUND_RECTANGLE, 0, Kits.Dimens.dpToPxInt(_mActivity, 5), options)
                .setEverywhereCancelable(false)
                .setEnterAnimation(enterAnimation)
                .setExitAnimation(exitAnimation);

        MainFragment2 mainFragment = ((MainFragment2) getParentFragment());

        if(mainFragment != null) {
            // Also circles the parent's first tab with 3dp of padding, so both targets are marked
            // on the same page.
            guidePage.addHighLight(mainFragment.ctTabs.get(0), HighLight.Shape.CIRCLE, Kits.Dimens.dpToPxInt(_mActivity, 3));
        }

        return guidePage;
    }

    /**
     * Used by the "restart" banner actions. skipWarnTip means the task does not ask for another
     * confirmation before rebooting.
     */
    private void gotoRebootDevice() {
        mShutDownRebootTask = new ShutDownRebootTask(this, ShutDownRebootTask.TASK_REBOOT).skipWarnTip();
        mShutDownRebootTask.execute();
    }

    /**
     * Starts the fragment through the host activity's start rather than this fragment's own start,
     * the route used for the full-screen pages opened from the home screen.
     */
    private void launch(SupportFragment fragment) {
        _mActivity.start(fragment);
    }

    /**
     * Handles the fixed shortcuts, the recent header and the device label. The label and the
     * message center are handled first, because they must work even while connecting.
     */
    @OnClick(value = {R.id.text_album, R.id.text_video, R.id.text_music, R.id.text_doc, R.id
            .text_dir, R.id.tv_recent_more, R.id.rl_recent_hide, R.id.tv_home_device_name, R.id.fl_message_center})
    public void onViewClick(View v) {
        if (v.getId() == R.id.tv_home_device_name) {
            showPopupWindow();
            return;
        }
        if (v.getId() == R.id.fl_message_center) {
            _mActivity.start(MessageCenterFragment.newInstance());
            return;
        }

        // Every other shortcut is refused while the spinner or the banner is visible, and a
        // "connecting, please wait" toast is shown instead.
        if (pg_connect_loading.getVisibility() == View.VISIBLE || yellow_bar_container.getVisibility() == View.VISIBLE) {
            ToastUtil.showToast(_mActivity, "正在连接设备，请稍后...");
            return;
        }

        switch (v.getId()) {
            case R.id.text_album:  //相簿
                // isFastClick ignores rapid repeated taps. Every branch also requires the device
                // to be online, and otherwise does nothing.
                if (CommonUtil.isFastClick()) return;
                if (!mOffLine)
                    start(FileTypePager.newInstance(DMFileCategoryType.E_PICTURE_CATEGORY));
                break;
            case R.id.text_video:  //视频
                if (CommonUtil.isFastClick()) return;
                if (!mOffLine)
                    start(FileTypePager.newInstance(DMFileCategoryType.E_VIDEO_CATEGORY));
                break;
            case R.id.text_music:  //音乐
                if (CommonUtil.isFastClick()) return;
                if (!mOffLine)
                    start(FileTypePager.newInstance(DMFileCategoryType.E_MUSIC_CATEGORY));
                break;
            case R.id.text_doc:  //文档
                if (CommonUtil.isFastClick()) return;
                if (!mOffLine)
                    start(FileFragment.newInstance());
                break;
            case R.id.text_dir:  // 我的空间
                if (CommonUtil.isFastClick()) return;
                // My space also needs the root path that initRootPath sets. Until the space list
                // has loaded, the tap does nothing.
                if (!mOffLine && App.getInstance().getMySpaceRootPath() != null) {
                    start(MySpacePager.newInstance(mOffLine));
                }
                break;
            case R.id.tv_recent_more:
                if (CommonUtil.isFastClick()) return;
                if (!mOffLine)
                    launch(RecentFragment.newInstance(mOffLine));
                break;
            case R.id.rl_recent_hide:
                if (CommonUtil.isFastClick()) return;
                if (!mOffLine) {
                    DMDevice device = DMCSDK.getInstance().getConnectingDevice();
                    if (device == null || device.getUuid() == null) {
                        return;
                    }
                    // Flips the per-device RECENT_SHOWN preference, which defaults to true. Hiding
                    // changes the views right away. Showing stores true and reloads the list, so
                    // the data is never shown from an old state.
                    if (SpUtil.getBoolean(device.getUuid(), "RECENT_SHOWN", true)) {
                        iv_recent_hide.setImageResource(R.drawable.icon_history_eye_close);
                        SpUtil.put(device.getUuid(), "RECENT_SHOWN", false);
                        recyclerView_recent.setVisibility(View.GONE);
                        layout_recent_empty.setVisibility(View.VISIBLE);
                        tv_recent_message.setText("内容已隐藏");
                        tv_recent_more.setVisibility(View.GONE);
                        swipeRefreshLayout.setEnabled(false);
                    } else {
                        iv_recent_hide.setImageResource(R.drawable.icon_history_eye_open);
                        SpUtil.put(device.getUuid(), "RECENT_SHOWN", true);
                        getRecentData();
                    }
                }
                break;
        }
    }

    /**
     * Opens the device switcher anchored on the home container. Choosing a device tears down the
     * current session and starts the login of the new one.
     */
    private void showPopupWindow() {
        DeviceSwitchDialog switchDialog = new DeviceSwitchDialog(_mActivity);
        switchDialog.show(mRlHomeContainer, new DeviceSwitchDialog.DeviceSwitchListner() {
            @Override
            public void onStartSwitch(DMDevice dmDevice, PopupWindow pw) {
                // Raised before anything else, so it stays set even when the switch is refused
                // because a P2P init is still running. In that case the popup stays open and the
                // toast asks the user to retry.
                App.getInstance().isForbiddenGestureDialog = true;
                if (P2PInitTask.getInstance().isRunning()) {
                    ToastUtil.showToast(_mActivity, "正在连接中，请稍后再试");
                    return;
                }
                pw.dismiss();
                MainActivity activity = (MainActivity) getActivity();

                // Transfers are deinitialized and the queue cleared before the device changes, so
                // no task keeps pointing at the old device.
                TransferManager.deInitTransfer();
                TransferTaskManager.clear();
                // Both branches stop playback, log out the local user, set the new device, clear
                // the encryption and my-space root paths, and post DevicePrepared2LoginEvent.
                // Clearing the roots makes initRootPath and the encryption check fill them again
                // for the new device.
                if (activity != null && MainActivity.mTaskInited) {
                    if (AodPlayer.getInstance().getIsPlaying()) {
                        AodPlayer.getInstance().stop();
                    }
                    if (App.getInstance().getLocalUser() != null) {
                        App.getInstance().getLocalUser().logout(null);
                    }

                    DMCSDK.getInstance().setConnectingDevice(dmDevice);
                    App.getInstance().setEncryptionRootPath(null);//设置加密路径为null
                    App.getInstance().setMySpaceRootPath(null);
                    BusProvider.getBus().post(new DevicePrepared2LoginEvent(IPublicLogin.TYPE_SWITCH_CLOUD_LOGIN));
                } else {
                    if (AodPlayer.getInstance().getIsPlaying()) {
                        AodPlayer.getInstance().stop();
                    }
                    if (App.getInstance().getLocalUser() != null) {
                        App.getInstance().getLocalUser().logout(null);
                    }
                    DMCSDK.getInstance().setConnectingDevice(dmDevice);
                    App.getInstance().setEncryptionRootPath(null);//设置加密路径为null
                    App.getInstance().setMySpaceRootPath(null);
                    BusProvider.getBus().post(new DevicePrepared2LoginEvent(IPublicLogin.TYPE_SWITCH_CLOUD_LOGIN));
                }
            }
        });
    }

    /**
     * Gets the device's ready state and hands the integer to DeviceDiskStatusAction. Cloud-V2
     * devices are asked over HTTP, with the SDK as fallback. Older devices are asked through the
     * SDK at the host taken from ServerProperty. Every failure path only hides the spinner.
     */
    private void getDeviceStatus() {
        Log.i(TAG, "GET STATUS : " + DeviceSupportFetcher.isSupportCloudV2());
        // Assumes cloud user info and a connecting device exist, because their getters are called
        // without null checks.
        if (DeviceSupportFetcher.isSupportCloudV2()) {
            String accessKey = DMCSDK.getInstance().getCloudUserInfo().getAk();
            String devUUID = DMCSDK.getInstance().getConnectingDevice().getUuid();
            HttpServiceApi.getInstance().getDeviceManagerModule().getDeviceStatus
                    (accessKey, devUUID).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DeviceDiskStatusBean>() {
                        @Override
                        public void call(DeviceDiskStatusBean bean) {
                            if (bean.getErrorCode() == 0) {
                                // A non-zero OTA status takes precedence over the disk status.
                                // Example: OTA status 3 with disk status 0 sends 3 to
                                // DeviceDiskStatusAction.
                                if (bean.getData().getOtaStatus().getStatus() != 0) {
                                    DeviceDiskStatusAction(
                                            bean.getData().getOtaStatus().getStatus());
                                } else {
                                    DeviceDiskStatusAction(
                                            bean.getData().getDiskStatus().getStatus());
                                }
                            } else if (bean.getErrorCode() == 40006) {
                                String ip = null;
                                if (ServerProperty.getHost() != null) {
                                    ip = ServerProperty.getHost().split(":")[0];
                                }
                                DMCSDK.getInstance().getDeviceStatus(ip, new DMCSDK.DeviceStatusListener() {
                                    @Override
                                    public void onGetFail(int i) {
                                        pg_connect_loading.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onGetSuccess(int deviceStatus) {
                                        DeviceDiskStatusAction(deviceStatus);
                                    }
                                });
                            } else {
                                // Any other HTTP error falls back to the SDK at the connecting
                                // device's stored IP rather than the server host.
                                Log.e(TAG, "GET DEVICE STATUS ERROR : " + bean.getErrorCode());
                                DMCSDK.getInstance().getDeviceStatus(DMCSDK.getInstance().getConnectingDevice().getIp(), new DMCSDK.DeviceStatusListener() {
                                    @Override
                                    public void onGetFail(int i) {
                                        pg_connect_loading.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onGetSuccess(int deviceStatus) {
                                        DeviceDiskStatusAction(deviceStatus);
                                    }
                                });
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            pg_connect_loading.setVisibility(View.GONE);
                        }
                    });
        } else {
            // Pre-V2 devices are asked only through the SDK, using the same host:port split as the
            // 40006 fallback.
            String ip = null;
            if (ServerProperty.getHost() != null) {
                ip = ServerProperty.getHost().split(":")[0];
            }
            DMCSDK.getInstance().getDeviceStatus(ip, new DMCSDK.DeviceStatusListener() {
                @Override
                public void onGetFail(int i) {
                    pg_connect_loading.setVisibility(View.GONE);
                }

                @Override
                public void onGetSuccess(int deviceStatus) {
                    DeviceDiskStatusAction(deviceStatus);
                }
            });
        }
    }

    /**
     * Maps a device status to what the home screen does next. DEVICE_OK runs the normal start-up.
     * Busy states open a progress screen, broken states open a failure screen, disk problems show
     * a banner or start disk set-up, and unknown values post DeviceLoginedEvent(-1).
     */
    private void DeviceDiskStatusAction(final int deviceStatus) {
        XLog.d("home getDeviceStatus:" + deviceStatus);
        Intent intent = null;
        if (deviceStatus == DeviceStatus.DEVICE_OK.getValue()) {
            int connectType = SpUtil.getInt("DEFAULT", "CONNECT_TYPE");
            // Device-support JSON is present but the device does not support cloud V2, so the
            // force-upgrade screen opens with UPDATE_FW false. Only local logins otherwise trigger
            // the firmware check here. Start-up continues in both cases.
            if (ServerProperty.getDeviceSupportJson() != null && !DeviceSupportFetcher.isSupportCloudV2()) {
                XLog.d("Main DeviceDiskStatusAction ForceUpgradeActivity");
                Intent intentFw = new Intent(_mActivity, ForceUpgradeActivity.class);
                intentFw.putExtra("UPDATE_FW", false);
                startActivity(intentFw);
            } else if (connectType == IPublicLogin.TYPE_LOCAL) {
                BusProvider.getBus().post(new CheckFWUpgradeEvent());
            }
            // These four calls read the connecting device, the cloud user info and the source
            // token without null checks, so they rely on the login having filled all three.
            listenErrorCode();
            initRootPath();
            getDeviceInfo();
            syncClientInfo();

            DMDevice device = DMCSDK.getInstance().getConnectingDevice();
            if (device != null && device.getUuid() != null) {
                // Restores the recent section from the stored preference. When it is shown, the
                // list is loaded. When it is hidden, the placeholder is shown and pull-to-refresh
                // is disabled.
                if (SpUtil.getBoolean(device.getUuid(), "RECENT_SHOWN", true)) {
                    iv_recent_hide.setImageResource(R.drawable.icon_history_eye_open);
                    getRecentData();
                } else {
                    iv_recent_hide.setImageResource(R.drawable.icon_history_eye_close);
                    recyclerView_recent.setVisibility(View.GONE);
                    layout_recent_empty.setVisibility(View.VISIBLE);
                    tv_recent_message.setText("内容已隐藏");
                    swipeRefreshLayout.setEnabled(false);
                }
            }

            pg_connect_loading.setVisibility(View.GONE);

            // On the very first successful login, HAS_LOGINED is stored as true and the backup
            // guide opens once.
            if (!SpUtil.getBoolean("DEFAULT", "HAS_LOGINED")) {
                SpUtil.put("DEFAULT", "HAS_LOGINED", true);
                launch(BackupGuideFragment.newInstance());
            }

            XLog.d("home isSupportEntSpace:" + DeviceSupportFetcher.isSupportEntSpace());
            XLog.d("home isSupportEntSpace:" + MainActivity.loginType);
            // Silent encryption check with click false: it only updates the enabled flag and the
            // tile icon, without navigating or dismissing a dialog.
            if (DeviceSupportFetcher.isSupportEntSpace()) {
                getEncryptionStatus(false);
            }

            mAdvanceFcuntionAdapter.setData(mAdvanceFunctionItems);

            // A share key saved under SCHEME_SHARE opens the share page with shareKey, kid, ak,
            // deviceId and from=app in the query. The key is cleared right after, so the same link
            // opens only once.
            String codedUrl = SpUtil.get("CLOUD", "SCHEME_SHARE");

            if(!TextUtils.isEmpty(codedUrl)) {
                Intent intentScheme = new Intent(_mActivity, WebCommunicateActivity.class);
                String schemeUrl = ServerProperty.APP_BASE_URL + "share/s/main/n";
                schemeUrl += "?shareKey=";
                schemeUrl += codedUrl;
                schemeUrl += "&kid=";
                schemeUrl += DMCSDK.getInstance().getSrcToken();
                schemeUrl += "&ak=";
                schemeUrl += DMCSDK.getInstance().getCloudUserInfo().getAk();
                schemeUrl += "&deviceId=";
                schemeUrl += DMCSDK.getInstance().getConnectingDevice().getUuid();
                schemeUrl += "&from=app";

                intentScheme.putExtra("URL", schemeUrl);
                startActivity(intentScheme);

                SpUtil.put("CLOUD", "SCHEME_SHARE", null);
            }
        } else if (deviceStatus == DeviceStatus.DEVICE_FW_NEED_FORCE_UPDATE.getValue()) {
        } else if (deviceStatus == DeviceStatus.DEVICE_DB_IS_UPDATING.getValue() || deviceStatus == DeviceStatus.DEVICE_FW_IS_UPDATING.getValue()
                || deviceStatus == DeviceStatus.DEVICE_DISK_INITING.getValue() || deviceStatus == DeviceStatus.DEVICE_DISK_DATA_SYNCING.getValue()) {
            XLog.d("home InitProgressActivity:" + deviceStatus);
            intent = new Intent(_mActivity, InitProgressActivity.class);
            intent.putExtra("DeviceStatus", deviceStatus);
        } else if (deviceStatus == DeviceStatus.DEVICE_DB_IS_DAMAGE.getValue() || deviceStatus == DeviceStatus.DEVICE_DISK_RAID_ERROR.getValue()) {
            intent = new Intent(_mActivity, DevicePrepareFailActivity.class);
        } else if (deviceStatus == DeviceStatus.DEVICE_DISK_IS_NULL.getValue()) {
            // No disk, and a system disk that still needs setting, both go to autoSetDisk. That
            // method picks a disk on its own when exactly one exists.
            autoSetDisk(deviceStatus);
        } else if (deviceStatus == DeviceStatus.DEVICE_DISK_SYS_DISK_LOST.getValue()) {
            // Lost system disk: the banner offers a device restart through gotoRebootDevice.
            showYellowBar();
            img_bar_warn.setVisibility(View.VISIBLE);
            tx_yellow_bar.setText(R.string.DL_Baner_Device_Sysdisk_Unmount_);
            yellow_bar_arrow.setText(R.string.DL_Device_To_Restart);
            yellow_bar_arrow.setOnClickListener(vw -> gotoRebootDevice());
        } else if (deviceStatus == DeviceStatus.DEVICE_DISK_SYS_DISK_NEED_SET.getValue()) {
            autoSetDisk(deviceStatus);
        } else if (deviceStatus == DeviceStatus.DEVICE_DISK_NEED_INIT.getValue()) {
            showYellowBar();
            img_bar_warn.setVisibility(View.VISIBLE);
            tx_yellow_bar.setText(R.string.DL_Disk_Not_Init_Tips);
            yellow_bar_arrow.setText(R.string.DL_Set_Button_Initialized);
            // The banner button opens a non-cancelable warning dialog. Confirming starts the disk
            // initialization screen.
            yellow_bar_arrow.setOnClickListener(v -> {
                CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        ((TextView) v.findViewById(R.id.tv_warn_tip)).setText
                                ("若您的磁盘存有重要数据，初始化磁盘会造成不必要的数据丢失，请谨慎操作");
                        v.findViewById(R.id.tv_btn_cancel).setOnClickListener(v1 -> {
                            dialog.doDismiss();
                        });
                        Button btn_comfirm = v.findViewById(R.id.tv_btn_comfirm);
                        // The confirm button starts disabled, with the countdown in its label,
                        // until the timer finishes.
                        btn_comfirm.setText("初始化 (3s)");
                        btn_comfirm.setEnabled(false);
                        btn_comfirm.setOnClickListener(v2 -> {
                            dialog.doDismiss();
                            Intent intent = new Intent(_mActivity, DiskInitProgressActivity
                                    .class);
                            startActivity(intent);
                        });

                        // 倒计时结束前不允许确认初始化
                        dialogCdt = new CountDownTimer(4000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                int notMilliseconds = (int) (millisUntilFinished / 1000);
                                String value = notMilliseconds > 0 ? "初始化 (" + notMilliseconds
                                        + "s)" : "初始化";
                                btn_comfirm.setText(value);
                            }

                            @Override
                            public void onFinish() {
                                btn_comfirm.setEnabled(true);
                                btn_comfirm.setText("初始化");
                            }
                        };
                        dialogCdt.start();
                    }
                }).setOnDismissListener(new CustomDialog.OnDismissListener() {
                    // Cancelling the timer on dismiss stops ticks from updating a button whose
                    // dialog is already closed, and nulling the field lets the next dialog create
                    // a fresh timer.
                    @Override
                    public void onDismiss() {
                        if (dialogCdt != null) {
                            dialogCdt.cancel();
                            dialogCdt = null;
                        }
                    }
                }).setCancelable(false);
            });
        } else {
            // Any status not matched above reposts as DeviceLoginedEvent(-1). That handler stops
            // the refresh spinner and calls showWarnTip(-1), which has no case for -1, so the
            // banner stays as it was.
            BusProvider.getBus().post(new DeviceLoginedEvent(-1));
        }
        // Only the busy and broken branches set the intent, so this single startActivity covers
        // both.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Only an admin may set a system disk. If exactly one disk is found it is set up
     * automatically. With zero or several disks, or when the listing fails, a banner appears and
     * the disk list opens at once. Non-admins only see a banner that has no action.
     */
    private void autoSetDisk(int deviceStatus) {
        if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
            hideYellowBar();
            // Devices with net API V1 list disks over HTTP. Others ask the SDK's device manager
            // for storage.
            if (DeviceSupportFetcher.isSupportNetApiV1()) {
                HttpServiceApi.getInstance().getDeviceManagerModule()
                        .getDiskList
                                (DMCSDK.getInstance().getCloudUserInfo().getAk(),
                                        DMCSDK.getInstance().getConnectingDevice().getUuid
                                                (), DMCSDK
                                                .getInstance().getSrcToken())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<DiskListResponse>() {
                            @Override
                            public void call(DiskListResponse diskListResponse) {
                                // A non-zero error code changes no view here, so the spinner and
                                // any earlier banner stay as they were.
                                if (diskListResponse.getError_code() == 0) {
                                    // Exactly one disk is built into a DMStorage and set as the
                                    // system disk. Example: a list with two disks goes to the
                                    // banner branch so the user can choose.
                                    if (diskListResponse.getData().getDisk_list() != null && diskListResponse.getData().getDisk_list().size() == 1) {
                                        DiskListResponse.DataBean.DiskListBean bean = diskListResponse.getData().getDisk_list().get(0);
                                        DMStorage bestStorage = new DMStorage(bean.getTotal_capacity(), bean.getFree_capacity(), bean.getDisk_type(), bean.getFs_type(), bean
                                                .getDev(), bean.getNick_name(), bean.getId(), bean.getRw_status(), -1, bean.getIs_system_disk(), bean.getIs_external_disk(), bean.getIs_format(), bean.getIs_mount());
                                        startSetSystemDisk(bestStorage);
                                    } else {
                                        // The banner text depends on the original status:
                                        // DEVICE_DISK_IS_NULL gets the lost-system-disk message,
                                        // the need-set status gets the must-set-a-disk message.
                                        // Both open the disk list right away and again from the
                                        // arrow.
                                        if (deviceStatus == DeviceStatus.DEVICE_DISK_IS_NULL.getValue()) {
                                            showYellowBar();
                                            pg_connect_loading.setVisibility(View.GONE);
                                            img_bar_warn.setVisibility(View.VISIBLE);
                                            tx_yellow_bar.setText("已经在使用的系统盘掉盘");
                                            yellow_bar_arrow.setText(R.string.DL_Set_Button_Go_Settings);
                                            yellow_bar_arrow.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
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
                                                public void onClick(View v) {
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
                                // On a request failure the wait dialog is dismissed, and the same
                                // two banners are shown. For DEVICE_DISK_IS_NULL the arrow opens
                                // the main-disk screen, while the disk list still opens at once.
                                WaitDialog.dismiss();

                                if (deviceStatus == DeviceStatus.DEVICE_DISK_IS_NULL.getValue()) {
                                    showYellowBar();
                                    pg_connect_loading.setVisibility(View.GONE);
                                    img_bar_warn.setVisibility(View.VISIBLE);
                                    tx_yellow_bar.setText("已经在使用的系统盘掉盘");
                                    yellow_bar_arrow.setText(R.string.DL_Set_Button_Go_Settings);
                                    yellow_bar_arrow.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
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
                                        public void onClick(View v) {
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
                // SDK path: a storage list with exactly one entry is used directly. A null info
                // object, a null list or any other count leads to the same banners as the HTTP
                // path.
                App.getInstance().getDeviceManager().getDeviceStorage(new IDeviceManager.GetDeviceStorageListener() {
                    @Override
                    public void onGetSuccess(DMStorageInfo dmStorageInfo) {
                        WaitDialog.dismiss();

                        DMStorage bestStorage = null;

                        if (dmStorageInfo != null) {
                            if (dmStorageInfo.getStorages() != null && dmStorageInfo.getStorages().size() == 1)
                                bestStorage = dmStorageInfo.getStorages().get(0);
                        }

                        if (bestStorage != null) {
                            startSetSystemDisk(bestStorage);
                        } else {
                            if (deviceStatus == DeviceStatus.DEVICE_DISK_IS_NULL.getValue()) {
                                showYellowBar();
                                pg_connect_loading.setVisibility(View.GONE);
                                img_bar_warn.setVisibility(View.VISIBLE);
                                tx_yellow_bar.setText("已经在使用的系统盘掉盘");
                                yellow_bar_arrow.setText(R.string.DL_Set_Button_Go_Settings);
                                yellow_bar_arrow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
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
                                    public void onClick(View v) {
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
                    public void onGetFailed(int i) {
                        WaitDialog.dismiss();
                        if (deviceStatus == DeviceStatus.DEVICE_DISK_IS_NULL.getValue()) {
                            showYellowBar();
                            pg_connect_loading.setVisibility(View.GONE);
                            img_bar_warn.setVisibility(View.VISIBLE);
                            tx_yellow_bar.setText("已经在使用的系统盘掉盘");
                            yellow_bar_arrow.setText(R.string.DL_Set_Button_Go_Settings);
                            yellow_bar_arrow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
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
                                public void onClick(View v) {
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
            // Non-admin: the banner says the system is not ready and to contact the device owner.
            // The arrow is hidden, because nothing can be done from this account.
            showYellowBar();
            pg_connect_loading.setVisibility(View.GONE);
            img_bar_warn.setVisibility(View.VISIBLE);
            yellow_bar_arrow.setVisibility(View.GONE);
            tx_yellow_bar.setText("系统未就绪，请联系设备主人处理");
        }
    }

    /**
     * Asks the device to make the given storage the system disk. Success hides the dialogs and
     * reposts DevicePrepared2LoginEvent, which restarts the login and therefore the status check.
     * Failure passes the error code to showWarnTip.
     */
    private void startSetSystemDisk(DMStorage bestStorage) {
        DMDeviceExec exec = new DMDeviceExec(DeviceStatus.DEVICE_DISK_SYS_DISK_NEED_SET, bestStorage
                .getDev(), bestStorage.getDiskId(), bestStorage
                .getNickname(), new DMDeviceExec.DeviceExecListener() {
            @Override
            public void onExecSuccess() {
                WaitDialog.dismiss();
                pg_connect_loading.setVisibility(View.GONE);
                BusProvider.getBus().post(new DevicePrepared2LoginEvent(IPublicLogin.TYPE_SWITCH_CLOUD_LOGIN));
            }

            @Override
            public void onExecFailed(int errCode) {
                WaitDialog.dismiss();
                pg_connect_loading.setVisibility(View.GONE);
                showWarnTip(errCode);
                pg_connect_loading.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChange(long current, long total) {

            }
        });
        // Uses the host part of ServerProperty's "host:port", or an empty string when no host is
        // set.
        String ip = "";
        if (ServerProperty.getHost() != null) {
            ip = ServerProperty.getHost().split(":")[0];
        }
        App.getInstance().getDeviceManager().startCloudDeviceExec(ip, exec);
    }

    /**
     * Fetches whether the encryption space is on. click is true only when the user tapped the
     * tile. In that case the method dismisses the wait dialog shown by the tap and navigates,
     * while a silent call only updates state.
     */
    private void getEncryptionStatus(final boolean click) {
        HttpServiceApi.getInstance().getFileManagerModule().getEncryption()
                .getEncryptionStatus(DMCSDK.getInstance().getCloudUserInfo().getAk()
                        , DMCSDK.getInstance().getConnectingDevice().getUuid()
                        , DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StatusResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The wait dialog is dismissed only for a tap, because the silent call
                        // from DeviceDiskStatusAction never showed one.
                        if (click) {
                            WaitDialog.dismiss();
                        }
                        XLog.d("xxx getEncryptionStatus error:" + e.getMessage());
                    }

                    @Override
                    public void onNext(StatusResponse statusResponse) {
                        if (statusResponse != null && statusResponse.getError_code() == 0) {
                            int status = statusResponse.getData().getStatus();
                            // Status 1 means enabled, and any other value is stored as disabled.
                            App.getInstance().setEncryptionEnabled(status == 1);
                            XLog.d("xxx getEncryptionStatus status:" + status);
                            // On a tap: if enabled, open the space when a root path is already
                            // known, or the login page when it is not. If disabled, open account
                            // verification with argument 0.
                            if (click) {
                                WaitDialog.dismiss();
                                if (App.getInstance().isEncryptionEnabled()) {
                                    // 开启状态逻辑跳转,检查是否存在加密的根路径 ，有则直接进入，没有则进入登录页面
                                    if (App.getInstance().getEncryptionRootPath() != null) {
                                        start(EncryptionSpaceFragment.newInstance());
                                    } else {
                                        start(LoginEncryptionFragment.newInstance());
                                    }
                                } else {
                                    // 关闭状态进入账号验证页面
                                    start(AccountVerifyCodeFragment.newInstance(0));
                                }
                            }
                            // Without a root path the tile shows the closed-lock icon, whatever
                            // the enabled state is.
                            if (App.getInstance().getEncryptionRootPath() == null) {
                                mAdvanceFunctionItems.get(1).imageId = R.drawable.icon_home_encspace_close;
                                mAdvanceFcuntionAdapter.notifyItemChanged(1);
                            }
                        } else {
                            XLog.d("xxx getEncryptionStatus fail");
                        }
                    }
                });
    }

    /**
     * Registers one SDK and one HTTP error listener. Each maps error codes to a banner, a screen
     * or a token refresh, and codes not named here are ignored.
     */
    private void listenErrorCode() {
        DMCSDK.getInstance().attachErrorListener(new DMCSDK.DMErrorListener() {
            @Override
            public void onGetErrorCode(int errCode) {
                XLog.d("收到错误码：" + errCode);
                // System-disk lost, unmounted or read-only, and code 100028, are reposted as
                // DeviceLoginedEvent, so showWarnTip picks the banner on the main thread.
                if (errCode == Constant.DM_ERROR_DEVICE_SYS_DISK_LOST || errCode == Constant.DM_ERROR_DEVICE_SYS_DISK_UMOUNTED
                        || errCode == Constant.DM_ERROR_DEVICE_SYS_DISK_READ_ONLY || errCode == 100028) {
                    BusProvider.getBus().post(new DeviceLoginedEvent(errCode));
                } else if (errCode == Constant.DM_ERROR_LOW_VERSION) {
                    XLog.d("APP需要强制升级 LowVersion");
                    Intent intent = new Intent(_mActivity, ForceUpgradeActivity.class);
                    intent.putExtra("CODE", Constant.DM_ERROR_LOW_VERSION);
                    startActivity(intent);
                } else if (errCode == Constant.DM_ERROR_NEED_TO_FORCE_UPDATE) {
                    Intent intent = new Intent(_mActivity, ForceUpgradeActivity.class);
                    startActivity(intent);
                } else if (errCode == Constant.DM_ERROR_FW_UPDATING) {
                    XLog.d("Main InitProgressActivity:" + DeviceStatus.DEVICE_FW_IS_UPDATING.getValue());
                    XLog.d("Main isStopAutoConnect:" + App.getInstance().isStopAutoConnect());
                    // While auto-connect is stopped, no progress screen opens. REORDER_TO_FRONT
                    // brings an already running progress screen forward instead of stacking a new
                    // one.
                    if (!App.getInstance().isStopAutoConnect()) {
                        Intent intent = new Intent(_mActivity, InitProgressActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("DeviceStatus", DeviceStatus.DEVICE_FW_IS_UPDATING.getValue());
                        startActivity(intent);
                    }
                }
            }
        });

        HttpServiceApi.getInstance().attachErrorListener(errCode -> {
            // HTTP 28006 goes through DeviceLoginedEvent to showWarnTip, which shows the
            // device-offline banner.
            if (errCode == 28006) {
                BusProvider.getBus().post(new DeviceLoginedEvent(errCode));
            } else if (errCode == 10100) {
                XLog.d("收到http错误码：" + errCode);
                if (App.getInstance().isStopAutoConnect()) {
                    XLog.d("attachErrorListener isStopAutoConnect");
                    return;
                } else if (DeviceInfoSaveUtil.getCurDevice(_mActivity) == null) {
                    XLog.d("attachErrorListener already logout");
                    return;
                } else {
                    DMDevice device = DMCSDK.getInstance().getConnectingDevice();
                    if (device != null && !device.isOnline()) {
                        XLog.d("attachErrorListener phoneRefreshToken no device");
                        return;
                    }
                    getDeviceToken();
                }
            } else if (errCode == 91002) {
                // HTTP 91002 opens the progress screen with 91002 as the status extra, unless a
                // firmware upgrade is already in progress.
                if (!App.getInstance().isFwUpgrading()) {
                    Intent intent = new Intent(_mActivity, InitProgressActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("DeviceStatus", errCode);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Requests a new device access token for the current user and device. The unique ID is read
     * inside the subscription, so it runs on the io scheduler together with the request. Errors
     * are dropped silently.
     */
    public void getDeviceToken() {
        CloudUserInfo userInfo = DMCSDK.getInstance().getCloudUserInfo();

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(AndroidUuidUtil.getInstance().getUniqueID());
                subscriber.onCompleted();
            }
        })
                .flatMap(new Func1<String, Observable<GetDevTokenResponse>>() {
                    @Override
                    public Observable<GetDevTokenResponse> call(String androidID) {
                        return HttpServiceApi.getInstance().getLoginModule().devAccessToken(userInfo.getAk(),
                                userInfo.getDmDevice().getUuid(), userInfo.getDmDevice().getDeviceType(), androidID);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetDevTokenResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(GetDevTokenResponse getDevTokenResponse) {
                        // Dismissed for every response. On error code 0 the new kid is stored in
                        // the SDK and under DEVICE_ACCESS_TOKEN, the connect type becomes cloud
                        // fast login, and the device is saved as current.
                        WaitDialog.dismiss();
                        if (getDevTokenResponse.getError_code() == 0) {
                            Log.d(TAG, "KID updated");
                            DMCSDK.getInstance().setSrcToken(getDevTokenResponse.getData().getKid());
                            SpUtil.put("CLOUD", "DEVICE_ACCESS_TOKEN", getDevTokenResponse.getData()
                                    .getKid());
                            SpUtil.put("DEFAULT", "CONNECT_TYPE", IPublicLogin.TYPE_CLOUD_FAST_LOGIN);
                            DeviceInfoSaveUtil.saveCurDevice(_mActivity, DMCSDK.getInstance()
                                    .getConnectingDevice());
                        }
                    }
                });
    }

    /**
     * Shows a completion toast for a finished task type. Types 1 and 3 ask local storage how many
     * unfinished tasks remain for the user and device, and type 2 uses httpCode to pick a backup
     * message. Without a device UUID nothing happens.
     */
    private void toastTaskFinish(final int taskType, final int httpCode) {
        if (DMCSDK.getInstance().getConnectingDevice() == null || DMCSDK.getInstance().getConnectingDevice().getUuid() == null)
            return;
        if (taskType == 1) {
            App.getInstance().getStorageService().getTargetFileUnfinishTask(App.getInstance()
                            .getLocalUser().getLocalUserName(),
                    DMCSDK.getInstance().getConnectingDevice()
                            .getUuid(), taskType).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            // Zero remaining upload/download tasks gives the done toast. Any other
                            // count, or an error, shows nothing.
                            if (integer == 0) {
                                ToastUtil.showSuccessToast(_mActivity,
                                        R.string.DL_Task_Upload_Download_Done);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        } else if (taskType == 3) {
            App.getInstance().getStorageService().getTargetFileUnfinishTask(App.getInstance()
                            .getLocalUser().getLocalUserName()
                    , DMCSDK.getInstance().getConnectingDevice()
                            .getUuid(), taskType).subscribeOn(Schedulers
                    .io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            // Zero remaining copy/move tasks turns the move callback off, and
                            // toasts only if a positive count was seen earlier. Example: counts 2
                            // and then 0 set the flag and then give one toast. A negative count is
                            // only logged.
                            if (integer == 0) {
                                MvCpManager.getManager().switchMVCallBack(false);

                                if (isHadMCTaskRunning) {
                                    isHadMCTaskRunning = false;
                                    ToastUtil.showSuccessToast(_mActivity, R.string
                                            .DL_Task_Copy_Move_Done);
                                }
                            } else if (integer < 0) {
                                Log.d(TAG, "获取复制移动任务失败 code : " + integer);
                            } else {
                                isHadMCTaskRunning = true;
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        } else if (taskType == 2) {
            // httpCode selects which backup source finished: 0, 2 and 1 each have their own
            // message. Other values show nothing.
            if (httpCode == 0) {
                ToastUtil.showSuccessToast(_mActivity, "相册备份传输已完成");
            } else if (httpCode == 2) {
                ToastUtil.showSuccessToast(_mActivity, "QQ备份传输已完成");
            } else if (httpCode == 1) {
                ToastUtil.showSuccessToast(_mActivity, "微信备份传输已完成");
            }
        }
    }


    /**
     * Adds up pending uploads, copy/move tasks, share downloads and backup files in a single chain
     * of requests, one after another, and shows the sum on tile 0. Example: 3 uploads, 2 copies, 0
     * shares and 5 backup files give a badge of "10". Any error in the chain skips the badge
     * update.
     */
    public void getAllTransferTaskCount() {

        DMDevice device = DMCSDK.getInstance().getConnectingDevice();
        if (device == null) {
            return;
        }

        // One-element arrays act as mutable holders, because the anonymous Func1 classes may only
        // capture effectively final locals. Each stage writes its own slot, and the final
        // subscriber reads all four.
        int[] totalUploadTaskCount = {0}, totalAllCopyTaskCount = {0},
                totalShareTaskCount = {0}, totalBackupTaskCount = {0}, totalAllTaskCount = {0};


        Observable<?> transferCountOb = HttpServiceApi.getInstance().getTransferTaskApi()
                .getTaskCount().flatMap(new Func1<TaskCountResponse, Observable<?>>() {
                    @Override
                    public Observable<?> call(TaskCountResponse response) {
                        // A failed upload count counts as 0 rather than stopping the chain.
                        if (response.getErrorCode() == 0) {
                            totalUploadTaskCount[0] =
                                    response.getData().getTotal_count();
                        } else {
                            totalUploadTaskCount[0] = 0;
                        }
                        // Net API V3 asks HTTP for uncompleted copy/move tasks. Older devices read
                        // the list through the native API with task type 3. Either result goes to
                        // the next stage as an Object.
                        if (DeviceSupportFetcher.isSupportNetApiV3()) {
                            return HttpServiceApi.getInstance().getFileManagerModule()
                                    .getFileMvCpApi()
                                    .getTask(0, 0, DMCSDK.getInstance
                                                    ().getSrcToken(),
                                            App.getInstance().getLocalUser().getLocalUserName
                                                    (), FileMvCpApi.Policy.UNCOMPLETED.ordinal());
                        } else {
                            return Observable.create(new Observable.OnSubscribe<CloudFileTaskInfo[]>() {
                                @Override
                                public void call(Subscriber<? super CloudFileTaskInfo[]> subscriber) {
                                    subscriber.onNext(DMNativeAPIs.getInstance().nativeGetCloudTaskList(App
                                                    .getInstance().getLocalUser().getLocalUserName(), DMCSDK.getInstance().getConnectingDevice().getUuid()
                                            , 3
                                            , 0, 0));
                                }
                            });
                        }
                    }
                });
        Observable<?> copyCountOb = transferCountOb.flatMap(new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object object) {
                // The branch is chosen by the runtime type of the previous result. An HTTP
                // response counts its task list, and a native array counts its length.
                if (object instanceof CloudFileTaskResponse) {
                    CloudFileTaskResponse response = (CloudFileTaskResponse) object;
                    if (response.getErrorCode() == 0) {
                        totalAllCopyTaskCount[0] = response.getData().getTaskList().length;
                    } else {
                        totalAllCopyTaskCount[0] = 0;
                    }
                } else if (object instanceof CloudFileTaskInfo[]) {
                    CloudFileTaskInfo[] infos = (CloudFileTaskInfo[]) object;
                    totalAllCopyTaskCount[0] = infos.length;
                }
                // Share-download support fetches the uncompleted share tasks. Otherwise just(0) is
                // passed on, and the Integer branch below turns it into a share count of 0.
                if (DeviceSupportFetcher.isSupportShareDownload()) {
                    return HttpServiceApi.getInstance().getFileManagerModule()
                            .getFileShareDownload()
                            .getUnCompTasks(DMCSDK.getInstance().getSrcToken(), 0, 1000, 1);
                } else {
                    return Observable.just(0);
                }
            }
        });

        Observable<BackupTaskResponse> shareCountOb = copyCountOb.flatMap(new Func1<Object, Observable<BackupTaskResponse>>() {
            @Override
            public Observable<BackupTaskResponse> call(Object object) {

                if (object instanceof UncompShareFileRespone) {
                    UncompShareFileRespone respone = (UncompShareFileRespone) object;
                    // A share response with an error leaves the slot at its initial 0.
                    if (respone.getError_code() == 0) {
                        totalShareTaskCount[0] = respone.getData().getTotalCount();
                    }
                } else if (object instanceof Integer) {
                    totalShareTaskCount[0] = 0;
                }

                return BackupManager.getManager().getCloudBackupTask();
            }
        });

        Observable<Integer> backupCountOb = shareCountOb.flatMap(new Func1<BackupTaskResponse, Observable<Integer>>() {

            @Override
            public Observable<Integer> call(BackupTaskResponse backupTaskResponse) {
                // Adds the remaining files of each backup task whose type is enabled in the backup
                // settings. Album or video gates type 0, and the two other switches gate types 1
                // and 2. Tasks with status 3 are skipped. Example: total 120 and completed 100
                // adds 20.
                if (backupTaskResponse.getErrorCode() == 0) {
                    if (backupTaskResponse.getData() != null) {
                        if (backupTaskResponse.getData().getTaskList() != null) {

                            for (BackupTaskInfo backupTaskInfo :
                                    backupTaskResponse.getData().getTaskList()) {
                                if (backupTaskInfo.getStatus() == 3)
                                    continue;

                                if (BackupManager.getBackupTaskSetting()
                                        .getStartBackupAlbum() == 1 || BackupManager.getBackupTaskSetting()
                                        .getStartBackupVideo() == 1) {
                                    if (backupTaskInfo.getBackupType() == 0) {
                                        totalBackupTaskCount[0] += (int) (backupTaskInfo.getTotalFiles
                                                () - backupTaskInfo.getCompletedFiles());
                                    }
                                }

                                if (BackupManager.getBackupTaskSetting().getStartBackupWechat() == 1) {
                                    if (backupTaskInfo.getBackupType() == 1) {
                                        totalBackupTaskCount[0] += (int) (backupTaskInfo.getTotalFiles
                                                () - backupTaskInfo.getCompletedFiles());
                                    }
                                }

                                if (BackupManager.getBackupTaskSetting().getStartBackupQQ() == 1) {
                                    if (backupTaskInfo.getBackupType() == 2) {
                                        totalBackupTaskCount[0] += (int) (backupTaskInfo.getTotalFiles
                                                () - backupTaskInfo.getCompletedFiles());
                                    }
                                }
                            }
                        }
                    }
                }
                // The count is kept in the array, so the value emitted here only marks the chain
                // as finished.
                return Observable.just(0);
            }
        });

        backupCountOb.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer o) {
                        // Sum of the four slots, stored in its own one-element array because
                        // showTaskCountTip takes an int[].
                        totalAllTaskCount[0] = totalUploadTaskCount[0] + totalAllCopyTaskCount[0] + totalShareTaskCount[0] + totalBackupTaskCount[0];
                        showTaskCountTip(totalAllTaskCount, 0);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Writes the server task count into tile 0's badge: above 999 shows "999+", 1 to 999 shows the
     * number, and 0 or null clears it. Local queue sizes then choose the title-bar task icon and
     * whether the screen stays on.
     */
    private void showTaskCountTip(int[] ints, final int httpCode) {
        if (ints != null) {
            if (ints[0] > 0) {
                if (ints[0] > 999) {
                    mAdvanceFunctionItems.get(0).message = "999+";
                    mAdvanceFcuntionAdapter.notifyDataSetChanged();
                } else {
                    mAdvanceFunctionItems.get(0).message = String.format("%s", ints[0] + "");
                    mAdvanceFcuntionAdapter.notifyDataSetChanged();
                }
            } else {
                mAdvanceFunctionItems.get(0).message = "";
                mAdvanceFcuntionAdapter.notifyDataSetChanged();
            }
        } else {
            mAdvanceFunctionItems.get(0).message = "";
            mAdvanceFcuntionAdapter.notifyDataSetChanged();
        }
        // Waiting plus running tasks of queue type 1, copy/move plus share tasks from the
        // background manager, and type 2 queue tasks make up the locally active work.
        int transCount = TransferTaskManager.getWaitingTaskSize(1) + TransferTaskManager
                .getRunningTaskSize(1);

        int shareCount = BackGroundTaskManager.getInstance().getMvcpRunningTaskSize() + BackGroundTaskManager
                .getInstance().countShareTask();

        int backupCount = TransferTaskManager.getRunningTaskSize(2) + TransferTaskManager
                .getWaitingTaskSize(2);

        Log.d(TAG, "TransTask Count : " + transCount + " ShareTask Count : " + shareCount +
                " BackupTaskCount : " + backupCount);

        // With no local work, the icon is "stopped" if the server still reports tasks and "none"
        // otherwise, and keep-screen-on is released. Any local work sets the "running" icon and
        // keeps the screen on. The choice is stored in the static field and posted as
        // TaskStatusEvent.
        if (transCount + shareCount + backupCount == 0) {
            if (ints != null) {
                if (ints[0] > 0) {
                    MainActivity.TITLEBAR_TASK_STATUS = TaskStatusEvent.TAG_STOP_TASK_ICON;
                    BusProvider.getBus().post(new TaskStatusEvent(MainActivity
                            .TITLEBAR_TASK_STATUS));
                } else {
                    MainActivity.TITLEBAR_TASK_STATUS = TaskStatusEvent.TAG_NONE_TASK_ICON;
                    BusProvider.getBus().post(new TaskStatusEvent(MainActivity
                            .TITLEBAR_TASK_STATUS));
                }
            } else {
                MainActivity.TITLEBAR_TASK_STATUS = TaskStatusEvent.TAG_NONE_TASK_ICON;
                BusProvider.getBus().post(new TaskStatusEvent(MainActivity.TITLEBAR_TASK_STATUS));
            }
            _mActivity.findViewById(R.id.fl_container).setKeepScreenOn(false);
        } else {
            _mActivity.findViewById(R.id.fl_container).setKeepScreenOn(true);
            MainActivity.TITLEBAR_TASK_STATUS = TaskStatusEvent.TAG_RUN_TASK_ICON;
            BusProvider.getBus().post(new TaskStatusEvent(MainActivity.TITLEBAR_TASK_STATUS));
        }
    }

    /**
     * Loads the space list, hands it to FileOperationHelper and records the private space as the
     * my-space root. It then starts backup config, the open-in screen, the reload and the
     * connection check. These later steps run even when the response carries an error code, but
     * not when the request throws.
     */
    public void initRootPath() {
        HttpServiceApi.getInstance().getFileManagerModule().getFileBase().getSpaceList(
                DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SpaceResponse>() {
                    @Override
                    public void call(SpaceResponse spaceResponse) {
                        if (spaceResponse != null && spaceResponse.getError_code() == 0) {
                            XLog.d("__INIT result.count:" + spaceResponse.getData().getSpace_list().size());
                            FileOperationHelper.getInstance().setSpaceList(spaceResponse.getData().getSpace_list());
                            for (SpaceResponse.DataBean.SpaceListBean path : spaceResponse.getData().getSpace_list()) {
                                // Spaces with is_public 0 are private. If several exist, the last
                                // one in the list becomes the root.
                                if (path.getIs_public() == 0) { //是否公共空间
                                    XLog.d("__INIT result.mySpacePath:" + path.getPath());
                                    App.getInstance().setMySpaceRootPath(path.getPath());
                                }
                            }
                        }
                        BackupManager.getManager().initConfig(App.getInstance()
                                .getLocalUser().getLocalUserName(), DMCSDK.getInstance().getConnectingDevice().getUuid());
                        // Files shared into the app and waiting to be opened are handed to the
                        // open-in screen once the device roots are known.
                        if (App.getInstance().getSharedFiles() != null) {
                            startActivity(new Intent(_mActivity, OpenInCBActivity.class));
                        }
                        BusProvider.getBus().post(new ReloadEvent());
                        checkTutkConnect();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Checks the device connection, then sets up the transfer address, and posts
     * BackgroundConnectEvent when both emit. The connection boolean is carried through but not
     * checked, so the event follows a false result too. An error stops the event, and the services
     * are then not started.
     */
    private void checkTutkConnect() {
        App.getInstance().getConnectManager().checkDeviceConnect()
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final Boolean aBoolean) {
                        return TransferManager.initTransferAddress()
                                .flatMap(new Func1<Integer, Observable<Boolean>>() {
                                    @Override
                                    public Observable<Boolean> call(Integer integer) {
                                        return Observable.just(aBoolean);
                                    }
                                });
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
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

    /**
     * Sets up pull-to-refresh, the recent-list adapter with its click routing, a footer and
     * spacing, and the hidden or shown state from the stored preference.
     */
    private void initRecentViews() {
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color
                .GREEN);
        // Refresh while connecting is cancelled. While the banner shows, it retries the login with
        // the current login type. Online, it reloads the recent list, and otherwise it is
        // cancelled.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (pg_connect_loading.getVisibility() == View.VISIBLE) {
                swipeRefreshLayout.setRefreshing(false);
            } else if (yellow_bar_container.isShown()) {
                BusProvider.getBus().post(new DevicePrepared2LoginEvent(MainActivity.loginType));
            } else if (!mOffLine) {
                getRecentData();
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // 最近使用
        recyclerView_recent.setLayoutManager(new LinearLayoutManager(_mActivity));
        recentDataAdapter = new HomeRecentAdapter(_mActivity);
        recentDataAdapter.setOnItemClickListener(new HomeRecentAdapter.OnItemClickListener() {
            @Override
            public void hideItem(int listPosition) {
                // Asks for confirmation before hiding a record, and only while online.
                if (!mOffLine) {
                    showHideDataDialog(listPosition);
                }
            }

            @Override
            public void gotoNextPage(int logId, int recordCount, int cmd, String boradTitle) {
                if (!mOffLine) {
                    // An aggregated record opens its picture page with the log ID, count, command
                    // and title, plus an empty starting list.
                    start(AggregationPicFragment.newInstance(logId, recordCount, cmd, new ArrayList<>(), boradTitle));
                }
            }

            @Override
            public void onPhotoItemClick(View view, DMFile file, int listPosition, int itemPosition) {
                // Taps are ignored without data, while offline, or on folders.
                if (recentDataAdapter.getDataSource() == null || mOffLine || file.isDir()) return;

                // Video: collects only the videos of the tapped record and finds the tapped one by
                // path. Example: files [pic, video A, pic, video B] and a tap on B give [A, B]
                // with index 1. A path not found leaves index at -1.
                if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                    int index = -1;
                    ArrayList<DMFile> videoList = new ArrayList<>();
                    DMFileRecord dmFileRecord = recentDataAdapter.getDataSource().get(listPosition);
                    List<DMFile> files = dmFileRecord.getFiles();
                    for (int i = 0, len = files.size(); i < len; i++) {
                        DMFile itemFile = files.get(i);
                        if (itemFile.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                            videoList.add(itemFile);
                            if (file.getPath().equals(itemFile.getPath())) {
                                index = videoList.size() - 1;
                            }
                        }
                    }
                    FileOperationHelper.getInstance().openVideo(_mActivity, videoList, index);

                } else if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                    DMFileRecord dmFileRecord = recentDataAdapter.getDataSource().get(listPosition);
                    List<DMFile> files = dmFileRecord.getFiles();
                    List<DMFile> list = new ArrayList<>();
                    for (DMFile file1 : files) {
                        if (file1.getType() == DMFileCategoryType.E_PICTURE_CATEGORY) {
                            list.add(file1);
                            if (list.size() >= 8) {
                                break;
                            }
                        }
                    }
                    int indexOf = list.indexOf(file);
                    FileOperationHelper.getInstance().openRecentPicture(_mActivity, list, indexOf, false);
                }
            }

            // Single-file record: opens the file with the viewer for its category. Books, software
            // and archives go by extension, txt or pdf ignoring case, and anything else goes to
            // the generic opener.
            @Override
            public void onOneItemClick(View view, DMFile file) {
                if (recentDataAdapter.getDataSource() == null || mOffLine || file.isDir()) return;
                if (file.mType == DMFileCategoryType.E_VIDEO_CATEGORY) {
                    FileOperationHelper.getInstance().openVideo(_mActivity, file);
                } else if (file.mType == DMFileCategoryType.E_PICTURE_CATEGORY) {
                    ArrayList<DMFile> list = new ArrayList<>();
                    list.add(file);
                    FileOperationHelper.getInstance().openRecentPicture(_mActivity, list, 0, false);
                } else if (file.mType == DMFileCategoryType.E_MUSIC_CATEGORY) {
                    List<DMFile> list = new ArrayList<>();
                    list.add(file);
                    FileOperationHelper.getInstance().openMusic(_mActivity, true, file, list);
                } else if (file.mType == DMFileCategoryType.E_BOOK_CATEGORY ||
                        file.mType == DMFileCategoryType.E_SOFTWARE_CATEGORY ||
                        file.mType == DMFileCategoryType.E_ZIP_CATEGORY) {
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
        });
        recyclerView_recent.setAdapter(recentDataAdapter);
        // A zero change duration makes notifyItemChanged redraw rows without the default
        // cross-fade.
        recyclerView_recent.getItemAnimator().setChangeDuration(0);
        // Replaces the layout manager set above with one that cannot scroll vertically. The
        // earlier LinearLayoutManager is only in effect until this line.
        recyclerView_recent.setLayoutManager(new LinearLayoutManager(_mActivity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        View view = LayoutInflater.from(_mActivity).inflate(R.layout.layout_footer_with_edge, null);

        recyclerView_recent.addFooterView(view);
        // INVISIBLE until transFormData has data, so the empty list does not show before the first
        // load.
        recyclerView_recent.setVisibility(View.INVISIBLE);

        recyclerView_recent.addItemDecoration(new SpaceItemDecoration(2, 0, Kits.Dimens.dpToPxInt
                (_mActivity, 10)));

        recyclerView_recent.setFocusable(false);

        // Without a device UUID the eye icon and section keep their layout state, because the
        // preference is stored per device.
        DMDevice device = DMCSDK.getInstance().getConnectingDevice();
        if (device == null || device.getUuid() == null) {
            return;
        }

        if (SpUtil.getBoolean(device.getUuid(), "RECENT_SHOWN", true)) {
            iv_recent_hide.setImageResource(R.drawable.icon_history_eye_open);
        } else {
            iv_recent_hide.setImageResource(R.drawable.icon_history_eye_close);
            recyclerView_recent.setVisibility(View.GONE);
            layout_recent_empty.setVisibility(View.VISIBLE);
            tv_recent_message.setText("内容已隐藏");
            tv_recent_more.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(false);
        }
    }//initRecentViews()

    /**
     * Builds the nine tiles in a fixed order on a four-column grid and routes taps by tile title.
     * Calling it again clears the adapter and builds a fresh list, so the items at index 0 and 1
     * keep their positions.
     */
    private void initAdvanceFunctionViews() {
        if (mAdvanceFcuntionAdapter != null) {
            mAdvanceFcuntionAdapter.clearData();
        } else {
            mAdvanceFcuntionAdapter = new AdvanceFcuntionAdapter(_mActivity);
        }
        recyclerView_advance_function.setLayoutManager(new GridLayoutManager(_mActivity, 4));
        mAdvanceFunctionItems = new ArrayList<>();
        mAdvanceFunctionItems.add(new AdvanceFcuntionAdapter.AdvanceFunctionItem("任务管理", R
                .drawable.icon_main_back_task, 2));
        // Inserted explicitly at index 1, the position that the encryption handlers and
        // getEncryptionStatus update.
        mAdvanceFunctionItems.add(1, new AdvanceFcuntionAdapter.AdvanceFunctionItem("加密空间",
                R.drawable.icon_home_encspace_close));
        mAdvanceFunctionItems.add(new AdvanceFcuntionAdapter.AdvanceFunctionItem(getString(R
                .string.DL_Home_Myspace_Shares), R.drawable.icon_my_share));  //我的分享
        mAdvanceFunctionItems.add(new AdvanceFcuntionAdapter.AdvanceFunctionItem(getString(R
                .string.DL_Home_Deleted), R.drawable.icon_main_bin));    //回收站
        mAdvanceFunctionItems.add(new AdvanceFcuntionAdapter.AdvanceFunctionItem(getString(R
                .string.DL_Home_Favorite), R.drawable.icon_main_mark));    //收藏
        mAdvanceFunctionItems.add(new AdvanceFcuntionAdapter.AdvanceFunctionItem(getString(R
                .string.DL_Home_Tags), R.drawable.icon_main_tag));// 标签管理
        mAdvanceFunctionItems.add(new AdvanceFcuntionAdapter.AdvanceFunctionItem("插件箱", R
                .drawable.icon_main_plugin));// 插件箱
        mAdvanceFunctionItems.add(new AdvanceFcuntionAdapter.AdvanceFunctionItem("扫码登录", R
                .drawable.icon_main_scan));// 扫码登录
        mAdvanceFunctionItems.add(new AdvanceFcuntionAdapter.AdvanceFunctionItem("在线客服", R
                .drawable.icon_home_custom_service));
        mAdvanceFcuntionAdapter.setRecItemClick(new RecyclerItemCallback<AdvanceFcuntionAdapter.AdvanceFunctionItem, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, AdvanceFcuntionAdapter.AdvanceFunctionItem model, int tag, RecyclerView.ViewHolder holder) {
                // Debounce first, then the same connecting gate as onViewClick.
                if (CommonUtil.isFastClick()) return;
                if (pg_connect_loading.getVisibility() == View.VISIBLE || yellow_bar_container.getVisibility() == View.VISIBLE) {
                    ToastUtil.showToast(_mActivity, "正在连接设备，请稍后...");
                    return;
                }

                if (model.title.equals("任务管理")) {
                    // The task page also needs mTaskInited, which initAllTaskService sets and
                    // DevicePrepared2LoginEvent clears.
                    if (!mOffLine && MainActivity.mTaskInited) {
                        launch(TaskListFragment.newInstance(false));
                    } else {
                        ToastUtil.showToast(_mActivity, "正在初始化设备，请稍后...");
                    }
                } else if (model.title.equals("加密空间")) {
                    if (!mOffLine) {
                        // The wait dialog shown here is dismissed by getEncryptionStatus(true), on
                        // success and on error.
                        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
                        getEncryptionStatus(true);
                    }
                } else if (model.title.equals(getString(R.string.DL_Home_Myspace_Shares))) {
                    if (!mOffLine)
                        launch(MyShareLinkFragment.newInstance());
                } else if (model.title.equals(getString(R.string.DL_Home_Deleted))) {
                    if (!mOffLine)
                        launch(RecycleFileFragment.newInstance());
                } else if (model.title.equals(getString(R.string.DL_Home_Favorite))) {
                    if (!mOffLine)
                        launch(SpecialFileFragment.newInstance(DMFileCategoryType.E_FAVORITE));//特殊文件
                } else if (model.title.equals(getString(R.string.DL_Home_Tags))) {
                    if (!mOffLine)
                        launch(TagManagerFragment.newInstance());
                } else if (model.title.equals("插件箱")) {
                    if (!mOffLine) {
                        Intent intent = new Intent(_mActivity, PluginWebActivity.class);
                        String url = ServerProperty.APP_BASE_URL + "plugin-center/plugincenter/";
                        url += "?kid=";
                        url += DMCSDK.getInstance().getSrcToken();
                        url += "&ak=";
                        url += DMCSDK.getInstance().getCloudUserInfo().getAk();
                        url += "&userId=";
                        url += DMCSDK.getInstance().getCloudUserInfo().getUserID();
                        url += "&deviceId=";
                        url += DMCSDK.getInstance().getConnectingDevice().getUuid();
                        url += "&userName=";
                        url += DMCSDK.getInstance().getCloudUserInfo().getUser();
                        url += "&deviceType=";
                        url += DMCSDK.getInstance().getConnectingDevice().getDeviceType();
                        url += "&host=" + "127.0.0.1";
                        url += "&devicePort=" + P2PInitTask.LOCAL_HTTP_PORT;
                        url += "&time=" + System.currentTimeMillis();
                        XLog.d("mmm url:" + ServerProperty.APP_BASE_URL + "plugin-center/plugincenter/");
                        intent.putExtra("URL", url);
                        intent.putExtra("TITLE", "");
                        startActivity(intent);
                        ((MainActivity) getActivity()).mGoPlugin = true;
                    }
                } else if (model.title.equals("扫码登录")) {
                    // The QR scanner opens only after the camera permission is granted. A refusal
                    // shows an error toast instead.
                    getRxPermissions().request("android.permission.CAMERA").subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                launch(QRScanFragment.newInstance(false));
                            } else {
                                ToastUtil.showErrorToast(getActivity(), R.string
                                        .DM_No_Permission_On_Android_6);
                            }
                        }
                    });
                }else if (model.title.equals("相机同传")) {
                    launch(CameraBackupFragment.newInstance());
                }

            }
        });
        // The adapter gets the list before it is attached to the grid, so the first layout already
        // has all tiles.
        mAdvanceFcuntionAdapter.setData(mAdvanceFunctionItems);
        recyclerView_advance_function.setAdapter(mAdvanceFcuntionAdapter);
    } //initAdvanceFunctionViews()

    /**
     * Refreshes the connecting device's details. Net API V1 updates its IP and its free and total
     * capacity over HTTP. Other devices only get their IP from the SDK, and a failure there
     * changes nothing.
     */
    public void getDeviceInfo() {
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            HttpServiceApi.getInstance().getDeviceManagerModule()
                    .getDeviceInfo
                            (DMCSDK.getInstance().getCloudUserInfo().getAk(),
                                    DMCSDK.getInstance().getConnectingDevice().getUuid
                                            (), DMCSDK
                                            .getInstance().getSrcToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DeviceInfoBean>() {
                        @Override
                        public void call(DeviceInfoBean bean) {
                            if (bean != null && bean.getErrorCode() == 0) {
                                DMCSDK.getInstance().getConnectingDevice().setIp(bean
                                        .getDeviceInfo().getIp());
                                DMCSDK.getInstance().getConnectingDevice().getDeviceInfo()
                                        .setAvailableCapacity(bean.getDeviceInfo()
                                                .getFreeCapacity());
                                DMCSDK.getInstance().getConnectingDevice().getDeviceInfo()
                                        .setTotalCapacity(bean.getDeviceInfo().getTotalCapacity());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e(HomeFragment.TAG, "GET_DEVICE_INFO ERROR : " + throwable.getMessage());
                        }
                    });
        } else {
            App.getInstance().getDeviceManager().getDeviceInfo(new IDeviceManager.DeviceInfoListener
                    () {
                @Override
                public void onGetSuccess(DMDeviceInfo dmDeviceInfo) {
                    if (dmDeviceInfo != null) {
                        DMCSDK.getInstance().getConnectingDevice().setIp(dmDeviceInfo.getIp());
                    }
                }

                @Override
                public void onGetFailed(int errCode) {

                }
            });
        }
    }

    /**
     * Shows the spinner, then shows cached records first and replaces them with the network
     * result. The 30 in the cache key matches the 30 records requested, offset 0.
     */
    public void getRecentData() {
        loading_recent.setVisibility(View.VISIBLE);
        layout_recent_empty.setVisibility(View.GONE);
        recyclerView_recent.setVisibility(View.GONE);

        tv_recent_more.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setEnabled(true);
        tv_recent_message.setText("暂没有相关内容");

        // Holder written from the flatMap on the io thread and read in onError, so the error path
        // knows whether cached rows are already on screen.
        final boolean[] isHadCache = {false};

        // The visibility preference is read once at the start. If the user hides the section while
        // the request runs, onNext still follows this earlier value.
        boolean flag = SpUtil.getBoolean(DMCSDK.getInstance().getConnectingDevice().getUuid(),
                "RECENT_SHOWN", true);
        FileCacheManager.getFileCache("get_recent_list_home", "30", RecentRecordsResponse.class)
                .flatMap(new Func1<RecentRecordsResponse, Observable<RecentRecordsResponse>>() {
                    @Override
                    public Observable<RecentRecordsResponse> call(RecentRecordsResponse cache) {
                        // 缓存不为空时先展示缓存数据，再走网络请求
                        if (cache != null && cache.getError_code() == 0
                                && cache.getData().getRecord_list().size() > 0) {
                            isHadCache[0] = true;
                            transFormData(cache);
                        }
                        return HttpServiceApi.getInstance().getFileManagerModule().getFileRecent()
                                .getRecords(
                                        DMCSDK.getInstance().getCloudUserInfo().getAk(),
                                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                                        DMCSDK.getInstance().getSrcToken()
                                        , 0, 30, 5);
                    }
                }).subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RecentRecordsResponse>() {
                    @Override
                    public void onCompleted() {
                        swipeRefreshLayout.setRefreshing(false);
                        loading_recent.setVisibility(View.GONE);
                        Log.i(TAG, "GET RECENT : ");
                        // When the section was hidden at the start, completion shows the
                        // placeholder instead of the list.
                        if (!flag) {
                            layout_recent_empty.setVisibility(View.VISIBLE);
                            recyclerView_recent.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        XLog.d(throwable.getMessage());
                        // Both branches stop the refresh and the spinner. With cached rows on
                        // screen the list's load-more state is also reset, and those rows stay
                        // visible.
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
                    public void onNext(RecentRecordsResponse response1) {
                        swipeRefreshLayout.setRefreshing(false);
                        loading_recent.setVisibility(View.GONE);
                        // Results are used only if the section was shown when loading began.
                        // Success saves the response to the cache and fills the list. An error
                        // code toasts its message and shows the placeholder.
                        if (flag) {
                            if (response1 != null && response1.getError_code() == 0) {
                                FileCacheManager.addFileCache("get_recent_list_home", "30",
                                        response1);
                                transFormData(response1);
                            } else {
                                Log.i(TAG, "GET RECENT : ");
                                if (response1 != null) {
                                    ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, response1.getError_code()));
                                }
                                layout_recent_empty.setVisibility(View.VISIBLE);
                                recyclerView_recent.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Converts the server's recent records into DMFileRecord objects on the io thread and hands
     * them to the adapter on the main thread. An aggregated record becomes one record with many
     * files, and a plain record becomes one with a single file.
     */
    private void transFormData(final RecentRecordsResponse response) {
        Observable.create(new Observable.OnSubscribe<List<DMFileRecord>>() {
            @Override
            public void call(Subscriber<? super List<DMFileRecord>> subscriber) {
                List<DMFileRecord> list = new ArrayList<>();
                for (RecentRecordsResponse.DataBean.RecordListBean bean : response.getData()
                        .getRecord_list()) {
                    int record_id = bean.getRecord_id();
                    int log_id = bean.getRecord_id();
                    int is_aggregation = bean.getIs_aggregation();
                    // Record and file times come in seconds and are stored in milliseconds.
                    // Example: 90 becomes 90000.
                    long record_time = bean.getRecord_time() * 1000L;
                    int cmd = bean.getCmd();
                    int file_count = bean.getFile_count();
                    int picture_count = bean.getPicture_count();
                    int video_count = bean.getVideo_count();
                    String title = bean.getNick_name();
                    List<DMFile> files = new ArrayList<>();
                    DMFile file;
                    if (bean.isAggregation()) {
                        for (RecentRecordsResponse.DataBean.RecordListBean.AggregationListBean
                                aggregationList : bean.getAggregation_list()) {
                            file = new DMFile(aggregationList
                                    .getName(), aggregationList.getPath(), aggregationList.isDir(),
                                    aggregationList.getSize(), 1000L * aggregationList.getMtime());
                            // Each file gets a URI from the native API, a live-photo flag when
                            // lp_value is non-zero, the UDISK location, and a category worked out
                            // from its file name.
                            file.setUri(DMNativeAPIs.getInstance().nativeGetUriByToken(aggregationList.getPath()));
                            file.setLivePhoto(aggregationList.getLp_value() != 0);
                            file.mLocation = DMFile.LOCATION_UDISK;
                            file.setType(DMFileTypeUtil.getFileCategoryTypeByName(aggregationList.getName()).ordinal());
                            files.add(file);
                        }
                    } else {
                        file = new DMFile(bean.getName(), bean.getPath(),
                                bean.getIs_dir() == 1, bean.getSize(), 1000L * bean.getMtime());
                        file.setUri(DMNativeAPIs.getInstance().nativeGetUriByToken(bean.getPath()));
                        file.setLivePhoto(bean.getLp_value() != 0);
                        file.mLocation = DMFile.LOCATION_UDISK;
                        file.setType(DMFileTypeUtil.getFileCategoryTypeByName(bean
                                .getName()).ordinal());
                        files.add(file);
                    }
                    DMFileRecord record = new DMFileRecord(record_id, log_id, 0, is_aggregation, 1,
                            record_time
                            , cmd, file_count, picture_count, video_count
                            , 0, title, files.toArray(new DMFile[0]));
                    list.add(record);
                }
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DMFileRecord>>() {
                    @Override
                    public void call(List<DMFileRecord> list) {
                        // A non-empty list shows the recycler. An empty one shows the placeholder.
                        // Either way the adapter receives the list, so old rows are replaced.
                        if (list.size() > 0) {
                            recyclerView_recent.setVisibility(View.VISIBLE);
                        } else {
                            Log.i(TAG, "TRANS RECENT : ");
                            recyclerView_recent.setVisibility(View.GONE);
                            layout_recent_empty.setVisibility(View.VISIBLE);
                        }
                        recentDataAdapter.setData(list);
                    }
                });
    }

    // 获取未读消息数
    private void getUnReadMessageCount() {
        // Shows the unread count on the message badge. Counts over 99 show "99", and zero, a null
        // payload or an error hide the badge. Example: 150 unread shows "99".
        XLog.d("hhh getUnReadMessageCount");
        HttpServiceApi.getInstance().getMessageService().getUnReadCount(DMCSDK.getInstance().getCloudUserInfo().getAk())
                .subscribeOn(Schedulers.io())
                .compose(this.<MessageUnReadCountResponse>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageUnReadCountResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        tv_unread_count.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(MessageUnReadCountResponse response) {
                        if (response != null && response.getData() != null) {
                            if (response.getData().getUnReadCount() > 0) {
                                tv_unread_count.setVisibility(View.VISIBLE);
                                if (response.getData().getUnReadCount() > 99) {
                                    String count = "99";
                                    tv_unread_count.setText(count);
                                } else {
                                    String count = "" + response.getData().getUnReadCount();
                                    tv_unread_count.setText(count);
                                }

                            } else {
                                tv_unread_count.setVisibility(View.GONE);
                            }
                        } else {
                            tv_unread_count.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Starts the background task machinery after the connection is ready. It clears the transfer
     * queue and starts the transfer service (asking once for the overlay permission if it is
     * missing), enables the move callback, and starts backup and background-task services. It then
     * sets mTaskInited, which unlocks the task tile.
     */
    private void initAllTaskService() {

        TransferTaskManager.clear();

        // With the overlay permission the service starts directly. Without it, the first call
        // shows the dialog: "later" starts the service, while "set now" opens the permission
        // settings with request code 257 and leaves the service unstarted. Later calls start it
        // without asking.
        if (Settings.canDrawOverlays(_mActivity)) {
            FileTransferService.startService();
        } else {
            if (!isShowFloatWindowAlert) {
                AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity);
                builder.setTitle("提示");
                builder.setMessage("由于您当前的系统版本会管控后台设置，可能会在传输的过程中误杀雷克沙进程，请您开启悬浮窗权限以保证运行。");
                builder.setCancelable(false);
                builder.setPositiveButton("立即设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + _mActivity.getPackageName()));
                        _mActivity.startActivityForResult(intent, 257);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("稍后", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileTransferService.startService();
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.show();
                Window dialogWindow = dialog.getWindow();
                // 获取屏幕宽、高用
                Display d = _mActivity.getWindowManager().getDefaultDisplay();
                // 获取对话框当前的参数值
                WindowManager.LayoutParams p = dialogWindow.getAttributes();
                // 宽度设置为屏幕95%
                p.width = (int) (d.getWidth() * 0.95);
                dialogWindow.setAttributes(p);

                isShowFloatWindowAlert = true;
            } else {
                FileTransferService.startService();
            }
        }
        MvCpManager.getManager().switchMVCallBack(true);
        FileBackupService.startService(true);
        BackGroundTaskService.startService();

        MainActivity.mTaskInited = true;
    }

    /**
     * Reports the phone model, its IP and its unique ID to the server for the current user and
     * device. The result is only logged, and the wait dialog is dismissed when the call finishes
     * or fails.
     */
    private void syncClientInfo() {
        final String clientMode = AndroidConfig.getDeviceInfo();
        final String clientIp = AndroidConfig.getIPAddress(_mActivity);

        rx.Observable.create(new rx.Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(AndroidUuidUtil.getInstance().getUniqueID());
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<String, rx.Observable<BaseResponse>>() {
            @Override
            public rx.Observable<BaseResponse> call(String androidID) {
                return HttpServiceApi.getInstance().getLoginModule().syncClientInfo(
                        DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken(),
                        DMCSDK.getInstance().getCloudUserInfo().getUser(),
                        clientMode, androidID, "", 2, clientIp);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        WaitDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        WaitDialog.dismiss();
                        Log.e(HomeFragment.TAG, "同步设备信息失败 : " + e.getMessage());
                    }

                    @Override
                    public void onNext(BaseResponse normalResponse) {
                        if (normalResponse.getErrorCode() == 0) {
                            Log.d(TAG, "设备信息同步成功!!!");
                        } else {
                            Log.e(HomeFragment.TAG, "同步设备信息失败 : " + normalResponse.getErrorCode());
                        }
                    }
                });
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Results from started fragments are only logged.
        XLog.d("home requestCode:" + requestCode + ",resultCode:" + resultCode);

    }

    /**
     * Destroys a pending reboot task and stops the three services that initAllTaskService starts,
     * so they end when the home view goes away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mShutDownRebootTask != null) {
            mShutDownRebootTask.destroy();
        }
        FileTransferService.stopService();
        FileBackupService.stopService();
        BackGroundTaskService.stopService();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Refreshes the badge each time the fragment becomes visible, for example after returning
        // from the message center.
        getUnReadMessageCount();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    @Override
    public void switchTiltebar() {
        super.switchTiltebar();
    }

    /**
     * The arrow is made visible on every call, because some banners hide it and later ones need it
     * back. An already visible banner is not animated again. Otherwise it slides down from one
     * own-height above and hides the spinner.
     */
    private void showYellowBar() {
        yellow_bar_arrow.setVisibility(View.VISIBLE);
        if (yellow_bar_container.getVisibility() == View.VISIBLE) {
            return;
        }

        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setDuration(500);
        yellow_bar_container.setAnimation(translateAnimation);
        yellow_bar_container.setVisibility(View.VISIBLE);
        pg_connect_loading.setVisibility(View.GONE);
    }

    /**
     * Slides the banner up by its own height and hides it. Nothing happens if it is already gone.
     */
    private void hideYellowBar() {
        if (yellow_bar_container.getVisibility() == View.GONE) {
            return;
        }

        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
        translateAnimation.setDuration(500);
        yellow_bar_container.setAnimation(translateAnimation);
        yellow_bar_container.setVisibility(View.GONE);
    }

    /**
     * Shows the banner that matches an error code, each with its own text and arrow action. Codes
     * with no case leave the banner unchanged.
     */
    private void showWarnTip(int code) {
        switch (code) {
            // Unbound device: the later setText, with its own fallback text, is the one displayed.
            // The arrow reposts DevicePrepared2LoginEvent with cloud fast login to rebind.
            case 10001:
                showYellowBar();
                img_bar_warn.setVisibility(View.VISIBLE);
                pg_connect_loading.setVisibility(View.GONE);
                tx_yellow_bar.setText(ErrorMessageExchange.getErrorMessage(_mActivity, code, getString(R.string.DL_Banner_Device_Not_Connected_Notifications)));
                yellow_bar_arrow.setText("去绑定");
                tx_yellow_bar.setText(ErrorMessageExchange.getErrorMessage(_mActivity, code, "设备未绑定，请重新绑定设备"));
                yellow_bar_arrow.setOnClickListener(v -> {
                    BusProvider.getBus().post(new DevicePrepared2LoginEvent(IPublicLogin.TYPE_CLOUD_FAST_LOGIN));
                });
                break;
            case Constant.DM_ERROR_DISK_HEALTH_NOT_PASS:
                showYellowBar();
                img_bar_warn.setVisibility(View.VISIBLE);
                pg_connect_loading.setVisibility(View.GONE);
                yellow_bar_arrow.setVisibility(View.GONE);
                tx_yellow_bar.setText("磁盘健康异常");
                break;
            // Offline codes -90 and 28006 hide the arrow but turn pull-to-refresh on. A pull then
            // goes through the refresh listener, which sees the banner and retries the login.
            case -90:
            case 28006:
                showYellowBar();
                swipeRefreshLayout.setEnabled(true);
                img_bar_warn.setVisibility(View.VISIBLE);
                yellow_bar_arrow.setVisibility(View.GONE);
                pg_connect_loading.setVisibility(View.GONE);
                tx_yellow_bar.setText(ErrorMessageExchange.getErrorMessage(_mActivity, code, getString(R.string.DL_Banner_Device_Offline)));
                break;
            case Constant.DM_ERROR_DEVICE_SYS_DISK_LOST:
                showYellowBar();
                img_bar_warn.setVisibility(View.VISIBLE);
                pg_connect_loading.setVisibility(View.GONE);
                tx_yellow_bar.setText(ErrorMessageExchange.getErrorMessage(_mActivity, code, getString(R.string.DL_Banner_Device_Not_Connected_Notifications)));
                yellow_bar_arrow.setText(R.string.DL_Device_To_Restart);
                yellow_bar_arrow.setOnClickListener(v -> gotoRebootDevice());
                break;
            case Constant.DM_ERROR_DEVICE_SYS_DISK_UMOUNTED:
                showYellowBar();
                img_bar_warn.setVisibility(View.VISIBLE);
                pg_connect_loading.setVisibility(View.GONE);
                tx_yellow_bar.setText(ErrorMessageExchange.getErrorMessage(_mActivity, code, getString(R.string.DL_Banner_Device_Not_Connected_Notifications)));
                yellow_bar_arrow.setText(R.string.DL_Set_Button_Go_Settings);
                yellow_bar_arrow.setOnClickListener(v -> {
                    startActivity(new Intent(_mActivity, SetMainDiskActivity.class));
                });
                break;
            // Read-only system disk and 101301 offer a help screen, which receives the title and
            // the code.
            case Constant.DM_ERROR_DEVICE_SYS_DISK_READ_ONLY:
            case 101301:
                showYellowBar();
                img_bar_warn.setVisibility(View.VISIBLE);
                pg_connect_loading.setVisibility(View.GONE);
                tx_yellow_bar.setText(ErrorMessageExchange.getErrorMessage(_mActivity, code, getString(R.string.DL_Banner_Device_Not_Connected_Notifications)));
                yellow_bar_arrow.setText("查看帮助");
                yellow_bar_arrow.setOnClickListener(view -> {
                    Intent intent = new Intent(_mActivity, DeviceHelpActivity.class);
                    intent.putExtra("TITLE", "系统分区文件问题帮助");
                    intent.putExtra("CODE", code);
                    startActivity(intent);
                });
                break;

            // Code 260110 sends the user to the local login page in device-activation mode.
            case 260110:
                showYellowBar();
                img_bar_warn.setVisibility(View.VISIBLE);
                pg_connect_loading.setVisibility(View.GONE);
                tx_yellow_bar.setText(ErrorMessageExchange.getErrorMessage(_mActivity, code, getString(R.string.DL_Banner_Device_Not_Connected_Notifications)));
                yellow_bar_arrow.setText(R.string.DL_Set_Button_Go_Settings);
                yellow_bar_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _mActivity.start(LocalLoginFragment.newInstance(LocalLoginFragment.TAG_DEVICE_ACTIVE));
                    }
                });
                break;
        }
    }

    /**
     * Confirms hiding one recent record, then hides it over HTTP on net-API-V1 devices or through
     * the local recent service otherwise. On success the row is removed by position, and an
     * emptied list shows the placeholder. A new dialog opens only when none is showing.
     */
    private void showHideDataDialog(final int listPosition) {
        if (hideDialog == null || (!hideDialog.isShow)) {
            hideDialog = CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, (dialog, v) -> {
                ((TextView) v.findViewById(R.id.tv_title)).setText("是否隐藏");
                ((TextView) v.findViewById(R.id.tv_warn_tip)).setText("隐藏后此动态不会出现在历史记录");
                v.findViewById(R.id.tv_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();
                    }
                });

                v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(new View.OnClickListener() {
                    //隐藏
                    @Override
                    public void onClick(View v) {
                        dialog.doDismiss();

                        // Reads the record at the position saved when the dialog opened, after the
                        // dialog has closed. A null entry stops without a request.
                        final DMFileRecord dmFileRecord = recentDataAdapter.getDataSource().get(listPosition);

                        if (dmFileRecord == null) {
                            return;
                        }

                        loadingDialog.setTitle(R.string.DM_Recent_Hiding_Record);
                        loadingDialog.show();

                        if (DeviceSupportFetcher.isSupportNetApiV1()) {
                            HttpServiceApi.getInstance().getFileManagerModule().getFileRecent()
                                    .hideRecord(DMCSDK.getInstance().getCloudUserInfo().getAk()
                                            , DMCSDK.getInstance().getConnectingDevice().getUuid()
                                            , DMCSDK.getInstance().getSrcToken(), dmFileRecord.getLogId())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<BaseResponse>() {
                                        @Override
                                        public void call(BaseResponse baseResponse) {
                                            loadingDialog.dismiss();

                                            // Error code 0 removes the row and toasts success. Any
                                            // other code, or a thrown error, closes the progress
                                            // dialog and shows the failure toast.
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
                            Observable.create(new Observable.OnSubscribe<Integer>() {
                                @Override
                                public void call(Subscriber<? super Integer> subscriber) {
                                    subscriber.onNext(App.getInstance().getLocalUser().getRecentService().hideFileRecord(dmFileRecord));
                                    subscriber.onCompleted();
                                }
                            }).subscribeOn(Schedulers.io())
                                    .compose(bindToLifecycle())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Integer>() {
                                        @Override
                                        public void call(Integer integer) {
                                            loadingDialog.dismiss();

                                            // The local service returns 0 on success. Any other
                                            // value is logged and shown as a failure.
                                            if (integer == 0) {
                                                recentDataAdapter.notifyDataRemove(listPosition);
                                                ToastUtil.showSuccessToast(_mActivity, "操作成功");
                                                if (recentDataAdapter.getDataSource().isEmpty()) {
                                                    layout_recent_empty.setVisibility(View.VISIBLE);
                                                    recyclerView_recent.setVisibility(View.GONE);
                                                    tv_recent_message.setText("暂没有相关内容");
                                                }
                                            } else {
                                                XLog.e("hideFileRecord fail code: " + String.valueOf(integer));
                                                ToastUtil.showErrorToast(_mActivity, getString(R.string.DL_Toast_Operate_Fail));
                                            }
                                        }
                                    });
                        }
                    }
                });
            }).setAlign(CustomDialog.ALIGN.DEFAULT);
        }
    }

    /**
     * Linear search of the tile list for an exact title match. It reads mAdvanceFunctionItems, so
     * it needs initAdvanceFunctionViews to have run.
     */
    private boolean isContainsAdvanceItem(String title) {
        for (AdvanceFcuntionAdapter.AdvanceFunctionItem item : mAdvanceFunctionItems) {
            if (item.title.equals(title)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the badge text only. The badge's visibility stays as getUnReadMessageCount last left
     * it.
     */
    public void setMessageCount(String message) {
        tv_unread_count.setText(message);
    }

}
