/*
 * Runs a device firmware upgrade and reports its progress to a single listener, along one of two
 * paths chosen by DeviceSupportFetcher.isSupportOtaV2. On the V2 path it sends an update request
 * to the server and, if that is accepted, polls the upgrade progress once a second through timerSp
 * and progressSp. Polling ends when the device reports the upgrade done, when a query returns an
 * error code, or when a query keeps failing. On the other path it hands mIP and a callback object
 * to the app's firmware OTA service, which pushes progress, success and failure to it. The size
 * and progress arguments the listener receives mean different things on the two paths.
 */
package com.elnolix.cloud.filemanager;

import android.util.Log;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.IFWOTAService;
import com.zenribex.dmcsdk.model.CloudUserInfo;
import com.zenribex.dmcsdk.model.DMOtaInfo;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.ota.OtaProgressResponse;
import com.elnolix.network.beans.ota.OtaUpdateResponse;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NewFWUpgradeTask {
    private static final String TAG = "UploadUpgradeFileTask";
    private DMOtaInfo ota;
    /**
     * Device address handed to the firmware OTA service on the non-V2 path.
     */
    private String mIP;
    private OnFWUpgradeTaskListener mOnFWUpgradeTaskListener;
    private int mStoped;
    /**
     * Polling timer; unsubscribing it ends polling and, through doOnUnsubscribe, also ends the
     * current progress query.
     */
    Subscription timerSp;
    /**
     * Current progress query; while it is non-null and still subscribed, a query is in flight and
     * timer ticks are skipped.
     */
    private Subscription progressSp;

    /**
     * Arguments are state, size, progress and code. On the V2 path, an in-progress or 100% report
     * has size 100 and a percentage as progress, and all other reports use -1. On the other path,
     * progress reports carry total bytes and bytes done, and a failure puts the service's error
     * code in the size slot.
     */
    public interface OnFWUpgradeTaskListener {
         void onProgressChanged(UpgradeState error, long size, long progress, int error_code);
    }

    public enum UpgradeState{
        INPROGRESS,
        FAIL,
        SUCCESS,
        EXCEPTION
    }

    public enum ErrorCode{
        DEVICE_DISCONNECT,
        NETWORK_DISCONNECT,
        FAIL_HEADER,
        FAIL_PROJECT,
        FAIL_LOWPOWER,
        FAIL_MD5
    }

    public NewFWUpgradeTask(DMOtaInfo ota, String mIP,OnFWUpgradeTaskListener listener) {
        this.ota = ota;
        this.mIP = mIP;
        this.mOnFWUpgradeTaskListener = listener;
    }

    /**
     * Reports cancellation as a plain FAIL with -1 in every numeric slot, the same as the other
     * unexplained failures.
     */
    protected void onCancelled() {
        mOnFWUpgradeTaskListener.onProgressChanged(UpgradeState.FAIL, -1, -1,-1);
    }

    /**
     * Passed as the error code in V2 progress reports and checked by the success log line.
     */
    private static final int SUCCESS = 0;
    public void execute() {
        upgradeFW();
    }

    private void upgradeFW() {
        // Devices that support OTA V2 are upgraded through the server API; all others go through
        // the firmware OTA service.
        if(DeviceSupportFetcher.isSupportOtaV2()){
            final CloudUserInfo info = DMCSDK.getInstance().getCloudUserInfo();
            // The device type is sent as the app id of the update request.
            String app_id =  info.getDmDevice().getDeviceType();
            Observable<OtaUpdateResponse> call1 = HttpServiceApi.getInstance().getOtaApiModule().
                    upDateV2(
                            info.getAk(),
                            info.getDmDevice().getUuid(),
                            app_id,
                            DMCSDK.getInstance().getSrcToken()
                    );

            call1.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<OtaUpdateResponse>() {
                @Override
                public void call(final OtaUpdateResponse otaUpdateResponse) {
                    // A non-zero code from the update request is reported as FAIL with that code,
                    // and polling never starts.
                    if(otaUpdateResponse.getError_code() != 0){
                        mOnFWUpgradeTaskListener.onProgressChanged(UpgradeState.FAIL, -1, -1,otaUpdateResponse.getError_code());
                    }
                    if(otaUpdateResponse.getError_code() == 0){
                        // Ticks once a second, starting after one second. A tick issues a progress
                        // request only when the last one has finished. Unsubscribing stops new
                        // ticks and cancels the request in flight.
                        timerSp = Observable.interval(1, TimeUnit.SECONDS).doOnUnsubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (progressSp != null) {
                                    progressSp.unsubscribe();
                                }

                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                // A tick is dropped while the previous query is still running: a
                                // query sent at 1 s that finishes at 3.5 s causes the ticks at 2 s
                                // and 3 s to be skipped, and the next query goes out at 4 s.
                                if (progressSp != null && !progressSp.isUnsubscribed()) {
                                    return;
                                }
                                Observable<OtaProgressResponse> call = HttpServiceApi.getInstance().getOtaApiModule().
                                        queryProgress(info.getAk(),
                                        info.getDmDevice().getUuid()
                                );
                                // retry(3) resubscribes to a failed query up to three more times,
                                // so the error handler below runs only after four failed attempts.
                                progressSp = call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retry(3).subscribe(new Action1<OtaProgressResponse>() {
                                    @Override
                                    public void call(final OtaProgressResponse response) {
                                        // A non-zero code from the progress query ends polling
                                        // with FAIL and that code.
                                        if(response.getError_code() !=0){
                                            mOnFWUpgradeTaskListener.onProgressChanged(UpgradeState.FAIL, -1, -1,response.getError_code());
                                            timerSp.unsubscribe();
                                            return;
                                        }
                                        if(response.getError_code() == 0){
                                            // A false status means the upgrade is no longer
                                            // running; this is reported as SUCCESS with the update
                                            // request's code, which is 0 here.
                                            if(!response.getData().isStatus()){
                                                mOnFWUpgradeTaskListener.onProgressChanged(UpgradeState.SUCCESS, -1, -1,otaUpdateResponse.getError_code());
                                                timerSp.unsubscribe();
                                                return;
                                            }
                                            // At 100% the report is SUCCESS with size 100 and
                                            // progress 100, and polling stops.
                                            if(response.getData().getProgress() == 100){
                                                mOnFWUpgradeTaskListener.onProgressChanged(UpgradeState.SUCCESS, 100,response.getData().progress,SUCCESS);
                                                timerSp.unsubscribe();
                                                return;
                                            }
                                            // Any other percentage is reported as INPROGRESS with
                                            // size 100, e.g. 42 for 42%.
                                            mOnFWUpgradeTaskListener.onProgressChanged(UpgradeState.INPROGRESS, 100,response.getData().progress,SUCCESS);
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // Reached only after the retries are exhausted; polling
                                        // stops and EXCEPTION is reported.
                                        timerSp.unsubscribe();
                                        Log.e(TAG,String.valueOf(throwable.getMessage()));
                                        mOnFWUpgradeTaskListener.onProgressChanged(UpgradeState.EXCEPTION, -1, -1,-1);
                                    }
                                });

                            }
                        });

                    }

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Log.e(TAG,String.valueOf(throwable.getMessage()));
                    // A failed update request is reported as FAIL with -1 as the code, unlike a
                    // rejected request, which carries the server code.
                    mOnFWUpgradeTaskListener.onProgressChanged(UpgradeState.FAIL, -1, -1,-1);
                }
            });

        }else{
            IFWOTAService.UpgradeListener listener = new IFWOTAService.UpgradeListener() {
                @Override
                public void onUpgradeFailed(int errorCode) {
                    // The failure code goes in the size slot, while progress and code are -1.
                    mOnFWUpgradeTaskListener.onProgressChanged(UpgradeState.FAIL, errorCode,-1,-1);
                }

                @Override
                public void onUpgradeSuccess() {
                    Log.i(TAG, "result " + (SUCCESS == 0 ? "SUCCESS " : "FAIL "));
                    mOnFWUpgradeTaskListener.onProgressChanged(UpgradeState.SUCCESS, 0,-1,-1);
                }

                @Override
                public void onProgressChange(long totalSize, long currentSize) {
                    // The percentage is computed in long arithmetic before narrowing: 512 bytes of
                    // 2048 gives 100 * 512 / 2048 = 25. A totalSize of 0 throws
                    // ArithmeticException. The value is only logged; the listener gets the raw
                    // byte counts.
                    int pro = (int) (100 * currentSize / totalSize);
                    XLog.d("upgradeFW pro:" + pro);
                    mOnFWUpgradeTaskListener.onProgressChanged(UpgradeState.INPROGRESS, totalSize,currentSize,-1);

                }
            };


            // A failure to start the upgrade is printed and reported to the listener as FAIL,
            // posted so that it arrives after the caller has shown its running stage.
            try {
                App.getInstance().getFwOtaService().upgrade(mIP, listener);
            } catch (Exception e) {
                e.printStackTrace();
                App.getInstance().getMainHandler().post(() -> mOnFWUpgradeTaskListener.onProgressChanged(UpgradeState.FAIL, -1, -1,-1));
            }

        }

    }

}
