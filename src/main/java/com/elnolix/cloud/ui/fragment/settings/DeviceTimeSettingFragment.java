/*
 * Shows and changes a device's time zone, date and time. On start it asks the device manager for
 * the current zone and for the current time value, and splits that value at the space into the
 * date and time labels. Tapping a row opens a zone chooser, whose answer arrives in
 * onFragmentResult, or one of two wheel pickers that each rewrite one label. The confirm button
 * sends the label texts back to the device, so whatever the labels show at that moment, whether
 * loaded or picked, is what gets written.
 */
package com.elnolix.cloud.ui.fragment.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zenribex.dmcsdk.api.IDeviceManager;
import com.zenribex.dmcsdk.model.TimeInfo;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.ui.fragment.admin.TimezoneFragment;
import com.elnolix.cloud.ui.widget.TitleBar;
import com.elnolix.cloud.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * -配置设备时间fragment
 */
public class DeviceTimeSettingFragment extends SupportFragment {

    @BindView(R.id.tb_device_time)
    TitleBar mTitleBar;
    @BindView(R.id.tv_time_zone_info)
    TextView mTvTimeZoneInfo;
    @BindView(R.id.tv_date_info)
    TextView mTvDateInfo;
    @BindView(R.id.tv_time_info)
    TextView mTvTimeInfo;

    /**
     * Takes no arguments; the empty Bundle only gives the fragment an arguments object.
     */
    public static DeviceTimeSettingFragment newInstance() {

        Bundle args = new Bundle();

        DeviceTimeSettingFragment fragment = new DeviceTimeSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        mTitleBar.hideEditLayout().setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressedSupport();
            }
        });

        // Loads the labels from the device once the title bar is wired; both requests answer
        // asynchronously through callbacks.
        getTime();
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_time_setting;
    }

    @OnClick({R.id.rl_timez_zone_select, R.id.rl_date_set, R.id.rl_time_set,R.id.btn_time_confirm})
    void onClick(View v) {
        switch (v.getId()) {
            //选择时区
            case R.id.rl_timez_zone_select:
                // Request code 0 is the one onFragmentResult checks before it accepts the chosen
                // zone.
                startForResult(TimezoneFragment.newInstance(), 0);
                break;
            //选择日期
            case R.id.rl_date_set:
                showDatePicker();
                break;
            //选择时间
            case R.id.rl_time_set:
                showTimePicker();
                break;
            case R.id.btn_time_confirm:
                // Date and time are joined with one space, the same separator getTime splits on
                // when reading from the device; picked values read as yyyy/MM/dd and HH:mm:ss, so
                // after picking the sent string takes the form yyyy/MM/dd HH:mm:ss.
                String date = mTvDateInfo.getText().toString();
                String time = mTvTimeInfo.getText().toString();
                App.getInstance().getDeviceManager().setSyncTime(date + " " + time, mTvTimeZoneInfo.getText().toString(), new IDeviceManager.SetSyncTimetListener() {
                    @Override
                    public void onSetSuccess() {
                        //设置成功后，退回上一级别
                        _mActivity.onBackPressedSupport();
                        ToastUtil.showSuccessToast(_mActivity,"设置成功");
                    }

                    @Override
                    public void onSetFailed(int code) {
                        // The failure code is not shown, and the screen stays open so the labels
                        // can be sent again.
                        ToastUtil.showErrorToast(_mActivity,"设置失败");
                    }
                });

                break;
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only request 0 with RESULT_OK and a non-null TIME_ZONE changes the label. Any other
        // result keeps the previous zone.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            String mSelectTimeZoon = data.getString("TIME_ZONE");
            if (mSelectTimeZoon != null) {
                mTvTimeZoneInfo.setText(mSelectTimeZoon);
            }
        }
    }

    /**
     * 获取时区和时间信息
     */
    private void getTime() {
        // Zone and time come from two separate calls that may answer in either order; each
        // callback touches only its own labels, and a failed call leaves the label text unchanged.
        App.getInstance().getDeviceManager().getTimezone(new IDeviceManager.TimezoneGetListener() {
            @Override
            public void onGetSuccess(String s) {
                mTvTimeZoneInfo.setText(s);
            }

            @Override
            public void onGetFailed(int i) {

            }
        });

        App.getInstance().getDeviceManager().getTimeInfoData(new IDeviceManager.TimeInfoDataListener() {
            @Override
            public void onGetSuccess(TimeInfo timeData) {
                // time_value is split on a space: part 0 fills the date label and part 1 fills the
                // time label.
                mTvDateInfo.setText(timeData.getTime_value().split(" ")[0]);
                mTvTimeInfo.setText(timeData.getTime_value().split(" ")[1]);
            }

            @Override
            public void onGetFailed(int i) {

            }
        });
    }


    private void showDatePicker() {

        TimePickerView pickerView = new TimePickerBuilder(_mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the date part before the space is kept; the setType flags, in
                // year-to-second order, show only the year, month and day columns.
                String selectDate = getTime(date).split(" ")[0];
                String selectTime = getTime(date).split(" ")[1];
                mTvDateInfo.setText(selectDate);
            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .isCyclic(true)// 是否循环滚动
                .setTitleColor(Color.BLACK)// 标题文字颜色
                .setSubmitColor(Color.BLUE)// 确定按钮文字颜色
                .setCancelColor(Color.BLUE)// 取消按钮文字颜色
                .setLabel("年", "月", "日", "", "", "")
                .build();

        pickerView.show();
    }

    /**
     * 时间选择器
     */
    private void showTimePicker() {
        TimePickerView pickerView = new TimePickerBuilder(_mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String selectDate = getTime(date).split(" ")[0];
                String selectTime = getTime(date).split(" ")[1];
                // Only the time part after the space goes into the time label; the date part of
                // the picked value is dropped.
                mTvTimeInfo.setText(selectTime);
            }
        }).setType(new boolean[]{false, false, false, true, true, false})// 只显示时分
                .isCyclic(true)// 是否循环滚动
                .setTitleColor(Color.BLACK)// 标题文字颜色
                .setSubmitColor(Color.BLUE)// 确定按钮文字颜色
                .setCancelColor(Color.BLUE)// 取消按钮文字颜色
                .setLabel("", "", "", "时", "分", "")
                .build();

        pickerView.show();
    }

    /**
     * Formats with the pattern yyyy/MM/dd HH:mm:ss in the phone's default time zone, so splitting
     * the result on a space yields exactly two parts, date and time.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return format.format(date);
    }
}
