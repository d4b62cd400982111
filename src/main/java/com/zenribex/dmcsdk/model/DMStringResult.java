package com.zenribex.dmcsdk.model;

/**
 * A native string answer with its error code.
 */
public class DMStringResult {
    private int errorCode;
    private String value;

    public DMStringResult(int errorCode, String value) {
        this.errorCode = errorCode;
        this.value = value;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getValue() {
        return value;
    }
}
