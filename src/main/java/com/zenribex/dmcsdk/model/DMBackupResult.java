package com.zenribex.dmcsdk.model;

/**
 * Result of nativeBackup: 0 means the file was backed up.
 */
public class DMBackupResult {
    private int result;

    public DMBackupResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
