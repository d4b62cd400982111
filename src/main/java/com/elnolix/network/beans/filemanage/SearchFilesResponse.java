/*
 * Holds an error code and, under data, a file_list of hits plus a high_light_character string.
 * Each hit carries path, size, mtime, integer is_dir, is_favorites, lp_value and text_type, a
 * tag_name_list, and location and highlight_name strings. Unlike the shared FileListBean, a hit
 * has no name field and keeps its flags as ints.
 */
package com.elnolix.network.beans.filemanage;

import java.util.List;

public class SearchFilesResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private List<FileListBean> file_list;
        private String high_light_character;

        public List<FileListBean> getFile_list() { return file_list; }
        public String getHigh_light_character() { return high_light_character; }

        /**
         * Shares only its simple name with the shared FileListBean and does not extend it, so hits
         * cannot be passed where that type is expected.
         */
        public static class FileListBean {
            private String path;
            private long size;
            private long mtime;
            private int is_dir;
            private int is_favorites;
            private int lp_value;
            private int text_type;
            /**
             * Stays null, not empty, when it is never filled.
             */
            private List<String> tag_name_list;
            private String location;
            private String highlight_name;

            public String getPath() { return path; }
            public long getSize() { return size; }
            public long getMtime() { return mtime; }
            public int getIs_dir() { return is_dir; }
            public int getIs_favorites() { return is_favorites; }
            public int getLp_value() { return lp_value; }
            public int getText_type() { return text_type; }
            public List<String> getTag_name_list() { return tag_name_list; }
            public String getLocation() { return location; }
            public String getHighlight_name() { return highlight_name; }
        }
    }
}
