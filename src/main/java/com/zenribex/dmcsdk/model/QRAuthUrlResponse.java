/*
 * Wraps an error code, an error message and a nested QRAuthBean payload, each with a plain getter
 * and setter; the accessors use camelCase names while the fields keep snake_case names.
 */
package com.zenribex.dmcsdk.model;

public class QRAuthUrlResponse {

    private int error_code;
    private String error_msg;
    private QRAuthBean data;

    public int getErrorCode() {
        return error_code;
    }

    public void setErrorCode(int error_code) {
        this.error_code = error_code;
    }

    public String getErrorMsg() {
        return error_msg;
    }

    public void setErrorMsg(String error_msg) {
        this.error_msg = error_msg;
    }

    public QRAuthBean getData() {
        return data;
    }

    public void setData(QRAuthBean data) {
        this.data = data;
    }

    /**
     * Static nested payload whose three fields are package-private; data stays null until setData
     * is called, so callers check it before reading authID, authUrl or exprect.
     */
    public static class QRAuthBean {
        String authID;
        String authUrl;
        long exprect;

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
}
