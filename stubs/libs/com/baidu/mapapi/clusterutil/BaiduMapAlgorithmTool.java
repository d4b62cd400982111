// Stands in for com.baidu.mapapi.clusterutil.BaiduMapAlgorithmTool, one of the map SDK's clustering utilities; written from the app's calls.
package com.baidu.mapapi.clusterutil;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;

import java.util.List;
import java.util.Set;

public class BaiduMapAlgorithmTool {
    /** The map's deepest zoom level. */
    private static final int MAX_ZOOM = 21;

    /**
     * Groups the items as the map would at its deepest zoom, i.e. those lying a few metres apart.
     */
    public static Set<Cluster<ClusterItem>> getClustersOfMaxZoom(List<ClusterItem> items) {
        NonHierarchicalDistanceBasedAlgorithm<ClusterItem> algorithm = new NonHierarchicalDistanceBasedAlgorithm<>();
        algorithm.addItems(items);
        return algorithm.getClusters(MAX_ZOOM);
    }
}
