/*
 * Carries a CopyOnWriteArrayList of DMFile as a single object. The list is held by reference, and
 * its copy-on-write type lets one thread iterate it while another adds or removes entries.
 */
package com.elnolix.cloud.model;

import com.zenribex.dmcsdk.model.DMFile;

import java.util.concurrent.CopyOnWriteArrayList;

public class SpaceDataSticky {
    private CopyOnWriteArrayList<DMFile> tasks;

    public SpaceDataSticky(boolean isNetFile, CopyOnWriteArrayList<DMFile> tasks) {
        this.tasks = tasks;
    }

    public CopyOnWriteArrayList<DMFile> getTasks() {
        return tasks;
    }

    public void setTasks(CopyOnWriteArrayList<DMFile> tasks) {
        this.tasks = tasks;
    }
}
