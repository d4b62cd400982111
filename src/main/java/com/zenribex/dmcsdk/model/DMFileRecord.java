/*
 * Holds one recent-files record, filled in a single constructor call: IDs, two flags, a time, a
 * command value, child counts, a bucket ID, the owner's nick name and the files it shows. The two
 * int flags are read as booleans. The three child counts and the page can be changed after
 * loading, while every other field stays fixed.
 */
package com.zenribex.dmcsdk.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One entry of the recent-files list: a single file, or an aggregation of pictures and videos
 * added together. time is in ms; page is the list page the record was loaded with.
 */
public class DMFileRecord {
    private int logId;
    private int aggregateId;
    private int userId;
    private int aggregation;
    private int enableHide;
    private long time;
    private int cmd;
    private int totalChild;
    private int pictureCount;
    private int videoCount;
    private int bucketId;
    private String nickName;
    private List<DMFile> files;
    private int page;

    public DMFileRecord(int logId, int aggregateId, int userId, int aggregation, int enableHide, long time, int cmd,
                        int totalChild, int pictureCount, int videoCount, int bucketId, String nickName, DMFile[] files) {
        this.logId = logId;
        this.aggregateId = aggregateId;
        this.userId = userId;
        this.aggregation = aggregation;
        this.enableHide = enableHide;
        this.time = time;
        this.cmd = cmd;
        this.totalChild = totalChild;
        this.pictureCount = pictureCount;
        this.videoCount = videoCount;
        this.bucketId = bucketId;
        this.nickName = nickName;
        // A null array gives an empty list, so getFiles never returns null. The copy is a
        // resizable ArrayList, so callers can add or remove files without touching the source
        // array.
        this.files = files == null ? new ArrayList<DMFile>() : new ArrayList<>(Arrays.asList(files));
    }

    public int getLogId() {
        return logId;
    }

    public int getAggregateId() {
        return aggregateId;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Only exactly 1 gives true, here and in isEnableHide, so values such as 0, 2 or -1 all give
     * false.
     */
    public boolean isAggregation() {
        return aggregation == 1;
    }

    public boolean isEnableHide() {
        return enableHide == 1;
    }

    public long getTime() {
        return time;
    }

    public int getCmd() {
        return cmd;
    }

    public int getTotalChild() {
        return totalChild;
    }

    /**
     * totalChild, pictureCount and videoCount each have their own setter. They are not kept in
     * step with the files list or with each other, so changing one leaves the others as they were.
     */
    public void setTotalChild(int totalChild) {
        this.totalChild = totalChild;
    }

    public int getPictureCount() {
        return pictureCount;
    }

    public void setPictureCount(int pictureCount) {
        this.pictureCount = pictureCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getBucketId() {
        return bucketId;
    }

    public String getNickName() {
        return nickName;
    }

    public List<DMFile> getFiles() {
        return files;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
