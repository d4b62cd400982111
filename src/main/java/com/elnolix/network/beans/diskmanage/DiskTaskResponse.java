/*
 * Holds a disk-task reply: the inherited base response fields plus a nested data object whose only
 * value is a string task id.
 */
package com.elnolix.network.beans.diskmanage;

import com.elnolix.network.beans.BaseResponse;

public class DiskTaskResponse extends BaseResponse {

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
