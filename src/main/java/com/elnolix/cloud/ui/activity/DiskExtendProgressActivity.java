/*
 * Shows progress while the connected device runs a disk-extend task, then hands off to the success
 * screen or closes on failure. initData starts the task with a listener that moves
 * format_progress, opens DiskExtendSuccessActivity with EXPANDSIZE passed along, or posts
 * DevicePrepareEvent(-1) and finishes. It also finishes on a status 0 event, which the success
 * screen posts, and onDestroy cancels that subscription. Back calls App.exitAppList only on a
 * second press within WAIT_TIME.
 */
package com.elnolix.cloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenribex.dmcsdk.exception.DeviceNotConnectedException;
import com.zenribex.dmcsdk.model.DMClientRecvInfo;
import com.zenribex.dmcsdk.model.DMInitTask;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.DevicePrepareEvent;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DiskExtendProgressActivity extends BaseSupportActivity{

    @BindView(R.id.format_progress)
    ProgressBar format_progress;

    /**
     * Time of the last back press that showed the quit toast. Starting at 0 means the first press
     * always falls into the toast branch.
     */
    private long TOUCH_TIME = 0;
    private final static long WAIT_TIME = 2000;

    private Subscription prepareSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_disk_extend_progress;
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
        // Runs before the subscription below. If the device is not connected, finish() is
        // requested here, but initData still subscribes, and onDestroy later cancels that
        // subscription.
        listenExtendProgress();

        prepareSubscription = BusProvider.getBus().toObservable(DevicePrepareEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DevicePrepareEvent>() {
                    @Override
                    public void call(DevicePrepareEvent devicePrepareEvent) {
                        if (devicePrepareEvent.status == 0){
                            finish();
                        }
                    }
                });
    }

    public void listenExtendProgress(){

        try {
            App.getInstance().getDeviceConnect().getInitDeviceService().startTask(
                    new DMInitTask(DeviceStatus.DEVICE_DISK_CAN_EXTEND, new DMInitTask.InitListener(){

                        @Override
                        public void onProgressChange(long l, long l2) {
                            // Integer percentage in long arithmetic, truncated: l=200 and l2=50
                            // give 25, and l=3 and l2=1 give 33.
                            int percent = (int) (l2*100/l);
                            format_progress.setProgress(percent);
                        }

                        @Override
                        public void onInitSuccess() {
                            // This screen stays open behind the success screen. It closes when
                            // that screen posts DevicePrepareEvent(0) and the subscription from
                            // initData calls finish().
                            Intent intent = new Intent(DiskExtendProgressActivity.this, DiskExtendSuccessActivity.class);
                            intent.putExtra("EXPANDSIZE", getIntent().getLongExtra("EXPANDSIZE", 0));
                            startActivity(intent);
                        }

                        @Override
                        public void onInitFailed(DMClientRecvInfo dmClientRecvInfo) {
                            // Status -1 does not meet the == 0 checks in these activities'
                            // listeners, so earlier screens of the flow stay open while this one
                            // closes.
                            BusProvider.getBus().post(new DevicePrepareEvent(-1));
                            finish();
                        }
                    }
            ));
        } catch (DeviceNotConnectedException e) {
            e.printStackTrace();
            BusProvider.getBus().post(new DevicePrepareEvent(-1));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (prepareSubscription != null && !prepareSubscription.isUnsubscribed()) {
            prepareSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @OnClick(R.id.img_nas_help)
    void getHelp(){
        startActivity(new Intent(this, ReportErrorActivity.class));
    }

    @Override
    public void onBackPressedSupport() {
        // For example, presses at 10000 ms and 11500 ms are 1500 apart, under 2000, so the app
        // exits. At 10000 and 12500 the gap is 2500, so the toast shows again and TOUCH_TIME moves
        // to 12500.
        if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
            App.getInstance().exitAppList();
        } else {
            TOUCH_TIME = System.currentTimeMillis();
            Toast.makeText(this, R.string.DM_MainAc_Toast_Key_Back_Quit,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
