/*
 * Confirmation screen that keeps the next button disabled until the user ticks the sure checkbox.
 * Tapping the sure row toggles the checkbox's selected state and the button's enabled state
 * together. Next opens DiskChangeProgressActivity, which starts the sync. The screen closes on a
 * DevicePrepareEvent with status 0 and drops its bus subscription when destroyed.
 */
package com.elnolix.cloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnolix.cloud.R;
import com.elnolix.cloud.event.DevicePrepareEvent;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DiskChangeSureActivity extends BaseSupportActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cb_sure)
    ImageView cb_sure;
    @BindView(R.id.btn_next)
    Button btn_next;

    private Subscription prepareSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_disk_change_sure;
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
        // Starts disabled so next cannot be pressed before the first tap on the sure row.
        btn_next.setEnabled(false);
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

    @OnClick(R.id.layout_sure)
    public void onPressSure() {
        // The ImageView's selected flag serves as the checkbox state, and after each tap the
        // button's enabled flag matches it.
        if (cb_sure.isSelected()) {
            cb_sure.setSelected(false);
            btn_next.setEnabled(false);
        } else {
            cb_sure.setSelected(true);
            btn_next.setEnabled(true);
        }
    }

    @OnClick(R.id.btn_next)
    public void onPressNext() {
        // The progress screen reads no extras, so none are passed.
        startActivity(new Intent(DiskChangeSureActivity.this, DiskChangeProgressActivity.class));
    }

    @Override
    protected void onDestroy() {
        if (prepareSubscription != null && !prepareSubscription.isUnsubscribed()) {
            prepareSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
