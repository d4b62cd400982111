/*
 * Builds the admin device settings screen, which shows the device name and lets the user open
 * sub-screens for name, time zone, sleep, timer switch and remote access, or start a reboot or
 * shutdown. For an admin with a connected device, initData also sets up the LED switch and the fan
 * threshold row, which read and write their state over HTTP through Rx calls bound to the fragment
 * lifecycle. Each time the screen becomes visible, onSupportVisible asks the SDK which modules are
 * supported and reloads the time zone, timer switch state and sleep time through callback
 * listeners. The fields nickName, ledStatusFlag, fanTemp and sleepTime keep the last known values,
 * and click handlers pass them on to sub-screens and dialogs. A new device name can arrive from a
 * bus event or from a fragment result.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.droidlover.xrecyclerview.RecyclerItemCallback;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.api.IDeviceUser;
import com.zenribex.dmcsdk.model.DMModule;
import com.zenribex.dmcsdk.model.TimeInfo;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.adapter.FanTempAdapter;
import com.elnolix.cloud.event.MeUpdateEvent;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.task.ShutDownRebootTask;
import com.elnolix.cloud.ui.fragment.NickNameFragment;
import com.elnolix.cloud.ui.fragment.PermissionRemoteAccessFragment;
import com.elnolix.cloud.ui.fragment.settings.DeviceTimeSettingFragment;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.devicemanage.DeviceFanStartTempResponse;
import com.elnolix.network.beans.devicemanage.DeviceLedStatusResponse;
import com.suke.widget.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DeviceSettingFragment extends SupportFragment {

    @BindView(R.id.tx_device_name_info)
    TextView mTvDeviceName;
    @BindView(R.id.btn_permission_remote_switch)
    SwitchButton mBtnRemoteSwitch;
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.layout_device_timezone)
    RelativeLayout layout_device_timezone;
    @BindView(R.id.layout_timer_switch)
    RelativeLayout rlTimerSwitch;
    @BindView(R.id.tx_timezone)
    TextView tx_timezone;
    @BindView(R.id.tx_sleep_time)
    TextView tx_sleep_time;
    @BindView(R.id.tx_timer_status)
    TextView tx_timer_status;

    @BindView(R.id.tv_remote_tip)
    TextView tv_remote_tip;
    @BindView(R.id.rl_remote)
    RelativeLayout rl_remote;

    @BindView(R.id.sb_led)
    SwitchButton sb_led;
    @BindView(R.id.layout_led)
    RelativeLayout layout_led;

    /**
     * Set from the arguments and from MeUpdateEvent, then passed to NickNameFragment as the
     * current name.
     */
    private String nickName;
    private Handler mHandler;
    private String mTimeData;

    /**
     * Last LED state the server confirmed. The switch listener compares against it so that switch
     * changes made by this code send no request.
     */
    private boolean ledStatusFlag;

    /**
     * Last value from getSleepTime, defaulting to 0. The labels read it as minutes (60 shows as
     * one hour), and it is passed as is to DeviceSleepFragment.
     */
    private long sleepTime;
    /**
     * Assigned in initData before the admin check, and used only by getTimerSwitchState.
     */
    private IDeviceManager deviceManager;
    @BindView(R.id.layout_fan)
    RelativeLayout layout_fan;
    @BindView(R.id.tv_temperature)
    TextView tv_temperature;
    /**
     * Fan start temperature in degrees Celsius, set after a fetch or a confirmed write. It stays 0
     * until then, and the dialog then marks the 45 row.
     */
    private int fanTemp;

    /**
     * Only the most recently started task is kept, and that task is destroyed in onDestroyView.
     */
    private ShutDownRebootTask mShutDownRebootTask;

    /**
     * The name is stored under "NICK_NAME", which is the key initData reads back.
     */
    public static DeviceSettingFragment newInstance(String nickName) {
        Bundle bundle = new Bundle();
        bundle.putString("NICK_NAME", nickName);
        DeviceSettingFragment fragment = new DeviceSettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_deivce_setting;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // Requires the fragment to be built through newInstance, because getArguments() is null
        // otherwise and this line throws.
        nickName = getArguments().getString("NICK_NAME");
        mTvDeviceName.setText(nickName);
        mHandler = new Handler();

        mTitleBar.hideEditLayout().setBackListener(view -> _mActivity.onBackPressedSupport());

        // bindToLifecycle ends the subscription with the fragment's lifecycle, so later events do
        // not touch released views.
        BusProvider.getBus().toObservable(MeUpdateEvent.class)
                .compose(this.bindToLifecycle())
                .subscribe(new Action1<MeUpdateEvent>() {
                    @Override
                    public void call(MeUpdateEvent meUpdateEvent) {
                        // Update type 2 carries a new device name
                        if (meUpdateEvent.updateType == MeUpdateEvent.UPDAYE_DEVICE_NICKNAME
                                && meUpdateEvent.updateContent != null) {
                            mTvDeviceName.setText(meUpdateEvent.updateContent);
                            nickName = meUpdateEvent.updateContent;
                        }
                    }
                });

        // Assigned before the early return below, so timer switch queries also work for users who
        // are not admins.
        deviceManager = App.getInstance().getDeviceManager();

        // Both rows start hidden; the module support checks in onSupportVisible show them again if
        // the device supports them.
        layout_device_timezone.setVisibility(View.GONE);
        rlTimerSwitch.setVisibility(View.GONE);

        // With no connected device, or a user who is not an admin, the LED and fan setup below is
        // skipped entirely. The null check runs first so that getDeviceType is never called on a
        // null device.
        if (DMCSDK.getInstance().getConnectingDevice() == null || !DMCSDK.getInstance().getCloudUserInfo().isAdmin()) {
            return;
        }

        // Only the type "M2", compared without case, selects M2. Any other type, including "T3",
        // is treated as M1 for the LED support check.
        DeviceSupportFetcher.DeviceType deviceType = DeviceSupportFetcher.DeviceType.M1;
        if (DMCSDK.getInstance().getConnectingDevice().getDeviceType().equalsIgnoreCase("M2")) {
            deviceType = DeviceSupportFetcher.DeviceType.M2;
        }
        if (DeviceSupportFetcher.isSupportLedControl(deviceType)) {
            // A request is sent only when the new switch state differs from ledStatusFlag.
            // Example: getLedStatus sets the flag to true and then checks the switch, so the
            // listener sees true == true and sends nothing. When the user then turns it off, false
            // differs from the flag and setLedStatus(false) runs.
            sb_led.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    MobclickAgent.onEvent(getActivity(), "event_logo_light");
                    if (!ledStatusFlag)
                        setLedStatus(true);
                } else {
                    if (ledStatusFlag)
                        setLedStatus(false);
                }
            });
            // The listener is installed before the fetch so that the setChecked in the reply
            // already goes through the flag guard.
            getLedStatus();
            layout_led.setVisibility(View.VISIBLE);
        }

        // The fan row needs both fan support and a device whose type is "T3", compared without
        // case.
        if (DeviceSupportFetcher.isSupportFanControl() && DMCSDK.getInstance().getConnectingDevice().getDeviceType().equalsIgnoreCase("T3")) {
            getFanStartTemp();
            layout_fan.setVisibility(View.VISIBLE);
        }
    }

    private void getFanStartTemp() {

        // The cloud user's ak, the device uuid and the SDK's src token go with the request. The
        // call runs on the io scheduler and delivers to the main thread. On error the trace is
        // printed and the row keeps its previous text.
        HttpServiceApi.getInstance().getDeviceManagerModule().getDeviceFanStartTemp(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DeviceFanStartTempResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(DeviceFanStartTempResponse response) {
                        if (response != null && response.getData() != null) {
                            fanTemp = response.getData().getFan_start_temperature();
                            // For example, a value of 55 is shown as "55℃".
                            tv_temperature.setText(fanTemp + "℃");
                        }
                    }
                });
    }

    private void setFanStartTemp(int temp) {

        // The wait dialog can be cancelled by the user. Both onError and onNext dismiss it, so a
        // failed request does not leave it open.
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting).setCancelable(true);

        HttpServiceApi.getInstance().getDeviceManagerModule().setDeviceFanStartTemp(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken(),
                temp)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        WaitDialog.dismiss();
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        WaitDialog.dismiss();
                        if (response != null) {
                            if (response.getErrorCode() == 0) {
                                // fanTemp changes only on error code 0, so the next dialog marks
                                // the confirmed value rather than the one requested.
                                fanTemp = temp;
                                tv_temperature.setText(fanTemp + "℃");
                                ToastUtil.showSuccessToast(_mActivity, "设置成功");
                            } else {
                                // A non-zero code is turned into a message through
                                // ErrorMessageExchange. A null response only closes the dialog.
                                ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, response.getErrorCode()));
                            }
                        }
                    }
                });
    }

    /**
     * Called once from initData. The reply sets the flag before checking the switch, so the
     * listener's guard sees matching states and sends nothing.
     */
    private void getLedStatus() {

        HttpServiceApi.getInstance().getDeviceManagerModule().getDeviceLedStatus(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DeviceLedStatusResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(DeviceLedStatusResponse response) {
                        if (response != null && response.getData() != null) {
                            // A control status of 0 means the LED is on
                            ledStatusFlag = response.getData().getLed_control_status() == 0;
                            sb_led.setChecked(response.getData().getLed_control_status() == 0);
                        }
                    }
                });
    }

    private void setLedStatus(boolean enable) {

        // Called only from the switch listener, after the switch already shows the new state. Any
        // failure below moves the switch back.
        WaitDialog.show(_mActivity, R.string.DL_Remind_Waiting).setCancelable(true);

        HttpServiceApi.getInstance().getDeviceManagerModule().setDeviceLedStatus(DMCSDK.getInstance().getCloudUserInfo().getAk(),
                DMCSDK.getInstance().getConnectingDevice().getUuid(),
                DMCSDK.getInstance().getSrcToken(),
                enable)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        WaitDialog.dismiss();
                        // Moving the switch back leaves ledStatusFlag equal to the restored state,
                        // so the listener sends no second request.
                        sb_led.setChecked(!enable);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        WaitDialog.dismiss();
                        if (response != null) {
                            if (response.getErrorCode() == 0) {
                                // The flag follows the switch only after the server reports error
                                // code 0.
                                ledStatusFlag = enable;
                                ToastUtil.showSuccessToast(_mActivity, "设置成功");
                            } else {
                                // The server refused the change, so the switch returns to its
                                // previous state; the flag was never changed.
                                sb_led.setChecked(!enable);
                                ToastUtil.showErrorToast(_mActivity, ErrorMessageExchange.getErrorMessage(_mActivity, response.getErrorCode()));
                            }
                        }
                    }
                });
    }

    /**
     * The answer comes through a callback. The isAdded check keeps a late answer from loading data
     * into a fragment that is no longer attached.
     */
    private void checkTimezoneSupport() {
        App.getInstance().getDeviceConnect().isSupportModule(DMModule.TIME_ZONE_SUPPORT_FLAG, new IDeviceUser.ModuleSupportListener() {
            @Override
            public void onGetSuccess(boolean isSupport) {
                if (isSupport && isAdded()) {
                    layout_device_timezone.setVisibility(View.VISIBLE);
                    // Cleared first because getTimerZoneInfo adds to it: the zone in front, the
                    // first two space-separated fields of the device time after it.
                    tx_timezone.setText("");
                    getTimerZoneInfo();
                } else {
                    layout_device_timezone.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Works like checkTimezoneSupport. If the module is supported, the row is shown and the
     * current on/off state is loaded.
     */
    private void checkTimerSwitchSupport() {
        App.getInstance().getDeviceConnect().isSupportModule(DMModule.TIMER_SWITCH_SUPPORT_FLAG, new IDeviceUser.ModuleSupportListener() {
            @Override
            public void onGetSuccess(boolean isSupport) {
                if (isSupport && isAdded()) {
                    rlTimerSwitch.setVisibility(View.VISIBLE);
                    getTimerSwitchState();
                } else {
                    rlTimerSwitch.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs each time this screen becomes visible again, for example on return from a sub-screen,
     * so values changed there are read again.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        checkTimezoneSupport();
        checkTimerSwitchSupport();
        getSleepTime();
    }

    private void getTimerZoneInfo() {
        // The zone is added in front of whatever text is already in the view, so it still leads if
        // the time reply arrives first.
        App.getInstance().getDeviceManager().getTimezone(new IDeviceManager.TimezoneGetListener() {
            @Override
            public void onGetSuccess(String timezone) {
                tx_timezone.setText(timezone + tx_timezone.getText());
            }

            @Override
            public void onGetFailed(int code) {
            }
        });
        // This request runs independently of getTimezone; whichever reply arrives first, the
        // zone goes in front of the time.
        App.getInstance().getDeviceManager().getTimeInfoData(new IDeviceManager.TimeInfoDataListener() {
            @Override
            public void onGetSuccess(TimeInfo timeInfo) {
                // The time value is split on single spaces and its first two fields are added. For
                // "A B C" the view gains " A B". It needs at least two fields, because index 1
                // throws otherwise.
                tx_timezone.append(" " + timeInfo.getTime_value().split(" ")[0]);
                tx_timezone.append(" " + timeInfo.getTime_value().split(" ")[1]);
            }

            @Override
            public void onGetFailed(int code) {
            }
        });
    }

    private void getSleepTime() {
        // Reads the manager fresh instead of using the field, and does nothing if there is none.
        IDeviceManager deviceManager = App.getInstance().getDeviceManager();
        if (deviceManager != null) {
            deviceManager.getDeviceSleepTime(new IDeviceManager.DeviceSleepTimeGetListener() {
                @Override
                public void onGetSuccess(long sleepTime) {
                    // The value is stored even when it matches no label. Values other than 0, 15,
                    // 30, 60 and 120 leave the text unchanged.
                    DeviceSettingFragment.this.sleepTime = sleepTime;
                    if (sleepTime == 0) {
                        tx_sleep_time.setText(R.string.DL_Device_Set_Sleep_Never);
                    } else if (sleepTime == 15) {
                        tx_sleep_time.setText(R.string.DL_Set_Suspend_Radio_15_Minute);
                    } else if (sleepTime == 30) {
                        tx_sleep_time.setText(R.string.DL_Set_Suspend_Radio_30_Minute);
                    } else if (sleepTime == 60) {
                        tx_sleep_time.setText(R.string.DM_Admin_Set_Sleep_1h);
                    } else if (sleepTime == 120) {
                        tx_sleep_time.setText(R.string.DM_Admin_Set_Sleep_2h);
                    }
                }

                @Override
                public void onGetFailed(int code) {
                }
            });
        }
    }

    private void getTimerSwitchState() {
        // Uses the field set in initData. It is called only after the module check reports
        // support.
        deviceManager.getTimerSwitchState(new IDeviceManager.TimerSwitchStatusGetListener() {
            @Override
            public void onGetSuccess(boolean isEnable) {
                if (isAdded()) {
                    if (isEnable) {
                        tx_timer_status.setText(R.string.DM_Settings_Enable);
                    } else {
                        tx_timer_status.setText(R.string.DM_Settings_Disable);
                    }
                }
            }

            @Override
            public void onGetFailed(int code) {
                // A failure is only logged, and the status label keeps its previous text.
                Logger.d("获取定时开关机状态失败：" + code);
            }
        });
    }

    @OnClick({R.id.rl_change_device_name, R.id.layout_device_timezone, R.id.layout_device_sleep, R.id.layout_reboot,
            R.id.layout_shutdown, R.id.layout_timer_switch, R.id.layout_fan, R.id.rl_remote})
    public void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.layout_device_timezone:
                start(DeviceTimeSettingFragment.newInstance());
                break;
            case R.id.rl_change_device_name:
                start(NickNameFragment.newInstance(NickNameFragment.NICK_TYPE_DEVICE, nickName));
                break;
            case R.id.layout_device_sleep:
                // Passes the last fetched value, which is still 0 if the sleep time reply has not
                // arrived.
                start(DeviceSleepFragment.newInstance(sleepTime));
                break;
            case R.id.layout_timer_switch:
                start(TimerSetFragment.newInstance());
                break;
            case R.id.rl_remote:
                start(PermissionRemoteAccessFragment.newInstance());
                break;
            case R.id.layout_reboot:
                MobclickAgent.onEvent(getActivity(), "event_reboot");
                // A new task replaces the reference to any earlier one, so only this latest task
                // is destroyed with the view.
                mShutDownRebootTask = new ShutDownRebootTask(DeviceSettingFragment.this, ShutDownRebootTask.TASK_REBOOT);
                mShutDownRebootTask.execute();
                break;
            case R.id.layout_shutdown:
                MobclickAgent.onEvent(getActivity(), "event_shutdown");
                mShutDownRebootTask = new ShutDownRebootTask(DeviceSettingFragment.this, ShutDownRebootTask.TASK_SHUTDOWN);
                mShutDownRebootTask.execute();
                break;
            case R.id.layout_fan:
                // The three labels line up with positions 0, 1 and 2, which the click handler
                // turns into 45, 55 and 65 degrees.
                List<String> datas = new ArrayList<>();
                datas.add("45℃  默认");
                datas.add("55℃");
                datas.add("65℃");
                CustomDialog.show(_mActivity, R.layout.dialog_recyclerview, new CustomDialog.OnBindView() {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        ((TextView) v.findViewById(R.id.tv_dialog_title)).setText("磁盘温度阈值");
                        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
                        FanTempAdapter fanTempAdapter = new FanTempAdapter(_mActivity);
                        fanTempAdapter.setRecItemClick(new RecyclerItemCallback<String, RecyclerView.ViewHolder>() {
                            @Override
                            public void onItemClick(int position, String model, int tag, RecyclerView.ViewHolder holder) {
                                super.onItemClick(position, model, tag, holder);
                                // The dialog closes before the request starts, and setFanStartTemp
                                // then shows its own wait dialog.
                                dialog.doDismiss();
                                // The row position becomes a temperature. Tapping position 2 sends
                                // 65, and any position other than 1 or 2 sends 45.
                                int temp = 45;
                                if (position == 1) {
                                    temp = 55;
                                } else if (position == 2) {
                                    temp = 65;
                                }
                                setFanStartTemp(temp);
                            }
                        });
                        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
                        fanTempAdapter.setData(datas);
                        // Marks the row for the current value. 55 maps to row 1, 65 to row 2, and
                        // anything else, including the 0 present before a fetch, maps to row 0.
                        if (fanTemp == 55) {
                            fanTempAdapter.setCurrentTemp(1);
                        } else if (fanTemp == 65) {
                            fanTempAdapter.setCurrentTemp(2);
                        } else {
                            fanTempAdapter.setCurrentTemp(0);
                        }
                        recyclerView.setAdapter(fanTempAdapter);
                    }
                }).setAlign(CustomDialog.ALIGN.BOTTOM);
                break;
        }

    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // data is read without a null check, so every result that reaches this fragment must carry
        // a Bundle.
        super.onFragmentResult(requestCode, resultCode, data);
        // A returned name is shown here and passed on to this fragment's own caller with result
        // code RESULT_OK.
        String nickName = data.getString("NICK_NAME");
        // A result with no name changes nothing and forwards nothing.
        if (nickName != null) {
            mTvDeviceName.setText(nickName);
            // The forwarded Bundle is new and holds only the name, so no other keys from the
            // incoming result are passed on.
            data = new Bundle();
            data.putString("NICK_NAME", nickName);
            setFragmentResult(RESULT_OK, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The task exists only if reboot or shutdown was tapped while this view was alive.
        if (mShutDownRebootTask != null) {
            mShutDownRebootTask.destroy();
        }
    }
}
