/*
 * Adds backup_type to the shared task fields and exposes them through getters. Setters cover
 * status, error and progress fields, so a held task can be updated in place without deserializing
 * again.
 */
package com.elnolix.network.beans.backup;

import com.google.gson.annotations.SerializedName;
import com.elnolix.network.beans.BaseTaskInfo;

/**
 * =============================================
 * Description：  文件备份任务信息
 */
public class BackupTaskInfo extends BaseTaskInfo {
	/**
	 * Gson leaves this at 0 when the key is absent.
	 */
	@SerializedName("backup_type")
	int backType;//备份类型，1：上传，2：下载

	public int getId() {
		return id;
	}

	public String getTask_name() {
		return task_name;
	}

	public String getSrcPath() {
		return srcPath;
	}

	public boolean isDir() {
		return isDir == 1 ? false : true;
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

	/**
	 * Reads the completed_date value; the accessor names differ from the field name.
	 */
	public long getCompleteDate() {
		return completedDate;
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

	/**
	 * Status, error number and message, completed size, speed, file counts and completion date
	 * have setters here. Id, name, paths, total size, directory flag and backup type have none.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public void setErrNo(int errNo) {
		this.errNo = errNo;
	}

	public void setTotalFiles(long totalFiles) {
		this.totalFiles = totalFiles;
	}

	public void setCompletedSize(long completedSize) {
		this.completedSize = completedSize;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public void setCompleteDate(long completedDate) {
		this.completedDate = completedDate;
	}

	public void setCompletedFiles(long completedFiles) {
		this.completedFiles = completedFiles;
	}

	/**
	 * Returns backup_type as sent, with no check against the values listed in the field comment.
	 */
	public int getBackupType() {
		return backType;
	}
}
