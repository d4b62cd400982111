/*
 * Bus event carrying a login success flag and a first-login flag; tag 0. The one-argument
 * constructor leaves the first-login flag false.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class LocalLoginEvent implements IBus.IEvent {

    public LocalLoginEvent(boolean loginSuccess) {
        this.loginSuccess = loginSuccess;
    }

    public LocalLoginEvent(boolean loginSuccess, boolean isFirstLogined) {
        this.loginSuccess = loginSuccess;
        this.isFirstLogined = isFirstLogined;
    }

    public boolean loginSuccess;
    /**
     * Public and also wrapped by an accessor pair, so it can be read or changed either way.
     */
    public boolean isFirstLogined;

    public boolean isFirstLogined() {
        return isFirstLogined;
    }

    public void setFirstLogined(boolean firstLogined) {
        isFirstLogined = firstLogined;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
