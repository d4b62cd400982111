/*
 * Models the files under a tag: an error code and a data object with a directory count, a total
 * file count and a file list.
 */
package com.elnolix.network.beans.tag;

import java.util.List;

public class GetTagFilesResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int dir_amount;
        private int total_file_amount;
        private List<FileListBean> file_list;

        public int getDir_amount() { return dir_amount; }
        public int getTotal_file_amount() { return total_file_amount; }
        public List<FileListBean> getFile_list() { return file_list; }

        /**
         * Empty subclass of the shared FileListBean, so each entry has exactly that type's fields
         * under this nested name.
         */
        public static class FileListBean extends com.elnolix.network.beans.FileListBean {
        }
    }
}
