package com.app.quaner.activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import com.app.quaner.MyApplication;
import com.app.quaner.bean.MapPostionBean;
import com.app.quaner.bean.MapType;
import com.app.quaner.bean.MeetUserPosSourceBean;
import com.app.quaner.bean.MyJuDian;
import com.app.quaner.im.ui.EaseChatFragment;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.GetUserInfoBean;
import com.app.quaner.net.request.GroupIdBean;
import com.app.quaner.net.request.SettingMyGroupInfoBean;
import com.app.quaner.net.response.GetGroupInfoByIdParams;
import com.app.quaner.net.response.GetMeetUserPosResponseParams;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.tts.MainHandlerConstant;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.CheckNavigationDialog;
import com.app.quaner.view.SetJuDianDialog;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import pl.droidsonroids.gif.MyMarker;

public class MyNewChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener, BaiduMap.OnMapLoadedCallback  , MainHandlerConstant {


    private FragmentActivity activity ;
    private MyJuDian myLocationMarker;


    private GetGroupInfoByIdParams groupParam;

    //地图
    private List<MyMarker> marketList = new ArrayList<>() ;
    private boolean animateInit = false ;
    private SetJuDianDialog setJuDianDialog ;
    private long animateTime = 0 ;
    public boolean animateFirxt = true ;
    private boolean mapToastShow = false ;

