/*
 * Holds the total and free disk space the user sees, as long values so large sizes do not
 * overflow; both are fixed after construction.
 */
package com.zenribex.dmcsdk.model;

/**
 * Disk space seen by the user.
 */
public class DMUserSpace {
    private long diskTotalSize;
    private long diskFreeSize;

    public DMUserSpace(long diskTotalSize, long diskFreeSize) {
        this.diskTotalSize = diskTotalSize;
        this.diskFreeSize = diskFreeSize;
    }

    public long getDiskTotalSize() {
        return diskTotalSize;
    }

    public long getDiskFreeSize() {
        return diskFreeSize;
    }
}
