/*
 * Tracks backup tasks in two collections: a waiting list with the newest task at its head and a
 * running map keyed by task id. Every method except getRunningQueueSize and isRunningQueueContain
 * locks on this instance; those two read the concurrent map directly.
 */
package com.elnolix.cloud.filemanager.backup;

import com.elnolix.network.beans.backup.BackupTaskInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackupTaskQueue {
    private final LinkedList<BackupTaskInfo> waittingTasks = new LinkedList<>();
    private final ConcurrentHashMap<Integer, BackupTaskInfo> runningTasks = new ConcurrentHashMap<>();

    public void addTask(BackupTaskInfo info) {
        synchronized (this) {
            // Newest first; no check is made for a task id already waiting, so duplicates can be
            // queued.
            waittingTasks.addFirst(info);
        }
    }

    public void addRunningTask(BackupTaskInfo info) {
        synchronized (this) {
            // A task with the same id replaces the earlier entry.
            runningTasks.put(info.getId(), info);
        }
    }

    public void removeWaittingTask(int taskId) {
        synchronized (this) {
            for (BackupTaskInfo info : waittingTasks) {
                if (info.getId() == taskId) {
                    // The break is required because continuing the for-each after a removal would
                    // throw ConcurrentModificationException; it also limits removal to the first
                    // match.
                    waittingTasks.remove(info);
                    break;
                }
            }
        }
    }

    public void removeRunningTask(Integer taskID) {
        synchronized (this) {
            runningTasks.remove(taskID);
        }
    }

    public List<BackupTaskInfo> queryRunningTasks() {
        // A copy is returned so callers can iterate over it after the lock is released.
        List<BackupTaskInfo> queryTasks = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Integer, BackupTaskInfo> entry : runningTasks.entrySet()) {
                queryTasks.add(entry.getValue());
            }
        }
        return queryTasks;
    }

    public int getWaittingTaskSize() {
        synchronized (this) {
            return waittingTasks.size();
        }
    }

    public int getRunningQueueSize() {
        return runningTasks.size();
    }

    public boolean isWaittingQueueContain(int taskId) {
        synchronized (this) {
            for (BackupTaskInfo info : waittingTasks) {
                if (info.getId() == taskId) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isRunningQueueContain(int taskId) {
        if (runningTasks.containsKey(taskId)) {
            return true;
        }
        return false;
    }

    public void clearAction() {
        synchronized (this) {
            runningTasks.clear();
            waittingTasks.clear();
        }
    }
}
