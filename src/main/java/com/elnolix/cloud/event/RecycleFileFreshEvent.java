/*
 * Bus event that holds one integer result set by its constructor; tag 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class RecycleFileFreshEvent implements IBus.IEvent {

    public RecycleFileFreshEvent(int result){
        this.result = result;
    }

    private int result;

    @Override
    public int getTag() {
        return 0;
    }
}
