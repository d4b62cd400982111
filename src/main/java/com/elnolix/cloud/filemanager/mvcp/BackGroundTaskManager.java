/*
 * Keeps one process-wide registry of running background tasks in two separate collections:
 * copy/move tasks keyed by task ID, and share-download tasks kept as an ordered list. Callers
 * reach it through getInstance, add, replace, remove or clear entries, and read back counts or the
 * share list. Nothing here runs the tasks itself.
 */
package com.elnolix.cloud.filemanager.mvcp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import longsys.commonlibrary.bean.CloudFileTaskInfo;

//移动复制 或 分享下载  后台任务管理
public class BackGroundTaskManager {

    /**
     * Created lazily by getInstance with a double check under the class lock, so the first caller
     * builds it and every later caller gets the same object.
     */
    public static BackGroundTaskManager sInstance;

    /**
     * Keyed by getTaskId, so adding a task whose ID is already present replaces the earlier entry
     * instead of counting it twice.
     */
    private final Map<Integer, CloudFileTaskInfo> mvcpRunningTaskList = new HashMap<>();
    private final ArrayList<CloudFileTaskInfo> shareRunningTaskList = new ArrayList<>();

    public static BackGroundTaskManager getInstance() {
        if (sInstance == null) {
            synchronized (BackGroundTaskManager.class) {
                if (sInstance == null) {
                    sInstance = new BackGroundTaskManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 添加 任务
     *
     * @param cloudFileTaskInfo
     */
    public void addMvCpRunningTaskList(CloudFileTaskInfo cloudFileTaskInfo) {
        mvcpRunningTaskList.put(cloudFileTaskInfo.getTaskId(), cloudFileTaskInfo);
    }

    /**
     * Removes by the task's ID, so any info object carrying the same ID removes the stored entry.
     */
    public void removeMvCpRunningTaskList(CloudFileTaskInfo cloudFileTaskInfo) {
        mvcpRunningTaskList.remove(cloudFileTaskInfo.getTaskId());
    }

    /**
     * 设置task
     *
     * @param cloudFileTaskInfos
     */
    public void setShareRunningTaskList(Collection<? extends CloudFileTaskInfo> cloudFileTaskInfos) {
        shareRunningTaskList.clear();
        shareRunningTaskList.addAll(cloudFileTaskInfos);
    }

    /**
     * Unlike the copy/move map, this list keeps duplicates: adding the same task twice makes
     * countShareTask count it twice.
     */
    public void addShareRunningTaskList(CloudFileTaskInfo cloudFileTaskInfo) {
        shareRunningTaskList.add(cloudFileTaskInfo);
    }

    /**
     * Returns the live list, so changes the caller makes to it show up here and in countShareTask.
     */
    public ArrayList<CloudFileTaskInfo> getShareRunningTaskList() {
        return shareRunningTaskList;
    }

    /**
     * 清空移动复制task
     */
    public void clearMvcpList() {
        mvcpRunningTaskList.clear();
    }

    /**
     * 清空分享task
     */
    public void clearShareList() {
        shareRunningTaskList.clear();
    }

    /**
     * 移动复制task size
     *
     * @return
     */
    public int getMvcpRunningTaskSize() {
        return mvcpRunningTaskList.size();
    }

    /**
     * 分享task size
     *
     * @return
     */
    public int countShareTask() {
        return shareRunningTaskList.size();
    }
}
