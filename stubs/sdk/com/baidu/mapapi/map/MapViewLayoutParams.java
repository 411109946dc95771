/**
 * Stand-in for Baidu's map SDK (not served here): layout params that pin a child view of MapView
 * to a map point (the view's bottom centre sits on the point, moved down by yOffset pixels).
 */
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

public final class MapViewLayoutParams extends ViewGroup.LayoutParams {
    public enum ELayoutMode {
        mapMode
    }

    final LatLng position;
    final int yOffset;
    final ELayoutMode layoutMode;

    MapViewLayoutParams(int width, int height, LatLng position, int yOffset, ELayoutMode layoutMode) {
        super(width, height);
        this.position = position;
        this.yOffset = yOffset;
        this.layoutMode = layoutMode;
    }

    public static final class Builder {
        private int width = WRAP_CONTENT;
        private int height = WRAP_CONTENT;
        private LatLng position;
        private int yOffset;
        private ELayoutMode layoutMode = ELayoutMode.mapMode;

        public Builder position(LatLng position) {
            this.position = position;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder yOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        public Builder layoutMode(ELayoutMode layoutMode) {
            this.layoutMode = layoutMode;
            return this;
        }

        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(width, height, position, yOffset, layoutMode);
        }
    }
}
