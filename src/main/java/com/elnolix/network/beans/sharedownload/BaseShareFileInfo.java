/*
 * Base type holding a task id, which Gson reads from the JSON key task_id.
 */
package com.elnolix.network.beans.sharedownload;

import com.google.gson.annotations.SerializedName;

public class BaseShareFileInfo {
    @SerializedName("task_id")
    private String taskId;

    public String getTaskId() { return taskId; }
}
