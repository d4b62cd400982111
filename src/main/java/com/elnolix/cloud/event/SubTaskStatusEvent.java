/*
 * Bus event holding a sub-task's type, id and status. getTag always returns 0, and the getters
 * only read the fields.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class SubTaskStatusEvent implements IBus.IEvent {
    private int taskType;
    private int id;
    private int status;

    public int getTaskType() { return taskType; }
    public int getId() { return id; }
    public int getStatus() { return status; }
    @Override public int getTag() { return 0; }
}
