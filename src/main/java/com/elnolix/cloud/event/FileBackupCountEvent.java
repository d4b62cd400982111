/*
 * Bus event carrying one all-selected flag, set by the constructor and changeable later through
 * setAllSelected; tag 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class FileBackupCountEvent implements IBus.IEvent {

    public FileBackupCountEvent(boolean isAllSelected) {
        this.isAllSelected = isAllSelected;
    }

    /**
     * The false initializer is always overwritten, because the only constructor assigns this field
     * from its argument.
     */
    private boolean isAllSelected = false;


    public boolean isAllSelected() {
        return isAllSelected;
    }

    public void setAllSelected(boolean allSelected) {
        isAllSelected = allSelected;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
