/*
 * Models a reply with an error code, a message and a data object holding current and maximum flow
 * as longs, so values beyond the int range fit.
 */
package com.elnolix.network.beans.login;

public class UserFlowResponse {
    private int error_code;
    private String error_msg;
    private DataBean data;

    public int getError_code() { return error_code; }
    public String getError_msg() { return error_msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private long curUseFlow;
        private long maxUseFlow;

        public long getCurUseFlow() { return curUseFlow; }
        public long getMaxUseFlow() { return maxUseFlow; }
    }
}
