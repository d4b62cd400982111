/*
 * Bus event carrying a page type code and a position; both are set at construction and can be
 * changed through setters; tag 0.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class PageScrollEvent implements IBus.IEvent {

    public PageScrollEvent(int pageType, int position) {
        this.pageType = pageType;
        this.position = position;
    }

    private int pageType;
    /**
     * There is no range check, so a negative position is stored as given.
     */
    private int position;

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
