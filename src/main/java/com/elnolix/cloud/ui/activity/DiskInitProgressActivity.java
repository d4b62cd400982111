/*
 * Drives a disk-initialization screen and moves to a success or failure screen when the work ends.
 * initData calls listenInitProgress, which takes one of two paths. With net API v3 support, it
 * calls formatDisk, polls queryProgress once a second through RxJava and renders each reply on the
 * main thread. Otherwise, it hands a DMDeviceExec with listener callbacks to the device manager.
 * Both paths show the percentage in tx_progress and format_progress, and on success both post a
 * delayed navigation through the shared handler, which onDestroy clears along with the polling
 * subscription.
 */
package com.elnolix.cloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import butterknife.BindView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.DMDeviceExec;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.kongzue.dialog.v3.WaitDialog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.Constant;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.DevicePrepareEvent;
import com.elnolix.cloud.model.ErrorMessageExchange;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.diskmanage.DiskProgressResponse;
import com.elnolix.network.beans.diskmanage.DiskTaskResponse;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DiskInitProgressActivity extends BaseSupportActivity {

    @BindView(R.id.format_progress)
    CircularProgressBar format_progress;
    @BindView(R.id.tx_progress)
    TextView tx_progress;
    /**
     * Delays the success navigation by 5 seconds; onDestroy removes its callbacks so a closed
     * screen does not start another activity.
     */
    private Handler handler = new Handler();
    /**
     * Holds the v3 polling chain so onDestroy can unsubscribe it; it stays null on the non-v3
     * path.
     */
    private Subscription mSspFunc;

    /**
     * 初始化操作
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        listenInitProgress();
    }

    public void listenInitProgress() {
        if(DeviceSupportFetcher.isSupportNetApiV3()){
            // A one-element array lets the anonymous callbacks flip the stop flag. Once it is
            // true, takeWhile ends the interval and the subscriber ignores any reply still in
            // flight.
            final boolean[] isStop = {false};
            // Holds the start request's error code so a failed start can still report it.
            final int[] startError = {-1};
            mSspFunc = HttpServiceApi.getInstance()
                    .getDiskManagerApi().formatDisk(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), DMCSDK.getInstance().getSrcToken())
                    .flatMap(new Func1<DiskTaskResponse, Observable<DiskProgressResponse>>() {
                        @Override
                        public Observable<DiskProgressResponse> call(final DiskTaskResponse response) {
                            // A null or non-zero-error start reply emits a single null instead of
                            // polling. The subscriber's else branch turns that null into a failure
                            // using startError[0], which stays -1 when the reply itself was null.
                            if (response == null || response.getErrorCode() != 0) {
                                if (response != null) {
                                    startError[0] = response.getErrorCode();
                                }
                                return Observable.just(null);
                            }
                            // poll the task progress every second until stopped
                            return Observable.interval(1, TimeUnit.SECONDS)
                                    .takeWhile(new Func1<Long, Boolean>() {
                                        @Override
                                        public Boolean call(Long aLong) {
                                            return !isStop[0];
                                        }
                                    })
                                    .flatMap(new Func1<Long, Observable<DiskProgressResponse>>() {
                                        @Override
                                        public Observable<DiskProgressResponse> call(Long aLong) {
                                            return HttpServiceApi.getInstance()
                                                    .getDiskManagerApi().queryProgress(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), response.getData().getTaskId());
                                        }
                                    });
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<DiskProgressResponse>() {
                        @Override
                        public void call(DiskProgressResponse response) {
                            // Drops replies that arrive after polling was stopped, so success or
                            // failure is handled only once.
                            if (isStop[0]) {
                                return;
                            }
                            // Status 0 or 1 updates the display; for example, a progress of 42
                            // shows "42%" and sets the bar to 42. Status 2 ends polling as
                            // success.
                            if (response != null && (response.getData().status == 0 || response.getData().status == 1)) {
                                tx_progress.setText(response.getData().getProgress() + "%");
                                format_progress.setProgress(response.getData().getProgress());
                            } else if (response != null && response.getData().status == 2) {
                                isStop[0] = true;
                                // Waits 5 seconds, then dismisses the wait dialog and opens the
                                // success screen with TYPE "DiskInit".
                                handler.postDelayed(() -> {
                                    WaitDialog.dismiss();
                                    Intent intent = new Intent(DiskInitProgressActivity.this, DevicePrepareSuccessActivity.class);
                                    intent.putExtra("TYPE", "DiskInit");
                                    startActivity(intent);
                                    finish();
                                }, 5000);
                            } else {
                                // Any other status ends polling and passes the response error code,
                                // or the start request's error code, to the failure screen.
                                isStop[0] = true;
                                // A null response means the start request failed, so the start
                                // error code is used instead; for example, a formatDisk reply with
                                // errorCode 5 gives DeviceStatus 5.
                                int errorCode = response != null ? response.getErrorCode() : startError[0];
                                if (errorCode == Constant.DM_ERROR_DISK_HEALTH_NOT_PASS) {
                                    BusProvider.getBus().post(new DevicePrepareEvent(-1));
                                } else {
                                    BusProvider.getBus().post(new DevicePrepareEvent(-1));
                                }
                                Intent intent = new Intent(DiskInitProgressActivity.this, DevicePrepareFailActivity.class);
                                // The failure screen receives the error code in the DeviceStatus
                                // extra.
                                intent.putExtra("DeviceStatus", errorCode);
                                startActivity(intent);
                                finish();
                            }

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // An error from the start call or a poll ends polling and reports
                            // failure with DeviceStatus -1.
                            isStop[0] = true;
                            BusProvider.getBus().post(new DevicePrepareEvent(-1));
                            Intent intent = new Intent(DiskInitProgressActivity.this, DevicePrepareFailActivity.class);
                            intent.putExtra("DeviceStatus", -1);
                            startActivity(intent);
                            finish();
                        }
                    });
        } else {
            // On the non-v3 path, the device manager runs the DEVICE_DISK_NEED_INIT exec and
            // reports back through these listener callbacks.
            DMDeviceExec dmDeviceExec = new DMDeviceExec(DeviceStatus.DEVICE_DISK_NEED_INIT, "", "", "", new DMDeviceExec.DeviceExecListener() {
                @Override
                public void onExecSuccess() {
                    handler.postDelayed(() -> {
                        WaitDialog.dismiss();
                        Intent intent = new Intent(DiskInitProgressActivity.this, DevicePrepareSuccessActivity.class);
                        intent.putExtra("TYPE", "DiskInit");
                        startActivity(intent);
                        finish();
                    }, 5000);
                }

                @Override
                public void onProgressChange(long totalTime, long spendTime) {
                    // Computes the percent of elapsed over total time in long before the int cast;
                    // for example, 30 of 120 gives 3000 / 120 = 25.
                    int progress = (int) (spendTime * 100 / totalTime);
                    tx_progress.setText(progress + "%");
                    format_progress.setProgress(progress);
                }

                @Override
                public void onExecFailed(int i) {
                    if (i == Constant.DM_ERROR_DISK_HEALTH_NOT_PASS) {
                        BusProvider.getBus().post(new DevicePrepareEvent(-1));
                    } else {
                        BusProvider.getBus().post(new DevicePrepareEvent(-1));
                    }
                    // Shows a toast with the readable message for the code, then opens the failure
                    // screen with the same code.
                    ToastUtil.showErrorToast(DiskInitProgressActivity.this, ErrorMessageExchange.getErrorMessage(DiskInitProgressActivity.this, i));
                    Intent intent = new Intent(DiskInitProgressActivity.this, DevicePrepareFailActivity.class);
                    intent.putExtra("DeviceStatus", i);
                    startActivity(intent);
                    finish();
                }
            });

            String ip = "";
            if (ServerProperty.getHost() != null) {
                // Keeps only the part before the first colon, so a value like host:80 becomes
                // host; ip stays empty when no host is set.
                ip = ServerProperty.getHost().split(":")[0];
            }

            // Starts the exec, whose progress and results come back through the listener above.
            App.getInstance().getDeviceManager().startCloudDeviceExec(ip, dmDeviceExec);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, including the delayed success navigation.
        handler.removeCallbacksAndMessages(null);
        if(mSspFunc != null){
            mSspFunc.unsubscribe();
        }
    }

    /**
     * 获取相应的layout
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_diskinit_progress;
    }

    @Override
    public Object newP() {
        return null;
    }

}
