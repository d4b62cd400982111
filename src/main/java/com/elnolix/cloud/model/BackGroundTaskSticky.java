/*
 * Pairs a finished flag with a thread-safe list of ShareFileInfo tasks so both travel as one
 * object; callers may replace the list or append to it in place.
 */
package com.elnolix.cloud.model;

import com.elnolix.network.beans.sharedownload.ShareFileInfo;

import java.util.concurrent.CopyOnWriteArrayList;

public class BackGroundTaskSticky {

    /**
     * 标记这组任务是否已经完成
     */
    private boolean finished;

    /**
     * 任务列表
     */
    private CopyOnWriteArrayList<ShareFileInfo> tasks;

    public BackGroundTaskSticky(boolean finished, CopyOnWriteArrayList<ShareFileInfo> tasks) {
        this.finished = finished;
        this.tasks = tasks;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public CopyOnWriteArrayList<ShareFileInfo> getTasks() {
        return tasks;
    }

    public void setTasks(CopyOnWriteArrayList<ShareFileInfo> tasks) {
        this.tasks = tasks;
    }

    /**
     * Appends onto the held list itself rather than a copy, so anyone already holding getTasks()
     * sees the new items; the field must not be null here.
     */
    public void addTasks(CopyOnWriteArrayList<ShareFileInfo> tasks) {
        this.tasks.addAll(tasks);
    }
}
