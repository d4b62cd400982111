/*
 * Holds an error code and, under data, an isOpen flag, an authCode string and an expireTime kept
 * as a string and not parsed here. Unset, isOpen reads false and both strings read null.
 */
package com.elnolix.network.beans.devicemanage;

public class InviteHelpStatusResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean isOpen;
        private String authCode;
        private String expireTime;

        public boolean isIsOpen() { return isOpen; }
        public String getAuthCode() { return authCode; }
        public String getExpireTime() { return expireTime; }
    }
}
