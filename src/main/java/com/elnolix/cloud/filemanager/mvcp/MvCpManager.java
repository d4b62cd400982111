/*
 * Gives callers one shared entry point for starting, stopping and deleting copy/move and share
 * tasks. Each call hands its arguments to the MvCpDispatcher singleton and relays the dispatcher's
 * result to a caller-supplied MvCpListner. The manager keeps no task state of its own, and results
 * arrive whenever the dispatcher reports them. switchMVCallBack goes straight to the native SDK,
 * and clear reaches the dispatcher only when the device supports network API v3.
 */
package com.elnolix.cloud.filemanager.mvcp;

import android.util.Log;

import com.zenribex.dmcsdk.api.DMNativeAPIs;
import com.zenribex.dmcsdk.model.CopyMoveTask;
import com.elnolix.network.api.DeviceSupportFetcher;
import com.elnolix.network.beans.sharedownload.ShareFileInfo;

import java.util.List;

import longsys.commonlibrary.bean.CloudFileTaskInfo;

public class MvCpManager {
    /**
     * Built eagerly when the class loads, so getManager always returns this same instance.
     */
    private static final MvCpManager M_MV_CP_MANAGER = new MvCpManager();
    private StopMvCpListner listner;

    public static MvCpManager getManager() {
        return M_MV_CP_MANAGER;
    }

    /**
     * Generic result callback handed to callers. T is the type the dispatcher reports, which is
     * Integer for every call except addTask.
     */
    public interface MvCpListner<T> {
        void onResult(T t);
    }

    public void addTask(CopyMoveTask copyMoveTask, MvCpListner<Object> moveListner) {
        // The method reference reads moveListner right here, so passing null throws a
        // NullPointerException at this call rather than when the result arrives.
        MvCpDispatcher.getInstance().addMvCpTask(copyMoveTask, moveListner::onResult);
    }

    /**
     * The listener is called without a null check, so it must not be null. The same holds for
     * startCloudFileTasks, startShareTask, stopShareTasks and deleteShareTasks.
     */
    public void startTask(int type, int taskId, MvCpListner<Integer> listner) {
        MvCpDispatcher.getInstance().startTask(type, taskId, new MvCpDispatcher.DispatchListner<Integer>() {
            @Override
            public void onDispatchResult(Integer integer) {
                listner.onResult(integer);
            }
        });
    }

    public void startCloudFileTasks(List<CloudFileTaskInfo> infos, MvCpListner<Integer> listner) {
        MvCpDispatcher.getInstance().startCloudFileTaskTasks(infos, new MvCpDispatcher.DispatchListner<Integer>() {
            @Override
            public void onDispatchResult(Integer integer) {
                listner.onResult(integer);
            }
        });
    }
    public void startShareTask(List<ShareFileInfo> shareFileInfos,MvCpListner<Integer> listener){
        MvCpDispatcher.getInstance().startShareTasks(shareFileInfos, new MvCpDispatcher.DispatchListner<Integer>() {
            @Override
            public void onDispatchResult(Integer integer) {
                listener.onResult(integer);
            }
        });
    }

    /**
     * A null listener is allowed here and the result is simply dropped. The same applies to
     * stopTasks, deleteTask, deleteTasks and clear.
     */
    public void stopTask(int type, int taskId, MvCpListner<Integer> listner) {
        MvCpDispatcher.getInstance().stopMvCp(type, taskId, new MvCpDispatcher.DispatchListner<Integer>() {
            @Override
            public void onDispatchResult(Integer integer) {
                if (listner != null) {
                    listner.onResult(integer);
                }
            }
        });
    }

    public void stopTasks(List<CloudFileTaskInfo> infos, MvCpListner<Integer> listner) {
        MvCpDispatcher.getInstance().stopMuliteMvCp(infos, new MvCpDispatcher.DispatchListner<Integer>() {
            @Override
            public void onDispatchResult(Integer integer) {
                if (listner != null) {
                    listner.onResult(integer);
                }
            }
        });
    }

    public void stopShareTasks(List<ShareFileInfo> infos, MvCpListner<Integer> listner) {
        MvCpDispatcher.getInstance().stopShareTasks(infos, new MvCpDispatcher.DispatchListner<Integer>() {
            @Override
            public void onDispatchResult(Integer integer) {
                listner.onResult(integer);
            }
        });
    }

    public void deleteTask(CloudFileTaskInfo info, MvCpListner<Integer> listner) {
        MvCpDispatcher.getInstance().deleteTask(info, new MvCpDispatcher.DispatchListner<Integer>() {
            @Override
            public void onDispatchResult(Integer integer) {
                if (listner != null) {
                    listner.onResult(integer);
                }
            }
        });
    }

    public void deleteTasks(List<CloudFileTaskInfo> infos, MvCpListner<Integer> listner) {
        MvCpDispatcher.getInstance().deleteTasks(infos, new MvCpDispatcher.DispatchListner<Integer>() {
            @Override
            public void onDispatchResult(Integer integer) {
                if (listner != null) {
                    listner.onResult(integer);
                }
            }
        });
    }

    public void deleteShareTasks(List<ShareFileInfo> fileInfos, MvCpListner<Integer> lsitener) {
        MvCpDispatcher.getInstance().deleteShareTask(fileInfos, new MvCpDispatcher.DispatchListner<Integer>() {
            @Override
            public void onDispatchResult(Integer integer) {
                lsitener.onResult(integer);
            }
        });
    }

    /**
     * Passes the flag straight to the native SDK's copy/move update switch, bypassing the
     * dispatcher.
     */
    public void switchMVCallBack(boolean callBack){
        DMNativeAPIs.getInstance().nativeCopyMoveTaskUpdateSwitch(callBack);
    }

    public interface StopMvCpListner {
        void onStopResult(int errCode);
    }

    /**
     * On devices without network API v3 support, only an error is logged and the listener is never
     * called, so a caller must not wait on a reply.
     */
    public void clear(MvCpListner<Integer> listner) {
        if (DeviceSupportFetcher.isSupportNetApiV3()) {
            MvCpDispatcher.getInstance().clear(new MvCpDispatcher.DispatchListner<Integer>() {
                @Override
                public void onDispatchResult(Integer integer) {
                    if (listner != null) {
                        listner.onResult(integer);
                    }
                }
            });
        } else {
            Log.e("CLEAR_TASK", "Func is not supported");
        }
    }
}
