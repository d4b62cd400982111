/*
 * Models a reply with an integer error code and a data object that carries an integer status and a
 * phone string, both read through plain getters.
 */
package com.elnolix.network.beans.login;

public class IsAccountBindResponse {
    private int error_code;
    private DataBean data;

    public int getError_code() { return error_code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int status;
        private String phone;

        public int getStatus() { return status; }
        public String getPhone() { return phone; }
    }
}
