/*
 * Manages the invite-to-assist setting of one device. initData takes the device from the
 * arguments; if the type, name or id is empty, it takes the device from DMCSDK's connecting device
 * instead. It then shows the device picture and names and fetches the current status. The switch,
 * the status fetch and the set request share inviteStatusFlag, the last status known from the
 * server, and the switch listener sends a request only when the new checked state differs from it.
 * When the setting is enabled, the invite code and expiry rows are shown and the tip is hidden;
 * the copy row puts the shown code on the clipboard.
 */
package com.elnolix.cloud.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.beans.devicemanage.InviteHelpStatusResponse;
import com.suke.widget.SwitchButton;

import me.yokeyword.fragmentation.SupportFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 邀请协助管理界面
 */

public class InviteHelpFragment extends SupportFragment {
    @BindView(R.id.titlebar)
    TitleBar mTitlebar;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.tv_tip)
    TextView tv_tip;
    @BindView(R.id.tv_invite_code)
    TextView tv_invite_code;
    @BindView(R.id.tv_time_valid)
    TextView tv_time_valid;
    @BindView(R.id.iv_device_pic)
    ImageView iv_device_pic;
    @BindView(R.id.btn_switch)
    SwitchButton btnSwitch;
    @BindView(R.id.rl_invite_code)
    RelativeLayout rl_invite_code;
    @BindView(R.id.rl_time_valid)
    RelativeLayout rl_time_valid;

    private String deviceType;
    private String deviceId;
    private String deviceName;
    private String deviceNickName;
    /**
     * This is the last server-confirmed invite status. It is set before any setChecked call made
     * from code, so the listener finds no difference and sends no request.
     */
    private boolean inviteStatusFlag;

    public static InviteHelpFragment newInstance(String deviceType, String deviceName, String deviceNickName, String deviceId) {
        Bundle args = new Bundle();
        args.putString("deviceType", deviceType);
        args.putString("deviceName", deviceName);
        args.putString("deviceNickName", deviceNickName);
        args.putString("deviceId", deviceId);
        InviteHelpFragment fragment = new InviteHelpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_invite_help;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mTitlebar.setBackListener((v) -> _mActivity.onBackPressedSupport()).hideEditLayout();

        deviceType = getArguments().getString("deviceType");
        deviceName = getArguments().getString("deviceName");
        deviceNickName = getArguments().getString("deviceNickName");
        deviceId = getArguments().getString("deviceId");

        // All four values are replaced together from the connecting device, so a nickname passed
        // in is ignored when any other value is missing.
        if (TextUtils.isEmpty(deviceType) || TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(deviceId)) {
            deviceType = DMCSDK.getInstance().getConnectingDevice().getDeviceType();
            deviceName = DMCSDK.getInstance().getConnectingDevice().getName();
            deviceNickName = DMCSDK.getInstance().getConnectingDevice().getNickName();
            deviceId = DMCSDK.getInstance().getConnectingDevice().getUuid();
        }

        // The checks run in the order M2, Y1, T3, so a type containing both M2 and T3 gets the M2
        // picture, and anything else, such as "X5", gets the M1 picture. toUpperCase makes the
        // match case-insensitive.
        if (deviceType.toUpperCase().contains("M2")) {
            iv_device_pic.setImageResource(R.drawable.icon_device_m2);
        } else if (deviceType.toUpperCase().contains("Y1")) {
            iv_device_pic.setImageResource(R.drawable.icon_device_y1);
        } else if (deviceType.toUpperCase().contains("T3")) {
            iv_device_pic.setImageResource(R.drawable.icon_device_t3);
        } else {
            iv_device_pic.setImageResource(R.drawable.icon_device_m1);
        }
        tv_name.setText(deviceName);
        String showName;
        // Falls back to the device name when the nickname is null or empty.
        if (TextUtils.isEmpty(deviceNickName)) {
            showName = deviceName;
        } else {
            showName = deviceNickName;
        }
        tv_nickname.setText(showName);

        btnSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // For example, when the flag is false and the user checks the switch,
                // setInviteHelpStatus(true) runs; if the fetch had already set the flag to true,
                // checking it sends nothing.
                if (isChecked) {
                    if (!inviteStatusFlag) {
                        setInviteHelpStatus(true);
                    }
                } else {
                    if (inviteStatusFlag)
                        setInviteHelpStatus(false);
                }
            }
        });

        // Runs after the listener is attached; the response sets the flag before setChecked, so
        // syncing the switch triggers no request.
        getInviteHelpStatus();
    }


    @OnClick(R.id.rl_copy)
    void onClickCopy() {
        ClipboardManager clipboardManager = (ClipboardManager) _mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies whatever the code text view currently shows, which may be empty before the status
        // loads or while the setting is disabled.
        ClipData clipData = ClipData.newPlainText("Label", tv_invite_code.getText());
        clipboardManager.setPrimaryClip(clipData);
        ToastUtil.showSuccessToast(_mActivity, "复制成功");
    }

    private void getInviteHelpStatus() {
        CloudUserInfo cloudUserInfo = DMCSDK.getInstance().getCloudUserInfo();
        // The request runs on the IO scheduler and results arrive on the main thread;
        // bindToLifecycle ties the subscription to the fragment's lifecycle.
        HttpServiceApi.getInstance().getDeviceManagerModule().getInviteHelpStatus(cloudUserInfo.getAk(), deviceId)
                .subscribeOn(Schedulers.io())
                .compose(this.<InviteHelpStatusResponse>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<InviteHelpStatusResponse>() {
                    @Override
                    public void call(InviteHelpStatusResponse inviteHelpStatusResponse) {
                        // A null response or null data is treated as disabled, the same as an
                        // explicitly closed status.
                        if (null != inviteHelpStatusResponse && null != inviteHelpStatusResponse.getData()) {
                            if (inviteHelpStatusResponse.getData().isIsOpen()) {
                                //打开
                                inviteStatusFlag = true;
                                btnSwitch.setChecked(true);
                                tv_tip.setVisibility(View.GONE);
                                rl_invite_code.setVisibility(View.VISIBLE);
                                rl_time_valid.setVisibility(View.VISIBLE);
                                tv_invite_code.setText(inviteHelpStatusResponse.getData().getAuthCode());
                                tv_time_valid.setText(inviteHelpStatusResponse.getData().getExpireTime());
                            } else {
                                inviteStatusFlag = false;
                                btnSwitch.setChecked(false);
                                tv_tip.setVisibility(View.VISIBLE);
                                rl_invite_code.setVisibility(View.GONE);
                                rl_time_valid.setVisibility(View.GONE);
                            }
                        } else {
                            inviteStatusFlag = false;
                            btnSwitch.setChecked(false);
                            tv_tip.setVisibility(View.VISIBLE);
                            rl_invite_code.setVisibility(View.GONE);
                            rl_time_valid.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged; the switch and the rows keep their current
                        // state.
                        Log.e("InviteHelp", String.valueOf(throwable.getMessage()));
                    }
                });
    }

    private void setInviteHelpStatus(final boolean status) {
        // The user can cancel the wait dialog. Both callbacks dismiss it.
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting).setCancelable(true);
        HttpServiceApi.getInstance().getDeviceManagerModule().setInviteHelpStatus(DMCSDK.getInstance().getCloudUserInfo().getAk(), deviceId, status)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(inviteHelpStatusResponse -> {
                    WaitDialog.dismiss();
                    if (null != inviteHelpStatusResponse) {
                        // Error code 0 means success, and only then does the flag take the
                        // requested status.
                        if (inviteHelpStatusResponse.getError_code() == 0) {
                            inviteStatusFlag = status;
                            ToastUtil.showSuccessToast(_mActivity, "设置成功");
                            // The code and expiry rows are shown only when the data carries both
                            // values; otherwise the tip is shown, as after disabling.
                            if (null != inviteHelpStatusResponse.getData() && null != inviteHelpStatusResponse.getData().getAuthCode() && null != inviteHelpStatusResponse.getData().getExpireTime()) {
                                rl_invite_code.setVisibility(View.VISIBLE);
                                rl_time_valid.setVisibility(View.VISIBLE);
                                tv_tip.setVisibility(View.GONE);
                                tv_invite_code.setText(inviteHelpStatusResponse.getData().getAuthCode());
                                tv_time_valid.setText(inviteHelpStatusResponse.getData().getExpireTime());
                            } else {
                                tv_tip.setVisibility(View.VISIBLE);
                                rl_invite_code.setVisibility(View.GONE);
                                rl_time_valid.setVisibility(View.GONE);
                            }
                        } else {
                            // Reverting to !status matches the unchanged flag, so the listener
                            // sends no second request. For example, if enabling fails, the flag
                            // stays false and the switch goes back to unchecked.
                            btnSwitch.setChecked(!status);
                            ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, inviteHelpStatusResponse.getError_code()));
                        }
                    }
                }, throwable -> {
                    WaitDialog.dismiss();
                    // Applies the same revert as for an error code, this time after a failed
                    // request.
                    btnSwitch.setChecked(!status);
                    ToastUtil.showErrorToast(_mActivity, R.string.DL_Toast_Operate_Fail);
                });
    }

}
