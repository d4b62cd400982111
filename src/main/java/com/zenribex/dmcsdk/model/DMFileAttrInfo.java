package com.zenribex.dmcsdk.model;

import java.util.List;

/**
 * Attributes of a file or folder: counts of what a folder holds (-1 when unknown), size in bytes,
 * last change in seconds, tags, and picture or video details.
 */
public class DMFileAttrInfo {
    private int fileCount;
    private int foderCount;
    private int type;
    private long size;
    private long lastModifiedTime;
    private String path;
    private List<String> tags;
    private DMImageInfo imageInfo;

    public DMFileAttrInfo(int fileCount, int foderCount, int type, long size, long lastModifiedTime, String path,
                          List<String> tags) {
        this.fileCount = fileCount;
        this.foderCount = foderCount;
        this.type = type;
        this.size = size;
        this.lastModifiedTime = lastModifiedTime;
        this.path = path;
        this.tags = tags;
    }

    public int getFileCount() {
        return fileCount;
    }

    public int getFoderCount() {
        return foderCount;
    }

    public long getSize() {
        return size;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public String getPath() {
        return path;
    }

    public List<String> getTags() {
        return tags;
    }

    public DMImageInfo getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(DMImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }
}
