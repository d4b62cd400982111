/*
 * Holds an error code and, under data, a total_file_amount and a file_list of entries that extend
 * the shared FileListBean. The count is a separate field and need not equal the list's size.
 */
package com.elnolix.network.beans.favorite;

import java.util.List;

public class GetFavoriteFilesResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int total_file_amount;
        private List<FileListBean> file_list;

        public int getTotal_file_amount() { return total_file_amount; }
        public List<FileListBean> getFile_list() { return file_list; }

        /**
         * getIs_dir maps is_dir() to an int, so a folder gives 1 and a file gives 0.
         */
        public static class FileListBean extends com.elnolix.network.beans.FileListBean {
            public int getIs_dir() { return is_dir() ? 1 : 0; }
        }
    }
}
