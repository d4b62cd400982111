/*
 * Shows the "me" tab: the cloud user's avatar, nickname and admin badge, the connected device's
 * name, icon and storage use, and rows leading to downloads, backups, settings, the account page
 * and the device page. Login state arrives as events on the shared bus; initObservables subscribes
 * to them, and each handler sets mOffLine and shows or hides the rows that need a logged-in
 * device. A successful login starts user, device-info and nickname requests through MePresent, and
 * the public onRequest methods put their results on screen. Firmware checking runs checkFWUpgrade,
 * then the presenter's checkNewFw, then onGetNewFw or onGetFwFailed, then checkAutoUpgradeStatus
 * and showFWUpdateDialog, and reports the outcome to the rest of the app as FwUpdateCallBackEvent.
 * The SDK singleton's CloudUserInfo and connecting device serve as shared state that this class
 * both reads and updates.
 */
package com.elnolix.cloud.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.api.ILocalUser;
import com.zenribex.dmcsdk.event.DevicePrepared2LoginEvent;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;
import com.zenribex.dmcsdk.model.DMOtaInfo;
import com.zenribex.dmcsdk.model.UserLoginInfo;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.appupgrade.model.UpgradeInfo;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.CheckFWUpgradeEvent;
import com.elnolix.cloud.event.DeviceLoginedEvent;
import com.elnolix.cloud.event.FwUpdateCallBackEvent;
import com.elnolix.cloud.event.LocalLoginEvent;
import com.elnolix.cloud.event.LocalLogoutEvent;
import com.elnolix.cloud.event.MeUpdateEvent;
import com.elnolix.cloud.event.UpdateFWInfoEvent;
import com.elnolix.cloud.filemanager.backup.BackupManager;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.present.MePresent;
import com.elnolix.cloud.ui.activity.ForceUpgradeActivity;
import com.elnolix.cloud.ui.activity.MainActivity;
import com.elnolix.cloud.ui.activity.WMActivity;
import com.elnolix.cloud.ui.activity.WebCommunicateActivity;
import com.elnolix.cloud.ui.fragment.admin.FwUpgradeFragment;
import com.elnolix.cloud.ui.fragment.settings.SettingsFragment;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.DeviceInfoSaveUtil;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.devicemanage.DangerStatusResponse;
import com.elnolix.network.beans.devicemanage.DeviceNickNameResponse;
import com.elnolix.network.beans.encryption.StatusResponse;
import com.elnolix.network.beans.login.IsAccountBindResponse;
import com.elnolix.network.beans.login.UserFlashCoinResponse;
import com.elnolix.network.beans.login.UserInfoResponse;
import com.elnolix.network.service.publicUrl.IPublicLogin;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import longsys.commonlibrary.bean.DMDevice;
import longsys.commonlibrary.bean.DMDeviceInfo;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The views below are bound by ButterKnife, so they can only be used after the layout from
 * getLayoutId has been inflated and bound. The event subscriptions and network calls that use
 * bindToLifecycle end when the fragment's lifecycle does.
 */
public class MeFragment extends SupportFragment<MePresent> {
    @BindView(R.id.civ_me_device_management_avatar)
    CircleImageView mCivAvatar;
    @BindView(R.id.tv_me_user_nickname)
    TextView mTvUserNickName;
    @BindView(R.id.tv_me_user_authority)
    TextView mTvUserAuthority;
    @BindView(R.id.rl_me_device_account_management)
    RelativeLayout rl_me_device_account_management;
    @BindView(R.id.tv_total_sapce)
    TextView tv_total_sapce;
    @BindView(R.id.tv_used_sapce)
    TextView tv_used_sapce;
    @BindView(R.id.tv_go_coin)
    TextView tv_go_coin;
    @BindView(R.id.tv_go_mall)
    TextView tv_go_mall;
    @BindView(R.id.iv_device)
    ImageView iv_device;
    @BindView(R.id.tv_device_name)
    TextView tv_device_name;
    @BindView(R.id.tv_coin)
    TextView tv_coin;

    @BindView(R.id.progressbar)
    ProgressBar progressbar;

    @BindView(R.id.layout_album_backup)
    RelativeLayout layout_album_backup;
    @BindView(R.id.layout_file_backup)
    RelativeLayout layout_file_backup;
    @BindView(R.id.iv_warn_devicemanager)
    ImageView iv_warn_devicemanager;
    @BindView(R.id.rl_flash_info)
    LinearLayout rl_flash_info;
    @BindView(R.id.layout_device_info)
    LinearLayout layout_device_info;

    /**
     * Filled only by getDeviceDangerStatus after a successful response, and null until then.
     * getDangerStatus hands out this same list.
     */
    private List<DangerStatusResponse.DataBean.DangerListBean> mDangerStatus;
    /**
     * Becomes true once the firmware dialog has been bound, and is never reset here.
     * isShowedFWUpdate exposes it to other classes.
     */
    private boolean isShowedFWUpdate;
    /**
     * checkFWUpgrade sets this to null at the start of each check, and onGetNewFw sets it to the
     * result. showFWUpdateDialog reads it, so it must be set before the dialog is shown.
     */
    private DMOtaInfo mDeviceOtaInfo;
    /**
     * A one-shot flag. UpdateFWInfoEvent sets it, and onGetNewFw clears it after refreshing, so
     * that this check only updates the stored info and shows no dialog.
     */
    private boolean onlyUpdateFWInfo;
    /**
     * initData overwrites this from the fragment arguments. After that, the login and logout
     * events keep it current. While it is true, onSupportVisible skips the device refresh.
     */
    private boolean mOffLine = true;

