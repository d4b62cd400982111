/*
 * Lists the phone files that a backup page should hand over. getDirs picks the root folders for
 * the backup type, collect walks each tree recursively and keeps files whose kind bit is set in
 * switchType, and the result is sorted by path and cut to the page. Each call rescans every
 * folder, so pages line up across calls only while the folders stay unchanged.
 */
package com.zenribex.dmcsdk.util;

import android.content.Context;
import android.os.Environment;

import com.zenribex.dmcsdk.DMCSDK;
import com.zenribex.dmcsdk.model.CloudBackupFileTask;
import com.zenribex.dmcsdk.model.CloudFileTaskInfo;
import com.zenribex.dmcsdk.model.DMFileCategoryType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The phone files the native backup asks for, page by page (DMNativeAPIs.onBackupTaskCallBack).
 */
public class BackupFileUtil {

    /**
     * @param backupType 0 album, 1 WeChat, 2 QQ
     * @param switchType kinds to back up, or-ed: 1 pictures, 2 videos, 4 documents, 8 other
     * @return the files at offset .. offset + pageSize - 1 of all matching files, sorted by path
     */
    public static List<CloudBackupFileTask> getBackupFolders(Context context, int backupType, int switchType, int offset, int pageSize) {
        List<File> files = new ArrayList<>();
        for (String dir : getDirs(backupType)) {
            collect(new File(dir), switchType, files);
        }
        Collections.sort(files);
        List<CloudBackupFileTask> tasks = new ArrayList<>();
        // A negative offset starts at 0 but the end stays at offset + pageSize. For example,
        // offset -5 with pageSize 10 yields files 0 to 4, and a pageSize of zero or less yields an
        // empty list.
        for (int i = Math.max(offset, 0); i < files.size() && i < offset + pageSize; i++) {
            File file = files.get(i);
            tasks.add(new CloudBackupFileTask(file.getAbsolutePath(), file.length(), file.lastModified()));
        }
        return tasks;
    }

    private static List<String> getDirs(int backupType) {
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (backupType == CloudFileTaskInfo.TYPE_BACKUP_WECHAT) {
            return Arrays.asList(sdPath + "/Pictures/WeiXin", sdPath + "/tencent/MicroMsg/WeiXin",
                    sdPath + "/tencent/MicroMsg/Download");
        } else if (backupType == CloudFileTaskInfo.TYPE_BACKUP_QQ) {
            return Arrays.asList(sdPath + "/tencent/QQfile_recv",
                    sdPath + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv");
        }
        // Any type other than WeChat or QQ, album included, scans the media folders from the SDK's
        // backup settings, and null there means no folder is scanned.
        List<String> mediaDirs = DMCSDK.getInstance().getBackupTaskSetting().getMediaDirPaths();
        return mediaDirs != null ? mediaDirs : Collections.<String>emptyList();
    }

    private static void collect(File dir, int switchType, List<File> out) {
        File[] children = dir.listFiles();
        // listFiles returns null for a missing, unreadable or non-directory path, so such a folder
        // is skipped.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, switchType, out);
            } else if ((kind(child.getName()) & switchType) != 0) {
                out.add(child);
            }
        }
    }

    /**
     * Any name outside the picture, video and book categories, unknown extensions included, counts
     * as other.
     */
    private static int kind(String name) {
        DMFileCategoryType type = DMFileTypeUtil.getFileCategoryTypeByName(name);
        if (type == DMFileCategoryType.E_PICTURE_CATEGORY) {
            return CloudFileTaskInfo.TYPE_BACKUP_SWITCH_IMAGE;
        } else if (type == DMFileCategoryType.E_VIDEO_CATEGORY) {
            return CloudFileTaskInfo.TYPE_BACKUP_SWITCH_VIDEO;
        } else if (type == DMFileCategoryType.E_BOOK_CATEGORY) {
            return CloudFileTaskInfo.TYPE_BACKUP_SWITCH_DOC;
        }
        return CloudFileTaskInfo.TYPE_BACKUP_SWITCH_OTHER;
    }
}
