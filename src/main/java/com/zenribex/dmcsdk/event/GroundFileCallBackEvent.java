/*
 * Wraps an array of CloudFileTaskInfo so it can be posted through IBus. The array reference is
 * stored and returned as given, and getTag always returns 0.
 */
package com.zenribex.dmcsdk.event;

import longsys.commonlibrary.bean.CloudFileTaskInfo;

import me.yokeyword.fragmentation.event.IBus;

public class GroundFileCallBackEvent implements IBus.IEvent {
    private CloudFileTaskInfo[] infos;

    public GroundFileCallBackEvent(CloudFileTaskInfo[] infos) {
        this.infos = infos;
    }

    public CloudFileTaskInfo[] getInfos() {
        return infos;
    }

    public void setInfos(CloudFileTaskInfo[] infos) {
        this.infos = infos;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
