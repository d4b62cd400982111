/*
 * Runs a started, sticky Android service that polls the device for background file tasks:
 * move/copy tasks, only when DeviceSupportFetcher reports net API v3, and share downloads. Each
 * query is an RxJava chain whose Subscription sits in a static field next to a static stop flag;
 * the chain sets or checks that flag and delivers results on the main thread through the bus as
 * BackGroundTaskEvent, ShareTaskEvent and TaskCountChangeEvent, while BackGroundTaskManager keeps
 * the running-task lists. A periodic timer restarts any query whose subscription has ended, and
 * the static reStart methods let other code do the same.
 */
package com.elnolix.cloud.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.elvishew.xlog.XLog;
import com.github.jokar.multilanguages.library.MultiLanguage;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.api.FileMvCpApi;
import com.elnolix.cloud.event.BackGroundTaskEvent;
import com.elnolix.cloud.event.ShareTaskEvent;
import com.elnolix.cloud.event.TaskCountChangeEvent;
import com.elnolix.cloud.filemanager.mvcp.BackGroundTaskManager;
import com.elnolix.cloud.util.XlogInit;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.mvcp.CloudFileTaskResponse;
import com.elnolix.network.beans.sharedownload.CompShareFileRespone;
import com.elnolix.network.beans.sharedownload.ShareFileInfo;
import com.elnolix.network.beans.sharedownload.UncompShareFileRespone;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import longsys.commonlibrary.bean.CloudFileTaskInfo;

import me.yokeyword.fragmentation.event.BusProvider;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * description:后台文件管理任务查询（包括搬移复制, 下载）
 */
public class BackGroundTaskService extends Service {


    /**
     * Holds the count from the previous move/copy poll so the subscriber posts
     * TaskCountChangeEvent only when it changes; recreated in each onCreate.
     */
    private static TaskCompareData compareData;

    /**
     * Change detector: setChange records a new count and flags whether it differs from the one
     * stored before it.
     */
    private static class TaskCompareData {

        int preUncompletedDataSize;
        boolean isChange;

        public boolean isChange() {
            return isChange;
        }

        /**
         * Example: starting at 0, setChange(3) sets isChange true and stores 3; a following
         * setChange(3) sets it false. The comparison must read the stored value before it is
         * overwritten, so the order of these two lines matters.
         */
        public void setChange(int size) {
            isChange = preUncompletedDataSize != size;
            preUncompletedDataSize = size;
        }
    }

    /**
     * Clears the stop flag and tells listeners to refresh counts, but starts a new move/copy query
     * only when a previous subscription exists and has ended; with none yet, or one still running,
     * it leaves the work to that query or to the timer.
     */
    public static void reStartQueryMvCp() {
        isStopMvCP = false;
        BusProvider.getBus().post(new TaskCountChangeEvent(0, 0));
        if (mSpMvCp == null || !mSpMvCp.isUnsubscribed()) {
            return;
        }

        // The move/copy API is queried only on devices reporting net API v3 support, the same
        // check used in onCreate and the timer.
        if (DeviceSupportFetcher.isSupportNetApiV3()) {
            startQueryMvCp();
        }
    }

    /**
     * Same pattern as reStartQueryMvCp for share downloads, without the API version check.
     */
    public static void reStartQueryShareDownload() {
        isStopShareDonwload = false;
        BusProvider.getBus().post(new TaskCountChangeEvent(0, 0));
        if (mSpShareTask == null || !mSpShareTask.isUnsubscribed()) {
            return;
        }
        startQueryShareTask();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Local logging is set up before the first log line and before any query starts.
        XlogInit.initLocalLog(BackGroundTaskService.this, true);
        XLog.d("xxx BackGroundTaskService start");
        // compareData must exist before startQueryMvCp runs, because its completed-task step calls
        // setChange on it.
        compareData = new TaskCompareData();
        // The timer's first tick comes after 5 seconds, when the two queries below are already
        // running, so it only restarts them once they have ended.
        initCheckTimer();
        startQueryShareTask();
        if (DeviceSupportFetcher.isSupportNetApiV3()) {
            startQueryMvCp();
        }
    }

