/*
 * Bus event with tag 0 that carries a task type and an error code. Both are set at construction
 * and can be replaced through setters.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class TaskCancelCurrentEvent implements IBus.IEvent {

    private int taskType;
    private int errorCode;

    /**
     * Argument order is task type, then error code; neither value is checked.
     */
    public TaskCancelCurrentEvent(int taskType, int errorCode) {
        this.taskType = taskType;
        this.errorCode = errorCode;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
