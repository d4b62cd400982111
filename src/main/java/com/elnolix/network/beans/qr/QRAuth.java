package com.elnolix.network.beans.qr;

/**
 * Holds a QR authorization id and URL. exprect is a long, as in AccessToken and RefreshToken.
 */
public class QRAuth {
    /**
     * authID : string
     * authUrl : string
     * exprect : 0
     */

    private String authID;
    private String authUrl;
    private long exprect;

    public QRAuth(String authID, String authUrl, long exprect) {
        this.authID = authID;
        this.authUrl = authUrl;
        this.exprect = exprect;
    }

    public String getAuthID() {
        return authID;
    }

    public void setAuthID(String authID) {
        this.authID = authID;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public long getExprect() {
        return exprect;
    }

    public void setExprect(long exprect) {
        this.exprect = exprect;
    }
}
