/*
 * Describes one upload of a local file into a device folder, with a listener for progress and for
 * how it ended; the task ID inherited from Request tells uploads apart.
 */
package com.zenribex.dmcsdk.model;

/**
 * Upload request whose listener reports progress and how the upload ended.
 */
public class DMUploadAsync extends Request {
    private String srcPath;
    private DMFile desPath;
    private UploadListener listener;

    public DMUploadAsync(String srcPath, DMFile desFile, UploadListener listener) {
        this.srcPath = srcPath;
        this.desPath = desFile;
        this.listener = listener;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public DMFile getDesPath() {
        return desPath;
    }

    public UploadListener getUploadListener() {
        return listener;
    }

    public interface UploadListener {
        /**
         * Both values are longs, so sizes beyond the int range fit.
         */
        void onProgressChange(long total, long already);

        void onUploadSuccess();

        void onUploadFailed(int errCode);
    }
}
