/*
 * Lets the user pick a map point and returns it, with its street address, as the activity result.
 * The location client's first fix places a marker, asks for the address by reverse geocoding and
 * centres the map on that point. After that, every finished pan or zoom moves the marker to the
 * new map centre and starts a fresh lookup. mPoint and address are the state these callbacks
 * share, and the finish button returns a result only when both are set.
 */
package com.app.quaner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.bean.PositionBean;
import com.app.quaner.utils.CommonUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SelectLocationActivity extends BaseActivity {
    /**
     * Extra key under which the chosen PositionBean is put into the result intent.
     */
    public static final String KEY_DATA = "key_SelectLocationActivity_data";
    @ViewInject(R.id.mv_map)
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private Marker mMarker;
    /**
     * Cleared by the first fix, so later location updates are ignored and never pull the map back
     * after the user has panned.
     */
    private boolean isFirstLoc = true;// 是否首次定位
    private LocationClient mLocClient;// 定位相关
    private GeoCoder mGeoCoder = GeoCoder.newInstance();
    /**
     * Point that will be returned; set by the first fix and then by every finished map move.
     */
    private LatLng mPoint;
    /**
     * Address text for mPoint, filled only by the reverse-geocode callback and reset to null when
     * a map move changes mPoint, so a non-empty value means the lookup for the current point has
     * returned.
     */
    private String address;

    @ViewInject(R.id.tv_location)
    private TextView tvLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setTitle("选择位置");
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.drawable.bg_banner);
        tvLocation.setText("定位中...");
        initLocation();

        setRightResource(R.drawable.icon_finish);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both parts are required: a point whose address is still pending or came back
                // empty shows the failure toast and keeps the screen open.
                if (mPoint != null && !CommonUtils.isEmpty(address)) {
                    PositionBean bean = new PositionBean();
                    // Coordinates are turned into strings by concatenation, so a latitude of 39.5
                    // becomes "39.5"; they are in the bd09ll system requested from the location
                    // client below.
                    bean.setLat(mPoint.latitude + "");
                    bean.setLng(mPoint.longitude + "");
                    bean.setAddress(address);

                    Intent i = new Intent();
                    i.putExtra(KEY_DATA, bean);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                } else {
                    CommonUtils.showToast("定位失败");
                }
            }
        });
    }

    private void initLocation() {
        mBaiduMap = mMapView.getMap();
        MapStatus mMapStatus = new MapStatus.Builder().zoom(14).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        mBaiduMap.setMyLocationEnabled(true);
        try {
            // A failure while creating or starting the location client is only logged; the map and
            // geocoder listeners below are still set up, but no first fix arrives.
            mLocClient = new LocationClient(getApplicationContext());
            if (mLocClient != null) {
                mLocClient.registerLocationListener(new MeetLocationListener());
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);// 打开gps
                option.setCoorType("bd09ll"); // 设置坐标类型
                option.setScanSpan(100);
                mLocClient.setLocOption(option);
                mLocClient.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mBaiduMap.setOnMapStatusChangeListener(new MyMapStatusChangeListener());


        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverResult) {
                if (reverResult != null) {
                    // The same text is kept for the result and shown to the user; a null result
                    // leaves address unchanged, which after a map move means it stays null.
                    address = reverResult.getAddress();
                    tvLocation.setText(reverResult.getAddress());
                }
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult arg0) {
            }
        });
    }


    private class MeetLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // mMapView is null only after onDestroy has run, so a fix that arrives once the screen
            // is closed is dropped.
            if (location == null || mMapView == null) {
                return;
            } else {
                Log.e("---location", "location3");
                if (isFirstLoc) {
                    isFirstLoc = false;
                    // The first fix does what a finished map move does: it sets mPoint, places the
                    // marker and asks for the address, then centres the map on that point.
                    LatLng llA = new LatLng(location.getLatitude(), location.getLongitude());
                    mPoint = llA;
                    initMarkPoint(llA);

                    ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                    reverseGeoCodeOption.location(llA);
                    mGeoCoder.reverseGeoCode(reverseGeoCodeOption);

                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llA);
                    mBaiduMap.animateMapStatus(u);
                }
            }

        }
    }

    /**
     * Adds a new marker overlay on each call and keeps the latest one in mMarker; a caller that
     * moves the point must remove the previous marker first, or the old one stays on the map.
     */
    private void initMarkPoint(LatLng llA) {
        BitmapDescriptor mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.icon_mylocation);
        MarkerOptions ooA = new MarkerOptions().position(llA).icon(mIconMaker);
        mMarker = (Marker) mBaiduMap.addOverlay(ooA);
    }


    @Override
    protected void onDestroy() {
        // mMapView is cleared only after super.onDestroy, so the null check in the location
        // listener can reject late fixes.
        mLocClient.stop();// 关闭定位
        mMapView.removeAllViews();
        mBaiduMap.setMyLocationEnabled(false);
        super.onDestroy();
        mMapView = null;
    }


    /**
     * Only the end of a map movement is handled; the start and in-progress callbacks are empty, so
     * the marker and the lookup are not redone while the map is still moving.
     */
    private class MyMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {

        @Override
        public void onMapStatusChangeFinish(MapStatus arg0) {
            // no marker yet if the map moved before the first location fix
            if (mMarker != null) {
                mMarker.remove();
            }
            // The marker is placed at the new map centre, and address is cleared so the finish
            // button waits for the lookup below.
            initMarkPoint(arg0.target);
            mPoint = arg0.target;
            address = null;
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
            reverseGeoCodeOption.location(arg0.target);
            // The address arrives asynchronously. Until the lookup returns, address is empty,
            // so finishing waits for the text of the new point.
            mGeoCoder.reverseGeoCode(reverseGeoCodeOption);
        }

        @Override
        public void onMapStatusChange(MapStatus arg0) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus arg0) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus arg0, int arg1) {
        }

    }
}
