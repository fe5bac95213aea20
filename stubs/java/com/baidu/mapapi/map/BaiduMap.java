/*
 * Stand-in for the Baidu map SDK (not served; a map renderer is not rebuilt): keeps the map's
 * centre, zoom, markers and info window for a MapView, and reports each change of centre or zoom
 * to the status listener, as the SDK does after a move.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    /** The reason given for a move the app asked for. */
    public static final int REASON_DEVELOPER_ANIMATION = 3;

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private OnMapStatusChangeListener statusListener;
    private boolean myLocationEnabled;
    private InfoWindow infoWindow;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        mapView.refresh();
        return marker;
    }

    public void clear() {
        markers.clear();
        infoWindow = null;
        mapView.refresh();
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        move(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        move(update);
    }

    private void move(MapStatusUpdate update) {
        OnMapStatusChangeListener listener = statusListener;
        if (listener != null) {
            listener.onMapStatusChangeStart(status);
            listener.onMapStatusChangeStart(status, REASON_DEVELOPER_ANIMATION);
        }
        status = update.applyTo(status);
        mapView.refresh();
        if (listener != null) {
            listener.onMapStatusChange(status);
            listener.onMapStatusChangeFinish(status);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        mapView.refresh();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        mapView.refresh();
    }

    InfoWindow getInfoWindow() {
        return infoWindow;
    }
}
