package com.app.quaner.activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import com.app.quaner.R;
import com.app.quaner.bean.MapPostionBean;
import com.app.quaner.bean.MapType;
import com.app.quaner.bean.MeetUserPosSourceBean;
import com.app.quaner.bean.MeetUserRoleType;
import com.app.quaner.bean.MyJuDian;
import com.app.quaner.bean.MyLine;
import com.app.quaner.bean.OpenPosType;
import com.app.quaner.im.ui.EaseChatFragment;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.FriendGroupIdInfoBean;
import com.app.quaner.net.request.GetMeetUserPosBean;
import com.app.quaner.net.request.SetMeetLocationBean;
import com.app.quaner.net.request.SettingMyGroupInfoBean;
import com.app.quaner.net.response.GetGroupInfoByIdParams;
import com.app.quaner.net.response.GetGroupUsersResponseBean;
import com.app.quaner.net.response.GetMeetUserPosResponseParams;
import com.app.quaner.net.response.GroupBeanInfo;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.service.MyOrientationListener;
import com.app.quaner.tts.MainHandlerConstant;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.MapDrawUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.ChongSheJuDianDialog;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.MyMarker;

/**
 * This chat fragment draws the group's members, their routes and the gathering point on a Baidu
 * map above the conversation.
 */
public class MyNewChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener, BaiduMap.OnMapLoadedCallback, MainHandlerConstant {


    private FragmentActivity activity;


    private GetGroupInfoByIdParams groupParam;
    private MyOrientationListener myOrientationListener;
    /**
     * These are the member markers currently on the map. The orientation listener searches them
     * for the current user.
     */
    private List<MyMarker> marketList = new ArrayList<>();
    private MyJuDian myLocationMarker;//当前用户的居点Marker;
    private GetMeetUserPosResponseParams meetUserParams;
    private LoginOrRegisterResponseInfoBean userBean;
    private List<MapPostionBean> positionList = new ArrayList<>();//绘制的位置信息
    /**
     * This is the time of the last automatic refit, used to space refits at least 30 seconds
     * apart.
     */
    private long animateTime = 0;
    public boolean animateFirxt = true;//首次居中
    /**
     * This is the time of the last delayed poll that ran, used to drop overlapping polls.
     */
    private long lastRefreshTime = 0;
    private List<MyLine> lineList = new ArrayList<>();
    private boolean isCurrent = true;
    private String notice_; //集点文字
    private List<GetGroupUsersResponseBean> groupUsers;
    /**
     * Taps on the gathering point within 300 ms, reset to 0 after each check.
     */
    private int clickNum;

    /**
     * When set, the next successful position fetch starts navigation once.
     */
    private boolean navi = false;

    public boolean zoomMap = false;


    RoutePlanSearch mSearch;
    /**
     * This is the time of the last applied rotation, limiting rotation to once per second.
     */
    private long lastOrientationXTime=0;

