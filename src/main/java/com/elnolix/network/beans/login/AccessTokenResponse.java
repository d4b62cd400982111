/*
 * Adds to the inherited error code and message a data object with an accessToken string and a long
 * exprect value, which default to null and 0.
 */
package com.elnolix.network.beans.login;

import com.elnolix.network.beans.BaseResponse;

public class AccessTokenResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String accessToken;
        private long exprect;

        public String getAccessToken() { return accessToken; }
        public long getExprect() { return exprect; }
    }
}
