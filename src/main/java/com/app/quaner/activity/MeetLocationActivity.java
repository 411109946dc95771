/*
 * Lets the user pick a meeting destination on a Baidu map and choose which group members should
 * navigate there, then submits the choice. onCreate reads the intent extras, builds the map and
 * lists, loads saved places and search history from the local database, and requests the group's
 * member positions. The destination accumulates in the shared slb bean. Dragging the map, tapping
 * a keyword search result, a saved place or a history entry each set slb's coordinates and usually
 * its address, and recentre the single marker. On confirm, setNav first sends the members'
 * navigation flags. Once that succeeds it either hands the point back to the caller or sends the
 * meet location to the server, and the activity finishes when that call succeeds.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.adapter.ChooseMemberAdapter;
import com.app.quaner.adapter.MeetLocalAdapter;
import com.app.quaner.adapter.PoiAdapter;
import com.app.quaner.adapter.PoiLocalAdapter;
import com.app.quaner.bean.MeetUserPosSourceBean;
import com.app.quaner.bean.PositionBean;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.im.dao.PoiBean;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.GroupIdBean;
import com.app.quaner.net.request.SetMeetLocationBean;
import com.app.quaner.net.request.SettingMyGroupInfoBean;
import com.app.quaner.net.response.GetMeetUserPosResponseParams;
import com.app.quaner.utils.AutoLineFeedLayoutManager;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.BaiduYuyinDialog;
import com.app.quaner.view.BaseDialog;
import com.app.quaner.view.CheckNavigationDialog;
import com.app.quaner.view.EditPoiDialog;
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
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The search list, the swipe container, the page counter, isOver and the footer views used below
 * are inherited from BaseRefreshActivity. loadData and refreshData are its hooks for the keyword
 * search.
 */
public class MeetLocationActivity extends BaseRefreshActivity {

    @ViewInject(R.id.mv_map)
    private MapView mMapView;//地图视图
    @ViewInject(R.id.tv_location)
    private TextView tvLocation;//定位
    @ViewInject(R.id.edt_search)
    private EditText edtSearch;
    @ViewInject(R.id.yuyin)
    private ImageView yuyin;
    @ViewInject(R.id.tv_more)
    private TextView tvMore;
    @ViewInject(R.id.rv_meet_local)
    private RecyclerView meetLocal;
    @ViewInject(R.id.rv_choose_member)
    private RecyclerView chooseMember;
    /**
     * Ticking this by hand sets every loaded member's navigation flag. Ticks made by code are kept
     * from doing that by lockCheckAll.
     */
    @ViewInject(R.id.cb_check_all)
    private CheckBox checkAll;
    @ViewInject(R.id.tv_my_location)
    private TextView myLocation;
    /**
     * Shows the search history, with a footer that holds the clear and close buttons added in
     * initView.
     */
    @ViewInject(R.id.lv_local)
    private ListView lvLocal;

    /**
     * Used both ways: as the incoming group id extra, and as the extra that carries the
     * PositionBean back in the result Intent when isFromCircle is set.
     */
    public static final String KEY_DATA = "key_MeetLocationActivity_data";
    /**
     * KEY_LAT and KEY_LNG are read as strings. Both must be non-empty for initData to preset the
     * point.
     */
    public static final String KEY_LAT = "key_MeetLocationActivity_lat";
    public static final String KEY_LNG = "key_MeetLocationActivity_lng";
    public static final String KEY_TITLE = "key_MeetLocationActivity_title";
    /**
     * When true, confirming returns the point to the caller with setResult instead of calling
     * HTTP_SETMEETLOCATION.
     */
    public static final String KEY_CIRCLE = "key_MeetLocationActivity_circle";

    /**
     * Raised around code that calls checkAll.setChecked, so the check listener does not overwrite
     * every member's flag in response.
     */
    private boolean lockCheckAll = false;

    private String title;
    /**
     * Both the navigation request and the meet-location request use this id. Picking a place with
     * an empty id only shows a toast.
     */
    private String groupId = "";
    /**
     * The raw extras. initData converts them to mPoint only when both are present.
     */
    private String lat = "";
    private String lng = "";

