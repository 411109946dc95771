/*
 * Hosts a chat fragment and, while the screen is open, reports the user's position for a group
 * meet-up. onCreate reads the chat id, chat type and map type from the intent, adds a
 * MyNewChatFragment carrying them as arguments, and starts a Baidu LocationClient that delivers a
 * fix about once a second. Group details reach the activity through update(), which keeps them in
 * groupParam. Each location fix is saved to preferences and, once groupParam holds a group with an
 * id, is also sent to the server as the user's track. A rightward swipe that starts below the
 * fragment's map closes the screen.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.app.quaner.BaseActivity;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.SetMeetUserLocusBean;
import com.app.quaner.net.response.GetGroupInfoByIdParams;
import com.app.quaner.net.response.GroupBeanInfo;
import com.app.quaner.service.DataDeleverListener;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Implements DataDeleverListener so that group data pushed through update() can reach the location
 * reporting.
 */
public class ChatActivity extends BaseActivity implements DataDeleverListener {
    private String id;
    public static final String MAP_TYPE = "map_type";
    private String mapType;
    /**
     * Chat type from the intent, defaulting to 2; only type 2 stores the group data that location
     * reporting needs.
     */
    private int type;
    public static final String KEY_ID = "key_ChatActivity_id";
    public static final String KEY_TYPE = "key_ChatActivity_type";
    @ViewInject(R.id.rl_content)
    private RelativeLayout rlContent;
    private MyNewChatFragment chatFragment;
    private GetGroupInfoByIdParams groupParam;
    public LocationClient mLocationClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate so that the base class sees them while it
        // builds the window.
        fullWindow = true;
        navigationBarTransparent = true;
        super.onCreate(savedInstanceState);
        getData();
        initView();
        initLocation();
        MyApplication.instance.initNavi();


    }

    private void getData() {
        id = getIntent().getStringExtra(KEY_ID);
        type = getIntent().getIntExtra(KEY_TYPE, 2);
        mapType = getIntent().getStringExtra(MAP_TYPE);
        Log.e("kid", "id" + id);
        Log.e("type", "type" + type);


    }

    private void initView() {
        chatFragment = new MyNewChatFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", type);
        bundle.putString("userId", id);
        bundle.putString(MAP_TYPE, mapType);
        chatFragment.setArguments(bundle);
        // The fragment reads the keys "chatType", "userId" and the map type key from these
        // arguments.
        getSupportFragmentManager().beginTransaction().add(R.id.rl_content, chatFragment).commit();

    }

    /**
     * Decided on ACTION_DOWN and read on ACTION_UP; it starts true and keeps its last value when
     * the fragment has no map view at the time of the press.
     */
    boolean touch_flag = true;
    float touch_x;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (chatFragment.mMapView != null) {
                    int[] location = new int[2];
                    chatFragment.mMapView.getLocationOnScreen(location);
                    // A press counts as below the map when its Y position is greater than the map
                    // view's height, which assumes the map begins near the top of the window.
                    if (ev.getY() > chatFragment.mMapView.getHeight()) {
                        touch_flag = true;
                    } else {
                        touch_flag = false;
                    }
                    touch_x = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                // swipe right below the map closes the chat
                if (touch_flag) {
                    // The finger must travel more than 200 pixels to the right between down and
                    // up; the event is still passed on, so the fragment also receives it.
                    if (ev.getX() - touch_x > 200) finish();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void update(Object o) {
        if (type == 2) {
            groupParam = (GetGroupInfoByIdParams) o;
            if (groupParam.getInfo() != null && groupParam.getInfo().size() > 0
                    && groupParam.getInfo().get(0).getSetting() != null && groupParam.getInfo().get(0).getSetBean() != null
                    && "true".equals(groupParam.getInfo().get(0).getSetBean().getOpenPointModel())) {
                CommonUtils.isEmpty(groupParam.getInfo().get(0).getId());
            }
        }

    }

    //百度地图定位，设置循环请求
    private void initLocation() {
        try {
            // The client gets the application context, so it does not hold the activity; it is
            // stopped in onDestroy.
            mLocationClient = new LocationClient(getApplicationContext());
            if (mLocationClient != null) {
                mLocationClient.registerLocationListener(new ChatLocationListener());
//注册监听函数
                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
//设置定位模式为高精度

                option.setCoorType("bd09ll");
//bd09ll：百度经纬度坐标

                option.setScanSpan(1000);
//设置发起定位请求的间隔，单位ms

                option.setIsNeedAddress(true);
                // GPS use is turned on as well, so with high-accuracy mode a fix may come from
                // GPS, network or the offline cache.
                option.setOpenGps(true);

                option.setLocationNotify(false);

                option. setIsNeedLocationDescribe(true);
//需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
                option. setIsNeedLocationPoiList(true);
//需要POI结果，可以在BDLocation.getPoiList里得到

                option.setIgnoreKillProcess(false);

                option.SetIgnoreCacheException(false);

                option.setEnableSimulateGps(false);

                mLocationClient.setLocOption(option);


                // From here the listener is called about every 1000 ms until onDestroy stops the
                // client.
                mLocationClient.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ChatLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes that are null or report a server, network or criteria error are dropped before
            // anything is saved or sent.
            if (location == null || location.getLocType() == BDLocation.TypeServerError
                    || location.getLocType() == BDLocation.TypeNetWorkException
                    || location.getLocType() == BDLocation.TypeCriteriaException) {
                return;
            }

            // Latest fix kept in shared preferences under "latitude", "longtitude", "city",
            // "province" and "address", with coordinates stored as strings such as "39.9".
            PreManager.putString(MyApplication.instance.getApplicationContext(), "latitude", location.getLatitude() + "");
            PreManager.putString(MyApplication.instance.getApplicationContext(), "longtitude", location.getLongitude() + "");
            PreManager.putString(MyApplication.instance.getApplicationContext(), "city", location.getCity());
            PreManager.putString(MyApplication.instance.getApplicationContext(), "province", location.getProvince());
            PreManager.putString(MyApplication.instance.getApplicationContext(), "address", location.getLocationDescribe());

            String lat = location.getLatitude() + "";
            String lng = location.getLongitude() + "";
            location.getSpeed();
            location.getDirection();
            // The track is posted only after update() has supplied group info whose first entry
            // has a non-empty id; fixes received before then are saved locally but not sent.
            if (!CommonUtils.isEmpty(lat) && !CommonUtils.isEmpty(lng) && groupParam != null
                    && groupParam.getInfo() != null && groupParam.getInfo().size() > 0 && !CommonUtils.isEmpty(groupParam.getInfo().get(0).getId())) {
                SetMeetUserLocusBean bean = new SetMeetUserLocusBean();
                bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
                bean.setLat(lat);
                bean.setLng(lng);
                pushEventNoProgress(EventCode.HTTP_SETMEETUSERLOCUS, CommonUtils.getParams(bean, ActionType.SETMEETUSERLOCUS));

            }
            // Builds a readable summary of the fix for the "map" log tag; the text depends on the
            // location type and the POI list.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());// 位置语义化信息
            List<Poi> list = location.getPoiList();// POI数据
            if (list != null) {
                sb.append("\npoilist size = : ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi= : ");
                    sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }
            Log.i("map", sb.toString());
        }

    }

    @Override
    protected void onDestroy() {
        // the track is reported only while the chat is open
        if (mLocationClient != null) {
            // The client is stopped before the base class tears down, so no further fixes arrive
            // and no more track requests are posted after the screen closes.
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        // Results of the track request are received here but produce no visible change on success
        // or on failure.
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_SETMEETUSERLOCUS) {

            }
        }

    }
}
