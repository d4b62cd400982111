/*
 * Holds the files to delete and a listener for progress, sent as a Request.
 */
package com.zenribex.dmcsdk.model;

import java.util.List;

/**
 * Delete request that reports progress only.
 */
public class DMDelete extends Request {
    /**
     * The list is kept by reference, not copied, so later changes to the caller's list show here.
     */
    private List<DMFile> srcPaths;
    private DeleteListener listener;

    public DMDelete(List<DMFile> srcFiles, DeleteListener listener) {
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
     * Gets total and already-done amounts; this listener has no success or failure callback.
     */
    public interface DeleteListener {
        void onProgressChange(long total, long already);
    }
}
