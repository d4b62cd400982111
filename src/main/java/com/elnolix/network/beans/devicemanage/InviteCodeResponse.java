/*
 * Holds an error code and, under data, one inviteCode string, which stays null when absent.
 */
package com.elnolix.network.beans.devicemanage;

public class InviteCodeResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String inviteCode;

        public String getInviteCode() { return inviteCode; }
    }
}
