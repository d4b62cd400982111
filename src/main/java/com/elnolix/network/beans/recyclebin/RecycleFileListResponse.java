/*
 * Models a recycle-bin listing: an error code and a data object with total_count and a list of
 * entries, each recording a name, a current path, an original path, a size, two times, a file type
 * and a directory flag.
 */
package com.elnolix.network.beans.recyclebin;

import java.util.List;

public class RecycleFileListResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int total_count;
        private List<FileListBean> file_list;

        public int getTotal_count() { return total_count; }
        public List<FileListBean> getFile_list() { return file_list; }

        /**
         * A nested FileListBean local to this reply, separate from the shared
         * com.elnolix.network.beans.FileListBean type.
         */
        public static class FileListBean {
            private String name;
            private String path;
            private String original_path;
            private long size;
            /**
             * mtime is an int while dtime is a long, so the two times have different ranges.
             */
            private int mtime;
            private long dtime;
            private int file_type;
            private boolean is_dir;

            public String getName() { return name; }
            public String getPath() { return path; }
            public String getOriginal_path() { return original_path; }
            public long getSize() { return size; }
            public int getMtime() { return mtime; }
            public long getDtime() { return dtime; }
            public int getFile_type() { return file_type; }
            /**
             * Boolean getter named with get rather than is.
             */
            public boolean getIs_dir() { return is_dir; }
        }
    }
}
