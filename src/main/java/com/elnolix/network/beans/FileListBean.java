/*
 * Read-only record of one file or folder entry: name, path, size, mtime, add_time, duration, flags
 * and codes, plus a uri that, unlike every other field, can be replaced through setUri. Subclasses
 * in the favorite and encryption packages reuse it and add an integer form of is_dir.
 */
package com.elnolix.network.beans;

public class FileListBean {
    private String name;
    private String path;
    private boolean is_dir;
    private long size;
    private long mtime;
    private int lp_value;
    private boolean is_favorites;
    private long duration;
    private long add_time;
    private int file_type;
    private String uri;

    public String getName() { return name; }
    public String getPath() { return path; }
    public boolean is_dir() { return is_dir; }
    public long getSize() { return size; }
    public long getMtime() { return mtime; }
    public int getLp_value() { return lp_value; }
    public boolean isIs_favorites() { return is_favorites; }
    public long getDuration() { return duration; }
    public long getAdd_time() { return add_time; }
    public int getFile_type() { return file_type; }
    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
}
