package com.app.quaner.activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import com.app.quaner.bean.GroupRoleType;
import com.app.quaner.bean.MapPostionBean;
import com.app.quaner.bean.MapType;
import com.app.quaner.bean.MyJuDian;
import com.app.quaner.bean.MyLine;
import com.app.quaner.bean.OpenPosType;
import com.app.quaner.bean.UnArriveBean;
import com.app.quaner.im.ui.EaseBaiduMapActivity;
import com.app.quaner.im.ui.EaseChatFragment;
import com.app.quaner.im.ui.EaseChatPrimaryMenu;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.GetTravelModeInfoBean;
import com.app.quaner.net.response.GetGroupInfoByIdParams;
import com.app.quaner.net.response.GetTravleResponseParams;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.tts.MainHandlerConstant;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.ChuXingFangShiDialog;
import com.app.quaner.view.MyAlertDialog;
import com.baidu.mapapi.map.BaiduMap;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat screen for a group that also drives the group map, and acts as its own chat listener, which
 * is registered at the top of setUpView().
 */
public class MyNewChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener, BaiduMap.OnMapLoadedCallback, MainHandlerConstant {

    private List<MapPostionBean> positionList = new ArrayList<>();

    private FragmentActivity activity;
    private GetGroupInfoByIdParams groupParam;

    private Handler mHandler;

    private MyAlertDialog alertDialog;

    private long animateTime = 0;

    public boolean animateFirxt = true;

    private ChuXingFangShiDialog chuXingFangShiDialog;

    private List<MyLine> lineList = new ArrayList<>();

    private boolean needFreshGroupUsers = true;

    private boolean navi = false;

    private GroupRoleType roleType = GroupRoleType.COMMON;

    private int markIndex = 0;

