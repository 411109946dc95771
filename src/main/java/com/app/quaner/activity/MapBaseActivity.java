/*
 * Base for map screens: a subclass hands its MapView id to addMapView, and the resume, pause and
 * destroy callbacks then forward to that view after the superclass step.
 */
package com.app.quaner.activity;

import com.app.quaner.BaseActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

/**
 * 功能描述：基类页面 控制生命周期
 */
public abstract class MapBaseActivity extends BaseActivity implements
        BaiduMap.OnMarkerClickListener {

    protected MapView mMapView;

    /**
     * Until this is called mMapView stays null, and the null checks below skip every map call.
     */
    protected void addMapView(final int id) {
        mMapView = (MapView) findViewById(id);
    }

    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null)
            mMapView.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        if (mMapView != null)
            mMapView.onResume();
    }

    protected void onPause() {
        super.onPause();
        if (mMapView != null)
            mMapView.onPause();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    protected final String KEY_MARKER = "marker";
}
