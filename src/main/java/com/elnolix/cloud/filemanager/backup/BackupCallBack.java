/*
 * Callback contract reporting a backup task's progress, pause, success or failure, keyed by task
 * id.
 */
package com.elnolix.cloud.filemanager.backup;

public interface BackupCallBack {

    void onProgress(int taskId, long size);

    void onPause(int taskId,int flag, long size);

    void onSucess(int taskId);

    void onFailed(int taskId,int errorCode);
}
