/*
 * Manages the device's timed power-on and power-off. `initData` asks the device whether timing is
 * enabled; if it is, the detail area is shown and both timers are loaded, type 1 for power-on and
 * type 2 for power-off. The switch sends a new state only when it differs from `statusFlag`, the
 * last state confirmed by the device. Tapping a time row opens a picker that sends seconds since
 * midnight plus the current `once` value through `setTimerInfo`. The repeat row changes `once`
 * only locally. Every device callback checks `isAdded()` before touching views.
 */
package com.elnolix.cloud.ui.fragment.admin;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.model.DMTimerSwitchInfo;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.ui.widget.dialog.RadioBtnDialog;
import com.elnolix.cloud.util.ToastUtil;
import com.suke.widget.SwitchButton;

import longsys.commonlibrary.logger.Logger;

import me.yokeyword.fragmentation.SupportFragment;

public class TimerSetFragment extends SupportFragment {
    @BindView(R.id.btn_switch)
    SwitchButton btn_switch;
    @BindView(R.id.layout_detail)
    LinearLayout layout_detail;
    @BindView(R.id.tv_timer_on)
    TextView tx_on;
    @BindView(R.id.tv_timer_off)
    TextView tx_off;
    @BindView(R.id.timer_repeat)
    TextView tx_repeat;
    @BindView(R.id.tb_timer)
    TitleBar mTilteBar;
    /**
     * Kept so an open dialog can be dismissed before a new one is created.
     */
    private RadioBtnDialog radioBtnDialog;

    /**
     * `cancel` and `set` guard each time picker: `cancel` is set by its negative button, and `set`
     * lets only the first time callback send a request.
     */
    private boolean cancel;
    private boolean set;
    /**
     * Changed only by a successful read or write. It filters switch events that match the device
     * and is used to roll the switch back after a failed write.
     */
    private boolean statusFlag;
    private IDeviceManager deviceManager;
    /**
     * Times are in seconds since midnight; -1 means the device reports no time set.
     */
    private int startUpTime = -1;
    private int shutDownTime = -1;
    /**
     * The repeat mode is 0 for every day and 1 for once. One value is shared by both timers and is
     * sent with whichever time is set next.
     */
    private int once = 0;

    public static TimerSetFragment newInstance() {
        Bundle args = new Bundle();

        TimerSetFragment fragment = new TimerSetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_timer_set;
    }

    @Override
    public void initData(Bundle savedInstance) {
        updateTitleBar();

        // Must be assigned before the first device call below and before any row can be tapped.
        deviceManager = App.getInstance().getDeviceManager();

        getTimerSwitchState();

        // Changing the switch in code also fires this listener, and the `statusFlag` comparison
        // then stops a request. For example, a fetch reporting "enabled" sets `statusFlag` to true
        // and then checks the switch, so `isChecked` equals `statusFlag` and nothing is sent.
        btn_switch.setOnCheckedChangeListener((view, isChecked) -> {
            if (isChecked) {
                if (!statusFlag) {
                    setTimerFlag(true);
                }
            } else {
                if (statusFlag) {
                    setTimerFlag(false);
                }
            }
        });
    }

