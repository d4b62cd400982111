/*
 * Warning screen in the disk-change flow, between the info and confirmation screens. Next forwards
 * the "DeviceStatusInfo" extra to DiskChangeSureActivity, and the toolbar's back navigation closes
 * the screen. It subscribes to DevicePrepareEvent in initData, closes on status 0 and unsubscribes
 * in onDestroy.
 */
package com.elnolix.cloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnolix.cloud.R;
import com.elnolix.cloud.event.DevicePrepareEvent;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DiskChangeWarnActivity extends BaseSupportActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private Subscription prepareSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_disk_change_warn;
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
        prepareSubscription = BusProvider
                .getBus()
                .toObservable(DevicePrepareEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DevicePrepareEvent>() {
                    @Override
                    public void call(DevicePrepareEvent devicePrepareEvent) {
                        // Status 0 closes this screen along with the rest of the flow; other
                        // values leave it open.
                        if (devicePrepareEvent.status == 0) {
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (prepareSubscription != null && !prepareSubscription.isUnsubscribed()) {
            prepareSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @OnClick(R.id.btn_next)
    public void onPressNext() {
        Intent intent = new Intent(DiskChangeWarnActivity.this, DiskChangeSureActivity.class);
        // Forwarded unchanged as the raw serializable extra.
        intent.putExtra("DeviceStatusInfo", getIntent().getSerializableExtra("DeviceStatusInfo"));
        startActivity(intent);
    }
}
