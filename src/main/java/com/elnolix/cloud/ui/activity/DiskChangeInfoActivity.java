/*
 * Shows the disk-copy information screen. It reads the DMDeviceStatusInfo passed under
 * "DeviceStatusInfo" and puts the operation title and the data sync time into two text views. The
 * next button forwards the same extra to DiskChangeWarnActivity. While open, the screen listens on
 * the shared bus for DevicePrepareEvent and closes itself when an event with status 0 arrives, so
 * a finished preparation elsewhere closes this screen too. The bus subscription is made in
 * initData and released in onDestroy.
 */
package com.elnolix.cloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.model.DMDeviceStatusInfo;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.DevicePrepareEvent;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DiskChangeInfoActivity extends BaseSupportActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.guide_title)
    TextView tx_title;
    @BindView(R.id.tx_time)
    TextView tx_time;

    /**
     * Data sync time read from the device status, shown as-is by appending it to an empty string.
     */
    private long mRebuildTime;
    private Subscription mSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_disk_change_info;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The launching intent must carry a DMDeviceStatusInfo whose sync info is set, since both
        // are read directly.
        DMDeviceStatusInfo dmDeviceStatusInfo = (DMDeviceStatusInfo) getIntent().getSerializableExtra("DeviceStatusInfo");
        mRebuildTime = dmDeviceStatusInfo.getSyncInfo().getDataSyncTime();
        tx_title.setText(String.format(getString(R.string.DM_Expansion_Your_Operation), getString(R.string.DM_Add_Disk_Mode_One)));
        tx_time.setText(String.format(getString(R.string.DM_Add_Disk_Remind_Time), mRebuildTime + ""));
        // Events are delivered on the main thread so finish() runs there; only status 0 closes the
        // screen, and status -1 is ignored here.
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

    @Override
    protected void onDestroy() {
        // Releasing the subscription stops the bus from calling finish on a destroyed activity.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @OnClick(R.id.btn_next)
    public void onPressCopy() {
        Intent intent = new Intent(DiskChangeInfoActivity.this, DiskChangeWarnActivity.class);
        // Passes the original serializable extra unchanged, so the next screen reads the same
        // status object.
        intent.putExtra("DeviceStatusInfo", getIntent().getSerializableExtra("DeviceStatusInfo"));
        startActivity(intent);
    }
}