    private void getTimerSwitchState() {
        deviceManager.getTimerSwitchState(new IDeviceManager.TimerSwitchStatusGetListener() {
            @Override
            public void onGetSuccess(boolean enable) {
                if (isAdded()) {
                    if (enable) {
                        // Updated before `setChecked` so that the listener sees a match.
                        statusFlag = true;
                        layout_detail.setVisibility(View.VISIBLE);
                        btn_switch.setChecked(true);
                        // The two requests run independently, and both write `once` and the repeat
                        // label, so whichever answers last decides them.
                        getStartUpTimerInfo();
                        getShutDownTimerInfo();
                    } else {
                        statusFlag = false;
                        btn_switch.setChecked(false);
                        layout_detail.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onGetFailed(int i) {
                // On failure this is only logged; the switch and the detail area keep their
                // initial state.
                Logger.d("获取定时开关机状态失败：" + i);
            }
        });

    }

    private void getStartUpTimerInfo() {
        // Type 1 is the power-on timer, matching `setTimerInfo(1, …)` and `tx_on`.
        deviceManager.getTimerSwitchInfo(1, new IDeviceManager.TimerSwitchInfoListener() {
            @Override
            public void onGetSuccess(DMTimerSwitchInfo dmTimerSwitchInfo) {
                if (isAdded() && dmTimerSwitchInfo != null) {
                    startUpTime = dmTimerSwitchInfo.getTime();
                    if (startUpTime == -1) {
                        tx_on.setText("未设置");
                    } else {
                        tx_on.setText(getTimeString(startUpTime));
                    }
                    once = dmTimerSwitchInfo.getOnce();
                    // Values other than -1, 0 and 1 leave the repeat label unchanged, although
                    // `once` still stores them.
                    if (dmTimerSwitchInfo.getOnce() == -1) {
                        tx_repeat.setText("未设置");
                    } else if (dmTimerSwitchInfo.getOnce() == 0) {
                        tx_repeat.setText(R.string.DL_Device_Set_Timed_Everyday);
                    } else if (dmTimerSwitchInfo.getOnce() == 1) {
                        tx_repeat.setText(R.string.DL_Device_Set_Timed_Once);
                    }
                }
            }

            @Override
            public void onGetFailed(int i) {
                Logger.d("获取定时开机定时器信息失败：" + i);
            }
        });

    }

    private void getShutDownTimerInfo() {
        // Type 2 is the power-off timer, matching `setTimerInfo(2, …)` and `tx_off`.
        deviceManager.getTimerSwitchInfo(2, new IDeviceManager.TimerSwitchInfoListener() {
            @Override
            public void onGetSuccess(DMTimerSwitchInfo dmTimerSwitchInfo) {
                if (isAdded() && dmTimerSwitchInfo != null) {
                    shutDownTime = dmTimerSwitchInfo.getTime();
                    if (shutDownTime == -1) {
                        tx_off.setText("未设置");
                    } else {
                        tx_off.setText(getTimeString(shutDownTime));
                    }
                    once = dmTimerSwitchInfo.getOnce();
                    if (dmTimerSwitchInfo.getOnce() == -1) {
                        tx_repeat.setText("未设置");
                    } else if (dmTimerSwitchInfo.getOnce() == 0) {
                        tx_repeat.setText(R.string.DL_Device_Set_Timed_Everyday);
                    } else if (dmTimerSwitchInfo.getOnce() == 1) {
                        tx_repeat.setText(R.string.DL_Device_Set_Timed_Once);
                    }
                }
            }

            @Override
            public void onGetFailed(int i) {
                Logger.d("获取定时关机定时器信息失败：" + i);
            }
        });

    }

    /**
     * `statusFlag` changes only when the device confirms the write.
     */
    private void setTimerFlag(boolean flag) {
        deviceManager.setTimerSwitch(flag, new IDeviceManager.TimerSwitchSetListener() {
            @Override
            public void onSetSuccess() {
                if (isAdded()) {
                    if (flag) {
                        statusFlag = true;
                        layout_detail.setVisibility(View.VISIBLE);
                    } else {
                        // Disabling blanks both time labels, but `startUpTime` and `shutDownTime`
                        // keep their values.
                        statusFlag = false;
                        layout_detail.setVisibility(View.GONE);
                        tx_on.setText("未设置");
                        tx_off.setText("未设置");
                    }
                    ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Settings_Done);
                }
            }

            @Override
            public void onSetFailed(int i) {
                if (isAdded()) {
                    // Rolling back fires the switch listener again, but the switch now equals
                    // `statusFlag`, so nothing is resent. Example: `statusFlag` is false, the user
                    // turns the switch on, the write fails, and `setChecked(false)` triggers no
                    // request.
                    btn_switch.setChecked(statusFlag);
                    // One specific code gets a resource message; any other code is shown as its
                    // raw number.
                    if (i == 10274) {
                        ToastUtil.showErrorToast(_mActivity, R.string.DM_Error_Http_Client_Req);
                    } else {
                        ToastUtil.showErrorToast(_mActivity, "" + i);
                    }
                }
            }
        });

    }

    /**
     * Sends the new time with the current `once`. The label is updated only after the device
     * accepts it, and `set` is cleared on both outcomes.
     */
    private void setTimerInfo(int type, int time) {

        deviceManager.setTimerSwitchInfo(type, new DMTimerSwitchInfo(time, once), new IDeviceManager.TimerSwitchSetListener() {
            @Override
            public void onSetSuccess() {
                if (isAdded()) {
                    set = false;
                    ToastUtil.showSuccessToast(_mActivity, R.string.DL_Toast_Settings_Done);
                    // Only types 1 and 2 map to a label; any other type succeeds without updating
                    // the view.
                    if (type == 1) {
                        tx_on.setText(getTimeString(time));
                    } else if (type == 2) {
                        tx_off.setText(getTimeString(time));
                    }
                }
            }

            @Override
            public void onSetFailed(int i) {
                if (isAdded()) {
                    set = false;
                    if (i == 10274) {
                        ToastUtil.showErrorToast(_mActivity, R.string.DM_Error_Http_Client_Req);

                    } else {
                        ToastUtil.showErrorToast(_mActivity, "" + i);
                    }
                }
            }
        });
    }

    @OnClick({R.id.layout_timer_on, R.id.layout_timer_off, R.id.layout_timer_repeat})
    public void clickEvent(View view) {
        // The three rows open the on picker, the off picker or the repeat dialog.
        switch (view.getId()) {
            case R.id.layout_timer_off:
                showTimeOffPickerView();
                break;
            case R.id.layout_timer_on:
                showTimeOnPickerView();
                break;
            case R.id.layout_timer_repeat:
                showRadioBtnDialog(once);
                break;
            default:
                break;
        }
    }

    public void updateTitleBar() {
        mTilteBar.setTitle(R.string.DL_Device_Timing_Switch);
        mTilteBar.hideEditLayout();
        mTilteBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _mActivity.onBackPressedSupport();
            }
        });
    }

    /**
     * 弹出时间选择框
     */
    public void showTimeOnPickerView() {
        // The guards are reset so that each new dialog can send one request.
        cancel = false;
        set = false;
        TimePickerDialog pickerView = new TimePickerDialog(_mActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                if (!cancel) {
                    if (!set) {
                        set = true;
                        // 00:00 is sent as 24:00, or 86400 seconds, and `getTimeString` shows it
                        // as 00:00 again. Example: 07:30 becomes 7*3600 + 30*60 = 27000.
                        if (hour == 0 && minute == 0) {
                            hour = 24;
                        }
                        setTimerInfo(1, hour * 3600 + minute * 60);
                    }
                }
            }
        }, 0, 0, true);
        pickerView.setTitle(R.string.DL_Device_Time_Boot_Title);
        // The cancel button only raises `cancel`, so a later time callback from this dialog sends
        // nothing.
        pickerView.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.DL_Set_Button_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                cancel = true;
            }
        });
        pickerView.show();
    }

    /**
     * 弹出时间选择框
     */
    public void showTimeOffPickerView() {
        cancel = false;
        set = false;
        TimePickerDialog pickerView = new TimePickerDialog(_mActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                if (!cancel) {
                    if (!set) {
                        set = true;
                        // Same midnight-to-24:00 mapping as the power-on picker, so 00:00 is sent
                        // as 86400.
                        if (hour == 0 && minute == 0) {
                            hour = 24;
                        }
                        setTimerInfo(2, hour * 3600 + minute * 60);

                    }
                }
            }
        }, 0, 0, true);
        pickerView.setTitle(R.string.DL_Device_Time_Shutdown_Title);
        pickerView.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.DL_Set_Button_Cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                cancel = true;
            }
        });
        pickerView.show();
    }

    public void showRadioBtnDialog(int oncee) {
        // Any previous repeat dialog is closed first, so only one is ever referenced.
        closeModifyPasswordDialog();
        radioBtnDialog = new RadioBtnDialog(_mActivity, 1);
        radioBtnDialog.setClickButtonDismiss(true);
        radioBtnDialog.setCancelable(true);
        RelativeLayout radioMyContainer = radioBtnDialog.getFirstRadioContainer();
        RelativeLayout radioSpareContainer = radioBtnDialog.getSecondRadioContainer();
        final RadioButton firstbtn = radioBtnDialog.getFirstRadioBtn();
        final RadioButton secondbtn = radioBtnDialog.getSecondRadioBtn();
        // The radio buttons ignore direct taps; the container rows handle selection and keep
        // exactly one checked.
        firstbtn.setClickable(false);
        secondbtn.setClickable(false);
        // The initial selection follows `oncee`: 0 checks the first button, 1 the second, and any
        // other value neither.
        if (oncee == 0) {
            firstbtn.setChecked(true);
        } else if (oncee == 1) {
            secondbtn.setChecked(true);
        } else {
            firstbtn.setChecked(false);
            secondbtn.setChecked(false);
        }
        radioMyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing a row sends nothing to the device. It updates `once` and the label, and
                // the device receives the value with the next time set through a picker.
                if (!firstbtn.isChecked()) {
                    secondbtn.setChecked(false);
                    firstbtn.setChecked(true);
                    tx_repeat.setText(R.string.DL_Device_Set_Timed_Everyday);
                    once = 0;
                }
            }
        });
        radioSpareContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!secondbtn.isChecked()) {
                    firstbtn.setChecked(false);
                    secondbtn.setChecked(true);
                    tx_repeat.setText(R.string.DL_Device_Set_Timed_Once);
                    once = 1;
                }
            }
        });
        radioBtnDialog.setTitleContent(getResources().getText(R.string.DL_Device_Set_Timed_Repeat).toString());
        // The confirm listener does nothing, because the choice was already applied when a row was
        // tapped.
        radioBtnDialog.setLeftBtn(_mActivity.getString(R.string.DL_Set_Button_Confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        radioBtnDialog.show();
    }

    /**
     * Does nothing when no dialog is held. Otherwise it dismisses the dialog if it is showing and
     * drops the reference.
     */
    public void closeModifyPasswordDialog() {
        if (radioBtnDialog != null) {
            if (radioBtnDialog.isShowing())
                radioBtnDialog.dismiss();
            radioBtnDialog = null;
        }
    }

    /**
     * Turns seconds since midnight into zero-padded HH:mm and drops leftover seconds. Example:
     * 27000 gives hour 7 and minute 30, so "07:30".
     */
    private String getTimeString(int time) {
        int hour = time / 3600;
        int min = (time % 3600) / 60;
        String hourString;
        String minString;
        if (hour < 10)
            hourString = "0" + hour;
        else
            hourString = "" + hour;
        if (min < 10)
            minString = "0" + min;
        else
            minString = "" + min;
        // 86400 gives hour 24 and minute 0, which is shown as "00:00" to match the picker's
        // midnight mapping.
        if (hour == 24 && min == 0) {
            hourString = "00";
            minString = "00";
        }
        return hourString + ":" + minString;
    }

    @Override
    public Object newP() {
        // Returns null, so the screen has no presenter.
        return null;
    }
}
