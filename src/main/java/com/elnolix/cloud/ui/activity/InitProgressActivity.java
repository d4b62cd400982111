/*
 * Shows a blocking progress screen while the connected device finishes a firmware update, database
 * update, disk operation or sync, then posts a DevicePrepared2LoginEvent on the bus and closes.
 * initData reads the status code and launch flag from the intent, sets the title and device
 * picture, and calls listenInitProgress. That method picks one of three tracking paths: polling
 * the OTA progress endpoint every second, polling the disk-progress endpoint, or running a
 * DMInitTask through InitDeviceService. Each path writes the percentage to the same progress bar
 * and label, and each success, failure or error ends in the bus event plus finish. The polling
 * subscriptions are kept in fields so onDestroy can cancel them.
 */
package com.elnolix.cloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.event.DevicePrepared2LoginEvent;
import com.zenribex.dmcsdk.model.DMClientRecvInfo;
import com.zenribex.dmcsdk.model.DMInitTask;
import com.zenribex.dmcsdk.model.DeviceStatus;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.R;
import com.elnolix.cloud.service.InitDeviceService;
import com.elnolix.cloud.util.SpUtil;
import com.elnolix.cloud.util.ToastUtil;
import com.elnolix.network.ServerProperty;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.diskmanage.DiskProgressResponse;
import com.elnolix.network.beans.ota.OtaProgressResponse;
import com.elnolix.network.service.publicUrl.IPublicLogin;

