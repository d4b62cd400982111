/*
 * Carries one cloud backup task's figures (type, status, completed and total file counts, speed)
 * on top of SelectableItem, with plain accessors and no logic.
 */
package com.elnolix.cloud.model;

import longsys.commonlibrary.bean.SelectableItem;

public class CloudBackupTaskStickyItem extends SelectableItem {

    /**
     * 任务ID
     */
    private int taskID;
    private int taskType;
    private int status;
    /**
     * Counts are ints and speed a long; nothing here keeps completed_files within total_files.
     */
    private int completed_files;
    private int total_files;
    private long speed;

    /**
     * Leaves every field at 0 for callers that fill values through setters.
     */
    public CloudBackupTaskStickyItem() {

    }

    /**
     * Does not take a task ID, so taskID stays 0 until setTaskID is called.
     */
    public CloudBackupTaskStickyItem(int taskType, int status, int completed_files, int total_files, long speed) {
        this.taskType = taskType;
        this.status = status;
        this.completed_files = completed_files;
        this.total_files = total_files;
        this.speed = speed;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCompleted_files() {
        return completed_files;
    }

    public void setCompleted_files(int completed_files) {
        this.completed_files = completed_files;
    }

    public int getTotal_files() {
        return total_files;
    }

    public void setTotal_files(int total_files) {
        this.total_files = total_files;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }
}
