/*
 * Holds a path and an int is_dir flag, set once; no getters expose them.
 */
package com.elnolix.network.beans.transfer;

public class AddTaskInfo {
    private String path;
    private int is_dir;

    public AddTaskInfo(String path, int is_dir) {
        this.path = path;
        this.is_dir = is_dir;
    }
}
