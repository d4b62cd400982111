/*
 * Holds a refresh token string with a long exprect value, set by the constructor and replaceable
 * through setters, in the same shape as AccessToken.
 */
package com.elnolix.network.beans.login;

public class RefreshToken {

    private String refreshToken;

    private long exprect;

    public RefreshToken(String refreshToken, long exprect) {
        this.refreshToken = refreshToken;
        this.exprect = exprect;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExprect() {
        return exprect;
    }

    public void setExprect(int exprect) {
        this.exprect = exprect;
    }
}
