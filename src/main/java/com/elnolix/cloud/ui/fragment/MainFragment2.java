/*
 * Hosts a four-tab main screen whose child fragments are created once, or recovered after
 * recreation, and switched with show/hide, with the checked tab, the visible fragment and
 * mCurrentPos kept in step. Bus events drive the online state: a successful device or local login
 * opens a per-user database, and a device login also starts the battery receiver, the audio player
 * listeners and file watching, while logout or failures mark the screen offline. The floating add
 * button opens an upload/new-folder/scan menu for the folder shown on the current tab. File-change
 * notifications are resolved on an IO thread and pushed into whichever page is visible.
 * onDestroyView undoes the registrations made after login and stops the transfer and backup
 * services.
 */
package com.elnolix.cloud.ui.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;

import com.minolix.aodplayer.api.AodPlayer;
import com.minolix.aodplayer.dialog.MusicPlayerDialog;
import com.minolix.aodplayer.impl.MediaPlayerImpl;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.event.DevicePrepared2LoginEvent;
import com.zenribex.dmcsdk.event.FileNotifyEvent;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileAttrInfoResult;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.util.DMFileTypeUtil;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.UploadOptionsAdapter;
import com.elnolix.cloud.broadcast.BatteryReceiver;
import com.elnolix.cloud.event.BtnMusicImgChangeEvent;
import com.elnolix.cloud.event.BtnMusicProgressEvent;
import com.elnolix.cloud.event.DeviceLoginedEvent;
import com.elnolix.cloud.event.EditStateEvent;
import com.elnolix.cloud.event.LocalLoginEvent;
import com.elnolix.cloud.event.LocalLogoutEvent;
import com.elnolix.cloud.event.MusicPlayEvent;
import com.elnolix.cloud.event.MusicPlayInfoEvent;
import com.elnolix.cloud.event.NewDirSuccessEvent;
import com.elnolix.cloud.filemanager.NewDirTask;
import com.elnolix.cloud.filemanager.backup.FileBackupService;
import com.elnolix.cloud.filemanager.backup.MultiFileObserver;
import com.elnolix.cloud.filemanager.upload.FileTransferService;
import com.elnolix.cloud.model.AlbumBackupPathSetting;
import com.elnolix.cloud.model.BackupTaskSetting;
import com.elnolix.cloud.model.FileBackupPathSetting;
import com.elnolix.cloud.model.SearchHistory;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.activity.UploadActivity;
import com.elnolix.cloud.ui.fragment.encryption.EncryptionSpaceFragment;
import com.elnolix.cloud.ui.widget.SpaceItemDecoration;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.MD5;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;
import me.yokeyword.fragmentation.kit.Kits;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainFragment2 extends SupportFragment {

    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOURTH = 3;

    @BindViews({R.id.ct_main, R.id.ct_file, R.id.ct_album, R.id.ct_me})
    public List<CheckedTextView> ctTabs;
    @BindViews({R.id.tab_main, R.id.tab_file, R.id.tab_album, R.id.tab_me})
    List<RelativeLayout> tabList;
    @BindView(R.id.layout_switch)
    FrameLayout mBottomTabSwitch;
    @BindView(R.id.iv_main_oper)
    ImageView mMainOper;
    @BindView(R.id.fl_container)
    View rootView;

    /**
     * Gates the floating operation button; login events clear it, and failed logins, logout and
     * DevicePrepared2LoginEvent set it.
     */
    public boolean mOffLine;

    /**
     * Index of the tab currently shown; every switch path updates it after calling
     * showHideFragment, so it always names the fragment that was just shown.
     */
    int mCurrentPos = 0;
    /**
     * Makes MeFragment.checkShowFlashCoin run only on the first click of the fourth tab for this
     * fragment instance.
     */
    private boolean clickedMe;
    private BatteryReceiver mBatteryReceiver;
    /**
     * Tokens returned when the player listeners are added; initAodPlayer and onDestroyView pass
     * them back to remove exactly those listeners.
     */
    private long cookie_status;
    private long cookie_l;
    private final SupportFragment[] mFragments = new SupportFragment[4];

    private ObjectAnimator mMusicDialogRotationAnim;
    private long mCurrentPlayTime;//主要用于dialog状态小时，animator的状态丢失，需要记录状态
    public MusicPlayerDialog mMusicPlayerDialog;

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * The offline flag travels in the arguments under "OFFLINE" so initData can read it again
     * after the fragment is recreated.
     */
    public static MainFragment2 newInstance(boolean offLine) {
        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", offLine);
        MainFragment2 fragment = new MainFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main2;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Read before the child fragments are built because three of them take the same offline
        // flag.
        mOffLine = getArguments().getBoolean("OFFLINE");
        // A HomeRootFragment already attached means the fragment manager restored the children, so
        // new ones must not be loaded again on top of them.
        SupportFragment firstFragment = findChildFragment(HomeRootFragment.class);
        if (firstFragment == null) {
            mFragments[FIRST] = HomeRootFragment.newInstance(mOffLine);
            mFragments[SECOND] = PublicSpaceRootFragment.newInstance();
            mFragments[THIRD] = AlbumRootFragment.newInstance(mOffLine);
            mFragments[FOURTH] = MeFragment.newInstance(mOffLine);

            // The four roots are loaded with the fourth one as the shown fragment; the
            // showHideFragment call below then shows the first and hides the fourth, so home is
            // the initial tab in both branches.
            loadMultipleRootFragment(R.id.fl_container, FOURTH,
                    mFragments[FIRST],
                    mFragments[SECOND],
                    mFragments[THIRD],
                    mFragments[FOURTH]);
        } else {
            // 恢复时通过findChildFragment拿到mFragments的引用
            mFragments[FIRST] = firstFragment;
            mFragments[SECOND] = findChildFragment(PublicSpaceRootFragment.class);
            mFragments[THIRD] = findChildFragment(AlbumRootFragment.class);
            mFragments[FOURTH] = findChildFragment(MeFragment.class);
        }
        showHideFragment(mFragments[FIRST], mFragments[FOURTH]);
        mCurrentPos = FIRST;
        for (RelativeLayout layout : tabList) {
            // One listener per tab; the index is looked up from the list at click time, and
            // clicking the tab already shown does nothing.
            layout.setOnClickListener(v -> {
                int index = tabList.indexOf(layout);
                if (index != mCurrentPos) {
                    // Checked state is moved before the fragments are swapped, and mCurrentPos is
                    // updated only afterwards because the old value names the fragment to hide.
                    ctTabs.get(index).setChecked(true);
                    ctTabs.get(mCurrentPos).setChecked(false);
                    showHideFragment(mFragments[index], mFragments[mCurrentPos]);
                    mCurrentPos = index;
                    if (index == FOURTH && !clickedMe) {
                        MeFragment meFragment = getMeFragment();
                        meFragment.checkShowFlashCoin();
                        clickedMe = true;
                    }
                    if (index == SECOND) {
                        MobclickAgent.onEvent(_mActivity, "event_photo_album");
                    } else if (index == THIRD) {
                        MobclickAgent.onEvent(_mActivity, "event_photo_album");
                    }
                }
            });
        }
        // Subscriptions are set up before initDataBase so events posted afterwards reach this
        // fragment.
        initObservable();
        initDataBase();
    }

    private void initObservable() {
        // Only code 0 counts as a successful device login; it switches online, points the database
        // at this user and device, and starts the battery, player and file-watch machinery, while
        // any other code leaves the screen offline.
        BusProvider.getBus().toObservable(DeviceLoginedEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceLoginedEvent -> {
                    if (deviceLoginedEvent.getCode() == 0) {
                        mOffLine = false;
                        initDataBase();
                        // initReceiver and initAodPlayer both tolerate repeated logins: the
                        // receiver registers only once and the player listeners are removed before
                        // being re-added.
                        initReceiver();
                        initAodPlayer();
                        MultiFileObserver.getInstance().startWatching();
                        App.getInstance().isForbiddenGestureDialog = false;
                    } else {
                        if (App.getInstance().getLocalUser() != null)
                            XLog.d("copyMove user= " + App.getInstance().getLocalUser().getLocalUserName());
                        mOffLine = true;
                    }
                });
        // A play request opens the music dialog on the main thread.
        BusProvider.getBus().toObservable(MusicPlayEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    showMusicDialog();
                    AodPlayer.getInstance().getCurPlayPath();
                });

        BusProvider.getBus().toObservable(DevicePrepared2LoginEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(devicePrepared2LoginEvent -> {
                    mOffLine = true;
                });
        // This subscription has no observeOn, so it runs on whatever thread posted the logout; it
        // stops the transfer service and any playing audio.
        BusProvider.getBus().toObservable(LocalLogoutEvent.class)
                .compose(bindToLifecycle())
                .subscribe(file -> {
                    _mActivity.stopService(new Intent(_mActivity, FileTransferService.class));
                    mOffLine = true;
                    if (AodPlayer.getInstance().getIsPlaying()) {
                        AodPlayer.getInstance().stop();
                    }
                });
        //登录功能

        BusProvider.getBus().toObservable(LocalLoginEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event ->
                {
                    if (event.loginSuccess) {
                        mOffLine = false;
                        initDataBase();
                    } else {
                        mOffLine = true;
                    }
                });

        // Also handled on the posting thread, which is fine because getNotifyFilesInfo moves the
        // file lookups to an IO thread itself.
        BusProvider.getBus().toObservable(FileNotifyEvent.class)
                .compose(bindToLifecycle())
                .subscribe(notifyEvent -> {
                    XLog.d("receive FileNotifyEvent");
                    getNotifyFilesInfo(notifyEvent.paths);
                });

        // While a page is in edit mode the bottom tabs and the operation button are hidden,
        // mirroring showButtomBar.
        BusProvider.getBus().toObservable(EditStateEvent.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(editStateEvent -> {
                    mBottomTabSwitch.setVisibility(editStateEvent.isEdit() ? View.GONE : View.VISIBLE);
                    mMainOper.setVisibility(editStateEvent.isEdit() ? View.GONE : View.VISIBLE);
                });
    }

    /**
     * Registers at most once per view, however many logins arrive; onDestroyView unregisters it
     * and clears the field. ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the
     * current state as soon as it is registered.
     */
    private void initReceiver() {
        if (mBatteryReceiver == null) {
            mBatteryReceiver = new BatteryReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            _mActivity.registerReceiver(mBatteryReceiver, intentFilter);
        }
    }

    public void initDataBase() {
        // The database name is the MD5 of "<phone>-<device uuid>", so each phone number and device
        // pair gets its own store; for phone P and uuid U the hashed text is "P-U", and a null
        // phone string would be concatenated as the text null.
        String phone_num = SpUtil.get("CLOUD", "PHONE_NUM");
        Log.d("initDataBase", " phone : " + phone_num);
        // Without a connecting device or its uuid the call does nothing and LitePal keeps using
        // whichever database it was set to before.
        if (DMCSDK.getInstance().getConnectingDevice() != null) {
            if (DMCSDK.getInstance().getConnectingDevice().getUuid() != null) {
                String userId = MD5.getMD5(phone_num + "-" + DMCSDK.getInstance().getConnectingDevice().getUuid());
                Log.d("initDataBase", " userId : " + userId);
                if (userId != null) {
                    // Version 4 of a database holding the four settings and history models;
                    // LitePal.use switches all later LitePal calls to it.
                    final LitePalDB litePalDB = new LitePalDB(userId, 4);
                    litePalDB.setExternalStorage(true);
                    litePalDB.addClassName(BackupTaskSetting.class.getName());
                    litePalDB.addClassName(AlbumBackupPathSetting.class.getName());
                    litePalDB.addClassName(FileBackupPathSetting.class.getName());
                    litePalDB.addClassName(SearchHistory.class.getName());
                    LitePal.use(litePalDB);
                }
            }
        }
    }

    @OnClick({R.id.iv_main_oper})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_main_oper:
                // The button does nothing offline or before the private-space root path is known,
                // since the fallback folder below is built from that path.
                if (!mOffLine) {
                    if (App.getInstance().getMySpaceRootPath() == null) {
                        return;
                    }
                    DMFile cur_path = null;
                    // On the home tab the target folder comes from the top child page: the
                    // private-space pager or the encryption space; other top pages leave it null.
                    if (mCurrentPos == FIRST) {
                        SupportFragment topChildFragment = mFragments[mCurrentPos].getTopChildFragment();
                        if (topChildFragment instanceof MySpacePager)
                            cur_path = ((MySpacePager) topChildFragment).getCurrentPath();
                        else if (topChildFragment instanceof EncryptionSpaceFragment) {
                            cur_path = ((EncryptionSpaceFragment) topChildFragment).getCurrentPath();
                            // When the device cannot upload into encryption space, the button
                            // skips the menu and directly starts folder creation there, posting
                            // NewDirSuccessEvent when the task reports 0.
                            if (!DeviceSupportFetcher.isSupportUploadEncrption()) {
                                NewDirTask dirTask = new NewDirTask(_mActivity, cur_path);
                                dirTask.execute((res, f) -> {
                                    if (res == 0) {//流程走完，已经创建成功文件夹
                                        BusProvider.getBus().post(new NewDirSuccessEvent());
                                    }
                                });
                                return;
                            }
                        }
                    } else if (mCurrentPos == SECOND) {//公共空间
                        // On the public-space tab the folder currently open in that page is used.
                        cur_path = getPublicSpaceRootFragment().getPublicSpaceFragment().getCurrentPath();
                    }
                    // Album and Me tabs, or a page with no current folder, fall back to the
                    // private-space root identified by the client uid.
                    if (null == cur_path) {
                        cur_path = new DMFile(App.getInstance().getMySpaceRootPath(), App.getInstance().getClientUid());
                    }
                    showOpenListDialog((cur_path));
                }
                break;
        }
    }

    private void showOpenListDialog(final DMFile dmFile) {
        // Shows a bottom-aligned, cancelable sheet laid out as a four-column grid of options.
        CustomDialog.show(_mActivity, R.layout.dialog_oper_list, new CustomDialog.OnBindView() {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView_options);
                GridLayoutManager layoutManager = new GridLayoutManager(_mActivity, 4);
                recyclerView.setLayoutManager(layoutManager);

                List<String> list = new ArrayList<>();
                list.add(getString(R.string.DL_Videos));
                list.add(getString(R.string.DL_Photos));
                list.add(getString(R.string.DL_Audios));
                list.add(getString(R.string.DL_Files));
                // Options are later matched by their label text, so every label must be distinct
                // for its action to be found.
                list.add("扫码登录");
                // The folder option and all click handling are wired only when a target folder
                // exists.
                if (dmFile != null) {
                    list.add(getString(R.string.DL_Folders));
                    UploadOptionsAdapter adapter = new UploadOptionsAdapter(_mActivity);
                    adapter.setData(list);
                    recyclerView.setAdapter(adapter);
                    recyclerView.addItemDecoration(new SpaceItemDecoration(1, 0, Kits.Dimens.dpToPxInt(_mActivity, 25)));

                    adapter.setRecItemClick(new RecyclerItemCallback<String, UploadOptionsAdapter.OptionHolder>() {
                        @Override
                        public void onItemClick(int position, String model, int tag, UploadOptionsAdapter.OptionHolder holder) {
                            super.onItemClick(position, model, tag, holder);
                            // The sheet is dismissed before the chosen action starts, so
                            // permission prompts and new screens are not covered by it.
                            dialog.doDismiss();

                            if (model.equals(getString(R.string.DL_Videos))) {
                                // Each upload type waits for MainActivity.mTaskInited; until then
                                // only a toast is shown and nothing is launched.
                                if (MainActivity.mTaskInited) {
                                    // The category ordinal is what UploadActivity receives as
                                    // TYPE, e.g. the video category's ordinal for the first
                                    // option.
                                    requirePermission(DMFileCategoryType.E_VIDEO_CATEGORY.ordinal(), dmFile);
                                } else {
                                    ToastUtil.showToast(_mActivity, "正在初始化设备，请稍后...");
                                }
                            } else if (model.equals(getString(R.string.DL_Photos))) {
                                if (MainActivity.mTaskInited)
                                    requirePermission(DMFileCategoryType.E_PICTURE_CATEGORY.ordinal(), dmFile);
                                else
                                    ToastUtil.showToast(_mActivity, "正在初始化设备，请稍后...");
                            } else if (model.equals(getString(R.string.DL_Audios))) {
                                if (MainActivity.mTaskInited)
                                    requirePermission(DMFileCategoryType.E_MUSIC_CATEGORY.ordinal(), dmFile);
                                else
                                    ToastUtil.showToast(_mActivity, "正在初始化设备，请稍后...");
                            } else if (model.equals(getString(R.string.DL_Files))) {
                                if (MainActivity.mTaskInited)
                                    requirePermission(DMFileCategoryType.E_BOOK_CATEGORY.ordinal(), dmFile);
                                else
                                    ToastUtil.showToast(_mActivity, "正在初始化设备，请稍后...");
                            } else if (model.equals("扫码登录")) {
                                // The scan option needs the camera permission; denial shows an
                                // error toast instead of opening QRScanFragment.
                                getRxPermissions()
                                        .request(Manifest.permission.CAMERA)
                                        .subscribe(new Action1<Boolean>() {
                                            @Override
                                            public void call(Boolean permission) {
                                                if (permission) {
                                                    start(QRScanFragment.newInstance(false));
                                                } else {
                                                    ToastUtil.showErrorToast(getActivity(), R.string.DM_No_Permission_On_Android_6);
                                                }
                                            }
                                        });
                            } else if (model.equals(getString(R.string.DL_Folders))) {
                                // Creates a folder inside the target folder; only result code 0 is
                                // treated as success and announced on the bus so pages can reload.
                                NewDirTask dirTask = new NewDirTask(_mActivity, dmFile);
                                dirTask.execute(new NewDirTask.OnCreateDirFinishListener() {
                                    @Override
                                    public void OnCreateDirFinished(int res, DMFile f) {
                                        if (res == 0) {//流程走完，已经创建成功文件夹
                                            BusProvider.getBus().post(new NewDirSuccessEvent());
                                        }
                                    }
                                });
                            }
                        }
                    });
                    v.findViewById(R.id.iv_dialog_oper_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.doDismiss();
                        }
                    });
                }
            }
        })
                .setCancelable(true)
                .setAlign(CustomDialog.ALIGN.BOTTOM);

    }

    /**
     * Launches UploadActivity with the category ordinal and target folder; on Android O and later
     * storage permissions are requested first, and denial shows an error toast instead.
     */
    private void requirePermission(int type, DMFile file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getRxPermissions()
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean permission) {
                            if (permission) {
                                Intent intent = new Intent(_mActivity, UploadActivity.class);
                                intent.putExtra("TYPE", type);
                                // The folder is passed as a Serializable extra, so DMFile must
                                // remain serializable for this cast to work.
                                intent.putExtra("CURPATH", (Serializable) file);
                                _mActivity.startActivity(intent);
                            } else {
                                ToastUtil.showErrorToast(_mActivity, "需要申请读取权限后，才能使用该功能");
                            }
                        }

                    });
        } else {
            Intent intent = new Intent(_mActivity, UploadActivity.class);
            intent.putExtra("TYPE", type);
            intent.putExtra("CURPATH", (Serializable) file);
            _mActivity.startActivity(intent);
        }
    }

    /**
     * 获取path中各个文件的信息，并展示到页面中
     */
    private void getNotifyFilesInfo(List<String> paths) {
        XLog.d("getNotifyFilesInfo:" + paths.size());
        // Builds DMFile entries for the notified paths off the main thread and emits them as one
        // list, then completes; bindToLifecycle drops the result if the view lifecycle has ended.
        Observable.create(new Observable.OnSubscribe<List<DMFile>>() {
            @Override
            public void call(Subscriber<? super List<DMFile>> subscriber) {
                List<DMFile> files = new ArrayList<>();

                for (String path : paths) {
                    // Empty paths and paths whose attributes the native layer cannot read are
                    // skipped, so the emitted list may be shorter than paths or empty.
                    if (TextUtils.isEmpty(path))
                        continue;

                    DMFile dmfiletmp = new DMFile(path, 0L);
                    DMFileAttrInfoResult attrResult = DMNativeAPIs.getInstance().nativeGetFileAttr(dmfiletmp);
                    if (attrResult == null || attrResult.getAttrInfo() == null) {
                        continue;
                    }
                    DMFile dmFile = new DMFile();
                    dmFile.mName = FileInfoUtils.fileName(path);
                    // The multiplication uses a long literal so the scaled time is computed in
                    // 64-bit arithmetic.
                    dmFile.mLastModify = attrResult.getAttrInfo().getLastModifiedTime() * 1000L;
                    dmFile.mSize = attrResult.getAttrInfo().getSize();
                    dmFile.mPath = attrResult.getAttrInfo().getPath();
                    dmFile.mUri = DMNativeAPIs.getInstance().nativeGetUriByToken(path);
                    dmFile.mType = DMFileTypeUtil.getFileCategoryTypeByName(path);
                    // Every entry is marked as a device-side file, and its type is derived from
                    // the path's name.
                    dmFile.mLocation = DMFile.LOCATION_UDISK;

                    files.add(dmFile);
                }
                XLog.d("onNext:" + files.size());
                subscriber.onNext(files);
                subscriber.onCompleted();
            }
        }).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())//创建被观察者运行在IO线程
                .observeOn(AndroidSchedulers.mainThread())//创建观察者运行在主线程
                .subscribe(this::refreshFilesToPage);
    }

    /**
     * Adds freshly notified files to whichever page is visible; an empty list or a page that does
     * not match ends the call without changes.
     */
    private void refreshFilesToPage(List<DMFile> files) {
        XLog.d("refreshFilesToPage:" + files.size());
        if (files.size() == 0) return;

        XLog.d("refreshFilesToPage mCurrentPos:" + mCurrentPos);

        if (mCurrentPos == FIRST) { //主页中私有空间
            SupportFragment topChildFragment = mFragments[mCurrentPos].getTopChildFragment();
            XLog.d("refreshFilesToPage frament:" + topChildFragment);

            // Only the first file's parent is compared with the open folder, so a batch is
            // accepted or rejected as a whole based on that file.
            if (topChildFragment instanceof MySpacePager) {
                MySpacePager mySpacePager = (MySpacePager) topChildFragment;
                DMFile cur_path = mySpacePager.getCurrentPath();
                if (cur_path != null && !TextUtils.isEmpty(cur_path.mPath)) {
                    XLog.d("refreshFilesToPage myspace path:" + cur_path.mPath);
                    DMFile first = files.get(0);
                    if (!first.getParent().equals(cur_path.mPath)) {
                        return;
                    }

                    XLog.d("refreshFilesToPage addFiles");

                    mySpacePager.dirView.addFiles(files);
                }
            } else if (topChildFragment instanceof FileTypePager) {
                // In a file-type page the batch is accepted only if the first file lies under the
                // private-space root, and then only files of the page's current type are added.
                DMFile first = files.get(0);
                if (!first.mPath.contains(App.getInstance().getMySpaceRootPath()))
                    return;

                FileTypePager filePager = (FileTypePager) topChildFragment;
                int fileType = filePager.getCurrentFileType();
                filePager.dirView.addFiles(filterFilesByType(fileType, files));
            }
        } else if (mCurrentPos == SECOND) { //公共空间
            // Same parent check as the private-space pager, applied to the public-space page's
            // open folder.
            DMFile cur_path = getPublicSpaceRootFragment().getPublicSpaceFragment().getCurrentPath();
            if (cur_path != null && !TextUtils.isEmpty(cur_path.mPath)) {

                XLog.d("refreshFilesToPage pubspace path:" + cur_path.mPath);
                DMFile first = files.get(0);
                if (!first.getParent().equals(cur_path.mPath)) {
                    return;
                }

                XLog.d("refreshFilesToPage addFiles");
                getPublicSpaceRootFragment().getPublicSpaceFragment().dirView.addFiles(files);
            }
        } else if (mCurrentPos == THIRD) { //相册
            // The album route walks several getters and a cast; any failure there is caught and
            // logged so a notification cannot crash the screen.
            try {
                int currentItem = getAlbumRootFragment().getAlbumFragment().getViewPager().getCurrentItem();
                List<DMFile> dateFiles = filterAlbumDateFile(files);
                // Only the first album page, cast to AlbumDateFragment, receives files, and only
                // when at least one video or private-space picture is present.
                if (currentItem == 0 && dateFiles.size() > 0) {
                    ((AlbumDateFragment) getAlbumRootFragment().getAlbumFragment().getFragmentList().get(currentItem)).pictureView.addFiles(dateFiles);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps files whose category ordinal equals fileType, the same ordinal encoding used for the
     * TYPE extra; a null list yields an empty one.
     */
    private List<DMFile> filterFilesByType(int fileType, List<DMFile> pictures) {
        List<DMFile> fileList = new ArrayList<>();
        if (pictures == null) return fileList;
        for (DMFile pic : pictures) {
            if (pic.mType.ordinal() == fileType) {
                fileList.add(pic);
            }
        }
        return fileList;
    }

    /**
     * Keeps videos from any location but pictures only when their path contains the private-space
     * root; a null list yields an empty one.
     */
    private List<DMFile> filterAlbumDateFile(List<DMFile> pictures) {
        List<DMFile> fileList = new ArrayList<>();
        if (pictures == null) return fileList;
        for (DMFile pic : pictures) {
            if (pic.mType == DMFileCategoryType.E_VIDEO_CATEGORY
                    || (pic.mType == DMFileCategoryType.E_PICTURE_CATEGORY
                    && pic.mPath.contains(App.getInstance().getMySpaceRootPath()))) {
                fileList.add(pic);
            }
        }
        return fileList;
    }

    /**
     * 初始化音频播放
     */
    private void initAodPlayer() {
        // Listeners from an earlier login are removed by cookie first, so repeated login events
        // never leave duplicate callbacks on the shared player.
        AodPlayer.getInstance().removeAodPlayerStatusListener(cookie_status);
        AodPlayer.getInstance().removeListener(cookie_l);
        cookie_status = AodPlayer.getInstance().addAodPlayerStatusListener(new AodPlayer.OnAodPlayerStatusListener() {
            @Override
            public void status(int status) {
                XLog.d("mMUSIC STATUS:" + status);
                // Status 0 closes the dialog and broadcasts a stopped state; status 1 saves the
                // rotation time, then closes, resets and reopens the dialog so it shows the new
                // track.
                if (status == 0) {//停止
                    closeMusicDialog();
                    MusicPlayInfoEvent musicPlayInfoEvent = new MusicPlayInfoEvent();
                    musicPlayInfoEvent.setMusicStatus(0);
                    BusProvider.getBus().post(musicPlayInfoEvent);
                } else if (status == 1) {//播放
                    if (mMusicDialogRotationAnim != null) {
                        mCurrentPlayTime = mMusicDialogRotationAnim.getCurrentPlayTime();
                    }
                    closeMusicDialog();
                    if (mMusicPlayerDialog != null) {
                        mMusicPlayerDialog.resetView();
                    }
                    showMusicDialog();
                    AodPlayer.getInstance().getCurPlayPath();
                }
            }
        });
        cookie_l = AodPlayer.getInstance().attachListener(new MediaPlayerImpl.MusicPlayerListener() {
            @Override
            public void onPlayFileChanged(String filePath, String imgUrl) {
                //播放文件改变
                //filePath:文件路径
                //imgUrl:封面链接
                //回调时拿到数据更新UI
                BusProvider.getBus().post(new BtnMusicImgChangeEvent(imgUrl));
                AodPlayer.getInstance().setFloatingViewCover(imgUrl);
            }

            @Override
            public void onPlayStateChanged(int i) {

            }

            @Override
            public void onProgressChanged(String filePath, int max, int progress) {
                //进度变化,
                //max-当前文件最大进度
                //progress-当前进度

                if (max > 0)
                    BusProvider.getBus().post(new BtnMusicProgressEvent(progress * 100 / max));
            }

            @Override
            public void onMusicFloatingViewClick() {
                showMusicDialog();
            }
        });
        Intent intent = new Intent(_mActivity, MainActivity.class);
        AodPlayer.getInstance().setIntent(intent);
    }

    /**
     * 显示音乐界面
     */
    private void showMusicDialog() {
        Log.d("Main", " now show music dialog");
        // No dialog is created or shown once the host activity is finishing.
        if (_mActivity.isFinishing()) {
            return;
        }
        // The dialog is created once and reused; its listeners are set again on every call.
        if (mMusicPlayerDialog == null) {
            mMusicPlayerDialog = new MusicPlayerDialog(_mActivity);
        }
        mMusicPlayerDialog.setCurrentMusicInfoListener(new MusicPlayerDialog.CurrentMusicInfoListener() {
            @Override
            public void thumbResut(String thumbUrl) {//得到当前播放音乐的封面地址
                if (!thumbUrl.startsWith("file://")) {
                    thumbUrl += "&THUMBNAIL=small";
                }
            }

            @Override
            public void playStatusResult(int playStatus, boolean isRotation) {
                // Only play status 2 is forwarded, carrying the saved rotation time so receivers
                // can resume the animation where it stopped.
                if (playStatus == 2) {
                    MusicPlayInfoEvent musicPlayInfoEvent = new MusicPlayInfoEvent();
                    musicPlayInfoEvent.setChange(isRotation);
                    musicPlayInfoEvent.setMusicPlayState(playStatus);
                    musicPlayInfoEvent.setPlayTime(mCurrentPlayTime);
                    musicPlayInfoEvent.setMusicStatus(1);
                    BusProvider.getBus().post(musicPlayInfoEvent);
                }
            }

        });
        mMusicPlayerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                XLog.d("main2  onCancel showFloatingView");
                AodPlayer.getInstance().showFloatingView();
            }
        });
        // An already visible dialog is left alone; otherwise the floating view is hidden so only
        // one player UI shows.
        if (mMusicPlayerDialog != null && !(mMusicPlayerDialog.isShowing())) {
            AodPlayer.getInstance().hideFloatingView();
            // Android O and later accept TYPE_APPLICATION_OVERLAY for app overlay windows, while
            // older versions use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mMusicPlayerDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                mMusicPlayerDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            mMusicPlayerDialog.show();
        }
    }

    /**
     * 关闭音乐界面
     */
    private void closeMusicDialog() {
        // Safe to call at any time: nothing happens when the dialog was never created or is
        // already hidden.
        if (mMusicPlayerDialog != null && mMusicPlayerDialog.isShowing()) {
            mMusicPlayerDialog.dismiss();
        }
    }

    /**
     * @apiNote : 切换到主页
     */
    public void switchToHome() {
        // Same swap as a tab click but without the Me-tab check or analytics; calling it while
        // home is shown does nothing.
        if (mCurrentPos != FIRST) {
            ctTabs.get(FIRST).setChecked(true);
            ctTabs.get(mCurrentPos).setChecked(false);
            showHideFragment(mFragments[FIRST], mFragments[mCurrentPos]);
            mCurrentPos = FIRST;
        }
    }

    /**
     * @apiNote : 切换到文件管理
     */
    public void switchToFile() {
        // The literal 1 here is the SECOND index, matching the ctTabs order.
        if (SECOND != mCurrentPos) {
            ctTabs.get(1).setChecked(true);
            ctTabs.get(mCurrentPos).setChecked(false);
            showHideFragment(mFragments[SECOND], mFragments[mCurrentPos]);
            mCurrentPos = SECOND;
        }
    }

    /**
     * @apiNote : 切换到我的
     */
    public void switchToMe() {
        if (FOURTH != mCurrentPos) {
            // The literal 3 here is the FOURTH index, matching the ctTabs order.
            ctTabs.get(3).setChecked(true);
            ctTabs.get(mCurrentPos).setChecked(false);
            showHideFragment(mFragments[FOURTH], mFragments[mCurrentPos]);
            mCurrentPos = FOURTH;
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // When this screen is covered, an open music dialog is replaced by the floating player
        // view.
        if (mMusicPlayerDialog != null && mMusicPlayerDialog.isShowing()) {
            closeMusicDialog();
            AodPlayer.getInstance().showFloatingView();
        }
    }

    /**
     * 显示隐藏底部按钮
     */
    public void showButtomBar(boolean isShow) {
        // Shows or hides the same two views that EditStateEvent toggles.
        mBottomTabSwitch.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mMainOper.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    //获取主页
    public HomeRootFragment getHomeFragment() {
        // Each getter casts the slot filled in initData, so the slot types there and these casts
        // must stay in step.
        return (HomeRootFragment) mFragments[FIRST];
    }

    //获取公共空间
    public PublicSpaceRootFragment getPublicSpaceRootFragment() {
        return (PublicSpaceRootFragment) mFragments[SECOND];
    }

    //获取相册
    public AlbumRootFragment getAlbumRootFragment() {
        return (AlbumRootFragment) mFragments[THIRD];
    }

    //获取我的
    public MeFragment getMeFragment() {
        return (MeFragment) mFragments[FOURTH];
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //清除播放器监听
        AodPlayer.getInstance().removeAodPlayerStatusListener(cookie_status);
        AodPlayer.getInstance().removeListener(cookie_l);

        // Unregistering fails with an exception if the receiver was never registered; that
        // exception is swallowed here.
        try {
            if (mBatteryReceiver != null) {
                _mActivity.unregisterReceiver(mBatteryReceiver);
            }
        } catch (Exception e) {

        }
        // Cleared so that a later initReceiver call registers a new receiver instead of skipping.
        mBatteryReceiver = null;
        // Both the transfer and the backup services are stopped together with this view.
        Intent serviceIntent = new Intent(_mActivity, FileTransferService.class);
        _mActivity.stopService(serviceIntent);
        _mActivity.stopService(new Intent(_mActivity, FileBackupService.class));
    }
}
