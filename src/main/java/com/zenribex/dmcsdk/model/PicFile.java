package com.zenribex.dmcsdk.model;

/**
 * A picture or video on the phone, with the ID of the media album (bucket) it belongs to.
 */
public class PicFile extends DMFile {
    private long parentID;

    public PicFile(String name, String path, boolean isDir, long size, long lastModify) {
        super(name, path, isDir, size, lastModify);
    }

    /**
     * A video: duration is in seconds.
     */
    public PicFile(boolean isVideo, String name, String path, boolean isDir, long size, long lastModify,
                   long duration) {
        super(name, path, isDir, size, lastModify);
        this.duration = duration;
        if (isVideo) {
            mType = DMFileCategoryType.E_VIDEO_CATEGORY;
        }
    }

    public long getParentID() {
        return parentID;
    }

    public void setParentID(long parentID) {
        this.parentID = parentID;
    }
}
