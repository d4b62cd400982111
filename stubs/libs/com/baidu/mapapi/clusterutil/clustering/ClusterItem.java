// Stands in for com.baidu.mapapi.clusterutil.clustering.ClusterItem, one of the map SDK's clustering utilities; written from the app's calls.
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
