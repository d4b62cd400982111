/*
 * Every public operation checks DeviceSupportFetcher.isSupportNetApiV3 at call time and then picks
 * the gateway or the native branch. Gateway responses are reduced to their error code through
 * ERROR_CODE. Native batch calls are folded into one code by dispatchNative. All paths end in
 * dispatch, which subscribes on io and delivers on the main thread, replacing any error with a
 * fixed fallback value. Share-task operations and clear always use the gateway. The helper getters
 * re-read the SDK and App state on each call, so a change of device or user applies to the next
 * operation.
 */
package com.elnolix.cloud.filemanager.mvcp;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.CopyMoveTask;
import com.elvishew.xlog.XLog;
import com.elnolix.cloud.App;
import com.elnolix.cloud.HttpServiceApi;
import com.elnolix.cloud.api.FileMvCpApi;
import com.elnolix.cloud.api.FileShareDownload;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.BaseResponse;
import com.elnolix.network.beans.sharedownload.ShareFileInfo;

import java.util.ArrayList;
import java.util.List;

import longsys.commonlibrary.bean.CloudFileTaskInfo;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Runs the copy/move and share-save task operations MvCpManager hands over: through the gateway
 * (FileMvCpApi) on devices with net API v3, otherwise through the native task engine. Results come
 * back on the main thread; 0 means success, and addMvCpTask answers with the BaseResponse or the
 * NativeResult itself.
 */
public class MvCpDispatcher {
    /**
     * Eagerly created; it holds no state of its own.
     */
    private static final MvCpDispatcher INSTANCE = new MvCpDispatcher();

    public static MvCpDispatcher getInstance() {
        return INSTANCE;
    }

    public interface DispatchListner<T> {
        void onDispatchResult(T t);
    }

    private FileMvCpApi mvCpApi() {
        return HttpServiceApi.getInstance().getFileManagerModule().getFileMvCpApi();
    }

    private FileShareDownload shareApi() {
        return HttpServiceApi.getInstance().getFileManagerModule().getFileShareDownload();
    }

    private String kid() {
        return DMCSDK.getInstance().getSrcToken();
    }

    private String user() {
        return App.getInstance().getLocalUser().getLocalUserName();
    }

    private String uuid() {
        return DMCSDK.getInstance().getConnectingDevice().getUuid();
    }

    /**
     * Keeps the order of infos, and an empty list gives an empty id list.
     */
    private static List<Integer> ids(List<CloudFileTaskInfo> infos) {
        List<Integer> ids = new ArrayList<>();
        for (CloudFileTaskInfo info : infos) {
            ids.add(info.getTaskId());
        }
        return ids;
    }

    private static List<String> shareIds(List<ShareFileInfo> infos) {
        List<String> ids = new ArrayList<>();
        for (ShareFileInfo info : infos) {
            ids.add(info.getTaskId());
        }
        return ids;
    }

    /**
     * Turns a gateway BaseResponse into its integer error code, so gateway and native branches
     * report the same way.
     */
    private static final Func1<BaseResponse, Integer> ERROR_CODE = BaseResponse::getErrorCode;

