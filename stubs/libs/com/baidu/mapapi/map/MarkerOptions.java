// Stands in for com.baidu.mapapi.map.MarkerOptions (Baidu Map SDK).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Takes a null icon, which the SDK rejects.
     */
    @Override
    Marker create(BaiduMap map) {
        return new Marker(map, position, icon);
    }
}
