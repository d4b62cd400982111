/*
 * Models the reply to a QR authorization request: error_code and error_msg beside a data object
 * that QRAuthBean fills with authID, authUrl and exprect. The getters and setters read and write
 * the snake_case fields under camel-case names.
 */
package com.elnolix.network.beans.qr;

public class QRAuthUrlResponse {


    /**
     * data : {"authID":"authID1","authUrl":"authUrl1","exprect":2592000000}
     * error_code : 0
     * error_msg : string
     */

    private QRAuthBean data;
    private int error_code;
    private String error_msg;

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
     * Static, so a parser can build it without an outer QRAuthUrlResponse instance.
     */
    public static class QRAuthBean {
        /**
         * authID : authID1
         * authUrl : authUrl1
         * exprect : 2592000000
         */

        String authID;
        String authUrl;
        /**
         * Must be long: the sample value 2592000000 is larger than the int maximum of 2147483647
         * and would not fit in an int.
         */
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
