/*
 * Holds a reply: an integer error code and a nested data object carrying one integer status.
 */
package com.elnolix.network.beans.encryption;

public class StatusResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int status;

        public int getStatus() { return status; }
    }
}
