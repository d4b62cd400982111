/*
 * Hosts the four main tabs (files, cloud album, me, recent) as child fragments and keeps the
 * shared title bar, the bottom tab bar and the bottom task bar in step with whichever tab is
 * current and whether it is in selection mode. initData builds the tabs and registers click
 * listeners and bus subscriptions, and in online mode it also registers broadcast receivers,
 * device-feature queries and a PTP backup listener. Selected files are fetched from the current
 * tab through IFileExplorer and handed to file-operation tasks or follow-up screens. mCurrentPos,
 * mTittleText and the two pager positions are shared state that nearly every handler reads before
 * it changes the title bar. Leaving selection mode goes through onBackPressedSupport or
 * onFragmentResult, which restore the tab bar and the task bar.
 */
package com.elnolix.cloud.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.elnolix.cloud.filemanager.EditState;
import com.minolix.aodplayer.api.AodPlayer;
import com.minolix.aodplayer.dialog.MusicPlayerDialog;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.dmcsdk.api.IFaceService;
import com.zenribex.dmcsdk.event.CacheCallBackEvent;
import com.zenribex.dmcsdk.exception.DeviceNotConnectedException;
import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;
import com.zenribex.dmcsdk.model.DMFaceGroup;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMModule;
import com.zenribex.dmcsdk.model.DMPTPBackupInfo;
import com.zenribex.dmcsdk.service.DeviceConnect;
import com.zenribex.dmcsdk.util.DMSDKUtils;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.BackEvent;
import com.elnolix.cloud.event.BrowseAlbumByMonthEvent;
import com.elnolix.cloud.event.CreatEvenAlbumEvent;
import com.elnolix.cloud.event.DirChangeEvent;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.event.EvenAlbumEvent;
import com.elnolix.cloud.event.FileAlbumEvent;
import com.elnolix.cloud.event.FileSelectedEvent;
import com.elnolix.cloud.event.HideSpaceLogoutEvent;
import com.elnolix.cloud.event.MeUpdateEvent;
import com.elnolix.cloud.event.MusicPlayEvent;
import com.elnolix.cloud.event.MusicPlayInfoEvent;
import com.elnolix.cloud.event.NetworkDisableEvent;
import com.elnolix.cloud.event.PageScrollEvent;
import com.elnolix.cloud.event.SearchEndEvent;
import com.elnolix.cloud.event.ShareGroupFileChangeEvent;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.event.TaskRefreshEvent;
import com.elnolix.cloud.event.USBFileEvent;
import com.elnolix.cloud.filemanager.DeleteTask;
import com.elnolix.cloud.filemanager.DetailTask;
import com.elnolix.cloud.filemanager.FileOperationHelper;
import com.elnolix.cloud.filemanager.IFileExplorer;
import com.elnolix.cloud.filemanager.MoveToHideSpaceTask;
import com.elnolix.cloud.filemanager.RenameTask;
import com.elnolix.cloud.filemanager.ShareTask;
import com.elnolix.cloud.filemanager.TagTask;
import com.elnolix.cloud.model.BackupPathSetting;
import com.elnolix.cloud.model.BackupTaskSetting;
import com.elnolix.cloud.model.DMSubTask;
import com.elnolix.cloud.model.DMTask;
import com.elnolix.cloud.model.LoginDeviceListener;
import com.elnolix.cloud.model.PassingDateInfoList;
import com.elnolix.cloud.model.PassingFileList;
import com.elnolix.cloud.model.PhonePower;
import com.elnolix.cloud.model.SearchHistory;
import com.elnolix.cloud.present.MainPresent;
import com.elnolix.cloud.task.NetworkChangeTask;
import com.elnolix.cloud.ui.activity.ConnectActivity;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.activity.OpenInCBActivity;
import com.elnolix.cloud.ui.activity.PTPBackupActivity;
import com.elnolix.cloud.ui.activity.SplashActivity;
import com.elnolix.cloud.ui.fragment.admin.AdministratorFragment;
import com.elnolix.cloud.ui.widget.BaseTitleBar;
import com.elnolix.cloud.ui.widget.DMPopup;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.cloud.ui.widget.dialog.MessageDialog;
import com.elnolix.cloud.ui.widget.dialog.MsgWidthCheckBoxDialog;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.GlideUtil;
import com.elnolix.cloud.util.SpUtil;
import com.tutk.IOTC.P2PInitTask;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;
import me.yokeyword.fragmentation.log.XLog;

import org.litepal.LitePal;
import org.litepal.LitePalDB;
import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Everything is driven from initData: tab switching, task-bar actions, title-bar callbacks and
 * event-bus subscriptions all read mCurrentPos to decide which child in mFragments they act on.
 * The bus subscriptions are bound to the fragment lifecycle, so they stop with the view.
 */
public class MainFragment extends SupportFragment<MainPresent> {

    /**
     * List order matches the FIRST..FOUTH constants, so a tab's index in this list is also its
     * index in mFragments and ctTabs.
     */
    @BindViews({R.id.tab_files, R.id.tab_cloud_album, R.id.tab_me, R.id.tab_recent})
    List<RelativeLayout> tabList;

    /**
     * Click handlers use the list index as the action code: 0 download, 1 copy, 2 move, 3 delete,
     * 4 more popup, 5 share. Entries 2 and 5 are shown one at a time depending on isSupportShare;
     * see resetTaskBar.
     */
    @BindViews({R.id.task_download, R.id.task_copy, R.id.task_move, R.id.task_delete, R.id.task_more, R.id.task_share})
    List<RelativeLayout> taskList;

    /**
     * Only the entry at mCurrentPos is kept checked; every tab switch unchecks the old index and
     * checks the new one.
     */
    @BindViews({R.id.ct_files, R.id.ct_cloud_album, R.id.ct_me, R.id.ct_recent})
    List<CheckedTextView> ctTabs;

    /**
     * Shown in normal mode; entering selection mode hides it and shows fw_task_bar, and leaving
     * selection mode does the reverse.
     */
    @BindView(R.id.fw_tab_bar)
    LinearLayout fw_tab_bar;

    /**
     * Holds the taskList actions while a tab is in selection mode; showMoreTaskPop also anchors
     * its popup to this bar.
     */
    @BindView(R.id.fw_task_bar)
    LinearLayout fw_task_bar;

    @BindView(R.id.titleBar)
    BaseTitleBar titleBar;

    @BindView(R.id.btn_music)
    ImageButton btn_music;

    /**
     * Length of the double-tap window, in milliseconds, that scrollToListTop uses together with
     * TOUCH_TIME.
     */
    private static final long WAIT_TIME = 500;
    /**
     * Time of the first tap in a possible double tap on the recent tab; 0 until the first tap.
     */
    private long TOUCH_TIME = 0;
    private BatteryReceiver mBatteryReceiver;
    /**
     * False until the first battery broadcast is handled in online mode; BatteryReceiver sets it
     * then.
     */
    private boolean mHasPowerValue;
    private PhonePower mLastPower;
    private ConnectivityManager mConnectivityManager;
    private BroadcastReceiver mReceiver;
    /**
     * Last active network read by the connectivity receiver; netRunnable reads it too, so both
     * share this value.
     */
    private NetworkInfo netInfo;
    /**
     * Non-null while a reconnect started by changeNetWork is running; changeNetWork does nothing
     * while it is set, so only one reconnect runs at a time. Each outcome of the task sets it back
     * to null.
     */
    private NetworkChangeTask mNetworkChangeTask;

    /**
     * The connectivity receiver sets this on the first broadcast it gets and ignores that
     * broadcast; onDestroyView clears it so a later registration skips its first broadcast again.
     */
    private boolean mReady;
    /**
     * Written on the io thread inside updateTaskCount and read on the main thread in the same
     * call's subscriber, after observeOn has moved delivery there.
     */
    private int errorsCount;

    /**
     * Name of the directory shown in the files tab, taken from DirChangeEvent; null means the
     * files root. When it is set, the title bar shows this name with a back button instead of the
     * base title with the task button.
     */
    private String mTittleText;
    /**
     * Page indexes inside FileFragment's and AlbumFragment's pagers, updated from PageScrollEvent.
     * A tab switch re-posts the stored value, so the title bar matches the page that tab was last
     * on.
     */
    private int mCurrentFileFragmentPagePos, mCurrentAlbumFragmentPagePos;

    /**
     * Most recently created popup; its menu listeners dismiss it before running the chosen action.
     */
    private DMPopup mTaskPop;
    private WindowManager mWindowManager;
    /**
     * This static flag and the other static support flags below start false and are filled in
     * later by the isSupportModule callbacks. Until the device answers, the features they gate
     * stay hidden.
     */
    public static boolean isSupportEventAlbum;
    /**
     * Set by checkSupportShare; decides whether the move or the share entry of the task bar is
     * shown and whether move is offered in the more popup.
     */
    boolean isSupportShare;
    /**
     * Set by checkSupportFaceService; gates the group-merge entry when the album's face page is
     * edited.
     */
    boolean isSupportFace;
    public static boolean isSupportDate;
    public static boolean isSupportShareGroup;
    /**
     * Static copy of whether this fragment is hidden or paused: onResume clears it, onPause sets
     * it, and onHiddenChanged copies the framework value.
     */
    public static boolean hidden;
    /**
     * Set before files are handed to another app (share or open with a third-party app); onResume
     * then calls onBackPressedSupport once to leave selection mode and clears the flag.
     */
    private boolean backFromOtherApp;

    CircularProgressDialog loadingDialog;

    private DeviceConnect deviceConnect;

    /**
     * Read from the OFFLINE argument. When true, the device user is not fetched, receivers and
     * feature queries are skipped, and updateTitleBar hides the task, edit and admin buttons.
     */
    private boolean mOffLine;

    /**
     * Indexes into mFragments, tabList and ctTabs: files, cloud album, me, recent.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOUTH = 3;

    /**
     * USB mount count from the last checkUSBNum result. It is refreshed asynchronously on entering
     * selection mode, so setupPopView may still read the previous value.
     */
    public static int usbNum;

    private SupportFragment[] mFragments = new SupportFragment[4];
    /**
     * Starts at FIRST, but initData sets it to FOUTH because the recent tab is the one shown
     * first.
     */
    private int mCurrentPos = FIRST;

    private IDeviceUser deviceUser;
    /**
     * Starts true and is set false in initData only after being checked, so the gesture-login
     * screen is never started by the first initData call on an instance.
     */
    private boolean isLogin = true;
    private ObjectAnimator mMusicDialogRotationAnim;
    /**
     * Handle returned by addAodPlayerStatusListener; onDestroyView passes it back to remove the
     * listener.
     */
    private long cookie_status;
    public MusicPlayerDialog mMusicPlayerDialog;
    /**
     * Play time of the rotation animator, saved when the animation is paused, so the music button
     * can resume from the same angle.
     */
    private long mCurrentPlayTime;

    /**
     * Handle returned by addPTPBackupListen when the PTP backup listener is registered.
     */
    private long cookie_ptp;

    @BindView(R.id.yellow_bar)
    TextView tx_yellow_bar;
    @BindView(R.id.img_bar_warn)
    ImageView img_bar_warn;
    @BindView(R.id.yellow_bar_container)
    RelativeLayout yellow_bar_container;
    @BindView(R.id.more_red_dot)
    ImageView more_red_dot;
    /**
     * True when every entry of the latest PTP backup update was finished; the yellow-bar click
     * handler reads it to decide whether to hide the bar.
     */
    private boolean mPtpBackupDone = false;
    /**
     * Finished PTP backup entries, at most one per device name. They are passed to
     * PTPBackupActivity, and the list is cleared when that activity returns, when a failed device
     * starts backing up again, or when the backup ends while that activity is running.
     */
    private ArrayList<DMPTPBackupInfo> mDonePTPBackupInfos = new ArrayList<>();

