/*
 * Models a reply with an error code and a data object carrying a share's URL, its password and its
 * share_key strings.
 */
package com.elnolix.network.beans.sharelink;

public class CreateShareResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String url;
        private String password;
        private String share_key;

        public String getUrl() { return url; }
        public String getPassword() { return password; }
        public String getShare_key() { return share_key; }
    }
}
