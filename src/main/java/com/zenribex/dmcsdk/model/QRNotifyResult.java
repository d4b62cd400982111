/*
 * Carries only a status code; there is no other payload to read.
 */
package com.zenribex.dmcsdk.model;

/**
 * Result of nativeNotifyScanCode.
 */
public class QRNotifyResult {
    private int errorCode;

    public QRNotifyResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
