/*
 * Adds nothing to BackupPathSetting: both constructors forward their arguments unchanged, so
 * storage and path resolution follow the parent.
 */
package com.elnolix.cloud.model;

import java.io.Serializable;

public class AlbumBackupPathSetting extends BackupPathSetting implements Serializable {

    public AlbumBackupPathSetting(String path, long date) {
        super(path, date);
    }

    public AlbumBackupPathSetting(String path, long date, boolean isSelected) {
        super(path,date,isSelected);
    }
}
