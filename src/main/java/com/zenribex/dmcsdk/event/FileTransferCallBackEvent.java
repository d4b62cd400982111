/*
 * Carries one progress or result report for a file transfer task as an event posted through the
 * fragmentation library's IBus. It is a plain mutable holder: either constructor fills the fields,
 * getters and setters expose each one, and getTag returns 0 for every instance.
 */
package com.zenribex.dmcsdk.event;

import me.yokeyword.fragmentation.event.IBus;

public class FileTransferCallBackEvent implements IBus.IEvent {
    private int error;
    private String srcPath;
    private String desPath;
    private int mTaskType;
    private int mTaskStatus;
    private int mTaskID;
    /**
     * mTotal and mAlready are longs, unlike the int counters mAlreadySize, mAlreadyDirSize and
     * mTotalSize below, so they can hold counts beyond the int range.
     */
    private long mTotal;
    private long mAlready;
    private int mAlreadySize;
    private int mAlreadyDirSize;
    private int mTotalSize;
    private long speed;

    /**
     * Short form for reports without paths or size counters: srcPath and desPath stay null and
     * mAlreadySize, mAlreadyDirSize and mTotalSize stay 0, so consumers must not read those as
     * real values from events built here.
     */
    public FileTransferCallBackEvent(int error, int mTaskType, int mTaskStatus, int mTaskID, long mTotal, long mAlready, long speed) {
        this.error = error;
        this.mTaskType = mTaskType;
        this.mTaskStatus = mTaskStatus;
        this.mTaskID = mTaskID;
        this.mTotal = mTotal;
        this.mAlready = mAlready;
        this.speed = speed;
    }

    /**
     * Full form that sets every field; callers must pass the arguments in declaration order, since
     * several neighbouring parameters share a type and a swap would still compile.
     */
    public FileTransferCallBackEvent(int error, String srcPath, String desPath, int mTaskType, int mTaskStatus, int mTaskID, long mTotal, long mAlready, int mAlreadySize, int mAlreadyDirSize, int mTotalSize, long speed) {
        this.error = error;
        this.srcPath = srcPath;
        this.desPath = desPath;
        this.mTaskType = mTaskType;
        this.mTaskStatus = mTaskStatus;
        this.mTaskID = mTaskID;
        this.mTotal = mTotal;
        this.mAlready = mAlready;
        this.mAlreadySize = mAlreadySize;
        this.mAlreadyDirSize = mAlreadyDirSize;
        this.mTotalSize = mTotalSize;
        this.speed = speed;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getDesPath() {
        return desPath;
    }

    public void setDesPath(String desPath) {
        this.desPath = desPath;
    }

    public int getmTaskType() {
        return mTaskType;
    }

    public void setmTaskType(int mTaskType) {
        this.mTaskType = mTaskType;
    }

    public int getmTaskStatus() {
        return mTaskStatus;
    }

    public void setmTaskStatus(int mTaskStatus) {
        this.mTaskStatus = mTaskStatus;
    }

    public int getmTaskID() {
        return mTaskID;
    }

    public void setmTaskID(int mTaskID) {
        this.mTaskID = mTaskID;
    }

    public long getmTotal() {
        return mTotal;
    }

    public void setmTotal(long mTotal) {
        this.mTotal = mTotal;
    }

    public long getmAlready() {
        return mAlready;
    }

    public void setmAlready(long mAlready) {
        this.mAlready = mAlready;
    }

    public int getmAlreadySize() {
        return mAlreadySize;
    }

    public void setmAlreadySize(int mAlreadySize) {
        this.mAlreadySize = mAlreadySize;
    }

    public int getmAlreadyDirSize() {
        return mAlreadyDirSize;
    }

    public void setmAlreadyDirSize(int mAlreadyDirSize) {
        this.mAlreadyDirSize = mAlreadyDirSize;
    }

    public int getmTotalSize() {
        return mTotalSize;
    }

    public void setmTotalSize(int mTotalSize) {
        this.mTotalSize = mTotalSize;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /**
     * The constant 0 is the same tag GroundFileCallBackEvent returns, so anything that filters
     * events by tag cannot tell these two event types apart.
     */
    @Override
    public int getTag() {
        return 0;
    }
}
