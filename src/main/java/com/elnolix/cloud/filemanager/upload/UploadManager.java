/*
 * Gives callers one shared entry point for upload tasks over the UploadDispatcher singleton. Each
 * call forwards to the dispatcher and turns its DispatchListner callback into an UploadListener or
 * StopUploadListner result. The batch calls (start several, set all waiting, stop several, delete)
 * check for a null listener, while addUploadFile calls its listener without a check. The
 * single-task calls setTaskWait, startUpload and stopUploadFile give the caller no result.
 */
package com.elnolix.cloud.filemanager.upload;

import com.zenribex.dmcsdk.model.CloudFileTaskInfo;
import com.zenribex.dmcsdk.model.CloudTransferFileTask;

import java.util.List;

public class UploadManager {

    /**
     * Eager singleton handed out by getManager.
     */
    private static final UploadManager mUploadManager = new UploadManager();

    public static UploadManager getManager() {
        return mUploadManager;
    }

    public void addUploadFile(CloudTransferFileTask[] cloudCacheTasks, final UploadListener listener) {
        UploadDispatcher.getInstance().addUpload(cloudCacheTasks, new UploadDispatcher.DispatchListner() {
            @Override
            public void onDispatchResult(int result) {
                // There is no null check here, so callers must pass a listener; a null one throws
                // when the dispatcher reports back.
                listener.onUploadResult(result);
            }
        });

    }

    public void startUpload(CloudTransferFileTask task) {
        UploadDispatcher.getInstance().startTask(task);
    }

    public void startMutilUpload(List<CloudTransferFileTask> list, final UploadListener listner) {
        UploadDispatcher.getInstance().startMuiltTasks(list, new UploadDispatcher.DispatchListner() {
            @Override
            public void onDispatchResult(int result) {
                if (listner != null) {
                    listner.onUploadResult(result);
                }
            }
        });
    }

    public void setTaskWait(int taskId, int state) {
        UploadDispatcher.getInstance().setTaskWait(taskId, state);
    }

    public void setMutileTasksWait(final UploadListener listener) {
        UploadDispatcher.getInstance().setMuliteTasksWait(new UploadDispatcher.DispatchListner() {
            @Override
            public void onDispatchResult(int result) {
                if (listener != null)
                    listener.onUploadResult(result);
            }
        });
    }

    public void stopUploadFile(int taskId) {
        UploadDispatcher.getInstance().stopUpload(taskId, new UploadDispatcher.DispatchListner() {
            // The dispatcher's result for a single stop is received here and dropped, so the
            // caller learns nothing from this call.
            @Override
            public void onDispatchResult(int result) {

            }
        });

    }


    public void stopMuiltUploadFiles(final StopUploadListner listener) {

        UploadDispatcher.getInstance().stopMuitleUploads(new UploadDispatcher.DispatchListner() {
            @Override
            public void onDispatchResult(int result) {
                if (listener != null) {
                    listener.onStopResult(result);
                }
            }
        });
    }

    /**
     * Removal takes CloudFileTaskInfo records, not the CloudTransferFileTask objects used to add
     * and start uploads.
     */
    public void deleteTasks(List<CloudFileTaskInfo> list, final UploadListener listner) {
        UploadDispatcher.getInstance().deleteUpload(list, new UploadDispatcher.DispatchListner() {
            @Override
            public void onDispatchResult(int result) {
                if (listner != null) {
                    listner.onUploadResult(result);
                }
            }
        });
    }


    public interface UploadListener {
        void onUploadResult(int result);
    }

    public interface StopUploadListner {
        void onStopResult(int result);
    }

}
