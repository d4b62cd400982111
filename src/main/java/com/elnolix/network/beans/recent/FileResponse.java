/*
 * Models a file listing reply: an integer error code and a data object that holds a list of the
 * shared FileListBean type together with two counts, total_count and count.
 */
package com.elnolix.network.beans.recent;

import com.elnolix.network.beans.FileListBean;

import java.util.List;

public class FileResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private List<FileListBean> file_list;
        private int total_count;
        private int count;

        public List<FileListBean> getFile_list() { return file_list; }
        public int getTotal_count() { return total_count; }
        public int getCount() { return count; }
    }
}
