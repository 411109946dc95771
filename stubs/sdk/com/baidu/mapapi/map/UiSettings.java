/** Stand-in for Baidu's map SDK (not served here): gesture settings (no-ops). */
package com.baidu.mapapi.map;

public final class UiSettings {
    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
