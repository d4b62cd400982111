/*
 * Models a reply with an integer code and a data object that holds one status flag.
 */
package com.elnolix.network.beans.wx;

public class HasWXBindResponse {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean status;

        public boolean isStatus() { return status; }
    }
}
