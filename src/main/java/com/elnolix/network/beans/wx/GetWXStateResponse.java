/*
 * Models a reply with an integer code and a data object that holds one state string.
 */
package com.elnolix.network.beans.wx;

public class GetWXStateResponse {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String state;

        public String getState() { return state; }
    }
}
