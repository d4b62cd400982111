/*
 * Shows and toggles the Samba sharing state of the connected device and explains how to reach the
 * share from a computer. initData installs the switch listener, then requests the current state
 * and the device's LAN IP independently. sambaStatusFlag holds the last known server state, and
 * the listener acts only when the switch and the flag disagree, so programmatic setChecked calls
 * that match the flag cause no request. Turning sharing on or changing the password goes through
 * SambaPwdSettingFragment and comes back through onFragmentResult; turning it off calls the API
 * directly.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.DMDeviceInfoResult;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.filemanage.DeviceInfoBean;
import com.suke.widget.SwitchButton;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Samba共享设置页面
 */
public class DeviceSambaSettingFragment extends SupportFragment {

    @BindView(R.id.titleBar)
    TitleBar baseTitleBar;

    @BindView(R.id.btn_bind_allow_switch)
    SwitchButton btnSwitch;

    @BindView(R.id.rl_samba_name)
    RelativeLayout rl_samba_name;

    @BindView(R.id.rl_samba_pwd)
    RelativeLayout rl_samba_pwd;

    @BindView(R.id.tv_samba_name)
    TextView tv_samba_name;

    @BindView(R.id.tv_samba_pwd)
    TextView tv_samba_pwd;

    @BindView(R.id.tv_samba_guide)
    TextView tv_samba_guide;
    @BindView(R.id.tv_samba_netdisk)
    TextView tv_samba_netdisk;

    @BindView(R.id.layout_switch)
    RelativeLayout layout_switch;

    @BindView(R.id.ll_samba_detail)
    LinearLayout ll_samba_detail;

