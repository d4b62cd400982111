/*
 * Bus event carrying one public float progress value, stored as given with no range check; tag 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class BtnMusicProgressEvent implements IBus.IEvent {

    public BtnMusicProgressEvent(float progress) {
        this.progress = progress;
    }

    public float progress;

    @Override
    public int getTag() {
        return 0;
    }
}
