// Stands in for com.baidu.mapapi.map.MapStatusUpdate (Baidu Map SDK).
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
