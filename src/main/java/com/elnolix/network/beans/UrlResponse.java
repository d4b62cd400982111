/*
 * Holds an error code and a single url string under data; data stays null when it is never filled.
 */
package com.elnolix.network.beans;

public class UrlResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String url;

        public String getUrl() { return url; }
    }
}
