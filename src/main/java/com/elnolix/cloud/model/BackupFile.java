/*
 * Mutable entry for a backup file listing: name, path, size, modification time and a selection
 * flag. Each field keeps its default (null, 0 or false) until its setter runs, and no setter
 * checks its value.
 */
package com.elnolix.cloud.model;

public class BackupFile {
    private String name;
    private String path;
    private long size;
    private long modifyTime;
    private boolean selected;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getModifyTime() { return modifyTime; }
    public void setModifyTime(long modifyTime) { this.modifyTime = modifyTime; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