    /**
     * The flag is stored under the key "OFFLINE", and initData reads it back with that same key. A
     * fragment created without these arguments would hit a null Bundle in initData.
     */
    public static MeFragment newInstance(boolean isOfflineLogin) {

        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", isOfflineLogin);
        MeFragment fragment = new MeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getBoolean returns false when the key is missing, which would treat the fragment as
        // online.
        mOffLine = getArguments().getBoolean("OFFLINE");
        // When offline, the user-info and device-info requests are skipped, because a later
        // DeviceLoginedEvent or LocalLoginEvent triggers them once a device logs in.
        if (!mOffLine) {
            initUserInfo();
            getP().getDeviceInfo();
        }
        // The device nickname is shown if it is not empty; otherwise the raw device name is shown.
        // For example, nickname "" and name "NAS-1" shows "NAS-1".
        if (DMCSDK.getInstance().getConnectingDevice() != null) {

            String showName = TextUtils.isEmpty(DMCSDK.getInstance().getConnectingDevice().getNickName()) ?
                    DMCSDK.getInstance().getConnectingDevice().getName() :
                    DMCSDK.getInstance().getConnectingDevice().getNickName();
            tv_device_name.setText(showName);
        }

        initObservables();

        // Setting the paint flags underlines the two link-style labels. Anti-aliasing is turned
        // back on because setPaintFlags replaces all existing flags, including anti-aliasing.
        tv_go_coin.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_go_coin.getPaint().setAntiAlias(true);

        tv_go_mall.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_go_mall.getPaint().setAntiAlias(true);
    }

    /**
     * Subscribes this fragment to seven kinds of bus event. Every subscription is bound to the
     * lifecycle, so the handlers stop when the fragment is destroyed and do not touch views that
     * no longer exist.
     */
    private void initObservables() {
        BusProvider.getBus().toObservable(MeUpdateEvent.class)
                .compose(bindToLifecycle())
                .subscribe(event -> {
                    // updateType picks the target: 1 loads the URL into the avatar, 0 sets the
                    // user nickname, and 2 sets the device name. An event with null content, or
                    // with any other type, changes nothing.
                    if (event.updateType == 1 && event.updateContent != null) {
                        Glide.with(_mActivity).load(event.updateContent)
                                .asBitmap()
                                .placeholder(R.drawable.icon_default_avatar)
                                .error(R.drawable.icon_avatar_error)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(mCivAvatar);

                    } else if (event.updateType == 0 && event.updateContent != null) {
                        mTvUserNickName.setText(event.updateContent);
                    } else if (event.updateType == 2 && event.updateContent != null) {
                        tv_device_name.setText(event.updateContent);
                    }

                });

        // This handler and the DevicePrepared2LoginEvent handler switch to the main thread because
        // they change view visibility.
        BusProvider.getBus().toObservable(DeviceLoginedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(event -> {
                    // Code 0 means the device login worked. The fragment then goes online,
                    // refreshes user info, device info and nickname, and shows the backup rows and
                    // the device-info row.
                    if (event.getCode() == 0) {
                        mOffLine = false;
                        initUserInfo();
                        checkAPPUpdate();
                        getP().getDeviceInfo();
                        getP().getDeviceNickName();
                        // The account-bind check only runs for non-local logins, because it needs
                        // the cloud access key and user ID.
                        if (MainActivity.loginType != IPublicLogin.TYPE_LOCAL) {
                            checkAccountBind();
                        }

                        // The flash-info row stays hidden in every branch of these handlers.
                        layout_album_backup.setVisibility(View.VISIBLE);
                        layout_file_backup.setVisibility(View.VISIBLE);
                        layout_device_info.setVisibility(View.VISIBLE);
                        rl_flash_info.setVisibility(View.GONE);
                    } else {
                        // Any non-zero code hides all the device-dependent rows, including the
                        // account row. initUserInfo shows the account row again on the next login.
                        mOffLine = true;
                        rl_me_device_account_management.setVisibility(View.GONE);
                        layout_album_backup.setVisibility(View.GONE);
                        layout_file_backup.setVisibility(View.GONE);
                        layout_device_info.setVisibility(View.GONE);
                        rl_flash_info.setVisibility(View.GONE);
                    }
                });
        // A local logout resets the same views as a failed login.
        BusProvider.getBus().toObservable(LocalLogoutEvent.class)
                .compose(bindToLifecycle())
                .subscribe(event -> {
                    mOffLine = true;
                    rl_me_device_account_management.setVisibility(View.GONE);
                    layout_album_backup.setVisibility(View.GONE);
                    layout_file_backup.setVisibility(View.GONE);
                    layout_device_info.setVisibility(View.GONE);
                    rl_flash_info.setVisibility(View.GONE);
                });

        // A device that is preparing to log in is treated as offline until DeviceLoginedEvent
        // arrives.
        BusProvider.getBus().toObservable(DevicePrepared2LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(event -> {

                    mOffLine = true;
                    rl_me_device_account_management.setVisibility(View.GONE);
                    layout_album_backup.setVisibility(View.GONE);
                    layout_file_backup.setVisibility(View.GONE);
                    layout_device_info.setVisibility(View.GONE);
                    rl_flash_info.setVisibility(View.GONE);
                });

        BusProvider.getBus().toObservable(LocalLoginEvent.class)
                .compose(bindToLifecycle())
                .subscribe(event -> {
                    // This does the same refresh as DeviceLoginedEvent code 0, except that
                    // checkAccountBind is not run.
                    if (event.loginSuccess) {
                        mOffLine = false;
                        initUserInfo();
                        getP().getDeviceNickName();
                        checkAPPUpdate();
                        getP().getDeviceInfo();
                        layout_album_backup.setVisibility(View.VISIBLE);
                        layout_file_backup.setVisibility(View.VISIBLE);
                        layout_device_info.setVisibility(View.VISIBLE);
                        rl_flash_info.setVisibility(View.GONE);
                    } else {
                        rl_me_device_account_management.setVisibility(View.GONE);
                        layout_album_backup.setVisibility(View.GONE);
                        layout_file_backup.setVisibility(View.GONE);
                        layout_device_info.setVisibility(View.GONE);
                        rl_flash_info.setVisibility(View.GONE);
                    }
                });

        // Each CheckFWUpgradeEvent starts a full firmware check, which can end with the update
        // dialog.
        BusProvider.getBus().toObservable(CheckFWUpgradeEvent.class)
                .compose(bindToLifecycle())
                .subscribe(new Subscriber<CheckFWUpgradeEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(CheckFWUpgradeEvent event) {
                        checkFWUpgrade();
                    }
                });

        BusProvider.getBus().toObservable(UpdateFWInfoEvent.class)
                .compose(bindToLifecycle())
                .subscribe(new Action1<UpdateFWInfoEvent>() {
                    @Override
                    public void call(UpdateFWInfoEvent updateFWInfoEvent) {
                        // Must be set before checkFWUpgrade, because onGetNewFw reads it when the
                        // result comes back.
                        onlyUpdateFWInfo = true;
                        checkFWUpgrade();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Asks the server, with the cloud access key, whether to show a one-time notice. Only
     * error_code 0 together with a true notify flag opens the dialog. Failures are only logged.
     */
    public void checkShowFlashCoin() {
        HttpServiceApi.getInstance().getLoginModule().getUserFlashCoinOffStatus(DMCSDK.getInstance().getCloudUserInfo().getAk())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getError_code() == 0) {
                        if (response.getData() != null && response.getData().isIsNotify()) {
                            CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, (dialog, v) -> {
                                ((TextView) v.findViewById(R.id.tv_title)).setText(_mActivity.getText(R.string.DL_Friendly_Remind));
                                ((TextView) v.findViewById(R.id.tv_warn_tip)).setGravity(Gravity.LEFT);
                                ((TextView) v.findViewById(R.id.tv_warn_tip)).setText("因界面调整，如果需要查看您的积分信息（即FlashCoin），或者进入雷克沙商城查看您的购买记录，可从微信公众号进入查看：\n" +
                                        "\n" +
                                        "步骤：\n" +
                                        "1.搜索微信公众号：雷克沙Lexar；\n" +
                                        "2.进入公众号首页，依次点击“官方商城-微信商城”；\n" +
                                        "3.进入雷克沙商城，点击“我的”；\n" +
                                        "4.即可查看您的积分信息和购买记录。");
                                ((Button) v.findViewById(R.id.tv_btn_comfirm)).setText("我知道了");
                                // The notice has only a confirm button; the cancel button is
                                // hidden and the confirm button just dismisses the dialog.
                                v.findViewById(R.id.tv_btn_cancel).setVisibility(View.GONE);
                                v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(bb -> {
                                    dialog.doDismiss();
                                });
                            });
                        }
                    }
                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        Log.e("ME", " getUserFlashCoinOffStatus ERROR : " + throwable.getMessage());
                    }
                });

    }

