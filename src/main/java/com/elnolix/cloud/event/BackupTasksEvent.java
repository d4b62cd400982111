/*
 * Bus event wrapping a backup task response object, passed to the constructor and read back
 * through getBackupTaskResponse; tag 11.
 */
package com.elnolix.cloud.event;

import com.elnolix.network.beans.backup.BackupTaskResponse;

import me.yokeyword.fragmentation.event.IBus;

public class BackupTasksEvent implements IBus.IEvent {
    public BackupTasksEvent(BackupTaskResponse response) {
        this.response = response;
    }

    /**
     * Stored as given with no null check, so receivers must handle a null response.
     */
    private BackupTaskResponse response;

    public BackupTaskResponse getBackupTaskResponse() {
        return response;
    }

    @Override
    public int getTag() {
        return 11;
    }
}
