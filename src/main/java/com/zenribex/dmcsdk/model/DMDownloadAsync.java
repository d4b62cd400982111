/*
 * Holds one download request: the device file, the local destination path and a listener. All
 * three are fixed at construction and are exposed only through getters.
 */
package com.zenribex.dmcsdk.model;

/**
 * Download request whose listener reports progress and how the download ended.
 */
public class DMDownloadAsync extends Request {
    private DMFile srcPath;
    private String desPath;
    private DownloadListener listener;

    public DMDownloadAsync(DMFile srcFile, String desPath, DownloadListener listener) {
        this.srcPath = srcFile;
        this.desPath = desPath;
        this.listener = listener;
    }

    public DMFile getSrcPath() {
        return srcPath;
    }

    public String getDesPath() {
        return desPath;
    }

    public DownloadListener getDownloadListener() {
        return listener;
    }

    /**
     * Adds two end callbacks to the progress callback of DMDownload: onDownloadSuccess, or
     * onDownloadFailed with an error code.
     */
    public interface DownloadListener {
        void onProgressChange(long total, long already);

        void onDownloadSuccess();

        void onDownloadFailed(int errCode);
    }
}
