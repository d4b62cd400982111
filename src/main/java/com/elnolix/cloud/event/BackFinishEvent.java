/*
 * Bus event that carries one source DMFile, which can be read or replaced, and reports the fixed
 * tag 16.
 */
package com.elnolix.cloud.event;

import com.zenribex.dmcsdk.model.DMFile;

import me.yokeyword.fragmentation.event.IBus;

public class BackFinishEvent implements IBus.IEvent {
    private DMFile srcFile;

    public BackFinishEvent(DMFile srcFile) {
        this.srcFile = srcFile;
    }

    public DMFile getSrcFile() {
        return srcFile;
    }

    public void setSrcFile(DMFile srcFile) {
        this.srcFile = srcFile;
    }

    @Override
    public int getTag() {
        return 16;
    }
}
