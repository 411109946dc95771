/**
 * Route overlay helpers (app-side demo code that goes with Baidu's map SDK, written here as a
 * stand-in): common base of the route overlays. It keeps its map and whether it is shown; nothing
 * is drawn.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;

public abstract class OverlayManager {
    final BaiduMap baiduMap;
    boolean onMap;

    protected OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void addToMap() {
        onMap = true;
    }

    public void removeFromMap() {
        onMap = false;
    }
}
