package com.zenribex.dmcsdk.model;

/**
 * Base of every task handed to DMNativeAPIs. Each request gets its own task ID, which the native
 * callbacks use to find it again.
 */
public class Request {
    private static int sNextTaskID = 1;

    private int taskID;

    public Request() {
        synchronized (Request.class) {
            taskID = sNextTaskID++;
        }
    }

    public int getTaskID() {
        return taskID;
    }

    /** A task read back from the native task list keeps the ID the native side gave it. */
    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }
}
