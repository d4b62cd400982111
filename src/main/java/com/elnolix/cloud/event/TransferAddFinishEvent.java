/*
 * Bus event with tag 0 whose public isSuccess flag is set by its only constructor.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class TransferAddFinishEvent implements IBus.IEvent {
    public boolean isSuccess;

    public TransferAddFinishEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
