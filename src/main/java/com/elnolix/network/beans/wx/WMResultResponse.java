/*
 * Models a reply with an integer code and a data object whose one field is an appTicket string.
 */
package com.elnolix.network.beans.wx;

public class WMResultResponse {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String appTicket;

        public String getAppTicket() { return appTicket; }
    }
}
