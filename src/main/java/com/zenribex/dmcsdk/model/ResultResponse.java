package com.zenribex.dmcsdk.model;

/**
 * Cloud reply with a result code and message (code 0 on success).
 */
public class ResultResponse {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
