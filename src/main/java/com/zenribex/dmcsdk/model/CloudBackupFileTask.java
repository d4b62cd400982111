/*
 * Holds the path, size and last-modified value of one phone file, fixed in the constructor and
 * read through getters.
 */
package com.zenribex.dmcsdk.model;

/**
 * A phone file offered to the native backup task.
 */
public class CloudBackupFileTask {
    private String path;
    private long size;
    /**
     * Stored as given; its unit is set by whoever builds the task.
     */
    private long lastModified;

    public CloudBackupFileTask(String path, long size, long lastModified) {
        this.path = path;
        this.size = size;
        this.lastModified = lastModified;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getLastModified() {
        return lastModified;
    }
}
