// Stands in for com.baidu.mapapi.clusterutil.projection.SphericalMercatorProjection, one of the map SDK's clustering utilities; written from the app's calls.
package com.baidu.mapapi.clusterutil.projection;

import com.baidu.mapapi.model.LatLng;

/**
 * Web Mercator: the world as a square of the given width, x growing east and y growing south.
 */
public class SphericalMercatorProjection {
    private final double worldWidth;

    public SphericalMercatorProjection(double worldWidth) {
        this.worldWidth = worldWidth;
    }

    public Point toPoint(LatLng latLng) {
        double x = latLng.longitude / 360 + 0.5;
        double s = Math.sin(Math.toRadians(latLng.latitude));
        double y = 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
        return new Point(x * worldWidth, y * worldWidth);
    }

    public LatLng toLatLng(Point point) {
        double x = point.x / worldWidth - 0.5;
        double lat = 90 - Math.toDegrees(Math.atan(Math.exp((point.y / worldWidth - 0.5) * 2 * Math.PI))) * 2;
        return new LatLng(lat, x * 360);
    }
}
