/*
 * Adds to BaseResponse a data block with a total count and a list of TransferTaskInfo entries,
 * both mapped from their snake_case JSON keys.
 */
package com.elnolix.network.beans.transfer;

import com.google.gson.annotations.SerializedName;
import com.elnolix.network.beans.BaseResponse;

import java.util.List;

public class TransferTaskResponse extends BaseResponse {

    /**
     * error_code : 0
     * error_msg : success
     * data : {"total_count":11,"task_list":[{"id":1000011115,"task_name":"1111.mp4","srcPath":"/","isDir":0,
     * "totalSize":77643225,"type":0,"status":7,"errMsg":"","errNo":0,"completedSize":77643225,"speed":0,
     * "completedDate":1509496843757,"desPath":"/"}]}
     */

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public class DataBean {
        /**
         * Sent separately from the list: in the sample total_count is 11 while task_list holds one
         * entry, so it need not equal taskList.size().
         */
        @SerializedName("total_count")
        int totalCount;
        @SerializedName("task_list")
        List<TransferTaskInfo> taskList;

        public int getTotalCount() {
            return totalCount;
        }

        public List<TransferTaskInfo> getTaskList() {
            return taskList;
        }
    }
}
