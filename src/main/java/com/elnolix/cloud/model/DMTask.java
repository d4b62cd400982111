/*
 * Holds one transfer task as a LitePal-persisted record that is also Serializable, with a list of
 * string tags and a list of DMSubTask children. The class has no logic of its own. It declares
 * groups of integer codes and stores plain int, long and String values through getters, setters
 * and six constructors. Callers pick a constructor by which identity fields they already know,
 * then set or read the rest. Nothing checks that a stored int matches any declared code.
 */
package com.elnolix.cloud.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DMTask extends DataSupport implements Serializable {
    /**
     * Codes 0 to 4 under the TASK_ prefix. Nothing in the class ties any code group to a field:
     * the setters and constructors accept any int, so writers and readers must agree on which
     * field holds which set.
     */
    public final static int TASK_DOWNLOAD = 0;
    public final static int TASK_UPLOAD = 1;
    public final static int TASK_BACKUP = 2;
    public final static int TASK_COPY = 3;
    public final static int TASK_MOVE = 4;

    /**
     * Codes 0 to 3. They overlap numerically with the other groups (1 is both DMTask_Folder and
     * TASK_UPLOAD), so a stored value alone does not say which group it came from.
     */
    public final static int DMTask_File = 0;
    public final static int DMTask_Folder = 1;
    public final static int DMTask_Folder_Video = 2;//文件夹中的视频
    public final static int DMTask_Folder_Album = 3;

    public final static int DMTask_Public = 0;
    public final static int DMTask_Private = 1;
    public final static int DMTask_HideSpace = 2;

    /**
     * First of two status sets. Both use 0 to 4 with different meanings per value: 0 is
     * DMTask_Status_Start here but STATUS_WAIT below, and 1 is pause here but STATUS_RUNNING
     * there. Only 3 and 4 line up, as success/completed and error. A taskStatus must be read with
     * the same set it was written with.
     */
    public final static int DMTask_Status_Start = 0;
    public final static int DMTask_Status_Pause = 1;
    public final static int DMTask_Status_Wait = 2;
    public final static int DMTask_Status_Success = 3;
    public final static int DMTask_Status_Error = 4;

    /**
     * Result codes: 0 is success and every other value declared here is negative, from -1 to -5,
     * so a test for code < 0 catches all of these failures.
     */
    public final static int DMTask_CODE_FAIL = -1;
    public final static int DMTask_CODE_SUCCESS = 0;
    public final static int DMTask_CODE_EXIST = -2;

    public final static int DMTask_CODE_WIFI_ONLY = -3;
    public final static int DMTask_CODE_POWER_LOW = -4;
    public final static int DMTask_CODE_NET_CHANGE = -5;

    public final static int STATUS_WAIT = 0;
    public final static int STATUS_RUNNING = 1;
    public final static int STATUS_STOP = 2;
    public final static int STATUS_COMPLETED = 3;
    public final static int STATUS_ERROR = 4;

    /**
     * LitePal maps a field named id to the row's primary key and fills it in when the task is
     * saved, so new tasks normally leave it at 0.
     */
    private int id;
    private String userId;
    /**
     * Separate from id: only the fourteen-argument constructor and setTaskID assign it, so on
     * every other path it stays 0.
     */
    private int taskID;
    private int taskType;
    private int taskFileType;
    private int taskUserType;
    private int taskStatus;
    private int taskErrorCode;
    private int taskProgress;

    private long taskFileSize;
    private long taskFinishDate;
    private String taskSourcePath;
    private String taskTargetPath;
    /**
     * Starts as an empty list. The constructors that take tag store the caller's list itself, not
     * a copy, and passing null leaves the field null.
     */
    private List<String> tag = new ArrayList<>();

    public List<DMSubTask> getSubFiles() {
        return subFiles;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show up in the task;
     * null replaces the default empty list.
     */
    public void setSubFiles(List<DMSubTask> subFiles) {
        this.subFiles = subFiles;
    }

    /**
     * Declared below its accessors but initialised with the other field initializers, before any
     * constructor body runs, so the no-argument constructor still yields an empty list.
     */
    private List<DMSubTask> subFiles = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getTaskFileType() {
        return taskFileType;
    }

    public void setTaskFileType(int taskFileType) {
        this.taskFileType = taskFileType;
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

    /**
     * Leaves every field at its default: numbers 0, strings null, tag and subFiles empty lists.
     * taskStatus therefore reads 0, which is a start in the first status set and a wait in the
     * second.
     */
    public DMTask() {
    }

    /**
     * Sets everything except id, userId and taskID, which stay 0, null and 0; tag stays the empty
     * list.
     */
    public DMTask(int taskType, int taskFileType, int taskUserType, int taskStatus, int taskErrorCode, int taskProgress, long taskFileSize, long taskFinishDate, String taskSourcePath, String taskTargetPath, List<DMSubTask> subFiles) {
        this.taskType = taskType;
        this.taskFileType = taskFileType;
        this.taskUserType = taskUserType;
        this.taskStatus = taskStatus;
        this.taskErrorCode = taskErrorCode;
        this.taskProgress = taskProgress;
        this.taskFileSize = taskFileSize;
        this.taskFinishDate = taskFinishDate;
        this.taskSourcePath = taskSourcePath;
        this.taskTargetPath = taskTargetPath;
        this.subFiles = subFiles;
    }

    /**
     * Same as the constructor above plus tag, passed as the last argument.
     */
    public DMTask(int taskType, int taskFileType, int taskUserType, int taskStatus, int taskErrorCode, int taskProgress, long taskFileSize, long taskFinishDate, String taskSourcePath, String taskTargetPath, List<DMSubTask> subFiles, List<String> tag) {
        this.taskType = taskType;
        this.taskFileType = taskFileType;
        this.taskUserType = taskUserType;
        this.taskStatus = taskStatus;
        this.taskErrorCode = taskErrorCode;
        this.taskProgress = taskProgress;
        this.taskFileSize = taskFileSize;
        this.taskFinishDate = taskFinishDate;
        this.taskSourcePath = taskSourcePath;
        this.taskTargetPath = taskTargetPath;
        this.subFiles = subFiles;
        this.tag = tag;
    }

    /**
     * The only constructor that sets id, userId and taskID together; tag stays the empty list.
     */
    public DMTask(int id, String userId, int taskID, int taskType, int taskFileType, int taskUserType, int taskStatus, int taskErrorCode, int taskProgress, long taskFileSize, long taskFinishDate, String taskSourcePath, String taskTargetPath, List<DMSubTask> subFiles) {
        this.id = id;
        this.userId = userId;
        this.taskID = taskID;
        this.taskType = taskType;
        this.taskFileType = taskFileType;
        this.taskUserType = taskUserType;
        this.taskStatus = taskStatus;
        this.taskErrorCode = taskErrorCode;
        this.taskProgress = taskProgress;
        this.taskFileSize = taskFileSize;
        this.taskFinishDate = taskFinishDate;
        this.taskSourcePath = taskSourcePath;
        this.taskTargetPath = taskTargetPath;
        this.subFiles = subFiles;
    }

    /**
     * Sets userId but leaves id and taskID at 0; tag stays empty.
     */
    public DMTask(String userId, int taskType, int taskFileType, int taskUserType, int taskStatus, int taskErrorCode, int taskProgress, long taskFileSize, long taskFinishDate, String taskSourcePath, String taskTargetPath, List<DMSubTask> subFiles) {
        this.userId = userId;
        this.taskType = taskType;
        this.taskFileType = taskFileType;
        this.taskUserType = taskUserType;
        this.taskStatus = taskStatus;
        this.taskErrorCode = taskErrorCode;
        this.taskProgress = taskProgress;
        this.taskFileSize = taskFileSize;
        this.taskFinishDate = taskFinishDate;
        this.taskSourcePath = taskSourcePath;
        this.taskTargetPath = taskTargetPath;
        this.subFiles = subFiles;
    }

    /**
     * Adds tag, but here it comes before subFiles, the reverse of the tag constructor without
     * userId, so check argument order when switching between the two.
     */
    public DMTask(String userId, int taskType, int taskFileType, int taskUserType, int taskStatus, int taskErrorCode, int taskProgress, long taskFileSize, long taskFinishDate, String taskSourcePath, String taskTargetPath, List<String> tag, List<DMSubTask> subFiles) {
        this.userId = userId;
        this.taskType = taskType;
        this.taskFileType = taskFileType;
        this.taskUserType = taskUserType;
        this.taskStatus = taskStatus;
        this.taskErrorCode = taskErrorCode;
        this.taskProgress = taskProgress;
        this.taskFileSize = taskFileSize;
        this.taskFinishDate = taskFinishDate;
        this.taskSourcePath = taskSourcePath;
        this.taskTargetPath = taskTargetPath;
        this.tag = tag;
        this.subFiles = subFiles;
    }

    public List<String> getTag() {
        return tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public long getTaskFileSize() {
        return taskFileSize;
    }

    public void setTaskFileSize(long taskFileSize) {
        this.taskFileSize = taskFileSize;
    }
}
