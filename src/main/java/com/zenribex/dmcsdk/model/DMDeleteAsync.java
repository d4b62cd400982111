/*
 * Holds the files to delete and a listener for progress and for how the delete ended, sent as a
 * Request.
 */
package com.zenribex.dmcsdk.model;

import java.util.List;

/**
 * Delete request whose listener reports progress and how the delete ended.
 */
public class DMDeleteAsync extends Request {
    /**
     * The list is kept by reference, not copied, so later changes to the caller's list show here.
     */
    private List<DMFile> srcPaths;
    private DeleteListener listener;

    public DMDeleteAsync(List<DMFile> srcFiles, DeleteListener listener) {
        this.srcPaths = srcFiles;
        this.listener = listener;
    }

    public List<DMFile> getSrcPaths() {
        return srcPaths;
    }

    public DeleteListener getDeleteListener() {
        return listener;
    }

    /**
     * Besides progress, it has onDeleteSuccess, and onDeleteFailed with the error code.
     */
    public interface DeleteListener {
        void onProgressChange(long total, long already);

        void onDeleteSuccess();

        void onDeleteFailed(int errCode);
    }
}
