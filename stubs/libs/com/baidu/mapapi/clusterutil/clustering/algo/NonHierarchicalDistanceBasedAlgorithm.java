// Stands in for com.baidu.mapapi.clusterutil.clustering.algo.NonHierarchicalDistanceBasedAlgorithm, one of the map SDK's clustering utilities; written from the app's calls.
package com.baidu.mapapi.clusterutil.clustering.algo;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.clusterutil.projection.Point;
import com.baidu.mapapi.clusterutil.projection.SphericalMercatorProjection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Groups items by distance at a zoom level: taken in the order they were added, each item not yet
 * grouped starts a cluster at its own position that takes every ungrouped item inside a square
 * of MAX_DISTANCE_AT_ZOOM screen pixels around it.
 */
public class NonHierarchicalDistanceBasedAlgorithm<T extends ClusterItem> {
    public static final SphericalMercatorProjection PROJECTION = new SphericalMercatorProjection(1);
    private final List<T> items = new ArrayList<>();

    public void addItem(T item) {
        items.add(item);
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * The items added so far.
     */
    public Collection<T> getQuadItems() {
        return items;
    }

    public Set<Cluster<T>> getClusters(double zoom) {
        double half = ClusterManager.MAX_DISTANCE_AT_ZOOM / Math.pow(2, (int) zoom) / 256 / 2;
        int n = items.size();
        Point[] points = new Point[n];
        for (int i = 0; i < n; i++) points[i] = PROJECTION.toPoint(items.get(i).getPosition());
        boolean[] grouped = new boolean[n];
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        for (int i = 0; i < n; i++) {
            if (grouped[i]) continue;
            StaticCluster<T> cluster = new StaticCluster<>(items.get(i).getPosition());
            for (int j = i; j < n; j++) {
                if (!grouped[j] && Math.abs(points[j].x - points[i].x) <= half && Math.abs(points[j].y - points[i].y) <= half) {
                    grouped[j] = true;
                    cluster.add(items.get(j));
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }
}
