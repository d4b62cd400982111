/*
 * Models a reply with an error code and a data object whose one field is a path string.
 */
package com.elnolix.network.beans.xunlei;

public class UrlSwitchResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String path;

        public String getPath() { return path; }
    }
}
