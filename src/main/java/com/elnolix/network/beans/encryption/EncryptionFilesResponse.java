/*
 * Holds an error code, a total_file_amount count and data.file_list. getFile_list casts without
 * any runtime check, so the element type is whatever the caller assigns the result to.
 */
package com.elnolix.network.beans.encryption;

import java.util.List;

public class EncryptionFilesResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int total_file_amount;
        private List<FileListBean> file_list;

        public int getTotal_file_amount() { return total_file_amount; }
        // Read as List<com.elnolix.network.beans.FileListBean> by the app and as List<FileListBean> by the old SDK services.
        @SuppressWarnings("unchecked")
        public <T extends com.elnolix.network.beans.FileListBean> List<T> getFile_list() { return (List<T>) file_list; }

        /**
         * getIs_dir turns the inherited boolean into 1 for a directory and 0 otherwise; the
         * parent's is_dir field is private, so it is read through is_dir().
         */
        public static class FileListBean extends com.elnolix.network.beans.FileListBean {
            public int getIs_dir() { return is_dir() ? 1 : 0; }
        }
    }
}
