/*
 * Represents one transfer task; apart from transferType and isStopRefresh, every field read here
 * is inherited from BaseTaskInfo. Instances come from TransferTaskResponse's task_list, the
 * setters update progress in place, and clone gives a copy that can be changed separately.
 */
package com.elnolix.network.beans.transfer;

import com.google.gson.annotations.SerializedName;
import com.elnolix.network.beans.BaseTaskInfo;

public class TransferTaskInfo extends BaseTaskInfo implements Cloneable {

    /**
     * id : 1000011115
     * task_name : 1111.mp4
     * srcPath : /
     * isDir : 0
     * totalSize : 77643225
     * type : 0
     * status : 7
     * errMsg :
     * errNo : 0
     * completedSize : 77643225
     * speed : 0
     * completedDate : 1509496843757
     * desPath : /
     */

    private boolean isStopRefresh;
    /**
     * Gson fills this from the JSON key type; in the sample, type 0 gives transferType 0.
     */
    @SerializedName("type")
    int transferType;

    public int getId() {
        return id;
    }

    public String getTask_name() {
        return task_name;
    }

    public String getSrcPath() {
        return srcPath;
    }

    /**
     * Only 1 counts as a directory: the sample's isDir 0, or any other value, returns false.
     */
    public boolean isDir() {
        return isDir == 1;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getStatus() {
        return status;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getErrNo() {
        return errNo;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public long getSpeed() {
        return speed;
    }

    public long getCompletedDate() {
        return completedDate;
    }

    public int getTransferType() {
        return transferType;
    }

    public String getDesPath() {
        return desPath;
    }

    public long getCompletedFiles() {
        return completedFiles;
    }

    public long getTotalFiles() {
        return totalFiles;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setCompletedDate(long completedDate) {
        this.completedDate = completedDate;
    }

    public void setCompletedFiles(long completedFiles) {
        this.completedFiles = completedFiles;
    }

    public void setTotalFiles(Long totalFiles) {
        this.totalFiles = totalFiles;
    }

    public void setTotalSize(Long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Not mapped by an annotation and absent from the sample JSON, so it stays false until
     * setStopRefresh is called.
     */
    public boolean isStopRefresh() {
        return isStopRefresh;
    }

    public void setStopRefresh(boolean stopRefresh) {
        isStopRefresh = stopRefresh;
    }

    @Override
    public TransferTaskInfo clone() {
        try {
            // Object.clone copies field values one for one, so reference fields such as Strings
            // are shared between the copy and the original.
            return (TransferTaskInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable because the class implements Cloneable; the AssertionError keeps a
            // checked exception out of the clone signature.
            throw new AssertionError();
        }
    }
}
