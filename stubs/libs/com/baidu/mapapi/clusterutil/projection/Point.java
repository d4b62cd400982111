// Stands in for com.baidu.mapapi.clusterutil.projection.Point (Baidu map demo clusterutil, customised).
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
