// Stands in for com.baidu.mapapi.clusterutil.clustering.ClusterItem (Baidu map demo clusterutil, customised).
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * Something placed on the map that can be grouped with its neighbours.
 */
public interface ClusterItem {
    LatLng getPosition();

    BitmapDescriptor getBitmapDescriptor();
}
