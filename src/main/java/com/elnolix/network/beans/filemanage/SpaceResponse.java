/*
 * Holds an error code and data.space_list, each entry naming a space by name and path with an
 * integer is_public flag and total and available sizes as longs. The entries are read-only; unset
 * sizes read 0 and unset strings read null, and data or the list may be null.
 */
package com.elnolix.network.beans.filemanage;

import java.util.List;

public class SpaceResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private List<SpaceListBean> space_list;

        public List<SpaceListBean> getSpace_list() { return space_list; }

        public static class SpaceListBean {
            private String name;
            private String path;
            private int is_public;
            private long total_size;
            private long available_size;

            public String getName() { return name; }
            public String getPath() { return path; }
            public int getIs_public() { return is_public; }
            public long getTotal_size() { return total_size; }
            public long getAvailable_size() { return available_size; }
        }
    }
}
