/*
 * Bus event carrying an array of CloudFileTaskInfo; its tag is always 0. The no-argument
 * constructor leaves the array null until setInfos is called.
 */
package com.zenribex.dmcsdk.event;

import longsys.commonlibrary.bean.CloudFileTaskInfo;

import me.yokeyword.fragmentation.event.IBus;

public class BackGroundTaskCallBackEvent implements IBus.IEvent {
    @Override
    public int getTag() {
        return 0;
    }

    private CloudFileTaskInfo[] infos;

    public BackGroundTaskCallBackEvent(){

    }

    public BackGroundTaskCallBackEvent(CloudFileTaskInfo[] infos) {
        // Stores the caller's array reference itself, so later changes to that array show through
        // getInfos.
        this.infos = infos;
    }

    public CloudFileTaskInfo[] getInfos() {
        return infos;
    }

    public void setInfos(CloudFileTaskInfo[] infos) {
        this.infos = infos;
    }
}
