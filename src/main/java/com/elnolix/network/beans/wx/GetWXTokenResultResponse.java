package com.elnolix.network.beans.wx;

/**
 * The cloud's answer to a WeChat sign-in code: the account's refresh token when that WeChat is
 * bound to one, else only the WeChat openId to bind a phone to.
 */
public class GetWXTokenResultResponse {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String refreshToken;
        private String openId;

        public String getRefreshToken() { return refreshToken; }
        public String getOpenId() { return openId; }
    }
}
