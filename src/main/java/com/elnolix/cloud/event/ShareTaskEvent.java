/*
 * Bus event that carries a list of ShareFileInfo given at construction; getInfos returns that same
 * list and getTag returns 0.
 */
package com.elnolix.cloud.event;

import com.elnolix.network.beans.sharedownload.ShareFileInfo;

import java.util.List;

import me.yokeyword.fragmentation.event.IBus;

public class ShareTaskEvent implements IBus.IEvent {
    private List<ShareFileInfo> infos;

    public ShareTaskEvent(List<ShareFileInfo> infos) {
        // Keeps the caller's list reference, so later changes to that list show through getInfos.
        this.infos = infos;
    }

    public List<ShareFileInfo> getInfos() {
        return infos;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
