/**
 * Stand-in for Baidu's map SDK (not served here): converts map points to view pixels with a
 * simple linear projection around the map's current centre (256 * 2^zoom pixels per 360 degrees).
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng point) {
        if (point == null) {
            return null;
        }
        MapStatus status = map.status;
        double scale = pixelsPerDegree(status.zoom);
        double x = map.viewWidth() / 2.0 + (point.longitude - status.target.longitude) * scale;
        double y = map.viewHeight() / 2.0 - (point.latitude - status.target.latitude) * scale;
        return new Point(clamp(x), clamp(y));
    }

    static double pixelsPerDegree(float zoom) {
        return 256.0 * Math.pow(2, zoom) / 360.0;
    }

    private static int clamp(double v) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, Math.round(v)));
    }
}
