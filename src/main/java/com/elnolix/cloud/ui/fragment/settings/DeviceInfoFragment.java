/*
 * Displays details of the currently connected device (name, IP, MAC, model, MCU and firmware
 * versions) and copies the MAC or IP to the clipboard on request. Loading waits until the enter
 * animation ends. The firmware version is always requested; the other fields come from the device
 * info already held by the connecting device and are fetched only when that info is null. Each
 * fetch picks one of two sources by DeviceSupportFetcher.isSupportNetApiV1(). One is an HTTP call
 * through RxJava on the io scheduler with results observed on the main thread; the other is a
 * callback on the app's IDeviceManager. Failures leave the text views as they were.
 */
package com.elnolix.cloud.ui.fragment.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.ui.widget.dialog.CircularProgressDialog;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.devicemanage.DeviceVersionBean;
import com.elnolix.network.beans.filemanage.DeviceInfoBean;

import longsys.commonlibrary.bean.DMDeviceInfo;

import me.yokeyword.fragmentation.SupportFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DeviceInfoFragment extends SupportFragment {

    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.tx_device_name)
    TextView tx_device_name;
    @BindView(R.id.tx_mac)
    TextView tx_mac;
    @BindView(R.id.tx_type)
    TextView tx_type;
    @BindView(R.id.tx_ip)
    TextView tx_ip;
    @BindView(R.id.tx_mcu)
    TextView tx_mcu;
    @BindView(R.id.tx_fw)
    TextView fw_ver;
    @BindView(R.id.layout_mcu)
    RelativeLayout layout_mcu;

    private CircularProgressDialog dialog;

    public static DeviceInfoFragment newInstance() {
        Bundle args = new Bundle();
        DeviceInfoFragment fragment = new DeviceInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        dialog = new CircularProgressDialog(_mActivity);
        mTitleBar.hideEditLayout().setBackListener(v -> _mActivity.onBackPressedSupport());
    }

    /**
     * Both buttons share one handler; the clicked view's id chooses which text to copy.
     */
    @OnClick({R.id.btn_copy_mac, R.id.btn_copy_ip})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_copy_mac:
                // Copies the text currently displayed, so a tap before loading completes copies
                // whatever the view held before.
                copyText(tx_mac.getText().toString());
                break;
            case R.id.btn_copy_ip:
                copyText(tx_ip.getText().toString());
                break;
            default:
                break;


        }
    }

    /**
     * Replaces the primary clip with a plain-text clip labelled "Label"; nothing confirms the copy
     * to the user.
     */
    private void copyText(String res) {
        ClipboardManager cmb = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", res));
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        // Loading starts here rather than in initData, so requests and view updates run after the
        // transition finishes.
        super.onEnterAnimationEnd(savedInstanceState);
        getFwVersion();
        // Requires a connecting device; only its cached device info may be null, and a null
        // triggers a fetch.
        if (DMCSDK.getInstance().getConnectingDevice().getDeviceInfo() != null) {
            // The device name is set only in this branch; both paths in getDeviceInfo fill IP,
            // MAC, model and MCU but not the name.
            tx_device_name.setText(DMCSDK.getInstance().getConnectingDevice().getName());
            tx_ip.setText(DMCSDK.getInstance().getConnectingDevice().getDeviceInfo().getIp());
            tx_mac.setText(DMCSDK.getInstance().getConnectingDevice().getDeviceInfo().getMac());
            tx_type.setText(DMCSDK.getInstance().getConnectingDevice().getDeviceInfo().getModelName());
            tx_mcu.setText(DMCSDK.getInstance().getConnectingDevice().getDeviceInfo().getMcu());
        } else {
            getDeviceInfo();
        }

    }

    /**
     * The HTTP path sends the cloud user's ak, the device uuid and the source token. Only
     * errorCode 0 updates the view, and the error consumer does nothing, so a failed request
     * leaves the text unchanged.
     */
    public void getFwVersion() {
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            HttpServiceApi.getInstance().getDeviceManagerModule().
                    getCurrentFWVersion(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DeviceVersionBean>() {
                        @Override
                        public void call(DeviceVersionBean networkBaseResponse) {
                            if (networkBaseResponse.getErrorCode() == 0) {
                                fw_ver.setText(networkBaseResponse.getData().getFwVersion());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }

                    });
        } else {
            // Without the V1 net API, the SDK device manager is asked instead, and a failure code
            // is ignored.
            App.getInstance().getDeviceManager().getFwVersion(new IDeviceManager.FwVersionGetListener() {
                @Override
                public void onGetSuccess(String fwVer) {
                    fw_ver.setText(fwVer);
                }

                @Override
                public void onGetFailed(int i) {

                }
            });
        }
    }

    /**
     * Fills IP, MAC, model and MCU from whichever source applies; the HTTP bean supplies the MCU
     * value through getMcuVersion, while the SDK object uses getMcu.
     */
    public void getDeviceInfo() {
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            HttpServiceApi.getInstance().getDeviceManagerModule()
                    .getDeviceInfo(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice()
                            .getUuid(), DMCSDK.getInstance().getSrcToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DeviceInfoBean>() {
                        @Override
                        public void call(DeviceInfoBean deviceInfoBean) {
                            // Only a non-null bean with errorCode 0 updates the views.
                            if (deviceInfoBean != null && deviceInfoBean.getErrorCode() == 0) {
                                tx_ip.setText(deviceInfoBean.getDeviceInfo().getIp());
                                tx_mac.setText(deviceInfoBean.getDeviceInfo().getMac());
                                tx_type.setText(deviceInfoBean.getDeviceInfo().getModelName());
                                tx_mcu.setText(deviceInfoBean.getDeviceInfo().getMcuVersion());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }

                    });
        } else {
            App.getInstance().getDeviceManager().getDeviceInfo(new IDeviceManager.DeviceInfoListener() {
                @Override
                public void onGetSuccess(DMDeviceInfo dmDeviceInfo) {
                    // A null info on success is ignored in the same way as a failure.
                    if (dmDeviceInfo != null) {
                        tx_ip.setText(dmDeviceInfo.getIp());
                        tx_mac.setText(dmDeviceInfo.getMac());
                        tx_type.setText(dmDeviceInfo.getModelName());
                        tx_mcu.setText(dmDeviceInfo.getMcu());
                    }
                }

                @Override
                public void onGetFailed(int i) {

                }
            });
        }

    }


}
