package com.app.quaner.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import com.app.quaner.MyApplication;
import com.app.quaner.bean.MapPostionBean;
import com.app.quaner.bean.MeetUserRoleType;
import com.app.quaner.bean.MyJuDian;
import com.app.quaner.bean.MyLine;
import com.app.quaner.bean.OpenPosType;
import com.app.quaner.bean.TravelModeType;
import com.app.quaner.bean.UnArriveBean;
import com.app.quaner.im.ui.EaseChatFragment;
import com.app.quaner.listener.MyOnGetRoutePlanResultListener;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.service.MyOrientationListener;
import com.app.quaner.tts.MainHandlerConstant;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.MapDrawUtils;
import com.app.quaner.utils.PreManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.BikingRouteOverlay;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import pl.droidsonroids.gif.MyMarker;

/**
 * Chat fragment that shows meeting members' markers and their route lines on a map, with route
 * distance and time for users who have not arrived.
 */
public class MyNewChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener, BaiduMap.OnMapLoadedCallback, MainHandlerConstant {

    private List<MyMarker> marketList = new ArrayList<>();
    private List<MapPostionBean> positionList = new ArrayList<>();

    private MyOrientationListener myOrientationListener;

    private LoginOrRegisterResponseInfoBean userBean;

    private MyJuDian myLocationMarker;
    private Handler mHandler;

    RoutePlanSearch mSearch;

    private ArrayList<UnArriveBean> unArriveList = new ArrayList<>();

    private long lastRefreshTime = 0;

    private List<MyLine> lineList = new ArrayList<>();

    private Projection myProjection;


    @Override
    public void onDetach() {
        super.onDetach();
        // Stops orientation updates when the fragment detaches.
        myOrientationListener.stop();
    }


    private void moveMarket() {
        for (final MapPostionBean bean : positionList) {
            // Only positions whose latitude and longitude both differ from the previous fix are
            // moved; a change in just one of them leaves the marker where it is.
            if (bean.getPreData() != null && !bean.getPreData().getLat().equals(bean.getData().getLat()) && !bean.getPreData().getLng().equals(bean.getData().getLng())) {
                MyMarker m = null;
                for (MyMarker marker : marketList) {
                    if (marker.getUserId().equals(bean.getData().getUserId())) {
                        m = marker;
                        break;
                    }
                }

                if (m != null) {
                    final MyMarker marker = m;

                    // Each moved marker gets its own thread, which sleeps between steps. All
                    // marker changes after the first are posted to mHandler.
                    new Thread() {
                        @Override
                        public void run() {
                            LatLng starPos = new LatLng(Double.valueOf(bean.getPreData().getLat()), Double.valueOf(bean.getPreData().getLng()));
                            LatLng endPos = new LatLng(Double.valueOf(bean.getData().getLat()), Double.valueOf(bean.getData().getLng()));
                            marker.setPosition(starPos);

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted runnables return early once mMapView is null, so they
                                    // don't touch the map after the view is gone.
                                    if (mMapView == null) {
                                        return;
                                    }
                                    // Rotation is applied only to the local user's own marker.
                                    if (marker.getUserId().equals(userBean.getId())) {
                                        marker.setRotate(bean.getNowRotate());
                                    }
                                }
                            });

                            double slope = MapDrawUtils.getSlope(starPos, endPos);

                            boolean isYAdd = false;

                            if (starPos.latitude > endPos.latitude) {//findOut the moving direction of the y-asix
                                isYAdd = true;
                            }

                            //draw the oblique line, through looping to find all the coordinates of the point
                            double intercept = MapDrawUtils.getInterception(slope, starPos);
                            double yMoveDistance;

                            if (isYAdd) {
                                yMoveDistance = MapDrawUtils.getXMoveDistance(slope);
                            } else {
                                yMoveDistance = -1 * MapDrawUtils.getXMoveDistance(slope);
                            }


                            // step until the end latitude has been passed
                            for (double j = starPos.latitude; !(isYAdd ^ (j > endPos.latitude)); j -= yMoveDistance) {

                                // without a usable slope, keep the start longitude
                                LatLng linePoint;
                                // A slope of 0 or Double.MAX_VALUE gives no usable x from the line
                                // equation, so the point stays on the start longitude.
                                if (slope == Double.MAX_VALUE || slope == 0) {
                                    linePoint = new LatLng(j, starPos.longitude);
                                } else {
                                    // Solves y = slope * x + intercept for x. With slope 2,
                                    // intercept 10 and j = 30, lineX is 10.
                                    double lineX = (j - intercept) / slope;
                                    linePoint = new LatLng(j, lineX);  //得到直线上的一个点
                                }

                                final LatLng finalLatLng = linePoint;

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mMapView == null) {
                                            return;
                                        }
                                        marker.setPosition(finalLatLng);
                                    }
                                });

