// Stands in for com.baidu.mapapi.map.BaiduMap (Baidu Map SDK).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The map behind a TextureMapView: it keeps the status, the markers and the listeners. No tiles are
 * drawn; positions are placed on the view with the Web Mercator projection, 256 px per world at
 * zoom 0.
 */
public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    /**
     * Only the finish callback exists in this stub; the SDK's listener also has start and change
     * callbacks.
     */
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final TextureMapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new CopyOnWriteArrayList<>();
    private volatile MapStatus status;
    private float maxZoom = 21, minZoom = 4;
    private boolean loaded;
    private OnMapLoadedCallback loadedCallback;
    private OnMapClickListener clickListener;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;

    BaiduMap(TextureMapView view) {
        this.view = view;
        status = withBound(new LatLng(39.915, 116.404), 12);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    /**
     * Jumps straight to the new status and reports only the finish, where the SDK animates the
     * move.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        MapStatus s = update.status;
        float zoom = s.zoom < 0 ? status.zoom : Math.max(minZoom, Math.min(maxZoom, s.zoom));
        status = withBound(s.target != null ? s.target : status.target, zoom);
        view.postInvalidate();
        if (statusListener != null) statusListener.onMapStatusChangeFinish(status);
    }

    /**
     * Returns the Marker itself; the SDK's addOverlay returns an Overlay that callers cast.
     */
    public Marker addOverlay(OverlayOptions options) {
        Marker marker = options.create(this);
        markers.add(marker);
        view.postInvalidate();
        return marker;
    }

    void removeMarker(Marker marker) {
        markers.remove(marker);
        view.postInvalidate();
    }

    public void clear() {
        markers.clear();
        view.postInvalidate();
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) view.post(callback::onMapLoaded);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    void onLoaded() {
        if (loaded) return;
        loaded = true;
        if (loadedCallback != null) loadedCallback.onMapLoaded();
    }

    void onSizeChanged() {
        status = withBound(status.target, status.zoom);
    }

    /** A tap on a marker goes to the marker listener, anywhere else to the map click listener. */
    void onTap(float x, float y, float touchRadius) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            float[] p = toScreen(m.position);
            int w = m.icon != null && m.icon.getBitmap() != null ? m.icon.getBitmap().getWidth() : (int) (2 * touchRadius);
            int h = m.icon != null && m.icon.getBitmap() != null ? m.icon.getBitmap().getHeight() : (int) (2 * touchRadius);
            if (x >= p[0] - w / 2f && x <= p[0] + w / 2f && y >= p[1] - h && y <= p[1]) {
                if (markerListener != null) markerListener.onMarkerClick(m);
                return;
            }
        }
        if (clickListener != null) clickListener.onMapClick(fromScreen(x, y));
    }

    private double worldSize() {
        return 256 * Math.pow(2, status.zoom);
    }

    float[] toScreen(LatLng p) {
        double ws = worldSize();
        return new float[]{(float) ((x(p.longitude) - x(status.target.longitude)) * ws + view.getWidth() / 2.0),
                (float) ((y(p.latitude) - y(status.target.latitude)) * ws + view.getHeight() / 2.0)};
    }

    private LatLng fromScreen(float sx, float sy) {
        double ws = worldSize();
        return fromXY(x(status.target.longitude) + (sx - view.getWidth() / 2.0) / ws,
                y(status.target.latitude) + (sy - view.getHeight() / 2.0) / ws);
    }

    private MapStatus withBound(LatLng target, float zoom) {
        double ws = 256 * Math.pow(2, zoom);
        double cx = x(target.longitude), cy = y(target.latitude);
        double hw = view.getWidth() / 2.0 / ws, hh = view.getHeight() / 2.0 / ws;
        LatLngBounds bound = new LatLngBounds.Builder()
                .include(fromXY(cx + hw, cy - hh)).include(fromXY(cx - hw, cy + hh)).build();
        return new MapStatus(target, zoom, bound);
    }

    private static double x(double lng) {
        return lng / 360 + 0.5;
    }

    private static double y(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private static LatLng fromXY(double x, double y) {
        double lat = 90 - Math.toDegrees(Math.atan(Math.exp((y - 0.5) * 2 * Math.PI))) * 2;
        return new LatLng(lat, (x - 0.5) * 360);
    }
}
