/*
 * Models a reply with an integer error code and a data object holding one isNotify flag, which is
 * read through isIsNotify.
 */
package com.elnolix.network.beans.login;

public class UserFlashCoinOffResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean isNotify;

        public boolean isIsNotify() { return isNotify; }
    }
}
