// Stands in for com.baidu.mapapi.map.OverlayOptions (Baidu Map SDK).
package com.baidu.mapapi.map;

/**
 * What to put on a map with BaiduMap.addOverlay.
 */
public abstract class OverlayOptions {
    abstract Marker create(BaiduMap map);
}
