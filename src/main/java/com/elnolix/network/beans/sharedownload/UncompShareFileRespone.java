/*
 * Models a reply with an error code and a data object that holds totalCount and a task_list of
 * ShareFileInfo entries, the same shape as CompShareFileRespone.
 */
package com.elnolix.network.beans.sharedownload;

import java.util.List;

public class UncompShareFileRespone {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int totalCount;
        private List<ShareFileInfo> task_list;

        public int getTotalCount() { return totalCount; }
        public List<ShareFileInfo> getTask_list() { return task_list; }
    }
}
