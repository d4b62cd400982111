/*
 * Tracks transfer tasks on two sides, waiting and running, each a ConcurrentHashMap from task id
 * to TransferTaskInfo. Every write locks the queue instance, and the two contains checks are
 * synchronized methods on that same lock, while the size getters read the maps without it. A put
 * for an id already present replaces its info, and moving a task between sides is left to the
 * caller, which removes it from one map and adds it to the other.
 */
package com.elnolix.cloud.filemanager.upload;

import com.elnolix.network.beans.transfer.TransferTaskInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import longsys.commonlibrary.bean.CloudFileTaskInfo;

public class TransferTaskQueue {

    private final ConcurrentHashMap<Integer, TransferTaskInfo> waittingTasks = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, TransferTaskInfo> runningTasks = new ConcurrentHashMap<>();

    public void addTask(TransferTaskInfo task) {//添加到待定任务
        synchronized (this) {
            waittingTasks.put(task.getId(), task);
        }
    }

    public void addRunningTask(TransferTaskInfo task) {
        synchronized (this) {
            runningTasks.put(task.getId(), task);
        }
    }

    public void removeWaittingTask(int taskId) {
        synchronized (this) {
            waittingTasks.remove(taskId);
        }
    }

    public void removeRunningTask(Integer taskId) {
        synchronized (this) {
            runningTasks.remove(taskId);
        }
    }

    /**
     * Copies the values into a new ArrayList under the lock, giving a snapshot whose order follows
     * the hash map rather than the order tasks were added.
     */
    public List<TransferTaskInfo> queryRunningTasks() {
        synchronized (this) {
            Collection<TransferTaskInfo> values = runningTasks.values();
            List<TransferTaskInfo> taskList = new ArrayList<>(values);
            return taskList;
        }
    }

    /**
     * Not locked, so the count may not reflect a write running on another thread.
     */
    public int getRunningQueueSize() {
        return runningTasks.size();
    }

    /**
     * Both sides are emptied in one locked step, so a locked reader never sees only one of them
     * cleared.
     */
    public void clearAction(){
        synchronized (this) {
            runningTasks.clear();
            waittingTasks.clear();
        }
    }

    public int getWaittingTaskSize() {
        return waittingTasks.size();
    }


    /**
     * Synchronized on the same monitor as the synchronized(this) blocks, so it never runs in the
     * middle of an add, remove or clear.
     */
    public synchronized boolean isRunningQueueContain(int taskId) {
        if (runningTasks.containsKey(taskId)) {
            return true;
        } else {
            return false;
        }
    }

    public synchronized boolean isWaittingQueueContain(int taskId) {
        if (waittingTasks.containsKey(taskId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A running status takes the id off the waiting side; a stop or error status takes it off both
     * sides.
     */
    private void handleTaskStatus(CloudFileTaskInfo taskInfo) {
        if (taskInfo.getStatus() == CloudFileTaskInfo.STATUS_RUNNING) {
            removeWaittingTask(taskInfo.getTaskId());
            runningTasks.containsKey(taskInfo.getTaskId());
        }
        if (taskInfo.getStatus() == CloudFileTaskInfo.STATUS_STOP || taskInfo.getStatus() == CloudFileTaskInfo.STATUS_ERROR) {
            removeWaittingTask(taskInfo.getTaskId());
            removeRunningTask(taskInfo.getTaskId());
        }
    }

    public void addNonCompletedData(CloudFileTaskInfo taskInfo) {

    }

    public void addCompletedData(CloudFileTaskInfo taskInfo) {

    }

    public void removeNonCompletedData(CloudFileTaskInfo taskInfo) {

    }

    public void updateNonCompletedData(CloudFileTaskInfo taskInfo) {

    }

    public void removeCompletedData(CloudFileTaskInfo taskInfo) {

    }

    public boolean isNonCompletedDataContain(CloudFileTaskInfo taskInfo) {
        return false;
    }


}
