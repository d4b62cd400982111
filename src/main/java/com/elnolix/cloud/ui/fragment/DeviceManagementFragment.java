/*
 * Shows and manages one storage device: its name, online tag, storage bar, picture, Samba sharing
 * state, and rows that open settings, status, log, firmware and deletion pages. The device and an
 * offline flag arrive through newInstance arguments. initData fills the views, subscribes to bus
 * events and shapes the layout by admin rights and the danger list held by MeFragment.
 * Pull-to-refresh checks online status; when an offline device comes back it requests a login, and
 * the DeviceLoginedEvent that follows triggers getDeviceInfo, whose result redraws the page
 * through onRequestDeviceInfo and reloads Samba state through getSambaInfo. The Samba switch,
 * sambaStatusFlag and onFragmentResult cooperate so that switch changes made in code start no new
 * request.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.event.DevicePrepared2LoginEvent;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.elvishew.xlog.XLog;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.DeviceLoginedEvent;
import com.elnolix.cloud.event.MeUpdateEvent;
import com.elnolix.cloud.event.UpdateFWInfoEvent;
import com.elnolix.cloud.filemanager.UnbindDeviceTask;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.task.ShutDownRebootTask;
import com.elnolix.cloud.ui.fragment.admin.DeviceSettingFragment;
import com.elnolix.cloud.ui.fragment.admin.DeviceStatusFragment;
import com.elnolix.cloud.ui.fragment.admin.FwUpgradeFragment;
import com.elnolix.cloud.ui.fragment.admin.SambaPwdSettingFragment;
import com.elnolix.cloud.ui.fragment.encryption.AccountVerifyCodeFragment;
import com.elnolix.cloud.ui.fragment.settings.DeviceInfoFragment;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.FileInfoUtils;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.devicemanage.DangerStatusResponse;
import com.elnolix.network.beans.filemanage.DeviceInfoBean;
import com.elnolix.network.service.publicUrl.IPublicLogin;
import com.suke.widget.SwitchButton;

import longsys.commonlibrary.bean.DMDevice;
import longsys.commonlibrary.bean.DMDeviceInfo;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DeviceManagementFragment extends SupportFragment {
    @BindView(R.id.tb_device_management)
    TitleBar mTiltBar;
    @BindView(R.id.rl_device_info)
    RelativeLayout mRlDeviceInfo;
    @BindView(R.id.rl_network_configuration)
    RelativeLayout mRlNetworkConfig;
    @BindView(R.id.rl_device_security_log)
    RelativeLayout mRlDeviceSecurityLog;
    @BindView(R.id.rl_disk_management)
    RelativeLayout mRlDiskManagement;
    @BindView(R.id.rl_update)
    RelativeLayout rl_update;
    @BindView(R.id.tv_device_name)
    TextView mTvDeviceNickName;
    @BindView(R.id.pb_storage)
    ProgressBar mPBStorage;
    @BindView(R.id.layout_info)
    LinearLayout layout_info;
    @BindView(R.id.layout_switch)
    RelativeLayout layout_switch;
    @BindView(R.id.tv_used_sapce)
    TextView tv_used_sapce;
    @BindView(R.id.tv_total_sapce)
    TextView tv_total_sapce;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.iv_device_pic)
    ImageView iv_device_pic;
    @BindView(R.id.btn_delete_device_confirm)
    TextView mDelDevice;
    @BindView(R.id.iv_check_point)
    ImageView mIvRedPoint;
    @BindView(R.id.tv_update_version)
    TextView tv_update_version;
    @BindView(R.id.tv_online_status)
    TextView tv_online_status;
    @BindView(R.id.tv_samba_name)
    TextView tv_samba_name;
    @BindView(R.id.tv_samba_pwd)
    TextView tv_samba_pwd;
    @BindView(R.id.divider_network)
    View divider_network;
    @BindView(R.id.rl_system_setting)
    RelativeLayout mRLSystemSetting;
    @BindView(R.id.btn_bind_allow_switch)
    SwitchButton btnSwitch;
    @BindView(R.id.ll_samba_detail)
    LinearLayout ll_samba_detail;
    @BindView(R.id.tv_samba_description)
    TextView tv_samba_description;
    @BindView(R.id.iv_warn_device)
    ImageView iv_warn_device;
    @BindView(R.id.tv_samba_ip)
    TextView tv_samba_ip;
    @BindView(R.id.iv_warn_disk)
    ImageView iv_warn_disk;
    @BindView(R.id.iv_name_edit)
    ImageView iv_name_edit;
    @BindView(R.id.iv_pwd_hide)
    ImageView iv_pwd_hide;
    @BindView(R.id.ll_device_samba)
    LinearLayout ll_device_samba;
    @BindView(R.id.rl_device_status)
    RelativeLayout rl_device_status;

    /**
     * Set from the arguments and then kept in step with pull-to-refresh results; true means the
     * next successful refresh must log in to the device.
     */
    private boolean mOffLine;
    private DMDevice mDevice;
    //Samba密码
    private String sambaPwd;
    /**
     * Last Samba state that the server reported or a settings page returned; the switch listener
     * compares it with the switch position to tell user toggles from toggles made in code.
     */
    private boolean sambaStatusFlag;
    /**
     * Held in a field so onDestroyView can destroy the task.
     */
    private ShutDownRebootTask mShutDownRebootTask;


    /**
     * Packs the offline flag and the device under the keys "OFFLINE" and "DEVICE", which initData
     * reads back; the device travels as a Serializable.
     */
    public static DeviceManagementFragment newInstance(boolean offline, DMDevice device) {
        Bundle args = new Bundle();
        args.putBoolean("OFFLINE", offline);
        args.putSerializable("DEVICE", device);
        DeviceManagementFragment fragment = new DeviceManagementFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        mTiltBar.hideEditLayout().setBackListener(view -> {
            _mActivity.onBackPressedSupport();
        });

        // Acts only when the switch disagrees with sambaStatusFlag: switching on while the flag is
        // false opens the password page with request code 1000, and switching off while it is true
        // calls closeSambaService. Code that sets the switch first makes the flag match (or leaves
        // it matching), so any listener call from those setChecked calls falls through both
        // checks.
        btnSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            if (isChecked) {
                if (!sambaStatusFlag)
                    startForResult(SambaPwdSettingFragment.newInstance(false), 1000);
            } else {
                if (sambaStatusFlag)
                    closeSambaService();
            }
        });

        // The rename icon is hidden early for non-admins; the online branch below shows it again,
        // and the MeFragment block further down hides it once more when the user is not an admin.
        if (!DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
            iv_name_edit.setVisibility(View.GONE);
        }
        mOffLine = getArguments().getBoolean("OFFLINE");
        mDevice = (DMDevice) getArguments().getSerializable("DEVICE");

        if (mDevice != null) {
            if (mDevice.getNickName() != null && !mDevice.getNickName().isEmpty()) {
                mTvDeviceNickName.setText(mDevice.getNickName());
            } else {
                mTvDeviceNickName.setText(mDevice.getName());
            }
            // The storage, rename and Samba sections need both device info and an online device,
            // so a missing info object or the offline flag collapses all three.
            if (mDevice.getDeviceInfo() == null || mOffLine) {
                layout_info.setVisibility(View.GONE);
                iv_name_edit.setVisibility(View.GONE);
                ll_device_samba.setVisibility(View.GONE);
            } else {
                iv_name_edit.setVisibility(View.VISIBLE);
                layout_info.setVisibility(View.VISIBLE);
                ll_device_samba.setVisibility(View.VISIBLE);
                // Capacities are multiplied by 1024 before formatting, so the stored values are
                // treated as kilobytes; "used" holds the available amount, which is why its label
                // reads as remaining space.
                String used = FileInfoUtils.getLegibilityFileSize(mDevice.getDeviceInfo().getAvailableCapacity() * 1024L);
                String total = FileInfoUtils.getLegibilityFileSize(mDevice.getDeviceInfo().getTotalCapacity() * 1024L);
                long spaceYi = ((mDevice.getDeviceInfo().getAvailableCapacity()));
                long spaceTotal = ((mDevice.getDeviceInfo().getTotalCapacity()));
                // The bar shows the used share. With 300 available of 1000 total, (1000 - 300) /
                // 1000f * 100 gives 70. The float divisor keeps the fraction from truncating to 0
                // in long arithmetic. A zero total gives NaN, which casts to 0.
                mPBStorage.setProgress((int) (((spaceTotal - spaceYi) / (float) spaceTotal) * 100));
                tv_used_sapce.setText("剩余：" + used);
                tv_total_sapce.setText(total);
                //state：0关闭  1打开
                getSambaInfo();
            }
            // The tag starts from the passed device's own online flag; a pull-to-refresh later
            // overwrites it.
            if (mDevice.isOnline()) {
                tv_online_status.setText("在线");
                tv_online_status.setTextColor(Color.parseColor("#67c23a"));
                tv_online_status.setBackgroundResource(R.drawable.bg_online_tag);
            } else {
                tv_online_status.setText("离线");
                tv_online_status.setTextColor(Color.parseColor("#909399"));
                tv_online_status.setBackgroundResource(R.drawable.bg_offline_tag);
            }

            // The picture is picked by substring of the upper-cased type, testing M2, Y1 and T3 in
            // that order, so the first match wins; every other type gets the m1 picture.
            if (mDevice.getDeviceType().toUpperCase().contains("M2")) {
                iv_device_pic.setImageResource(R.drawable.icon_device_m2);
            } else if (mDevice.getDeviceType().toUpperCase().contains("Y1")) {
                iv_device_pic.setImageResource(R.drawable.icon_device_y1);
            } else if (mDevice.getDeviceType().toUpperCase().contains("T3")) {
                iv_device_pic.setImageResource(R.drawable.icon_device_t3);
            } else {
                iv_device_pic.setImageResource(R.drawable.icon_device_m1);
            }
            mRefreshLayout.setColorSchemeColors(Color.parseColor("#3B97F5"), Color.RED, Color.GREEN);

            // Pull-to-refresh is wired only when a device was passed, because
            // getDeviceOnlineStatus reads mDevice's uuid.
            mRefreshLayout.setOnRefreshListener(this::getDeviceOnlineStatus);
        }
        // Hidden for every user; nothing in this class makes the status row visible again.
        rl_device_status.setVisibility(View.GONE);

        // Broadcasts a request for firmware info. The MeUpdateEvent subscription below redraws the
        // update row from MeFragment's data whenever a non-rename update arrives.
        BusProvider.getBus().post(new UpdateFWInfoEvent());

        // bindToLifecycle ties these subscriptions to the fragment lifecycle, so events stop
        // arriving once that lifecycle ends. Update type 2 with content carries a new device
        // nickname, and every other MeUpdateEvent re-reads firmware info through updateInfo.
        BusProvider.getBus().toObservable(MeUpdateEvent.class).compose(bindToLifecycle()).subscribe(new Action1<MeUpdateEvent>() {
            @Override
            public void call(MeUpdateEvent meUpdateEvent) {
                if (meUpdateEvent.updateType == 2 && meUpdateEvent.updateContent != null) {
                    mTvDeviceNickName.setText(meUpdateEvent.updateContent);
                } else {
                    updateInfo();
                }
            }
        });

        // Completes the reconnect started in getDeviceOnlineStatus: the wait dialog shown there is
        // dismissed on any result, and only code 0 goes on to fetch device info.
        BusProvider.getBus().toObservable(DeviceLoginedEvent.class).compose(bindToLifecycle()).subscribe(new Action1<DeviceLoginedEvent>() {
            @Override
            public void call(DeviceLoginedEvent deviceLoginedEvent) {
                WaitDialog.dismiss();
                if (deviceLoginedEvent.getCode() == 0) {
                    getDeviceInfo();
                }
            }
        });

        // MeFragment, a child of MainFragment2, holds the danger status list. When it is absent,
        // the title-bar shutdown action and all the admin and non-admin layout changes below are
        // skipped.
        MeFragment meFragment = findFragment(MainFragment2.class).findChildFragment(MeFragment.class);
        if (meFragment != null) {
            CloudUserInfo cloudUserInfo = DMCSDK.getInstance().getCloudUserInfo();
            if (cloudUserInfo != null && cloudUserInfo.isAdmin()) {
                // Admins get a shutdown icon in the title bar, which opens the confirmation
                // dialog.
                mTiltBar.showMoreLayout().getMoreLayout().setImageResource(R.drawable.icon_shutdown);
                mTiltBar.setMoreListener(view -> {
                    showComfirmDialog();
                });
                if (meFragment.getDangerStatus() != null && meFragment.getDangerStatus().size() > 0) {
                    // Danger types 0 and 1 flag the disk row and types 2 and 3 flag the device
                    // row; other types are ignored, and repeated entries of one kind only set the
                    // same icon again.
                    for (DangerStatusResponse.DataBean.DangerListBean bean : meFragment.getDangerStatus()) {
                        if (bean.getType() == 0 || bean.getType() == 1) {
                            iv_warn_disk.setVisibility(View.VISIBLE);
                        }
                        if (bean.getType() == 2 || bean.getType() == 3) {
                            iv_warn_device.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                // Non-admins, and sessions with no user info, lose every management entry and the
                // rename icon. The delete button is relabelled to deleting the device and personal
                // space data, which matches the typed confirmation in showUserInputDialog.
                rl_device_status.setVisibility(View.GONE);
                iv_name_edit.setVisibility(View.GONE);
                mDelDevice.setText("删除设备及个人空间数据");
                divider_network.setVisibility(View.GONE);
                mRlDiskManagement.setVisibility(View.GONE);
                mRLSystemSetting.setVisibility(View.GONE);
                rl_update.setVisibility(View.GONE);
                mRlDeviceSecurityLog.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 获取Samba信息
     */
    private void getSambaInfo() {
        // Reads Samba state for the SDK's connecting device, which may differ from mDevice; the
        // password visibility preference, however, is keyed by mDevice's uuid. A null response or
        // null data is treated as a closed service. Request errors are only printed and leave the
        // views as they were.
        HttpServiceApi.getInstance().getUserManagerModule().
                getSambaInfo(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                        DMCSDK.getInstance().getConnectingDevice().getUuid(),
                        DMCSDK.getInstance().getSrcToken())
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(sambaInfoResponse -> {
            if (sambaInfoResponse != null && sambaInfoResponse.getData() != null) {
                //状态（1打开 0 关闭）
                if (sambaInfoResponse.getData().getStatus() == 1) {
                    // Set before setChecked so that the switch listener, if it fires, sees
                    // matching state and opens no page and starts no request.
                    sambaStatusFlag = true;
                    ll_samba_detail.setVisibility(View.VISIBLE);
                    tv_samba_description.setVisibility(View.GONE);
                    tv_samba_name.setText(sambaInfoResponse.getData().getUsername());
                    sambaPwd = sambaInfoResponse.getData().getPwd();
                    // The password is shown by default; the per-device preference that the
                    // rl_pwd_hide toggle writes masks it with six asterisks.
                    boolean shown = SpUtil.getBoolean(mDevice.getUuid(), "SMB_PWD_SHOWN", true);
                    tv_samba_pwd.setText(shown ? sambaPwd : "******");
                    btnSwitch.setChecked(true);
                    // The IP is written only when it is known; otherwise the view keeps its
                    // previous text.
                    if (mDevice.getDeviceInfo() != null && mDevice.getDeviceInfo().getIp() != null) {
                        tv_samba_ip.setText(mDevice.getDeviceInfo().getIp());
                    }
                } else {
                    sambaStatusFlag = false;
                    btnSwitch.setChecked(false);
                    ll_samba_detail.setVisibility(View.GONE);
                    tv_samba_description.setVisibility(View.VISIBLE);
                }
            } else {
                sambaStatusFlag = false;
                btnSwitch.setChecked(false);
                ll_samba_detail.setVisibility(View.GONE);
                tv_samba_description.setVisibility(View.VISIBLE);
            }
        }, throwable -> {
            throwable.printStackTrace();
        });
    }

    /**
     * 关闭Samba服务
     */
    private void closeSambaService() {
        // A cancelable wait dialog covers the request, and both the response and the error path
        // dismiss it.
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting).setCancelable(true);
        // Sends the displayed user name and the cached password with state 0 to turn sharing off,
        // reusing the values last loaded by getSambaInfo or onFragmentResult.
        HttpServiceApi.getInstance().getUserManagerModule().setSambaInfo(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken(),
                tv_samba_name.getText().toString(),
                sambaPwd, 0)
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(sambaSetResponse -> {
            WaitDialog.dismiss();
            // A null response only dismisses the dialog, so the switch stays off while
            // sambaStatusFlag keeps its old value.
            if (sambaSetResponse != null) {
                if (sambaSetResponse.getErrorCode() == 0) {
                    ToastUtil.showSuccessToast(_mActivity, "设置成功");
                    // The flag is cleared only after the server confirms with error code 0.
                    sambaStatusFlag = false;
                    ll_samba_detail.setVisibility(View.GONE);
                    tv_samba_description.setVisibility(View.VISIBLE);
                } else {
                    // On failure the switch is restored to on, and the flag keeps its previous value.
                    btnSwitch.setChecked(true);
                    ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, sambaSetResponse.getErrorCode()));
                }
            }
        }, throwable -> {
            WaitDialog.dismiss();
            // On a request error the switch is turned back on; the flag is still true, so the
            // listener does nothing.
            btnSwitch.setChecked(true);
            throwable.printStackTrace();
        });
    }

    //下拉刷新请求设备在线状态
    private void getDeviceOnlineStatus() {
        // The spinner is stopped on both the response and the error path.
        mRefreshLayout.setRefreshing(true);
        // Error code 0 means the device answered as online, and any other code is treated as
        // offline.
        HttpServiceApi.getInstance().getLoginModule().devOnlineStatus(DMCSDK.getInstance().getCloudUserInfo().getAk(), mDevice.getUuid()).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResponse>() {
            @Override
            public void call(BaseResponse response) {
                mRefreshLayout.setRefreshing(false);
                XLog.d("devOnlineStatus:" + response.getErrorCode());
                if (response.getErrorCode() == 0) {
                    tv_online_status.setText("在线");
                    tv_online_status.setTextColor(Color.parseColor("#67c23a"));
                    tv_online_status.setBackgroundResource(R.drawable.bg_online_tag);
                    // Only a change from offline to online triggers a cloud login. The resulting
                    // DeviceLoginedEvent, handled in initData, dismisses this wait dialog and
                    // loads device info.
                    if (mOffLine) {
                        BusProvider.getBus().post(new DevicePrepared2LoginEvent(IPublicLogin.TYPE_SWITCH_CLOUD_LOGIN));
                        //登录当前未登录的设备
                        WaitDialog.show(_mActivity, "正在连接设备中...").setCancelable(true);
                    }
                    // Local state is updated so that a second refresh while online does not log in
                    // again.
                    mDevice.setOnline(true);
                    mOffLine = false;
                } else {
                    // Going offline collapses the info, rename and Samba sections and also removes
                    // the title-bar action and the delete button; onRequestDeviceInfo brings them
                    // back after a reconnect.
                    mOffLine = true;
                    tv_online_status.setText("离线");
                    tv_online_status.setTextColor(Color.parseColor("#909399"));
                    tv_online_status.setBackgroundResource(R.drawable.bg_offline_tag);
                    layout_info.setVisibility(View.GONE);
                    iv_name_edit.setVisibility(View.GONE);
                    ll_device_samba.setVisibility(View.GONE);
                    mDevice.setOnline(false);
                    mTiltBar.hideMoreLayout();
                    mDelDevice.setVisibility(View.GONE);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                mRefreshLayout.setRefreshing(false);
                throwable.printStackTrace();
            }
        });
    }

    private void getDeviceInfo() {
        // Device info has two sources: the HTTP API when the device supports it, otherwise the SDK
        // device manager. Both store the result on mDevice and redraw through onRequestDeviceInfo,
        // and failures on either path are only logged.
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            HttpServiceApi.getInstance().getDeviceManagerModule().
                    getDeviceInfo(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                            DMCSDK.getInstance().getConnectingDevice().getUuid(),
                            DMCSDK.getInstance().getSrcToken())
                    .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DeviceInfoBean>() {
                @Override
                public void call(DeviceInfoBean deviceInfoBean) {
                    if (deviceInfoBean.getErrorCode() == 0) {
                        Log.d("getDeviceInfo", "getDeviceInfo success");
                        DeviceInfoBean.DataBean data = deviceInfoBean.getDeviceInfo();
                        // Converts the HTTP fields into the SDK's DMDeviceInfo, so
                        // onRequestDeviceInfo and the Samba help dialog read one type whichever
                        // source answered.
                        DMDeviceInfo dmDeviceInfo = new DMDeviceInfo(data.getModel(), data.getModelName(),
                                data.getIp(), data.getMac(), data.getMask(), data.getMcuVersion(),
                                data.getDns1(), data.getDns2(), data.getGateway(), data.getTotalCapacity(), data.getFreeCapacity());
                        mDevice.setDeviceInfo(dmDeviceInfo);
                        onRequestDeviceInfo();
                        // Only this path sets the Samba IP directly; on the SDK path, getSambaInfo
                        // (called from onRequestDeviceInfo) sets it once sharing is on.
                        tv_samba_ip.setText(data.getIp());
                    } else {
                        Log.d("getDeviceInfo", "getDeviceInfo failed");
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.d("getDeviceInfo", "getDeviceInfo failed");
                }
            });
        } else {
            App.getInstance().getDeviceManager().getDeviceInfo(new IDeviceManager.DeviceInfoListener() {
                @Override
                public void onGetSuccess(DMDeviceInfo dmDeviceInfo) {
                    Log.d("getDeviceInfo", "getDeviceInfo success");
                    mDevice.setDeviceInfo(dmDeviceInfo);
                    onRequestDeviceInfo();
                }

                @Override
                public void onGetFailed(int i) {
                    Log.d("getDeviceInfo", "getDeviceInfo failed");
                }
            });
        }

    }

    /**
     * Re-shows what the offline branch of getDeviceOnlineStatus hid and recomputes the storage bar
     * with the same arithmetic as initData. mDevice must already hold device info, and both
     * callers set it just before the call.
     */
    private void onRequestDeviceInfo() {
        iv_name_edit.setVisibility(DMCSDK.getInstance().getCloudUserInfo().isAdmin() ? View.VISIBLE : View.GONE);
        layout_info.setVisibility(View.VISIBLE);
        ll_device_samba.setVisibility(View.VISIBLE);
        String used = FileInfoUtils.getLegibilityFileSize(mDevice.getDeviceInfo().getAvailableCapacity() * 1024L);
        String total = FileInfoUtils.getLegibilityFileSize(mDevice.getDeviceInfo().getTotalCapacity() * 1024L);
        long spaceYi = ((mDevice.getDeviceInfo().getAvailableCapacity()));
        long spaceTotal = ((mDevice.getDeviceInfo().getTotalCapacity()));

        mPBStorage.setProgress((int) (((spaceTotal - spaceYi) / (float) spaceTotal) * 100));
        tv_used_sapce.setText("剩余：" + used);
        tv_total_sapce.setText(total);

        // The title-bar shutdown action comes back only for admins, as in initData.
        if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
            mTiltBar.showMoreLayout();
        }
        mDelDevice.setVisibility(View.VISIBLE);
        // Samba state is reloaded last, after the section that contains it is visible again.
        getSambaInfo();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK, 1000 (enable)
        // or 1001 (modify password), refreshes the Samba details from the returned name and pwd.
        if (resultCode == RESULT_OK) {
            sambaStatusFlag = true;
            ll_samba_detail.setVisibility(View.VISIBLE);
            tv_samba_description.setVisibility(View.GONE);
            // Reads "name" and "pwd" from the bundle returned by SambaPwdSettingFragment.
            tv_samba_name.setText(data.getString("name"));
            sambaPwd = data.getString("pwd");
            boolean shown = SpUtil.getBoolean(mDevice.getUuid(), "SMB_PWD_SHOWN", true);
            tv_samba_pwd.setText(shown ? sambaPwd : "******");
            // Here the IP comes from the SDK's connecting device, with a guard against a null
            // device or null info.
            if (DMCSDK.getInstance().getConnectingDevice() != null && DMCSDK.getInstance().getConnectingDevice().getDeviceInfo() != null) {
                tv_samba_ip.setText(DMCSDK.getInstance().getConnectingDevice().getDeviceInfo().getIp());
            }
        } else if (requestCode == 1000) {
            // A cancelled enable request turns the switch back off; the flag is still false, so
            // the listener does nothing. A cancelled password change (1001) leaves everything as
            // it was.
            btnSwitch.setChecked(false);
        }
    }

    /**
     * One handler serves every clickable row. Admin-only pages check the admin flag at click time
     * and show a no-rights toast otherwise, because those rows stay visible when MeFragment was
     * not found.
     */
    @OnClick({R.id.rl_system_setting,R.id.rl_device_status, R.id.rl_network_configuration, R.id.rl_disk_management, R.id.rl_device_security_log, R.id.rl_device_info, R.id.tv_copy, R.id.iv_name_edit, R.id.btn_delete_device_confirm, R.id.rl_update, R.id.tv_pwd_modify, R.id.rl_pwd_hide, R.id.iv_samba_help})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_system_setting://系统设置
                if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
                    // The second argument to start, here and for the upgrade page, is the
                    // library's launch mode, not a request code; only startForResult calls report
                    // back through onFragmentResult.
                    start(DeviceSettingFragment.newInstance(mTvDeviceNickName.getText().toString()), 1);
                } else {
                    ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_No_Rights_To_Manage);
                }
                break;
            case R.id.rl_device_status:
                start(DeviceStatusFragment.newInstance());
                break;
            case R.id.iv_samba_help:
                showSambaHelpDialog();
                break;
            case R.id.rl_pwd_hide:
                // Flips the per-device show/hide preference, stored under mDevice's uuid with a
                // default of true, and updates the eye icon and the text to match.
                boolean shown = SpUtil.getBoolean(mDevice.getUuid(), "SMB_PWD_SHOWN", true);
                if (shown) {
                    SpUtil.put(mDevice.getUuid(), "SMB_PWD_SHOWN", false);
                    iv_pwd_hide.setImageResource(R.drawable.icon_history_eye_close);
                    tv_samba_pwd.setText("******");
                } else {
                    SpUtil.put(mDevice.getUuid(), "SMB_PWD_SHOWN", true);
                    iv_pwd_hide.setImageResource(R.drawable.icon_history_eye_open);
                    tv_samba_pwd.setText(sambaPwd);
                }
                break;
            case R.id.tv_pwd_modify:
                // Request code 1001 opens the page in modify mode, and its RESULT_OK refreshes the
                // details through onFragmentResult.
                startForResult(SambaPwdSettingFragment.newInstance(true), 1001);
                break;
            case R.id.rl_update:
                //进入设备升级页面
                if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
                    start(FwUpgradeFragment.newInstance(false), 2);
                } else {
                    ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_No_Rights_To_Manage);
                }

                break;
            // Admins must have encryption off; otherwise they confirm and go on to account code
            // verification. Non-admins must type a confirmation phrase in showUserInputDialog.
            case R.id.btn_delete_device_confirm:
                if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
                    if (App.getInstance().isEncryptionEnabled()) {
                        shutEncryptionDialog();
                    } else {
                        shutDeleteDeviceDialog();
                    }
                } else {
                    showUserInputDialog();
                }
                break;
            case R.id.iv_name_edit:
                start(NickNameFragment.newInstance(NickNameFragment.NICK_TYPE_DEVICE, mTvDeviceNickName.getText().toString()));
                break;

            case R.id.rl_device_info:
                start(DeviceInfoFragment.newInstance());
                break;
            case R.id.tv_copy:
                // Copies the IP exactly as displayed, with no share prefix.
                copy(tv_samba_ip.getText().toString());
                break;
            case R.id.rl_network_configuration:
                start(NetWorkInfoFragment.newInstance());
                break;
            case R.id.rl_disk_management:
                start(DiskManagementFragment.newInstance());
                break;
            case R.id.rl_device_security_log:
                if (DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
                    start(DeviceLogFragment.newInstance());
                } else {
                    ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_No_Rights_To_Manage);
                }
                break;
        }
    }

    private void showSambaHelpDialog() {
        // Bottom-aligned guide that shows the device IP and offers one copy action each in Windows
        // and macOS form.
        CustomDialog.show(_mActivity, R.layout.dialog_samba_guide, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView tv_win_ip = v.findViewById(R.id.tv_win_ip);
                TextView tv_mac_ip = v.findViewById(R.id.tv_mac_ip);
                // The copy buttons are wired only when the IP is known; without it the dialog
                // shows its layout defaults and the copy buttons do nothing.
                if (mDevice != null && mDevice.getDeviceInfo() != null && mDevice.getDeviceInfo().getIp() != null) {
                    String deviceIp = mDevice.getDeviceInfo().getIp();

                    tv_win_ip.setText(deviceIp);
                    tv_mac_ip.setText(deviceIp);

                    v.findViewById(R.id.tv_copy_win_ip).setOnClickListener(clicked -> {
                        copy("\\\\" + deviceIp);
                    });

                    v.findViewById(R.id.tv_copy_mac_ip).setOnClickListener(clicked -> {
                        copy("smb://" + deviceIp);
                    });

                }

                v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(clicked -> {
                    dialog.doDismiss();
                });
            }
        }).setAlign(CustomDialog.ALIGN.BOTTOM);
    }

    private void copy(String strsbu) {
        ClipboardManager cmb = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries a null label and the plain text as its only content; the success toast
        // is shown regardless of the clipboard state.
        cmb.setPrimaryClip(ClipData.newPlainText(null, strsbu));
        if (cmb.hasPrimaryClip()) {
            cmb.getPrimaryClip().getItemAt(0).getText();
        }
        ToastUtil.showSuccessToast(_mActivity, "复制成功");
    }

    private void showComfirmDialog() {
        // Confirmation before shutdown; cancel only closes the dialog.
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView tv_title = v.findViewById(R.id.tv_title);
                tv_title.setText("设备关闭提示");
                TextView warn_tip = (TextView) v.findViewById(R.id.tv_warn_tip);
                warn_tip.setText("关闭设备后会无法远程开机，需要重新上电，是否继续关闭？");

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
                        // Kept in a field so that onDestroyView can destroy the task if the view
                        // goes away first.
                        mShutDownRebootTask = new ShutDownRebootTask(DeviceManagementFragment.this, ShutDownRebootTask.TASK_SHUTDOWN).skipWarnTip();
                        mShutDownRebootTask.execute();
                    }
                });
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);

    }

    private void updateInfo() {
        MeFragment meFragment = findFragment(MainFragment2.class).findChildFragment(MeFragment.class);
        if (meFragment != null) {
            // Status 1 marks an available upgrade, so the red dot appears and the version is
            // shown; any other status, or missing info, shows the no-update text.
            if (meFragment.getFwUpgradeInfo() != null && meFragment
                    .getFwUpgradeInfo().status == 1) {
                mIvRedPoint.setVisibility(View.VISIBLE);
                tv_update_version.setText(meFragment.getFwUpgradeInfo().version);
            } else {
                tv_update_version.setText(R.string.DM_Remind_Set_NoUpdate);
            }
        }
    }


    private void showUserInputDialog() {
        // Forces the soft keyboard open before the dialog appears so the focused input can be
        // typed in at once. The dismiss listener toggles it again only while it is still showing,
        // which closes it.
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        CustomDialog.show(_mActivity, R.layout.dialog_input, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {

                EditText et_input = v.findViewById(R.id.et_new_name_input);
                et_input.requestFocus();
                ImageView iv_et_clear = v.findViewById(R.id.iv_et_clear);
                iv_et_clear.setOnClickListener((view) -> {
                    et_input.setText("");
                });
                et_input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The clear icon is visible only while the field has text.
                        iv_et_clear.setVisibility(TextUtils.isEmpty(et_input.getText().toString()) ? View.GONE : View.VISIBLE);
                    }
                });

                TextView tv_info = (TextView) v.findViewById(R.id.tv_warn_tip);
                tv_info.setVisibility(View.VISIBLE);
                tv_info.setText("请填写“删除设备及数据”，删除设备后，您将不再是设备的共享者，您的数据也会被清除");

                dialog.setOnDismissListener(() -> {
                    if (AndroidConfig.isSoftShowing((_mActivity))) {
                        InputMethodManager imm1 = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm1.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                });

                TextView tv_dialog_title = v.findViewById(R.id.tv_dialog_title);
                tv_dialog_title.setText("确认要删除设备吗？");

                v.findViewById(R.id.tv_btn_cancel).setOnClickListener(clicked -> {
                    dialog.doDismiss();
                });

                v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(clicked -> {
                    EditText et_new_name = v.findViewById(R.id.et_new_name_input);
                    // The input is trimmed and must equal the phrase exactly; anything else keeps
                    // the dialog open and shows an error toast.
                    String code = et_new_name.getText().toString().trim();
                    //输入正确去删除设备
                    if (code.equals("删除设备及数据")) {
                        dialog.doDismiss();
                        // Unbinding runs only when the shown device is the SDK's connecting
                        // device; otherwise the dialog just closes.
                        if (mDevice.getUuid().equals(DMCSDK.getInstance().getConnectingDevice().getUuid())) {
                            UnbindDeviceTask unbindDeviceTask = new UnbindDeviceTask(_mActivity);
                            unbindDeviceTask.execute();
                        }
                    }else{
                        ToastUtil.showErrorToast(_mActivity,"文字输入错误");
                    }
                });
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    /**
     * 提示关闭加密空间的对话框
     */
    private void shutEncryptionDialog() {
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView tv_title = v.findViewById(R.id.tv_title);
                tv_title.setText("提示");
                TextView warn_tip = (TextView) v.findViewById(R.id.tv_warn_tip);
                warn_tip.setText("加密空间已开启，请关闭后再进行设备解绑操作");

                // A single-button notice: cancel is hidden and confirm is relabelled, so the only
                // action is closing, and no unbind is offered while encryption is on.
                v.findViewById(R.id.tv_btn_cancel).setVisibility(View.GONE);
                TextView btn_next = (TextView) v.findViewById(R.id.tv_btn_comfirm);
                btn_next.setText(R.string.DL_Set_Button_Got_It);
                v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(clicked -> {
                    dialog.doDismiss();
                });
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    /**
     * 删除设备的对话框
     */
    private void shutDeleteDeviceDialog() {
        CustomDialog.show(_mActivity, R.layout.dialog_warn_tip, new CustomDialog.OnBindView() {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView tv_title = v.findViewById(R.id.tv_title);
                tv_title.setText("删除提示");
                TextView warn_tip = (TextView) v.findViewById(R.id.tv_warn_tip);
                warn_tip.setText("您确定解绑当前设备吗？解绑后将同步清除您与设备的连接和所有共享者");

                v.findViewById(R.id.tv_btn_comfirm).setOnClickListener(clicked -> {
                    dialog.doDismiss();
                    // As in the non-admin path, deletion goes on only for the connecting device;
                    // verification type 4 is passed to AccountVerifyCodeFragment.
                    if (mDevice.getUuid().equals(DMCSDK.getInstance().getConnectingDevice().getUuid())) {
                        start(AccountVerifyCodeFragment.newInstance(4));
                    }
                });

                v.findViewById(R.id.tv_btn_cancel).setOnClickListener(clicked -> {
                    dialog.doDismiss();
                });
            }
        }).setAlign(CustomDialog.ALIGN.DEFAULT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys a shutdown task started from the title-bar dialog; the field is null if that
        // dialog was never confirmed.
        if (mShutDownRebootTask != null) {
            mShutDownRebootTask.destroy();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_management;
    }

    @Override
    public Object newP() {
        return null;
    }
}