                                try {
                                    // Each 80 ms pause sets the pace of the stepped movement.
                                    Thread.sleep(80);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();

                }
            }
        }
    }


    private void doLineAnimate(final MapPostionBean dearlBean, final MapPostionBean bean, final Marker mk, final boolean haveConer) {


        // Updates that come 1000 ms or less after the last one are not animated. For example,
        // preTime 5000 and now 5800 give 800 - 1000 < 0, so the data goes back to the previous fix
        // and the drawing flag is cleared.
        if (dearlBean.getNow() - dearlBean.getPreTime() - 1000 <= 0) {
            System.out.println("*****************两次时间小鱼1秒");
            CommonUtils.showToast("两次时间小鱼1秒");
            bean.setData(bean.getPreData());
            bean.setDrawing(false);
            return;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setTarget(mk);
        valueAnimator.setInterpolator(new LinearInterpolator());

        // With a corner, one second of the interval is left out of the move. With a 3000 ms
        // interval the move takes 2000 ms. The check above keeps this duration above zero.
        if (haveConer) {//has conner, move the line and roate seperately
            valueAnimator.setDuration(dearlBean.getNow() - dearlBean.getPreTime() - 1000);
        } else {//no conner, move line and roate together
            valueAnimator.setDuration(dearlBean.getNow() - dearlBean.getPreTime());
        }

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {

                //计算移动距离
                float factor = (Float) animation.getAnimatedValue();
                // Linear interpolation from the previous fix to the current one. A factor of 0.5
                // places the marker at the midpoint of both latitude and longitude.
                double y = Double.valueOf(dearlBean.getPreData().getLat()) + (Double.valueOf(dearlBean.getData().getLat()) - Double.valueOf(dearlBean.getPreData().getLat())) * factor;
                double x = Double.valueOf(dearlBean.getPreData().getLng()) + (Double.valueOf(dearlBean.getData().getLng()) - Double.valueOf(dearlBean.getPreData().getLng())) * factor;

                LatLng empLatLng = new LatLng(y, x);

                mk.setPosition(empLatLng);

                if (!haveConer) {
                    // The rotation difference is used as it is, so going from 350 to 10 degrees
                    // turns through -340 degrees.
                    float angle2 = dearlBean.getNowRotate() - dearlBean.getPreRotate();
                    mk.setRotate(dearlBean.getPreRotate() + angle2 * factor);
                }
            }
        });


        valueAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // The drawing flag is cleared on both end and cancel, so a later update can start
                // a new animation either way.
                bean.setDrawing(false);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                bean.setDrawing(false);
            }
        });

        valueAnimator.start();

    }


    /**
     * Keeps a marker only if the first position with its user id is a joiner with position sharing
     * open. The images on kept markers are refreshed. Every other marker, including one with no
     * matching position, is taken off the map and out of the list.
     */
    private void clearMapMarket() {

        Iterator<MyMarker> iterator = marketList.iterator();
        while (iterator.hasNext()) {
            MyMarker marker = iterator.next();

            // only joiners who share their position keep their marker
            boolean exit = false;
            for (MapPostionBean bean : positionList) {
                if (marker.getUserId().equals(bean.getData().getUserId())) {
                    if (MeetUserRoleType.JOINER.getType().equals(bean.getData().getMeetUserRole())
                            && OpenPosType.OPEN.getType().equals(bean.getData().getOpenPos())) {
                        marker.setHeadImage(bean.getData().getPortraitUrl());
                        marker.setMainImage(bean.getData().getMrzq());
                        exit = true;
                    }
                    break;
                }
            }

            if (!exit) {
                marker.remove();
                iterator.remove();
            }

        }

    }

    /**
     * Returns the first marker whose user id matches the position's user, or null if there is
     * none.
     */
    private MyMarker isCunzai(MapPostionBean bean) {
        MyMarker m = null;
        for (MyMarker marker : marketList) {
            if (marker.getUserId().equals(bean.getData().getUserId())) {
                m = marker;
                break;
            }
        }
        return m;
    }


    /**
     * draw the line
     */
    private void drawLine() {
        Log.e("---getUserPos", "----4");

        for (MyLine bean : lineList) {

            for (MapPostionBean postion : positionList) {
                if (postion.getData().getUserId().equals(bean.getBean().getData().getUserId())) {
                    LatLng marketPosition = new LatLng(Double.valueOf(postion.getData().getLat()), Double.valueOf(postion.getData().getLng()));

                    // A position more than 50 metres from the nearest point of its route counts as
                    // deviated. The overlay for that route is removed and a new search is needed.
                    LatLng nearestPoint = SpatialRelationUtil.getNearestPointFromLine(bean.getPoints(), marketPosition);
                    double distanceL = DistanceUtil.getDistance(marketPosition, nearestPoint);

                    if (distanceL > 50) {
                        postion.setPianLi(true);
                        bean.getRouteOverlay().removeFromMap();
                        bean.setPianLi(true);
                    } else {
                        postion.setPianLi(false);
                        // A position within 50 metres keeps its line and counts as already
                        // searched.
                        postion.setSearch(true);
                    }
                    continue;
                }
            }
        }

        boolean needSearch = false;
        for (MapPostionBean postion : positionList) {
            if (postion.isPianLi()) {
                needSearch = true;
                break;
            }
        }
        // there's deviation, we search again
        if (needSearch) {
            searchLine();
        } else {
            drawDriveLine();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Refreshes only if at least 2000 ms have passed since the last refresh. This
                    // keeps several pending delayed runnables from each triggering a refresh.
                    if (System.currentTimeMillis() - lastRefreshTime >= 2000) {
                        refreshData();
                        lastRefreshTime = System.currentTimeMillis();
                    }
                }
            }, 2000);
        }
    }

    /**
     * Handles at most one deviated position per call. mSearch has a single result listener, so the
     * update callback calls this method again to handle the next position, until every position is
     * marked searched.
     */
    private void searchLine() {
        Log.e("---getUserPos", "----5");

        for (int i = 0; i < positionList.size(); i++) {

            MapPostionBean bean = positionList.get(i);

            if (bean.isPianLi()) {

                // Arrived users and users who are not joiners are marked searched without a route
                // query.
                if ("true".equals(bean.getData().getArrive()) || !MeetUserRoleType.JOINER.getType().equals(bean.getData().getMeetUserRole())) {
                    bean.setSearch(true);

                    boolean allSearched = true;
                    //make sure if this is the last
                    for (MapPostionBean bean1 : positionList) {
                        if (!bean1.isSearch()) {
                            allSearched = false;
                        }
                    }

                    //if this is the last, we can directly draw
                    if (allSearched) {
                        drawDriveLine();

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (System.currentTimeMillis() - lastRefreshTime >= 2000) {
                                    refreshData();
                                    lastRefreshTime = System.currentTimeMillis();
                                }
                            }
                        }, 2000);
                        break;
                    } else {
                        //if this is not the last, we skip this guy
                        continue;
                    }
                }

                if (!bean.isSearch()) {
                    LatLng end = new LatLng(Double.valueOf(bean.getData().getLat()), Double.valueOf(bean.getData().getLng()));
                    PlanNode stMasterNode = PlanNode.withLocation(end);

                    PlanNode edMasterNode;
                    // If navigation is anything other than "1", the end node is the user's own
                    // position, the same point as the start. With "1", the route ends at the local
                    // user's location marker.
                    if (!bean.getData().getNavigation().equals("1")) {
                        edMasterNode = PlanNode.withLocation(end);
                    } else {
                        edMasterNode = PlanNode.withLocation(myLocationMarker.getPosition());
                    }

                    DrivingRoutePlanOption drivingRoutePlanOption = null;
                    TransitRoutePlanOption transitRoutePlanOption = null;
                    BikingRoutePlanOption bikingeRoutePlanOption = null;
                    WalkingRoutePlanOption walkingRoutePlanOption = null;

                    if (TravelModeType.CAR.getType().equals(bean.getData().getTravelMode())) {


                        drivingRoutePlanOption = new DrivingRoutePlanOption();

                        drivingRoutePlanOption.from(stMasterNode);
                        drivingRoutePlanOption.to(edMasterNode);


                    } else if (TravelModeType.WALK.getType().equals(bean.getData().getTravelMode())) {


                        walkingRoutePlanOption = new WalkingRoutePlanOption();

                        walkingRoutePlanOption.from(stMasterNode);
                        walkingRoutePlanOption.to(edMasterNode);


                    } else if (TravelModeType.BUS.getType().equals(bean.getData().getTravelMode())) {


                        transitRoutePlanOption = new TransitRoutePlanOption();
                        String city = PreManager.getString(MyApplication.instance.getApplicationContext(), "city");
                        // Transit search needs a city. If the saved one is empty, a fixed default
                        // is used.
                        transitRoutePlanOption.mCityName = TextUtils.isEmpty(city) ? "成都" : city;


                        transitRoutePlanOption.from(stMasterNode);
                        transitRoutePlanOption.to(edMasterNode);


                    }  else if (TravelModeType.BYCICLE.getType().equals(bean.getData().getTravelMode()) || TravelModeType.MTC.getType().equals(bean.getData().getTravelMode())) {

                        bikingeRoutePlanOption = new BikingRoutePlanOption();
                        bikingeRoutePlanOption.from(stMasterNode);
                        bikingeRoutePlanOption.to(edMasterNode);

                    }


                    // The listener is replaced on every query, so only the latest query's result
                    // is handled.
                    mSearch.setOnGetRoutePlanResultListener(new MyOnGetRoutePlanResultListener(bean, new MyOnGetRoutePlanResultListener.UpdateListener() {
                        @Override
                        public void update(MyLine bean) {
                            // A null result adds no line, but the completion check still runs so
                            // the search chain keeps going.
                            if (bean != null) {
                                lineList.add(bean);
                            }

                            boolean allSearched1 = true;
                            //make sure if this is the last
                            for (MapPostionBean b : positionList) {
                                if (!b.isSearch()) {
                                    allSearched1 = false;
                                    break;
                                }
                            }

                            if (allSearched1) {

                                drawDriveLine();

                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (System.currentTimeMillis() - lastRefreshTime >= 2000) {
                                            refreshData();
                                            lastRefreshTime = System.currentTimeMillis();
                                        }
                                    }
                                }, 2000);
                            } else {
                                searchLine();
                            }
                        }
                    }, mBaiduMap));


                    if (TravelModeType.CAR.getType().equals(bean.getData().getTravelMode())) {
                        mSearch.drivingSearch(drivingRoutePlanOption);
                    } else if (TravelModeType.WALK.getType().equals(bean.getData().getTravelMode())) {
                        mSearch.walkingSearch(walkingRoutePlanOption);
                    } else if (TravelModeType.BUS.getType().equals(bean.getData().getTravelMode())) {
                        mSearch.transitSearch(transitRoutePlanOption);
                    } else if (TravelModeType.BYCICLE.getType().equals(bean.getData().getTravelMode())) {
                        mSearch.bikingSearch(bikingeRoutePlanOption);
                    } else if (TravelModeType.MTC.getType().equals(bean.getData().getTravelMode())) {
                        mSearch.bikingSearch(bikingeRoutePlanOption);
                    }
                    // Only one query is issued per call. The result callback continues the loop.
                    break;
                }
            }
        }
    }


    /**
     * Rebuilds the list of users who have not arrived, along with the summary text. Deviated and
     * arrived lines are skipped here.
     */
    private void drawDriveLine() {

        StringBuffer unArriveListString = new StringBuffer();

        unArriveList.clear();

        for (MyLine bean : lineList) {

            if (bean.isPianLi()) {
                continue;
            }

            if (bean.isArrive()) {
                continue;
            }
            bean.getRouteOverlay().addToMap();

            String distance = CommonUtils.getDistance(bean.getDistance());
            String time = CommonUtils.getDuration(bean.getDuration());

            if (CommonUtils.isEmpty(bean.getBean().getData().getNickName())) {
                // Uses the user id when the nickname is empty.
                unArriveListString.append(bean.getBean().getData().getUserId() + "： " + distance + " " + time + " ");
            } else {
                unArriveListString.append(bean.getBean().getData().getNickName() + "： " + distance + " " + time + " ");
            }

            UnArriveBean u = new UnArriveBean();
            u.setNickName(bean.getBean().getData().getNickName());
            u.setDistance(distance);
            u.setTime(time);
            u.setHeadUrl(bean.getBean().getData().getPortraitUrl());
            u.setUserId(bean.getBean().getData().getUserId());
            unArriveList.add(u);

        }

        //remove those deviation
        Iterator<MyLine> iterator = lineList.iterator();
        while (iterator.hasNext()) {
            MyLine bean = iterator.next();
            if (bean.isPianLi() && !bean.isArrive()) {
                bean.getRouteOverlay().removeFromMap();
                iterator.remove();
            }
        }


        //draw all the arrived people lines
        for (int i = 0; i < positionList.size(); i++) {
            MapPostionBean position = positionList.get(i);
            if ("true".equals(position.getData().getArrive())) {

                //remove other lines
                Iterator<MyLine> iterator2 = lineList.iterator();
                while (iterator2.hasNext()) {
                    MyLine bean = iterator2.next();
                    if (position.getData().getUserId().equals(bean.getBean().getData().getUserId())) {
                        bean.getRouteOverlay().removeFromMap();
                        iterator2.remove();
                    }
                }

                MyLine bean = new MyLine();
                bean.setArrive(true);
                bean.setBean(position);
                if (TravelModeType.CAR.getType().equals(position.getData().getTravelMode())) {

                    DrivingRouteOverlay driveOverlay = new DrivingRouteOverlay(mBaiduMap);

                    bean.setRouteOverlay(driveOverlay);


                } else if (TravelModeType.BUS.getType().equals(position.getData().getTravelMode())) {

                    TransitRouteOverlay transitOverlay = new TransitRouteOverlay(mBaiduMap);

                    bean.setRouteOverlay(transitOverlay);


                } else if (TravelModeType.BYCICLE.getType().equals(position.getData().getTravelMode())) {

                    BikingRouteOverlay bicycleOverlay = new BikingRouteOverlay(mBaiduMap);

                    bean.setRouteOverlay(bicycleOverlay);
                } else if (TravelModeType.MTC.getType().equals(position.getData().getTravelMode())) {

                    BikingRouteOverlay bicycleOverlay = new BikingRouteOverlay(mBaiduMap);

                    bean.setRouteOverlay(bicycleOverlay);


                } else if (TravelModeType.WALK.getType().equals(position.getData().getTravelMode())) {

                    WalkingRouteOverlay walkingOverlay = new WalkingRouteOverlay(mBaiduMap);

                    bean.setRouteOverlay(walkingOverlay);

                }

                lineList.add(bean);
            }
        }

        List<MyLine> newNavList = new ArrayList<>();
        List<String> newNavUserList = new ArrayList<>();
        // Walks backwards so that each user's most recently added line is the one kept. Only users
        // whose navigation is "1" are listed.
        for (int i = lineList.size() - 1; i >= 0; i--) {
            MyLine l = lineList.get(i);

            if (newNavUserList.indexOf(l.getBean().getData().getUserId()) == -1 &&
                    l.getBean().getData().getNavigation() != null &&
                    l.getBean().getData().getNavigation().equals("1")) {
                newNavUserList.add(l.getBean().getData().getUserId());
                newNavList.add(l);
            }
        }

        // Clears any scroll message still pending, so the scroll is sent again only when the new
        // list has more than four entries.
        lvSpeedHandler.removeMessages(0);
        // More than four entries are doubled three times before the scroll message is sent. Five
        // entries become 10, then 20, then 40.
        if(newNavList.size() > 4) {
            newNavList.addAll(newNavList);
            newNavList.addAll(newNavList);
            newNavList.addAll(newNavList);

            lvSpeedHandler.sendEmptyMessageDelayed(0, 2000);
        }

        speedAdapter.updateData(newNavList);


        tvUnArriveList.setText(unArriveListString.toString());
    }


    @Override
    public void onMapLoaded() {
        // The projection is read only after the map has loaded.
        myProjection = mBaiduMap.getProjection();

    }


}
