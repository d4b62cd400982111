/*
 * Read-only bus record of one transfer task: an error code, paths, type and status codes, an id,
 * progress counters and a speed; tag 0. The thirteen-argument constructor sets every field once,
 * and afterwards the fields are only read through getters. Each post therefore gives receivers a
 * fixed snapshot.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class FileTransferEvent implements IBus.IEvent {

    /**
     * Argument order matters: the ints mAlreadySize, mAlreadyDirSize and mTotalSize follow the
     * longs mTotal and mAlready. Swapping two neighbouring ints still compiles and silently mixes
     * up the values.
     */
    public FileTransferEvent(int error, String srcPath,String desPath,int mBackupType,int mTaskType,
                             int mTaskStatus, int mTaskID, long mTotal, long mAlready, int mAlreadySize, int mAlreadyDirSize, int mTotalSize, final long speed) {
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
        // speed is the only parameter declared final, which only stops it being reassigned inside
        // the constructor.
        this.speed = speed;
    }

    private int error;

    public int getError() {
        return error;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public String getDesPath() {
        return desPath;
    }

    public int getmBackupType() {
        return mBackupType;
    }

    public int getmTaskType() {
        return mTaskType;
    }

    public int getmTaskStatus() {
        return mTaskStatus;
    }

    public int getmTaskID() {
        return mTaskID;
    }

    public long getmTotal() {
        return mTotal;
    }

    public long getmAlready() {
        return mAlready;
    }

    public int getmAlreadySize() {
        return mAlreadySize;
    }

    public int getmAlreadyDirSize() {
        return mAlreadyDirSize;
    }

    public int getmTotalSize() {
        return mTotalSize;
    }

    /**
     * None of these fields has a setter, so each keeps the value the constructor received.
     */
    private String srcPath;
    private String desPath;
    private int mBackupType;
    private int mTaskType;
    private int  mTaskStatus;
    private int  mTaskID;
    /**
     * These counters are long, unlike the int counters below, so they can go past 2147483647
     * without overflowing.
     */
    private long mTotal;
    private long mAlready;
    private int mAlreadySize;
    private int mAlreadyDirSize;
    private int mTotalSize;
    private long speed;

    //速度
    public long getSpeed() {
        return speed;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
