/*
 * Models a share listing: an error code and a data object with total_count and a list of shares,
 * each giving a name, URL, password, share key, status, type, file count, password flag, expiry
 * and creation time.
 */
package com.elnolix.network.beans.sharelink;

import java.util.List;

public class ShareListResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int total_count;
        private List<ShareListBean> share_list;

        public int getTotal_count() { return total_count; }
        public List<ShareListBean> getShare_list() { return share_list; }

        public static class ShareListBean {
            private String name;
            private String url;
            private String password;
            private String share_key;
            private int status;
            private int type;
            private int file_count;
            /**
             * An int flag rather than a boolean, returned unchanged by getHave_pwd; this class
             * gives no meaning to its values.
             */
            private int have_pwd;
            /**
             * expire and create_time are longs, returned as stored with no unit conversion here.
             */
            private long expire;
            private long create_time;

            public String getName() { return name; }
            public String getUrl() { return url; }
            public String getPassword() { return password; }
            public String getShare_key() { return share_key; }
            public int getStatus() { return status; }
            public int getType() { return type; }
            public int getFile_count() { return file_count; }
            public int getHave_pwd() { return have_pwd; }
            public long getExpire() { return expire; }
            public long getCreate_time() { return create_time; }
        }
    }
}
