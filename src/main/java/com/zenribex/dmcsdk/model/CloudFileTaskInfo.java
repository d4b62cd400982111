/*
 * Mutable model of one file task, holding a task-type code, a status code, byte, file and
 * directory progress counters, source and destination bucket IDs and paths, timing values, a speed
 * and an optional list of ErrorLog entries. Three constructors fill progressively more of these
 * fields, and any field a constructor leaves out keeps its Java default (0, false or null) until a
 * setter runs. The class computes nothing beyond three conversions: the raw efs flag and the
 * directory flag become booleans, and the error array is copied into a list. Every getter returns
 * the stored field as is.
 */
package com.zenribex.dmcsdk.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import longsys.commonlibrary.bean.ErrorLog;
import longsys.commonlibrary.bean.SelectableItem;

/**
 * The int constants below are grouped by the field they describe, but the class never checks a
 * stored value against them, so any int passed to a constructor or setter is kept.
 */
public class CloudFileTaskInfo extends SelectableItem {
    public static final int TASK_DOWNLOAD = 0;//下载

    public static final int TASK_UPLOAD = 1;//上传
    public static final int TASK_BACKUP = 2;//上传 backup
    public static final int TASK_COPY = 3;//远程复制
    public static final int TASK_MOVE = 4;//移动任务


    /***总的备份类型*/
    public static final int TYPE_BACKUP_SWITCH_ALL = 0;//全部类型
    public static final int TYPE_BACKUP_SWITCH_IMAGE = 1;//图片
    public static final int TYPE_BACKUP_SWITCH_VIDEO = 2;//视频
    /**
     * Its value 3 equals the image value 1 plus the video value 2, which is also their bitwise OR.
     */
    public static final int TYPE_BACKUP_SWITCH_IMAGE_VIDEO = 3;//图片 +视频
    public static final int TYPE_BACKUP_SWITCH_DOC = 4;//文档
    public static final int TYPE_BACKUP_SWITCH_OTHER = 8;


    /**
     * These two values match the raw isDir field: isDir() reports true only for the folder value
     * 1.
     */
    public static final int TYPE_File = 0;//单文件
    public static final int TYPE_Folder = 1;//文件夹

    /***子备份类型*/
    public static final int TYPE_BACKUP_ALBUM = 0;//相册增量
    public static final int TYPE_BACKUP_WECHAT = 1;//微信备份
    public static final int TYPE_BACKUP_QQ = 2;//qq备份

    /**
     * These folder codes reuse values from other groups (2 is also TYPE_BACKUP_QQ,
     * TYPE_BACKUP_SWITCH_VIDEO and TASK_BACKUP), so a raw int only makes sense next to the field
     * it was read from.
     */
    public static final int TYPE_Folder_Album = 3;//相册
    public static final int TYPE_Folder_Video = 2;//视频
    public static final int TYPE_Folder_WeChat = 4;//微信
    public static final int TYPE_Folder_QQ = 5;//qq

    /**
     * Codes for the status field; since 0 is STATUS_RUNNING, an instance built with the
     * five-argument constructor reads as running until setStatus is called.
     */
    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_WAIT = 1;
    public static final int STATUS_STOP = 2;
    public static final int STATUS_COMPLETED = 3;
    public static final int STATUS_ERROR = 4;

    private int err;
    private int status;
    private int taskID;
    private int taskType;
    private int backupTaskType;
    private int backupSwitchType;
    /**
     * Kept as a boolean, while the full constructor receives it as an int and maps any positive
     * value to true.
     */
    private boolean is_efs_task;
    /**
     * Stored as the raw int so setIsDir and the constructors accept any value; only isDir()
     * collapses it to a boolean.
     */
    private int isDir;
    private int srcBucketID;
    private int desBucketID;
    private long completed_bytes;
    private long total_bytes;
    private long time;
    private long recordTime;
    private long consume_time;
    private int completed_files;
    private int total_files;
    private int same_partition_move;
    private String uri;
    private String src_path;
    private String des_path;
    private long speed;
    private String title;
    private int completed_dirs;
    /**
     * Stays null, not empty, when no errors were supplied, so callers of getErr_list must check
     * for null.
     */
    private List<ErrorLog> err_list;

    /**
     * Minimal constructor that records only the task kind, backup codes and destination; status,
     * taskID, counters, source fields and err_list are left at 0 or null.
     */
    public CloudFileTaskInfo(int taskType, int backupTaskType, int backupSwitchType
            , int desBucketID, String des_path) {

        this.taskType = taskType;
        this.backupTaskType = backupTaskType;
        this.backupSwitchType = backupSwitchType;
        this.desBucketID = desBucketID;
        this.des_path = des_path;
    }

    /**
     * Covers the core progress fields but leaves is_efs_task false, consume_time,
     * same_partition_move and completed_dirs at 0, and uri, title and err_list null.
     */
    public CloudFileTaskInfo(int err, int status, int taskID, int taskType, int backupTaskType
            , int backupSwitchType, int isDir, int srcBucketID, int desBucketID
            , long completed_bytes, long total_bytes, long time, long recordTime
            , int completed_files, int total_files, String src_path, String des_path
            , long speed) {

        this.err = err;
        this.status = status;
        this.taskID = taskID;
        this.taskType = taskType;
        this.backupTaskType = backupTaskType;
        this.backupSwitchType = backupSwitchType;
        this.isDir = isDir;

        this.srcBucketID = srcBucketID;
        this.desBucketID = desBucketID;

        this.completed_bytes = completed_bytes;
        this.total_bytes = total_bytes;

        this.time = time;
        this.recordTime = recordTime;
        this.completed_files = completed_files;
        this.total_files = total_files;
        this.src_path = src_path;
        this.des_path = des_path;
        this.speed = speed;
    }

