/*
 * Holds an error code and, under data, a total plus an album_list. Each album has a path, its own
 * total, an mtime, an integer is_hide flag and a cover_file_list of files with name, path, size
 * and mtime. The nesting is three levels deep, so reaching a cover means null checks on data, the
 * album list and each album's cover list in turn, since any unset one is null.
 */
package com.elnolix.network.beans.filemanage;

import java.util.List;

public class AlbumsResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int total;
        private List<AlbumListBean> album_list;

        /**
         * This outer total is a separate field from album_list and from each album's own total;
         * nothing here ties them together.
         */
        public int getTotal() { return total; }
        public List<AlbumListBean> getAlbum_list() { return album_list; }

        public static class AlbumListBean {
            private String path;
            private int total;
            private long mtime;
            private int is_hide;
            private List<CoverFileListBean> cover_file_list;

            public String getPath() { return path; }
            public int getTotal() { return total; }
            public long getMtime() { return mtime; }
            public int getIs_hide() { return is_hide; }
            public List<CoverFileListBean> getCover_file_list() { return cover_file_list; }

            public static class CoverFileListBean {
                private String name;
                private String path;
                private long size;
                private long mtime;

                public String getName() { return name; }
                public String getPath() { return path; }
                public long getSize() { return size; }
                public long getMtime() { return mtime; }
            }
        }
    }
}
