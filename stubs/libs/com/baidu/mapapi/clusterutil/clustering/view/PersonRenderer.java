// Stands in for com.baidu.mapapi.clusterutil.clustering.view.PersonRenderer, one of the map SDK's clustering utilities; written from the app's calls.
package com.baidu.mapapi.clusterutil.clustering.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.mapapi.clusterutil.BadgViewPostprocessor;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows each cluster as one marker with the picture of its first item; a cluster of several items
 * gets their count as a badge.
 */
public class PersonRenderer<T extends ClusterItem> {
    private final Context context;
    private final BaiduMap map;
    private final Map<Marker, Cluster<T>> shown = new ConcurrentHashMap<>();

    public PersonRenderer(Context context, BaiduMap map, ClusterManager<T> manager) {
        this.context = context;
        this.map = map;
    }

    /** The markers for the clusters; this decodes pictures, so it may run off the main thread. */
    public Map<Cluster<T>, MarkerOptions> markerOptions(Iterable<Cluster<T>> clusters) {
        Map<Cluster<T>, MarkerOptions> options = new LinkedHashMap<>();
        for (Cluster<T> c : clusters) {
            BitmapDescriptor icon = c.getItems().iterator().next().getBitmapDescriptor();
            if (c.getSize() > 1 && icon != null && icon.getBitmap() != null) {
                Bitmap badged = icon.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                new BadgViewPostprocessor(context, c).process(badged);
                icon = BitmapDescriptorFactory.fromBitmap(badged);
            }
            options.put(c, new MarkerOptions().position(c.getPosition()).icon(icon));
        }
        return options;
    }

    /** Replaces the markers on the map with these. */
    public void show(Map<Cluster<T>, MarkerOptions> options) {
        clear();
        for (Map.Entry<Cluster<T>, MarkerOptions> e : options.entrySet()) {
            shown.put(map.addOverlay(e.getValue()), e.getKey());
        }
    }

    public void clear() {
        for (Marker m : shown.keySet()) m.remove();
        shown.clear();
    }

    public Cluster<T> getCluster(Marker marker) {
        return shown.get(marker);
    }
}
