/** Stand-in for Baidu's map SDK (not served here): a change of map status, applied by BaiduMap. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    final LatLng target;          // null: keep
    final float zoom;             // NaN: keep
    final LatLngBounds bounds;    // non-null: fit these bounds
    final int paddingLeft, paddingTop, paddingRight, paddingBottom;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds,
                    int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }
}
