/*
 * Shows a blocking upgrade screen for the connected device's firmware or for the app itself.
 * initData picks a device picture, reads the intent extras and branches on the error code: the
 * low-app-version code only sets text, and any other code asks the OTA service for newer firmware,
 * falling back to reading the current version over HTTP or through the device manager. Those
 * callbacks set allowFinish, which decides whether back closes the screen or needs a double press
 * that exits the app. The upgrade button runs a firmware task behind a progress dialog, posts a
 * bus event and finishes, or starts the app upgrade library.
 */
package com.elnolix.cloud.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.api.IFWOTAService;
import com.zenribex.dmcsdk.event.DevicePrepared2LoginEvent;
import com.zenribex.dmcsdk.impl.FWOTAService;
import com.zenribex.dmcsdk.model.DMClientRecvInfo;
import com.zenribex.dmcsdk.model.DMInitTask;
import com.zenribex.dmcsdk.model.DMOtaInfo;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.elvishew.xlog.XLog;
import com.elnolix.appupgrade.AppUpgrade;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.DeviceLoginedEvent;
import com.elnolix.cloud.filemanager.NewFWUpgradeTask;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.service.InitDeviceService;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.ui.widget.dialog.ProgressDialog;
import com.elnolix.cloud.util.AndroidConfig;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.devicemanage.FwVersionBean;
import com.elnolix.network.service.publicUrl.IPublicLogin;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ForceUpgradeActivity extends BaseSupportActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_forceupgrade;
    }


    @Override
    public Object newP() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @BindView(R.id.tb_force_upgrade)
    TitleBar mTitleBar;
    @BindView(R.id.tv_cur_version)
    TextView tvCurVersion;
    @BindView(R.id.tv_new_version)
    TextView tvNewVersion;
    @BindView(R.id.tv_description)
    TextView tx_description;
    @BindView(R.id.btn_start_upgrade)
    Button btnUpgrade;
    @BindView(R.id.iv_device_pic)
    ImageView iv_device_pic;
    @BindView(R.id.tv_upgrade_tip)
    TextView tvUpgradeTip;

    /**
     * Starts false, so back is blocked until a callback sets it; it becomes true only when the
     * current firmware version cannot be read, and any success or OTA failure sets it false.
     */
    private boolean allowFinish;
    /**
     * From the "CODE" extra, default 0; both initData and onClickUpgrade compare it to
     * DM_ERROR_LOW_VERSION to choose the app path over the firmware path.
     */
    private int errorCode;
    private boolean isFWUpdateImmediately;
    private boolean isAPPUpdateImmediately;
    /**
     * Double-press window for leaving a blocked screen: a press at 1000 ms and another at 2500 ms
     * differ by 1500, under 2000, so the app exits.
     */
    private static final long WAIT_TIME = 2000L;
    private long TOUCH_TIME = 0;
    /**
     * Holds the OTA info from whichever checkNewFw callback last returned a non-null result.
     */
    private DMOtaInfo mOtaInfo;

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitleBar.hideBackLayout();
        // The type is upper-cased so lower-case names match, and the checks run in order M2, Y1,
        // T3, so a type containing both "M2" and "T3" gets the M2 picture and any unmatched type
        // gets the M1 picture.
        if (DMCSDK.getInstance().getConnectingDevice().getDeviceType().toUpperCase().contains("M2")) {
            iv_device_pic.setImageResource(R.drawable.icon_device_m2);
        } else if (DMCSDK.getInstance().getConnectingDevice().getDeviceType().toUpperCase().contains("Y1")) {
            iv_device_pic.setImageResource(R.drawable.icon_device_y1);
        } else if (DMCSDK.getInstance().getConnectingDevice().getDeviceType().toUpperCase().contains("T3")) {
            iv_device_pic.setImageResource(R.drawable.icon_device_t3);
        } else {
            iv_device_pic.setImageResource(R.drawable.icon_device_m1);
        }

        errorCode = getIntent().getIntExtra("CODE", 0);
        isFWUpdateImmediately = getIntent().getBooleanExtra("UPDATE_FW", false);
        isAPPUpdateImmediately = getIntent().getBooleanExtra("UPDATE_APP", false);
        // For an outdated app only the text changes; no firmware or network check runs on this
        // path.
        if (errorCode == Constant.DM_ERROR_LOW_VERSION) {
            tvCurVersion.setText(getString(R.string.DM_APP_Upgrade));
        } else {
            String ip = ServerProperty.getHost();
            if (ip == null || ip.startsWith("127.0.0.1")) {
                ip = "127.0.0.1";
            }
            final String langType = AndroidConfig.isZh() ? "zh" : "en";
            new FWOTAService().checkNewFw(ip, langType, new IFWOTAService.NewFwListener() {
                @Override
                public void onGetNewFw(DMOtaInfo otaInfo) {
                    // A non-null result means newer firmware exists, so its version and
                    // description are shown and the upgrade button and tip are revealed.
                    if (otaInfo != null) {
                        mOtaInfo = otaInfo;
                        tvCurVersion.setText("当前固件版本过低");
                        tvNewVersion.setText(otaInfo.getVersion());
                        tx_description.setText(otaInfo.getDescription());
                        btnUpgrade.setVisibility(View.VISIBLE);
                        tvUpgradeTip.setVisibility(View.VISIBLE);
                    } else if (DeviceSupportFetcher.isSupportNetApiV1()) {
                        HttpServiceApi.getInstance().getDeviceManagerModule().getFWVersion(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken(), langType)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<FwVersionBean>() {
                                    @Override
                                    public void call(FwVersionBean fwVersionBean) {
                                        // Error code 0 keeps the screen blocked while hiding the
                                        // button; any other code unblocks back and shows the
                                        // mapped error message as a toast.
                                        if (fwVersionBean.getErrorCode() == 0) {
                                            allowFinish = false;
                                            tvCurVersion.setText("当前版本: " + fwVersionBean.getData().getVerionInfo().getVersion());
                                            tvNewVersion.setText("当前已是最新版本");
                                            btnUpgrade.setVisibility(View.GONE);
                                            tvUpgradeTip.setVisibility(View.GONE);
                                        } else {
                                            allowFinish = true;
                                            tvCurVersion.setText("当前版本: ");
                                            tvNewVersion.setText("当前已是最新版本");
                                            ToastUtil.showErrorToast(ForceUpgradeActivity.this, ErrorMessageExchange.getErrorMessage(ForceUpgradeActivity.this, fwVersionBean.getErrorCode()));
                                            btnUpgrade.setVisibility(View.GONE);
                                            tvUpgradeTip.setVisibility(View.GONE);
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        allowFinish = true;
                                        tvCurVersion.setText("当前版本: ");
                                        tvNewVersion.setText("当前已是最新版本");
                                        btnUpgrade.setVisibility(View.GONE);
                                        tvUpgradeTip.setVisibility(View.GONE);
                                    }
                                });
                    } else {
                        App.getInstance().getDeviceManager().getFwVersion(new IDeviceManager.FwVersionGetListener() {

                            @Override
                            public void onGetSuccess(String fwVersion) {
                                allowFinish = false;
                                tvCurVersion.setText("当前版本: " + fwVersion);
                                tvNewVersion.setText("当前已是最新版本");
                                btnUpgrade.setVisibility(View.GONE);
                                tvUpgradeTip.setVisibility(View.GONE);
                            }

                            @Override
                            public void onGetFailed(int i) {
                                // The device manager's failure code is not used; it unblocks back
                                // just as the HTTP failure does.
                                allowFinish = true;
                                tvCurVersion.setText("当前版本: ");
                                tvNewVersion.setText("当前已是最新版本");
                                btnUpgrade.setVisibility(View.GONE);
                                tvUpgradeTip.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                @Override
                public void onGetFailed(int i, DMOtaInfo otaInfo) {
                    // The OTA check failing keeps back blocked; button and tip visibility are not
                    // changed here, so they keep whatever state the layout gives them.
                    allowFinish = false;
                    if (otaInfo != null) {
                        mOtaInfo = otaInfo;
                        tvCurVersion.setText("当前固件版本过低");
                        tvNewVersion.setText(otaInfo.getVersion());
                        tx_description.setText(otaInfo.getDescription());
                    } else {
                        tvCurVersion.setText("当前固件版本过低");
                        // Without OTA info there is no target version, so the forced-upgrade
                        // string is shown in its place.
                        tvNewVersion.setText(getString(R.string.DM_Setting_Upgrade_Forced));
                    }
                }
            });
        }

        // These extras start an upgrade at once, with UPDATE_FW taking precedence over UPDATE_APP;
        // the firmware check above is asynchronous, so this runs before its result arrives.
        if (isFWUpdateImmediately) {
            onClickUpgrade();
        } else if (isAPPUpdateImmediately) {
            startAppUpgrade();
        }

    }

    @Override
    public void onBackPressedSupport() {
        // When blocked, the first press stores its time and shows a toast, and a second press
        // within WAIT_TIME exits the whole app list; otherwise back simply finishes.
        if (!allowFinish) {//不允许返回
            if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
                App.getInstance().exitAppList();
            } else {
                TOUCH_TIME = System.currentTimeMillis();
                ToastUtil.showToast(this, R.string.DM_MainAc_Toast_Key_Back_Quit);
            }
        } else {
            finish();
        }
    }

    @OnClick(R.id.btn_start_upgrade)
    public void onClickUpgrade() {
        // Any code other than the low-app-version code takes the firmware path, including when
        // this runs from the UPDATE_FW extra.
        if (errorCode != Constant.DM_ERROR_LOW_VERSION) {
            final ProgressDialog fwProDialog = new ProgressDialog(this, 0);
            fwProDialog.setTitleContent(getString(R.string.DM_setting_upgrade_downloading));
            fwProDialog.setProgress(0);
            // The dialog cannot be cancelled, so the user cannot leave it while the task runs;
            // every end state dismisses it.
            fwProDialog.setCancelable(false);
            fwProDialog.show();
            // OTA v2 devices are upgraded by a NewFWUpgradeTask aimed at the device's IP; other
            // devices go through InitDeviceService with the forced-update status.
            if (DeviceSupportFetcher.isSupportOtaV2()) {
                new com.elnolix.cloud.filemanager.NewFWUpgradeTask(null, DMCSDK.getInstance().getConnectingDevice().getIp(), new com.elnolix.cloud.filemanager.NewFWUpgradeTask.OnFWUpgradeTaskListener() {
                    @Override
                    public void onProgressChanged(com.elnolix.cloud.filemanager.NewFWUpgradeTask.UpgradeState state, long max, long current, int percent) {
                        if (state.equals(NewFWUpgradeTask.UpgradeState.INPROGRESS)) {
                            // The percentage comes from current and max, not from the percent
                            // argument; multiplying in long before dividing keeps it from
                            // truncating to 0, e.g. 100 of 400 gives 10000 / 400 = 25.
                            int progress = (int) (current * 100 / max);
                            fwProDialog.setProgress(progress);
                        } else if (state.equals(NewFWUpgradeTask.UpgradeState.SUCCESS)) {
                            fwProDialog.dismiss();
                            XLog.d("mememe", "UPDATE FINISH");
                            // Success posts a cloud fast-login event so a subscriber can log the
                            // device in again, then closes this screen.
                            BusProvider.getBus().post(new DevicePrepared2LoginEvent(IPublicLogin.TYPE_CLOUD_FAST_LOGIN));
                            finish();
                        } else if (state.equals(NewFWUpgradeTask.UpgradeState.FAIL)) {
                            fwProDialog.dismiss();
                            // FAIL and EXCEPTION are handled alike: a login event with -1 is
                            // posted and the screen closes.
                            BusProvider.getBus().post(new DeviceLoginedEvent(-1));
                            finish();
                        } else if (state.equals(NewFWUpgradeTask.UpgradeState.EXCEPTION)) {
                            fwProDialog.dismiss();
                            BusProvider.getBus().post(new DeviceLoginedEvent(-1));
                            finish();
                        }
                    }
                }).execute();
            } else {
                String host;
                if (ServerProperty.getHost() != null) {
                    host = ServerProperty.getHost().split(":")[0];
                } else {
                    host = "";
                }
                new InitDeviceService(host).startTask(new DMInitTask(DeviceStatus.DEVICE_FW_NEED_FORCE_UPDATE, new DMInitTask.InitListener() {
                    @Override
                    public void onInitSuccess() {
                        fwProDialog.dismiss();
                        Log.d("mememe", "UPDATE FINISH");
                        BusProvider.getBus().post(new DevicePrepared2LoginEvent(IPublicLogin.TYPE_CLOUD_FAST_LOGIN));
                        finish();
                    }

                    @Override
                    public void onProgressChange(long max, long current) {
                        // Same integer percentage as the OTA v2 path: multiply by 100 first, then
                        // divide by max.
                        int progress = (int) (current * 100 / max);
                        fwProDialog.setProgress(progress);
                    }

                    @Override
                    public void onInitFailed(DMClientRecvInfo dmClientRecvInfo) {
                        fwProDialog.dismiss();
                        BusProvider.getBus().post(new DeviceLoginedEvent(-1));
                        finish();
                    }
                }));
            }
        } else {
            // Same app upgrade call as startAppUpgrade, with forced upgrade ignored.
            AppUpgrade.with(this).project("CLOUD-Android(L.08)").ignoreForceUpgrade(true).upgrade();
        }

    }

    /**
     * Called from initData when only the UPDATE_APP extra is set.
     */
    private void startAppUpgrade() {
        AppUpgrade.with(this).project("CLOUD-Android(L.08)").ignoreForceUpgrade(true).upgrade();
    }

}
