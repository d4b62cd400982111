/*
 * Bus event holding a sub-task's type, id and progress. getTag always returns 0, and the getters
 * only read the fields.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class SubTaskProgressEvent implements IBus.IEvent {
    private int taskType;
    private int id;
    private int progress;

    public int getTaskType() { return taskType; }
    public int getId() { return id; }
    public int getProgress() { return progress; }
    @Override public int getTag() { return 0; }
}