    /**
     * Starts the service through the application context; any exception from startService is
     * caught and only printed, so callers get no failure signal.
     */
    public static void startService() {
        Intent intent = new Intent(App.getInstance(), BackGroundTaskService.class);
        try {
            App.getInstance().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the service the same way; once it is destroyed, onDestroy unsubscribes the timer and
     * both queries.
     */
    public static void stopService() {
        Intent intent = new Intent(App.getInstance(), BackGroundTaskService.class);
        try {
            App.getInstance().stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with MultiLanguage.setLocal so resources loaded by this service
        // follow the language it sets.
        super.attachBaseContext(MultiLanguage.setLocal(newBase));
    }

    private final IBinder mBinder = new MyBinder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks Android to recreate the service after it is killed; onCreate then
        // restarts the timer and queries, and the start intent itself carries nothing used here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        XLog.d("xxx BackGroundTaskService onBind");
        return mBinder;
    }

    /**
     * Lets bound components in the same process reach this service instance directly.
     */
    public class MyBinder extends Binder {
        public BackGroundTaskService getService() {
            return BackGroundTaskService.this;
        }
    }

    @Override
    public void onDestroy() {
        // The static fields keep the ended subscriptions, so a later reStart call sees them as
        // unsubscribed and may start new queries.
        super.onDestroy();
        XLog.d("xxx BackGroundTaskService destroy");
        if (mSpShareTask != null) {
            mSpShareTask.unsubscribe();
        }

        if (mSpMvCp != null) {
            mSpMvCp.unsubscribe();
        }
        if (mSpTimer != null) {
            mSpTimer.unsubscribe();
        }
    }

    private static Subscription mSpTimer;

    private void initCheckTimer() {
        // Ticks at 5 s and then every 6 s; ticks are observed on the main thread, so the restarts
        // below and the static subscription fields they write happen there.
        mSpTimer = Observable.interval(5, 6, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // For each query, a null subscription or one that has ended is restarted
                        // after its stop flag is cleared; a running query is left alone, so a
                        // second poll of the same kind never stacks on top of it here.
                        if (DeviceSupportFetcher.isSupportNetApiV3()) {
                            if (mSpMvCp != null) {
                                if (mSpMvCp.isUnsubscribed()) {
                                    isStopMvCP = false;
                                    startQueryMvCp();

                                }
                            } else {
                                isStopMvCP = false;
                                startQueryMvCp();
                            }
                        }

                        if (mSpShareTask != null) {
                            if (mSpShareTask.isUnsubscribed()) {
                                isStopShareDonwload = false;
                                startQueryShareTask();
                            }
                        } else {
                            isStopShareDonwload = false;
                            startQueryShareTask();

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Move/copy stop flag: set by the query when no unfinished task remains, checked in its
     * takeWhile, and cleared by the timer and reStartQueryMvCp before a restart.
     */
    public static boolean isStopMvCP;

    //搬移复制任务
    private static Subscription mSpMvCp;

    /**
     * Runs one move/copy poll: fetch uncompleted tasks, update the running list, then fetch
     * completed tasks and emit both as one list; once the chain ends, the timer can start the next
     * poll.
     */
    private static void startQueryMvCp() {
        //查询未完成和已完成任务，判断列表中是否有未完成任务，发通知更新UI

        mSpMvCp = HttpServiceApi.getInstance().getFileManagerModule()
                .getFileMvCpApi().getTask(0, 0, DMCSDK.getInstance().getSrcToken(),
                        App.getInstance().getLocalUser().getLocalUserName(), FileMvCpApi.Policy.UNCOMPLETED.ordinal())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {

                    }
                })
                .takeWhile(new Func1<CloudFileTaskResponse, Boolean>() {
                    @Override
                    public Boolean call(CloudFileTaskResponse cloudFileTaskResponse) {
                        // If the flag is set when the first response arrives, the response is
                        // dropped and the subscription ended, so nothing is posted for this poll.
                        if (isStopMvCP) {
                            mSpMvCp.unsubscribe();
                        }
                        return !isStopMvCP;
                    }
                }).flatMap(new Func1<CloudFileTaskResponse, Observable<List<CloudFileTaskInfo>>>() {

                    @Override
                    public Observable<List<CloudFileTaskInfo>> call(CloudFileTaskResponse cloudFileTaskResponse) {
                        final List<CloudFileTaskInfo> dataList = new ArrayList<>();
                        // Assumes the poll can stop, then any task not stopped or failed sets it
                        // back to false; stopped and failed tasks leave the running list, all
                        // others join it. Example: statuses running and error leave the flag
                        // false, with one task added and one removed.
                        isStopMvCP = true;
                        if (cloudFileTaskResponse != null && cloudFileTaskResponse.getErrorCode() == 0 && cloudFileTaskResponse.getData() != null && cloudFileTaskResponse.getData().getTaskList() != null) {
                            for (CloudFileTaskInfo mv : cloudFileTaskResponse.getData().getTaskList()) {
                                if (mv.getStatus() == CloudFileTaskInfo.STATUS_STOP || mv.getStatus() == CloudFileTaskInfo.STATUS_ERROR) {
                                    BackGroundTaskManager.getInstance().removeMvCpRunningTaskList(mv);
                                } else {
                                    isStopMvCP = false; //部分任务中还有未完成任务 继续查询
                                    BackGroundTaskManager.getInstance().addMvCpRunningTaskList(mv);
                                }
                            }
                            // Uncompleted tasks go first in dataList; completed ones are appended
                            // after them by the nested request.
                            dataList.addAll(Arrays.asList(cloudFileTaskResponse.getData().getTaskList()));
                        }


                        // The completed-task request starts only after the uncompleted step;
                        // dataList is captured so both results reach the subscriber as one list,
                        // emitted even when either response had an error, possibly empty.
                        return HttpServiceApi.getInstance().getFileManagerModule()
                                .getFileMvCpApi().getTask(0, 0, DMCSDK.getInstance().getSrcToken(),
                                        App.getInstance().getLocalUser().getLocalUserName(), FileMvCpApi.Policy.COMPLETED.ordinal())
                                .flatMap(new Func1<CloudFileTaskResponse, Observable<List<CloudFileTaskInfo>>>() {

                                    @Override
                                    public Observable<List<CloudFileTaskInfo>> call(CloudFileTaskResponse cloudFileTaskResponse) {

                                        if (cloudFileTaskResponse != null && cloudFileTaskResponse.getErrorCode() == 0 && cloudFileTaskResponse.getData() != null && cloudFileTaskResponse.getData().getTaskList() != null) {
                                            for (CloudFileTaskInfo mvc : cloudFileTaskResponse.getData().getTaskList()) {
                                                // Completed tasks are removed from the running list
                                                // in case an earlier poll added them.
                                                BackGroundTaskManager.getInstance().removeMvCpRunningTaskList(mvc);
                                            }
                                            //当前已完成搬移复制任务大小
                                            int completed = cloudFileTaskResponse.getData().getTaskList().length;
                                            // Only the completed count is compared between polls;
                                            // if this response fails, setChange is skipped and
                                            // isChange keeps its previous value.
                                            compareData.setChange(completed);

                                            dataList.addAll(Arrays.asList(cloudFileTaskResponse.getData().getTaskList()));
                                        }
                                        return Observable.just(dataList);
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer()
                .subscribe(new Action1<List<CloudFileTaskInfo>>() {
                    @Override
                    public void call(List<CloudFileTaskInfo> mvCpResponse) {

                        if (compareData.isChange()) {
                            //发送任务数量变化事件
                            BusProvider.getBus().post(new TaskCountChangeEvent(0, 0));
                        }
                        if (mvCpResponse != null) {
                            // Posts the whole combined list, including when it is empty.
                            BusProvider.getBus().post(new BackGroundTaskEvent(mvCpResponse));
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    //分享下载任务查询
    public static boolean isStopShareDonwload;
    /**
     * Share-download polling subscription, replaced by each startQueryShareTask call.
     */
    private static Subscription mSpShareTask;

    /**
     * Polls share downloads every 2 seconds, each tick making an uncompleted-task request followed
     * by a completed-task request and emitting the merged list; the stream completes on the first
     * tick after isStopShareDonwload becomes true.
     */
    private static void startQueryShareTask() {
        mSpShareTask = Observable.interval(2, TimeUnit.SECONDS)
                .takeWhile(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        // Checked before each tick's requests; when it fails the stream completes
                        // and onCompleted clears the share running list.
                        return !isStopShareDonwload;
                    }
                }).flatMap(new Func1<Long, Observable<CopyOnWriteArrayList<ShareFileInfo>>>() {
                    @Override
                    public Observable<CopyOnWriteArrayList<ShareFileInfo>> call(Long aLong) {
                        return HttpServiceApi.getInstance().getFileManagerModule().getFileShareDownload().getUnCompTasks(DMCSDK.getInstance().getSrcToken(), 0, 1000, 0)
                                .flatMap(new Func1<UncompShareFileRespone, Observable<CopyOnWriteArrayList<ShareFileInfo>>>() {
                                    @Override
                                    public Observable<CopyOnWriteArrayList<ShareFileInfo>> call(final UncompShareFileRespone uncompShareFileRespone) {
                                        // Thread-safe list filled in the innermost step:
                                        // uncompleted items first, then completed ones.
                                        final CopyOnWriteArrayList<ShareFileInfo> taskList = new CopyOnWriteArrayList<>();
                                        return HttpServiceApi.getInstance().getFileManagerModule().getFileShareDownload().getCompTasks(DMCSDK.getInstance().getSrcToken(), 0, 1000, 1)
                                                .flatMap(new Func1<CompShareFileRespone, Observable<CopyOnWriteArrayList<ShareFileInfo>>>() {
                                                    @Override
                                                    public Observable<CopyOnWriteArrayList<ShareFileInfo>> call(CompShareFileRespone compShareFileRespone) {
                                                        // Stays true when there are no uncompleted tasks or
                                                        // every one maps to 2 or 4, so polling then stops.
                                                        boolean stop = true;


                                                        if (uncompShareFileRespone.getError_code() == 0 && uncompShareFileRespone.getData().getTotalCount() > 0 && uncompShareFileRespone.getData().getTask_list() != null) {
                                                            // The running list is rebuilt from this response
                                                            // each tick, but only when it holds tasks; otherwise
                                                            // the previous list stays until the stream
                                                            // completes.
                                                            BackGroundTaskManager.getInstance().clearShareList();
                                                            for (ShareFileInfo item : uncompShareFileRespone.getData().getTask_list()) {
                                                                // Maps server status to the app's scale: 0 or 1 to
                                                                // 1, 2 to 0, 3 to 2, 4 to 3, 5 to 4, anything else
                                                                // stays -1. Example: an item with server status 2
                                                                // becomes 0, which keeps polling and enters the
                                                                // running list.
                                                                int status = -1;

                                                                // 等待+执行
                                                                if (item.getStatus() == 0 || item.getStatus() == 1) {
                                                                    status = 1;
                                                                }
                                                                // 暂停
                                                                if (item.getStatus() == 2) {
                                                                    status = 0;
                                                                }
                                                                // 失败
                                                                if (item.getStatus() == 3) {
                                                                    status = 2;
                                                                }
                                                                // 完成
                                                                if (item.getStatus() == 4) {
                                                                    status = 3;
                                                                }
                                                                // 取消
                                                                if (item.getStatus() == 5) {
                                                                    status = 4;
                                                                }
                                                                //如果有未完成任务，继续查询
                                                                if (status != 2 && status != 4) {
                                                                    stop = false;
                                                                }

                                                                // The speed goes through its decimal string and
                                                                // BigDecimal.longValue drops any fraction, so 12.7
                                                                // would become 12.
                                                                CloudFileTaskInfo cloudFileTaskInfo = new CloudFileTaskInfo(item.getTaskId(), item.getShareKey(), item.getSharePath(), "", "", item.getShareName(), item.getName(), item.isDir() ? 1 : 0, 0, item.getTotalSize(), item.getCompletedSize(), status, new BigDecimal("" + item.getSpeed()).longValue());

                                                                // Only mapped statuses 0 and 1 enter the running
                                                                // list.
                                                                if (cloudFileTaskInfo.getStatus() == 0
                                                                        || cloudFileTaskInfo.getStatus() == 1) {
                                                                    BackGroundTaskManager.getInstance().addShareRunningTaskList(cloudFileTaskInfo);
                                                                }
                                                                // The item itself is rewritten to the mapped status,
                                                                // so ShareTaskEvent receivers see the app scale, not
                                                                // the server's.
                                                                item.setStatus(status); // 作适配处理
                                                                taskList.add(item);
                                                            }
                                                        }

                                                        if (compShareFileRespone.getError_code() == 0 && compShareFileRespone.getData().getTotalCount() > 0 && compShareFileRespone.getData().getTask_list() != null) {

                                                            for (ShareFileInfo item : compShareFileRespone.getData().getTask_list()) {
                                                                // Completed items get a URI resolved from their path
                                                                // by the native layer and are forced to mapped
                                                                // status 3.
                                                                item.setUri(DMNativeAPIs.getInstance().nativeGetUriByToken(item.getPath()));
                                                                item.setStatus(3);
                                                                taskList.add(item);
                                                            }

                                                        }


                                                        // The flag is written only after both responses are
                                                        // processed; the next tick's takeWhile reads it.
                                                        isStopShareDonwload = stop;
                                                        return Observable.just(taskList);
                                                    }
                                                });


                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CopyOnWriteArrayList<ShareFileInfo>>() {

                    @Override
                    public void onCompleted() {
                        // Runs after takeWhile ends the stream, dropping running share tasks; the
                        // timer later restarts polling with the flag cleared.
                        BackGroundTaskManager.getInstance().clearShareList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(CopyOnWriteArrayList<ShareFileInfo> shareFileInfos) {
                        if (shareFileInfos != null) {
                            // Posted on every tick, even with an empty list, so listeners always
                            // get the latest state.
                            BusProvider.getBus().post(new ShareTaskEvent(shareFileInfos));
                        }
                    }
                });
    }


}
