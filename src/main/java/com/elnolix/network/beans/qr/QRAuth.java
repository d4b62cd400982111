package com.elnolix.network.beans.qr;

/**
 * Holds a QR authorization id and URL. Unlike the long used in AccessToken and RefreshToken,
 * exprect here is an int.
 */
public class QRAuth {
    /**
     * authID : string
     * authUrl : string
     * exprect : 0
     */

    private String authID;
    private String authUrl;
    private int exprect;

    public QRAuth(String authID, String authUrl, int exprect) {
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

    public int getExprect() {
        return exprect;
    }

    public void setExprect(int exprect) {
        this.exprect = exprect;
    }
}
