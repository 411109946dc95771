/**
 * Stand-in for Baidu's map SDK (not served here): the map view. A plain ViewGroup (inflatable from
 * XML) that owns one BaiduMap and lays out children with MapViewLayoutParams at their map point
 * (other children at the top left). Lifecycle calls and zoom controls do nothing.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends android.view.ViewGroup {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void showZoomControls(boolean show) {
    }

    /** The real view has built-in children, so callers may pass an index past the end: append then. */
    @Override
    public void addView(View child, int index, LayoutParams params) {
        if (index > getChildCount()) {
            index = -1;
        }
        super.addView(child, index, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int left = 0;
            int top = 0;
            LayoutParams lp = child.getLayoutParams();
            if (lp instanceof MapViewLayoutParams && ((MapViewLayoutParams) lp).position != null) {
                MapViewLayoutParams mlp = (MapViewLayoutParams) lp;
                Point p = map.getProjection().toScreenLocation(mlp.position);
                left = p.x - w / 2;
                top = p.y - h + mlp.yOffset;
            }
            child.layout(left, top, left + w, top + h);
        }
    }
}
