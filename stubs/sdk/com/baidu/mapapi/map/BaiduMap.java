/**
 * Stand-in for Baidu's map SDK (not served here): the map of one MapView. Nothing is drawn. It
 * keeps the overlays, the current MapStatus (set/animate apply at once and then tell the status
 * listener on the main looper) and the listeners; the loaded callback is posted when it is set.
 * An InfoWindow's view is placed into the MapView at its point.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;

    final List<Overlay> overlays = new ArrayList<>();
    MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapLoadedCallback loadedCallback;
    private OnMapLongClickListener longClickListener;
    private OnMapDoubleClickListener doubleClickListener;
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMapDoubleClickListener {
        void onMapDoubleClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        hideInfoWindow();
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        this.loadedCallback = callback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
        }
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        if (window == null || window.view == null || mapView == null) {
            return;
        }
        if (window.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.view.getParent()).removeView(window.view);
        }
        mapView.addView(window.view, new MapViewLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, window.position, window.yOffset,
                MapViewLayoutParams.ELayoutMode.mapMode));
    }

    public void hideInfoWindow() {
        if (infoWindow != null && infoWindow.view != null && mapView != null) {
            mapView.removeView(infoWindow.view);
        }
        infoWindow = null;
    }

    int viewWidth() {
        return mapView == null ? 0 : mapView.getWidth();
    }

    int viewHeight() {
        return mapView == null ? 0 : mapView.getHeight();
    }

    private void apply(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        LatLng target = status.target;
        float zoom = status.zoom;
        if (update.bounds != null) {
            LatLng ne = update.bounds.northeast;
            LatLng sw = update.bounds.southwest;
            target = new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2);
            double w = viewWidth() - update.paddingLeft - update.paddingRight;
            double h = viewHeight() - update.paddingTop - update.paddingBottom;
            double dLng = ne.longitude - sw.longitude;
            double dLat = ne.latitude - sw.latitude;
            if (w > 0 && h > 0 && (dLng > 0 || dLat > 0)) {
                double pixelsPerDegree = Math.min(dLng > 0 ? w / dLng : Double.MAX_VALUE,
                        dLat > 0 ? h / dLat : Double.MAX_VALUE);
                // Latitude is scaled like longitude, with no Mercator stretch, so tall bounds get
                // another zoom than in Baidu's map; for example, a 1080 px wide view over 0.01° of
                // longitude gives log2(108000 × 360 / 256) ≈ 17.2.
                zoom = (float) (Math.log(pixelsPerDegree * 360.0 / 256.0) / Math.log(2));
            }
        } else {
            if (update.target != null) {
                target = update.target;
            }
            if (!Float.isNaN(update.zoom)) {
                zoom = update.zoom;
            }
        }
        status = new MapStatus(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        if (mapView != null) {
            mapView.requestLayout();
        }
        final MapStatus changed = status;
        final OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) {
            // The listener gets one start, one change and one finish together for each update, and
            // the reason variant of onMapStatusChangeStart is never called, unlike Baidu's map,
            // which reports changes as an animation runs.
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.onMapStatusChangeStart(changed);
                listener.onMapStatusChange(changed);
                listener.onMapStatusChangeFinish(changed);
            });
        }
    }
}
