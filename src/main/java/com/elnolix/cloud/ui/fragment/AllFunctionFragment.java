/*
 * Builds the all-functions screen: a five-column grid of feature tiles that opens sub-screens, web
 * pages or permission prompts when tapped, plus a footer with the app and firmware versions.
 * initData reads the offline flag from the arguments and calls initAllFunction, which fills
 * mAFunctionItems and hands it to mAdapter. It then fills the version text and copies the task
 * count that HomeV3Fragment already holds. Later updates (task count from updateTaskCount, unread
 * messages each time the screen becomes visible) find a tile by its title with getItem and change
 * its message text. Most online-only tiles do nothing when the fragment was created offline.
 */
package com.elnolix.cloud.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;
import cn.droidlover.xrecyclerview.XRecyclerView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMFileCategoryType;
import com.zenribex.dmcsdk.model.DMFwVersionResult;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.AdvanceFcuntionAdapter;
import com.elnolix.cloud.adapter.AdvanceFcuntionAdapter.AdvanceFunctionItem;
import com.elnolix.cloud.filemanager.backup.BackupManager;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.activity.PluginWebActivity;
import com.elnolix.cloud.ui.activity.WebActivity;
import com.elnolix.cloud.ui.fragment.admin.DeviceSambaSettingFragment;
import com.elnolix.cloud.ui.fragment.encryption.AccountVerifyCodeFragment;
import com.elnolix.cloud.ui.fragment.encryption.EncryptionSpaceFragment;
import com.elnolix.cloud.ui.fragment.encryption.LoginEncryptionFragment;
import com.elnolix.cloud.ui.fragment.settings.SettingsFragment;
import com.elnolix.cloud.ui.fragment.settings.TagManagerFragment;
import com.elnolix.cloud.ui.widget.FileTitleBar;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.devicemanage.DeviceVersionBean;
import com.elnolix.network.beans.encryption.StatusResponse;
import com.elnolix.network.beans.message.MessageUnReadCountResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import longsys.commonlibrary.util.CommonUtil;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AllFunctionFragment extends SupportFragment {

    private static final String TAG = AllFunctionFragment.class.getName();
    @BindView(R.id.recyclerView_all_function)
    XRecyclerView recyclerViewAllFunction;

    @BindView(R.id.titleBar)
    FileTitleBar titleBar;

    @BindView(R.id.tx_version)
    TextView tx_version;

    /**
     * Read once in initData from the "offline" argument; every tile handler and the version footer
     * branch on it.
     */
    private boolean mOffLine;
    private final String faqUrl = "https://app.vendor.example/mobile/faq";
    /**
     * Created in initAllFunction, so getItem, updateTaskCount and the response handlers need
     * initData to have run before they touch it.
     */
    private AdvanceFcuntionAdapter mAdapter;
    /**
     * Tiles in display order; titles double as keys, because click dispatch and getItem both match
     * on title text rather than on position.
     */
    private List<AdvanceFunctionItem> mAFunctionItems;

    /**
     * The flag is stored under the key "offline", the same key initData reads back with
     * getBoolean.
     */
    public static AllFunctionFragment newInstance(boolean offline) {
        Bundle args = new Bundle();
        args.putBoolean("offline", offline);
        AllFunctionFragment fragment = new AllFunctionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_function;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The title bar's back button forwards to the hosting activity's back handling instead of
        // popping this fragment directly.
        titleBar.setBackListener(v -> _mActivity.onBackPressed());
        // getArguments() is non-null only when the fragment was built through newInstance; a bare
        // constructor would fail here.
        mOffLine = getArguments().getBoolean("offline");
        initAllFunction();
        // Offline there is no device to ask, so only the app version is shown; online,
        // getFwVersion fills the text asynchronously.
        if (mOffLine) {
            String versionName = AndroidConfig.getVersionName(_mActivity);
            String version = "App版本:" + versionName;
            tx_version.setText(version);
        } else {
            getFwVersion();
        }

        // Show the task count already known by the home page
        AdvanceFunctionItem taskItem = getItem(getString(R.string.DL_Task_Manage));
        if (taskItem != null) {
            // The casts require that the previous fragment is a MainFragment2 whose home fragment
            // currently has a HomeV3Fragment on top; any other stack throws ClassCastException.
            // The tile is filled now because that count was reported before this screen existed.
            HomeV3Fragment homeV3Fragment = (HomeV3Fragment) (((MainFragment2) getPreFragment()).getHomeFragment().getTopChildFragment());
            taskItem.message = homeV3Fragment.taskCountMessage;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    //任务管理的个数状态变化
    public void updateTaskCount(String taskCount) {
        // A null count is ignored so the tile keeps its last text; an empty string is accepted and
        // clears the badge.
        if (taskCount != null) {
            AdvanceFunctionItem taskItem = getItem(getString(R.string.DL_Task_Manage));
            if (taskItem != null) {
                taskItem.message = taskCount;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Linear scan that returns the first tile whose title equals the given text, or null when none
     * matches, for example the user-management title for a non-admin user.
     */
    private AdvanceFunctionItem getItem(String title) {
        for (AdvanceFunctionItem item : mAFunctionItems) {
            if (item.title.equals(title)) return item;
        }
        return null;
    }

    /**
     * Must run before anything reads mAdapter or mAFunctionItems, since both are created here.
     */
    private void initAllFunction() {
        mAdapter = new AdvanceFcuntionAdapter(_mActivity);
        // With five columns, the 17 tiles of a normal user or 18 of an admin fill four rows.
        recyclerViewAllFunction.setLayoutManager(new GridLayoutManager(_mActivity, 5));
        mAFunctionItems = new ArrayList<>();
        mAFunctionItems.add(new AdvanceFunctionItem("SAMBA", R.drawable.icon_main_samba));
        mAFunctionItems.add(new AdvanceFunctionItem(getString(R.string.DL_Home_Myspace_Shares), R.drawable.icon_my_share));
        mAFunctionItems.add(new AdvanceFunctionItem(getString(R.string.DM_Private_Title), R.drawable.icon_home_encspace_close));
        mAFunctionItems.add(new AdvanceFunctionItem(getString(R.string.DL_Home_Deleted), R.drawable.icon_main_bin));
        mAFunctionItems.add(new AdvanceFunctionItem(getString(R.string.DL_Plugin_Box), R.drawable.icon_main_plugin));
        mAFunctionItems.add(new AdvanceFunctionItem(getString(R.string.DL_Home_Favorite), R.drawable.icon_main_mark));
        mAFunctionItems.add(new AdvanceFunctionItem(getString(R.string.DL_Home_Tags), R.drawable.icon_main_tag));
        mAFunctionItems.add(new AdvanceFunctionItem(getString(R.string.DL_Home_Files_Backup), R.drawable.icon_main_file_backup));
        mAFunctionItems.add(new AdvanceFunctionItem(getString(R.string.DL_My_Download), R.drawable.icon_home_my_download));
        mAFunctionItems.add(new AdvanceFunctionItem(getString(R.string.DL_Home_Album_Backup), R.drawable.icon_main_album_backup));
        // The user-management tile is added only when cloud user info exists and reports admin; a
        // null user info simply hides it instead of throwing.
        if (DMCSDK.getInstance().getCloudUserInfo() != null && DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
            mAFunctionItems.add(new AdvanceFunctionItem(getString(R.string.DL_Device_Users_Settings_Title), R.drawable.icon_main_usermanager));
        }
        mAFunctionItems.add(new AdvanceFunctionItem(getString(R.string.DL_My_Device_Management), R.drawable.icon_main_devicemanager));
        mAFunctionItems.add(new AdvanceFunctionItem(getString(R.string.DL_Scan_Login), R.drawable.icon_main_scan));
        // The task and notice tiles use the three-argument constructor; their message text is
        // later set by updateTaskCount and getUnReadMessageCount.
        mAFunctionItems.add(new AdvanceFunctionItem(getString(R.string.DL_Task_Manage), R.drawable.icon_main_back_task, 2));
        mAFunctionItems.add(new AdvanceFunctionItem(getString(R.string.DL_System_Notice), R.drawable.icon_main_file_backup, 2));
        mAFunctionItems.add(new AdvanceFunctionItem("帮助中心", R.drawable.icon_main_help));
        mAFunctionItems.add(new AdvanceFunctionItem("意见反馈", R.drawable.icon_main_feedback));
        mAFunctionItems.add(new AdvanceFunctionItem(getString(R.string.DL_My_Settings), R.drawable.icon_main_settings));
        // Every tap lands in this one callback, which picks the action by comparing the tapped
        // title against the same strings used to build the list, so a renamed tile must be changed
        // in both places.
        mAdapter.setRecItemClick(new RecyclerItemCallback<AdvanceFunctionItem, RecyclerView.ViewHolder>() {
            @Override
            public void onItemClick(int position, AdvanceFunctionItem model, int tag, RecyclerView.ViewHolder holder) {
                // Returns early when CommonUtil.isFastClick() is true, so a quick second tap does
                // not start a screen twice.
                if (CommonUtil.isFastClick()) {
                    return;
                }
                if (model.title.equals(getString(R.string.DL_Task_Manage)) ) {
                    // Opens the task list only when online and MainActivity.mTaskInited is set;
                    // otherwise a toast asks the user to wait while the device initialises.
                    if (!mOffLine && MainActivity.mTaskInited) {
                        start(TaskListFragment.newInstance(false));
                    } else {
                        ToastUtil.showToast(_mActivity, "正在初始化设备，请稍后...");
                    }
                } else if (model.title.equals(getString(R.string.DL_Home_Myspace_Shares))) {
                    MobclickAgent.onEvent(_mActivity, "event_share");
                    if (!mOffLine) {
                        AllFunctionFragment.this.start(MyShareLinkFragment.newInstance());
                    }
                } else if (model.title.equals(getString(R.string.DM_Private_Title))) {
                    MobclickAgent.onEvent(_mActivity, "event_encryptedspace");
                    if (!mOffLine) {
                        // The wait dialog stays up until getEncryptionStatus gets a response or an
                        // error; the chosen screen is opened from there, not here.
                        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting);
                        getEncryptionStatus();
                    }
                } else if (model.title.equals(getString(R.string.DL_Home_Deleted))) {
                    MobclickAgent.onEvent(_mActivity, "event_ercycle");
                    if (!mOffLine) {
                        AllFunctionFragment.this.start(RecycleFileFragment.newInstance());
                    }
                } else if (model.title.equals(getString(R.string.DL_Home_Favorite))) {
                    MobclickAgent.onEvent(_mActivity, "event_favorite");
                    if (!mOffLine) {
                        AllFunctionFragment.this.start(SpecialFileFragment.newInstance(DMFileCategoryType.E_FAVORITE));
                    }
                } else if (model.title.equals(getString(R.string.DL_Home_Tags))) {
                    MobclickAgent.onEvent(_mActivity, "event_label");
                    if (!mOffLine) {
                        AllFunctionFragment.this.start(TagManagerFragment.newInstance());
                    }
                } else if (model.title.equals("SAMBA")) {
                    if (!mOffLine) {
                        AllFunctionFragment.this.start(DeviceSambaSettingFragment.newInstance());
                    }
                } else if (model.title.equals(getString(R.string.DL_Device_Users_Settings_Title))) {
                    MobclickAgent.onEvent(_mActivity, "event_user");
                    if (!mOffLine) {
                        AllFunctionFragment.this.start(AccountManagementFragment.newInstance());
                    }
                } else if (model.title.equals(getString(R.string.DL_My_Device_Management))) {
                    MobclickAgent.onEvent(_mActivity, "event_device");
                    if (!mOffLine) {
                        // Passes mOffLine, which is always false inside this branch, together with
                        // the device currently being connected.
                        AllFunctionFragment.this.start(DeviceManagementFragment.newInstance(mOffLine, DMCSDK.getInstance().getConnectingDevice()));
                    }
                } else if (model.title.equals(getString(R.string.DL_My_Download))) {
                    // Downloads need storage read and write access; the list opens only when the
                    // combined request reports true, otherwise an error toast explains the
                    // permission is needed.
                    getRxPermissions()
                            .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (granted) { // 在android 6.0之前会默认返回true
                                        // 已经获取权限
                                        AllFunctionFragment.this.start(MyDownloadFragment.newInstance());
                                    } else {
                                        // 未获取权限
                                        ToastUtil.showErrorToast(_mActivity, "需要申请读取权限后，才能使用该功能");
                                    }
                                }
                            });
                } else if (model.title.equals(getString(R.string.DL_System_Notice))) {
                    // Message center and settings open in both online and offline mode, with no
                    // analytics event.
                    AllFunctionFragment.this.start(MessageCenterFragment.newInstance());
                } else if (model.title.equals(getString(R.string.DL_My_Settings))) {
                    AllFunctionFragment.this.start(SettingsFragment.newInstance());
                } else if(model.title.equals(getString(R.string.DL_Scan_Login))){
                    // Scan login asks for the camera permission first; a denial shows the
                    // no-permission toast instead of opening the scanner.
                    AllFunctionFragment.this.getRxPermissions()
                            .request(Manifest.permission.CAMERA)
                            .subscribe(s -> {
                                if (s) {
                                    AllFunctionFragment.this.start(QRScanFragment.newInstance(false));
                                } else {
                                    ToastUtil.showErrorToast(AllFunctionFragment.this.getActivity(), R.string.DM_No_Permission_On_Android_6);
                                }
                            });

                } else if (model.title.equals(getString(R.string.DL_Plugin_Box))) {
                    // 在线功能
                    if (mOffLine) return;
                    // Building the plugin page URL calls getCloudUserInfo() and
                    // getConnectingDevice() without null checks, so both must be available when
                    // online.
                    Intent intent = new Intent(_mActivity, PluginWebActivity.class);
                    // The query carries the source token, ak, user id, device uuid, user name and
                    // device type, then fixed host and port parameters.
                    String url = ServerProperty.APP_BASE_URL + "plugin-center/plugincenter/";
                    String baseUrl = url;
                    url = url + "?kid=" + DMCSDK.getInstance().getSrcToken();
                    url = url + "&ak=" + DMCSDK.getInstance().getCloudUserInfo().getAk();
                    url = url + "&userId=" + DMCSDK.getInstance().getCloudUserInfo().getUserID();
                    url = url + "&deviceId=" + DMCSDK.getInstance().getConnectingDevice().getUuid();
                    url = url + "&userName=" + DMCSDK.getInstance().getCloudUserInfo().getUser();
                    url = url + "&deviceType=" + DMCSDK.getInstance().getConnectingDevice().getDeviceType();

                    url += "&host=127.0.0.1&devicePort=8082";

                    // The current time in milliseconds is appended last, so each opening produces
                    // a different URL.
                    url = url + "&time=" + System.currentTimeMillis();

                    // Only the base address is logged, the query carries tokens
                    XLog.d("mmm url:" + baseUrl);
                    // PluginWebActivity receives the full URL under "URL" and an empty "TITLE".
                    intent.putExtra("URL", url);
                    intent.putExtra("TITLE", "");
                    startActivity(intent);
                } else if (model.title.equals(getString(R.string.DL_Home_Album_Backup))) {
                    // This subscriber acts only when the permission was granted.
                    AllFunctionFragment.this.getRxPermissions()
                            .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(s -> {
                                // Offline, a granted permission still leads nowhere, because the
                                // backup setup needs the device.
                                if (s && !mOffLine) {
                                    // A null backup task setting means the device is still
                                    // initialising; the user sees a toast and stays on this
                                    // screen.
                                    if (BackupManager.getBackupTaskSetting() == null) {
                                        ToastUtil.showToast(_mActivity, R.string.DL_Device_Initing);
                                        return;
                                    }
                                    // The granted state is recorded before the album backup
                                    // settings open.
                                    AndroidConfig.setStateGranted(true);
                                    AllFunctionFragment.this.start(AlbumBackupSettingFragment.newInstance());
                                }
                            });
                } else if (model.title.equals(getString(R.string.DL_Home_Files_Backup))) {
                    AllFunctionFragment.this.getRxPermissions()
                            .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    // Same flow as album backup, except that a denied permission
                                    // shows an error toast here.
                                    if (granted) { // 在android 6.0之前会默认返回true
                                        // 已经获取权限
                                        if (!mOffLine) {
                                            if (BackupManager.getBackupTaskSetting() == null) {
                                                ToastUtil.showToast(_mActivity, R.string.DL_Device_Initing);
                                                return;
                                            }
                                            AndroidConfig.setStateGranted(true);
                                            AllFunctionFragment.this.start(FileBackupSettingFragment.newInstance());
                                        }
                                    } else {
                                        // 未获取权限
                                        ToastUtil.showErrorToast(_mActivity, "需要申请读取权限后，才能使用该功能");
                                    }

                                }
                            });
                } else if (model.title.equals("帮助中心")) {
                    MobclickAgent.onEvent(_mActivity, "event_help");
                    // Help opens the FAQ page in WebActivity from the activity, not as a child
                    // fragment, and works offline too.
                    Intent intent = new Intent(_mActivity, WebActivity.class);
                    intent.putExtra("URL", faqUrl);
                    intent.putExtra("TITLE", getString(R.string.DL_My_Settings_Faq));
                    _mActivity.startActivity(intent);
                } else if (model.title.equals("意见反馈")) {
                    AllFunctionFragment.this.start(SendLogFragment.newInstance());
                }
            }


        });
        // The click callback is set before the data and the adapter is attached last, so the first
        // bound grid already has its handler.
        mAdapter.setData(mAFunctionItems);
        recyclerViewAllFunction.setAdapter(mAdapter);

    }

    /**
     * Asks the server whether the encrypted space is enabled for this user and device, stores the
     * answer in App and routes from it. Every path through onError and onNext dismisses the wait
     * dialog shown by the click handler.
     */
    private void getEncryptionStatus() {
        HttpServiceApi.getInstance().getFileManagerModule().getEncryption()
                .getEncryptionStatus(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken()).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<StatusResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                WaitDialog.dismiss();
                XLog.d(TAG, "xxx getEncryptionStatus error:" + e.getMessage());
            }

            @Override
            public void onNext(StatusResponse s) {
                // Only error code 0 is treated as success; any other code or a null response just
                // closes the dialog and logs.
                if (s != null && s.getError_code() == 0) {
                    //0-未开启,1-开启
                    App.getInstance().setEncryptionEnabled(s.getData().getStatus() == 1);
                    XLog.d(TAG, "xxx getEncryptionStatus status:" + s.getData().getStatus());
                    WaitDialog.dismiss();
                    // Status 1 enabled: a known encryption root path goes straight into the space,
                    // otherwise to the login screen. Status 0: the verification-code screen opens
                    // so the space can be set up.
                    if (App.getInstance().isEncryptionEnabled()) {
                        if (App.getInstance().getEncryptionRootPath() != null) {
                            AllFunctionFragment.this.start(EncryptionSpaceFragment.newInstance());
                        } else {
                            AllFunctionFragment.this.start(LoginEncryptionFragment.newInstance());
                        }
                    } else {
                        AllFunctionFragment.this.start(AccountVerifyCodeFragment.newInstance(0));
                    }
                } else {
                    WaitDialog.dismiss();
                    XLog.d(TAG, "xxx getEncryptionStatus fail");
                }

            }
        });
    }

    /**
     * Chooses the source of the firmware version: the HTTP device API when
     * DeviceSupportFetcher.isSupportNetApiV1() is true, otherwise a native SDK call run on the io
     * scheduler.
     */
    private void getFwVersion() {
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            HttpServiceApi.getInstance().getDeviceManagerModule().getCurrentFWVersion(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                    .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DeviceVersionBean>() {
                @Override
                public void call(DeviceVersionBean deviceVersionBean) {
                    // With error code 0 the footer gets two lines, e.g. app version 2.1 and
                    // firmware 1.0.3 give "App版本:2.1", a newline, then the firmware label followed
                    // by ":1.0.3".
                    if (deviceVersionBean.getErrorCode() == 0) {
                        String version = "App版本:" + AndroidConfig.getVersionName(_mActivity) + "\n "
                                + String.format("%s:%s", getString(R.string.DL_Device_Info_Firmware_Version), deviceVersionBean.getData().getFwVersion());
                        tx_version.setText(version);
                    } else {
                        String versionName = AndroidConfig.getVersionName(_mActivity);
                        String version = "App版本:" + versionName;
                        tx_version.setText(version);
                    }
                }
            }, throwable -> {
                // A failed request falls back to the app version alone, the same text as a
                // non-zero error code.
                String versionName = AndroidConfig.getVersionName(_mActivity);
                String version = "App版本:" + versionName;
                tx_version.setText(version);
            });
        } else {
            // The native call is blocking, so it is wrapped in Observable.create and subscribed on
            // the io scheduler, and the result is delivered on the main thread.
            Observable.create((Observable.OnSubscribe<DMFwVersionResult>) emitter -> {
                DMFwVersionResult fwVersionResult = DMNativeAPIs.getInstance().nativeGetFWVersion();
                emitter.onNext(fwVersionResult);
                emitter.onCompleted();
            }).subscribeOn(Schedulers.io()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                        // This path writes only the firmware line, replacing the text; a null
                        // result leaves the footer as it was.
                        if (result != null) {
                            tx_version.setText(String.format("%s:%s", getString(R.string.DL_Device_Info_Firmware_Version), result.getFwVersion()));
                        }
                    }
            );
        }
    }

    /**
     * Fetches the unread message count for the current ak and writes it as the notice tile's badge
     * text. A failed request leaves the badge unchanged.
     */
    private void getUnReadMessageCount() {
        HttpServiceApi.getInstance().getMessageService().getUnReadCount(DMCSDK.getInstance().getCloudUserInfo().getAk()).subscribeOn(Schedulers.io()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<MessageUnReadCountResponse>() {


            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(MessageUnReadCountResponse messageUnReadCountResponse) {
                // A response or data of null is ignored so the old badge stays.
                if (messageUnReadCountResponse != null && messageUnReadCountResponse.getData() != null) {
                    if (messageUnReadCountResponse.getData().getUnReadCount() > 0) {
                        // Counts are capped for display: 150 becomes "99+", 42 becomes "42", and 0
                        // or less clears the badge to "".
                        if (messageUnReadCountResponse.getData().getUnReadCount() > 99) {
                            AdvanceFunctionItem item = getItem(getString(R.string.DL_System_Notice));
                            if (item != null) {
                                item.message = "99+";
                                mAdapter.notifyDataSetChanged();
                            }

                        } else {
                            AdvanceFunctionItem item = getItem(getString(R.string.DL_System_Notice));
                            if (item != null) {
                                item.message = messageUnReadCountResponse.getData().getUnReadCount() + "";
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        AdvanceFunctionItem item = getItem(getString(R.string.DL_System_Notice));
                        if (item != null) {
                            item.message = "";
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Called each time this fragment becomes visible again, so the notice badge catches up
        // after returning from the message center.
        getUnReadMessageCount();
    }
}
