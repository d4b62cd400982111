/*
 * Pairs a list of backup task infos with a finished flag; both are fixed in the constructor, and
 * the list is stored as given, not copied.
 */
package com.elnolix.cloud.model;

import com.elnolix.network.beans.backup.BackupTaskInfo;

import java.util.List;

public class CloudBackupTaskSticky {
    private boolean finished;
    private List<BackupTaskInfo> items;

    public CloudBackupTaskSticky(boolean finished, List<BackupTaskInfo> items) { this.finished = finished; this.items = items; }
    public boolean isFinished() { return finished; }
    public List<BackupTaskInfo> getItems() { return items; }
}
