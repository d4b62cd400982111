/*
 * Adds to BaseResponse a data block whose taskList is an array of CloudFileTaskInfo; data is null
 * when the reply has no data key.
 */
package com.elnolix.network.beans.mvcp;

import com.elnolix.network.beans.BaseResponse;

import longsys.commonlibrary.bean.CloudFileTaskInfo;

public class CloudFileTaskResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public class DataBean {
        CloudFileTaskInfo[] taskList;

        public CloudFileTaskInfo[] getTaskList() {
            return taskList;
        }
    }
}
