/*
 * Models a page of recent activity records: an error code and a data object with count,
 * total_count and a record list. Each record holds a nickname, a cmd code, file, picture and video
 * counts, one file's name, path, size and times, plus a nested aggregation list of file entries.
 */
package com.elnolix.network.beans.recent;

import java.util.List;

public class RecentRecordsResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int count;
        private int total_count;
        private List<RecordListBean> record_list;

        public int getCount() { return count; }
        public int getTotal_count() { return total_count; }
        public List<RecordListBean> getRecord_list() { return record_list; }

        public static class RecordListBean {
            private int record_id;
            private long record_time;
            private int cmd;
            private String nick_name;
            /**
             * Int flag rather than a boolean; isAggregation below turns it into a yes or no.
             */
            private int is_aggregation;
            private int file_count;
            private int picture_count;
            private int video_count;
            private String name;
            private String path;
            /**
             * is_dir is an int here but a boolean in AggregationListBean, so the two levels read
             * directory status differently.
             */
            private int is_dir;
            private long size;
            private long mtime;
            private int lp_value;
            private List<AggregationListBean> aggregation_list;

            public int getRecord_id() { return record_id; }
            public long getRecord_time() { return record_time; }
            public int getCmd() { return cmd; }
            public String getNick_name() { return nick_name; }
            public int getIs_aggregation() { return is_aggregation; }
            public int getFile_count() { return file_count; }
            public int getPicture_count() { return picture_count; }
            public int getVideo_count() { return video_count; }
            public String getName() { return name; }
            public String getPath() { return path; }
            public int getIs_dir() { return is_dir; }
            public long getSize() { return size; }
            public long getMtime() { return mtime; }
            public int getLp_value() { return lp_value; }
            public List<AggregationListBean> getAggregation_list() { return aggregation_list; }
            /**
             * Compares is_aggregation with exactly 1: a value of 1 gives true, while 0, 2 or -1
             * all give false.
             */
            public boolean isAggregation() { return is_aggregation == 1; }

            /**
             * One file inside an aggregated record, with the same name, path, size, mtime and
             * lp_value fields as the record itself.
             */
            public static class AggregationListBean {
                private String name;
                private String path;
                /**
                 * A boolean here, read through isDir, whereas the outer record stores is_dir as an
                 * int.
                 */
                private boolean is_dir;
                private long size;
                private long mtime;
                private int lp_value;

                public String getName() { return name; }
                public String getPath() { return path; }
                public boolean isDir() { return is_dir; }
                public long getSize() { return size; }
                public long getMtime() { return mtime; }
                public int getLp_value() { return lp_value; }
            }
        }
    }
}