    /**
     * Full constructor taking every field; the efs flag arrives as an int and the error entries as
     * an array, both converted below.
     */
    public CloudFileTaskInfo(int err, int status, int taskID, int taskType, int backupTaskType
            , int backupSwitchType, int is_efs_task, int isDir, int srcBucketID
            , int desBucketID, long completed_bytes, long total_bytes, long time
            , long recordTime, long consume_time, int completed_files, int total_files
            , int same_partition_move, String uri, String src_path, String des_path
            , long speed, String title, int completed_dirs, ErrorLog[] err_list) {

        this.err = err;
        this.status = status;
        this.taskID = taskID;
        this.taskType = taskType;
        this.backupTaskType = backupTaskType;
        this.backupSwitchType = backupSwitchType;
        // Any positive int becomes true; 0 and negative values become false, for example 1 gives
        // true and -1 gives false.
        this.is_efs_task = is_efs_task > 0;
        this.isDir = isDir;

        this.srcBucketID = srcBucketID;
        this.desBucketID = desBucketID;

        this.completed_bytes = completed_bytes;
        this.total_bytes = total_bytes;

        this.time = time;
        this.recordTime = recordTime;
        this.consume_time = consume_time;
        this.completed_files = completed_files;
        this.total_files = total_files;
        this.same_partition_move = same_partition_move;

        this.uri = uri;
        this.src_path = src_path;
        this.des_path = des_path;
        this.speed = speed;
        this.title = title;
        this.completed_dirs = completed_dirs;

        // A null or zero-length array leaves err_list null rather than creating an empty list.
        if (err_list != null && err_list.length > 0) {
            this.err_list = new ArrayList<>();
            // addAll copies the array's elements into a separate ArrayList, so replacing slots in
            // the caller's array later does not change this list, although the ErrorLog objects
            // themselves are shared.
            this.err_list.addAll(Arrays.asList(err_list));
        }
    }

    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }

    /**
     * {@link CloudFileTaskInfo}.STATUS_XXXXXX
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public int getBackupTaskType() {
        return backupTaskType;
    }

    public void setBackupTaskType(int backupTaskType) {
        this.backupTaskType = backupTaskType;
    }

    public int getBackupSwitchType() {
        return backupSwitchType;
    }

    public void setBackupSwitchType(int backupSwitchType) {
        this.backupSwitchType = backupSwitchType;
    }

    /**
     * Returns the same field as isIs_efs_task(), so the two accessors are interchangeable.
     */
    public boolean is_efs_task() {
        return is_efs_task;
    }

    public void setIs_efs_task(boolean is_efs_task) {
        this.is_efs_task = is_efs_task;
    }

    /**
     * True only when the raw value is exactly 1 (TYPE_Folder); 0, 2 or -1 all give false.
     */
    public boolean isDir() {
        return isDir == 1;
    }

    /**
     * Takes the raw int, so a value other than 0 or 1 is stored unchanged and later reads as not a
     * directory.
     */
    public void setIsDir(int isDir) {
        this.isDir = isDir;
    }

    public int getSrcBucketID() {
        return srcBucketID;
    }

    public void setSrcBucketID(int srcBucketID) {
        this.srcBucketID = srcBucketID;
    }

    public int getDesBucketID() {
        return desBucketID;
    }

    public void setDesBucketID(int desBucketID) {
        this.desBucketID = desBucketID;
    }

    public long getCompleted_bytes() {
        return completed_bytes;
    }

    public void setCompleted_bytes(long completed_bytes) {
        this.completed_bytes = completed_bytes;
    }

    public long getTotal_bytes() {
        return total_bytes;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public long getConsume_time(){
        return consume_time;
    }

    public void setConsume_time(long consume_time){
        this.consume_time = consume_time;
    }

    public void setTotal_bytes(long total_bytes) {
        this.total_bytes = total_bytes;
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

    public int getSame_partition_move() {
        return same_partition_move;
    }

    public void setSame_partition_move(int same_partition_move) {
        this.same_partition_move = same_partition_move;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getSrc_path() {
        return src_path;
    }

    public void setSrc_path(String src_path) {
        this.src_path = src_path;
    }

    public String getDes_path() {
        return des_path;
    }

    public void setDes_path(String des_path) {
        this.des_path = des_path;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCompleted_dirs() {
        return completed_dirs;
    }

    public void setCompleted_dirs(int completed_dirs) {
        this.completed_dirs = completed_dirs;
    }

    /**
     * Returns the stored list itself, which may be null; changes made through it change this
     * object.
     */
    public List<ErrorLog> getErr_list() {
        return err_list;
    }

    /**
     * Stores the caller's list reference without copying, and accepts null or an empty list.
     */
    public void setErr_list(List<ErrorLog> err_list) {
        this.err_list = err_list;
    }

    public boolean isIs_efs_task() {
        return is_efs_task;
    }
}