import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class InitProgressActivity extends BaseSupportActivity {
    @BindView(R.id.tv_upgrade_title)
    TextView tx_title;
    @BindView(R.id.tv_upgrade_text)
    TextView tx_progress;
    @BindView(R.id.progressbar_upgrade)
    ProgressBar mProgressBar;
    @BindView(R.id.img_device)
    ImageView img_device;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * press, so the first press can never count as the second.
     */
    private long TOUCH_TIME = 0;
    /**
     * A second back press less than this many milliseconds after TOUCH_TIME exits the app.
     */
    private static final long WAIT_TIME = 2000L;
    /**
     * Raw status code from the "DeviceStatus" extra, 0 when absent; besides the title it selects
     * the tracking path in listenInitProgress.
     */
    private int mCode;
    /**
     * From the "StartMain" extra, false when absent; when true the OTA path also launches
     * MainActivity after its delayed close or on a request error.
     */
    private boolean mStartMain;

    /**
     * Subscription of the one-second OTA poll; cancelled on an error code, on completion and in
     * onDestroy.
     */
    private Subscription timerSp;
    /**
     * Subscription of the whole disk-progress chain, cancelled in onDestroy.
     */
    private Subscription querySp;
    /**
     * Posts the ten-second delayed close after OTA completion.
     */
    private Handler mHandler;
    /**
     * Set once OTA completion is seen, so a response that was already in flight when the timer was
     * cancelled cannot schedule the delayed close a second time.
     */
    private boolean initEnd;

    @Override
    public int getLayoutId() {
        return R.layout.activity_init_progress;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both extras fall back to defaults when missing: 0 for the code and false for the flag.
        mCode = getIntent().getIntExtra("DeviceStatus", 0);
        mStartMain = getIntent().getBooleanExtra("StartMain", false);

        // Null for a code the enum does not map; the title then keeps its layout text, and null is
        // still passed on to listenInitProgress.
        DeviceStatus deviceStatus = DeviceStatus.getStatusByValue(mCode);

        // update UI
        if (deviceStatus != null) {
            switch (deviceStatus) {
                case DEVICE_FW_IS_UPDATING:
                    tx_title.setText(R.string.DM_setting_upgrade_downloading);
                    break;
                case DEVICE_DB_IS_UPDATING:
                    tx_title.setText(R.string.DM_Update_Database);
                    break;
                case DEVICE_DISK_INITING:
                    tx_title.setText("正在初始化硬盘,请勿断电");
                    break;
                case DEVICE_DISK_DATA_SYNCING:
                    tx_title.setText(R.string.DM_Expansion_Remind_Synchronizing0);
                    break;
                default:
                    break;
            }
        }
        // Tracking starts before mHandler is assigned; OTA responses are delivered on the main
        // thread, which cannot run them until initData returns, so mHandler is set by the time it
        // is used.
        listenInitProgress(deviceStatus);

        // The first matching substring of the upper-cased device type wins, e.g. a type "x-m2"
        // becomes "X-M2" and gets the M2 picture; a type matching none of the three gets the M1
        // picture.
        if (DMCSDK.getInstance().getConnectingDevice().getDeviceType().toUpperCase().contains("M2")) {
            img_device.setImageResource(R.drawable.icon_device_m2);
        } else if (DMCSDK.getInstance().getConnectingDevice().getDeviceType().toUpperCase().contains("Y1")) {
            img_device.setImageResource(R.drawable.icon_device_y1);
        } else if (DMCSDK.getInstance().getConnectingDevice().getDeviceType().toUpperCase().contains("T3")) {
            img_device.setImageResource(R.drawable.icon_device_t3);
        } else {
            img_device.setImageResource(R.drawable.icon_device_m1);
        }

        // Created on the main thread here, so runnables posted to it run on the main thread.
        mHandler = new Handler();
    }

    /**
     * Chooses the tracking path: OTA polling when mCode is 91002 or the device supports OTA v2;
     * disk polling when the device supports net API v3 and mCode is the disk init, eject or repair
     * status; otherwise a DMInitTask built from deviceStatus. Every path, on success, failure or
     * thrown error, posts a DevicePrepared2LoginEvent and finishes.
     */
    public void listenInitProgress(DeviceStatus deviceStatus) {
        if (mCode == 91002 || DeviceSupportFetcher.isSupportOtaV2()) {
            // The timer ticks on a background scheduler; each tick sends its own progress request
            // with the cloud user's access key and the device UUID, whether or not the previous
            // request has answered.
            timerSp = Observable.interval(1, TimeUnit.SECONDS) // 无限循环，间隔1s
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            HttpServiceApi.getInstance()
                                    .getOtaApiModule()
                                    .queryProgress(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid())
                                    .subscribeOn(Schedulers.io()) // 在子线程进行事件发送
                                    .observeOn(AndroidSchedulers.mainThread()) // 在主线程进行事件接收
                                    .subscribe(new Action1<OtaProgressResponse>() {
                                        @Override
                                        public void call(OtaProgressResponse otaProgressResponse) {
                                            // A non-zero error code stops polling and falls back
                                            // to the login event with MainActivity.loginType; the
                                            // return keeps the rest of the handler from reading
                                            // this response's data.
                                            if (otaProgressResponse.getError_code() != 0) {
                                                //查询错误 , 停止查询，进入主页
                                                Log.e("init", "error : " + otaProgressResponse.getError_code());
                                                if (timerSp != null) {
                                                    timerSp.unsubscribe();
                                                }
                                                BusProvider.getBus().post(new DevicePrepared2LoginEvent(MainActivity.loginType));
                                                finish();
                                                return;
                                            }
                                            // Completion is either a false status flag or progress
                                            // 100; the bar is still updated below with this
                                            // response's value.
                                            if (!otaProgressResponse.getData().isStatus() || otaProgressResponse.getData().getProgress() == 100) {
                                                // Guards the delayed close so it is scheduled once
                                                // even when later responses also report completion.
                                                if (!initEnd) {
                                                    //完成，等待十秒后进入首页
                                                    XLog.d("onInitSuccess");
                                                    // Waits ten seconds before leaving, e.g. completion
                                                    // seen at t=40 s closes the screen at t=50 s, with
                                                    // the bar shown meanwhile.
                                                    mHandler.postDelayed(() -> {
                                                        // The runnable can fire after the screen is gone,
                                                        // for example after a double back press; then it
                                                        // posts nothing and starts nothing.
                                                        if (InitProgressActivity.this.isDestroyed()) {
                                                            return;
                                                        }
                                                        ToastUtil.showSuccessToast(InitProgressActivity.this, R.string.DL_Toast_Upgrade_Done);

                                                        // Unlike the failure paths, success posts the
                                                        // switch-cloud-login type and stores it as
                                                        // CONNECT_TYPE in the "DEFAULT" preferences.
                                                        BusProvider.getBus().post(new DevicePrepared2LoginEvent(IPublicLogin.TYPE_SWITCH_CLOUD_LOGIN));
                                                        SpUtil.put("DEFAULT", "CONNECT_TYPE", IPublicLogin.TYPE_SWITCH_CLOUD_LOGIN);
                                                        if (mStartMain) {
                                                            Intent intent = new Intent(InitProgressActivity.this, MainActivity.class);
                                                            intent.putExtra("OFFLINE", true);
                                                            // With SINGLE_TOP an existing MainActivity at the
                                                            // top of the task receives the intent instead of a
                                                            // second instance being created.
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                            startActivity(intent);
                                                        }
                                                        InitProgressActivity.this.finish();
                                                    }, 10000);

                                                    // Stops further ticks; a request already sent can
                                                    // still answer, which the initEnd check covers.
                                                    if (timerSp != null) {
                                                        timerSp.unsubscribe();
                                                    }
                                                    initEnd = true;
                                                }
                                            }

                                            // Multiplying by 100 and dividing by 100 leaves the
                                            // value unchanged, e.g. 42 gives 4200 then 42, so the
                                            // server value is used directly as the percentage.
                                            int progress = otaProgressResponse.getData().getProgress() * 100 / 100;
                                            mProgressBar.setProgress(progress);
                                            tx_progress.setText(progress + "%");
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            //查询错误 , 停止查询，进入主页
                                            Log.e("init", throwable.getMessage());
                                            // Any error from the request ends the screen like an
                                            // error code, but here mStartMain is honoured; the
                                            // timer is cancelled later by onDestroy once finish
                                            // destroys the screen.
                                            BusProvider.getBus().post(new DevicePrepared2LoginEvent(MainActivity.loginType));
                                            if (mStartMain) {
                                                Intent intent = new Intent(InitProgressActivity.this, MainActivity.class);
                                                intent.putExtra("OFFLINE", true);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                startActivity(intent);
                                            }
                                            finish();
                                        }
                                    });
                        }
                    });
        }else if (DeviceSupportFetcher.isSupportNetApiV3() && (mCode == DeviceStatus.DEVICE_DISK_INITING.getValue()
                || mCode == DeviceStatus.DEVICE_DISK_IS_EJECTING.getValue()
                || mCode == DeviceStatus.DEVICE_DISK_IS_REPAIRING.getValue())) {
            // Request type sent with every disk query: 11 for repairing, 12 for ejecting, 13 for
            // initing. The branch condition guarantees one of the three matches, so -1 is never
            // sent.
            int diskType = -1;
            if (mCode == DeviceStatus.DEVICE_DISK_IS_REPAIRING.getValue()) {
                //修复
                diskType = 11;
            }
            if (mCode == DeviceStatus.DEVICE_DISK_IS_EJECTING.getValue()) {
                //弹射
                diskType = 12;
            }
            if (mCode == DeviceStatus.DEVICE_DISK_INITING.getValue()) {
                //初始化
                diskType = 13;
            }

            // A one-element array lets the anonymous callbacks share a flag they can change, since
            // captured locals must be effectively final.
            final boolean[] isStop = {false};

            // Final copy so the polling callback can capture the chosen type.
            final int finalDiskType = diskType;
            // One query decides the shape of the chain: an in-progress answer turns into
            // one-second polling, any other answer into a single emission; the chain runs on the
            // io scheduler and results arrive on the main thread.
            querySp = HttpServiceApi.getInstance()
                    .getDiskManagerApi()
                    .queryDiskProgress(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), diskType)
                    .flatMap(new Func1<DiskProgressResponse, Observable<DiskProgressResponse>>() {

                        @Override
                        public Observable<DiskProgressResponse> call(DiskProgressResponse diskProgressResponse) {
                            if (diskProgressResponse != null && diskProgressResponse.getErrorCode() == 0) {
                                // Statuses 0 and 1 are treated as still running and start the
                                // poll; any other status is passed through once.
                                if (diskProgressResponse.getData().getStatus() == 0 ||
                                        diskProgressResponse.getData().getStatus() == 1) {
                                    return Observable.interval(1, TimeUnit.SECONDS)
                                            .takeWhile(new Func1<Long, Boolean>() {
                                                @Override
                                                public Boolean call(Long tick) {
                                                    // Checked on every tick; the subscriber sets isStop
                                                    // on a final status, so polling stops at the next
                                                    // tick.
                                                    return !isStop[0];
                                                }
                                            })
                                            .flatMap(new Func1<Long, Observable<DiskProgressResponse>>() {
                                                @Override
                                                public Observable<DiskProgressResponse> call(Long aLong) {
                                                    return HttpServiceApi
                                                            .getInstance()
                                                            .getDiskManagerApi()
                                                            .queryDiskProgress(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid(), finalDiskType);
                                                }
                                            });

                                } else {
                                    //完成
                                    return Observable.just(diskProgressResponse);
                                }
                            }
                            // A null response or non-zero error code becomes a single null, which
                            // the subscriber handles in its last branch.
                            return Observable.just(null);
                        }
                    })
                    .subscribeOn(Schedulers.io()) // 在子线程进行事件发送
                    .observeOn(AndroidSchedulers.mainThread()) // 在主线程进行事件接收
                    .subscribe(new Action1<DiskProgressResponse>() {
                        @Override
                        public void call(DiskProgressResponse diskProgressResponse) {
                            // Responses from requests already sent before a final status are
                            // ignored.
                            if (isStop[0]) {
                                return;
                            }
                            // In-progress statuses only move the bar, e.g. progress 37 sets the
                            // bar to 37 and the label to "37%".
                            if (diskProgressResponse != null
                                    && (diskProgressResponse.getData().status == 0 || diskProgressResponse.getData().status == 1)) {
                                //更新进度
                                mProgressBar.setProgress(diskProgressResponse.getData().getProgress());
                                tx_progress.setText(diskProgressResponse.getData().getProgress() + "%");
                            } else if (diskProgressResponse != null && diskProgressResponse.getData().status == 2) {
                                //完成
                                isStop[0] = true;
                                // Status 2 posts the same event with MainActivity.loginType as the
                                // failure branch; only this log line differs.
                                XLog.d("onInitSuccess");
                                BusProvider.getBus().post(new DevicePrepared2LoginEvent(MainActivity.loginType));
                                finish();
                            } else {
                                //完成 或 失败
                                isStop[0] = true;
                                //初始化失败则进入主页
                                BusProvider.getBus().post(new DevicePrepared2LoginEvent(MainActivity.loginType));
                                // Any other status, and the null produced for an error response,
                                // ends the screen the same way.
                                finish();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            //初始化失败则进入主页
                            BusProvider.getBus().post(new DevicePrepared2LoginEvent(MainActivity.loginType));
                            // A request error ends the screen without changing isStop, since the
                            // chain has terminated anyway.
                            finish();
                        }
                    });
        } else {
            try {
                String ip = "";
                if (ServerProperty.getHost() != null) {
                    ip = ServerProperty.getHost().split(":")[0];
                }
                // InitDeviceService runs the task and reports through this listener; success and
                // failure both post the event with MainActivity.loginType.
                new InitDeviceService(ip).startTask(new DMInitTask(deviceStatus, new DMInitTask.InitListener() {
                    @Override
                    public void onInitSuccess() {

                        XLog.d("onInitSuccess");
                        BusProvider.getBus().post(new DevicePrepared2LoginEvent(MainActivity.loginType));
                        finish();
                    }

                    @Override
                    public void onProgressChange(long totalCount, long currentCount) {
                        // Multiplies before dividing in long arithmetic, e.g. 30 of 120 gives 3000
                        // / 120 = 25.
                        int progress = (int) (currentCount * 100 / totalCount);
                        mProgressBar.setProgress(progress);
                        tx_progress.setText(progress + "%");
                    }

                    @Override
                    public void onInitFailed(DMClientRecvInfo recvInfo) {
                        //初始化失败则进入主页
                        BusProvider.getBus().post(new DevicePrepared2LoginEvent(MainActivity.loginType));
                        finish();
                    }
                }));
            } catch (Exception e) {
                // An exception while creating or starting the task takes the same exit as a
                // reported failure.
                e.printStackTrace();
                //初始化失败则进入主页
                BusProvider.getBus().post(new DevicePrepared2LoginEvent(MainActivity.loginType));
                finish();
            }
        }
    }

    /**
     * Polls OTA progress every second like the OTA branch of listenInitProgress, but on completion
     * it waits ten seconds and then only posts the event with MainActivity.loginType and finishes,
     * with no toast, preference write, MainActivity launch, initEnd guard or timer cancellation.
     */
    private void listenOTA2Progress() {
        timerSp = Observable.interval(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        HttpServiceApi.getInstance()
                                .getOtaApiModule()
                                .queryProgress(DMCSDK.getInstance().getCloudUserInfo().getAk(), DMCSDK.getInstance().getConnectingDevice().getUuid())
                                .subscribeOn(Schedulers.io()) // 在子线程进行事件发送
                                .observeOn(AndroidSchedulers.mainThread()) // 在主线程进行事件接收
                                .subscribe(new Action1<OtaProgressResponse>() {
                                    @Override
                                    public void call(OtaProgressResponse otaProgressResponse) {
                                        if (otaProgressResponse.getError_code() != 0) {
                                            //查询错误 , 停止查询，进入主页
                                            Log.e("init", "error : " + otaProgressResponse.getError_code());
                                            BusProvider.getBus().post(new DevicePrepared2LoginEvent(MainActivity.loginType));
                                            finish();
                                        }
                                        if (!otaProgressResponse.getData().isStatus() || otaProgressResponse.getData().getProgress() == 100) {
                                            //完成，等待十秒后进入首页
                                            XLog.d("onInitSuccess");
                                            // Same ten-second delay and isDestroyed check as in
                                            // listenInitProgress.
                                            mHandler.postDelayed(() -> {
                                                if (InitProgressActivity.this.isDestroyed()) {
                                                    return;
                                                }
                                                BusProvider.getBus().post(new DevicePrepared2LoginEvent(MainActivity.loginType));
                                                finish();
                                            }, 10000);
                                        }

                                        int progress = otaProgressResponse.getData().getProgress() * 100 / 100;
                                        mProgressBar.setProgress(progress);
                                        tx_progress.setText(progress + "%");
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        //查询错误 , 停止查询，进入主页
                                        Log.e("init", throwable.getMessage());
                                        BusProvider.getBus().post(new DevicePrepared2LoginEvent(MainActivity.loginType));
                                        finish();
                                    }
                                });
                    }
                });
    }

    /**
     * Runs a DMInitTask like the last branch of listenInitProgress, with the same progress
     * arithmetic and exits, but targets the connecting device's own IP instead of the configured
     * server host.
     */
    private void listenProgressV1(DeviceStatus deviceStatus) {
        try {
            String ip = DMCSDK.getInstance().getConnectingDevice().getIp();
            new InitDeviceService(ip).startTask(new DMInitTask(deviceStatus, new DMInitTask.InitListener() {
                @Override
                public void onInitSuccess() {

                    XLog.d("onInitSuccess");
                    BusProvider.getBus().post(new DevicePrepared2LoginEvent(MainActivity.loginType));
                    finish();
                }

                @Override
                public void onProgressChange(long totalCount, long currentCount) {
                    int progress = (int) (currentCount * 100 / totalCount);
                    mProgressBar.setProgress(progress);
                    tx_progress.setText(progress + "%");
                }

                @Override
                public void onInitFailed(DMClientRecvInfo recvInfo) {
                    //初始化失败则进入主页
                    BusProvider.getBus().post(new DevicePrepared2LoginEvent(MainActivity.loginType));
                    finish();
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
            //初始化失败则进入主页
            BusProvider.getBus().post(new DevicePrepared2LoginEvent(MainActivity.loginType));
            finish();
        }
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
    public void onBackPressedSupport() {
        // A first press records the time and shows a hint; e.g. presses at 10000 ms and 11500 ms
        // are 1500 ms apart and exit the app, while a press at 13000 ms after one at 10000 ms only
        // shows the hint again and resets TOUCH_TIME.
        long currentTime = System.currentTimeMillis();
        if (currentTime - TOUCH_TIME < WAIT_TIME) {
            App.getInstance().exitAppList();
        } else {
            TOUCH_TIME = currentTime;
            ToastUtil.showToast(this, R.string.DM_MainAc_Toast_Key_Back_Quit);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels both polling subscriptions so no further requests are sent; a pending delayed
        // close is not removed here and relies on its own isDestroyed check.
        super.onDestroy();
        if (timerSp != null) {
            timerSp.unsubscribe();
        }
        if (querySp != null) {
            querySp.unsubscribe();
        }
    }
}
