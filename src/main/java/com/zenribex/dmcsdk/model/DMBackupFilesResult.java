/*
 * Pairs a native error code with the list of paths still to back up.
 */
package com.zenribex.dmcsdk.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Result of nativefilterBackupFiles: the paths still to back up.
 */
public class DMBackupFilesResult {
    private int errorCode;
    private List<String> backupList;

    public DMBackupFilesResult(int errorCode, String[] backupList) {
        this.errorCode = errorCode;
        // A null array becomes an empty list, and a non-null one is copied into a new ArrayList.
        // getBackupList therefore never returns null, and the list can be changed without touching
        // the native array.
        this.backupList = backupList == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(backupList));
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<String> getBackupList() {
        return backupList;
    }
}
