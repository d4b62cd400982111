// Stands in for com.baidu.mapapi.map.UiSettings (Baidu Map SDK).
package com.baidu.mapapi.map;

/**
 * Gesture switches. The stand-in map only knows taps, so there is nothing to switch.
 */
public class UiSettings {

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
