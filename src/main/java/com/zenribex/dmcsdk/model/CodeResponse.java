package com.zenribex.dmcsdk.model;

/**
 * Device reply that carries only its error code ({"error_code": 0} on success).
 */
public class CodeResponse {
    private int error_code;

    public int getError_code() {
        return error_code;
    }
}