    /**
     * Every path that picks a place moves the marker on this map and animates the camera on it.
     */
    private BaiduMap mBaiduMap;//地图对象
    /**
     * Only one marker exists at a time. initMarkPoint removes the previous one before adding the
     * next.
     */
    private Marker mMarker;//标记
    /**
     * MeetLocationListener uses only the first location fix. Later fixes are ignored after this
     * flag is cleared.
     */
    private boolean isFirstLoc = true;//是否第一次定位,用于定位后将定位点显示在地图中心
    /**
     * The current destination. It is null until extras, a location fix, a pick or a map drag sets
     * it.
     */
    private LatLng mPoint;//经纬度类
    /**
     * Reverse-geocodes the destination. Its result fills slb's address, the location label and
     * mCity.
     */
    private GeoCoder mGeoCoder = GeoCoder.newInstance();//地址编码工具
    /**
     * Only fills the "my location" label, from the coordinates stored in preferences.
     */
    private GeoCoder mGeoCoder1 = GeoCoder.newInstance();//地址编码工具 我的位置

    private PoiSearch mPoiSearch;//搜索位置

    private boolean isFromCircle = false;

    /**
     * Backs PoiAdapter. List positions are offset by one because of the list header.
     */
    private List<PoiInfo> list = new ArrayList<>();
    private PoiAdapter adapter;

