// Stands in for com.baidu.mapapi.clusterutil.projection.Point, one of the map SDK's clustering utilities; written from the app's calls.
package com.baidu.mapapi.clusterutil.projection;

/**
 * A point on the projected world, x and y from 0 to the world's width.
 */
public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