    /**
     * Chooses one of four map layouts (closed, normal, full-screen, simple) from the stored
     * per-group type, then resizes and shows or hides the views to match.
     */
    private void refreshMap() {
        String mapThis = PreManager.getString(activity.getApplicationContext(), "key_maptype" + groupParam.getInfo().get(0).getId());
        // mapType is a one-shot override: "all" selects full-screen, any other value selects
        // normal. It is cleared after use and saved as the group's preference, so later refreshes
        // fall back to the stored value.
        if (mapType!=null){
            if (mapType.equals("all")){
                mapThis = MapType.ALLSCREEN.getType() ;
            }else {
                mapThis = MapType.NORMAL.getType() ;
            }
            mapType = null ;
            if (groupParam!=null && groupParam.getInfo()!=null && groupParam.getInfo().size()>0){

                PreManager.putString(activity.getApplicationContext(), "key_maptype" + groupParam.getInfo().get(0).getId(), mapThis);
            }

        }
        // The message list is made visible on every refresh because only the full-screen branch
        // hides it. Without this, leaving full-screen would keep the chat hidden.
        msgContentView.setVisibility(View.VISIBLE);
        if(CommonUtils.isEmpty(mapThis)){
            mapThis = MapType.NORMAL.getType() ;
        }

        String openMapStr ;
        // With no group loaded, the map is treated as open ("1").
        if (groupParam!=null){
            openMapStr = groupParam.getInfo().get(0).getOpenMap() ;
        }else {
            openMapStr = "1" ;
        }
        // A server-side openMap of "0" forces the closed layout without overwriting the stored
        // per-group preference, so the user's own choice returns once the group reopens the map.
        if (openMapStr.equals("0")){//关闭地图
            mapThis = MapType.CLOSED.getType() ;
        }
        // Each refresh first restores the shared defaults: title bar shown, navigation bar height
        // set, and a 10 px bottom margin on the four buttons. The full-screen branch then
        // overrides these with a reset bar height and 48 px margins.
        titleBar.setVisibility(View.VISIBLE);
        CommonUtils.setNavigationBarHeight(activity.getWindow(), getActivity());
        CommonUtils.setBottomMargin(getActivity(), ivLocation, 10);
        CommonUtils.setBottomMargin(getActivity(), ivGongGao, 10);
        CommonUtils.setBottomMargin(getActivity(), ivQun, 10);
        CommonUtils.setBottomMargin(getActivity(), ivZuojia, 10);
        if (MapType.CLOSED.getType().equals(mapThis)){//关闭地图
            // The hint about double-tapping is shown at most once per fragment instance, and only
            // when the group allows the map, because only then can a double tap bring it back.
            if (!mapToastShow&&openMapStr.equals("1")){
                Toast toast = Toast.makeText(activity, "双击空白处可恢复地图", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                mapToastShow = true ;
            }
            rlInMap.setVisibility(View.VISIBLE);
            llMapSmall.setVisibility(View.GONE);
            rlMapLarge.setVisibility(View.GONE);
            inputMenu.setVisibility(View.VISIBLE);

        }else if (MapType.NORMAL.getType().equals(mapThis)){//普通地图
            rlInMap.setVisibility(View.INVISIBLE);
            llMapSmall.setVisibility(View.INVISIBLE);
            rlMapLarge.setVisibility(View.VISIBLE);
            inputMenu.setVisibility(View.VISIBLE);
            ivAllScreen.setVisibility(View.VISIBLE);
            if (groupParam!=null&&groupParam.getInfo().get(0)!=null && !CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLat()) && !CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLng()) ){
                ivSmall.setVisibility(View.VISIBLE);
            }else {
                ivSmall.setVisibility(View.INVISIBLE);
            }
            ivSmall.setVisibility(View.GONE);
            titleBar.setVisibility(View.INVISIBLE);
            // The normal map covers the full width and 40% of the screen height, for example 2000
            // px tall gives 800 px. options is sized identically so its overlay lines up with the
            // map.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtils.getScreenWidth(activity), (int)(CommonUtils.getScreenHeight(activity) * 0.4));
            mMapView.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams optionParam = options.getLayoutParams();
            optionParam.width = CommonUtils.getScreenWidth(activity);
            optionParam.height = (int)(CommonUtils.getScreenHeight(activity) * 0.4);
            options.setLayoutParams(optionParam);
            if (tvCanGuan!=null){
                tvCanGuan.setTextSize(14);
            }
            if (speedAdapter!=null){
                speedAdapter.changeFontSize(14);
                // The top margin is the negative of the view's own height, which shifts juDianUI
                // up by exactly that height. Height and margin must change together: 108 dp here
                // and 118 dp in full-screen.
                int topHeight =  (int) CommonUtils.dpToPx(getResources(), 108) ;
                juDianUI.getLayoutParams().height = topHeight;
                ((RelativeLayout.LayoutParams) juDianUI.getLayoutParams()).topMargin = -topHeight ;
                juDianUI.setLayoutParams(juDianUI.getLayoutParams());

            }
        }else if (MapType.ALLSCREEN.getType().equals(mapThis)){//全屏地图
            CommonUtils.resetNavigationBarHeight(activity.getWindow(), getActivity());
            CommonUtils.setBottomMargin(getActivity(), ivLocation, 48);
            CommonUtils.setBottomMargin(getActivity(), ivGongGao, 48);
            CommonUtils.setBottomMargin(getActivity(), ivQun, 48);
            CommonUtils.setBottomMargin(getActivity(), ivZuojia, 48);
            rlInMap.setVisibility(View.INVISIBLE);
            llMapSmall.setVisibility(View.INVISIBLE);
            rlMapLarge.setVisibility(View.VISIBLE);
            inputMenu.setVisibility(View.INVISIBLE);
            ivAllScreen.setVisibility(View.INVISIBLE);
            ivSmall.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtils.getScreenWidth(activity), CommonUtils.getScreenRealHeight(activity));
            mMapView.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams optionParam = options.getLayoutParams();
            optionParam.width = CommonUtils.getScreenWidth(activity);
            optionParam.height = CommonUtils.getScreenRealHeight(activity);
            options.setLayoutParams(optionParam);
            msgContentView.setVisibility(View.GONE);
            if (tvCanGuan!=null){
                tvCanGuan.setTextSize(16);
            }
            if (speedAdapter!=null){
                speedAdapter.changeFontSize(16);
                int topHeight =  (int) CommonUtils.dpToPx(getResources(), 118) ;
                juDianUI.getLayoutParams().height = topHeight;
                ((RelativeLayout.LayoutParams) juDianUI.getLayoutParams()).topMargin = -topHeight ;
                juDianUI.setLayoutParams(juDianUI.getLayoutParams());
            }

        }else if (MapType.SIMPLE.getType().equals(mapThis)){//简易地图
            titleBar.setVisibility(View.INVISIBLE);
            rlInMap.setVisibility(View.INVISIBLE);
            llMapSmall.setVisibility(View.VISIBLE);
            rlMapLarge.setVisibility(View.VISIBLE);
            inputMenu.setVisibility(View.VISIBLE);
            tvCanGuan.setVisibility(View.GONE);
            lvSpeed.setVisibility(View.GONE);
            rlDaoHang.setVisibility(View.GONE);
            ivSmall.setVisibility(View.GONE);
            // The simple layout shrinks the map and its overlay to a 100 dp square and hides the
            // speed list, the canteen label and navigation.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtils.dip2px(getContext(), 100), CommonUtils.dip2px(getContext(), 100));
            mMapView.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams optionParam = options.getLayoutParams();
            optionParam.width = CommonUtils.dip2px(getContext(), 100);
            optionParam.height = CommonUtils.dip2px(getContext(), 100);
            options.setLayoutParams(optionParam);
            if (tvCanGuan!=null){
                tvCanGuan.setTextSize(14);
            }
            if (speedAdapter!=null){
                speedAdapter.changeFontSize(14);
                int topHeight =  (int) CommonUtils.dpToPx(getResources(), 108) ;
                juDianUI.getLayoutParams().height = topHeight;
                ((RelativeLayout.LayoutParams) juDianUI.getLayoutParams()).topMargin = -topHeight ;
                juDianUI.setLayoutParams(juDianUI.getLayoutParams());
            }

        }
    }

    /**
     * Binds the map, centres it once, draws the gathering point, and installs the long-press and
     * double-tap handlers before requesting member positions.
     */
    private void initMap(){
        Log.e("---getUserPos", "----1"  );
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setMyLocationEnabled(true);
        // The camera is centred on the cached device location only on the first call, so later
        // calls to initMap do not snap the view back. Double.valueOf throws NumberFormatException
        // if a stored value is not numeric.
        if (!animateInit){
            String latitudeString = PreManager.getString(MyApplication.instance.getApplicationContext(), "latitude");
            String longtitudeString = PreManager.getString(MyApplication.instance.getApplicationContext(), "longtitude");
            if (!CommonUtils.isLocationEmpty(latitudeString) && !CommonUtils.isLocationEmpty(longtitudeString)){
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(Double.valueOf(latitudeString), Double.valueOf(longtitudeString)));
                mBaiduMap.animateMapStatus(u);
            }
            animateInit = true;
        }
        // The gathering-point marker is drawn only when the group has both coordinates. Otherwise
        // any marker left from an earlier call is removed from the map view.
        if (groupParam!=null&&groupParam.getInfo().get(0)!=null && !CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLat()) && !CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLng()) ){
            initNewJuDianMarkPoint(new LatLng(Double.valueOf(groupParam.getInfo().get(0).getLat()), Double.valueOf(groupParam.getInfo().get(0).getLng())) , groupParam.getInfo().get(0).getForgatherNotice());
        }else {
            if (myLocationMarker!=null){
                mMapView.removeView(myLocationMarker.getView());
                myLocationMarker = null ;
            }

        }

        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                if (groupParam!=null && groupParam.getInfo()!=null && groupParam.getInfo().size()>0){
                    // ivAllScreen is INVISIBLE only in the full-screen layout. A long press
                    // therefore shrinks a full-screen map and enlarges any other one. Nothing
                    // happens until group info is loaded.
                    if (ivAllScreen.getVisibility() == View.INVISIBLE){
                        ivSmall.performClick();
                    }else {
                        ivAllScreen.performClick();
                    }
                }

            }
        });

        mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
            @Override
            public void onMapDoubleClick(LatLng latLng) {
            }
        });
        openMap.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Two ACTION_DOWN events less than 500 ms apart count as a double tap. The
                // timestamp is updated on every down, so a third quick tap pairs with the second
                // and toggles again.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){//双击恢复或关闭地图
                    long currentTimeMillis = System.currentTimeMillis() ;
                    if (currentTimeMillis - openMapTouchDown<500){
                        // A visible rlInMap means the map is currently closed, so clicking it
                        // reopens the map. Otherwise the closed type is stored for this group and
                        // the layout is rebuilt at once.
                        if (rlInMap.getVisibility() == View.VISIBLE){
                            rlInMap.performClick();
                        }else {
                            if (groupParam!=null && groupParam.getInfo()!=null && groupParam.getInfo().size()>0){
                                PreManager.putString(activity.getApplicationContext(), "key_maptype" + groupParam.getInfo().get(0).getId(), MapType.CLOSED.getType());
                                refreshMap();
                                animateTime = 0 ;
                                animateFirxt = true ;
                            }
                        }

                    }
                    openMapTouchDown = currentTimeMillis ;
                }

                // Returning false leaves the touch unconsumed, so views underneath still receive
                // the taps.
                return false;
            }
        });
        getUserPos();

    }

    /**
     * Builds a marker for one member. It is placed on the map and kept in marketList only when the
     * member has a position; otherwise it is dropped.
     */
    private void initMyMarker(final MapPostionBean bean) {
        MyMarker myMarker = new MyMarker( activity ,bean.getData().getMrzq() , bean.getData().getPortraitUrl());
        myMarker.setUserId(bean.getData().getUserId());
        if (!CommonUtils.isLocationEmpty(bean.getData().getLat()) && !CommonUtils.isLocationEmpty(bean.getData().getLng())){
            LatLng pt = new LatLng(Double.valueOf(bean.getData().getLat()), Double.valueOf(bean.getData().getLng()));
            // One dialog is shared by all markers. Its listeners are replaced on every call, and
            // they read groupParam when they fire, so they act on the current group.
            if (setJuDianDialog == null){
                setJuDianDialog = new SetJuDianDialog(activity);
            }
            setJuDianDialog.setJuDianListener(new SetJuDianDialog.SetJuDianListener() {
                @Override
                public void setJuDian(final LatLng point, final String name) {
                    GroupIdBean bean1 = new GroupIdBean();
                    bean1.setFriendGroupId(groupParam.getInfo().get(0).getId());

                    AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETMEETUSERPOS, new EventManager.OnEventListener() {
                        @Override
                        public void onEventRunEnd(Event event) {
                            if (event.isSuccess()) {
                    final GetMeetUserPosResponseParams returnParam = (GetMeetUserPosResponseParams) event.getReturnParamAtIndex(0);
                    if (returnParam!=null&&returnParam.getInfo()!=null&&returnParam.getInfo().size()>0&&returnParam.getInfo().get(0).getSource()!=null){
                        List<MeetUserPosSourceBean> source = returnParam.getInfo().get(0).getSource() ;
                        final List<MeetUserPosSourceBean> data = new ArrayList<>() ;
                        for (int u = 0 ; u < source.size() ; u ++){
                            // Only members whose meetUserRole is "Joiner" are offered in the
                            // navigation dialog.
                            if (source.get(u).getMeetUserRole()!=null&&source.get(u).getMeetUserRole().equals("Joiner")){
                                data.add(source.get(u)) ;
                            }
                        }
                        CheckNavigationDialog checkDialog = new CheckNavigationDialog(getActivity()) ;
                        checkDialog.setCompleteListener(new CheckNavigationDialog.CompleteListener() {
                            @Override
                            public void onComplete( List<MeetUserPosSourceBean> userBeans ) {
                                setGroup(userBeans , point , name);
                            }
                        });
                        checkDialog.show();
                        checkDialog.setData(data);
                    }


                            } else {
                                CommonUtils.showToast(event.getFailMessage());
                            }
                        }
                    }, CommonUtils.getParams(bean1, ActionType.GETMEETUSERPOS));
                }

                @Override
                public void closeLocation() {
                    SettingMyGroupInfoBean bean = new SettingMyGroupInfoBean();
                    bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
                    bean.setOpenMap("0");

                    // Closing the location turns the map off for the whole group by sending
                    // openMap "0", with no progress indicator.
                    pushEventNoProgress(EventCode.HTTP_SETTINGMYGROUP_OPEN, CommonUtils.getParams(bean, ActionType.SETTINGMYGROUP));
                }
            });
            setJuDianDialog.setChuxingListener(new SetJuDianDialog.SetChuxingListener() {
                @Override
                public void setChuxing() {
                    // onResume is called directly to reload the screen after travel settings
                    // change.
                    onResume();
                }
            });
            setJuDianDialog.setGroupId(groupParam.getInfo().get(0).getId());
            setJuDianDialog.setClickName(new SetJuDianDialog.ClickName() {
                @Override
                public void click(String id) {
                    GetUserInfoBean param = new GetUserInfoBean();
                    param.setUserId(id);

                    AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETUSERBYID, new EventManager.OnEventListener() {
                @Override
                public void onEventRunEnd(Event event) {
                    if (event.isSuccess()) {
                        if (event.getEventCode() == EventCode.HTTP_GETUSERBYID) {
                            LoginRegisterResponseParams returnParams = (LoginRegisterResponseParams) event.getReturnParamAtIndex(0) ;
                            if (returnParams!=null && returnParams.getInfo()!=null && returnParams.getInfo().get(0)!=null){
                                Intent intent = new Intent(activity, FriendCircleActivity.class);
                                // The user info must be Serializable to be passed through the
                                // Intent to FriendCircleActivity.
                                intent.putExtra("key_FriendCircleActivity_friend_info", (Serializable) returnParams.getInfo().get(0));
                                startActivity(intent);
                            }
                        }
                    } else {
                        Exception exception = event.getFailException();
                        if (exception != null) {
                            CommonUtils.showToast(exception.getMessage());
                        }
                    }
                }
            }, CommonUtils.getParams(param, ActionType.GETUSERBYID));
                }
            });
            setJuDianDialog.setTvSetNavigationVisible(!CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLat()) && !CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLng()));
            setJuDianDialog.setNavigationListener(new SetJuDianDialog.SetNavigationListener() {
                @Override
                public void setNavigation(String id, String originNavigation) {
                    SettingMyGroupInfoBean bean = new SettingMyGroupInfoBean();
                    bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
                    SettingMyGroupInfoBean.NavigationStatus navigationStatus = new SettingMyGroupInfoBean.NavigationStatus();
                    navigationStatus.setUserId(id);
                    // This toggles the flag: "1" becomes "0", and any other value becomes "1".
                    navigationStatus.setNavigation(originNavigation.equals("1")?"0":"1");
                    List<SettingMyGroupInfoBean.NavigationStatus> statusList = new ArrayList<>() ;
                    statusList.add(navigationStatus) ;
                    bean.setEditNavigations(statusList);

                Log.e("setChuxingData0", new Gson().toJson(bean));
                pushEventNoProgress( EventCode.HTTP_SETTINGMYGROUP_OPEN, CommonUtils.getParams(bean, ActionType.SETTINGMYGROUP));
                }
            });

            myMarker.setMarker( mMapView, pt ,setJuDianDialog, bean.getData().getNickName() , bean.getData() , this);
            marketList.add(myMarker) ;
        }


    }
}
