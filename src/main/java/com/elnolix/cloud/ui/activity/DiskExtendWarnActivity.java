/*
 * Confirmation step before a disk extend. Next stays disabled until the user ticks cb_sure by
 * tapping layout_sure, and then it opens DiskExtendProgressActivity with the EXPANDSIZE extra
 * copied from this screen's own intent. The screen stays on the back stack and finishes when a
 * status 0 DevicePrepareEvent arrives on the main thread, which the success screen posts at the
 * end of the flow. onDestroy cancels that subscription.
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

public class DiskExtendWarnActivity extends BaseSupportActivity{

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.cb_sure)
    ImageView cb_sure;

    @BindView(R.id.btn_next)
    Button btn_next;

    private Subscription prepareSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_disk_extend_warn;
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
        // Starts disabled so Next cannot be pressed before the first tap on layout_sure selects
        // cb_sure.
        btn_next.setEnabled(false);
        prepareSubscription = BusProvider.getBus().toObservable(DevicePrepareEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DevicePrepareEvent>() {
            @Override
            public void call(DevicePrepareEvent devicePrepareEvent) {
                if (devicePrepareEvent.status== 0){
                    finish();
                }
            }
        });
    }

    @OnClick(R.id.layout_sure)
    public void onPressSure(){
        // The ImageView's selected flag is the only tick state. Each tap flips it and sets
        // btn_next's enabled state to match.
        if (cb_sure.isSelected()){
            cb_sure.setSelected(false);
            btn_next.setEnabled(false);
        }
        else {
            cb_sure.setSelected(true);
            btn_next.setEnabled(true);
        }
    }

    @OnClick(R.id.btn_next)
    public void onPressNext(){
        Intent intent = new Intent(DiskExtendWarnActivity.this, DiskExtendProgressActivity.class);
        // Defaults to 0 when this screen was opened without EXPANDSIZE, and that 0 is what the
        // later screens receive.
        intent.putExtra("EXPANDSIZE", getIntent().getLongExtra("EXPANDSIZE", 0));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (prepareSubscription != null && !prepareSubscription.isUnsubscribed()) {
            prepareSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
