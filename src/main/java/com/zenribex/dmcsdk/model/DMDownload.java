/*
 * Holds one download request: the file on the device, the local destination path and a listener.
 * All three are set once in the constructor and are only read back through the getters.
 */
package com.zenribex.dmcsdk.model;

/**
 * Download request that reports progress only.
 */
public class DMDownload extends Request {
    private DMFile srcPath;
    private String desPath;
    private DownloadListener listener;

    public DMDownload(DMFile srcFile, String desPath, DownloadListener listener) {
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
     * Reports progress only and has no callback for success or failure, unlike the listener of
     * DMDownloadAsync.
     */
    public interface DownloadListener {
        void onProgressChange(long total, long already);
    }
}
