/*
 * Holds a list of sub-tasks with a finished flag; the flag is fixed at construction, while
 * setTasks can swap in a new list.
 */
package com.elnolix.cloud.model;

import java.util.List;

public class DMSubTaskSticky {
    private boolean finished;
    private List<DMSubTask> tasks;

    public DMSubTaskSticky(boolean finished, List<DMSubTask> tasks) { this.finished = finished; this.tasks = tasks; }
    public List<DMSubTask> getTasks() { return tasks; }
    public void setTasks(List<DMSubTask> tasks) { this.tasks = tasks; }
}
