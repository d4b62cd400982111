/*
 * Pairs a finished flag with a thread-safe list of CloudFileTaskInfo tasks so both travel as one
 * object; callers may replace the list or append to it in place.
 */
package com.elnolix.cloud.model;

import java.util.concurrent.CopyOnWriteArrayList;

import longsys.commonlibrary.bean.CloudFileTaskInfo;

public class CloudTaskSticky {

    /**
     * 标记这组任务是否已经完成
     */
    private boolean finished;

    /**
     * 任务列表
     */
    private CopyOnWriteArrayList<CloudFileTaskInfo> tasks;

    public CloudTaskSticky(boolean finished, CopyOnWriteArrayList<CloudFileTaskInfo> tasks) {
        this.finished = finished;
        this.tasks = tasks;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public CopyOnWriteArrayList<CloudFileTaskInfo> getTasks() {
        return tasks;
    }

    public void setTasks(CopyOnWriteArrayList<CloudFileTaskInfo> tasks) {
        this.tasks = tasks;
    }

    /**
     * Appends onto the held list itself rather than a copy, so anyone already holding getTasks()
     * sees the new items; the field must not be null here.
     */
    public void addTasks(CopyOnWriteArrayList<CloudFileTaskInfo> tasks) {
        this.tasks.addAll(tasks);
    }
}
