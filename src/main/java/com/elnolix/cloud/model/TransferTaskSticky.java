/*
 * Carries a finished flag together with a copy-on-write list of TransferTaskInfo. The list is kept
 * by reference and can be replaced or extended.
 */
package com.elnolix.cloud.model;

import com.elnolix.network.beans.transfer.TransferTaskInfo;

import java.util.concurrent.CopyOnWriteArrayList;

public class TransferTaskSticky {
    private boolean finished;
    private CopyOnWriteArrayList<TransferTaskInfo> tasks;

    public TransferTaskSticky(boolean finished, CopyOnWriteArrayList<TransferTaskInfo> tasks) {
        this.finished = finished;
        this.tasks = tasks;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public CopyOnWriteArrayList<TransferTaskInfo> getTasks() {
        return tasks;
    }

    public void setTasks(CopyOnWriteArrayList<TransferTaskInfo> tasks) {
        this.tasks = tasks;
    }

    /**
     * Appends to the held list rather than replacing it. A non-null list must already be set, and
     * CopyOnWriteArrayList.addAll copies its backing array once for the whole batch.
     */
    public void addTasks(CopyOnWriteArrayList<TransferTaskInfo> tasks) {
        this.tasks.addAll(tasks);
    }
}
