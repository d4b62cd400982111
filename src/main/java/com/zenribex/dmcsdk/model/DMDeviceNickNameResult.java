/*
 * Immutable pair of the native error code and the device nickname, both set in the constructor.
 */
package com.zenribex.dmcsdk.model;

/**
 * Result of nativeGetDeviceNickName.
 */
public class DMDeviceNickNameResult {
    private int errorCode;
    /**
     * Kept as the native layer passed it, even when errorCode is nonzero.
     */
    private String nickName;

    public DMDeviceNickNameResult(int errorCode, String nickName) {
        this.errorCode = errorCode;
        this.nickName = nickName;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getNickName() {
        return nickName;
    }
}
