/*
 * Holds a file-task reply: inherited base fields plus a non-static inner data object whose single
 * value is a string task id.
 */
package com.elnolix.network.beans.filemanage;

import com.elnolix.network.beans.BaseResponse;

public class FileTaskResponse extends BaseResponse {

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
