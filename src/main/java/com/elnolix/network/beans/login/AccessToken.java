/*
 * Holds an access token string with a long exprect value; the constructor sets both and each
 * setter replaces one, with no checks on either value.
 */
package com.elnolix.network.beans.login;

public class AccessToken {

    private String accessToken;

    private long exprect;

    public AccessToken(String accessToken, long exprect) {
        this.accessToken = accessToken;
        this.exprect = exprect;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExprect() {
        return exprect;
    }

    public void setExprect(long exprect) {
        this.exprect = exprect;
    }
}
