/*
 * Models a reply with an integer code, not error_code, and a data object holding one isIgnored
 * flag.
 */
package com.elnolix.network.beans.message;

public class MessageIgnoreResponse {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean isIgnored;

        public boolean isIsIgnored() { return isIgnored; }
    }
}
