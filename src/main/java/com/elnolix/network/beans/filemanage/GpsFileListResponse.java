/*
 * Holds an error code, a separate count, and data.file_list of files, each with name, path, size,
 * mtime, latitude and longtitude as doubles, and a location string. Its nested FileListBean is
 * unrelated to the shared FileListBean of the same simple name, so imports decide which one a
 * caller gets.
 */
package com.elnolix.network.beans.filemanage;

import java.util.List;

public class GpsFileListResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int count;
        private List<FileListBean> file_list;

        public int getCount() { return count; }
        public List<FileListBean> getFile_list() { return file_list; }

        /**
         * An entry with no coordinates reads 0.0 for both, which is also a valid position, so 0.0
         * alone does not mark a missing value.
         */
        public static class FileListBean {
            private String name;
            private String path;
            private long size;
            private long mtime;
            private double latitude;
            private double longtitude;
            private String location;

            public String getName() { return name; }
            public String getPath() { return path; }
            public long getSize() { return size; }
            public long getMtime() { return mtime; }
            public double getLatitude() { return latitude; }
            public double getLongtitude() { return longtitude; }
            public String getLocation() { return location; }
        }
    }
}
