/*
 * Mutable bus event holding one snapshot of a backup task: source and destination paths, error,
 * backup type, task type, status and id, plus long and int progress figures and a speed. Every
 * field is set by the single constructor, and each getter and setter drops the m prefix from its
 * field name. The tag is always 0, so code that tells events apart must check the event class
 * rather than the tag.
 */
package com.zenribex.dmcsdk.event;

import me.yokeyword.fragmentation.event.IBus;

public class FileBackupTaskCallBackEvent implements IBus.IEvent{

    private int error;
    private String srcPath;
    private String desPath;
    private int mBackupType;
    private int mTaskType;
    private int mTaskStatus;
    private int mTaskID;
    /**
     * mTotal and mAlready are longs, while mAlreadySize, mAlreadyDirSize and mTotalSize are ints,
     * so the two groups can hold different ranges.
     */
    private long mTotal;
    private long mAlready;
    private int mAlreadySize;
    private int mAlreadyDirSize;
    private int mTotalSize;
    private long speed;

    /**
     * Thirteen positional arguments, many of them adjacent ints or longs, so passing them in the
     * wrong order still compiles. Arguments must follow the field order above exactly.
     */
    public FileBackupTaskCallBackEvent(int error, String srcPath, String desPath, int mBackupType, int mTaskType, int mTaskStatus, int mTaskID, long mTotal, long mAlready, int mAlreadySize, int mAlreadyDirSize, int mTotalSize, long speed) {
        this.error = error;
        this.srcPath = srcPath;
        this.desPath = desPath;
        this.mBackupType = mBackupType;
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

    public String getSrcPath() {
        return srcPath;
    }

    public String getDesPath() {
        return desPath;
    }

    public int getBackupType() {
        return mBackupType;
    }

    public int getTaskType() {
        return mTaskType;
    }

    public int getTaskStatus() {
        return mTaskStatus;
    }

    public int getTaskID() {
        return mTaskID;
    }

    public long getTotal() {
        return mTotal;
    }

    public long getAlready() {
        return mAlready;
    }

    public int getAlreadySize() {
        return mAlreadySize;
    }

    public int getAlreadyDirSize() {
        return mAlreadyDirSize;
    }

    public int getTotalSize() {
        return mTotalSize;
    }

    public long getSpeed() {
        return speed;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public void setDesPath(String desPath) {
        this.desPath = desPath;
    }

    public void setBackupType(int mBackupType) {
        this.mBackupType = mBackupType;
    }

    public void setTaskType(int mTaskType) {
        this.mTaskType = mTaskType;
    }

    public void setTaskStatus(int mTaskStatus) {
        this.mTaskStatus = mTaskStatus;
    }

    public void setTaskID(int mTaskID) {
        this.mTaskID = mTaskID;
    }

    public void setTotal(long mTotal) {
        this.mTotal = mTotal;
    }

    public void setAlready(long mAlready) {
        this.mAlready = mAlready;
    }

    public void setAlreadySize(int mAlreadySize) {
        this.mAlreadySize = mAlreadySize;
    }

    public void setAlreadyDirSize(int mAlreadyDirSize) {
        this.mAlreadyDirSize = mAlreadyDirSize;
    }

    public void setTotalSize(int mTotalSize) {
        this.mTotalSize = mTotalSize;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /**
     * Returns 0 like the other zero-tag events, so the tag alone cannot identify this event.
     */
    @Override
    public int getTag() {
        return 0;
    }
}
