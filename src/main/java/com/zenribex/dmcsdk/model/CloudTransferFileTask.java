/*
 * Describes one cloud file transfer task as a Request: source and destination paths, owning user
 * and device, size, modification time, strategy, bucket IDs, task type, status and error code. The
 * four constructors each fill a different subset of these fields. Every constructor sets
 * platformType: three use the ANDROID ordinal, and the one that takes an identify string uses the
 * OS ordinal. Any field a constructor leaves out keeps its Java default (null strings, zero
 * numbers, false). errCode and isEfs can only be changed through their setters.
 */
package com.zenribex.dmcsdk.model;

import longsys.commonlibrary.bean.CloudFileTaskInfo;

public class CloudTransferFileTask extends Request {
    public String srcPath;
    public String desPath;
    public String userID;
    public String deviceID;
    public String identify;
    public long size;
    public long modifyDate;
    public int strategy;
    /**
     * No constructor takes this flag, so it stays false until setEfs is called.
     */
    private boolean isEfs;

    /**
     * The directory flag is an int, not a boolean, and the constructors store the caller's value
     * unchanged.
     */
    private int isDir;
    private int srcbucketID;
    private int desBucketID;
    private int errCode;
    private int taskStatus;
    private int taskType;
    private int platformType;


    /**
     * Minimal form with only a path and a directory flag. desPath, userID, deviceID and identify
     * stay null, and size, both bucket IDs, status and type stay zero.
     */
    public CloudTransferFileTask(String srcPath, int isDir) {
        // platformType holds an enum ordinal, so reordering the PLAFTORM constants would change
        // the numbers stored here.
        this.platformType = CloudFileTaskInfo.PLAFTORM.ANDROID.ordinal();
        this.srcPath = srcPath;
        this.isDir = isDir;
    }

    /**
     * The single bucket ID given here goes to srcbucketID. desBucketID stays zero, and so do size
     * and modifyDate.
     */
    public CloudTransferFileTask(String srcPath, int taskType, int status, int bucketID) {
        this.platformType = CloudFileTaskInfo.PLAFTORM.ANDROID.ordinal();
        this.srcPath = srcPath;
        this.taskType = taskType;
        this.taskStatus = status;
        this.srcbucketID = bucketID;
    }

    /**
     * Full ANDROID form. It sets identify to an empty string rather than leaving it null as the
     * first two constructors do, so getIdentify returns "" here.
     */
    public CloudTransferFileTask(String srcPath, String desPath, String userID, String deviceID, int strategy,
                                 int taskType, int isDir, long size, long modifyDate, int srcbucketID, int desbucketID) {
        this.platformType = CloudFileTaskInfo.PLAFTORM.ANDROID.ordinal();
        this.srcPath = srcPath;
        this.desPath = desPath;
        this.userID = userID;
        this.deviceID = deviceID;
        this.strategy = strategy;
        this.taskType = taskType;
        this.isDir = isDir;
        this.size = size;
        this.modifyDate = modifyDate;
        this.srcbucketID = srcbucketID;
        this.desBucketID = desbucketID;
        this.identify = "";
    }

    /**
     * The only constructor that takes identify from the caller, and the only one that tags the
     * task as OS. size, modifyDate, status and both bucket IDs stay zero.
     */
    public CloudTransferFileTask(String identify, String srcPath, String desPath, String userID, String deviceID, int strategy,
                                 int taskType, int isDir) {
        this.platformType = CloudFileTaskInfo.PLAFTORM.OS.ordinal();
        this.identify = identify;
        this.srcPath = srcPath;
        this.desPath = desPath;
        this.userID = userID;
        this.deviceID = deviceID;
        this.strategy = strategy;
        this.taskType = taskType;
        this.isDir = isDir;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(long modifyDate) {
        this.modifyDate = modifyDate;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getIsDir() {
        return isDir;
    }

    public void setIsDir(int isDir) {
        this.isDir = isDir;
    }

    public int getSrcbucketID() {
        return srcbucketID;
    }

    public void setSrcbucketID(int srcbucketID) {
        this.srcbucketID = srcbucketID;
    }

    public int getDesBucketID() {
        return desBucketID;
    }

    public void setDesBucketID(int desBucketID) {
        this.desBucketID = desBucketID;
    }

    public String getDesPath() {
        return desPath;
    }

    public void setDesPath(String desPath) {
        this.desPath = desPath;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getStrategy() {
        return strategy;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public boolean isEfs() {
        return isEfs;
    }

    public void setEfs(boolean efs) {
        isEfs = efs;
    }

    public int getPlatformType() {
        return platformType;
    }

    /**
     * This setter overrides the platform ordinal that the constructor chose.
     */
    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public String getIdentify() {
        return identify;
    }

    public void setIdentify(String identify) {
        this.identify = identify;
    }
}
