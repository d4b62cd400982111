/*
 * Bus event carrying an update type code and a text content; tag 0. The no-argument constructor
 * leaves the type at code 0 and the content null.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class MeUpdateEvent implements IBus.IEvent {
    public static final int UPDAYE_NAME = 0 ,UPDAYE_IMAGE=1,UPDAYE_DEVICE_NICKNAME=2;

    public  int updateType=UPDAYE_NAME;
    public  String updateContent;


    public MeUpdateEvent() {
    }
    public MeUpdateEvent(int updateType, String updateContent) {
        this.updateType = updateType;
        this.updateContent = updateContent;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
