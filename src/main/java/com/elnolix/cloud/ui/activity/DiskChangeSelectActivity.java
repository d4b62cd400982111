/*
 * First screen of the disk-change flow, offering a choice between copying data and doing nothing.
 * Copy forwards the "DeviceStatusInfo" extra to DiskChangeInfoActivity; doing nothing posts
 * DevicePrepareEvent status -1 and closes. The toolbar carries a help menu that opens
 * ReportErrorActivity, and back navigation simply closes. Like the later screens, it subscribes to
 * DevicePrepareEvent, closes on status 0 and drops the subscription in onDestroy.
 */
package com.elnolix.cloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnolix.cloud.R;
import com.elnolix.cloud.event.DevicePrepareEvent;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DiskChangeSelectActivity extends BaseSupportActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private Subscription prepareSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_disk_change_select;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Setting the toolbar as the action bar is what lets onCreateOptionsMenu place the help
        // menu in it.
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
                // Any menu item opens the error report, since the clicked item is not checked;
                // returning false reports the click as not consumed.
                startActivity(new Intent(DiskChangeSelectActivity.this, ReportErrorActivity.class));
                return false;
            }
        });
        prepareSubscription = BusProvider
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

    @OnClick(R.id.btn_copy)
    public void onPressCopy() {
        Intent intent = new Intent(DiskChangeSelectActivity.this, DiskChangeInfoActivity.class);
        intent.putExtra("DeviceStatusInfo", getIntent().getSerializableExtra("DeviceStatusInfo"));
        startActivity(intent);
    }

    @OnClick(R.id.btn_no_action)
    public void onPressNothing() {
        // Status -1 does not close the other disk-change screens, whose subscriptions react only
        // to 0.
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
    public boolean useEventBus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops the bus from invoking finish on a destroyed activity.
        if (prepareSubscription != null) {
            prepareSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
