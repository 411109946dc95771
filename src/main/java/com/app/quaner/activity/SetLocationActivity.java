/*
 * Lets the user pick a place on a Baidu map and returns it to the calling activity. The chosen
 * point starts from coordinates passed in the intent, or from the first device location fix when
 * none are passed. It then follows map drags, or a tap on a keyword search result, each of which
 * moves the single marker. A reverse geocoder turns the point into a place name and city, and all
 * of this is collected in slb. The right-hand title action sends slb's latitude, longitude and
 * address back as a PositionBean. Typing or voice input runs a city POI search whose pages fill
 * the list, and each result can be renamed and saved to the local database.
 */
package com.app.quaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.adapter.PoiAdapter;
import com.app.quaner.adapter.PoiLocalAdapter;
import com.app.quaner.bean.PositionBean;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.im.dao.PoiBean;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.GroupIdBean;
import com.app.quaner.net.request.SetMeetLocationBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.BaiduYuyinDialog;
import com.app.quaner.view.BaseDialog;
import com.app.quaner.view.SavePoiDialog;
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
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SetLocationActivity extends BaseRefreshActivity {

    /**
     * Intent extra keys. KEY_DATA carries the group id on the way in and the PositionBean result
     * on the way out; KEY_LAT and KEY_LNG are decimal-degree strings and KEY_TITLE overrides the
     * screen title.
     */
    public static final String KEY_DATA = "key_MeetLocationActivity_data";
    public static final String KEY_LAT = "key_MeetLocationActivity_lat";
    public static final String KEY_LNG = "key_MeetLocationActivity_lng";
    public static final String KEY_CIRCLE = "key_MeetLocationActivity_circle";
    public static final String KEY_TITLE = "key_MeetLocationActivity_title";

    private String groupId = "";
    private String lat = "";
    private String lng = "";
    private LocationClient mLocClient;
    private BaiduMap mBaiduMap;
    @ViewInject(R.id.mv_map)
    private MapView mMapView;
    /**
     * Set to false by the first location report, so later reports from the running LocationClient
     * no longer move the marker or the camera.
     */
    private boolean isFirstLoc = true;
    @ViewInject(R.id.tv_location)
    private TextView tvLocation;
    /**
     * mGeoCoder resolves the selected point and updates slb's address, the label and mCity.
     * mGeoCoder1 only updates the label, for the position stored in preferences.
     */
    private GeoCoder mGeoCoder = GeoCoder.newInstance();
    private GeoCoder mGeoCoder1 = GeoCoder.newInstance();
    /**
     * Currently selected point. It stays null when no coordinates were passed, and initView uses
     * that null to decide to start device location.
     */
    private LatLng mPoint;
    private Marker mMarker;
    private List<PoiInfo> list = new ArrayList<>();
    private PoiAdapter adapter;
    /**
     * Collects the selection that setNav returns: latitude, longitude, address and, after a list
     * tap, the group id.
     */
    private SetMeetLocationBean slb = new SetMeetLocationBean();
    @ViewInject(R.id.edt_search)
    private EditText edtSearch;
    private PoiSearch mPoiSearch;
    /**
     * Raised by a list tap so that the next map-status-finish callback, caused by the camera
     * animation, is ignored and does not overwrite the picked POI.
     */
    private boolean isPoiSearch = false;
    @ViewInject(R.id.yuyin)
    private ImageView yuyin;
    private BaiduYuyinDialog baiduYuyinDialog;
    private PoiLocalAdapter localAdapter;

    private List<PoiBean> localList = new ArrayList<>();
    private SavePoiDialog savePoiDialog = null;
    private String title;
    /**
     * City passed to the POI search. It stays null until mGeoCoder returns its first non-empty POI
     * list.
     */
    private String mCity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the flag is already set when the inherited onCreate
        // runs.
        navigationBarTransparent = true;
        super.onCreate(savedInstanceState);
        // initData must run before initView, because initView reads mPoint and title to choose
        // between device location and the passed point.
        initData();
        initView();
        initData2();
    }

    private void initData() {
        // When both KEY_LAT and KEY_LNG are non-empty they are parsed into mPoint and also seeded
        // into slb, so confirming without moving the map returns the same coordinates.
        groupId = getIntent().getStringExtra(KEY_DATA);
        lat = getIntent().getStringExtra(KEY_LAT);
        lng = getIntent().getStringExtra(KEY_LNG);
        title = getIntent().getStringExtra(KEY_TITLE);
        if (!CommonUtils.isEmpty(lat) && !CommonUtils.isEmpty(lng)) {
            mPoint = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
            slb.setLat(lat);
            slb.setLng(lng);
        }
    }

    private void initData2() {
        // Only asks the server for the meeting users' positions when a group id was passed; with
        // an empty id no request is made.
        if (!CommonUtils.isEmpty(groupId)) {
            GroupIdBean bean = new GroupIdBean();
            bean.setFriendGroupId(groupId);
            pushEvent(EventCode.HTTP_GETMEETUSERPOS,
                    CommonUtils.getParams(bean, ActionType.GETMEETUSERPOS));
        }
    }

    /**
     * Wraps slb's current latitude, longitude and address (strings, possibly never set if no point
     * was resolved) in a PositionBean under KEY_DATA, returns RESULT_OK and closes the screen.
     */
    private void setNav() {
        PositionBean bean = new PositionBean();
        bean.setLat(slb.getLat());
        bean.setLng(slb.getLng());
        bean.setAddress(slb.getAddress());
        Intent intent = new Intent();
        intent.putExtra(KEY_DATA, bean);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initView() {
        if(!CommonUtils.isEmpty(title)){
            setTitle(title);
        }else{
            setTitle("目的地设置");
        }
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.drawable.bg_banner);
        tvLocation.setText("定位中...");
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // Fixes the starting zoom at level 14 before any point is centred, so later newLatLng
        // updates keep that zoom.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().zoom(14).build()));
        mBaiduMap.setOnMapStatusChangeListener(new MyMapStatusChangeListener());

        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverResult) {
                // Takes the first POI of the reverse-geocode reply as both the address and the
                // city; an empty or null list leaves slb, the label and mCity unchanged.
                if (reverResult != null && reverResult.getPoiList() != null
                        && reverResult.getPoiList().size() > 0) {
                    slb.setAddress(reverResult.getPoiList().get(0).name);
                    tvLocation.setText(reverResult.getPoiList().get(0).name);
                    mCity = reverResult.getPoiList().get(0).city;
                    Log.e("onGetReverse", "name:" + reverResult.getPoiList().get(0).name);
                }
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoResult) {
            }
        });
        mGeoCoder1.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverResult) {
                if (reverResult != null && reverResult.getPoiList() != null
                        && reverResult.getPoiList().size() > 0) {
                    // Only changes the label and never slb. Because both geocoders write
                    // tvLocation, whichever reply arrives last decides the text shown.
                    tvLocation.setText(reverResult.getPoiList().get(0).name);
                }
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoResult) {
            }
        });
        // Reads the position saved in preferences under the keys "latitude" and "longtitude" (as
        // spelled) and reverse-geocodes it to fill the label early.
        String latitude = PreManager.getString(MyApplication.instance.getApplicationContext(),
                "latitude");
        String longitude = PreManager.getString(MyApplication.instance.getApplicationContext(),
                "longtitude");
        LatLng point = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));

        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(point);
        mGeoCoder1.reverseGeoCode(reverseGeoCodeOption);

        // Without a passed point, device location supplies the first point. Otherwise the passed
        // point is marked, named through mGeoCoder and centred.
        if(mPoint == null){
            initLocation();
        }else{
            initMarkPoint(mPoint);
            ReverseGeoCodeOption option = new ReverseGeoCodeOption();
            option.location(mPoint);
            mGeoCoder.reverseGeoCode(option);
            MapStatusUpdate msus = MapStatusUpdateFactory.newLatLng(mPoint);
            mBaiduMap.animateMapStatus(msus);
        }

        setRightTextClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (slb == null) {
                    CommonUtils.showToast("请选择位置");
                    return;
                }
                setNav();
            }
        });

        // The search instance is created before initEditSearch, because a text change calls
        // refresh, which uses mPoiSearch.
        mPoiSearch = PoiSearch.newInstance();
        initEditSearch();
        // The list is given to the adapter. The item-click handler below reads it by position, so
        // it must match what the adapter shows.
        adapter = new PoiAdapter(this, list);
        adapter.setListener(new PoiAdapter.UpdateListener() {
            @Override
            public void save(final PoiInfo bean) {
                if(savePoiDialog == null){
                    savePoiDialog = new SavePoiDialog(SetLocationActivity.this);
                }
                savePoiDialog.setListener(new BaseDialog.DialogListener() {
                    @Override
                    public void update(Object object) {
                        // The dialog hands back the typed name. A blank name saves nothing, but
                        // the dialog is still closed and the search box cleared, which hides the
                        // results list through the text watcher.
                        String content = (String)object;
                        if(!TextUtils.isEmpty(content)){
                            PoiBean bean1 = new PoiBean();
                            // The POI is stored under the user's name with the current time in
                            // milliseconds as a string, and is written through both refreshPoi and
                            // refreshSearch.
                            bean1.setData(bean);
                            bean1.getData().name = content;
                            bean1.setTime(System.currentTimeMillis() + "");
                            MyDatabaseOperator operator = new MyDatabaseOperator(SetLocationActivity.this);
                            operator.refreshPoi(bean1);
                            operator.refreshSearch(bean1);
                        }

                        savePoiDialog.dismiss();
                        edtSearch.setText("");
                    }
                });
                savePoiDialog.setData(bean);
                savePoiDialog.show();
            }
        });
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position 0 is the header, list.size() + 1 the footer
                if (position == 0) {
                    return;
                } else if (list != null && position == (list.size() + 1)){
                    return;
                }
                // Set before the camera animation so that MyMapStatusChangeListener skips the
                // finish event that the animation produces.
                isPoiSearch = true;
                PoiInfo info = list.get(position - 1);
                slb.setAddress(info.name);
                slb.setLat(info.location.latitude + "");
                slb.setLng(info.location.longitude + "");
                tvLocation.setText(info.name);
                // The results list is hidden once a place is chosen, uncovering the map.
                swipeRefreshLayout.setVisibility(View.GONE);
                LatLng point = new LatLng(info.location.latitude, info.location.longitude);
                mPoint = point;
                initMarkPoint(point);
                MapStatusUpdate msus = MapStatusUpdateFactory.newLatLng(mPoint);
                mBaiduMap.animateMapStatus(msus);
                // With an empty group id the point, marker and address are still updated, but slb
                // gets no group id and a toast is shown.
                if (CommonUtils.isEmpty(groupId)) {
                    CommonUtils.showToast("圈儿id不正确");
                    return;
                }
                slb.setFriendGroupId(groupId);
            }
        });
        yuyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice dialog is built once and reused. Recognised text is put into the
                // search box, and the results list is shown and refreshed.
                if(baiduYuyinDialog == null){
                    baiduYuyinDialog = new BaiduYuyinDialog(SetLocationActivity.this);
                    baiduYuyinDialog.setYuyinRequest(new BaiduYuyinDialog.YuyinRequest() {
                        @Override
                        public void onMessage(String lableName) {
                            edtSearch.setText(lableName);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            refresh();
                        }
                    });
                }
                baiduYuyinDialog.show();
            }
        });
    }

    private void initEditSearch(){
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input hides the list. Any other text starts a new search on
                // every change.
                if("".equals(s.toString().trim())){
                    swipeRefreshLayout.setVisibility(View.GONE);
                }else{
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    refresh();
                }
            }
        });
        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
    }

    /**
     * Turns on the map's my-location layer and starts a high-accuracy location client in gcj02
     * coordinates that reports to MeetLocationListener. Any exception while setting up is only
     * printed, leaving the screen without device location.
     */
    private void initLocation(){
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        try {
            mLocClient = new LocationClient(getApplicationContext());
            if (mLocClient != null) {
                mLocClient.registerLocationListener(new MeetLocationListener());
                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
                option.setCoorType("gcj02");// 返回gcj02坐标系的经纬度
                option.setScanSpan(100);
                option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
                option.setOpenGps(true);// 打开gps
                option.setLocationNotify(false);
                option.setIsNeedLocationDescribe(true);// 返回的定位结果包含位置描述
                option.setIsNeedLocationPoiList(true);// 返回的定位结果包含周边poi
                option.setIgnoreKillProcess(false);
                option.SetIgnoreCacheException(false);
                option.setEnableSimulateGps(false);
                mLocClient.setLocOption(option);
                mLocClient.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the previous marker before adding the new one, so calls through this method keep one
     * marker on the map.
     */
    private void initMarkPoint(LatLng point){
        if(mMarker!=null){
            mMarker.remove();
        }
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_mylocation);
        MarkerOptions option = new MarkerOptions().position(point).icon(bitmap);
        /**
         * 为地图添加Marker覆盖物
         */
        mMarker = (Marker) mBaiduMap.addOverlay(option);
    }

    @Override
    protected void onDestroy() {
        // Stops location updates first. mMapView is then set to null, which makes
        // MeetLocationListener drop any report that arrives afterwards.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (mMapView != null) {
            mMapView.removeAllViews();
            mMapView = null;
        }
        if(mBaiduMap != null){
            mBaiduMap.setMyLocationEnabled(false);
        }
        super.onDestroy();
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // Only a successful HTTP_SETMEETLOCATION event is handled here: it shows a toast and
        // closes the screen. Other events are left to the base class.
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_SETMEETLOCATION) {
                CommonUtils.showToast("设置成功");
                finish();
            }
        }
    }

    private class MyMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        /**
         * Runs when a drag or camera move ends. Unless the move came from a list tap, the map
         * centre becomes the new point, gets the marker, goes into slb and is reverse-geocoded for
         * its address and city.
         */
        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            if(isPoiSearch){
                isPoiSearch = false;
                return;
            }
            initMarkPoint(mapStatus.target);
            mPoint = mapStatus.target;
            slb.setLat(mapStatus.target.latitude + "");
            slb.setLng(mapStatus.target.longitude + "");
            ReverseGeoCodeOption option = new ReverseGeoCodeOption();
            option.location(mapStatus.target);
            mGeoCoder.reverseGeoCode(option);
        }
    }

    private class MeetLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Ignores null fixes, reports after onDestroy has cleared mMapView, and every report
            // after the first.
            if (location == null || mMapView == null || !isFirstLoc) {
                return;
            }
            isFirstLoc = false;
            LatLng point = new LatLng(location.getLatitude(),
                    location.getLongitude());
            mPoint = point;
            // Coordinates are stored as decimal strings, for example 39.9 becomes "39.9", in the
            // same form as the intent extras.
            slb.setLat(location.getLatitude() + "");
            slb.setLng(location.getLongitude() + "");
            initMarkPoint(point);

            ReverseGeoCodeOption option = new ReverseGeoCodeOption();
            option.location(point);
            mGeoCoder.reverseGeoCode(option);

            MapStatusUpdate msus = MapStatusUpdateFactory.newLatLng(point);
            mBaiduMap.animateMapStatus(msus);
        }
    }

    @Override
    protected void loadData() {
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

            @Override
            public void onGetPoiResult(PoiResult arg0) {
                // A null or not-found reply shows a toast and releases the loading flag without
                // touching the list.
                if (arg0 == null || arg0.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    showToast("未找到结果");
                    isLoading = false;
                    return;
                }
                List<PoiInfo> temp = arg0.getAllPoi();
                isLoading = false;
                if (temp != null) {
                    adapter.addAll(temp);
                    if (list.size() <= 0) {
                        setNoData(true);
                    } else {
                        setNoData(false);
                        // A reply shorter than pageSize ends paging and shows the "no more"
                        // footer, while a full page advances page. For example, if pageSize is 10,
                        // four results end paging and ten move on to the next page.
                        if (temp.size() < pageSize) {
                            isOver = true;
                            listViewFooterView.setVisibility(View.VISIBLE);
                            noMoreText.setVisibility(View.VISIBLE);
                            loadingText.setVisibility(View.GONE);
                        } else {
                            page++;
                            listViewFooterView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (list.size() <= 0) {
                        setNoData(true);
                    } else {
                        setNoData(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
                // A detail reply triggers a toast only when it is null or not found; any other
                // reply is ignored.
                if (result != null && result.error != SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    return;
                }
                showToast("未找到详细结果");
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
                if (poiDetailSearchResult != null && poiDetailSearchResult.error != SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    return;
                }
                showToast("未找到详细结果");
            }
        });
        // The search uses the current city and keyword, ten results per page and the current page.
        // cityLimit(false) allows results outside mCity, which may still be null.
        PoiCitySearchOption option = new PoiCitySearchOption();
        option.city(mCity);
        option.keyword(edtSearch.getText().toString());
        option.pageCapacity(10);
        option.pageNum(page);
        option.cityLimit(false);
        mPoiSearch.searchInCity(option);
    }

    @Override
    protected void refreshData() {
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

            @Override
            public void onGetPoiResult(PoiResult arg0) {
                // On a null or not-found reply only isRefreshing is cleared; the spinner is not
                // stopped on this path.
                if (arg0 == null || arg0.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    showToast("未找到结果");
                    isRefreshing = false;
                    return;
                }
                List<PoiInfo> temp = arg0.getAllPoi();
                if (temp != null) {
                    adapter.updateData(temp);
                    if (list.size() <= 0) {
                        setNoData(true);
                    } else {
                        setNoData(false);
                        // The same paging rule as loadData: a short page sets isOver and shows the
                        // footer text, a full page increments page.
                        if (temp.size() < pageSize) {
                            isOver = true;
                            listViewFooterView.setVisibility(View.VISIBLE);
                            noMoreText.setVisibility(View.VISIBLE);
                            loadingText.setVisibility(View.GONE);
                        } else {
                            page++;
                            listViewFooterView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (list.size() <= 0) {
                        setNoData(true);
                    } else {
                        setNoData(false);
                    }
                }
                // The spinner is stopped and the list redrawn only after the adapter data and the
                // no-data state have been updated.
                swipeRefreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
                isRefreshing = false;
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
                if (result != null && result.error != SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    return;
                }
                showToast("未找到详细结果");
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
                if (poiDetailSearchResult != null && poiDetailSearchResult.error != SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    return;
                }
                showToast("未找到详细结果");
            }
        });
        // The search options match loadData: current city, current keyword, ten results per page,
        // the current page and no city restriction.
        PoiCitySearchOption option = new PoiCitySearchOption();
        option.city(mCity);
        option.keyword(edtSearch.getText().toString());
        option.pageCapacity(10);
        option.pageNum(page);
        option.cityLimit(false);
        mPoiSearch.searchInCity(option);
    }
}
