/*
 * Holds an error code and, under data, a total_count and a file_list of shared FileListBean
 * entries. total_count is its own field and is not derived from the list.
 */
package com.elnolix.network.beans.filemanage;

import com.elnolix.network.beans.FileListBean;

import java.util.List;

public class FileResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int total_count;
        private List<FileListBean> file_list;

        public int getTotal_count() { return total_count; }
        public List<FileListBean> getFile_list() { return file_list; }
    }
}
