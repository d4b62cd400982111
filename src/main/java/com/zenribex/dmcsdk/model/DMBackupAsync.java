/*
 * Request to back up one file, named by UUID, directory and path, carrying the listener that the
 * backup code reads through getBackupListener.
 */
package com.zenribex.dmcsdk.model;

/**
 * Backup of one file whose listener hears progress and the result.
 */
public class DMBackupAsync extends Request {
    private String fileUuid;
    private String fileDir;
    private String filePath;
    /**
     * Stored as passed; the constructor does not check it for null.
     */
    private BackupListener listener;

    public DMBackupAsync(String fileUuid, String fileDir, String filePath, BackupListener listener) {
        this.fileUuid = fileUuid;
        this.fileDir = fileDir;
        this.filePath = filePath;
        this.listener = listener;
    }

    public String getFileUuid() {
        return fileUuid;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getFilePath() {
        return filePath;
    }

    public BackupListener getBackupListener() {
        return listener;
    }

    /**
     * Callbacks for one backup: progress as total and already-done amounts, success with its
     * DMBackupResult, and failure with an error code.
     */
    public interface BackupListener {
        void onProgressChange(long total, long already);

        void onBackupSuccess(DMBackupResult result);

        void onBackupFailed(int errCode);
    }
}
