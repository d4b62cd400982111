/*
 * Holds an error code and, under data, a status flag and integer seek and total values; unset,
 * status reads false and both numbers read 0.
 */
package com.elnolix.network.beans.hdmi;

public class VideoCastInfoResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean status;
        private int seek;
        private int total;

        public boolean isStatus() { return status; }
        public int getSeek() { return seek; }
        public int getTotal() { return total; }
    }
}
