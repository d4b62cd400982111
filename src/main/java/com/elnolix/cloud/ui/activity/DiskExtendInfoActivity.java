/*
 * Screen shown when extra disk capacity is detected, letting the user expand or do nothing. It
 * reads the expansion capacity from the "DeviceStatusInfo" extra, converts it to whole gigabytes
 * and shows it in the title as GB, or as TB with two decimals from 1024 GB up. Expand opens
 * DiskExtendWarnActivity with the gigabyte count under "EXPANDSIZE"; doing nothing posts
 * DevicePrepareEvent status -1 and closes. A help menu opens ReportErrorActivity, and a bus
 * subscription closes the screen on status 0 until onDestroy drops it.
 */
package com.elnolix.cloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.DevicePrepareEvent;

import java.text.DecimalFormat;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DiskExtendInfoActivity extends BaseSupportActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.guide_title)
    TextView guide_title;
    /**
     * Expansion capacity in whole gigabytes; it is also passed on as EXPANDSIZE.
     */
    private long mSize;
    private Subscription mSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_disk_extend_info;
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
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any menu item opens the error report, since the clicked item is not checked.
                startActivity(new Intent(DiskExtendInfoActivity.this, ReportErrorActivity.class));
                return false;
            }
        });
        DMDeviceStatusInfo dmDeviceStatusInfo = (DMDeviceStatusInfo) getIntent().getSerializableExtra("DeviceStatusInfo");
        // Three integer divisions by 1024 turn the byte count into gigabytes and truncate:
        // 536870912000 gives 500, and any remainder under a full gigabyte is dropped.
        mSize = dmDeviceStatusInfo.getExpandInfo().expandCapacity / 1024 / 1024 / 1024;
        // From 1024 GB the value is shown in TB: 2048 gives 2.0, formatted by "#.00" as "2.00TB",
        // and 1500 gives 1.46484375, shown as "1.46TB".
        if (mSize >= 1024) {
            double tb = mSize / 1024.0;
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            guide_title.setText(String.format(getString(R.string.DM_Add_Disk_Detect_Expand), decimalFormat.format(tb) + "TB"));
        } else {
            guide_title.setText(String.format(getString(R.string.DM_Add_Disk_Detect_Expand), mSize + "GB"));
        }
        mSubscription = BusProvider
                .getBus()
                .toObservable(DevicePrepareEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DevicePrepareEvent>() {
                    @Override
                    public void call(DevicePrepareEvent devicePrepareEvent) {
                        if (devicePrepareEvent.status == 0) {
                            finish();
                        }
                    }
                });
    }

    @OnClick(R.id.btn_expand)
    public void onPressCopy() {
        Intent intent = new Intent(DiskExtendInfoActivity.this, DiskExtendWarnActivity.class);
        // The extra holds the truncated gigabyte count as a long, not the byte value.
        intent.putExtra("EXPANDSIZE", mSize);
        startActivity(intent);
    }

    @OnClick(R.id.btn_no_action)
    public void onPressNothing() {
        // Status -1 leaves the subscribed disk screens open, since they close only on 0.
        BusProvider.getBus().post(new DevicePrepareEvent(-1));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the bus from invoking finish on a destroyed activity.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
