/*
 * Holds one lazily created instance of each file API class and hands it out through a getter per
 * class. Each getter builds its object with the no-argument constructor on first call and returns
 * that same object afterwards, so all callers of one module share those instances. The getters do
 * no locking.
 */
package com.elnolix.cloud.api;

public class FileManagerModule {
    /**
     * Each field stays null until its getter first runs, so read these only through the getters.
     */
    private FavoriteFile mFavoriteFile;
    private FileTag mFileTag;
    private FileBase mFileBase;
    private FileAdvance mFileAdvance;
    private FileRecent mFileRecent;
    private FileShare mFileShare;
    private FileShareDownload mFileShareDownload;
    private RecycleBin mRecycleBin;
    private Encryption mEncryption;
    private FileMvCpApi mFileMvCpApi;
    private FileBackupApi mFileBackupApi;
    private ParticularShare mFileParticularShare;

    /**
     * Same create-on-first-use pattern as every getter below; nothing in this class resets a field
     * once it is set.
     */
    public RecycleBin getRecycleBin() {
        if (mRecycleBin == null) {
            mRecycleBin = new RecycleBin();
        }
        return mRecycleBin;
    }

    public Encryption getEncryption() {
        if (mEncryption == null) {
            mEncryption = new Encryption();
        }
        return mEncryption;
    }

    public FavoriteFile getFavoriteFile() {
        if (mFavoriteFile == null) {
            mFavoriteFile = new FavoriteFile();
        }
        return mFavoriteFile;
    }

    public FileTag getFileTag() {
        if (mFileTag == null) {
            mFileTag = new FileTag();
        }
        return mFileTag;
    }

    public FileRecent getFileRecent() {
        if (mFileRecent == null) {
            mFileRecent = new FileRecent();
        }
        return mFileRecent;
    }

    /**
     * FileBase declares no fields, so sharing this one instance carries no per-request data
     * between callers.
     */
    public FileBase getFileBase() {
        if (mFileBase == null) {
            mFileBase = new FileBase();
        }
        return mFileBase;
    }

    public FileAdvance getFileAdvance() {
        if (mFileAdvance == null) {
            mFileAdvance = new FileAdvance();
        }
        return mFileAdvance;
    }

    public FileShare getFileShare() {
        if (mFileShare == null) {
            mFileShare = new FileShare();
        }
        return mFileShare;
    }

    public FileShareDownload getFileShareDownload() {
        if (mFileShareDownload == null) {
            mFileShareDownload = new FileShareDownload();
        }
        return mFileShareDownload;
    }

    public FileMvCpApi getFileMvCpApi() {
        if (mFileMvCpApi == null) {
            mFileMvCpApi = new FileMvCpApi();
        }
        return mFileMvCpApi;
    }

    /**
     * FileBackupApi also declares no fields, so every caller can use the shared instance without
     * seeing another caller's request data.
     */
    public FileBackupApi getFileBackupApi() {
        if (mFileBackupApi == null) {
            mFileBackupApi = new FileBackupApi();
        }
        return mFileBackupApi;
    }

    public ParticularShare getParticularShare() {
        if (mFileParticularShare == null) {
            mFileParticularShare = new ParticularShare();
        }
        return mFileParticularShare;
    }
}
