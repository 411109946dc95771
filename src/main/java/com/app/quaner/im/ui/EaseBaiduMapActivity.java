/*
 * In onCreate, reads a point and an address from the launching intent, puts one marker there and
 * centres the map on it at zoom level 17. The activity's resume, pause and destroy calls are
 * passed on to the MapView, which needs them to start and stop drawing and to free its resources.
 */
package com.app.quaner.im.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 位置信息: shows a point on the map with a marker and its address. Extras: "latitude",
 * "longitude" (double), "address".
 */
public class EaseBaiduMapActivity extends BaseActivity {

    /**
     * Set in onCreate, which always runs before the lifecycle methods that use it.
     */
    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addBack(R.id.rl_back);
        setTitle("位置信息");
        mMapView = (MapView) findViewById(R.id.bmapView);
        TextView tvAddress = (TextView) findViewById(R.id.tv_address);

        // A missing extra reads as 0, so without both coordinates the marker sits at latitude 0,
        // longitude 0.
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        // A missing address gives null, and the label then shows nothing.
        String address = getIntent().getStringExtra("address");
        LatLng point = new LatLng(latitude, longitude);
        BaiduMap baiduMap = mMapView.getMap();
        baiduMap.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mylocation)));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 17));
        tvAddress.setText(address);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is torn down before super.onDestroy(), while the activity is still alive.
        mMapView.onDestroy();
        super.onDestroy();
    }
}
