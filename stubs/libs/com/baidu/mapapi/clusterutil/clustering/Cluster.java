// Stands in for com.baidu.mapapi.clusterutil.clustering.Cluster, one of the map SDK's clustering utilities; written from the app's calls.
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

/**
 * A group of items shown as one marker at its position.
 */
public interface Cluster<T extends ClusterItem> {
    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
