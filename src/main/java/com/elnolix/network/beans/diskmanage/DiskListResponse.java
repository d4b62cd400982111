/*
 * Describes each disk listed under data.disk_list: an integer id, name, nick_name and dev strings,
 * an integer disk_type, an fs_type string, total_capacity and free_capacity as longs, and the
 * integer fields rw_status, is_system_disk, is_external_disk, is_format and is_mount. The fields
 * are only read here, so any value missing from the data reads 0 or null, and data or the list
 * itself can be null.
 */
package com.elnolix.network.beans.diskmanage;

import java.util.List;

public class DiskListResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private List<DiskListBean> disk_list;

        public List<DiskListBean> getDisk_list() { return disk_list; }

        public static class DiskListBean {
            private int id;
            private String name;
            private String nick_name;
            private String dev;
            private int disk_type;
            private String fs_type;
            /**
             * The capacities are longs, so values above 2147483647 fit without overflow.
             */
            private long total_capacity;
            private long free_capacity;
            /**
             * These five values are ints, not booleans, so callers compare them with numbers
             * rather than test them directly.
             */
            private int rw_status;
            private int is_system_disk;
            private int is_external_disk;
            private int is_format;
            private int is_mount;

            public int getId() { return id; }
            public String getName() { return name; }
            public String getNick_name() { return nick_name; }
            public String getDev() { return dev; }
            public int getDisk_type() { return disk_type; }
            public String getFs_type() { return fs_type; }
            public long getTotal_capacity() { return total_capacity; }
            public long getFree_capacity() { return free_capacity; }
            public int getRw_status() { return rw_status; }
            public int getIs_system_disk() { return is_system_disk; }
            public int getIs_external_disk() { return is_external_disk; }
            public int getIs_format() { return is_format; }
            public int getIs_mount() { return is_mount; }
        }
    }
}
