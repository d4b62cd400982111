// Stands in for com.baidu.mapapi.clusterutil.clustering.ClusterManager, one of the map SDK's clustering utilities; written from the app's calls.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.clusterutil.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.baidu.mapapi.clusterutil.clustering.view.PersonRenderer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the items, clusters them on request and has the renderer show the clusters; it passes
 * finished map moves and marker taps on to the app's listeners.
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {
    /** How close, in screen pixels, items must lie to share a cluster. */
    public static final int MAX_DISTANCE_AT_ZOOM = 100;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnMapClusterListenter {
        void onMapClusterFinish();
    }

    public interface OnMapStatusChangeFinish {
        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    private final NonHierarchicalDistanceBasedAlgorithm<T> algorithm = new NonHierarchicalDistanceBasedAlgorithm<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private PersonRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;
    private OnMapClusterListenter clusterListener;
    private OnMapStatusChangeFinish statusChangeFinish;
    private volatile boolean shutDown;

    /**
     * The constructor ignores the context and the map and sets no renderer, so until setRenderer
     * is called, cluster only groups the items and reports the end; the SDK's ClusterManager keeps
     * the map and builds a default renderer here.
     */
    public ClusterManager(Context context, BaiduMap map) {
    }

    public void setRenderer(PersonRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void setOnMapClusterListener(OnMapClusterListenter listener) {
        clusterListener = listener;
    }

    public void setOnMapClusterListener(OnMapStatusChangeFinish listener) {
        statusChangeFinish = listener;
    }

    public void addItems(Collection<T> items) {
        synchronized (algorithm) {
            algorithm.addItems(items);
        }
    }

    public void clearItems() {
        synchronized (algorithm) {
            algorithm.clearItems();
        }
    }

    public void clearMarkerAndItems() {
        clearItems();
        if (renderer != null) renderer.clear();
    }

    /**
     * Clusters the items for the zoom level on the calling thread, then shows them on the main
     * thread and reports the end to the cluster listener.
     */
    public void cluster(float zoom, LatLngBounds bound) {
        final Set<Cluster<T>> clusters;
        synchronized (algorithm) {
            clusters = algorithm.getClusters(zoom);
        }
        final Map<Cluster<T>, MarkerOptions> options = renderer == null ? null : renderer.markerOptions(clusters);
        main.post(() -> {
            if (shutDown) return;
            if (renderer != null) renderer.show(options);
            if (clusterListener != null) clusterListener.onMapClusterFinish();
        });
    }

    public void shutDown() {
        shutDown = true;
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (statusChangeFinish != null) statusChangeFinish.onMapStatusChangeFinish(status);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer == null ? null : renderer.getCluster(marker);
        if (cluster == null) return false;
        if (cluster.getSize() == 1 && itemClickListener != null) {
            return itemClickListener.onClusterItemClick(cluster.getItems().iterator().next());
        }
        return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
    }
}