    private Handler netHandler = new Handler();
    /**
     * Calls changeNetWork with the type of the last network the receiver read, and does nothing if
     * none has been read yet.
     */
    private Runnable netRunnable = new Runnable() {
        @Override
        public void run() {
            if (netInfo != null) {
                changeNetWork(netInfo.getType());
            }
        }
    };

    /**
     * Stores the offline flag under OFFLINE, where initData reads it back from the arguments.
     */
    public static MainFragment newInstance(boolean offline) {
        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", offline);
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves OFFLINE unset, so Bundle.getBoolean returns false in initData and the fragment runs
     * online.
     */
    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Uses the remembered REM_PHONE value (empty when none is stored) together with
        // GESTURE_LOGIN to look up whether gesture login is enabled.
        boolean gesture = SpUtil.getBoolean(PreferenceManager.getDefaultSharedPreferences(_mActivity).getString("REM_PHONE", ""), "GESTURE_LOGIN");
        if (!isLogin && gesture) {
            start(GestureLoginFragment.newInstance(true), SupportFragment.SINGLETOP);
        }
        isLogin = false;
        // Created before any listener can show it; the download path, the merge path and
        // onAddTaskSuccess all share this one dialog.
        loadingDialog = new CircularProgressDialog(_mActivity);
        Bundle bundle = getArguments();
        mOffLine = bundle.getBoolean("OFFLINE");
        // Only a fresh start builds the tabs. A restored instance restarts from SplashActivity and
        // finishes the activity, returning before any listener or subscription is registered.
        if (savedInstanceState == null) {
            mFragments[FIRST] = FileFragment.newInstance();
            mFragments[SECOND] = AlbumFragment.newInstance(mOffLine);
            mFragments[THIRD] = MeFragment.newInstance(mOffLine);
            mFragments[FOUTH] = RecentFragment.newInstance(mOffLine);
            // Adds all four tabs to the container and shows the one at FOUTH, which is why
            // mCurrentPos is set to FOUTH below.
            loadMultipleRootFragment(R.id.fl_tab_container, FOUTH, mFragments[FIRST], mFragments[SECOND], mFragments[THIRD], mFragments[FOUTH]);
            if (!mOffLine) {
                // Online only: takes the shared connection, attaches the disconnect/reconnect
                // listener, then fetches the device user. If the device is not connected, the
                // exception is logged, deviceUser stays null and the App's device user is left
                // unchanged.
                deviceConnect = App.getInstance().getDeviceConnect();
                addDeviceConnectListener();
                try {
                    deviceUser = deviceConnect.getDeviceUser();
                    App.getInstance().setDeviceUser(deviceUser);
                } catch (DeviceNotConnectedException e) {
                    e.printStackTrace();
                    Logger.i("MainFragment DeviceUser setDeviceUser:" + e.getMessage());
                }
            }

        } else {
            XLog.p("savedInstanceState not null");
            Intent intent = new Intent(_mActivity, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            _mActivity.finish();
            return;
        }
        // Must match the fragment shown by loadMultipleRootFragment so that the checked tab,
        // mFragments[mCurrentPos] and the title bar all agree.
        mCurrentPos = FOUTH;
        tabList.get(mCurrentPos).setVisibility(View.VISIBLE);
        ctTabs.get(mCurrentPos).setChecked(true);
        updateTitleBar();

        mWindowManager = _mActivity.getWindowManager();

        // Each tab finds its index from tabList. It first calls onBackPressedSupport, which takes
        // the current tab out of selection mode, then swaps checked state and visible fragment.
        // mCurrentPos is updated before updateTitleBar because that method reads it.
        for (final RelativeLayout tab : tabList) {
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = tabList.indexOf(tab);
                    onBackPressedSupport();

                    if (position != mCurrentPos) {
                        ctTabs.get(position).setChecked(true);
                        ctTabs.get(mCurrentPos).setChecked(false);
                        showHideFragment(mFragments[position], mFragments[mCurrentPos]);
                        mCurrentPos = position;

                        updateTitleBar();
                        // Re-posting the stored pager position runs the PageScrollEvent handler,
                        // which sets the title bar for the page the files or album tab was last
                        // on.
                        if (position == FIRST) {
                            BusProvider.getBus().post(new PageScrollEvent(0, mCurrentFileFragmentPagePos));
                        } else if (position == SECOND) {
                            BusProvider.getBus().post(new PageScrollEvent(1, mCurrentAlbumFragmentPagePos));
                        }
                    } else {
                        // Tapping the already-selected recent tab is a double-tap candidate: two
                        // taps within WAIT_TIME scroll its list to the top.
                        if (position == FOUTH) {
                            scrollToListTop();
                        }
                    }
                }
            });
        }
        // The action is chosen by the tapped view's index in taskList. Selected files are read
        // from the current tab when the tap happens, and an empty selection only shows a snackbar.
        for (final RelativeLayout task : taskList) {
            task.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = taskList.indexOf(task);
                    final List<DMFile> mSelectedFiles = getSelectFiles();
                    // The merge action at index 6 needs at least two selected items; this check
                    // runs before the general empty-selection check.
                    if (position == 6) {
                        if (mSelectedFiles.size() < 2) {
                            Snackbar.make(v, R.string.DM_People_Merge_Select_Remind, Snackbar.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (mSelectedFiles.size() == 0) {
                        Snackbar.make(v, R.string.DM_FileOP_Warn_Select_File, Snackbar.LENGTH_SHORT).show();
                        return;
                    }
                    if (position == 0) {
                        MobclickAgent.onEvent(_mActivity, "Click_Download");
                        // On Wi-Fi the download task is added at once with the flag true; on any
                        // other network the user chooses first in showMobileNetworkWarnDialog,
                        // where the two buttons pass false and true.
                        if (Kits.NetWork.isWifiNetWork(App.getInstance())) {
                            loadingDialog.setTitle(R.string.DM_Upload_Scan_Tasks);
                            loadingDialog.show();
                            getP().addTask(_mActivity, getSelectFiles(), true);
                        } else {
                            showMobileNetworkWarnDialog();
                        }
                    } else if (position == 1) {
                        // Copy and move open the same screen and differ only in the boolean;
                        // request code 1000 makes onFragmentResult leave selection mode after a
                        // successful result.
                        startForResult(CopyToFragment.newInstance(false, new PassingFileList(getSelectFiles())), 1000);
                    } else if (position == 2) {
                        startForResult(CopyToFragment.newInstance(true, new PassingFileList(getSelectFiles())), 1000);
                    } else if (position == 3) {
                        // Selection mode is left when deletion finishes, whatever result code it
                        // reports.
                        new DeleteTask(_mActivity, getSelectFiles()).execute(new DeleteTask.OnDeleteFinishListener() {
                            @Override
                            public void onDeleteFinish(int result) {
                                onBackPressedSupport();
                            }
                        });
                    } else if (position == 4) {
                        showMoreTaskPop(v);
                    } else if (position == 5) {
                        // backFromOtherApp makes onResume leave selection mode when the user
                        // returns from the share target; the activity is told that a share is in
                        // progress.
                        backFromOtherApp = true;
                        ((MainActivity) _mActivity).setSharing(true);
                        shareFile(mSelectedFiles);
                    } else if (position == 6) {
                        showUnionGroupDialog(mSelectedFiles);
                    }
                }
            });
        }

        titleBar.addTitleListener(new BaseTitleBar.TitleListener() {
            @Override
            public void onClickBack(View v) {
                // Only the files tab reacts to back, by posting BackEvent; the title bar's back
                // button is pressed in the other tabs without effect.
                if (mCurrentPos == FIRST)
                    BusProvider.getBus().post(new BackEvent());
            }

            @Override
            public void onClickCancel(View v) {
                onBackPressedSupport();
            }

            @Override
            public void onClickSelectAll(View v, boolean selectAll) {
                // Forwarded to the current tab only if it implements IFileExplorer; the me tab and
                // any other fragment ignore select-all.
                SupportFragment fragment = mFragments[mCurrentPos];
                if (fragment instanceof IFileExplorer) {
                    IFileExplorer fileExplorer = (IFileExplorer) fragment;
                    if (selectAll) {
                        fileExplorer.selectAll();
                    } else {
                        fileExplorer.unselectAll();
                    }
                }
            }

            @Override
            public void onClickEdit(View v) {
                // The me tab has no edit mode. On the album's third page (index 2) the edit button
                // opens the face popup instead of entering selection mode directly.
                if (mCurrentPos == FIRST || mCurrentPos == SECOND || mCurrentPos == FOUTH) {
                    if (mCurrentPos == SECOND && mCurrentAlbumFragmentPagePos == 2) {
                        showFaceTaskPop(v);
                        return;
                    }
                    SupportFragment fragment = mFragments[mCurrentPos];
                    if (fragment instanceof IFileExplorer) {
                        IFileExplorer fileExplorer = (IFileExplorer) fragment;
                        // Tab and title bar switch together. The tab bar is swapped for the task
                        // bar, the USB count is refreshed so the more popup can offer export, and
                        // the music button is hidden while selecting.
                        fileExplorer.switchMode(EditState.STATE_EDIT);
                        titleBar.switchMode(EditState.STATE_EDIT);
                        titleBar.hideBackLayout();
                        fw_tab_bar.setVisibility(View.GONE);
                        fw_task_bar.setVisibility(View.VISIBLE);
                        checkUSBNum();
                        titleBar.setTitileDrawable(null);
                        btn_music.setVisibility(View.GONE);
                        if (mCurrentPos == SECOND && mCurrentAlbumFragmentPagePos == 2) {
                            for (int i = 0; i < 6; i++) {
                                taskList.get(i).setVisibility(View.GONE);
                            }
                            if (isSupportFace) {
                                taskList.get(6).setVisibility(View.VISIBLE);
                            }
                        }
                        // The recent tab has no select-all in its title bar.
                        if (mCurrentPos == FOUTH)
                            titleBar.hideSelectAllLayout();
                    }
                }
            }

            @Override
            public void onClickTitle(View v) {
                // Only the files tab outside selection mode reacts: the title arrow turns up and
                // the sort dialog opens, and the dialog's dismiss listener turns the arrow back
                // down.
                if (mCurrentPos == FIRST || mCurrentPos == SECOND) {
                    SupportFragment fragment = mFragments[mCurrentPos];
                    if (fragment instanceof IFileExplorer) {
                        IFileExplorer fileExplorer = (IFileExplorer) fragment;
                        if (fileExplorer.getMode() == EditState.STATE_EDIT) {
                            return;
                        }
                        if (mCurrentPos == FIRST) {
                            titleBar.setTitileDrawable(ResourcesCompat.getDrawable(_mActivity.getResources(), R.drawable.icon_title_bar_index_up, null));
                            showSortDialog();
                        }
                    }
                }
            }

            @Override
            public void onClickUpload(View v) {
                // Uploading needs the device, so offline mode only shows a reminder.
                if (mOffLine) {
                    Snackbar.make(titleBar, R.string.DM_Homepage_Remind_Offline, Snackbar.LENGTH_SHORT).show();
                } else {
                    // The upload button is hidden while the dialog is open and restored in
                    // onDismiss. If the keyboard is still showing then, toggleSoftInput is called
                    // so it goes away with the dialog.
                    titleBar.setUploadLayoutVisible(View.INVISIBLE);
                    final UploadFragmentDialog dialog = UploadFragmentDialog.newInstance(true, getCurrentPath());
                    dialog.show(getFragmentManager(), "UploadFragmentDialog");
                    dialog.setOnDismissListener(new UploadFragmentDialog.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (AndroidConfig.isSoftShowing(_mActivity)) {
                                InputMethodManager inputMethodManager = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                            titleBar.setUploadLayoutVisible(View.VISIBLE);
                        }

                        @Override
                        public void onStartScanLogin() {
                            // The camera permission is requested before the QR scanner opens; a
                            // denial shows a toast and nothing is started.
                            getRxPermissions().request("android.permission.CAMERA").subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        start(QRScanFragment.newInstance(true));
                                    } else {
                                        Toast.makeText(getActivity(), R.string.DM_No_Permission_On_Android_6, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCreateDirSuccess(DMFile file) {
                            // Reloads the files tab after a folder is created from it; the outer
                            // check limits this to the files tab.
                            if (mCurrentPos == FIRST) {
                                switch (mCurrentPos) {
                                    case FIRST:
                                        ((FileFragment) mFragments[FIRST]).reloadItems();
                                        break;
                                    case SECOND:
                                        ((AlbumFragment) mFragments[SECOND]).reloadItems();
                                        break;
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onClickTask(View v) {
                // The task list is told there is no internet only when the yellow bar is visible
                // and shows exactly the no-internet text.
                boolean noInternet = yellow_bar_container.getVisibility() == View.VISIBLE && tx_yellow_bar.getText().equals(getString(R.string.DM_Network_Remind_No_Internet));
                start(TaskListFragment.newInstance(noInternet));
            }

            @Override
            public void onClickAdmin(View v) {
                // The remembered device name may be null; it is logged and passed to the admin
                // screen either way.
                String deviceName = PreferenceManager.getDefaultSharedPreferences(_mActivity).getString("REM_DEVICE", null);
                if (deviceName != null) {
                    XLog.p("deviceName:" + deviceName);
                } else {
                    XLog.p("deviceName null");
                }
                start(AdministratorFragment.newInstance(deviceName));
            }

            @Override
            public void onClickUserChange(View v) {

            }
        });
        titleBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the fourth... rather the third entry of AlbumFragment's page list (index
                // 2) as the face page, makes its faces visible and then leaves the current mode.
                AlbumFaceFragment faceFragment = (AlbumFaceFragment) ((AlbumFragment) mFragments[SECOND]).fragmentList.get(2);
                faceFragment.setFaceVisible();
                onBackPressedSupport();
            }
        });

        titleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });

        // Directory changes only touch the title bar while the files tab is current. Events from
        // the picture, video, music and book category pagers leave the title alone, because only
        // directory browsing changes mTittleText.
        BusProvider.getBus().toObservable(DirChangeEvent.class).compose(MainFragment.this.<DirChangeEvent>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DirChangeEvent>() {
            @Override
            public void call(DirChangeEvent dirChangeEvent) {
                if (mCurrentPos == FIRST) {
                    if (dirChangeEvent.getFileCategoryType() != DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()
                            && dirChangeEvent.getFileCategoryType() != DMFileCategoryType.E_VIDEO_CATEGORY.ordinal()
                            && dirChangeEvent.getFileCategoryType() != DMFileCategoryType.E_MUSIC_CATEGORY.ordinal()
                            && dirChangeEvent.getFileCategoryType() != DMFileCategoryType.E_BOOK_CATEGORY.ordinal()) {
                        mTittleText = dirChangeEvent.getName();
                        if (mTittleText == null) {
                            XLog.p("DirChangeEvent name null");
                        } else {
                            XLog.p("DirChangeEvent mTittleText:" + mTittleText);
                        }
                        // A null name means the root: base title with the task button. Otherwise
                        // the directory name is shown with a back button, unless the files tab is
                        // in selection mode, in which case the back button stays hidden.
                        if (mTittleText == null) {
                            titleBar.setBaseTitle(R.string.DM_Tab_Files);
                            titleBar.showTaskLayout();
                            titleBar.hideBackLayout();
                        } else {
                            titleBar.hideTaskLayout();
                            if (((FileFragment) mFragments[FIRST]).getMode() != EditState.STATE_EDIT) {
                                titleBar.setTitle(mTittleText);
                                titleBar.showBackLayout();
                            } else {
                                titleBar.hideBackLayout();
                            }
                        }
                    }
                    FileFragment fragment = findChildFragment(FileFragment.class);
                    if (fragment != null) {
                        // The edit button is enabled only when the pager that sent the event has
                        // at least one file; an absent pager, null list or empty list disables it.
                        if (dirChangeEvent.getFileCategoryType() != DMFileCategoryType.E_PICTURE_CATEGORY.ordinal()
                                && dirChangeEvent.getFileCategoryType() != DMFileCategoryType.E_VIDEO_CATEGORY.ordinal()
                                && dirChangeEvent.getFileCategoryType() != DMFileCategoryType.E_MUSIC_CATEGORY.ordinal()
                                && dirChangeEvent.getFileCategoryType() != DMFileCategoryType.E_BOOK_CATEGORY.ordinal()) {
                            AllFilesPager pager = fragment.findChildFragment(AllFilesPager.class);
                            if (pager != null && pager.getCurrentFiles() != null && pager.getCurrentFiles().size() > 0) {
                                titleBar.getEditButton().setEnabled(true);
                            } else {
                                titleBar.getEditButton().setEnabled(false);
                            }
                        } else {
                            FilePager pager = null;
                            // Maps the event's category number to an index in FileFragment's page
                            // list. Any other number leaves pager null, which disables the edit
                            // button.
                            switch (dirChangeEvent.getFileCategoryType()) {
                                case 1:
                                    pager = (FilePager) fragment.getFragmentList().get(2);
                                    break;
                                case 2:
                                    pager = (FilePager) fragment.getFragmentList().get(3);
                                    break;
                                case 3:
                                    pager = (FilePager) fragment.getFragmentList().get(4);
                                    break;
                                case 5:
                                    pager = (FilePager) fragment.getFragmentList().get(1);
                                    break;
                                default:
                                    break;
                            }
                            if (pager != null && pager.getCurrentFiles() != null && pager.getCurrentFiles().size() > 0) {
                                titleBar.getEditButton().setEnabled(true);
                            } else {
                                titleBar.getEditButton().setEnabled(false);
                            }
                        }
                    }
                }
            }
        });

        // Each Me update re-checks the count of new share groups; checkNewShareGroup moves its
        // result to the main thread itself.
        BusProvider.getBus().toObservable(MeUpdateEvent.class).compose(MainFragment.this.<MeUpdateEvent>bindToLifecycle()).subscribe(new Action1<MeUpdateEvent>() {
            @Override
            public void call(MeUpdateEvent meUpdateEvent) {
                checkNewShareGroup();
            }
        });

        // The navigation events below each open a screen on the main thread.
        BusProvider.getBus().toObservable(FileAlbumEvent.class).compose(MainFragment.this.<FileAlbumEvent>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FileAlbumEvent>() {
            @Override
            public void call(FileAlbumEvent fileAlbumEvent) {
                start(new FileAlbumFragment());
            }
        });

        BusProvider.getBus().toObservable(BrowseAlbumByMonthEvent.class).compose(MainFragment.this.<BrowseAlbumByMonthEvent>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BrowseAlbumByMonthEvent>() {
            @Override
            public void call(BrowseAlbumByMonthEvent browseAlbumByMonthEvent) {
                start(AlbumMonthFragment.newInstance(browseAlbumByMonthEvent.getMonth(), browseAlbumByMonthEvent.getYear(), browseAlbumByMonthEvent.getCurrentMonth(), new PassingDateInfoList(browseAlbumByMonthEvent.getMonthList())));
            }
        });

        BusProvider.getBus().toObservable(EvenAlbumEvent.class)
                .compose(MainFragment.this.<EvenAlbumEvent>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<EvenAlbumEvent>() {
            @Override
            public void call(EvenAlbumEvent evenAlbumEvent) {
                start(new CreatEvenAlbumFragment());
            }
        });

        // The current selection is used when there is one; otherwise the files carried by the
        // event. The share task gets the album title and path, then selection mode is left.
        BusProvider.getBus().toObservable(CreatEvenAlbumEvent.class)
                .compose(MainFragment.this.<CreatEvenAlbumEvent>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CreatEvenAlbumEvent>() {
            @Override
            public void call(CreatEvenAlbumEvent createEvenAlbumEvent) {
                List<DMFile> dataLists = getSelectFiles();
                if (dataLists.size() == 0) {
                    dataLists = createEvenAlbumEvent.getSelectedFiles();
                }
                new ShareTask(_mActivity, dataLists, createEvenAlbumEvent.getTitle(), createEvenAlbumEvent.getPath()).execute();
                onBackPressedSupport();
            }
        });

        // Page type 0 is the files tab's pager; any other type is treated as the album's pager.
        // Both branches store the position so updateTitleBar and tab switches can restore it.
        BusProvider.getBus().toObservable(PageScrollEvent.class).compose(this.<PageScrollEvent>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PageScrollEvent>() {
            @Override
            public void call(PageScrollEvent pageScrollEvent) {
                if (pageScrollEvent.getPageType() == 0) {
                    mCurrentFileFragmentPagePos = pageScrollEvent.getPosition();
                    // Page 0 of the files pager is the directory browser, so its title depends on
                    // mTittleText; other pages always show the base Files title with the task
                    // button.
                    if (pageScrollEvent.getPosition() == 0) {
                        if (mTittleText == null) {
                            titleBar.setBaseTitle(R.string.DM_Tab_Files);
                            titleBar.hideBackLayout();
                            titleBar.showTaskLayout();
                        } else {
                            titleBar.setTitle(mTittleText);
                            titleBar.hideTaskLayout();
                            titleBar.showBackLayout();
                        }
                        FileFragment fragment = findChildFragment(FileFragment.class);
                        if (fragment != null) {
                            AllFilesPager pager = fragment.findChildFragment(AllFilesPager.class);
                            if (pager != null && pager.getCurrentFiles() != null && pager.getCurrentFiles().size() > 0) {
                                titleBar.getEditButton().setEnabled(true);
                            } else {
                                titleBar.getEditButton().setEnabled(false);
                            }
                        }
                    } else {
                        XLog.p("pager:" + mCurrentFileFragmentPagePos);
                        titleBar.setBaseTitle(R.string.DM_Tab_Files);
                        titleBar.hideBackLayout();
                        titleBar.showTaskLayout();
                        FileFragment fragment = findChildFragment(FileFragment.class);
                        if (fragment != null) {
                            // The stored position indexes FileFragment's page list directly, so
                            // this page must be a FilePager; its file count decides whether edit
                            // is enabled.
                            FilePager pager = (FilePager) fragment.getFragmentList().get(mCurrentFileFragmentPagePos);
                            if (pager != null && pager.getCurrentFiles() != null && pager.getCurrentFiles().size() > 0) {
                                titleBar.getEditButton().setEnabled(true);
                            } else {
                                titleBar.getEditButton().setEnabled(false);
                            }
                        }
                    }
                } else {
                    titleBar.showLeftButtons();
                    titleBar.setBaseTitle(R.string.DM_Tab_Photos);
                    titleBar.setUploadLayoutVisible(View.VISIBLE);
                    titleBar.showEditLayout();
                    titleBar.setTitileDrawable(null);
                    titleBar.hideBackLayout();
                    titleBar.showTaskLayout();
                    titleBar.hideAdminLayout();
                    titleBar.hideUserChange();
                    mCurrentAlbumFragmentPagePos = pageScrollEvent.getPosition();
                    // Album page 1 disables edit and every other album page enables it.
                    if (pageScrollEvent.getPosition() != 1) {
                        titleBar.getEditButton().setEnabled(true);
                    } else {
                        titleBar.getEditButton().setEnabled(false);
                    }
                }
            }
        });

        BusProvider.getBus().toObservable(EditStateEvent.class).compose(this.<EditStateEvent>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<EditStateEvent>() {
            @Override
            public void call(EditStateEvent editStateEvent) {
                // Entering selection mode from a child starts the title at one selected item;
                // FileSelectedEvent updates the count afterwards.
                if (editStateEvent.isEdit()) {
                    titleBar.switchMode(EditState.STATE_EDIT);
                    fw_tab_bar.setVisibility(View.GONE);
                    fw_task_bar.setVisibility(View.VISIBLE);
                    checkUSBNum();
                    titleBar.setTitileDrawable(null);
                    titleBar.setTitle(String.format(_mActivity.getString(R.string.DM_Navigation_Upload_Num), "1"));
                    if (mCurrentPos == FOUTH)
                        titleBar.hideSelectAllLayout();
                } else {
                    titleBar.switchMode(EditState.STATE_NORMAL);
                    fw_tab_bar.setVisibility(View.VISIBLE);
                    fw_task_bar.setVisibility(View.GONE);
                    resetTaskBar();
                    // Leaving selection mode restores the base title per tab. For the files and
                    // album tabs it then looks at the files tab's directory stack: if the last
                    // browsed path is not the root "/", the back button replaces the task button.
                    if (mCurrentPos == FOUTH) {
                        titleBar.setBaseTitle(R.string.DM_Tab_Recent);
                    } else {
                        if (mCurrentPos == FIRST) {
                            titleBar.setTitileDrawable(ResourcesCompat.getDrawable(_mActivity.getResources(), R.drawable.icon_title_bar_index_down, null));
                        } else if (mCurrentPos == SECOND) {
                            titleBar.setBaseTitle(R.string.DM_Tab_Photos);
                        }
                        FileFragment rootFragment = (FileFragment) mFragments[FIRST];
                        if (rootFragment != null) {
                            AllFilesPager pager = (AllFilesPager) rootFragment.getFragmentList().get(0);
                            if (pager != null && pager.dirView != null) {
                                DMFile file = pager.dirView.getStackTrace().getLastBrowserRecordPath();
                                if (file != null && !file.getPath().equals("/")) {
                                    titleBar.hideTaskLayout();
                                    titleBar.showBackLayout();
                                }
                            }
                        }
                    }
                }
            }
        });

        // onBackpressureLatest keeps only the newest event when events arrive faster than they are
        // handled; each handled event recounts the tasks from the database.
        BusProvider.getBus().toObservable(TaskCountChangeEvent.class).onBackpressureLatest()
                .compose(this.<TaskCountChangeEvent>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<TaskCountChangeEvent>() {
            @Override
            public void call(TaskCountChangeEvent taskCountChangeEvent) {
                updateTaskCount();
            }
        });

        BusProvider.getBus().toObservable(FileSelectedEvent.class).compose(MainFragment.this.<FileSelectedEvent>bindToLifecycle()).subscribe(new Action1<FileSelectedEvent>() {
            @Override
            public void call(FileSelectedEvent fileSelectedEvent) {
                List<DMFile> selectedFiles = getSelectFiles();
                // The title shows the selection count formatted into the string; for example three
                // selected files give the count text "3".
                titleBar.setTitle(String.format(_mActivity.getString(R.string.DM_Navigation_Upload_Num), selectedFiles.size() + ""));
            }
        });

        BusProvider.getBus().toObservable(ShareGroupFileChangeEvent.class).compose(MainFragment.this.<ShareGroupFileChangeEvent>bindToLifecycle()).subscribe(new Action1<ShareGroupFileChangeEvent>() {
            @Override
            public void call(ShareGroupFileChangeEvent event) {
                DMFile dmFile = event.getDmFile();
                List<DMFile> selectFiles = event.getSelectedFiles();
                // Files carried by the event go to the share-group copy screen with request code
                // 3000, which on success also sends back to the tab; without event files the
                // current selection is used with code 1000.
                if (selectFiles.size() > 0) {
                    startForResult(CopyMSToSGFragment.newInstance(false, dmFile, new PassingFileList(selectFiles)), 3000);
                } else {
                    startForResult(CopyMSToSGFragment.newInstance(false, dmFile, new PassingFileList(getSelectFiles())), 1000);
                }
            }
        });

        BusProvider.getBus().toObservable(SearchEndEvent.class).compose(MainFragment.this.<SearchEndEvent>bindToLifecycle()).subscribe(new Action1<SearchEndEvent>() {
            @Override
            public void call(SearchEndEvent searchEndEvent) {
                // When a search ends outside the files tab, the view switches to the files tab the
                // same way a tab tap does.
                if (mCurrentPos != FIRST) {
                    ctTabs.get(FIRST).setChecked(true);
                    ctTabs.get(mCurrentPos).setChecked(false);
                    showHideFragment(mFragments[FIRST], mFragments[mCurrentPos]);
                    mCurrentPos = FIRST;
                    updateTitleBar();
                }
            }
        });

        BusProvider.getBus().toObservable(USBFileEvent.class).compose(MainFragment.this.<USBFileEvent>bindToLifecycle()).subscribe(new Action1<USBFileEvent>() {
            @Override
            public void call(USBFileEvent usbFileEvent) {
                start(USBFileFragment.newInstance(usbFileEvent.getPath()));
            }
        });

        BusProvider.getBus().toObservable(MusicPlayEvent.class).compose(MainFragment.this.<MusicPlayEvent>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MusicPlayEvent>() {
            @Override
            public void call(MusicPlayEvent musicPlayEvent) {
                showMusicDialog();
                AodPlayer.getInstance().getCurPlayPath();
            }
        });
        // Listeners that work offline too are set up here: the music status listener and the
        // per-device database.
        initAodPlayer();
        initDataBase();
        if (!mOffLine) {
            initBroadcastReceiver();
            // These queries answer asynchronously, so the support flags stay false until each
            // callback runs.
            checkSupportShare();
            checkSupportFaceService();
            checkSupportDateScan();
            checkSupportShareGroup();
            checkSupportEventAlbum();
            if (App.getInstance().getHost() != null) {
                if (App.getInstance().getHost().startsWith("127.0.0.1")) {
                    titleBar.setSubTitle(getString(R.string.DM_Tab_Remote_Access));
                } else {
                    titleBar.setSubTitle(getString(R.string.DM_Tab_Local_Access));
                }
            }
            // Files that are already waiting to be shared open OpenInCBActivity straight away.
            if (App.getInstance().getSharedFiles() != null) {
                startActivity(new Intent(_mActivity, OpenInCBActivity.class));
            }

            // Reports PTP backup progress. It is registered on the App's device user, so it needs
            // that user to be set.
            cookie_ptp = App.getInstance().getDeviceUser().addPTPBackupListen(new IDeviceUser.DMPTPBackupListener() {
                @Override
                public void onPTPBackupProgressChange(ArrayList<DMPTPBackupInfo> dmPTPBackupInfoList) {
                    if (dmPTPBackupInfoList == null)
                        return;
                    // Updates that arrive after the fragment is detached are dropped before any
                    // view is touched.
                    if (!isAdded())
                        return;
                    XLog.p("onPTPBackupStatusChange size:" + dmPTPBackupInfoList.size());
                    // The first update while the bar is hidden shows the backing-up text without
                    // the warning icon. Tapping the bar hides it if the backup is done, then opens
                    // PTPBackupActivity with the finished entries and request code 2000.
                    if (yellow_bar_container.getVisibility() != View.VISIBLE) {
                        yellow_bar_container.setVisibility(View.VISIBLE);
                        img_bar_warn.setVisibility(View.INVISIBLE);
                        tx_yellow_bar.setText(R.string.DM_Backup_PTP_Backing_Tips);
                        yellow_bar_container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mPtpBackupDone) {
                                    tx_yellow_bar.setText("");
                                    yellow_bar_container.setVisibility(View.GONE);
                                } else {
                                    tx_yellow_bar.setText(R.string.DM_Backup_PTP_Backing_Tips);
                                }
                                Intent intent = new Intent(_mActivity, PTPBackupActivity.class);
                                intent.putParcelableArrayListExtra("DATA", mDonePTPBackupInfos);
                                startActivityForResult(intent, 2000);
                            }
                        });
                    }
                    // done_count counts every finished entry in this update, whether or not it
                    // was already recorded in mDonePTPBackupInfos.
                    int done_count = 0;

                    // An entry is finished when its connect status is non-zero or its backup
                    // status is 2. Each device name is recorded at most once in
                    // mDonePTPBackupInfos, by comparing names.
                    for (DMPTPBackupInfo info : dmPTPBackupInfoList) {
                        if (info.getConnectStatus() != 0 || info.getBackupStatus() == 2) {
                            done_count++;
                            boolean exist = false;
                            for (DMPTPBackupInfo info_old : mDonePTPBackupInfos) {
                                if (info.getDevName().equals(info_old.getDevName()))
                                    exist = true;
                            }
                            if (!exist) {
                                mDonePTPBackupInfos.add(info);
                            }
                        }
                    }
                    // Takes the first recorded entry whose connect status is non-zero. If that
                    // device appears again in this update with connect status 0 and a backup
                    // status other than 2, the backing-up text is restored and the recorded list
                    // is cleared.
                    DMPTPBackupInfo temp = null;
                    for (DMPTPBackupInfo info : mDonePTPBackupInfos) {
                        if (info.getConnectStatus() != 0) {
                            temp = info;
                            break;
                        }
                    }
                    if (temp != null) {
                        for (DMPTPBackupInfo info : dmPTPBackupInfoList) {
                            if (info.getConnectStatus() == 0 && info.getBackupStatus() != 2 && info.getDevName().equals(temp.getDevName())) {
                                tx_yellow_bar.setText(R.string.DM_Backup_PTP_Backing_Tips);
                                mDonePTPBackupInfos.clear();
                            }
                        }
                    }
                    XLog.p("onPTPBackupStatusChange done_count:" + done_count);
                    // The backup counts as done only when every entry in this update is
                    // finished. Example: two devices, both finished, gives done_count 2 == size 2,
                    // so done, whether or not they were recorded in an earlier update. If only one
                    // is finished, done_count is 1 and the flag stays false. An empty list
                    // gives 0 == 0, but an empty list never reaches here because the listener
                    // returns on null only; a non-null empty list would set the flag to true.
                    if (dmPTPBackupInfoList.size() == done_count) {
                        mPtpBackupDone = true;
                    } else {
                        mPtpBackupDone = false;
                    }
                    System.out.println("mPtpBackupDone:" + mPtpBackupDone);
                    // While PTPBackupActivity is running, a finished backup hides the bar and
                    // clears the record. Otherwise the bar text is set for each entry in turn, so
                    // the last matching entry wins: for example, a failed first device followed by
                    // a finished second device leaves the done text naming the second.
                    if (PTPBackupActivity.mRunning) {
                        if (mPtpBackupDone) {
                            tx_yellow_bar.setText("");
                            yellow_bar_container.setVisibility(View.GONE);
                            mDonePTPBackupInfos.clear();
                        }
                    } else {
                        for (DMPTPBackupInfo info : dmPTPBackupInfoList) {

                            if (info.getConnectStatus() != 0) {
                                tx_yellow_bar.setText(String.format(getString(R.string.DM_USB_Backup_Fail_Tips), info.getDevName()));
                            } else {
                                if (info.getBackupStatus() == 2) {
                                    tx_yellow_bar.setText(String.format(getString(R.string.DM_USB_Backup_Done_Tips), info.getDevName()));
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks for confirmation before merging; only the right button goes on to unionFaceGroups.
     */
    private void showUnionGroupDialog(final List<DMFile> files) {
        MessageDialog mDialog = new MessageDialog(_mActivity);
        mDialog.setTitleContent(getString(R.string.DM_Remind_Tips));
        mDialog.setMessage(getString(R.string.DM_People_Merge_Remind));
        mDialog.setLeftBtn(getString(R.string.DM_Control_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mDialog.setRightBtn(getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unionFaceGroups(files);
            }
        });
        mDialog.show();
    }

    /**
     * Each selected item's path becomes the id of a face group to merge. Loading is shown until
     * either callback dismisses it.
     */
    private void unionFaceGroups(List<DMFile> files) {
        loadingDialog.show();
        List<DMFaceGroup> mGroups = new ArrayList<>();
        for (DMFile dmFile : files) {
            DMFaceGroup group = new DMFaceGroup();
            group.setGroupId(dmFile.getPath());
            mGroups.add(group);
        }
        App.getInstance().getDeviceUser().getFaceService().unionFaceGroups(mGroups, new IFaceService.FaceGroupUnionListener() {
            @Override
            public void onUnionSuccess() {
                // On success, selection mode is left and the album's face page (index 2 of its
                // page list) is reloaded to show the merged groups.
                loadingDialog.dismiss();
                onBackPressedSupport();
                Toast.makeText(_mActivity, R.string.DM_SetUI_Success_Operation, Toast.LENGTH_SHORT).show();
                AlbumFragment albumFragment = (AlbumFragment) mFragments[SECOND];
                if (albumFragment != null) {
                    AlbumFaceFragment faceFragment = (AlbumFaceFragment) albumFragment.getFragmentList().get(2);
                    if (faceFragment != null) {
                        faceFragment.reloadItems();
                    }
                }
            }

            @Override
            public void onUnionFailed(int i) {
                // On failure the error code is logged, a failure toast is shown and selection mode
                // stays on.
                loadingDialog.dismiss();
                Logger.d("分组合并失败：" + i);
                Toast.makeText(_mActivity, R.string.DM_SetUI_Failed_Operation, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Connection changes come from the SDK listener and are posted to the UI thread with
     * runOnUiThread before any view is touched.
     */
    private void addDeviceConnectListener() {
        DeviceConnect.DeviceConnectListener mListener = new DeviceConnect.DeviceConnectListener() {
            @Override
            public void onConnected() {

            }

            @Override
            public void onDisconnected() {
                _mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A lost connection shows the warning bar. Tapping it opens
                        // ConnectActivity with gesture false and finishes this activity.
                        yellow_bar_container.setVisibility(View.VISIBLE);
                        img_bar_warn.setVisibility(View.VISIBLE);
                        tx_yellow_bar.setText(R.string.DM_Remind_Connect_Interrupt);
                        yellow_bar_container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("gesture", false);
                                Intent intent = new Intent(_mActivity, ConnectActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                _mActivity.finish();
                            }
                        });
                    }
                });

            }

            @Override
            public void onError(int errorCode) {

            }

            @Override
            public void onReconnected() {
                _mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reconnecting hides the bar whatever text it was showing.
                        yellow_bar_container.setVisibility(View.GONE);
                    }
                });
            }
        };
        // Without a connection object no listener is set, which is the case in offline mode.
        if (null != deviceConnect)
            deviceConnect.setDeviceConnectListener(mListener);
    }

    /**
     * Move and share replace each other in the task bar: with share support, index 2 is hidden and
     * index 5 shown, and without it the reverse. resetTaskBar applies the same rule.
     */
    private void checkSupportShare() {
        App.getInstance().getDeviceUser().isSupportModule(DMModule.SHARE_SUPPORT_FLAG, new IDeviceUser.ModuleSupportListener() {
            @Override
            public void onGetSuccess(boolean b) {
                isSupportShare = b;
                if (isSupportShare) {
                    taskList.get(2).setVisibility(View.GONE);
                    taskList.get(5).setVisibility(View.VISIBLE);
                } else {
                    taskList.get(2).setVisibility(View.VISIBLE);
                    taskList.get(5).setVisibility(View.GONE);
                }
            }
        });
    }

    private void checkSupportFaceService() {
        App.getInstance().getDeviceUser().isSupportModule(DMModule.FACE_SUPPORT_FLAG, new IDeviceUser.ModuleSupportListener() {
            @Override
            public void onGetSuccess(boolean b) {
                isSupportFace = b;
            }
        });
    }

    private void checkSupportDateScan() {
        App.getInstance().getDeviceUser().isSupportModule(DMModule.DATE_SCAN_SUPPORT_FLAG, new IDeviceUser.ModuleSupportListener() {
            @Override
            public void onGetSuccess(boolean b) {
                isSupportDate = b;
            }
        });
    }

    private void checkSupportShareGroup() {
        App.getInstance().getDeviceUser().isSupportModule(DMModule.SHARE_GROUP_SUPPORT_FLAG, new IDeviceUser.ModuleSupportListener() {
            @Override
            public void onGetSuccess(boolean b) {
                isSupportShareGroup = b;
            }
        });
    }

    private void checkSupportEventAlbum() {
        App.getInstance().getDeviceUser().isSupportModule(DMModule.FACE__EVENT_ALBUM_SUPPORT_FLAG, new IDeviceUser.ModuleSupportListener() {
            @Override
            public void onGetSuccess(boolean b) {
                isSupportEventAlbum = b;
            }
        });
    }


    /**
     * Returning from PTPBackupActivity clears the finished list whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000) {
            mDonePTPBackupInfos.clear();
        }
    }

    /**
     * Downloading off Wi-Fi: the later button adds the task with false and the now button with
     * true. Both show the scanning dialog first.
     */
    private void showMobileNetworkWarnDialog() {
        MessageDialog mDialog = new MessageDialog(_mActivity);
        mDialog.setMessage(getString(R.string.DM_Remind_Add_Task_UnWifi));
        mDialog.setLeftBtn(getString(R.string.DM_Remind_Add_Task_UnWifi_Later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingDialog.setTitle(R.string.DM_Upload_Scan_Tasks);
                loadingDialog.show();
                getP().addTask(_mActivity, getSelectFiles(), false);
            }
        });
        mDialog.setRightBtn(getString(R.string.DM_Remind_Add_Task_UnWifi_Now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingDialog.setTitle(R.string.DM_Upload_Scan_Tasks);
                loadingDialog.show();
                getP().addTask(_mActivity, getSelectFiles(), true);
            }
        });
        mDialog.show();
    }

    /**
     * Opens a LitePal database named after the stored AUTHCODE, so each code has its own database
     * holding the five mapped model classes. With no code stored it returns at once and LitePal
     * keeps whatever database it was using.
     */
    public void initDataBase() {
        String deviceName = PreferenceManager.getDefaultSharedPreferences(_mActivity).getString("AUTHCODE", null);
        if (deviceName == null) {
            return;
        }
        LitePalDB mainLiteDb = new LitePalDB(deviceName, 5);
        mainLiteDb.setExternalStorage(true);
        mainLiteDb.addClassName(DMTask.class.getName());
        mainLiteDb.addClassName(DMSubTask.class.getName());
        mainLiteDb.addClassName(BackupTaskSetting.class.getName());
        mainLiteDb.addClassName(BackupPathSetting.class.getName());
        mainLiteDb.addClassName(SearchHistory.class.getName());
        LitePal.use(mainLiteDb);
        // The first stored BackupTaskSetting becomes the app-wide setting. If none exists, a
        // default one is saved so later runs find it.
        List<BackupTaskSetting> settings = DataSupport.findAll(BackupTaskSetting.class);
        if (null != settings && settings.size() > 0) {
            XLog.p("main settings:" + settings.size());
            App.getInstance().setTaskSetting(settings.get(0));
        } else {
            XLog.p("main no settings");
            BackupTaskSetting setting = new BackupTaskSetting();
            setting.save();
            App.getInstance().setTaskSetting(setting);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hidden = false;
        // The App's back-from-background flag is only cleared here, never acted on.
        if (App.getInstance().backFromBackgroud()) {
            App.getInstance().setBackFromBackgroud(false);
        }
        // After returning from a share or a third-party open, selection mode is left once and the
        // flag is cleared so later resumes do nothing.
        if (backFromOtherApp) {
            onBackPressedSupport();
            backFromOtherApp = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hidden = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MainFragment.hidden = hidden;
        // Each time the fragment becomes visible, two CacheCallBackEvent posts go out on the bus.
        if (!hidden) {
            BusProvider.getBus().post(new CacheCallBackEvent(0, 2));
            BusProvider.getBus().post(new CacheCallBackEvent(1, 2));
        }
    }

    /**
     * Both receivers are registered on the application context and only once, thanks to the null
     * checks; onDestroyView unregisters them and sets them back to null.
     */
    private void initBroadcastReceiver() {
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

                        // the first broadcast arrives right after registering and is skipped
                        if (!mReady) {
                            mReady = true;
                            return;
                        }

                        // The active network is re-read on every broadcast after the first one,
                        // which is skipped.
                        mConnectivityManager = (ConnectivityManager) _mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                        netInfo = mConnectivityManager.getActiveNetworkInfo();
                        // No usable network: music stops, all tasks are paused, the connection is
                        // told Wi-Fi is gone, NetworkDisableEvent is posted, and the bar offers a
                        // shortcut to the Wi-Fi settings screen.
                        if (netInfo == null || !netInfo.isAvailable() || NetworkInfo.State.CONNECTED != netInfo.getState()) {
                            AodPlayer.getInstance().stop();
                            getP().pauseAllTasks();
                            deviceConnect.wifiDisconnect();
                            BusProvider.getBus().post(new NetworkDisableEvent());
                            yellow_bar_container.setVisibility(View.VISIBLE);
                            img_bar_warn.setVisibility(View.VISIBLE);
                            tx_yellow_bar.setText(R.string.DM_Network_Remind_No_Internet);
                            yellow_bar_container.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // re-read the active network after a delay before reconnecting
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mConnectivityManager = (ConnectivityManager) _mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                                    netInfo = mConnectivityManager.getActiveNetworkInfo();
                                    if (netInfo != null) {
                                        changeNetWork(netInfo.getType());
                                    }
                                }
                            }, 3000);
                        }
                    }
                }
            };

            // Only connectivity changes are delivered to mReceiver.
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // 注册广播
            getActivity().getApplication().registerReceiver(mReceiver, filter);
        }
        if (mBatteryReceiver == null) {
            mBatteryReceiver = new BatteryReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            getActivity().getApplication().registerReceiver(mBatteryReceiver, filter);
        }
    }

    /**
     * Reads the battery broadcast into a PhonePower stored on App. mHasPowerValue marks the first
     * reading taken online, and mLastPower keeps the most recent reading.
     */
    class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int vScale = intent.getIntExtra("scale", 100);
                int vLevel = intent.getIntExtra("level", 0);
                // Percentage with integer division: level 45 of scale 100 gives 45, level 150 of
                // scale 200 gives 75, and level 1 of scale 3 gives 33. A missing extra falls back
                // to scale 100 and level 0, so the result is 0.
                int level = (vLevel * 100) / vScale;
                int status = intent.getIntExtra("status", 1);
                // Only the CHARGING status counts as charging; every other status, including the
                // default 1, gives false.
                boolean onChrging = status == BatteryManager.BATTERY_STATUS_CHARGING;
                PhonePower power = new PhonePower(onChrging, level);
                App.getInstance().setPower(power);
                if (!mHasPowerValue && !mOffLine) {
                    mHasPowerValue = true;
                } else {
                    if (!mOffLine) {

                    }
                }
                mLastPower = power;
            }
        }
    }

    /**
     * Holds the fragment through a WeakReference so queued messages do not keep it alive. A
     * message whose fragment is gone is passed to the base handler, and no network change runs
     * while P2P is initialised.
     */
    private static class ChangeNetWorkHandler extends Handler {
        private final WeakReference<MainFragment> mFragment;
        public ChangeNetWorkHandler(MainFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            MainFragment fragment = mFragment.get();
            if (fragment == null) {
                super.handleMessage(msg);
                return;
            }
            if (P2PInitTask.getInstance().isP2PInited()) {
                return;
            }
            fragment.changeNetWork(msg.arg1);

        }
    }

    /**
     * Skipped while another reconnect is running. Also skipped for a remote connection once P2P is
     * initialised, in which case no task is created.
     */
    private void changeNetWork(int type) {
        if (mNetworkChangeTask == null) {
            if (deviceConnect.getConnectType() == DeviceConnect.ConnectType.CONNECT_REMOTE && P2PInitTask.getInstance().isP2PInited()) {
                return;
            }
            mNetworkChangeTask = new NetworkChangeTask(_mActivity);
            String brodcast = null;
            Logger.d("wifi change mNetworkChangeTask:" + brodcast);
            boolean contine = true;
            // Wi-Fi computes the broadcast address and clears the host so the login finds it
            // again. Mobile continues as is, and any other network type stops here.
            if (type == ConnectivityManager.TYPE_WIFI) {
                DMSDKUtils.getBroadcastAddress(_mActivity);
                App.getInstance().setHost(null);

            } else if (type == ConnectivityManager.TYPE_MOBILE) {
            } else {
                contine = false;
            }
            // The task is released again when the type is not handled or the fragment is detached,
            // so the next call can start a new one.
            if (!contine || !isAdded()) {
                mNetworkChangeTask = null;
            }
            Logger.d("pauseAllTasks contine:" + contine);
            if (contine && isAdded()) {
                yellow_bar_container.setVisibility(View.GONE);
                mNetworkChangeTask.execute(new LoginDeviceListener() {
                    @Override
                    public void onLoginDeviceFailed(int errorCode) {
                        mNetworkChangeTask = null;
                    }

                    @Override
                    public void onLoginDeviceSuccess(boolean needInitPwd) {
                        // After a successful login: release the guard, attach the connection
                        // listener to the new connection, refresh the subtitle, reset the files
                        // and album tabs to normal mode and reload them, hide the task list's bar
                        // and post HideSpaceLogoutEvent.
                        mNetworkChangeTask = null;
                        addDeviceConnectListener();
                        if (App.getInstance().getHost().startsWith("127.0.0.1")) {
                            titleBar.setSubTitle(getString(R.string.DM_Tab_Remote_Access));
                        } else {
                            titleBar.setSubTitle(getString(R.string.DM_Tab_Local_Access));
                        }
                        FileFragment fragment = findFragment(FileFragment.class);
                        if (fragment != null) {
                            fragment.switchMode(EditState.STATE_NORMAL);
                            fragment.reloadItems();
                        }
                        AlbumFragment albumFragment = findFragment(AlbumFragment.class);
                        if (albumFragment != null) {
                            albumFragment.switchMode(EditState.STATE_NORMAL);
                            albumFragment.reloadItems();
                        }

                        TaskListFragment taskFragment = _mActivity.findFragment(TaskListFragment.class);
                        if (taskFragment != null) {
                            taskFragment.setYellowBarVisible(View.GONE);
                        }
                        BusProvider.getBus().post(new HideSpaceLogoutEvent());
                        XLog.p("onReconnectEnd initTask");
                    }

                    @Override
                    public void onDeviceNotReady(DMDeviceStatusInfo dmDeviceStatusInfo) {
                    }

                    @Override
                    public void onLoginProgressChange(int progress) {

                    }

                });
            }
        }
    }


    /**
     * Reads the count of new share groups on the io thread and shows the red dot on the main
     * thread when the count is not zero.
     */
    private void checkNewShareGroup() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(DMNativeAPIs.getInstance().nativeGetShareGroupNewNum());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer count) {
                if (count != 0) {
                    setRedDotVisible(View.VISIBLE);
                } else {
                    setRedDotVisible(View.GONE);
                }
            }
        });
    }

    /**
     * The sort dialog dismisses itself when sorting finishes; its dismiss listener puts the title
     * arrow back to pointing down.
     */
    private void showSortDialog() {
        MobclickAgent.onEvent(_mActivity, "Click_Sort");
        final SortFragmentDialog dialog = SortFragmentDialog.newInstance();
        dialog.show(getFragmentManager(), "SortFragmentDialog");
        dialog.setOnDismissListener(new SortFragmentDialog.OnSetSortListener() {
            @Override
            public void onSortFinish() {
                dialog.dismiss();
            }
        });
        dialog.setDialogDismissListener(new SortFragmentDialog.OnDismissListener() {
            @Override
            public void dialogDismiss() {
                titleBar.setTitileDrawable(ResourcesCompat.getDrawable(_mActivity.getResources(), R.drawable.icon_title_bar_index_down, null));
            }
        });
    }

    /**
     * The popup is half the display width and is anchored to the task bar; setupPopView decides
     * which entries are shown.
     */
    private void showMoreTaskPop(View v) {
        List<DMFile> dataLists = getSelectFiles();
        mTaskPop = new DMPopup(_mActivity, DMPopup.VERTICAL);
        View view = LayoutInflater.from(_mActivity).inflate(R.layout.popup_content_task, null);
        setupPopView(view, dataLists);
        int mPopupWidth = (mWindowManager.getDefaultDisplay().getWidth());
        view.setLayoutParams(new ViewGroup.LayoutParams(mPopupWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTaskPop.addView(view);
        mTaskPop.show(fw_task_bar);
    }

    /**
     * Same size as the more popup but anchored to the title bar; it offers hiding or merging face
     * groups.
     */
    private void showFaceTaskPop(View v) {
        List<DMFile> dataLists = getSelectFiles();
        mTaskPop = new DMPopup(_mActivity, DMPopup.VERTICAL);
        View view = LayoutInflater.from(_mActivity).inflate(R.layout.popup_face_task, null);

        setupFacePopView(view, dataLists);
        int mPopupWidth = (mWindowManager.getDefaultDisplay().getWidth());
        view.setLayoutParams(new ViewGroup.LayoutParams(mPopupWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTaskPop.addView(view);
        mTaskPop.showFacePop(titleBar);
    }

    /**
     * Hiding groups switches tab and title bar to STATE_HIDE_FACE_GROUP but leaves the tab bar in
     * place. Merging enters normal selection mode with the task bar.
     */
    private void setupFacePopView(View view, final List<DMFile> files) {
        View.OnClickListener popMenuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTaskPop.dismiss();
                int id = v.getId();
                switch (id) {
                    case R.id.tx_hide_group:
                        SupportFragment fragment = mFragments[mCurrentPos];
                        if (fragment instanceof IFileExplorer) {
                            IFileExplorer fileExplorer = (IFileExplorer) fragment;
                            fileExplorer.switchMode(EditState.STATE_HIDE_FACE_GROUP);
                            titleBar.switchMode(EditState.STATE_HIDE_FACE_GROUP);
                            titleBar.hideBackLayout();
                            titleBar.setTitileDrawable(null);
                            btn_music.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.tx_union_group:
                        fragment = mFragments[mCurrentPos];
                        if (fragment instanceof IFileExplorer) {
                            IFileExplorer fileExplorer = (IFileExplorer) fragment;
                            fileExplorer.switchMode(EditState.STATE_EDIT);
                            titleBar.switchMode(EditState.STATE_EDIT);
                            titleBar.hideBackLayout();
                            fw_tab_bar.setVisibility(View.GONE);
                            fw_task_bar.setVisibility(View.VISIBLE);
                            titleBar.setTitileDrawable(null);
                            btn_music.setVisibility(View.GONE);
                            // On the face page every regular action (0 to 5) is hidden, and the
                            // merge entry is shown only if face support was reported.
                            if (mCurrentPos == SECOND && mCurrentAlbumFragmentPagePos == 2) {
                                for (int i = 0; i < 6; i++) {
                                    taskList.get(i).setVisibility(View.GONE);
                                }
                                if (isSupportFace) {
                                    taskList.get(6).setVisibility(View.VISIBLE);
                                }
                            }
                            if (mCurrentPos == FOUTH)
                                titleBar.hideSelectAllLayout();
                        }

                        break;
                    default:

                        break;
                }


            }
        };

        TextView rename = (TextView) view.findViewById(R.id.tx_hide_group);
        TextView tag = (TextView) view.findViewById(R.id.tx_union_group);


        rename.setOnClickListener(popMenuListener);
        tag.setOnClickListener(popMenuListener);
    }

    /**
     * Each entry dismisses the popup first and then acts on the selection as it is at tap time;
     * some entries use only the first selected file.
     */
    private void setupPopView(View view, final List<DMFile> files) {

        View.OnClickListener popMenuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTaskPop.dismiss();
                switch (v.getId()) {
                    case R.id.tx_export_usb:
                        // Export starts at the USB root "/" with request code 1004 and leaves
                        // selection mode at once, without waiting for the result.
                        startForResult(CopyToUSBFragment.newInstance(false, new PassingFileList(getSelectFiles()), "/"), 1004);
                        onBackPressedSupport();
                        break;
                    case R.id.tx_even_album:
                        BusProvider.getBus().post(new EvenAlbumEvent());
                        break;
                    case R.id.tx_third:
                        // Opening in another app sets backFromOtherApp so onResume leaves
                        // selection mode on return.
                        backFromOtherApp = true;
                        FileOperationHelper.getInstance().thirdPartOpen(_mActivity, getSelectFiles().get(0));
                        break;
                    case R.id.tx_send:
                        FileOperationHelper.getInstance().shareFile(_mActivity, getSelectFiles().get(0));
                        break;
                    case R.id.tx_move:
                        startForResult(CopyToFragment.newInstance(true, new PassingFileList(getSelectFiles())), 1000);
                        break;
                    case R.id.tx_join_group:
                        // The tip dialog is shown until the user ticks the box that stores false
                        // under NO_MIND_SHARE_GROUP; after that the share-group screen opens
                        // directly.
                        boolean isFirst = PreferenceManager.getDefaultSharedPreferences(_mActivity).getBoolean("NO_MIND_SHARE_GROUP", true);
                        if (isFirst) {
                            showShareGroupTipDialog();
                        } else {
                            startForResult(ShareGoupFragment.newInstance(new PassingFileList(getSelectFiles())), 1000);
                        }
                        break;
                    case R.id.tx_share:
                        backFromOtherApp = true;
                        ((MainActivity) _mActivity).setSharing(true);
                        shareFile(files);
                        break;
                    case R.id.tx_like:
                        Snackbar.make(fw_task_bar, "功能开发中", Snackbar.LENGTH_SHORT).show();
                        break;
                    case R.id.tx_hidespace:
                        // Moving to the hidden space, renaming and tagging leave selection mode
                        // only when their result is 0; on any other result the selection stays.
                        new MoveToHideSpaceTask(_mActivity, getSelectFiles()).execute(new MoveToHideSpaceTask.OnCopyFinishListener() {
                            @Override
                            public void onCopyFinish(int result) {
                                if (result == 0) {
                                    onBackPressedSupport();
                                }
                            }
                        });
                        break;
                    case R.id.tx_rename:
                        new RenameTask(_mActivity, getSelectFiles().get(0)).execute(new RenameTask.OnRenameFinishListener() {
                            @Override
                            public void OnRenameFinished(int error) {
                                if (error == 0) {
                                    onBackPressedSupport();
                                }
                            }
                        });
                        break;
                    case R.id.tx_tag:
                        new TagTask(_mActivity, getSelectFiles()).execute(new TagTask.OnTagFinishListener() {
                            @Override
                            public void onSetTagFinished(int error) {
                                if (error == 0) {
                                    onBackPressedSupport();
                                }
                            }
                        });
                        break;
                    case R.id.tx_detail:
                        // Details leave selection mode right after the task starts.
                        new DetailTask(_mActivity, getChildFragmentManager(), getSelectFiles()).execute();
                        onBackPressedSupport();
                        break;
                }
            }
        };
        TextView exportUsb = (TextView) view.findViewById(R.id.tx_export_usb);
        TextView even_album = (TextView) view.findViewById(R.id.tx_even_album);

        TextView download = (TextView) view.findViewById(R.id.tx_third);
        TextView send = (TextView) view.findViewById(R.id.tx_send);
        TextView move = (TextView) view.findViewById(R.id.tx_move);
        TextView join_group = (TextView) view.findViewById(R.id.tx_join_group);
        TextView share = (TextView) view.findViewById(R.id.tx_share);
        TextView like = (TextView) view.findViewById(R.id.tx_like);
        TextView hidespace = (TextView) view.findViewById(R.id.tx_hidespace);
        TextView rename = (TextView) view.findViewById(R.id.tx_rename);
        TextView tag = (TextView) view.findViewById(R.id.tx_tag);
        TextView detail = (TextView) view.findViewById(R.id.tx_detail);
        download.setOnClickListener(popMenuListener);
        share.setOnClickListener(popMenuListener);
        like.setOnClickListener(popMenuListener);
        hidespace.setOnClickListener(popMenuListener);
        rename.setOnClickListener(popMenuListener);
        tag.setOnClickListener(popMenuListener);
        detail.setOnClickListener(popMenuListener);

        move.setOnClickListener(popMenuListener);
        send.setOnClickListener(popMenuListener);

        join_group.setOnClickListener(popMenuListener);
        exportUsb.setOnClickListener(popMenuListener);
        even_album.setOnClickListener(popMenuListener);
        // Reached only after the empty-selection check, so there is at least one file. One folder
        // hides open-with, tag and send. Several items hide send, rename and open-with, and tag
        // too if any is a folder: a folder plus a file therefore shows neither tag nor rename.
        if (files.size() == 1) {
            if (files.get(0).isDir) {
                download.setVisibility(View.GONE);
                tag.setVisibility(View.GONE);
                send.setVisibility(View.GONE);
            } else {
                send.setVisibility(View.VISIBLE);
            }
        } else if (files.size() > 1) {
            send.setVisibility(View.GONE);
            rename.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
            for (DMFile file : files) {
                if (file.isDir) {
                    tag.setVisibility(View.GONE);
                    break;
                }
            }

        }
        // The share entry is hidden either way; move is offered only with share support.
        if (isSupportShare) {
            share.setVisibility(View.GONE);
            move.setVisibility(View.VISIBLE);
        } else {
            share.setVisibility(View.GONE);
            move.setVisibility(View.GONE);
        }
        if (isSupportShareGroup) {
            join_group.setVisibility(View.VISIBLE);
        } else {
            join_group.setVisibility(View.GONE);
        }
        if (isSupportEventAlbum) {
            even_album.setVisibility(View.VISIBLE);
        } else {
            even_album.setVisibility(View.GONE);
        }
        // Export is offered only when the last USB count was non-zero.
        if (usbNum == 0) {
            exportUsb.setVisibility(View.GONE);
        } else {
            exportUsb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs the native USB mount count on the io thread and stores it in usbNum on the main thread.
     */
    private void checkUSBNum() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(DMNativeAPIs.getInstance().nativeGetUsbMountNum());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer count) {
                usbNum = count;
            }
        });
    }


    /**
     * Confirming first stores the checkbox choice if it is ticked, then always continues to the
     * share-group screen with request code 1000.
     */
    private void showShareGroupTipDialog() {
        MsgWidthCheckBoxDialog mDialog = new MsgWidthCheckBoxDialog(_mActivity, 1);
        mDialog.setTitleContent(_mActivity.getString(R.string.DM_Remind_Tips));
        mDialog.setMessage(_mActivity.getString(R.string.DM_shareGroup_addFileToShareGroupTip));
        mDialog.setCheckText(_mActivity.getString(R.string.DM_shareGroup_No_nolongerTip));
        mDialog.setChecked(false);
        mDialog.setLeftBtn(_mActivity.getString(R.string.DM_Control_Definite), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                boolean isCheck = ((MsgWidthCheckBoxDialog) dialog).getChecked();
                if (isCheck) {
                    PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putBoolean("NO_MIND_SHARE_GROUP", false).apply();
                }
                startForResult(ShareGoupFragment.newInstance(new PassingFileList(getSelectFiles())), 1000);
            }
        });
        mDialog.show();
    }

    public void shareFile(List<DMFile> files) {
        ShareTask shareTask = new ShareTask(_mActivity, files);
        shareTask.execute();
    }

    /**
     * The database counts run on the io thread: tasks whose status is not 3, and errored tasks
     * whose status is 4. Only the first count is emitted; the error count reaches the main thread
     * through errorsCount.
     */
    private void updateTaskCount() {
        XLog.d("updateTaskCount", "start");
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int taskCount = DataSupport.where("taskstatus != ?", "3").count(DMTask.class);
                List<DMTask> backupTasks = DataSupport.where("taskstatus !=? and tasktype =? and taskfiletype = ?", "3", "2", "1").find(DMTask.class);

                errorsCount = DataSupport.where("taskstatus = ?", "4").count(DMTask.class);
                XLog.d("updateTaskCount", "main count:" + taskCount);
                XLog.d("updateTaskCount", "main errors:" + errorsCount);
                XLog.d("updateTaskCount", "main time1:" + new Date(System.currentTimeMillis()));
                subscriber.onNext(taskCount);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).compose(this.<Integer>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer taskCount) {
                        XLog.d("updateTaskCount", "main time2:" + new Date(System.currentTimeMillis()));
                        // For example, 3 remaining tasks that are all errors show the error state,
                        // while 3 remaining with 1 error show the count 3. Zero remaining shows
                        // completion and closes the Glide executor pool.
                        if (errorsCount == taskCount && errorsCount > 0) {
                            XLog.d("updateTaskCount", "task error");
                            titleBar.setTaskError();
                        } else if (taskCount == 0) {
                            XLog.d("updateTaskCount", "task complete1");

                            GlideUtil.closeExectorPool();
                            titleBar.setTaskComplete();
                        } else if (taskCount > 0) {
                            XLog.d("updateTaskCount", "task count");
                            titleBar.setTaskCount(taskCount);
                        } else {
                            XLog.d("updateTaskCount", "task complete2");

                            GlideUtil.closeExectorPool();
                            titleBar.setTaskComplete();
                        }
                    }
                });

    }

    /**
     * Only the files, album and recent tabs can have a selection; any other case returns a new
     * empty list.
     */
    private List<DMFile> getSelectFiles() {
        if (mCurrentPos == FIRST || mCurrentPos == SECOND || mCurrentPos == FOUTH) {
            SupportFragment fragment = mFragments[mCurrentPos];
            if (fragment instanceof IFileExplorer) {
                IFileExplorer fileExplorer = (IFileExplorer) fragment;
                return fileExplorer.getSelectedFiles();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Returns the current tab's directory when it is an explorer. Otherwise it builds a root
     * folder "/" whose bucket is the client uid.
     */
    private DMFile getCurrentPath() {
        DMFile root;
        if (mCurrentPos == FIRST || mCurrentPos == SECOND) {
            SupportFragment fragment = mFragments[mCurrentPos];
            if (fragment instanceof IFileExplorer) {
                IFileExplorer fileExplorer = (IFileExplorer) fragment;
                return fileExplorer.getCurrentPath();
            }
            root = new DMFile();
            root.isDir = true;
            root.mPath = "/";
            root.mBucketId = App.getInstance().getClientUid();
            return root;

        } else {
            root = new DMFile();
            root.isDir = true;
            root.mPath = "/";
            root.mBucketId = App.getInstance().getClientUid();
            return root;
        }

    }

    /**
     * Status 0 hides the music button, closes the dialog and posts status 0. Status 1 saves the
     * spin position, refreshes and shows the dialog and the button. Status 2 pauses the spin.
     */
    private void initAodPlayer() {
        cookie_status = AodPlayer.getInstance().addAodPlayerStatusListener(new AodPlayer.OnAodPlayerStatusListener() {
            @Override
            public void status(int status) {
                XLog.p("mMUSIC STATUS:" + status);
                if (status == 0) {
                    btn_music.setVisibility(View.GONE);
                    closeMusicDialog();
                    MusicPlayInfoEvent musicPlayInfoEvent = new MusicPlayInfoEvent();
                    musicPlayInfoEvent.setMusicStatus(0);
                    BusProvider.getBus().post(musicPlayInfoEvent);
                } else if (status == 1) {
                    if (mMusicDialogRotationAnim != null) {
                        mCurrentPlayTime = mMusicDialogRotationAnim.getCurrentPlayTime();
                        closeMusicDialogAnim();
                    }
                    if (mMusicPlayerDialog != null) {
                        mMusicPlayerDialog.resetView();
                    }
                    btn_music.setVisibility(View.VISIBLE);
                    showMusicDialog();
                    AodPlayer.getInstance().getCurPlayPath();
                } else if (status == 2) {
                    closeMusicDialogAnim();
                }
            }
        });
        // The player is given an intent for MainActivity.
        Intent mainIntent = new Intent(_mActivity, MainActivity.class);
        AodPlayer.getInstance().setIntent(mainIntent);
    }

    @OnClick({R.id.btn_music})
    void onClickMusic() {
        showMusicDialog();
    }

    private void showMusicDialog() {
        XLog.p("showMusicDialog main");
        // Nothing is shown while the activity is finishing. The dialog is created once and reused,
        // and its listener is replaced on every call.
        if (_mActivity.isFinishing())
            return;
        if (mMusicPlayerDialog == null)
            mMusicPlayerDialog = new MusicPlayerDialog(_mActivity);
        mMusicPlayerDialog.setCurrentMusicInfoListener(new MusicPlayerDialog.CurrentMusicInfoListener() {
            @Override
            public void thumbResut(String path) {
                if (!path.startsWith("file://")) {
                    String artIconUrl = path + "&THUMBNAIL=small";
                }
            }

            @Override
            public void playStatusResult(int state, boolean start) {
                // State 2 spins the button and posts the play info with the saved play time; state
                // 3 pauses the spin.
                if (state == 2) {
                    startMusicDialogAnim(start);
                    MusicPlayInfoEvent musicPlayInfoEvent = new MusicPlayInfoEvent();
                    musicPlayInfoEvent.setChange(start);
                    musicPlayInfoEvent.setMusicPlayState(state);
                    musicPlayInfoEvent.setPlayTime(mCurrentPlayTime);
                    musicPlayInfoEvent.setMusicStatus(1);
                    BusProvider.getBus().post(musicPlayInfoEvent);
                } else if (state == 3) {
                    closeMusicDialogAnim();
                }
            }
        });
        if (mMusicPlayerDialog != null && !mMusicPlayerDialog.isShowing())
            mMusicPlayerDialog.show();
    }

    private void closeMusicDialog() {
        if (mMusicPlayerDialog != null && mMusicPlayerDialog.isShowing()) {
            mMusicPlayerDialog.dismiss();
        }
    }

    private void startMusicDialogAnim(boolean start) {
        if (mMusicDialogRotationAnim == null) {
            // One full turn takes 7000 ms. A repeat count of ValueAnimator.INFINITE keeps it
            // turning until cancelled.
            mMusicDialogRotationAnim = ObjectAnimator.ofFloat(btn_music, "rotation", 0f, 360f);
            mMusicDialogRotationAnim.setDuration(7000);
            mMusicDialogRotationAnim.setRepeatCount(ValueAnimator.INFINITE);
            mMusicDialogRotationAnim.setInterpolator(new LinearInterpolator());
        } else {
            mMusicDialogRotationAnim.cancel();
        }
        // true restarts the turn from angle 0, while false resumes from the saved time: 3500 ms of
        // the 7000 ms turn resumes at 180 degrees.
        if (start) {
            mMusicDialogRotationAnim.setCurrentPlayTime(0);
        } else {
            mMusicDialogRotationAnim.setCurrentPlayTime(mCurrentPlayTime);
        }
        mMusicDialogRotationAnim.start();
    }

    /**
     * Saves the position before cancelling so startMusicDialogAnim(false) resumes at the same
     * angle; an animator that was never started is left alone.
     */
    private void closeMusicDialogAnim() {
        if (mMusicDialogRotationAnim != null && mMusicDialogRotationAnim.isStarted()) {
            mCurrentPlayTime = mMusicDialogRotationAnim.getCurrentPlayTime();
            mMusicDialogRotationAnim.cancel();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A successful copy, move or share-group result leaves selection
        // mode.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            SupportFragment fragment = mFragments[mCurrentPos];
            if (fragment instanceof IFileExplorer) {
                IFileExplorer fileExplorer = (IFileExplorer) fragment;
                fileExplorer.switchMode(EditState.STATE_NORMAL);
                titleBar.switchMode(EditState.STATE_NORMAL);
                fw_tab_bar.setVisibility(View.VISIBLE);
                fw_task_bar.setVisibility(View.GONE);
                titleBar.setTitileDrawable(null);
                updateTitleBar();
                resetTaskBar();
            }
        }
        // Same reset as code 1000, followed by a back press on the current tab fragment.
        if (requestCode == 3000 && resultCode == RESULT_OK) {
            SupportFragment fragment = mFragments[mCurrentPos];
            if (fragment instanceof IFileExplorer) {
                IFileExplorer fileExplorer = (IFileExplorer) fragment;
                fileExplorer.switchMode(EditState.STATE_NORMAL);
                titleBar.switchMode(EditState.STATE_NORMAL);
                fw_tab_bar.setVisibility(View.VISIBLE);
                fw_task_bar.setVisibility(View.GONE);
                titleBar.setTitileDrawable(null);
                updateTitleBar();
                resetTaskBar();
            }
            fragment.onBackPressedSupport();
        }
    }

    /**
     * In online mode with a host set, posts TaskRefreshEvent.
     */
    public void onTaskInited() {
        if (!mOffLine) {
            if (App.getInstance().getHost() != null) {
                BusProvider.getBus().post(new TaskRefreshEvent());
            }
        }
    }

    /**
     * Result 0 clears the stored AUTHID and AUTHCODE and returns to ConnectActivity; with AUTHCODE
     * gone, initDataBase returns early until a new code is stored. Any other result shows a
     * logout-failed snackbar.
     */
    public void onStopService(Integer integer) {
        loadingDialog.dismiss();
        if (integer == 0) {
            PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putString("AUTHID", null).apply();
            PreferenceManager.getDefaultSharedPreferences(_mActivity).edit().putString("AUTHCODE", null).apply();

            Bundle bundle = new Bundle();
            bundle.putBoolean("gesture", false);
            Intent intent = new Intent(_mActivity, ConnectActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            _mActivity.finish();
        } else {
            Snackbar.make(titleBar, R.string.DM_Remind_Logout_Fail, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * In online mode with a host set, posts TaskRefreshEvent and recounts the tasks.
     */
    public void onAutoBackupChecked() {
        if (!mOffLine) {
            if (App.getInstance().getHost() != null) {
                BusProvider.getBus().post(new TaskRefreshEvent());
                updateTaskCount();
            }
        }
    }

    /**
     * Leaves selection mode, recounts tasks, hides the loading dialog and confirms with a toast.
     */
    public void onAddTaskSuccess() {
        onBackPressedSupport();
        updateTaskCount();
        loadingDialog.dismiss();
        Toast.makeText(_mActivity, R.string.DM_Toast_Add_Downloadlist, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    public void setRedDotVisible(int visibility) {
        more_red_dot.setVisibility(visibility);
    }

    /**
     * First tap at 1000 ms stores TOUCH_TIME; a second tap at 1300 ms is 300 ms later, under
     * WAIT_TIME, so the recent list moves to position 0. A tap more than 500 ms after the stored
     * time starts a new window.
     */
    private void scrollToListTop() {
        if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
            if (mCurrentPos == FOUTH) {
                ((RecentFragment) mFragments[mCurrentPos]).moveToPosition(0);
            }
        } else {
            TOUCH_TIME = System.currentTimeMillis();
        }
    }

    /**
     * Shows actions 0 to 5, hides entry 6 when the list has one, then reapplies the move/share
     * swap from isSupportShare.
     */
    private void resetTaskBar() {
        for (int i = 0; i < 6; i++) {
            taskList.get(i).setVisibility(View.VISIBLE);
        }
        if (taskList.size() > 6) {
            taskList.get(6).setVisibility(View.GONE);
        }
        if (isSupportShare) {
            taskList.get(2).setVisibility(View.GONE);
            taskList.get(5).setVisibility(View.VISIBLE);
        } else {
            taskList.get(2).setVisibility(View.VISIBLE);
            taskList.get(5).setVisibility(View.GONE);
        }
    }

    @Override
    public MainPresent newP() {
        return new MainPresent();
    }

    /**
     * Consumes back while the current tab is in selection or hide-face-group mode: restores normal
     * mode, the tab bar, the task bar, the music button if music is playing, and the title per
     * tab. Otherwise back goes to the base class.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (mCurrentPos == FIRST || mCurrentPos == SECOND || mCurrentPos == FOUTH) {
            SupportFragment fragment = mFragments[mCurrentPos];
            if (fragment instanceof IFileExplorer) {
                IFileExplorer fileExplorer = (IFileExplorer) fragment;
                int model = fileExplorer.getMode();
                if (model == EditState.STATE_EDIT || model == EditState.STATE_HIDE_FACE_GROUP) {
                    fileExplorer.switchMode(EditState.STATE_NORMAL);

                    fw_tab_bar.setVisibility(View.VISIBLE);
                    fw_task_bar.setVisibility(View.GONE);
                    resetTaskBar();
                    titleBar.switchMode(EditState.STATE_NORMAL);
                    if (AodPlayer.getInstance().getIsPlaying()) {
                        btn_music.setVisibility(View.VISIBLE);
                    }

                    // In the files tab a non-null mTittleText means the user is inside a folder,
                    // so the back button replaces the task button.
                    if (mCurrentPos == FIRST && mTittleText != null) {
                        XLog.p("mTittleText:" + mTittleText);
                        titleBar.hideTaskLayout();
                        titleBar.showBackLayout();
                    } else {
                        titleBar.showTaskLayout();
                        titleBar.hideBackLayout();
                    }
                    if (mCurrentPos == FIRST) {
                        titleBar.setTitileDrawable(ResourcesCompat.getDrawable(_mActivity.getResources(), R.drawable.icon_title_bar_index_down, null));
                    } else if (mCurrentPos == SECOND) {
                        titleBar.setBaseTitle(R.string.DM_Tab_Photos);
                    } else if (mCurrentPos == FOUTH) {
                        titleBar.setBaseTitle(R.string.DM_Tab_Recent);
                    }
                    return true;
                }
            }
        }
        return super.onBackPressedSupport();
    }

    /**
     * Sets the title bar for mCurrentPos; the files tab also uses its pager position and
     * mTittleText. The me tab shows the admin button and no edit, task or upload.
     */
    private void updateTitleBar() {
        switch (mCurrentPos) {
            case FIRST:
                if (mOffLine) {
                    titleBar.hideLeftButtons();
                } else {
                    titleBar.showLeftButtons();
                }
                if (mCurrentFileFragmentPagePos == 0) {
                    if (mTittleText == null) {
                        titleBar.setBaseTitle(R.string.DM_Tab_Files);
                        titleBar.hideBackLayout();
                        titleBar.showTaskLayout();
                    } else {
                        titleBar.setTitle(mTittleText);
                        titleBar.hideTaskLayout();
                        titleBar.showBackLayout();
                    }
                } else {
                    titleBar.setBaseTitle(R.string.DM_Tab_Files);
                    titleBar.hideBackLayout();
                    titleBar.showTaskLayout();
                }
                titleBar.setUploadLayoutVisible(View.VISIBLE);
                titleBar.setTitileDrawable(ResourcesCompat.getDrawable(_mActivity.getResources(), R.drawable.icon_title_bar_index_down, null));
                titleBar.showEditLayout();
                titleBar.hideAdminLayout();
                titleBar.hideUserChange();

                break;
            case SECOND:
                titleBar.showLeftButtons();
                titleBar.setBaseTitle(R.string.DM_Tab_Photos);
                titleBar.setUploadLayoutVisible(View.VISIBLE);
                titleBar.showEditLayout();
                titleBar.setTitileDrawable(null);
                titleBar.hideBackLayout();
                titleBar.showTaskLayout();
                titleBar.hideAdminLayout();
                titleBar.hideUserChange();
                break;
            case THIRD:
                titleBar.hideEditLayout().hideTaskLayout().hideBackLayout();
                titleBar.setBaseTitle(R.string.DM_Tab_Me);
                titleBar.setUploadLayoutVisible(View.GONE);
                titleBar.setTitileDrawable(null);
                titleBar.showAdminLayout();
                break;
            case FOUTH:
                titleBar.showLeftButtons();
                titleBar.setBaseTitle(R.string.DM_Tab_Recent);
                titleBar.setUploadLayoutVisible(View.VISIBLE);
                titleBar.setTitileDrawable(null);
                titleBar.hideBackLayout();
                titleBar.showTaskLayout();
                titleBar.showEditLayout();
                titleBar.hideAdminLayout();
                titleBar.hideUserChange();
                titleBar.getEditButton().setEnabled(true);
                break;

        }
        // Offline mode hides the task, edit and admin buttons after the per-tab setup, overriding
        // whatever that setup turned on.
        if (mOffLine) {
            titleBar.hideTaskLayout().hideEditLayout().hideAdminLayout().hideTaskLayout();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Removes the music listener and closes the dialog, then unregisters both receivers and clears
     * mReady so the next registration skips its first broadcast again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        XLog.d("MainFragment", "onDestroyView");
        AodPlayer.getInstance().removeAodPlayerStatusListener(cookie_status);
        closeMusicDialog();
        if (mReceiver != null) {
            _mActivity.getApplication().unregisterReceiver(mReceiver);
            mReceiver = null;
            mReady = false;
        }
        if (mBatteryReceiver != null) {
            _mActivity.getApplication().unregisterReceiver(mBatteryReceiver);
            mBatteryReceiver = null;
        }
    }
}
