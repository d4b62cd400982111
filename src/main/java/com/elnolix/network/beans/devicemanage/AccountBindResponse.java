/*
 * Carries an error code, an error message and, under data, a username string; every field is
 * read-only and defaults to 0 or null.
 */
package com.elnolix.network.beans.devicemanage;

public class AccountBindResponse {
    private int error_code;
    private String error_msg;
    private DataBean data;

    public int getError_code() { return error_code; }
    public String getError_msg() { return error_msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String username;

        public String getUsername() { return username; }
    }
}
