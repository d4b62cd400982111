/*
 * Bus event carrying a list of path strings in a public field; its tag is 110.
 */
package com.zenribex.dmcsdk.event;

import java.util.List;

import me.yokeyword.fragmentation.event.IBus;

public class FileNotifyEvent implements IBus.IEvent {
    public List<String> paths;

    public FileNotifyEvent(List<String> paths) {
        // Keeps the caller's list reference, and the field is public, so receivers can change it.
        this.paths = paths;
    }

    @Override
    public int getTag() {
        return 110;
    }


}
