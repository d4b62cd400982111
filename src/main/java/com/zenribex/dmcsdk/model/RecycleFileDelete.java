/*
 * Describes a permanent delete of recycle-bin entries, identified by its Request task ID, with a
 * listener that receives the total and the amount done as longs.
 */
package com.zenribex.dmcsdk.model;

import java.util.List;

/**
 * Deletes recycle-bin files for good. A null list stands for the whole bin.
 */
public class RecycleFileDelete extends Request {
    /**
     * Passed on as is; null keeps its meaning of the whole bin.
     */
    private List<RecycleFileInfo> files;
    private RecycleBinProgressListener listener;

    public RecycleFileDelete(List<RecycleFileInfo> files, RecycleBinProgressListener listener) {
        this.files = files;
        this.listener = listener;
    }

    public List<RecycleFileInfo> getFiles() {
        return files;
    }

    public RecycleBinProgressListener getListener() {
        return listener;
    }

    /**
     * A nested type of its own, separate from RecycleFileRestore's listener with the same method,
     * so a listener must implement this exact interface.
     */
    public interface RecycleBinProgressListener {
        void onProgressChange(long total, long already);
    }
}
