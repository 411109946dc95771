/** Stand-in for Baidu's map utils (not served here): nearest point on a polyline (planar maths on degrees). */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class SpatialRelationUtil {
    private SpatialRelationUtil() {
    }

    /** The point of the polyline nearest to the given point; null if there is no line or point. */
    public static LatLng getNearestPointFromLine(List<LatLng> line, LatLng point) {
        if (line == null || line.isEmpty() || point == null) {
            return null;
        }
        if (line.size() == 1) {
            return line.get(0);
        }
        LatLng best = null;
        double bestDist = Double.MAX_VALUE;
        for (int i = 0; i + 1 < line.size(); i++) {
            LatLng a = line.get(i);
            LatLng b = line.get(i + 1);
            double dx = b.longitude - a.longitude;
            double dy = b.latitude - a.latitude;
            double len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0
                    : ((point.longitude - a.longitude) * dx + (point.latitude - a.latitude) * dy) / len2;
            t = Math.max(0, Math.min(1, t));
            double x = a.longitude + t * dx;
            double y = a.latitude + t * dy;
            double d = (point.longitude - x) * (point.longitude - x) + (point.latitude - y) * (point.latitude - y);
            if (d < bestDist) {
                bestDist = d;
                best = new LatLng(y, x);
            }
        }
        return best;
    }
}
