/*
 * Holds an error code and one status flag under data; an unset status reads false.
 */
package com.elnolix.network.beans.hdmi;

public class StatusBooleanResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean status;

        public boolean isStatus() { return status; }
    }
}
