/*
 * Models a reply with an integer code and a data object whose one field is a refresh token string.
 */
package com.elnolix.network.beans.wx;

public class WXBindResponse {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String refreshToken;

        public String getRefreshToken() { return refreshToken; }
    }
}