    /**
     * The request being built. Its lat, lng and address are overwritten by whichever pick or map
     * move happened last, and its friendGroupId is set just before sending.
     */
    private SetMeetLocationBean slb = new SetMeetLocationBean();
    private LocationClient mLocClient;//百度定位类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initData must set mPoint before initView decides between a GPS fix
        // and the preset point, and loadLocalData needs the adapters that initView creates.
        super.onCreate(savedInstanceState);
        initData();
        initView();
        loadLocalData();
        initData2();
    }

    /**
     * Set by a search-result click so that the camera animation it starts does not re-pick the map
     * centre when it finishes.
     */
    private boolean isPoiSearch = false;
    private MeetLocalAdapter adapter1;
    private List<PoiBean> localList = new ArrayList<>();
    /**
     * Saved places shown as chips in meetLocal. It is replaced on every loadLocalData call, so
     * click handlers read it fresh by position.
     */
    private List<PoiBean> poiBeanList;
    private PoiLocalAdapter localAdapter;
    private ChooseMemberAdapter adapter2;

    private void initData() {
        // Double.valueOf throws NumberFormatException for a non-numeric lat or lng, so the caller
        // must pass plain decimal strings.
        groupId = getIntent().getStringExtra(KEY_DATA);
        lat = getIntent().getStringExtra(KEY_LAT);
        lng = getIntent().getStringExtra(KEY_LNG);
        title = getIntent().getStringExtra(KEY_TITLE);
        isFromCircle = getIntent().getBooleanExtra(KEY_CIRCLE, false);
        if (!CommonUtils.isEmpty(lat) && !CommonUtils.isEmpty(lng)) {
            mPoint = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
            slb.setLat(lat);
            slb.setLng(lng);
        }
    }

    /**
     * Member positions and flags load only when a group id is passed. Without one, userBeans stays
     * empty.
     */
    private void initData2() {
        if (!CommonUtils.isEmpty(groupId)) {
            GroupIdBean groupIdBean = new GroupIdBean();
            groupIdBean.setFriendGroupId(groupId);
            // The reply is handled in onEventRunEnd under HTTP_GETMEETUSERPOS. It fills userBeans,
            // userBeansMini and the member list.
            pushEvent(EventCode.HTTP_GETMEETUSERPOS, CommonUtils.getParams(groupIdBean, ActionType.GETMEETUSERPOS));
        }
    }

    /**
     * Sends the navigation flags first. Only if that succeeds does it either return the point to
     * the caller or save the meet location. Until HTTP_GETMEETUSERPOS succeeds userBeans is
     * empty, so nobody counts as picked.
     */
    private void setNav() {
        SettingMyGroupInfoBean settingMyGroupInfoBean = new SettingMyGroupInfoBean();
        settingMyGroupInfoBean.setFriendGroupId(groupId);
        // Copies each visible member's flag into the full list by matching user id. When
        // userBeansMini is a sublist of userBeans the elements are the same objects, so the copy
        // only changes something when they are different objects with the same ids.
        for (int i = 0; i < userBeans.size(); i++) {
            for (int j = 0; j < userBeansMini.size(); j++) {
                if (userBeans.get(i).getUserId().equals(userBeansMini.get(j).getUserId())) {
                    userBeans.get(i).setNavigation(userBeansMini.get(j).getNavigation());
                    break;
                }
            }
        }
        // Every member is sent with their flag, not only the picked ones, so the server receives
        // both the "1" and the other values.
        List<SettingMyGroupInfoBean.NavigationStatus> navigations = new ArrayList<>();
        // Counts members whose flag is exactly "1". For example, flags "1", "0", null give j = 1,
        // which passes the check below. All "0" gives 0 and stops with a toast.
        int j = 0;
        for (MeetUserPosSourceBean bean : userBeans) {
            SettingMyGroupInfoBean.NavigationStatus navigation = new SettingMyGroupInfoBean.NavigationStatus();
            navigation.setUserId(bean.getUserId());
            navigation.setNavigation(bean.getNavigation());
            navigations.add(navigation);
            if (bean.getNavigation() != null && bean.getNavigation().equals("1")) {
                j++;
            }
        }
        if (j <= 0) {
            Toast.makeText(MeetLocationActivity.this, "请至少选择一个人员", Toast.LENGTH_SHORT).show();
            return;
        }
        settingMyGroupInfoBean.setEditNavigations(navigations);
        // The result comes to this inline listener, so the next step runs only after the flags
        // were accepted.
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_SETTINGMYGROUP_OPEN, new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                if (event.isSuccess()) {
                    // In circle mode the current slb coordinates and address go back to the caller
                    // in a PositionBean under KEY_DATA, and the activity finishes.
                    if (isFromCircle) {
                        PositionBean positionBean = new PositionBean();
                        positionBean.setLat(slb.getLat());
                        positionBean.setLng(slb.getLng());
                        positionBean.setAddress(slb.getAddress());
                        Intent intent = new Intent();
                        intent.putExtra(KEY_DATA, positionBean);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        if (CommonUtils.isEmpty(groupId)) {
                            CommonUtils.showToast("圈儿id不正确");
                            return;
                        }
                        slb.setFriendGroupId(groupId);
                        // A blocking request. Its success is handled in onEventRunEnd, which shows
                        // a toast and finishes.
                        pushEventBlock(EventCode.HTTP_SETMEETLOCATION, CommonUtils.getParams(slb, ActionType.SETMEETLOCATION));
                    }
                } else {
                    CommonUtils.showToast(event.getFailMessage());
                }
            }
        }, CommonUtils.getParams(settingMyGroupInfoBean, ActionType.SETTINGMYGROUP));
    }

    private void initView() {
        if (!CommonUtils.isEmpty(title)) {
            setTitle(title);
        } else {
            setTitle("目的地设置");
        }
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.drawable.bg_banner);
        tvLocation.setText("定位中...");
        // The footer for the history list. Clear empties the poi_search table and reloads, and
        // close only hides the list.
        View view = View.inflate(this, R.layout.mode_localsearch, null);
        TextView tvClear = (TextView) view.findViewById(R.id.tv_clear);
        TextView tvClose = (TextView) view.findViewById(R.id.tv_close);
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDatabaseOperator operator = new MyDatabaseOperator(MeetLocationActivity.this);
                operator.clearTable("poi_search");
                loadLocalData();
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvLocal.setVisibility(View.GONE);
            }
        });
        lvLocal.addFooterView(view);
        // Its listener edits and deletes entries in the search history list.
        localAdapter = new PoiLocalAdapter(this, localList);
        localAdapter.setListenr(new PoiLocalAdapter.PoiLocalListener() {
            @Override
            public void update(final PoiBean bean) {
                // One SavePoiDialog is shared by the history and search-result save actions. Its
                // listener is replaced before each show so that it acts on the bean tapped most
                // recently.
                if (savePoiDialog == null) {
                    savePoiDialog = new SavePoiDialog(MeetLocationActivity.this);
                }
                savePoiDialog.setListener(new BaseDialog.DialogListener() {
                    @Override
                    public void update(Object object) {
                        String name = (String) object;
                        if (!TextUtils.isEmpty(name)) {
                            // Renames the bean in place and stamps the current time. It then
                            // writes the bean to both the saved-place table and the search table
                            // before reloading the lists.
                            bean.getData().name = name;
                            bean.setTime(System.currentTimeMillis() + "");
                            MyDatabaseOperator operator = new MyDatabaseOperator(MeetLocationActivity.this);
                            operator.refreshPoi(bean);
                            operator.refreshSearch(bean);
                        }
                        // The dialog is dismissed and the lists reloaded even when the name is
                        // empty, in which case nothing is written.
                        savePoiDialog.dismiss();
                        loadLocalData();
                    }
                });
                savePoiDialog.setData(bean.getData());
                savePoiDialog.show();
            }

            @Override
            public void delete(PoiBean bean) {
                MyDatabaseOperator operator = new MyDatabaseOperator(MeetLocationActivity.this);
                // A history entry is removed from the search table. Any other entry is removed
                // from the saved-place table.
                if (bean.isSearch()) {
                    operator.deleteSearchByUid(bean);
                } else {
                    operator.deletePoiByUid(bean);
                }
                loadLocalData();
            }
        });
        lvLocal.setAdapter(localAdapter);
        lvLocal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PoiBean bean = localList.get(position);
                // A history pick uses the stored address, unlike a search-result pick, which uses
                // the place name as the address.
                slb.setAddress(bean.getData().address);
                slb.setLat(bean.getData().location.latitude + "");
                slb.setLng(bean.getData().location.longitude + "");
                tvLocation.setText(bean.getData().name);
                // Hides the search results so the map and the picked place are in view.
                swipeRefreshLayout.setVisibility(View.GONE);
                LatLng ll = new LatLng(bean.getData().location.latitude, bean.getData().location.longitude);
                mPoint = ll;
                initMarkPoint(ll);
                //将地图的中心点移动到本次定位的点
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(mPoint);
                mBaiduMap.animateMapStatus(msu);
                // Writes a copy stamped with the current time, which records this pick in the
                // search history again.
                PoiBean poiBean = new PoiBean();
                poiBean.setData(bean.getData());
                poiBean.setTime(System.currentTimeMillis() + "");
                new MyDatabaseOperator(MeetLocationActivity.this).refreshSearch(poiBean);
                // The coordinates are already in slb at this point. An empty group id only stops
                // friendGroupId from being set and shows a toast.
                if (CommonUtils.isEmpty(groupId)) {
                    CommonUtils.showToast("圈儿id不正确");
                    return;
                }
                slb.setFriendGroupId(groupId);
            }
        });

        mMapView.showZoomControls(false);//不显示缩放按钮
        mBaiduMap = mMapView.getMap();
        // Starts at zoom level 14. The camera moves below only change the centre.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(14).build()));//缩放级别14
        mBaiduMap.setOnMapStatusChangeListener(new MyMapStatusChangeListener());
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverGeoCodeResult) {
                // The first nearby POI stands for the point. Its name becomes both slb's address
                // and the label, and its city drives later keyword searches.
                if (reverGeoCodeResult != null && reverGeoCodeResult.getPoiList() != null && reverGeoCodeResult.getPoiList().size() > 0) {
                    slb.setAddress(reverGeoCodeResult.getPoiList().get(0).name);
                    tvLocation.setText(reverGeoCodeResult.getPoiList().get(0).name);
                    mCity = reverGeoCodeResult.getPoiList().get(0).city;//获取城市名
                    Log.e("onGetReverse", "name:" + reverGeoCodeResult.getPoiList().get(0).name);
                }
            }
        });
        mGeoCoder1.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverGeoCodeResult) {
                if (reverGeoCodeResult != null && reverGeoCodeResult.getPoiList() != null && reverGeoCodeResult.getPoiList().size() > 0) {
                    myLocation.setText(reverGeoCodeResult.getPoiList().get(0).name);
                }
            }
        });
        //获取存储的经纬度
        String newlatitude = PreManager.getString(MyApplication.instance.getApplicationContext(), "latitude");
        String newlongtitude = PreManager.getString(MyApplication.instance.getApplicationContext(), "longtitude");
        LatLng llm = new LatLng(Double.valueOf(newlatitude), Double.valueOf(newlongtitude));
        ReverseGeoCodeOption reverGeoCodeOptionm = new ReverseGeoCodeOption();
        reverGeoCodeOptionm.location(llm);
        mGeoCoder1.reverseGeoCode(reverGeoCodeOptionm);

        // Without a preset point the device location is requested and the first fix becomes the
        // destination. Otherwise the preset point is marked, geocoded and centred right away.
        if (mPoint == null) {
            initLocation();
        } else {
            initMarkPoint(mPoint);
            ReverseGeoCodeOption reverGeoCodeOption = new ReverseGeoCodeOption();
            reverGeoCodeOption.location(mPoint);
            mGeoCoder.reverseGeoCode(reverGeoCodeOption);
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(mPoint);
            mBaiduMap.animateMapStatus(msu);
        }

        // The title bar's right-hand text is the confirm action. It starts the two-step submission
        // in setNav.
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

        //      搜索
        mPoiSearch = PoiSearch.newInstance();//POI搜索 初始化
        // The text watcher switches between the history list and the live search results as the
        // keyword changes.
        initEditSearch();//添加输入监听

        // Each result row offers a save action. It names the place through SavePoiDialog and
        // stores it as both a saved place and a history entry.
        adapter = new PoiAdapter(this, list);
        adapter.setListener(new PoiAdapter.UpdateListener() {
            @Override
            public void save(final PoiInfo bean) {
                if (savePoiDialog == null) {
                    savePoiDialog = new SavePoiDialog(MeetLocationActivity.this);
                }
                savePoiDialog.setListener(new BaseDialog.DialogListener() {
                    @Override
                    public void update(Object object) {
                        String name = (String) object;
                        if (!TextUtils.isEmpty(name)) {
                            PoiBean poiBean = new PoiBean();
                            poiBean.setData(bean);
                            poiBean.getData().name = name;
                            poiBean.setTime(System.currentTimeMillis() + "");
                            MyDatabaseOperator operator = new MyDatabaseOperator(MeetLocationActivity.this);
                            operator.refreshPoi(poiBean);
                            operator.refreshSearch(poiBean);
                        }
                        savePoiDialog.dismiss();
                        // Clearing the search box makes the text watcher show the history list
                        // again.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the list header and list.size()+1 is the footer. With 3 results,
                // positions 1–3 map to list indexes 0–2 and position 4 is ignored.
                if (position == 0) {//头布局
                    return;
                }
                if (list != null && position == list.size() + 1) {//尾布局
                    return;
                }

                // Set before the camera animates, so MyMapStatusChangeListener skips the next
                // camera-move end and keeps this result's name as the address.
                isPoiSearch = true;
                PoiInfo bean = list.get(position - 1);
                slb.setAddress(bean.name);
                slb.setLat(bean.location.latitude + "");
                slb.setLng(bean.location.longitude + "");
                tvLocation.setText(bean.name);
                swipeRefreshLayout.setVisibility(View.GONE);
                LatLng ll = new LatLng(bean.location.latitude, bean.location.longitude);
                mPoint = ll;
                initMarkPoint(ll);
                //将地图的中心点移动到本次定位的点
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(mPoint);
                mBaiduMap.animateMapStatus(msu);

                PoiBean poiBean = new PoiBean();
                poiBean.setData(bean);
                poiBean.setTime(System.currentTimeMillis() + "");
                new MyDatabaseOperator(MeetLocationActivity.this).refreshSearch(poiBean);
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
                // The voice dialog is created once and reused. Recognised text goes into the
                // search box and starts a refresh of the results.
                if (baiduYuyinDialog == null) {
                    baiduYuyinDialog = new BaiduYuyinDialog(MeetLocationActivity.this);
                    baiduYuyinDialog.setYuyinRequest(new BaiduYuyinDialog.YuyinRequest() {
                        @Override
                        public void onMessage(String msg) {
                            edtSearch.setText(msg);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            lvLocal.setVisibility(View.GONE);
                            refresh();
                        }
                    });
                }
                baiduYuyinDialog.show();
            }
        });

        // Shows saved places as chips. A tap selects the place as the destination, and a long
        // press opens the rename and delete dialog.
        adapter1 = new MeetLocalAdapter(this);
        adapter1.setItemClick(new MeetLocalAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                PoiBean bean = poiBeanList.get(position);
                slb.setAddress(bean.getData().address);
                slb.setLat(bean.getData().location.latitude + "");
                slb.setLng(bean.getData().location.longitude + "");
                tvLocation.setText(bean.getData().name);
                swipeRefreshLayout.setVisibility(View.GONE);
                LatLng ll = new LatLng(bean.getData().location.latitude, bean.getData().location.longitude);
                mPoint = ll;
                initMarkPoint(ll);
                //将地图的中心点移动到本次定位的点
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(mPoint);
                mBaiduMap.animateMapStatus(msu);
                // As with the other picks, the coordinates stay set even when the group id is
                // missing.
                if (CommonUtils.isEmpty(groupId)) {
                    CommonUtils.showToast("圈儿id不正确");
                    return;
                }
                slb.setFriendGroupId(groupId);
            }
        });
        adapter1.setLongClickListener(new MeetLocalAdapter.OnItemLongClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // position is captured when the long press happens. The rename and delete actions
                // read poiBeanList at that position when the dialog button is pressed.
                final EditPoiDialog editPoiDialog = new EditPoiDialog(MeetLocationActivity.this);
                editPoiDialog.setListener(new BaseDialog.DialogListener() {
                    @Override
                    public void update(Object object) {
                        String name = (String) object;
                        if (!TextUtils.isEmpty(name)) {
                            poiBeanList.get(position).getData().name = name;
                            MyDatabaseOperator operator = new MyDatabaseOperator(MeetLocationActivity.this);
                            operator.refreshPoi(poiBeanList.get(position));
                        }
                        editPoiDialog.dismiss();
                        loadLocalData();
                    }
                });
                editPoiDialog.setOnDeleteListener(new EditPoiDialog.DeleteListener() {
                    @Override
                    public void onDelete() {
                        MyDatabaseOperator operator = new MyDatabaseOperator(MeetLocationActivity.this);
                        operator.deletePoiByUid(poiBeanList.get(position));
                        editPoiDialog.dismiss();
                        loadLocalData();
                    }
                });
                editPoiDialog.setData(poiBeanList.get(position).getData());
                editPoiDialog.show();
            }
        });
        // The chips wrap onto new lines through this custom layout manager.
        meetLocal.setLayoutManager(new AutoLineFeedLayoutManager());
        meetLocal.setAdapter(adapter1);

        adapter2 = new ChooseMemberAdapter(this);
        // Keeps the master checkbox in step with the adapter's per-member ticks. lockCheckAll
        // stops this programmatic tick from resetting every member.
        adapter2.setAllCheckedListener(new ChooseMemberAdapter.OnAllCheckedListener() {
            @Override
            public void onChecked(boolean allChecked) {
                lockCheckAll = true;
                if (allChecked) {
                    checkAll.setChecked(true);
                } else {
                    checkAll.setChecked(false);
                }
                lockCheckAll = false;
            }
        });
        chooseMember.setLayoutManager(new LinearLayoutManager(this));
        chooseMember.setAdapter(adapter2);

        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A manual tick pushes the same flag, "1" or "0", to both the adapter and every
                // member in the full list.
                if (!lockCheckAll) {
                    adapter2.setAllChecked(isChecked);
                    for (int i = 0; i < userBeans.size(); i++) {
                        userBeans.get(i).setNavigation(isChecked ? "1" : "0");
                    }
                }
            }
        });

        // Opens the full member picker. This button is visible only when there are more than
        // maxCount members.
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkNavigationDialog == null) {
                    checkNavigationDialog = new CheckNavigationDialog(MeetLocationActivity.this);
                    checkNavigationDialog.setCompleteListener(new CheckNavigationDialog.CompleteListener() {
                        @Override
                        public void onComplete(List<MeetUserPosSourceBean> userBeans) {
                            // The list coming back from the dialog is cut to maxCount for the
                            // compact view. With 6 members, only the first 4 are shown.
                            if (userBeans.size() > maxCount) {
                                userBeansMini = userBeans.subList(0, maxCount);
                            } else {
                                userBeansMini = userBeans;
                            }
                            adapter2.setData(userBeansMini);
                            adapter2.notifyDataSetChanged();
                        }
                    });
                }
                checkNavigationDialog.show();

                // Brings the flags changed in the compact list into the full list before the
                // dialog receives it, so the dialog starts from the current ticks.
                for (int i = 0; i < userBeans.size(); i++) {
                    for (int j = 0; j < userBeansMini.size(); j++) {
                        if (userBeans.get(i).getUserId().equals(userBeansMini.get(j).getUserId())) {
                            userBeans.get(i).setNavigation(userBeansMini.get(j).getNavigation());
                            break;
                        }
                    }
                }
                checkNavigationDialog.setData(userBeans);
            }
        });
    }

    private void initEditSearch() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank or whitespace-only keyword hides the results and shows the history
                // instead. Anything else hides the history and runs a fresh search.
                if ("".equals(s.toString().trim())) {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    lvLocal.setVisibility(View.VISIBLE);
                    loadLocalData();
                    return;
                }
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                lvLocal.setVisibility(View.GONE);
                refresh();
            }
        });
        // The history list is shown while the search box has focus and hidden when it loses focus.
        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    lvLocal.setVisibility(View.VISIBLE);
                } else {
                    lvLocal.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Only the end of a camera move is handled. The start and move callbacks are left empty.
     */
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

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // Consumes the flag set by a search-result pick, so that only the one animation it
            // caused is skipped.
            if (isPoiSearch) {
                isPoiSearch = false;
                return;
            }
            // Any other finished move, whether a user drag or an animation, makes the map centre
            // the destination. The address then arrives asynchronously through mGeoCoder.
            initMarkPoint(mapStatus.target);
            mPoint = mapStatus.target;
            slb.setLat(mapStatus.target.latitude + "");
            slb.setLng(mapStatus.target.longitude + "");
            ReverseGeoCodeOption reverGeoCodeOption = new ReverseGeoCodeOption();
            reverGeoCodeOption.location(mapStatus.target);
            mGeoCoder.reverseGeoCode(reverGeoCodeOption);
        }
    }

    private SavePoiDialog savePoiDialog = null;

    /**
     * 加载本地数据
     */
    private void loadLocalData() {
        // Reads the saved places and the search history, sorts both with PoiBean's own ordering,
        // and hands them to the chip adapter and the history adapter. It runs after every database
        // change.
        MyDatabaseOperator operator = new MyDatabaseOperator(MeetLocationActivity.this);
        poiBeanList = operator.queryPoiList();
        List<PoiBean> list = operator.querySearchList();
        Collections.sort(poiBeanList);
        Collections.sort(list);
        localAdapter.updateData(list);
        adapter1.updateData(poiBeanList);
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Turns on the map's own location layer and starts the Baidu location client. Fixes go to
        // MeetLocationListener.
        mBaiduMap.setMyLocationEnabled(true);
        try {
            // 定位初始化
            mLocClient = new LocationClient(getApplicationContext());
            if (null != mLocClient) {
                mLocClient.registerLocationListener(new MeetLocationListener());
                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                // Asks for coordinates in the gcj02 system, and they are used on the map as
                // received.
                option.setCoorType("gcj02");
                option.setScanSpan(100);
                option.setIsNeedAddress(true);
                option.setOpenGps(true);
                option.setLocationNotify(false);
                option.setIsNeedLocationDescribe(true);
                option.setIsNeedLocationPoiList(true);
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
     * 在指定位置显示标记
     */
    private void initMarkPoint(LatLng location) {
        //删除标记
        if (mMarker != null) {
            mMarker.remove();
        }
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_mylocation);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions().position(location).icon(bitmap);
        //在地图上添加Marker，并显示
        mMarker = (Marker) mBaiduMap.addOverlay(option);//添加覆盖物
    }

    /**
     * 获取定位信息
     */
    private class MeetLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Uses only the first non-null fix while the map view still exists. The fix sets slb's
            // coordinates, places the marker, starts reverse geocoding and centres the camera.
            if (bdLocation != null && mMapView != null && isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                mPoint = ll;
                slb.setLat(bdLocation.getLatitude() + "");
                slb.setLng(bdLocation.getLongitude() + "");
                initMarkPoint(ll);
                ReverseGeoCodeOption reverGeoCodeOption = new ReverseGeoCodeOption();
                reverGeoCodeOption.location(ll);
                mGeoCoder.reverseGeoCode(reverGeoCodeOption);
                //将地图的中心点移动到本次定位的点
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(msu);
            }
        }
    }

    /**
     * The city from the last reverse geocode. It is null until one succeeds, and is then passed to
     * every keyword search.
     */
    private String mCity = null;

    @Override
    protected void onDestroy() {
        // Stops the location client and releases the map view before the base class tears down.
        if (mLocClient != null) {
            //方法：停止定位SDK
            mLocClient.stop();
        }
        if (mMapView != null) {
            mMapView.removeAllViews();
            mMapView = null;
        }
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        super.onDestroy();
    }

    @Override
    public void onEventRunEnd(Event event) {
        // The base class handles the event first. Only successful events are acted on here.
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_SETMEETLOCATION) {
                CommonUtils.showToast("设置成功");
                finish();
            }
            if (event.getEventCode() == EventCode.HTTP_GETMEETUSERPOS) {
                GetMeetUserPosResponseParams params = (GetMeetUserPosResponseParams) event.getReturnParamAtIndex(0);
                Log.e("userBeans", new Gson().toJson(params));
                // Needs a non-empty info list whose first entry has a source list. Otherwise the
                // member state is left as it was.
                if (params != null && params.getInfo() != null && params.getInfo().size() > 0 && params.getInfo().get(0).getSource() != null) {
                    List<MeetUserPosSourceBean> beans = params.getInfo().get(0).getSource();
                    userBeans = new ArrayList<>();
                    for (int i = 0; i < beans.size(); i++) {
                        // Only members whose role is exactly "Joiner" can be picked for
                        // navigation.
                        if (beans.get(i).getMeetUserRole() != null && beans.get(i).getMeetUserRole().equals("Joiner")) {
                            userBeans.add(beans.get(i));
                        }
                    }
                    Log.e("userBeans", new Gson().toJson(userBeans));
                    // With 6 joiners the compact list holds the first 4 as a view of userBeans,
                    // and the "more" button appears. With 4 or fewer, the full list is shown
                    // directly.
                    if (userBeans.size() > maxCount) {
                        userBeansMini = userBeans.subList(0, maxCount);
                        tvMore.setVisibility(View.VISIBLE);
                    } else {
                        userBeansMini = userBeans;
                        tvMore.setVisibility(View.GONE);
                    }
                    // The list counts as all checked only if every flag is non-null and not "0".
                    // With flags "1", "1", null it is false. With an empty list it stays true.
                    boolean isAll = true;
                    for (int i = 0; i < userBeans.size(); i++) {
                        if (userBeans.get(i).getNavigation() != null && !userBeans.get(i).getNavigation().equals("0")) {
                            continue;
                        }
                        isAll = false;
                        break;
                    }
                    // The checkbox is set by code, so the lock keeps its listener from rewriting
                    // every member's flag.
                    lockCheckAll = true;
                    if (isAll) {
                        checkAll.setChecked(true);
                    } else {
                        checkAll.setChecked(false);
                    }
                    lockCheckAll = false;
                    adapter2.setData(userBeansMini);
                    adapter2.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Starts empty and is replaced by the filtered joiners after HTTP_GETMEETUSERPOS succeeds.
     * setNav and the dialogs read from it.
     */
    private List<MeetUserPosSourceBean> userBeans = new ArrayList<>();
    private List<MeetUserPosSourceBean> userBeansMini;
    /**
     * The largest number of members shown in the compact list. More members make the "more" button
     * appear.
     */
    private int maxCount = 4;
    private CheckNavigationDialog checkNavigationDialog;
    private BaiduYuyinDialog baiduYuyinDialog;

    @Override
    protected void loadData() {
        // Used to load the next page. The listener is installed again here because refreshData
        // shares this PoiSearch and installs its own.
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {//POI搜索 返回 监听
            @Override
            public void onGetPoiResult(PoiResult poiResult) {

                // A null result or "not found" only shows a toast and clears isLoading. The list
                // keeps its earlier pages.
                if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    showToast("未找到结果");
                    isLoading = false;
                    return;
                }
                List<PoiInfo> info = poiResult.getAllPoi();
                isLoading = false;
                if (info != null) {//分页处理
                    // Appends this page to the results. After that, an empty list switches to the
                    // no-data view.
                    adapter.addAll(info);
                    if (list.size() <= 0) {
                        setNoData(true);
                    } else {
                        setNoData(false);
                        // A page shorter than the base class's pageSize marks the search as over
                        // and shows the "no more" footer. A full page advances page for the next
                        // load.
                        if (info.size() < pageSize) {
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
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                if (poiDetailResult == null || poiDetailResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    showToast("未找到详细结果");
                    return;
                }
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult indoorResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
                if (poiDetailSearchResult == null || poiDetailSearchResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    showToast("未找到详细结果");
                    return;
                }
            }
        });
        PoiCitySearchOption citySearchOption = new PoiCitySearchOption();//poi城市检索配置信息
        // The search runs in mCity. cityLimit(false) below lets it return places outside that city
        // too.
        citySearchOption.city(mCity);
        citySearchOption.keyword(edtSearch.getText().toString());
        // Asks for 10 results per page. The short-page check above compares against pageSize.
        citySearchOption.pageCapacity(10);//设置每页容量
        citySearchOption.pageNum(page);//分页编号 设置
        citySearchOption.cityLimit(false);//不严格限定在当前城市
        mPoiSearch.searchInCity(citySearchOption);
    }

    @Override
    protected void refreshData() {
        mPoiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {//POI搜索 返回 监听
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    showToast("未找到结果");
                    isRefreshing = false;
                    return;
                }
                List<PoiInfo> info = poiResult.getAllPoi();
                if (info != null) {//分页处理
                    // Replaces the previous results, and the no-data and end-of-list checks then
                    // run against the new list.
                    adapter.updateData(info);
                    if (list.size() <= 0) {
                        setNoData(true);
                    } else {
                        setNoData(false);
                        if (info.size() < pageSize) {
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
                // Stops the swipe spinner and clears isRefreshing only on this success path. The
                // not-found path above clears just the flag.
                swipeRefreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
                isRefreshing = false;
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                if (poiDetailResult == null || poiDetailResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    showToast("未找到详细结果");
                    return;
                }
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult indoorResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
                if (poiDetailSearchResult == null || poiDetailSearchResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    showToast("未找到详细结果");
                    return;
                }
            }
        });
        PoiCitySearchOption citySearchOption = new PoiCitySearchOption();//poi城市检索配置信息
        citySearchOption.city(mCity);
        citySearchOption.keyword(edtSearch.getText().toString());
        citySearchOption.pageCapacity(10);//设置每页容量
        citySearchOption.pageNum(page);//分页编号 设置
        citySearchOption.cityLimit(false);//不严格限定在当前城市
        mPoiSearch.searchInCity(citySearchOption);
    }
}