    @Override
    protected void setUpView() {
        setChatFragmentListener(this);
        initData();
        // Bound to the main looper, so anything posted through mHandler runs on the UI thread
        // whichever thread posts it.
        mHandler = new Handler(Looper.getMainLooper());
        alertDialog = new MyAlertDialog(activity);
        ivAllScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0) {
                    // The map mode is stored per group under "key_maptype" plus the group id, so
                    // each group keeps its own mode across visits.
                    PreManager.putString(activity.getApplicationContext(), "key_maptype" + groupParam.getInfo().get(0).getId(), MapType.ALLSCREEN.getType());
                    refreshMap();
                    // Every mode switch in this method resets animateTime to 0 and animateFirxt to
                    // true right after refreshMap().
                    animateTime = 0;
                    animateFirxt = true;
                }
            }
        });
        ivSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0) {
                    String maptype = PreManager.getString(activity.getApplicationContext(), "key_maptype" + groupParam.getInfo().get(0).getId());
                    // Both checks compare the value read before any write, so one tap moves at
                    // most one step: unset or NORMAL goes to SIMPLE (only when the group has both
                    // coordinates), ALLSCREEN goes to NORMAL, and SIMPLE stays as it is.
                    if ((CommonUtils.isEmpty(maptype) || MapType.NORMAL.getType().equals(maptype)) && groupParam != null && groupParam.getInfo().get(0) != null &&
                            !CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLat()) && !CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLng())) {
                        PreManager.putString(activity.getApplicationContext(), "key_maptype" + groupParam.getInfo().get(0).getId(), MapType.SIMPLE.getType());
                    }
                    if (MapType.ALLSCREEN.getType().equals(maptype)) {
                        PreManager.putString(activity.getApplicationContext(), "key_maptype" + groupParam.getInfo().get(0).getId(), MapType.NORMAL.getType());
                    }
                    refreshMap();
                    animateTime = 0;
                    animateFirxt = true;
                }
            }
        });
        ivLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MeetLocationActivity is opened only when the group id is non-empty.
                if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0 && !TextUtils.isEmpty(groupParam.getInfo().get(0).getId())) {
                    Intent intent = new Intent(activity, MeetLocationActivity.class);
                    intent.putExtra("key_MeetLocationActivity_data", groupParam.getInfo().get(0).getId());
                    // Coordinates are sent only when both are non-empty and neither is "0";
                    // otherwise the activity gets the group id alone.
                    if (!CommonUtils.isEmpty(groupParam.getInfo().get(0).getLat()) && !CommonUtils.isEmpty(groupParam.getInfo().get(0).getLng()) && !"0".equals(groupParam.getInfo().get(0).getLat()) && !"0".equals(groupParam.getInfo().get(0).getLng())) {
                        intent.putExtra("key_MeetLocationActivity_lat", groupParam.getInfo().get(0).getLat());
                        intent.putExtra("key_MeetLocationActivity_lng", groupParam.getInfo().get(0).getLng());
                    }
                    startActivity(intent);
                }
            }
        });
        ivGongGao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing the notice needs four things: a meet point, the user having joined, an
                // open position setting, and both coordinates. Anything short of that shows the
                // dialog instead.
                if (groupParam.getInfo().get(0) != null && "true".equals(groupParam.getInfo().get(0).getHasMeet()) &&
                        "true".equals(groupParam.getInfo().get(0).getHasJoin()) && OpenPosType.OPEN.getType().equals(userBean.getOpenPos()) &&
                        !CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLat()) && !CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLng())) {
                    Intent intent = new Intent(activity, NoticeActivity.class);
                    // An empty group id still starts NoticeActivity, just without the notice text
                    // or group id extras.
                    if (!CommonUtils.isEmpty((groupParam.getInfo().get(0).getId()))) {
                        intent.putExtra("key_SignActivity_data", groupParam.getInfo().get(0).getNotice());
                        intent.putExtra("key_SignActivity_groupId", groupParam.getInfo().get(0).getId());
                    }
                    startActivity(intent);
                } else {
                    // The isShowing() check stops repeated taps from re-showing a dialog that is
                    // already up.
                    if (!alertDialog.isShowing()) {
                        alertDialog.setDetail("\u672a\u8bbe\u7f6e\u805a\u70b9\u4f4d\u7f6e\uff0c\u6682\u65f6\u4e0d\u80fd\u8bbe\u7f6e\u805a\u70b9\u516c\u544a");
                        alertDialog.show();
                    }
                }
            }
        });
        ivQun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the MAIN role gets past this point; every other role sees the dialog and
                // returns before any intent is built.
                if(roleType != GroupRoleType.MAIN){
                    if (!alertDialog.isShowing()) {
                        alertDialog.setDetail("\u975e\u7fa4\u4e3b\uff0c\u65e0\u6cd5\u4f7f\u7528\u6b64\u529f\u80fd");
                        alertDialog.show();
                    }
                    return;
                }

                if (groupParam.getInfo().get(0) != null && !CommonUtils.isEmpty(groupParam.getInfo().get(0).getId())) {
                    Intent intent = new Intent(activity, AddMeetMemeberActivity.class);
                    intent.putExtra("key_SignActivity_groupId", groupParam.getInfo().get(0).getId());
                    startActivity(intent);
                }
            }
        });
        ivZuojia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ZuoJiaActivity.class);
                intent.putExtra("groupId", groupParam.getInfo().get(0).getId());
                intent.putExtra("groupName", groupParam.getInfo().get(0).getName());
                startActivity(intent);
            }
        });
        viewSmallMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0) {
                    PreManager.putString(activity.getApplicationContext(), "key_maptype" + groupParam.getInfo().get(0).getId(), MapType.NORMAL.getType());
                    // Going back to NORMAL from the small map also makes the three side panels
                    // visible again.
                    tvCanGuan.setVisibility(View.VISIBLE);
                    lvSpeed.setVisibility(View.VISIBLE);
                    rlDaoHang.setVisibility(View.VISIBLE);
                    refreshMap();
                    animateTime = 0;
                    animateFirxt = true;
                }
            }
        });
        rlDaoHang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a location marker exists and the user is known.
                // refreshView() nulls the marker, so this stays inert until the marker is created
                // again.
                if (myLocationMarker != null) {
                    if (userBean != null) {
                        GetTravelModeInfoBean param = new GetTravelModeInfoBean();
                        param.setFriendGroupId(groupParam.getInfo().get(0).getId());
                        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETTRAVELMODE, new EventManager.OnEventListener() {
                            @Override
                            public void onEventRunEnd(Event event) {
                                if (event.isSuccess()) {
                                    GetTravleResponseParams returnParam = (GetTravleResponseParams) event
                                            .getReturnParamAtIndex(0);
                                    String mode = null;
                                    // The mode stays null when the response carries no info, and
                                    // the dialog receives that null.
                                    if (returnParam != null && returnParam.getInfo() != null && returnParam.getInfo().size() > 0) {
                                        mode = returnParam.getInfo().get(0).getTravelMode();
                                    }
                                    // One dialog instance is created on first use and then reused;
                                    // its data and listener are set again on every tap.
                                    if (chuXingFangShiDialog == null) {
                                        chuXingFangShiDialog = new ChuXingFangShiDialog(activity);
                                    }
                                    chuXingFangShiDialog.setData(groupParam.getInfo().get(0).getId(), mode);
                                    chuXingFangShiDialog.setJuDianListener(new ChuXingFangShiDialog.ChuXingListener() {
                                        @Override
                                        public void refresh() {
                                            // navi is set before refreshView(), so the rebuild
                                            // triggered by a travel-mode change already sees it as
                                            // true.
                                            navi = true;
                                            refreshView();
                                        }
                                    });
                                    chuXingFangShiDialog.show();

                                } else {
                                    CommonUtils.isEmpty(event.getFailMessage());
                                }
                            }
                        }, CommonUtils.getParams(param, ActionType.GETTRAVELMODE));
                    }
                }
            }
        });
        rlInMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0) {
                    PreManager.putString(activity.getApplicationContext(), "key_maptype" + groupParam.getInfo().get(0).getId(), MapType.NORMAL.getType());
                    refreshMap();
                    animateTime = 0;
                    animateFirxt = true;
                }
            }
        });

        rlLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lat/lng strings must parse as numbers, or Double.valueOf throws a
                // NumberFormatException.
                if (groupParam != null && groupParam.getInfo().get(0) != null && !CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLat()) && !CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLng())) {
                    Intent intent = new Intent(activity, EaseBaiduMapActivity.class);
                    intent.putExtra("latitude", Double.valueOf(groupParam.getInfo().get(0).getLat()));
                    intent.putExtra("longitude", Double.valueOf(groupParam.getInfo().get(0).getLng()));
                    intent.putExtra("address", tvLocation.getText().toString());
                    activity.startActivity(intent);
                }
            }
        });

        rlNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0) {
                    Intent intent = new Intent(activity, NoticeActivity.class);
                    intent.putExtra("key_SignActivity_data", groupParam.getInfo().get(0).getForgatherNotice());
                    intent.putExtra("key_SignActivity_groupId", groupParam.getInfo().get(0).getId());
                    activity.startActivity(intent);
                }
            }
        });
        rlObserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0) {
                    Intent intent = new Intent(activity, ObserveActivity.class);
                    intent.putExtra("key_ObserveActivity_data", groupParam.getInfo().get(0).getId());
                    activity.startActivity(intent);
                }
            }
        });
        rlArrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0) {
                    Intent intent = new Intent(activity, MeetInUserActivity.class);
                    intent.putExtra("key_meetinuseractivity_data", groupParam.getInfo().get(0).getId());
                    activity.startActivity(intent);
                }
            }
        });
        rlUnArrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0) {
                    Intent intent = new Intent(activity, MeetUnInUserActivity.class);
                    // Unlike the other member screens, this one receives the current unArriveList
                    // itself rather than the group id.
                    intent.putExtra("key_MeetUnInUserActivity_data", unArriveList);
                    activity.startActivity(intent);
                }
            }
        });
        map_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEnterToChatDetails();
            }
        });
        map_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // Typing "@" opens the member picker; the result comes back with request code 18
        inputMenu.setEtListener(new EaseChatPrimaryMenu.EditTextListener() {
            @Override
            public void onMarkSomeOne(int index) {
                if (null != groupParam && null != groupParam.getInfo() && groupParam.getInfo().size() > 0) {
                    // The position where "@" was typed is kept in markIndex for when the picker
                    // returns.
                    markIndex = index;
                    Intent intent = new Intent(activity, MarkSomeoneActivity.class);
                    // groupId here is toChatUsername, not the id from groupParam.
                    intent.putExtra("groupId", toChatUsername);
                    intent.putExtra("conversationId", conversation.conversationId());
                    startActivityForResult(intent, 18);
                }
            }
        });
        // The base setup runs only after every listener, the handler and the dialog are in place.
        super.setUpView();
    }

    private MyJuDian myLocationMarker;

    /**
     * Clears all map state built from the last load, then reloads it. Positions, lines, the
     * own-location marker and any open info window are all dropped, and group members are fetched
     * again.
     */
    private void refreshView() {
        positionList.clear();
        for (MyLine line : lineList) {
            // Only lines not yet arrived are flagged and lose their route overlay. Arrived lines
            // keep their overlay on the map even though they leave lineList.
            if (!line.isArrive()) {
                line.setPianLi(true);
                line.getRouteOverlay().removeFromMap();
            }
        }
        lineList.clear();
        if (myLocationMarker != null) {
            // The marker is a view added to the map view, so it is removed as a view rather than
            // as an overlay.
            mMapView.removeView(myLocationMarker.getView());
            myLocationMarker = null;
        }
        if (null != mBaiduMap) {
            mBaiduMap.hideInfoWindow();
        }
        // Setting this before refreshData() makes that refresh reload the group's users too.
        needFreshGroupUsers = true;
        refreshData();
    }

    private LoginOrRegisterResponseInfoBean userBean;

    private ArrayList<UnArriveBean> unArriveList = new ArrayList<UnArriveBean>();
}
