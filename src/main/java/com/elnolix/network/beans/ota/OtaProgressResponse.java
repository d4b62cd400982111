/*
 * Models a reply with an error code and a data object holding a status flag and an integer
 * progress.
 */
package com.elnolix.network.beans.ota;

public class OtaProgressResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean status;
        /**
         * Public, yet also returned by getProgress, so it can be read or written directly.
         */
        public int progress;

        public boolean isStatus() { return status; }
        public int getProgress() { return progress; }
    }
}
