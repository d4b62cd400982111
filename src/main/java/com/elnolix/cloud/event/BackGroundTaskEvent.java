/*
 * Bus event that wraps a list of cloud file task records, handed in at construction and read back
 * through getInfos, with tag 0.
 */
package com.elnolix.cloud.event;

import java.util.List;

import longsys.commonlibrary.bean.CloudFileTaskInfo;

import me.yokeyword.fragmentation.event.IBus;

public class BackGroundTaskEvent implements IBus.IEvent {

    /**
     * Keeps the caller's list reference as given, with no null check or copy made here.
     */
    private List<CloudFileTaskInfo> infos;

    public BackGroundTaskEvent(List<CloudFileTaskInfo> infos) {
        this.infos = infos;
    }

    public List<CloudFileTaskInfo> getInfos() {
        return infos;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