    /**
     * 设置成员导航状态，成功后设置集合地点
     */
    private void setGroup(List<MeetUserPosSourceBean> selectUsers, LatLng position, String title) {
        SettingMyGroupInfoBean settingMyGroupInfoBean = new SettingMyGroupInfoBean();
        // This needs groupParam to hold at least one group, because get(0) is called with no
        // check.
        settingMyGroupInfoBean.setFriendGroupId(groupParam.getInfo().get(0).getId());
        List<SettingMyGroupInfoBean.NavigationStatus> navigationStatusArrayList = new ArrayList<>();
        int selectCount = 0;
        for (MeetUserPosSourceBean selectUserPos : selectUsers) {
            SettingMyGroupInfoBean.NavigationStatus navigationStatus = new
                    SettingMyGroupInfoBean.NavigationStatus();
            navigationStatus.setUserId(selectUserPos.getUserId());
            navigationStatus.setNavigation(selectUserPos.getNavigation());
            navigationStatusArrayList.add(navigationStatus);
            if (selectUserPos.getNavigation() != null && selectUserPos.getNavigation().equals("1")) {
                selectCount++;
            }
        }
        // Only members whose navigation is exactly "1" count. With none selected, nothing is sent.
        if (selectCount <= 0) {//没有选择成员
            Toast.makeText(getActivity(),"请至少选择一个人员",Toast.LENGTH_SHORT).show();
            return;
        }
        settingMyGroupInfoBean.setEditNavigations(navigationStatusArrayList);
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_SETTINGMYGROUP_OPEN, new
                EventManager.OnEventListener() {
                    @Override
                    public void onEventRunEnd(Event event) {
                        if (event.isSuccess()) {
                            // The meeting location is sent only after the navigation flags are
                            // saved, so a failed save leaves the old location untouched.
                            setLocation(position, title);
                        } else {
                            CommonUtils.showToast(event.getFailMessage());
                        }
                    }
                }, CommonUtils.getParams(settingMyGroupInfoBean, ActionType.SETTINGMYGROUP));
    }

    /**
     * 设置集合地点，成功后刷新
     */
    private void setLocation(LatLng position, String title) {
        final SetMeetLocationBean bean = new SetMeetLocationBean();
        // Coordinates are sent as decimal strings, and the address is the title plus a fixed
        // suffix.
        bean.setLat(position.latitude + "");
        bean.setLng(position.longitude + "");
        bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
        bean.setAddress(title + "所在地");
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_SETMEETLOCATION, new
                EventManager.OnEventListener() {
                    @Override
                    public void onEventRunEnd(Event event) {
                        if (event.isSuccess()) {
                            // A successful save reloads everything through onResume.
                            onResume();
                        } else {
                            CommonUtils.showToast(event.getFailMessage());
                        }
                    }
                }, CommonUtils.getParams(bean, ActionType.SETMEETLOCATION));
    }

    private ChongSheJuDianDialog chongSheJuDianDialog;


    private void initNewJuDianMarkPoint(final LatLng position, final String txt) {
        // The marker is rebuilt only when none exists or the coordinates differ exactly. Lines not
        // yet arrived are flagged and their overlays removed, but the whole line list and position
        // list are emptied either way, so the next refresh redraws from scratch.
        if (myLocationMarker == null || (position.latitude != myLocationMarker.getPosition().latitude || position.longitude !=
                myLocationMarker.getPosition().longitude)) {
            for (MyLine line : lineList) {
                if (!line.isArrive()) {
                    line.setPianLi(true);
                    line.getRouteOverlay().removeFromMap();
                }
            }
            lineList.clear();
            positionList.clear();
            MapViewLayoutParams layoutParam = new MapViewLayoutParams.Builder().position(position).width((int)
                    CommonUtils.dpToPx(getResources(), 42)).height((int) CommonUtils.dpToPx(getResources(), 42)).layoutMode
                    (MapViewLayoutParams.ELayoutMode.mapMode).build();
            GifImageView iv = new GifImageView(activity);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap bumps clickNum and queues its own check 300 ms later. The first
                    // check to run sees the total tap count and then cancels the rest, so one tap
                    // opens the dialog and two taps zoom in. Three or more taps inside the window
                    // do nothing.
                    clickNum++;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (clickNum == 1) {
                                // One dialog is reused across taps, and its listener is replaced
                                // each time it opens. When there is no group info, setData is
                                // skipped and the dialog keeps whatever it held before.
                                if (chongSheJuDianDialog == null) {
                                    chongSheJuDianDialog = new ChongSheJuDianDialog(activity);
                                }
                                if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0) {
                                    GroupBeanInfo groupBeanInfo = groupParam.getInfo().get(0);
                                    chongSheJuDianDialog.setData(groupBeanInfo.getId(), groupBeanInfo.getLat(), groupBeanInfo.getLng(),
                                            groupBeanInfo.getHuanXinGroupId(), notice_);
                                }
                                chongSheJuDianDialog.setJuDianListener(new ChongSheJuDianDialog.JuDianListener() {
                                    @Override
                                    public void refresh() {
                                        refreshView();
                                    }

                                    @Override
                                    public void closeMeetNull() {
                                        FriendGroupIdInfoBean bean = new FriendGroupIdInfoBean();
                                        bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
                                        // The result of this request is ignored. The reset below
                                        // goes out right away, without waiting for it.
                                        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_CLOSEMEETNULL, new EventManager.OnEventListener() {
                                            @Override
                                            public void onEventRunEnd(Event event) {
                                            }
                                        }, CommonUtils.getParams(bean, ActionType.CLOSEMEETNULL));

                                        SettingMyGroupInfoBean settingMyGroupInfoBean = new SettingMyGroupInfoBean();
                                        settingMyGroupInfoBean.setFriendGroupId(groupParam.getInfo().get(0).getId());
                                        List<SettingMyGroupInfoBean.NavigationStatus> navigationStatusArrayList = new ArrayList<>();
                                        // Every member gets navigation "0". groupUsers must be
                                        // loaded by now, because a null list throws here.
                                        for (GetGroupUsersResponseBean groupUserBean : groupUsers) {
                                            SettingMyGroupInfoBean.NavigationStatus navigationStatus = new
                                                    SettingMyGroupInfoBean.NavigationStatus();
                                            navigationStatus.setUserId(groupUserBean.getId());
                                            navigationStatus.setNavigation("0");
                                            navigationStatusArrayList.add(navigationStatus);
                                        }
                                        settingMyGroupInfoBean.setEditNavigations(navigationStatusArrayList);
                                        pushEventNoProgress(EventCode.HTTP_SETTINGMYGROUP_OPEN, CommonUtils.getParams(settingMyGroupInfoBean,
                                                ActionType.SETTINGMYGROUP));
                                    }
                                });
                                chongSheJuDianDialog.show();
                            } else if (clickNum == 2) {
                                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(position, 19);
                                Log.e("error", "mapview2");
                                mMapView.getMap().animateMapStatus(mapStatusUpdate);
                            }
                            // This clears every pending callback and message on this handler, not
                            // only the queued tap checks, so anything else posted to it is dropped
                            // too.
                            handler.removeCallbacksAndMessages(null);
                            clickNum = 0;
                        }
                    }, 300);

                }
            });
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mMapView.addView(iv, layoutParam);
            mMapView.refreshDrawableState();
            iv.setImageResource(R.drawable.icon_judian);
            myLocationMarker = new MyJuDian();
            myLocationMarker.setPosition(position);
            myLocationMarker.setView(iv);
        }
        // notice_ is updated on every call, even when the marker is kept. An empty text shows no
        // new info window.
        notice_ = txt;
        if (!CommonUtils.isEmpty(txt)) {
            View view = LayoutInflater.from(activity).inflate(R.layout.view_judian, null);
            TextView tvNotice = view.findViewById(R.id.tv_notice);
            tvNotice.setText(txt);
            RelativeLayout rlContent = view.findViewById(R.id.rl_content);
            rlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, NoticeActivity.class);
                    if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0) {
                        intent.putExtra("key_SignActivity_groupId", groupParam.getInfo().get(0).getId());
                    }
                    intent.putExtra("key_SignActivity_data", txt);
                    startActivity(intent);
                }
            });
            InfoWindow mInfoWindow = new InfoWindow(view, position, -CommonUtils.dip2px(getContext(), 30));
            mBaiduMap.showInfoWindow(mInfoWindow);
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            // The navigation reset sent without a progress indicator lands here, and a success
            // reloads the view. Any failed event shows its message.
            if (event.getEventCode() == EventCode.HTTP_SETTINGMYGROUP_OPEN) {
                Log.e("setChuxingData2", "onResume");
                onResume();
            }
        } else {
            CommonUtils.showToast(event.getFailMessage());
        }
    }

    //获取位置，然后刷新Marker
    private void getUserPos() {
        Log.e("---getUserPos", "----");
         if(!isCurrent){
            return;
        }
        // Member positions are fetched only when hasMeet is the string "true". A null value or any
        // other value skips the request silently.
        if (groupParam.getInfo().get(0) == null ||(groupParam.getInfo().get(0) != null &&
                !"true".equals(groupParam.getInfo().get(0).getHasMeet()))) {
            //没开启集点

        } else {
            //开启集点
            GetMeetUserPosBean bean = new GetMeetUserPosBean();
            bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
            AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETMEETUSERPOS, new
                    EventManager.OnEventListener() {
                        @Override
                        public void onEventRunEnd(Event event) {
                            if (event.isSuccess() && event.getEventCode() == EventCode.HTTP_GETMEETUSERPOS) {
                                GetMeetUserPosResponseParams param = (GetMeetUserPosResponseParams) event.getReturnParamAtIndex(0);
                                // A null response keeps the previous meetUserParams and drawing.
                                if (param == null) {
                                    return;
                                }
                                meetUserParams = param;
                                // Without a gathering point, only member markers are drawn, all
                                // lines are cleared, and the speed and navigation panels are
                                // hidden.
                                if (myLocationMarker == null) {
                                    tvCanGuan.setVisibility(View.VISIBLE);
                                    lvSpeed.setVisibility(View.GONE);
                                    rlDaoHang.setVisibility(View.GONE);
                                    MapDrawUtils.clearDuplicatePosData(positionList, param);
                                    MapDrawUtils.clearLine(lineList);
                                    if (positionList.size() > 0) {
                                        MapDrawUtils.calculateRotate(positionList);
                                        refreshMapView();
                                    } else {
                                        clearMapMarket();
                                    }
                                } else {
                                    // The map type is stored per group id. A missing value counts
                                    // as non-simple, so the panels are shown.
                                    String maptype = PreManager.getString(activity.getApplicationContext(), "key_maptype" + groupParam.getInfo().get(0).getId());
                                    if(maptype==null || !maptype.equals(MapType.SIMPLE.getType())) {
                                        tvCanGuan.setVisibility(View.VISIBLE);
                                        lvSpeed.setVisibility(View.VISIBLE);
                                        rlDaoHang.setVisibility(View.VISIBLE);
                                    }

                                    // This needs the response to hold at least one info entry.
                                    tvObserveList.setText(MapDrawUtils.getObserveList(param.getInfo().get(0).getSource()));
                                    tvArriveList.setText(MapDrawUtils.getArriveList(param.getInfo().get(0).getSource()));
                                    MapDrawUtils.clearDuplicatePosData(positionList, param);
                                    if (positionList.size() > 0) {
                                        MapDrawUtils.clearDuplicateLineData(lineList, param);
                                        MapDrawUtils.calculateRotate(positionList);
                                        drawPeople();
                                        // A fresh RoutePlanSearch is created on every refresh,
                                        // before searching for lines.
                                        mSearch = RoutePlanSearch.newInstance();
                                        searchLine();
                                    } else {
                                        clearMapMarket();
                                        MapDrawUtils.clearLine(lineList);
                                    }
                                }
                                // navi is one-shot. It is cleared before initNavi, so navigation
                                // starts once per request that set it.
                                if (navi) {
                                    navi = false;
                                    initNavi();
                                }
                            }

                        }
                    }, CommonUtils.getParams(bean, ActionType.GETMEETUSERPOS));
        }
    }


    private void refreshMapView() {
        Log.e("---location","refreshMapView");
        Log.e("---getUserPos", "----3");
        drawPeople();
        if (myLocationMarker != null) {
            mSearch = RoutePlanSearch.newInstance();
            drawLine();
        } else {
            // With no gathering point, positions are polled again every 2 seconds instead of
            // searching routes.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Several delayed posts can be waiting at once, and this gap check lets only
                    // one of them refresh. For example, posts made at t=0 and t=500 fire at 2000
                    // and 2500. The first one refreshes and sets lastRefreshTime to 2000, and the
                    // second one sees only 500 ms passed and skips.
                    if (System.currentTimeMillis() - lastRefreshTime >= 2000) {
                        refreshData();
                        lastRefreshTime = System.currentTimeMillis();
                    }
                }
            }, 2000);
        }
    }

    public void drawPeople() {
        Log.e("drawPeople", "drawPeople");
        // All markers are cleared first. Only joiners with open position sharing and non-empty
        // coordinates are drawn again, and isCunzai prevents a duplicate marker for the same
        // member.
        clearMapMarket();
        if (positionList != null && positionList.size() > 0) {//绘制成员
            for (MapPostionBean bean : positionList) {
                if (!CommonUtils.isLocationEmpty(bean.getData().getLat()) && !CommonUtils.isLocationEmpty(bean.getData().getLng())) {
                    if (MeetUserRoleType.JOINER.getType().equals(bean.getData().getMeetUserRole()) &&
                            OpenPosType.OPEN.getType().equals(bean.getData().getOpenPos())) {
                        Log.e("---location",bean.getData().getLat()+"-"+bean.getData().getLng());
                        MyMarker marker = isCunzai(bean);
                        if (marker == null) {
                            initMyMarker(bean);
                        }
                    }
                }
            }
        }
        // After the first centering, the view is refitted at most once every 30 seconds.
        // animateTime advances even when fewer than two bounding points come back, so no fit
        // happens in that case.
        if (System.currentTimeMillis() - animateTime > 30 * 1000 && !animateFirxt) {
            // A lone member with no gathering point gets a fixed zoom of 17 here, or 21 on first
            // centering, before the bounds fit. The 150 values are padding on each edge.
            if (marketList.size() == 1) {
                if (myLocationMarker == null) {
                    MapStatus mapStatus = new MapStatus.Builder()
                            .zoom(17)
                            .build();
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                    mBaiduMap.setMapStatus(mapStatusUpdate);
                }
            }
            List<LatLng> pointList = MapDrawUtils.getMaxAndMinPoint(myLocationMarker, positionList, lineList, mMapView.getWidth()
                    , mMapView.getHeight());
            if (pointList != null && pointList.size() >= 2) {
                MapStatusUpdate msu1 = MapStatusUpdateFactory.newLatLngBounds(new LatLngBounds.Builder()
                        .include(pointList.get(0))
                        .include(pointList.get(1))
                        .build(), 150, 150, 150, 150);
                mBaiduMap.animateMapStatus(msu1);
                zoomMap = false;
            }
            animateTime = System.currentTimeMillis();
        }

        // animateFirxt is cleared only when a bounds fit actually runs, so the first centering is
        // retried on every draw until at least two points are available.
        if (animateFirxt) {
            if (marketList.size() == 1) {
                if (myLocationMarker == null) {
                    MapStatus mapStatus = new MapStatus.Builder()
                            .zoom(21)
                            .build();
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                    mBaiduMap.setMapStatus(mapStatusUpdate);
                }
            }
            List<LatLng> pointList = MapDrawUtils.getMaxAndMinPoint(myLocationMarker, positionList, lineList, mMapView.getWidth()
                    , mMapView.getHeight());
            if (pointList != null && pointList.size() >= 2) {
                MapStatusUpdate msu1 = MapStatusUpdateFactory.newLatLngBounds(new LatLngBounds.Builder()
                        .include(pointList.get(0))
                        .include(pointList.get(1))
                        .build(), 150, 150, 150, 150);
                mBaiduMap.animateMapStatus(msu1);
                animateFirxt = false;
                zoomMap = false;
            }

            animateTime = System.currentTimeMillis();
        }


        // Markers are moved only after the missing ones have been created above.
        moveMarket();
    }



    /**
     * 找到自己的marker，然后根据方向角度旋转
     */
    private void initOritationListener() {
        myOrientationListener = new MyOrientationListener(activity);
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(final float x) {
                if (marketList == null || marketList.size() == 0) {
                    return;
                }
                MyMarker myMarker = null;
                for (MyMarker marker : marketList) {
                    // This matches the current user's marker by id, so each marker's user id must
                    // be non-null.
                    if (marker.getUserId().equals(userBean.getId())) {
                        myMarker = marker;
                        break;
                    }
                }
                if (myMarker == null) {
                    return;
                }
                long current = System.currentTimeMillis();
                // Rotation is applied at most once per second. The timestamp advances only once
                // the user's own marker is found.
                if ((current - lastOrientationXTime) > 1000) {
                    lastOrientationXTime = current;
                } else {
                    return;
                }
                // The heading is negated, so the marker turns opposite to the sensor value.
                myMarker.setRotate(0 - x);
            }
        });
        // 开启监听器
        myOrientationListener.start();
    }


}
