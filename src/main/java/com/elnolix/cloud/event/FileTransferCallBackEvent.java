/*
 * Bus event that holds two separate lists of transfer task records, filled by copying entries in
 * through the two-list constructor or the set methods; tag 0.
 */
package com.elnolix.cloud.event;

import com.elnolix.network.beans.transfer.TransferTaskInfo;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.event.IBus;

public class FileTransferCallBackEvent implements IBus.IEvent {

    /**
     * These final lists belong to the event, so later changes to the caller's lists do not reach
     * it, but the getters hand out these live lists.
     */
    private final List<TransferTaskInfo> actionInfos = new ArrayList<>();
    private final List<TransferTaskInfo> finishInfos = new ArrayList<>();

    public FileTransferCallBackEvent() {
    }

    /**
     * Both arguments must be non-null, because addAll throws NullPointerException on null.
     */
    public FileTransferCallBackEvent(List<TransferTaskInfo> actionInfo, List<TransferTaskInfo> finishInfo) {
        actionInfos.addAll(actionInfo);
        finishInfos.addAll(finishInfo);
    }

    /**
     * Appends to the existing entries instead of replacing them, so calling it twice with the same
     * list doubles the entries.
     */
    public void setActionInfos(List<TransferTaskInfo> list) {
        actionInfos.addAll(list);
    }

    public void setFinishInfos(List<TransferTaskInfo> list) {
        finishInfos.addAll(list);
    }

    public List<TransferTaskInfo> getActionInfos() {
        return actionInfos;
    }

    public List<TransferTaskInfo> getFinishInfos() {
        return finishInfos;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
