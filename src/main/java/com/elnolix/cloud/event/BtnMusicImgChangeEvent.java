/*
 * Bus event carrying one public url string from its constructor; tag 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class BtnMusicImgChangeEvent implements IBus.IEvent{

    public BtnMusicImgChangeEvent(String url) {
        this.url = url;
    }

    /**
     * Not checked, so it may be null or empty.
     */
    public String url;

    @Override
    public int getTag() {
        return 0;
    }
}
