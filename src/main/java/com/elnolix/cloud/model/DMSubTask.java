/*
 * Holds one sub-task record persisted through LitePal's DataSupport: its task ID, type, source,
 * status, error code, progress, size, finish time, source and target paths, and a link to its
 * DMTask. The class only stores values; status and error codes are plain ints whose meanings are
 * not defined in this class.
 */
package com.elnolix.cloud.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

public class DMSubTask extends DataSupport implements Serializable {
    /**
     * LitePal uses the id field as the row's primary key and fills it on save, so callers normally
     * leave it alone.
     */
    private int id; //数据库索引
    private int taskID; //任务ID
    private int taskType; //任务类型
    private int taskUserType; //任务来源
    private int taskStatus; //任务状态
    private int taskErrorCode; //错误代码
    /**
     * An int with no range check here, so any value set is stored as is.
     */
    private int taskProgress; //进度值
    private long taskFinishDate; //完成时间
    private long taskSize; //任务大小
    private String taskSourcePath; //任务源文件位置
    private String taskTargetPath; //任务目标文件位置
    /**
     * Not set by any constructor; stays null until setDmTask is called.
     */
    private DMTask dmTask;

    public DMSubTask() {
    }

    /**
     * Sets only the task ID, type and status; every other field keeps its default of 0 or null.
     */
    public DMSubTask(int taskID, int taskType, int taskStatus) {
        this.taskID = taskID;
        this.taskType = taskType;
        this.taskStatus = taskStatus;
    }


    /**
     * Omits taskID, which stays 0. The two longs come as size then finish date, the reverse of the
     * field order, so swapped arguments still compile.
     */
    public DMSubTask(int taskType, int taskUserType, int taskStatus, int taskErrorCode, int taskProgress, long taskSize, long taskFinishDate, String taskSourcePath, String taskTargetPath) {
        this.taskType = taskType;
        this.taskUserType = taskUserType;
        this.taskStatus = taskStatus;
        this.taskErrorCode = taskErrorCode;
        this.taskProgress = taskProgress;
        this.taskSize = taskSize;
        this.taskFinishDate = taskFinishDate;
        this.taskSourcePath = taskSourcePath;
        this.taskTargetPath = taskTargetPath;
    }


    public int getTaskType() {
        return taskType;
    }

    public long getTaskSize() {
        return taskSize;
    }

    public void setTaskSize(long taskSize) {
        this.taskSize = taskSize;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getTaskUserType() {
        return taskUserType;
    }

    public void setTaskUserType(int taskUserType) {
        this.taskUserType = taskUserType;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getTaskErrorCode() {
        return taskErrorCode;
    }

    public void setTaskErrorCode(int taskErrorCode) {
        this.taskErrorCode = taskErrorCode;
    }

    public int getTaskProgress() {
        return taskProgress;
    }

    public void setTaskProgress(int taskProgress) {
        this.taskProgress = taskProgress;
    }

    public long getTaskFinishDate() {
        return taskFinishDate;
    }

    public void setTaskFinishDate(long taskFinishDate) {
        this.taskFinishDate = taskFinishDate;
    }

    public String getTaskSourcePath() {
        return taskSourcePath;
    }

    public void setTaskSourcePath(String taskSourcePath) {
        this.taskSourcePath = taskSourcePath;
    }

    public String getTaskTargetPath() {
        return taskTargetPath;
    }

    public void setTaskTargetPath(String taskTargetPath) {
        this.taskTargetPath = taskTargetPath;
    }

    public DMTask getDmTask() {
        return dmTask;
    }

    public void setDmTask(DMTask dmTask) {
        this.dmTask = dmTask;
    }

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }
}
