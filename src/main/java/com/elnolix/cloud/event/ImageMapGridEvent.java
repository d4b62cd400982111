/*
 * Bus event with tag 0 that carries two coordinate arrays, one for the northeast corner and one
 * for the southwest corner. The arrays are kept as passed, not copied, so later changes by the
 * sender show through to receivers.
 */
package com.elnolix.cloud.event;

import me.yokeyword.fragmentation.event.IBus;

public class ImageMapGridEvent implements IBus.IEvent {
    /**
     * No length or content is checked on either array.
     */
    private double[] wgs_northeast;
    private double[] wgs_southwest;

    public ImageMapGridEvent(double[] wgs_northeast, double[] wgs_southwest) {
        this.wgs_northeast = wgs_northeast;
        this.wgs_southwest = wgs_southwest;
    }

    public double[] getWgs_northeast() {
        return wgs_northeast;
    }

    public void setWgs_northeast(double[] wgs_northeast) {
        this.wgs_northeast = wgs_northeast;
    }

    public double[] getWgs_southwest() {
        return wgs_southwest;
    }

    public void setWgs_southwest(double[] wgs_southwest) {
        this.wgs_southwest = wgs_southwest;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
