/** Stand-in for Baidu's map SDK (not served here): something added to a BaiduMap; nothing is drawn. */
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;

    /** Takes this overlay off its map. */
    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map = null;
        }
    }
}
