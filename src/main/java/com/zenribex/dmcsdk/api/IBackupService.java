/*
 * Declares backup operations over the DM model types. Some block and return a result object;
 * others answer through a listener with a result or an int code. It covers filtering a file list,
 * backing files up, checking a target path against a phone ID, assigning a path to a phone ID,
 * reading a file's attributes and cancelling a task.
 */
package com.zenribex.dmcsdk.api;

import com.zenribex.dmcsdk.model.DMBackup;
import com.zenribex.dmcsdk.model.DMBackupAsync;
import com.zenribex.dmcsdk.model.DMBackupFilesResult;
import com.zenribex.dmcsdk.model.DMBackupResult;
import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileAttrInfo;
import com.zenribex.dmcsdk.model.DMFileTask;
import com.zenribex.dmcsdk.model.DMUpload;

import java.util.List;

/**
 * 备份服务
 */
public interface IBackupService {

    /**
     * Result of nativeVerifyBackup, compared by ordinal: 0 means the path is verified.
     */
    enum VertifyStatus {
        OK,
        NOT_EXIST,
    }

    interface BackupFilesFilterListener {
        void onFilteredSuccess(List<String> backupList);

        void onFilteredFailed(int errorCode);
    }

    interface RequestListener {
        void onResult(int code);
    }

    interface FileAttrListener {
        void onGetSuccess(DMFileAttrInfo attr);

        void onGetFailed(int errorCode);
    }

    /**
     * Blocking form of the filter; the overload below delivers the kept paths or an error code to
     * a listener instead.
     */
    DMBackupFilesResult filterBackupFiles(List<String> files);

    void filterBackupFiles(List<String> files, BackupFilesFilterListener listener);

    DMBackupResult backupFile(DMBackup backup);

    /**
     * Takes DMBackupAsync rather than DMBackup and returns a DMFileTask handle instead of a
     * finished result.
     */
    DMFileTask backupFile(DMBackupAsync backup);

    void verifyBackup(String targetPath, String phoneID, RequestListener listener);

    void setBackupByPhoneID(String targetPath, String phoneID, RequestListener listener);

    void backupFile(DMUpload backupFile, int strategy);

    void getFileAttrAsync(DMFile path, FileAttrListener listener);

    <T> int cancelTask(T t);
}
