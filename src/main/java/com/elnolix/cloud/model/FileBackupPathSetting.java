/*
 * A Serializable BackupPathSetting that adds nothing and passes every constructor argument
 * straight to the parent.
 */
package com.elnolix.cloud.model;

import java.io.Serializable;

public class FileBackupPathSetting extends BackupPathSetting implements Serializable {
    public FileBackupPathSetting(String id, String name, long time, boolean select) {
        super(id, name, time, select);
    }
}
