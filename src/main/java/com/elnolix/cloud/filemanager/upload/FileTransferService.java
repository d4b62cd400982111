/*
 * Runs a started service that polls the transfer task list and keeps TransferTaskManager's task
 * sets, a foreground notification and event-bus listeners in step with it. onStartCommand cancels
 * any live polling subscription and starts a new one through initAutoThread. Each round runs
 * getTransferTasks, which queries uncompleted tasks and sorts them into waiting and running sets,
 * then queries completed tasks and asks the media scanner to index finished downloads. After each
 * round the subscriber posts events, then either stops the service when no tasks are running or
 * waiting, or starts or updates the notification. The subscription and compare data are static and
 * shared with stopQueryThread, and a PixelHandler adds a one-pixel overlay in onCreate and removes
 * it in onDestroy.
 */
package com.elnolix.cloud.filemanager.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.github.jokar.multilanguages.library.MultiLanguage;
import com.elnolix.cloud.App;
import com.elnolix.cloud.R;
import com.elnolix.cloud.event.FileTransferCallBackEvent;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.util.ForegroundNotificationUtils;
import com.elnolix.network.beans.transfer.TransferTaskInfo;
import com.elnolix.network.beans.transfer.TransferTaskResponse;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FileTransferService extends Service {

    public static final String TAG = FileTransferService.class.getName();

    private WindowManager mWindowManager;
    private View mOnePixelView;

    /**
     * Holds the uncompleted-task count from the previous round so each round can tell whether it
     * changed; it is recreated in every onCreate.
     */
    private static TaskCompareData compareData;
    /**
     * Static so that the static stopQueryThread can cancel polling without a reference to the
     * running instance.
     */
    private static Subscription disposable;
    private static boolean isPause;

    /**
     * Set once the overlay view is added, so a repeated SHOW message does not add a second view,
     * and removePixelView only calls removeView when it is set.
     */
    private boolean isAddPixelView = false;
    private PixelHandler pixelHandler;

    /**
     * Starts through the application context so any caller can use it; any exception from
     * startService is caught and printed, so callers never see a failure.
     */
    public static void startService() {
        Intent otherServiceIntent = new Intent(App.getInstance(), FileTransferService.class);
        try {
            App.getInstance().startService(otherServiceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stopping a running instance leads to onDestroy, which cancels polling and removes the
     * overlay and the notification.
     */
    public static void stopService() {
        Intent otherServiceIntent = new Intent(App.getInstance(), FileTransferService.class);
        try {
            App.getInstance().stopService(otherServiceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels only the shared polling subscription and leaves the service running; the next
     * onStartCommand starts polling again.
     */
    public static void stopQueryThread() {
        if (disposable != null && !disposable.isUnsubscribed()) {
            disposable.unsubscribe();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification icon, title and text are set before any round runs, so the first
        // startForegroundNotification already uses them.
        ForegroundNotificationUtils.setResId(R.mipmap.ic_launcher);
        ForegroundNotificationUtils.setNotifyTitle(getString(R.string.DL_APP_Name));
        ForegroundNotificationUtils.setNotifyContent("乘着时光机，与回忆相遇");
        // A fresh compare object starts from a count of 0, so a first round that finds 3
        // uncompleted tasks marks a change and posts the count event.
        compareData = new TaskCompareData();
        pixelHandler = new PixelHandler(this);
        // The overlay is requested only when overlay permission is granted, since the window
        // manager rejects an overlay window without it.
        if (Settings.canDrawOverlays(this)) {
            pixelHandler.sendEmptyMessage(PixelStatus.SHOW.ordinal());
        }
    }

    /**
     * Does nothing while a subscription is live, so callers must unsubscribe first to restart
     * polling. One round queries uncompleted then completed tasks, waits a second and repeats
     * after completion. An error from either query resubscribes the chain after a second, so
     * polling keeps running.
     */
    private void initAutoThread() {
        if (disposable != null && !disposable.isUnsubscribed()) {
            return;
        }
        disposable = getTransferTasks()
                .delay(1, TimeUnit.SECONDS)
                .repeat()
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> errors) {
                        return errors.delay(1, TimeUnit.SECONDS);
                    }
                })
                .onBackpressureLatest()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new Action1<Integer>() {
                            // With no observeOn, this callback runs on the thread the one-second
                            // delay emits on, not on the main thread.
                            @Override
                            public void call(Integer integer) {
                                // The callback event is posted every round; the count event is
                                // posted only when the uncompleted count differs from the previous
                                // round.
                                BusProvider.getBus().post(new FileTransferCallBackEvent());
                                if (compareData.isChange) {
                                    Log.d("FileTransferService", " CHANGE DATA ");
                                    BusProvider.getBus().post(new TaskCountChangeEvent(0, 0));
                                }
                                // When both counts are zero the service stops itself; its
                                // onDestroy then unsubscribes, which ends polling.
                                if (TransferTaskManager.getRunningTaskSize(1) == 0
                                        && TransferTaskManager.getWaitingTaskSize(1) == 0) {
                                    Log.d("FileTransferService", "STOP_SELF");
                                    stopSelf();
                                } else if (!ForegroundNotificationUtils.isStartForeground()) {
                                    ForegroundNotificationUtils.startForegroundNotification(FileTransferService.this);
                                } else {
                                    Log.d("FileTransferService", " RUNNING_SZIE : " + TransferTaskManager.getRunningTaskSize(1)
                                            + "  WAITTING_SIZE" + TransferTaskManager.getWaitingTaskSize(1));
                                    int totalTaskSize = TransferTaskManager.getRunningTaskSize(1)
                                            + TransferTaskManager.getWaitingTaskSize(1);
                                    ForegroundNotificationUtils.notifyNotification(FileTransferService.this, "", 0, totalTaskSize, 0);
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.d("FileTransferService", "on error");
                            }
                        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (disposable != null && !disposable.isUnsubscribed()) {
            disposable.unsubscribe();
        }
        initAutoThread();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Transfer destory");
        // Removal is queued to the handler instead of being called directly, so it runs on the
        // handler's looper after this method returns.
        pixelHandler.sendEmptyMessage(PixelStatus.REMOVE.ordinal());
        if (disposable != null && !disposable.isUnsubscribed()) {
            disposable.unsubscribe();
        }
        ForegroundNotificationUtils.deleteForegroundNotification(this);
    }

    /**
     * Every round emits the single value 0 once both queries are handled; offset 0 and limit 20000
     * fetch one page of up to 20000 tasks per status.
     */
    private Observable<Integer> getTransferTasks() {
        return TransferManager.queryTask(TransferManager.StatusParam.STATUS_UNCOMPLETED, TransferManager.StatusParam.TYPE_BOTH,
                0, 20000)
                .flatMap(new Func1<TransferTaskResponse, Observable<TransferTaskResponse>>() {
                    @Override
                    public Observable<TransferTaskResponse> call(TransferTaskResponse transferTaskResponse) {
                        // Tasks are processed only when the error code is 0 and the total is
                        // positive; otherwise nothing is recorded, but the completed query still
                        // runs.
                        if (transferTaskResponse.getErrorCode() == 0 && transferTaskResponse.getData().getTotalCount() > 0) {
                            for (int position = 0; position < transferTaskResponse.getData().getTaskList().size(); position++) {
                                TransferTaskInfo transferTaskRealm = transferTaskResponse.getData().getTaskList().get(position);
                                // Status 1 goes to the waiting set, 0 to the running set, and 2 or
                                // 4 is removed from the action set; every task, whatever its
                                // status, is stored in the uncompleted data at its list index.
                                if (transferTaskRealm.getStatus() == 1) {
                                    TransferTaskManager.addWaittingTask(transferTaskRealm);
                                } else if (transferTaskRealm.getStatus() == 0) {
                                    TransferTaskManager.addRunningTask(transferTaskRealm);
                                } else if (transferTaskRealm.getStatus() == 2
                                        || transferTaskRealm.getStatus() == 4) {
                                    TransferTaskManager.removeTransferActionTask(transferTaskRealm.getId());
                                }
                                TransferTaskManager.addNonCompletedData(position, transferTaskRealm);
                            }
                        }
                        // Chained through flatMap, so the completed query starts only after the
                        // uncompleted response has been applied.
                        return TransferManager.queryTask(TransferManager.StatusParam.STATUS_COMPLETED, TransferManager.StatusParam.TYPE_BOTH, 0, 20000);
                    }
                }).flatMap(new Func1<TransferTaskResponse, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(TransferTaskResponse transferTaskResponse) {
                        if (transferTaskResponse.getErrorCode() == 0 && transferTaskResponse.getData().getTotalCount() > 0) {
                            for (int position = 0; position < transferTaskResponse.getData().getTaskList().size(); position++) {
                                TransferTaskInfo transferTaskRealm = transferTaskResponse.getData().getTaskList().get(position);
                                // Each completed task leaves the action set and is stored in the
                                // completed data by its list index.
                                TransferTaskManager.removeTransferActionTask(transferTaskRealm.getId());
                                TransferTaskManager.addCompletedData(position, transferTaskRealm);
                                // Transfer type 0 matches TYPE_DOWNLOAD; such a task that is in
                                // the completed data and whose destination file exists is sent to
                                // the media scanner.
                                if (transferTaskRealm.getTransferType() == 0
                                        && TransferTaskManager.isContainCompletedData(transferTaskRealm.getId())) {
                                    File file = new File(transferTaskRealm.getDesPath());
                                    if (file.exists()) {//校验文件存在
                                        Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        scanner.setData(Uri.fromFile(file));
                                        sendBroadcast(scanner);
                                    }
                                }
                            }
                        }
                        Log.d(TAG, " new size : " + TransferTaskManager.queryNonCompletedData().size() + " old size : " + FileTransferService.compareData.preUncompletedDataSize);
                        // Compares with the stored count and then replaces it: previous 5 and now
                        // 4 sets isChange to true and stores 4, and a next round with 4 sets it to
                        // false.
                        FileTransferService.compareData.setChange(TransferTaskManager.queryNonCompletedData().size());
                        return Observable.just(0);
                    }
                });
    }

    /**
     * The ordinals serve as Message.what codes: SHOW is 0 and REMOVE is 1.
     */
    public enum PixelStatus {
        SHOW,
        REMOVE
    }

    /**
     * Static with a weak reference, so queued messages do not keep the service alive; messages
     * that arrive after the service is collected are dropped.
     */
    private static class PixelHandler extends Handler {

        WeakReference<FileTransferService> weakReference;

        PixelHandler(FileTransferService fileTransferService) {
            weakReference = new WeakReference<FileTransferService>(fileTransferService);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FileTransferService service = weakReference.get();
            if (msg != null) {
                if (msg.what == PixelStatus.SHOW.ordinal()) {
                    if (service != null) {
                        service.addOnePixelView();
                    }
                } else if (msg.what == PixelStatus.REMOVE.ordinal()) {
                    if (service != null) {
                        service.removePixelView();
                    }
                }
            }
        }
    }

    /**
     * 增加1像素的view
     */
    private void addOnePixelView() {
        if (isAddPixelView) {
            return;
        }
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        WindowManager.LayoutParams wattr = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY exists only from Android O, and TYPE_SYSTEM_ALERT is used on
        // older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wattr.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wattr.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        wattr.format = PixelFormat.RGBA_8888;
        // These flags let touches and key focus pass through to the windows below, so the 1x1
        // transparent view takes no input.
        wattr.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wattr.gravity = Gravity.TOP | Gravity.START;
        int SCREEN_TOP = 0;
        int SCREEN_LEFT = 0;
        wattr.x = SCREEN_TOP;
        wattr.y = SCREEN_LEFT;
        wattr.width = 1;
        wattr.height = 1;


        mOnePixelView = new View(this);
        mOnePixelView.setBackgroundColor(Color.TRANSPARENT);

        mWindowManager.addView(mOnePixelView, wattr);
        isAddPixelView = true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale from MultiLanguage, so resources read by the
        // service, such as the notification title in onCreate, use that locale.
        super.attachBaseContext(MultiLanguage.setLocal(newBase));
    }

    /**
     * 移除1像素view
     */
    private void removePixelView() {
        // Any exception from removeView is caught and printed, so onDestroy's queued message
        // cannot crash the looper.
        try {
            if (isAddPixelView && mWindowManager != null) {
                mWindowManager.removeView(mOnePixelView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started and stopped.
        return null;
    }

    private static class TaskCompareData {

        int preUncompletedDataSize;//未完成任务数据长度
        boolean isChange;//任务状态发生变化

        public boolean isChange() {
            return isChange;
        }

        /**
         * Stores the new count after comparing, so isChange always reflects the difference between
         * the last two rounds.
         */
        public void setChange(int newUncompletedDataSize) {
            isChange = preUncompletedDataSize != newUncompletedDataSize;
            preUncompletedDataSize = newUncompletedDataSize;
        }
    }

    public class ServiceBinder extends Binder {
        public FileTransferService getService() {
            return FileTransferService.this;
        }
    }
}
