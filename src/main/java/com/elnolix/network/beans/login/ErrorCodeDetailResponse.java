/*
 * Wraps ErrorCodeDetail as the data of a reply that also carries error_code and error_msg, which
 * the annotations map onto the camel-case fields errorCode and errorMsg.
 */
package com.elnolix.network.beans.login;

import com.google.gson.annotations.SerializedName;

public class ErrorCodeDetailResponse {


    /**
     * error_code : 0
     * error_msg : success
     * data : {"version":"1.0.0","error_list":[{"code":200000,"code_des":"","err_msg_cn":"","err_msg_tc":"",
     * "err_msg_en":""},{"code":200001,"code_des":"","err_msg_cn":"","err_msg_tc":"","err_msg_en":""}]}
     */
    @SerializedName("error_code")
    int errorCode;
    @SerializedName("error_msg")
    String errorMsg;
    /**
     * Stays null when the reply has no data key.
     */
    private ErrorCodeDetail data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }


    public ErrorCodeDetail getData() {
        return data;
    }

}
