/*
 * Final screen of the disk-extend flow. It shows the size carried in the EXPANDSIZE extra, and on
 * Next or back it posts DevicePrepareEvent(0) and finishes. That event also closes
 * DiskExtendProgressActivity and DiskExtendWarnActivity if they are still running, since both
 * finish on status 0.
 */
package com.elnolix.cloud.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnolix.cloud.R;
import com.elnolix.cloud.event.DevicePrepareEvent;

import java.text.DecimalFormat;

import me.yokeyword.fragmentation.event.BusProvider;

public class DiskExtendSuccessActivity extends BaseSupportActivity{

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.guide_message)
    TextView guide_message;


    private long TOUCH_TIME = 0;
    private final static long WAIT_TIME = 2000;

    @Override
    public int getLayoutId() {
        return R.layout.activity_disk_extend_success;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // EXPANDSIZE is divided by 1024 three times, turning bytes into whole gigabytes with the
        // fraction dropped. A missing extra gives 0, which shows as 0GB.
        long capacity = getIntent().getLongExtra("EXPANDSIZE", 0);
        capacity = capacity / 1024 / 1024 / 1024;
        // From 1024 GB up the size is shown in TB with two decimals: 2199023255552 bytes gives
        // 2048 GB, 2048/1024 = 2.0, formatted as 2.00TB, and 1536 GB shows 1.50TB. Below that, 500
        // GB shows as 500GB.
        if (capacity >= 1024){
            double tb = (double) capacity / (double) 1024;
            DecimalFormat df = new DecimalFormat("#.00");
            guide_message.setText(String.format(getString(R.string.DM_Add_Disk_Expand_Current_Capacity), df.format(tb)+"TB"));
        }
        else guide_message.setText(String.format(getString(R.string.DM_Add_Disk_Expand_Current_Capacity), capacity+"GB"));
    }

    @OnClick(R.id.btn_next)
    public void onPressNext(){
        BusProvider.getBus().post(new DevicePrepareEvent(0));
        finish();
    }
    @Override
    public void onBackPressedSupport() {
        BusProvider.getBus().post(new DevicePrepareEvent(0));
        finish();
    }
}
