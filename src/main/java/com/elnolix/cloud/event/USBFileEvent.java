/*
 * Bus event that carries one DMFile, which can be read or replaced through the getter and setter.
 * getTag returns a fixed 0, the same tag UserManagerEvent uses.
 */
package com.elnolix.cloud.event;

import com.zenribex.dmcsdk.model.DMFile;

import me.yokeyword.fragmentation.event.IBus;

public class USBFileEvent implements IBus.IEvent {

    private DMFile path;
    public USBFileEvent(DMFile path) {
        this.path = path;
    }

    public DMFile getPath(){
        return this.path;
    }

    public void setPath(DMFile path){
        this.path = path;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
