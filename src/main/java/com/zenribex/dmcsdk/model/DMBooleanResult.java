package com.zenribex.dmcsdk.model;

/**
 * A native yes/no answer with its error code.
 */
public class DMBooleanResult {
    private int errorCode;
    private boolean value;

    public DMBooleanResult(int errorCode, boolean value) {
        this.errorCode = errorCode;
        this.value = value;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean getValue() {
        return value;
    }
}