    /**
     * Reads everything from the SDK's connecting device, so it assumes a device is connected.
     * onRequestDeviceInfo stores the device info on that device before calling this method.
     */
    private void showDeviceInfo() {
        DMDevice device = DMCSDK.getInstance().getConnectingDevice();

        tv_device_name.setText(TextUtils.isEmpty(device.getNickName()) ? device.getName() : device.getNickName());
        if (device.getDeviceInfo() != null) {
            // The capacity values are multiplied by 1024 before formatting. Using the 1024L
            // literal makes the multiplication run in long arithmetic.
            String remainSpace = FileInfoUtils.getLegibilityFileSize(
                    device.getDeviceInfo().getAvailableCapacity() * 1024L);
            String totalSpace = FileInfoUtils.getLegibilityFileSize(
                    device.getDeviceInfo().getTotalCapacity() * 1024L);
            long remain = device.getDeviceInfo().getAvailableCapacity();
            long len = device.getDeviceInfo().getTotalCapacity();
            // Shows the used fraction as a whole percent. For example, total 1000 and available
            // 250 gives (1000-250)/1000 = 0.75, so the progress is 75.
            float usedPercent = (float) (len - remain) / len;
            progressbar.setProgress((int) (usedPercent * 100));
            tv_used_sapce.setText("剩余：" + remainSpace);
            tv_total_sapce.setText(totalSpace);
        } else {
            progressbar.setProgress(0);
            tv_used_sapce.setText("剩余：--");
            tv_total_sapce.setText("--");
        }
        // The icon is matched by substring after upper-casing, checking in the order M2, Y1, T3. A
        // type containing two of these gets the first match, and any other type gets the m1 icon.
        // For example, "t3-pro" becomes "T3-PRO" and gets the T3 icon.
        if (device.getDeviceType().toUpperCase().contains("M2")) {
            iv_device.setImageResource(R.drawable.icon_device_m2);
        } else if (device.getDeviceType().toUpperCase().contains("Y1")) {
            iv_device.setImageResource(R.drawable.icon_device_y1);
        } else if (device.getDeviceType().toUpperCase().contains("T3")) {
            iv_device.setImageResource(R.drawable.icon_device_t3);
        } else {
            iv_device.setImageResource(R.drawable.icon_device_m1);
        }
    }

