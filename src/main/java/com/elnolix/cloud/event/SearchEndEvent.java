/*
 * Bus event carrying one file object, set at construction and replaceable through setPath; tag 0.
 */
package com.elnolix.cloud.event;

import com.zenribex.dmcsdk.model.DMFile;

import me.yokeyword.fragmentation.event.IBus;

public class SearchEndEvent implements IBus.IEvent {

    public SearchEndEvent(DMFile path) {
        this.path = path;
    }

    /**
     * Holds a file object, not a string, and null is accepted with no check.
     */
    private DMFile path;

    public DMFile getPath() {
        return path;
    }

    public void setPath(DMFile path) {
        this.path = path;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
