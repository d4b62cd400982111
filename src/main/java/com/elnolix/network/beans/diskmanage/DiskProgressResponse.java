/*
 * Adds to the inherited error code and message a data object holding an integer status and
 * progress.
 */
package com.elnolix.network.beans.diskmanage;

import com.elnolix.network.beans.BaseResponse;

public class DiskProgressResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * status is public and can also be written directly, while progress is reached only
         * through its getter.
         */
        public int status;
        private int progress;

        public int getStatus() { return status; }
        public int getProgress() { return progress; }
    }
}
