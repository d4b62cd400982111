/*
 * Shared error code and message for responses that extend it; Gson maps the JSON keys error_code
 * and error_msg onto the camel-case fields.
 */
package com.elnolix.network.beans;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("error_msg")
    private String errorMsg;

    /**
     * Leaves errorCode at 0 and errorMsg null until they are filled or set.
     */
    public BaseResponse() {}
    public BaseResponse(int errorCode, String errorMsg) { this.errorCode = errorCode; this.errorMsg = errorMsg; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public String getErrorMsg() { return errorMsg; }
}
