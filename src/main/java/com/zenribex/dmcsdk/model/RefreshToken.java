/*
 * Holds a refresh token string and its exprect value, both set by the constructor.
 */
package com.zenribex.dmcsdk.model;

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

    /**
     * Takes an int that is widened to the long field, so values beyond int range can only come
     * from the constructor.
     */
    public void setExprect(int exprect) {
        this.exprect = exprect;
    }
}
