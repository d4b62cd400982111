/*
 * Holds two auto-backup mode codes, one for USB storage and one for PTP cameras, both fixed after
 * construction.
 */
package com.zenribex.dmcsdk.model;

/**
 * USB and camera (PTP) auto-backup modes; 0 is on.
 */
public class DMUsbBackupInfo {
    private int usbBackupMode;
    private int ptpBackupMode;

    public DMUsbBackupInfo(int usbBackupMode, int ptpBackupMode) {
        this.usbBackupMode = usbBackupMode;
        this.ptpBackupMode = ptpBackupMode;
    }

    public int getUsbBackupMode() {
        return usbBackupMode;
    }

    public int getPtpBackupMode() {
        return ptpBackupMode;
    }
}
