package com.zenribex.dmcsdk.model;

/**
 * Backup of one file, run by nativeBackup. Its progress is not reported.
 */
public class DMBackup extends Request {
    private String fileUuid;
    private String fileDir;
    private String filePath;

    public DMBackup(String fileUuid, String fileDir, String filePath) {
        this.fileUuid = fileUuid;
        this.fileDir = fileDir;
        this.filePath = filePath;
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
}
