/*
 * Wraps a backup task list. Gson fills data from the JSON key of the same name, and that object's
 * total_count and task_list become a count and a list of BackupTaskInfo.
 */
package com.elnolix.network.beans.backup;

import com.google.gson.annotations.SerializedName;
import com.elnolix.network.beans.BaseResponse;

import java.util.List;

/**
 * =============================================
 * Description：  文件备份任务列表响应
 */
public class BackupTaskResponse extends BaseResponse{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public class DataBean {
        /**
         * total_count : 2
         * task_list
         */

        @SerializedName("total_count")
        int totalCount;

        @SerializedName("task_list")
        List<BackupTaskInfo> taskList;

        public int getTotalCount() {
            return totalCount;
        }

        /**
         * Null when task_list is absent from the JSON. The field itself is returned.
         */
        public List<BackupTaskInfo> getTaskList() {
            return taskList;
        }

    }
}
