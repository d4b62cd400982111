/*
 * Bus event carrying a picture position and optionally the file itself; tag 0. With the
 * one-argument constructor the file stays null, so receivers must rely on the position.
 */
package com.elnolix.cloud.event;

import com.zenribex.dmcsdk.model.DMFile;

import me.yokeyword.fragmentation.event.IBus;

public class PicDeleteEvent implements IBus.IEvent {

    public PicDeleteEvent(int picPos) {
        this.picPos = picPos;
    }


    public PicDeleteEvent(int picPos,DMFile dmFile) {
        this.picPos = picPos;
        this.dmFile = dmFile;
    }

    /**
     * A plain int with no bounds check, so any receiver that indexes a list with it must check the
     * range itself.
     */
    private int picPos;

    public int getPicPos() {
        return picPos;
    }

    public void setPicPos(int picPos) {
        this.picPos = picPos;
    }



    private DMFile dmFile;

    public DMFile getDmFile() {
        return dmFile;
    }

    public void setDmFile(DMFile dmFile) {
        this.dmFile = dmFile;
    }


    @Override
    public int getTag() {
        return 0;
    }
}
