/*
 * Holds a bind reply: an error code, a message and a kid string, with field names that match the
 * JSON keys in the sample comment.
 */
package com.elnolix.network.beans.login;

public class AdminBindResponse {


    /**
     * error_code : 0
     * error_msg : success
     * kid : XXXXXXXXXXXXXXXX
     */
    private int error_code;
    private String error_msg;
    private String kid;

    /**
     * Sets only code and message; kid stays null until setKid runs or a parser writes it.
     */
    public AdminBindResponse(int error_code, String error_msg) {
        this.error_code = error_code;
        this.error_msg = error_msg;
    }

    public int getCode() {
        return error_code;
    }

    public void setCode(int code) {
        this.error_code = code;
    }

    public String getMessage() {
        return error_msg;
    }

    public void setMessage(String message) {
        this.error_msg = message;
    }

    public String getKid() {
        return kid;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }
}
