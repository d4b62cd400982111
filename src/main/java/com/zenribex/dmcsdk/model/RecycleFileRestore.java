/*
 * Describes restoring recycle-bin entries, with its own task ID from Request and a listener that
 * receives the total and the amount done so far.
 */
package com.zenribex.dmcsdk.model;

import java.util.List;

/**
 * Restores recycle-bin files to their original paths.
 */
public class RecycleFileRestore extends Request {
    /**
     * Stored as passed; the class neither copies nor checks it.
     */
    private List<RecycleFileInfo> files;
    private RecycleBinProgressListener listener;

    public RecycleFileRestore(List<RecycleFileInfo> files, RecycleBinProgressListener listener) {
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
     * A separate type from RecycleFileDelete's listener with the same method, so each request
     * needs an object of its own nested type.
     */
    public interface RecycleBinProgressListener {
        void onProgressChange(long total, long already);
    }
}
