/*
 * Gives callers one shared entry point for download jobs. Each method forwards to the
 * DownLoadDispatcher singleton. Where the dispatcher answers through a DispatchListner, the int
 * result is passed on to one of the listener interfaces declared here. Listeners passed into a
 * call are checked for null, so passing null just drops the result. Stopping a single task works
 * differently: its result goes to the listener stored with setListner, which must be set
 * beforehand for anyone to receive it.
 */
package com.elnolix.cloud.filemanager.download;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.CloudTransferFileTask;
import com.elnolix.cloud.App;

public class DownloadManager {
    /**
     * Eagerly created single instance that getManager always returns.
     */
    private final static DownloadManager M_DOWNLOAD_MANAGER = new DownloadManager();
    /**
     * Receives only the result of stopDownloadFile; stopMuiltDownloadFiles reports to its own
     * parameter instead.
     */
    private StopDownloadListner listner;

    public static DownloadManager getManager() {
        return M_DOWNLOAD_MANAGER;
    }

    public void addDownloadFile(CloudTransferFileTask[] cloudCacheTasks, final AddDownloadListner listner) {
        DownLoadDispatcher.getInstance().addDownloadList(cloudCacheTasks, new DownLoadDispatcher.DispatchListner() {
            @Override
            public void onDispatchResult(int result) {
                if (listner != null) {
                    listner.onAddpResult(result);
                }
            }
        });
    }

    public void startDownload(CloudTransferFileTask cloudTransferFileTask) {
        DownLoadDispatcher.getInstance().startTask(cloudTransferFileTask);
    }

    public void setTaskWait(int taskId, int status) {
        DownLoadDispatcher.getInstance().setTaskWait(taskId, status);

    }

    public void setAllTaskWait(final DownloadListener listener) {
        // Passes 0, the logged-in user's name and the connected device's uuid, all read from App
        // and DMCSDK when this method is called.
        DownLoadDispatcher.getInstance().setAllTaskWait(0, App.getInstance().getLocalUser().getUserName(), DMCSDK.getInstance().getConnectingDevice().getUuid(), new DownLoadDispatcher.DispatchListner() {
            @Override
            public void onDispatchResult(int result) {
                if (listener != null) {
                    listener.onDownloadResult(result);
                }
            }
        });
    }

    public void stopDownloadFile(int taskId) {
        DownLoadDispatcher.getInstance().stopDownload(taskId, new DownLoadDispatcher.DispatchListner() {
            @Override
            public void onDispatchResult(int result) {
                // The field is read when the result arrives, not when the stop was requested, so a
                // listener swapped in between receives the result.
                if (DownloadManager.this.listner != null) {
                    DownloadManager.this.listner.onStopResult(result);
                }

            }
        });
    }

    public void stopMuiltDownloadFiles(final StopDownloadListner listner) {
        DownLoadDispatcher.getInstance().stopMuitleDownload(new DownLoadDispatcher.DispatchListner() {
            @Override
            public void onDispatchResult(int result) {
                if (listner != null) {
                    listner.onStopResult(result);
                }
            }
        });
    }

    public interface AddDownloadListner {
        void onAddpResult(int result);
    }

    public interface StopDownloadListner {
        void onStopResult(int result);
    }

    public interface DownloadListener {
        void onDownloadResult(int result);
    }


    public StopDownloadListner getListner() {
        return listner;
    }

    public void setListner(StopDownloadListner listner) {
        this.listner = listner;
    }
}
