/*
 * Adds to BaseResponse a data block with a single taskId string; getData returns null when the
 * reply lacks data.
 */
package com.elnolix.network.beans.recyclebin;

import com.elnolix.network.beans.BaseResponse;

public class RecycleTaskResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public class DataBean {
        private String taskId;

        public String getTaskId() {
            return taskId;
        }
    }
}
