/*
 * Bus event that carries a bind status code and a server user-info string. Both are set at
 * construction, both can be replaced through setters, and the event reports the fixed tag 20.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class CloudBindEvent implements IBus.IEvent {

    /**
     * The status is stored as given; no range is checked here.
     */
    private int bindStatus;
    private String serverUserInfo;

    public CloudBindEvent(int bindStatus, String serverUserInfo) {
        this.bindStatus = bindStatus;
        this.serverUserInfo = serverUserInfo;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getServerUserInfo() {
        return serverUserInfo;
    }

    public void setServerUserInfo(String serverUserInfo) {
        this.serverUserInfo = serverUserInfo;
    }

    @Override
    public int getTag() {
        return 20;
    }
}
