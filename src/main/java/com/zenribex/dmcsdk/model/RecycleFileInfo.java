/*
 * Describes one recycle-bin entry: name, former path, deletion and modify times, size, type code,
 * folder flag, current path and URI. Only the URI can change after construction; the selection
 * state comes from SelectableItem.
 */
package com.zenribex.dmcsdk.model;

import longsys.commonlibrary.bean.SelectableItem;

/**
 * A file in the recycle bin. dtime (deletion) is in seconds, mtime in ms.
 */
public class RecycleFileInfo extends SelectableItem {
    private String name;
    /**
     * Distinct from path; RecycleFileRestore puts files back at their original paths.
     */
    private String original_path;
    /**
     * dtime is in seconds while mtime is in ms, so scale dtime by 1000 before comparing the two,
     * e.g. 5 s becomes 5000 ms.
     */
    private long dtime;
    private long size;
    private int file_type;
    private long mtime;
    private boolean isDir;
    private String path;
    private String uri;

    public RecycleFileInfo(String name, String original_path, long dtime, long size, int file_type, long mtime,
                           boolean isDir, String path, String uri) {
        this.name = name;
        this.original_path = original_path;
        this.dtime = dtime;
        this.size = size;
        this.file_type = file_type;
        this.mtime = mtime;
        this.isDir = isDir;
        this.path = path;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public String getOriginal_path() {
        return original_path;
    }

    public long getDtime() {
        return dtime;
    }

    public long getSize() {
        return size;
    }

    public int getFile_type() {
        return file_type;
    }

    public long getMtime() {
        return mtime;
    }

    public String getPath() {
        return path;
    }

    public String getUri() {
        return uri;
    }

    public boolean isDir() {
        return isDir;
    }

    /**
     * The only setter; it lets the URI be filled in or replaced after the entry is built.
     */
    public void setUri(String uri) {
        this.uri = uri;
    }
}