    /**
     * True while the server is known to have Samba running; it is compared against the switch so
     * that only a mismatch starts enabling or closing.
     */
    private boolean sambaStatusFlag;
    /**
     * The arguments bundle is empty; the screen works on DMCSDK's connecting device rather than on
     * passed-in data.
     */
    public static DeviceSambaSettingFragment newInstance() {
        Bundle args = new Bundle();
        DeviceSambaSettingFragment fragment = new DeviceSambaSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_samba_setting;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        baseTitleBar.setTitle("Samba共享");
        baseTitleBar.hideEditLayout();
        baseTitleBar.setBackListener(v -> _mActivity.onBackPressedSupport());

        // Example: with the flag false, turning the switch on opens the password screen with
        // request 1000; with the flag true, turning it off calls closeSambaService. Checked on
        // with the flag already true, or off with it false, does nothing.
        btnSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            if (isChecked) {
                if (!sambaStatusFlag) {
                    //服务未开启，先设置密码
                    startForResult(SambaPwdSettingFragment.newInstance(false), 1000);
                }
            } else {
                if (sambaStatusFlag) {
                    //关闭samba服务
                    closeSambaService();
                }
            }
        });
        // The two requests are independent, and only getSambaInfo shows the wait dialog.
        getSambaInfo();
        getDeviceInfo();
    }

    //获取samba状态
    private void getSambaInfo() {
        // The dialog is cancelable, so the user can dismiss it while the request keeps running.
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting).setCancelable(true);
        // The HttpServiceApi calls here pass the cloud user's ak, the connected device's uuid and
        // the SDK src token; bindToLifecycle drops the result if the fragment's lifecycle ends
        // first.
        HttpServiceApi.getInstance()
                .getUserManagerModule()
                .getSambaInfo(DMCSDK.getInstance().getCloudUserInfo().getAk(),DMCSDK.getInstance().getConnectingDevice().getUuid(),DMCSDK.getInstance().getSrcToken())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sambaInfoResponse -> {
                    WaitDialog.dismiss();
                    // Status 1 counts as running; any other status, a null response or null data
                    // all show the switch off with the name and password rows hidden.
                    if (sambaInfoResponse != null && sambaInfoResponse.getData() != null) {
                        //设置状态
                        if (sambaInfoResponse.getData().getStatus() == 1) {
                            // The flag is set before setChecked so the listener sees a match and
                            // does not start enabling again.
                            sambaStatusFlag = true;
                            rl_samba_name.setVisibility(View.VISIBLE);
                            rl_samba_pwd.setVisibility(View.VISIBLE);
                            tv_samba_name.setText(sambaInfoResponse.getData().getUsername());
                            tv_samba_pwd.setText(sambaInfoResponse.getData().getPwd());
                            btnSwitch.setChecked(true);
                        } else {
                            sambaStatusFlag = false;
                            btnSwitch.setChecked(false);
                            rl_samba_name.setVisibility(View.GONE);
                            rl_samba_pwd.setVisibility(View.GONE);
                        }
                    } else {
                        sambaStatusFlag = false;
                        btnSwitch.setChecked(false);
                        rl_samba_name.setVisibility(View.GONE);
                        rl_samba_pwd.setVisibility(View.GONE);
                    }
                }, throwable -> WaitDialog.dismiss());
    }

    /**
     * Request 1001 marks a password change; on RESULT_OK, onFragmentResult shows the returned name
     * and password the same way it does after enabling.
     */
    @OnClick(R.id.tv_samba_mod)
    void onClickModifyPwd() {
        //修改密码
        startForResult(SambaPwdSettingFragment.newInstance(true), 1001);
    }

    //关闭samba服务
    private void closeSambaService() {
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting).setCancelable(true);
        // Sends the displayed name and password with status 0; the values are read from the text
        // views, which getSambaInfo or a password result filled in.
        HttpServiceApi.getInstance()
                .getUserManagerModule()
                .setSambaInfo(DMCSDK.getInstance().getCloudUserInfo().getAk(),DMCSDK.getInstance().getConnectingDevice().getUuid(),DMCSDK.getInstance().getSrcToken(), tv_samba_name.getText()
                        .toString(), tv_samba_pwd.getText()
                        .toString(), 0)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sambaInfoResponse -> {
                    WaitDialog.dismiss();
                    if (sambaInfoResponse != null) {
                        // Error code 0 means success; the flag is cleared so that switching on
                        // again goes back through the password screen.
                        if (sambaInfoResponse.getErrorCode() == 0) {
                            ToastUtil.showSuccessToast(_mActivity, "设置成功");
                            sambaStatusFlag = false;
                            rl_samba_name.setVisibility(View.GONE);
                            rl_samba_pwd.setVisibility(View.GONE);
                        } else {
                            // On any other error code the switch is put back on; the flag is still
                            // true, so the listener ignores this setChecked.
                            btnSwitch.setChecked(true);
                            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, sambaInfoResponse.getErrorCode()));
                        }
                    }
                }, throwable -> {
                    WaitDialog.dismiss();
                    btnSwitch.setChecked(true);
                });
    }

    //获取局域网IP
    private void getDeviceInfo() {
        //网络API V1 请求方式
        if (DeviceSupportFetcher.isSupportNetApiV1()) {
            HttpServiceApi.getInstance()
                    .getDeviceManagerModule()
                    .getDeviceInfo(DMCSDK.getInstance().getCloudUserInfo().getAk(),DMCSDK.getInstance().getConnectingDevice().getUuid(),DMCSDK.getInstance().getSrcToken())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DeviceInfoBean>() {
                        @Override
                        public void call(DeviceInfoBean deviceInfoBean) {
                            if (deviceInfoBean != null) {
                                if (deviceInfoBean.getErrorCode() == 0) {
                                    String ip = deviceInfoBean.getDeviceInfo().getIp();
                                    tv_samba_guide.setText(String.format("Windows电脑 \n" + "1.按住Win+R快捷键 \n" + "2.在弹出的运行窗口输入\\\\%s \n" + "3.输入samba用户名和密码 \n" + "\n" + "Mac OS电脑 \n" + "1.Finder-前往(Go)-连接服务器(Connect to Server) \n" + "2.在弹出的窗口输入smb：//%s \n" + "3.输入samba用户名和密码", ip, ip));
                                    // The netdisk tip is a string resource with one format slot
                                    // for the IP.
                                    tv_samba_netdisk.setText(String.format(getString(R.string.DL_Samba_Use_NetDisk_Tip), ip));
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        // Errors are swallowed, leaving both guide texts as the layout set them.
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        } else {
            //原SDK的获取方式
            Observable.create(new Observable.OnSubscribe<DMDeviceInfoResult>() {
                @Override
                public void call(Subscriber<? super DMDeviceInfoResult> subscriber) {
                    // Emits the single result and then completes; the null and error-code checks
                    // below decide whether the texts change.
                    subscriber.onNext(DMNativeAPIs.getInstance()
                            .nativeGetDeviceInfo());
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(dmDeviceInfoResult -> {
                        if (dmDeviceInfoResult != null) {
                            if (dmDeviceInfoResult.getErrorCode() == 0) {
                                String ip = dmDeviceInfoResult.getDeviceInfo().getIp();
                                tv_samba_guide.setText(String.format("Windows电脑 \n" + "1.按住Win+R快捷键 \n" + "2.在弹出的运行窗口输入\\\\%s \n" + "3.输入samba用户名和密码 \n" + "\n" + "Mac OS电脑 \n" + "1.Finder-前往(Go)-连接服务器(Connect to Server) \n" + "2.在弹出的窗口输入smb：//%s \n" + "3.输入samba用户名和密码", ip, ip));
                                tv_samba_netdisk.setText(String.format(getString(R.string.DL_Samba_Use_NetDisk_Tip), ip)); //局域网SAMBA使用线上网盘空间提示
                            }
                        }
                    });
        }
    }
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any RESULT_OK, whether from enabling (1000) or from a password change (1001), marks the
        // service running and shows the rows with the returned name and pwd.
        if (resultCode == Activity.RESULT_OK) {
            sambaStatusFlag = true;
            rl_samba_name.setVisibility(View.VISIBLE);
            rl_samba_pwd.setVisibility(View.VISIBLE);
            tv_samba_name.setText(data.getString("name"));
            tv_samba_pwd.setText(data.getString("pwd"));
        } else {
            // Only a cancelled enable resets the switch; the flag is still false, so turning it
            // off calls nothing. A cancelled password change leaves everything as it was.
            if (requestCode == 1000) {
                btnSwitch.setChecked(false);
            }
        }
    }
}
