/*
 * Snapshot of one USB import or export task: ID, direction, state, source and target paths, and a
 * file count with a size for each of read, finished, ignored and failed files, plus speed and
 * start and end times. Every field is set in the constructor and only read through getters.
 * Serializable lets the whole object go through Java serialization, since all fields are
 * primitives or Strings.
 */
package com.zenribex.dmcsdk.model;

import java.io.Serializable;

/**
 * A USB import or export task. cmdType 1 imports; bakupState 0 waits, 1 runs, 2 is done. Sizes in
 * bytes, speed in bytes/s, times in seconds.
 */
public class USBTaskInfo implements Serializable {
    private int taskId;
    private int cmdType;
    private int bakupState;
    private String srcPath;
    private String desPath;
    /**
     * Each int count is paired with a long size; the same pattern holds for finish, ignore and
     * failed.
     */
    private int readCnt;
    private long readSize;
    private int finishCnt;
    private long finishSize;
    private int ignoreCnt;
    private long ignoreSize;
    private int failedCnt;
    private long failedSize;
    private long speed;
    private int startTime;
    /**
     * Once the task is done, endTime minus startTime gives its duration, e.g. 1000 and 1060 give
     * 60 s.
     */
    private int endTime;

    /**
     * Sixteen positional parameters in field order; several adjacent ones share a type (int
     * counts, long sizes, the two String paths), so swapping a pair compiles but mixes up the
     * values.
     */
    public USBTaskInfo(int taskId, int cmdType, int bakupState, String srcPath, String desPath, int readCnt,
                       long readSize, int finishCnt, long finishSize, int ignoreCnt, long ignoreSize,
                       int failedCnt, long failedSize, long speed, int startTime, int endTime) {
        this.taskId = taskId;
        this.cmdType = cmdType;
        this.bakupState = bakupState;
        this.srcPath = srcPath;
        this.desPath = desPath;
        this.readCnt = readCnt;
        this.readSize = readSize;
        this.finishCnt = finishCnt;
        this.finishSize = finishSize;
        this.ignoreCnt = ignoreCnt;
        this.ignoreSize = ignoreSize;
        this.failedCnt = failedCnt;
        this.failedSize = failedSize;
        this.speed = speed;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getCmdType() {
        return cmdType;
    }

    public int getBakupState() {
        return bakupState;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public String getDesPath() {
        return desPath;
    }

    public int getReadCnt() {
        return readCnt;
    }

    public long getReadSize() {
        return readSize;
    }

    public int getFinishCnt() {
        return finishCnt;
    }

    public long getFinishSize() {
        return finishSize;
    }

    public int getIgnoreCnt() {
        return ignoreCnt;
    }

    public long getIgnoreSize() {
        return ignoreSize;
    }

    public int getFailedCnt() {
        return failedCnt;
    }

    public long getFailedSize() {
        return failedSize;
    }

    public long getSpeed() {
        return speed;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }
}