    /**
     * Sends the cloud access key, the device UUID and type, the constant 1, and the user ID. It
     * needs both a cloud user and a connected device.
     */
    private void checkAccountBind() {
        HttpServiceApi.getInstance().getLoginModule().isAccountBind(
                DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getConnectingDevice().getDeviceType(),
                1,
                DMCSDK.getInstance().getCloudUserInfo().getUserID()
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IsAccountBindResponse>() {
                    @Override
                    public void call(IsAccountBindResponse response) {
                        // Response code 28011 is the only one that marks the user as admin. Every
                        // other code, including 0, clears the flag and hides the admin badge; the
                        // row then leads to the user's own profile.
                        // Network errors leave the flag unchanged.
                        if (response.getError_code() == 28011) {
                            DMCSDK.getInstance().getCloudUserInfo().setAdmin(true);
                            mTvUserAuthority.setVisibility(View.VISIBLE);
                            rl_me_device_account_management.setVisibility(View.VISIBLE);
                        } else {
                            DMCSDK.getInstance().getCloudUserInfo().setAdmin(false);
                            mTvUserAuthority.setVisibility(View.GONE);
                            rl_me_device_account_management.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("ME", " ACCOUNT_BIND_CHECK ERROR : " + throwable.getMessage());
                    }
                });
    }

    /**
     * Asks MainActivity for the app upgrade info it holds, which may be null or carry null data.
     */
    private void checkAPPUpdate() {
        UpgradeInfo upgradeInfo = ((MainActivity) getActivity()).getAPPUpgradeInfo();
        if (upgradeInfo != null && upgradeInfo.getData() != null) {
            upgradeInfo.getData().getStatus();
        }

    }

    /**
     * Starts one firmware check, whose result comes back to onGetNewFw or onGetFwFailed.
     */
    private void checkFWUpgrade() {
        // Cleared first so that getFwUpgradeInfo returns null while a check is running, not the
        // result of an earlier check.
        mDeviceOtaInfo = null;
        String cloudUrl = ServerProperty.getHost();
        // A null host, or any host beginning with the loopback address, is replaced by the plain
        // loopback address before it is sent to the presenter.
        if (cloudUrl == null || cloudUrl.startsWith("127.0.0.1")) {
            cloudUrl = "127.0.0.1";
        }
        // The language is "zh" when AndroidConfig reports Chinese, and "en" otherwise.
        String language = "en";
        if (AndroidConfig.isZh()) {
            language = "zh";
        }
        // A device without cloud V2 support sends the user straight to the forced-upgrade screen,
        // with UPDATE_FW set to false, and no online check is made.
        if (!DeviceSupportFetcher.isSupportCloudV2()) {
            XLog.d("not SupportCloudV2");
            Intent intent = new Intent(_mActivity, ForceUpgradeActivity.class);
            intent.putExtra("UPDATE_FW", false);
            startActivity(intent);
        } else {
            getP().checkNewFw(cloudUrl, language);
        }

    }

    /**
     * Receives the result of checkNewFw. The info is stored first, because showFWUpdateDialog
     * reads mDeviceOtaInfo. With connect type 2, no FwUpdateCallBackEvent(false) is posted on any
     * path here.
     */
    public void onGetNewFw(DMOtaInfo otaInfo) {
        mDeviceOtaInfo = otaInfo;
        // The connect type is read from SharedPreferences file "DEFAULT", key "CONNECT_TYPE", and
        // compared with the local login type to decide whether to post the callback event.
        int connectType = SpUtil.getInt("DEFAULT", "CONNECT_TYPE");
        // A refresh-only check posts a plain MeUpdateEvent and skips both the dialog and the
        // callback event.
        if (onlyUpdateFWInfo) {
            onlyUpdateFWInfo = false;
            BusProvider.getBus().post(new MeUpdateEvent());

        } else if (isAdded()) {
            XLog.d("checkNewFw isAdded");
            if (otaInfo != null) {

                // A forced update opens ForceUpgradeActivity. Otherwise checkAutoUpgradeStatus
                // decides whether the optional dialog appears. In both cases a MeUpdateEvent
                // follows.
                if (otaInfo.isForce()) {
                    Intent intent = new Intent(_mActivity, ForceUpgradeActivity.class);
                    intent.putExtra("UPDATE_FW", false);
                    startActivity(intent);
                } else {
                    checkAutoUpgradeStatus(otaInfo);
                }
                BusProvider.getBus().post(new MeUpdateEvent());
            } else {
                // A null result means there is no update info, so for non-local logins, listeners
                // are told no dialog is coming.
                if (connectType != IPublicLogin.TYPE_LOCAL)
                    BusProvider.getBus().post(new FwUpdateCallBackEvent(false));
            }
        } else {
            if (connectType != IPublicLogin.TYPE_LOCAL) {
                XLog.d("checkNewFw  not Added");
                BusProvider.getBus().post(new FwUpdateCallBackEvent(false));
            }
        }


    }

    /**
     * Decides whether to show the optional update dialog, based on the server's auto-upgrade
     * status for this device. Every branch either shows the dialog, which posts true, or posts
     * false for non-local logins, so listeners always get an answer except on the local path.
     */
    private void checkAutoUpgradeStatus(DMOtaInfo ret) {
        CloudUserInfo cloudUserInfo = DMCSDK.getInstance().getCloudUserInfo();
        HttpServiceApi.getInstance().getOtaApiModule().getAutoUpgradeStatus(
                cloudUserInfo.getAk(),
                cloudUserInfo.getDmDevice().getUuid())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StatusResponse>() {
                    @Override
                    public void call(StatusResponse response) {
                        // The connect type is read again here because this callback runs later, on
                        // the main thread.
                        int connectType = SpUtil.getInt("DEFAULT", "CONNECT_TYPE");
                        if (response != null && response.getData() != null) {
                            // Status 1 ends the check without a dialog. Any other status, a null
                            // response, null data and a request error all fall through to the same
                            // dialog test.
                            if (response.getData().getStatus() == 1) {
                                if (connectType != IPublicLogin.TYPE_LOCAL)
                                    BusProvider.getBus().post(new FwUpdateCallBackEvent(false));
                            } else {
                                String lastTimeFWUpdate = SpUtil.get("APP_FW_UPDATE", "FW_UPDATE_VERSION");
                                boolean isAppUpdateShowed = ((MainActivity) _mActivity).getAppUpgrateDialog();

                                // The dialog needs all four: ret.status 1, a version different
                                // from the one saved by "don't remind", no app upgrade dialog
                                // showing, and an admin user. For example, saved "1.2.0" and
                                // offered "1.2.0" skips the dialog; saved "" shows it.
                                if (ret.status == 1 && !lastTimeFWUpdate.equals(ret.getVersion())
                                        && !isAppUpdateShowed && DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {  //有新固件
                                    showFWUpdateDialog();
                                } else {
                                    if (connectType != IPublicLogin.TYPE_LOCAL) {
                                        XLog.d("checkNewFw  not show");
                                        BusProvider.getBus().post(new FwUpdateCallBackEvent(false));
                                    }
                                }
                            }

                        } else {
                            // Same test as the status-not-1 branch, used when the response or its
                            // data is null.
                            String lastTimeFWUpdate = SpUtil.get("APP_FW_UPDATE", "FW_UPDATE_VERSION");
                            boolean isAppUpdateShowed = ((MainActivity) _mActivity).getAppUpgrateDialog();

                            if (ret.status == 1 && !lastTimeFWUpdate.equals(ret.getVersion())
                                    && !isAppUpdateShowed && DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {  //有新固件
                                showFWUpdateDialog();
                            } else {
                                if (connectType != IPublicLogin.TYPE_LOCAL) {
                                    XLog.d("checkNewFw  not show");
                                    BusProvider.getBus().post(new FwUpdateCallBackEvent(false));
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable Throwable) {

                        // A failed status request does not block the dialog; the offer is judged
                        // only on the OTA info and local state.
                        int connectType = SpUtil.getInt("DEFAULT", "CONNECT_TYPE");
                        String lastTimeFWUpdate = SpUtil.get("APP_FW_UPDATE", "FW_UPDATE_VERSION");
                        boolean isAppUpdateShowed = ((MainActivity) _mActivity).getAppUpgrateDialog();

                        if (ret.status == 1 && !lastTimeFWUpdate.equals(ret.getVersion())
                                && !isAppUpdateShowed && DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {  //有新固件
                            showFWUpdateDialog();
                        } else {
                            if (connectType != IPublicLogin.TYPE_LOCAL) {
                                XLog.d("checkNewFw  not show");
                                BusProvider.getBus().post(new FwUpdateCallBackEvent(false));
                            }
                        }
                    }
                });
    }

    /**
     * Receives a failed firmware check with its error code.
     */
    public void onGetFwFailed(int code) {
        // The force-update code opens ForceUpgradeActivity and passes a DMDeviceStatusInfo that
        // carries only the code.
        if (code == Constant.DM_ERROR_NEED_TO_FORCE_UPDATE) {
            Intent intent = new Intent(_mActivity, ForceUpgradeActivity.class);
            intent.putExtra("UPDATE_FW", false);
            intent.putExtra("DeviceStatusInfo", new DMDeviceStatusInfo(code, null, null, null, null));
            startActivity(intent);
        } else {
            // Other codes show a mapped error message. They post FwUpdateCallBackEvent(false)
            // whatever the connect type, unlike onGetNewFw.
            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, code));
            BusProvider.getBus().post(new FwUpdateCallBackEvent(false));
        }
    }

    /**
     * Runs each time the tab becomes visible to the user, so the cloud profile and the device
     * storage figures stay current.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The cloud profile is refreshed whenever an access key exists, even when offline.
        if (DMCSDK.getInstance().getCloudUserInfo() != null && DMCSDK.getInstance().getCloudUserInfo().getAk() != null) {
            getLoginUserInfo(DMCSDK.getInstance().getCloudUserInfo().getAk());
        }
        // The device refresh below needs a logged-in device, so it stops here while offline.
        if (mOffLine) return;
        // isDeviceConnect runs on the io scheduler, and device info is requested only when it
        // emits true.
        App.getInstance()
                .getConnectManager()
                .isDeviceConnect()
                .compose(this.<Boolean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .subscribe(b -> {
                    if (b) {
                        getP().getDeviceInfo();
                    }
                });

    }

    @Override
    public MePresent newP() {
        return new MePresent();
    }

    /**
     * Loads the local user asynchronously, then sets the admin badge at once from the cached
     * CloudUserInfo. The badge may change again when checkAccountBind answers.
     */
    public void initUserInfo() {
        App.getInstance().getLocalUser().getLoginUserInfo(new ILocalUser.GetLoginUserInfoListener() {
            @Override
            public void onGetSuccess(UserLoginInfo userLoginInfo) {
                // The callback can arrive after the fragment is detached, and the work below needs
                // an attached fragment.
                if (!isAdded()) {
                    return;
                }
                XLog.d("meme getUserName :" + userLoginInfo.getUserName());
                // The name must be stored before the two init calls, because both read
                // getLocalUserName.
                App.getInstance().getLocalUser().setLocalUserName(userLoginInfo.getUserName());

                initCopyMoveTask();
                initBackupConfig();
            }

            @Override
            public void onGetFailed(int i) {
                XLog.d("meme onGetFailed :" + i);
            }
        });

        // With no cloud user, the badge and the account row keep whatever visibility they had.
        // Otherwise the account row is always shown, and only the badge depends on isAdmin.
        CloudUserInfo cloudUserInfo = DMCSDK.getInstance().getCloudUserInfo();
        if (cloudUserInfo != null) {
            if (cloudUserInfo.isAdmin()) {
                mTvUserAuthority.setVisibility(View.VISIBLE);
                rl_me_device_account_management.setVisibility(View.VISIBLE);
            } else {
                mTvUserAuthority.setVisibility(View.GONE);
                rl_me_device_account_management.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs the native copy/move setup on the io scheduler so the native calls stay off the main
     * thread. It emits a single 0, and the subscriber ignores it.
     */
    private void initCopyMoveTask() {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Only devices without NetApi V3 support get the native task initialised for the
                // local user, with its switch turned off.
                if (!DeviceSupportFetcher.isSupportNetApiV3()) {
                    DMNativeAPIs.getInstance().nativeCopyMoveTaskInit(App.getInstance().getLocalUser().getLocalUserName());
                    DMNativeAPIs.getInstance().nativeCopyMoveTaskUpdateSwitch(false);
                }
                subscriber.onNext(0);
            }
        }).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {

                });

    }

    /**
     * Needs the local user name from initUserInfo and a connected device for its UUID.
     */
    private void initBackupConfig() {
        BackupManager.getManager().initConfig(App.getInstance().getLocalUser().getLocalUserName(),
                DMCSDK.getInstance().getConnectingDevice().getUuid());
    }

    //获取设备昵称
    public void onRequestDeviceNickName(DeviceNickNameResponse nickNameResponse) {
        // A non-zero error code only logs, and leaves the device name on screen unchanged.
        if (nickNameResponse.getError_code() == 0) {
            DMDevice device = DMCSDK.getInstance().getConnectingDevice();
            String showName = nickNameResponse.getData().getDeviceNickName();
            // The server nickname wins. If it is empty, the device's own nickname is used, then
            // its raw name. For example, server "" with nickname null and name "NAS-1" gives
            // "NAS-1".
            if (TextUtils.isEmpty(showName)) {
                showName = TextUtils.isEmpty(device.getNickName()) ? device.getName() : device.getNickName();
            }
            // The chosen name is written back to the shared device, then posted as a type-2
            // MeUpdateEvent, which the subscriber in initObservables puts on tv_device_name.
            device.setNickName(showName);
            BusProvider.getBus().post(new MeUpdateEvent(2, showName));
        } else {
            XLog.d(" 获取设备信息失败 code : " + nickNameResponse.getError_code(), 0);

        }
    }

    /**
     * On a failed request, posts the device's own nickname or name so the label still gets a
     * value.
     */
    public void onRequestDeviceNickNameError() {
        DMDevice device = DMCSDK.getInstance().getConnectingDevice();
        String showName = TextUtils.isEmpty(device.getNickName()) ? device.getName() : device.getNickName();
        BusProvider.getBus().post(new MeUpdateEvent(2, showName));
    }

    //获取falshcoin 可用积分
    public void onRequestUserFlashCoin(UserFlashCoinResponse userFlashCoin) {
        // %d needs an integer type, so getCurrentPoint is expected to return an integral value. A
        // null response or null data leaves the label unchanged.
        if (userFlashCoin != null && userFlashCoin.getData() != null) {
            tv_coin.setText(String.format("%d", userFlashCoin.getData().getCurrentPoint()));
        }
    }

    /**
     * Renames the connecting device, then the first saved device whose name matches the connecting
     * device's name.
     */
    private void updateLocalRecord(String newName) {
        DMDevice device = DMCSDK.getInstance().getConnectingDevice();
        device.setNickName(newName);
        List<DMDevice> list = DeviceInfoSaveUtil.getSavedDevices(_mActivity);
        for (DMDevice d : list) {
            if (d.getName().equals(device.getName())) {
                d.setNickName(newName);
                break;
            }
        }
    }

    /**
     * Paired with onPause to report this screen's session to the Umeng analytics agent.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Only error code 0 stores the info and redraws. Any other code leaves the previous storage
     * display in place.
     */
    public void onRequestDeviceInfo(int errorCode, DMDeviceInfo deviceInfo) {
        if (errorCode == 0) {
            // Stored on the shared device first, because showDeviceInfo reads it from there.
            DMCSDK.getInstance().getConnectingDevice().setDeviceInfo(deviceInfo);
            showDeviceInfo();
        }
    }

    /**
     * Pushes the fragment onto the parent's stack, which requires the parent fragment to be a
     * SupportFragment.
     */
    private void launch(SupportFragment fragment) {
        ((SupportFragment) getParentFragment()).start(fragment);
    }

    /**
     * One handler for all nine bound rows, dispatched by view ID.
     */
    @OnClick({R.id.layout_user_image, R.id.layout_download, R.id.layout_settings, R.id.layout_album_backup,
            R.id.layout_file_backup, R.id.rl_me_device_account_management, R.id.rl_coin, R.id.rl_mall, R.id.layout_device_info})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_user_image:
                MobclickAgent.onEvent(_mActivity, "event_head");
                launch(ElnolixCloudUserInfoFragment.newInstance(ElnolixCloudUserInfoFragment.INFO_FROM_USER));
                break;
            case R.id.layout_download://我的下载
                // The storage permission request and the screen it leads to run only on Android O
                // and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getRxPermissions()
                            .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        launch(MyDownloadFragment.newInstance());
                                    } else {
                                        ToastUtil.showErrorToast(_mActivity, "需要申请读取权限后，才能使用该功能");
                                    }
                                }
                            });
                }
                break;
            case R.id.layout_album_backup://相册备份
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getRxPermissions()
                            .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        // Both permissions must be granted, and a backup task
                                        // setting must exist. Otherwise a toast explains why the
                                        // screen does not open.
                                        if (BackupManager.getBackupTaskSetting() != null) {
                                            AndroidConfig.setStateGranted(true);
                                            launch(AlbumBackupSettingFragment.newInstance());
                                        } else {
                                            ToastUtil.showErrorToast(_mActivity, "备份模块还未就绪..");
                                        }

                                    } else {
                                        ToastUtil.showErrorToast(_mActivity, "需要申请读取权限后，才能使用该功能");
                                    }
                                }
                            });
                }
                break;
            case R.id.layout_file_backup://文件备份
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getRxPermissions()
                            .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    if (aBoolean) {
                                        if (BackupManager.getBackupTaskSetting() != null) {
                                            AndroidConfig.setStateGranted(true);
                                            launch(FileBackupSettingFragment.newInstance());
                                        } else {
                                            ToastUtil.showErrorToast(_mActivity, "备份模块还未就绪..");
                                        }

                                    } else {
                                        ToastUtil.showErrorToast(_mActivity, "需要申请读取权限后，才能使用该功能");
                                    }
                                }
                            });
                }
                break;
            case R.id.layout_settings://设置
                launch(SettingsFragment.newInstance());
                break;
            case R.id.rl_me_device_account_management://账户管理
                // Admins get account management. Other users get their own profile, which is
                // passed the current offline flag.
                if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
                    MobclickAgent.onEvent(getActivity(), "event_user");
                    launch(AccountManagementFragment.newInstance());
                } else {

                    launch(UserInfoFragment.newInstance(mOffLine));
                }
                break;
            case R.id.layout_device_info:    //设备信息
                // The device page receives the offline flag and the connecting device, which may
                // be null.
                DMDevice connectingDevice = DMCSDK.getInstance().getConnectingDevice();
                launch(DeviceManagementFragment.newInstance(mOffLine, connectingDevice));
                break;
            case R.id.rl_coin://flashcoin
                Intent intent = new Intent(_mActivity, WebCommunicateActivity.class);
                // The page URL carries the cloud access key as token and the current time in
                // milliseconds, so each open builds a new URL.
                String url = "https://apps.example/h5/integralCenter?token=" + DMCSDK.getInstance().getCloudUserInfo().getAk() + "&time=" + System.currentTimeMillis();
                intent.putExtra("URL", url);
                intent.putExtra("TITLE", "FlashCoin中心");
                startActivity(intent);
                break;
            case R.id.rl_mall://雷克沙商城
                showMallTip();
                break;
        }
    }

    /**
     * Asks for confirmation before opening the shop page. The dialog can be dismissed with back,
     * and only the confirm button opens WMActivity.
     */
    private void showMallTip() {
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, (dialog, v) -> {
            ((TextView) v.findViewById(R.id.tv_warn_tip)).setText("即将打开“雷克沙商城”");
            v.findViewById(R.id.tv_btn_cancel).setOnClickListener(vv -> {
                dialog.doDismiss();
            });
            Button btnOk = (Button) v.findViewById(R.id.tv_btn_comfirm);
            btnOk.setText("允许");
            // The dialog is dismissed before WMActivity starts.
            btnOk.setOnClickListener(vv -> {
                dialog.doDismiss();
                Intent intentWm = new Intent(_mActivity, WMActivity.class);
                intentWm.putExtra("URL", "https://shop.example/saas/retail/shop/index");
                intentWm.putExtra("TITLE", "雷克沙商城");
                startActivity(intentWm);

            });

        }).setCancelable(true);
    }

    /**
     * Null before the first check, during a check, and when the last check found nothing.
     */
    public DMOtaInfo getFwUpgradeInfo() {
        return mDeviceOtaInfo;
    }

    /**
     * Null until a successful danger-status response.
     */
    public List<DangerStatusResponse.DataBean.DangerListBean> getDangerStatus() {
        return mDangerStatus;
    }

    /**
     * Fetches the current cloud profile and copies it into the shared CloudUserInfo. Errors are
     * ignored, so the old values stay.
     */
    private void getLoginUserInfo(String ak) {
        HttpServiceApi.getInstance().getLoginModule().getCurrentUserInfo(ak)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfoResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UserInfoResponse response) {
                        // Only error code 0 updates anything. The phone number is stored with
                        // setUser.
                        if (response.getError_code() == 0) {
                            XLog.d("xxx getUserImage:" + response.getData().getUserImage());
                            DMCSDK.getInstance().getCloudUserInfo().setArea(response.getData().getArea());
                            DMCSDK.getInstance().getCloudUserInfo().setUser(response.getData().getPhone());
                            DMCSDK.getInstance().getCloudUserInfo().setUserID(response.getData().getUserId());
                            DMCSDK.getInstance().getCloudUserInfo().setUserNickName(response.getData().getNickName());
                            DMCSDK.getInstance().getCloudUserInfo().setUserImage(response.getData().getUserImage());
                            // The user ID is also saved to SharedPreferences under
                            // "CLOUD"/"USER_ID", so it outlives this session.
                            SpUtil.put("CLOUD", "USER_ID", response.getData().getUserId());
                            // Glide uses the application context here, so the load does not depend
                            // on the fragment's activity.
                            Glide.with(App.getContext()).load(DMCSDK.getInstance().getCloudUserInfo().getUserImage())
                                    .asBitmap()
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .placeholder(R.drawable.icon_default_avatar)
                                    .error(R.drawable.icon_avatar_error)
                                    .into(mCivAvatar);
                            mTvUserNickName.setText(DMCSDK.getInstance().getCloudUserInfo().getUserNickName());
                        }
                    }
                });
    }

    /**
     * Only admins are checked. Anyone else, or no cloud user, just hides the warning icon.
     */
    private void getDeviceDangerStatus() {
        CloudUserInfo cloudUserInfo = DMCSDK.getInstance().getCloudUserInfo();
        // The request needs the access key, the device UUID and the SDK source token.
        if (cloudUserInfo == null || !cloudUserInfo.isAdmin()) {
            iv_warn_devicemanager.setVisibility(View.GONE);
            return;
        }
        HttpServiceApi.getInstance()
                .getDeviceManagerModule()
                .getDeviceDangerStatus(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DangerStatusResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(DangerStatusResponse response) {
                        // Any shown WaitDialog is dismissed on every response, before the result
                        // is checked.
                        WaitDialog.dismiss();
                        if (response != null && response.getError_code() == 0
                                && response.getData() != null) {
                            // Stored whenever the response succeeds, so getDangerStatus reflects
                            // the latest check, including an empty list.
                            mDangerStatus = response.getData().getDanger_list();
                            // An empty list hides the icon. Any entry shows it, even one whose
                            // type is not handled below.
                            if (mDangerStatus.size() > 0) {
                                iv_warn_devicemanager.setVisibility(View.VISIBLE);
                                // Shows one dialog per entry of types 0 to 3, so several dangers
                                // give several stacked dialogs. Other types show none.
                                for (DangerStatusResponse.DataBean.DangerListBean danger : mDangerStatus) {
                                    if (danger.getType() == 0) {
                                        showDangerDialog("磁盘异常", "当前磁盘健康状态差，请及时更换存储介质，导出内部数据，避免造成不必要的损失");
                                    } else if (danger.getType() == 1) {
                                        showDangerDialog("主机温度异常", "检测到当前设备主机温度过高，CPU将进行限速处理");
                                    } else if (danger.getType() == 2) {
                                        showDangerDialog("磁盘温度异常", "检测到当前磁盘温度过高，暂停写入，避免数据丢失");
                                    } else if (danger.getType() == 3) {
                                        showDangerDialog("设备空间不足", "当前磁盘空间不足，请及时整理文件，空间不足可能导致程序运行错误");
                                    }
                                }
                            } else {
                                iv_warn_devicemanager.setVisibility(View.GONE);
                            }

                        }
                    }

                });
    }

    /**
     * A warning with a title, a message and a single confirm button that only dismisses it.
     */
    private void showDangerDialog(String title, String value) {
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, (dialog, v) -> {
            ((TextView) v.findViewById(R.id.tv_title)).setText(title);
            ((TextView) v.findViewById(R.id.tv_warn_tip)).setText(value);
            v.findViewById(R.id.tv_btn_cancel).setVisibility(View.GONE);
            ((TextView) v.findViewById(R.id.tv_btn_comfirm)).setText("我知道了");
            v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(vv -> {
                dialog.doDismiss();
            });

        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }


    /**
     * Shows the optional firmware dialog for mDeviceOtaInfo. It cannot be cancelled with back, so
     * only the upgrade button or the close icon ends it.
     */
    private void showFWUpdateDialog() {
        // Nothing is posted when there is no OTA info.
        if (mDeviceOtaInfo == null) return;
        // Listeners are told a dialog is showing before it appears. The close icon later posts
        // false; the upgrade button posts nothing.
        BusProvider.getBus().post(new FwUpdateCallBackEvent(true));
        CustomDialog.show(_mActivity, R.layout.dialog_update, new CustomDialog.OnBindView() {
            @Override
            public void onBind(com.kongzue.dialog.v3.CustomDialog dialog, View v) {
                // Set when the view is bound, which means the dialog was actually built.
                isShowedFWUpdate = true;
                ((TextView) v.findViewById(R.id.tv_fw_version)).setText("FW " + mDeviceOtaInfo.getVersion());
                ((TextView) v.findViewById(R.id.tv_fw_update_info)).setText(mDeviceOtaInfo.getDescription());

                ((TextView) v.findViewById(R.id.tv_btn_ok)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the upgrade page on the activity with SINGLETASK launch mode, so
                        // it is not stacked twice.
                        _mActivity.start(FwUpgradeFragment.newInstance(true), SupportFragment.SINGLETASK);
                        dialog.doDismiss();
                    }
                });

                ((TextView) v.findViewById(R.id.tv_fw_dialog_checkpoint)).setOnClickListener(new View.OnClickListener() {  //不再提醒

                    @Override
                    public void onClick(View v) {
                        // The checkbox is the view's selected state, and each tap flips it.
                        v.setSelected(!v.isSelected());
                    }
                });

                ((ImageView) v.findViewById(R.id.iv_dialog_close)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {   //取消
                        // When closing, a selected "don't remind" saves this version, so
                        // checkAutoUpgradeStatus skips it next time. An unselected box saves "",
                        // so any version is offered again.
                        if (((TextView) v.findViewById(R.id.tv_fw_dialog_checkpoint)).isSelected()) {
                            SpUtil.put("APP_FW_UPDATE", "FW_UPDATE_VERSION", mDeviceOtaInfo.getVersion());
                        } else {
                            SpUtil.put("APP_FW_UPDATE", "FW_UPDATE_VERSION", "");
                        }
                        BusProvider.getBus().post(new FwUpdateCallBackEvent(false));
                        dialog.doDismiss();
                    }
                });
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT).setCancelable(false);
    }

    /**
     * True once the firmware dialog has been shown at least once while this fragment exists.
     */
    public boolean isShowedFWUpdate() {
        return isShowedFWUpdate;
    }
}
