/*
 * Couples the status code of the USB backup settings query with the two backup modes; the modes
 * object is stored as passed and may be null.
 */
package com.zenribex.dmcsdk.model;

/**
 * Result of nativeGetUsbBackupSettings.
 */
public class DMUsbBackupInfoResult {
    private int errorCode;
    private DMUsbBackupInfo usbBackupInfo;

    public DMUsbBackupInfoResult(int errorCode, DMUsbBackupInfo usbBackupInfo) {
        this.errorCode = errorCode;
        this.usbBackupInfo = usbBackupInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DMUsbBackupInfo getUsbBackupInfo() {
        return usbBackupInfo;
    }
}
