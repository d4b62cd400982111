/*
 * Carries an error code and message plus, under data, three contact strings: phone, area and
 * email. All are read-only and stay null when absent, so data itself also needs a null check.
 */
package com.elnolix.network.beans.devicemanage;

public class AccountBindUserInfoResponse {
    private int error_code;
    private String error_msg;
    private DataBean data;

    public int getError_code() { return error_code; }
    public String getError_msg() { return error_msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String phone;
        private String area;
        private String email;

        public String getPhone() { return phone; }
        public String getArea() { return area; }
        public String getEmail() { return email; }
    }
}