    /**
     * A failed request or native call reports -1.
     */
    private static <T> void dispatch(Observable<T> observable, DispatchListner<T> listner, T onError) {
        // Errors are logged and then replaced by onError, so the listener hears a value on failure
        // as well as on success.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listner::onDispatchResult, throwable -> {
                    XLog.e("MvCpDispatcher: " + throwable);
                    listner.onDispatchResult(onError);
                });
    }

    private interface NativeCall {
        int call(CloudFileTaskInfo info);
    }

    /**
     * The native calls go one task at a time; the first non-zero code is the result.
     */
    private void dispatchNative(List<CloudFileTaskInfo> infos, NativeCall call, DispatchListner<Integer> listner) {
        // Every task is called even after one fails. Example: codes 0, 5, 7 give 5. An empty list
        // gives 0.
        dispatch(Observable.fromCallable(() -> {
            int result = 0;
            for (CloudFileTaskInfo info : infos) {
                int code = call.call(info);
                // Once result is non-zero, later codes no longer overwrite it.
                if (result == 0) {
                    result = code;
                }
            }
            return result;
        }), listner, -1);
    }

    /**
     * The listener gets a BaseResponse or a native result on success, but a BaseResponse with code
     * -1 on any failure, so callers must check which type they receive.
     */
    public void addMvCpTask(CopyMoveTask task, DispatchListner<Object> listner) {
        if (DeviceSupportFetcher.isSupportNetApiV3()) {
            dispatch(mvCpApi().addTask(kid(), task.getName(), task.getRemoteDir(), user(), task.getType(), task.getOffset(), task.getTasks())
                    .map(response -> (Object) response), listner, new BaseResponse(-1, "request failed"));
        } else {
            dispatch(Observable.fromCallable(() -> (Object) DMNativeAPIs.getInstance().nativeCopyMoveTaskAdd(task.getName(), task.getType(),
                    task.getOffset(), task.getTasks(), task.getRemoteDir())), listner, new BaseResponse(-1, "native call failed"));
        }
    }

    /**
     * Puts a stopped task back into the waiting queue. The task lists call MvCpManager with the
     * task id first, and MvCpManager hands its arguments on in that order (so for stopMvCp).
     */
    public void startTask(int taskId, int type, DispatchListner<Integer> listner) {
        // The gateway takes an id list, so the single id is wrapped. type is used only by the
        // native call.
        if (DeviceSupportFetcher.isSupportNetApiV3()) {
            List<Integer> ids = new ArrayList<>();
            ids.add(taskId);
            dispatch(mvCpApi().setTaskWait(kid(), ids).map(ERROR_CODE), listner, -1);
        } else {
            dispatch(Observable.fromCallable(() -> DMNativeAPIs.getInstance().nativeSetCloudTaskWait(taskId, type)), listner, -1);
        }
    }

    public void startCloudFileTaskTasks(List<CloudFileTaskInfo> infos, DispatchListner<Integer> listner) {
        if (DeviceSupportFetcher.isSupportNetApiV3()) {
            dispatch(mvCpApi().setTaskWait(kid(), ids(infos)).map(ERROR_CODE), listner, -1);
        } else {
            dispatchNative(infos, info -> DMNativeAPIs.getInstance().nativeSetCloudTaskWait(info.getTaskId(), info.getType()), listner);
        }
    }

    public void stopMvCp(int taskId, int type, DispatchListner<Integer> listner) {
        if (DeviceSupportFetcher.isSupportNetApiV3()) {
            List<Integer> ids = new ArrayList<>();
            ids.add(taskId);
            dispatch(mvCpApi().stopTask(kid(), ids).map(ERROR_CODE), listner, -1);
        } else {
            // The native stop also needs the local user name and the connected device uuid, which
            // are read on the io thread when the call runs.
            dispatch(Observable.fromCallable(() -> DMNativeAPIs.getInstance().nativeStopCloudTask(user(), uuid(), taskId, type)), listner, -1);
        }
    }

    public void stopMuliteMvCp(List<CloudFileTaskInfo> infos, DispatchListner<Integer> listner) {
        if (DeviceSupportFetcher.isSupportNetApiV3()) {
            dispatch(mvCpApi().stopTask(kid(), ids(infos)).map(ERROR_CODE), listner, -1);
        } else {
            dispatchNative(infos, info -> DMNativeAPIs.getInstance().nativeStopCloudTask(user(), uuid(), info.getTaskId(), info.getType()), listner);
        }
    }

    public void deleteTask(CloudFileTaskInfo info, DispatchListner<Integer> listner) {
        // A single delete goes through deleteTasks, so single and batch deletes share one
        // branching.
        List<CloudFileTaskInfo> infos = new ArrayList<>();
        infos.add(info);
        deleteTasks(infos, listner);
    }

    public void deleteTasks(List<CloudFileTaskInfo> infos, DispatchListner<Integer> listner) {
        if (DeviceSupportFetcher.isSupportNetApiV3()) {
            // The gateway delete takes the user as well as the ids.
            dispatch(mvCpApi().deleteTask(kid(), user(), ids(infos)).map(ERROR_CODE), listner, -1);
        } else {
            dispatchNative(infos, info -> DMNativeAPIs.getInstance().nativeDeleteCloudTask(user(), uuid(), info.getTaskId(), info.getType()), listner);
        }
    }

    /**
     * Only devices with net API v3 can clear (MvCpManager checks).
     */
    public void clear(DispatchListner<Integer> listner) {
        dispatch(mvCpApi().clearTask(kid(), user()).map(ERROR_CODE), listner, -1);
    }

    public void startShareTasks(List<ShareFileInfo> infos, DispatchListner<Integer> listner) {
        // Share tasks use string ids, and no native branch exists here, so these run only through
        // the gateway.
        dispatch(shareApi().startTasks(kid(), shareIds(infos)).map(ERROR_CODE), listner, -1);
    }

    public void stopShareTasks(List<ShareFileInfo> infos, DispatchListner<Integer> listner) {
        dispatch(shareApi().stopTasks(kid(), shareIds(infos)).map(ERROR_CODE), listner, -1);
    }

    /**
     * Removes the tasks only; the files already saved on the device stay.
     */
    public void deleteShareTask(List<ShareFileInfo> infos, DispatchListner<Integer> listner) {
        dispatch(shareApi().delTasks(kid(), 0, shareIds(infos)).map(ERROR_CODE), listner, -1);
    }
}
