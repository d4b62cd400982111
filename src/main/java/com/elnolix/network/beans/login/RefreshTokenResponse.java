/*
 * Extends BaseResponse with a data object holding a refresh token and a long exprect value, and
 * adds only a getter for that data.
 */
package com.elnolix.network.beans.login;

import com.elnolix.network.beans.BaseResponse;

public class RefreshTokenResponse extends BaseResponse {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String refreshToken;
        private long exprect;

        public String getRefreshToken() { return refreshToken; }
        public long getExprect() { return exprect; }
    }
}
