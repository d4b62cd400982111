/*
 * Bus event carrying one dialog-shown flag set by its constructor and read through isDialogShow;
 * tag 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class FwUpdateCallBackEvent implements IBus.IEvent {

    public FwUpdateCallBackEvent(boolean isDialogShow) {
        this.isDialogShow = isDialogShow;
    }

    /**
     * The false default is always replaced by the constructor argument.
     */
    boolean isDialogShow = false;

    public boolean isDialogShow() {
        return isDialogShow;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
