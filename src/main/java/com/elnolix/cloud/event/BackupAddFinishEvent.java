/*
 * Bus event carrying one success flag set by its constructor; tag 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class BackupAddFinishEvent implements IBus.IEvent {

    public BackupAddFinishEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    /**
     * Public and mutable, so any receiver can change it after the event is posted.
     */
    public boolean isSuccess;

    @Override
    public int getTag() {
        return 0;
    }
}
