/*
 * Holds one task record deserialized by Gson, with @SerializedName mapping server keys such as
 * src, des and is_dir onto public fields that subclasses read and update.
 */
package com.elnolix.network.beans;

import com.google.gson.annotations.SerializedName;

import longsys.commonlibrary.bean.SelectableItem;

public class BaseTaskInfo extends SelectableItem{
	@SerializedName("id")
	public int id;

	@SerializedName("task_name")
	public String task_name;

	@SerializedName("src")
	public String srcPath;

	@SerializedName("des")
	public String desPath;

	/**
	 * A raw integer from the server, stored as sent.
	 */
	@SerializedName("is_dir")
	public  int  isDir;

	@SerializedName("status")
	public  int  status;

	@SerializedName("err_msg")
	public String errMsg  ;

	@SerializedName("err_no")
	public int  errNo;

	@SerializedName("total_size")
	public long  totalSize;

	/**
	 * Sits alongside totalSize, and completedFiles sits alongside totalFiles, so both the amount
	 * done and the total come from the same record.
	 */
	@SerializedName("completed_size")
	public long  completedSize;

	@SerializedName("total_files")
	public long  totalFiles;

	@SerializedName("completed_files")
	public long  completedFiles;

	@SerializedName("speed")
	public long  speed;

	@SerializedName("completed_date")
	public long  completedDate;
}
