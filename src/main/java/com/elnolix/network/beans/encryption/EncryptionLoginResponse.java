/*
 * Holds a reply: an integer error code and a nested data object whose only value is efs_home.
 */
package com.elnolix.network.beans.encryption;

public class EncryptionLoginResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String efs_home;

        public String getEfs_home() { return efs_home; }
    }
}
