/*
 * Models a reply with an error code and a data object whose used_capacity is a string, not a
 * number.
 */
package com.elnolix.network.beans.usermanage;

public class CapacityResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String used_capacity;

        public String getUsed_capacity() { return used_capacity; }
    }
}
