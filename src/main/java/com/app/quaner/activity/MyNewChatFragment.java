/*
 * Chat screen that adds a live meeting map to group conversations, along with media sending,
 * message forwarding and navigation to the meeting point. For a group chat, refreshData loads the
 * group record, decides whether the map panel shows, and calls initMap. initMap's getUserPos
 * fetches member positions into positionList, and drawPeople turns them into markers in
 * marketList. drawLine checks existing routes against positions, searchLine plans missing routes
 * into lineList one query at a time, and drawDriveLine draws them and schedules refreshData again
 * after about 2 seconds, so the map keeps polling while meeting mode is on and the screen is
 * resumed. onResume clears all of that map state and starts over, and many server callbacks call
 * it for the same reset; the chosen map layout is stored per group in preferences and applied by
 * refreshMap.
 */
package com.app.quaner.activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import com.app.quaner.bean.GroupRoleType;
import com.app.quaner.bean.MapPostionBean;
import com.app.quaner.bean.MyJuDian;
import com.app.quaner.bean.MyLine;
import com.app.quaner.bean.OpenPosType;
import com.app.quaner.bean.PositionBean;
import com.app.quaner.bean.SettingBean;
import com.app.quaner.bean.UnArriveBean;
import com.app.quaner.im.ui.EaseChatFragment;
import com.app.quaner.net.response.GetGroupInfoByIdParams;
import com.app.quaner.net.response.GetGroupUsersResponseBean;
import com.app.quaner.net.response.GetMeetUserPosResponseParams;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.service.MyOrientationListener;
import com.app.quaner.tts.MainHandlerConstant;
import com.app.quaner.service.DataDeleverListener;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.view.AddFriendAlertDialog;
import com.app.quaner.view.ChongSheJuDianDialog;
import com.app.quaner.view.ChuXingFangShiDialog;
import com.app.quaner.view.MyAlertDialog;
import com.app.quaner.view.OpenOrCloseMapDialog;
import com.app.quaner.view.PaisheDialog;
import com.app.quaner.view.QuanerSetDialog;
import com.app.quaner.view.SetJuDianDialog;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.tts.client.TtsMode;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import pl.droidsonroids.gif.MyMarker;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import com.app.quaner.bean.MapType;
import com.app.quaner.im.ui.EaseBaiduMapActivity;
import com.app.quaner.im.ui.EaseChatPrimaryMenu;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.request.GetTravelModeInfoBean;
import com.app.quaner.net.response.GetTravleResponseParams;
import com.app.quaner.utils.PreManager;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.content.ContextCompat;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.im.ui.ContextMenuActivity;
import com.app.quaner.net.request.GetUserInfoBean;
import com.app.quaner.net.request.SettingMyGroupInfoBean;
import com.app.quaner.newim.DemoHelper;
import com.app.quaner.utils.usespermission.UsesPermission;
import com.app.quaner.view.BaseDialog;
import com.hyphenate.chat.EMMessage;
import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import com.app.quaner.bean.RoleType;
import com.app.quaner.net.response.GroupBeanInfo;
import com.app.quaner.utils.FileStorageUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.pictureselector.pictureselector.GlideEngine;
import android.app.Activity;
import android.content.ClipData;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;
import com.app.quaner.AppContext;
import com.baidu.tts.tools.SharedPreferencesUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.PathUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import org.greenrobot.eventbus.EventBus;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.request.GetGroupInfoBean;
import com.app.quaner.net.request.GroupIdBean;
import com.app.quaner.net.request.IDSInfoBean;
import com.app.quaner.net.response.GetGroupUsersResponseParams;
import com.app.quaner.net.response.GetUserByIdsResponseParams;
import com.app.quaner.utils.MapUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import com.app.quaner.bean.MeetUserPosSourceBean;
import com.app.quaner.view.CheckNavigationDialog;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import android.widget.ImageView;
import android.widget.TextView;
import com.app.quaner.bean.MeetUserRoleType;
import com.app.quaner.net.request.FriendGroupIdInfoBean;
import com.app.quaner.net.request.GetMeetUserPosBean;
import com.app.quaner.net.request.SetMeetLocationBean;
import com.app.quaner.utils.MapDrawUtils;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.model.LatLngBounds;
import pl.droidsonroids.gif.GifImageView;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import com.app.quaner.bean.TravelModeType;
import com.app.quaner.listener.MyOnGetRoutePlanResultListener;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.overlayutil.BikingRouteOverlay;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import java.util.Iterator;
import android.content.pm.PackageInfo;
import com.app.quaner.daohang.DaoHangActivity;
import com.app.quaner.im.ui.EaseCustomChatRowProvider;
import com.app.quaner.net.response.GetMeetUserPosResponseBean;
import com.app.quaner.tts.AutoCheck;
import com.app.quaner.tts.InitConfig;
import com.app.quaner.tts.NonBlockSyntherizer;
import com.app.quaner.tts.OfflineResource;
import com.app.quaner.tts.UiMessageListener;
import com.baidu.mapapi.bikenavi.BikeNavigateHelper;
import com.baidu.mapapi.bikenavi.adapter.IBEngineInitListener;
import com.baidu.mapapi.bikenavi.adapter.IBRoutePlanListener;
import com.baidu.mapapi.bikenavi.model.BikeRoutePlanError;
import com.baidu.mapapi.bikenavi.params.BikeNaviLaunchParam;
import com.baidu.mapapi.bikenavi.params.BikeRouteNodeInfo;
import com.baidu.mapapi.walknavi.WalkNavigateHelper;
import com.baidu.mapapi.walknavi.adapter.IWEngineInitListener;
import com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener;
import com.baidu.mapapi.walknavi.model.WalkRoutePlanError;
import com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam;
import com.baidu.mapapi.walknavi.params.WalkRouteNodeInfo;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import java.util.HashMap;
import java.util.Map;

/**
 * Group and single chat screen with an optional live meeting map above the messages. It registers
 * itself as its own chat listener in setUpView, receives the map-loaded callback to capture the
 * projection, and implements MainHandlerConstant only for its constants.
 */
public class MyNewChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener, BaiduMap.OnMapLoadedCallback, MainHandlerConstant {
    /**
     * Menu item ids and request codes. The methods below pass the same numbers as literals, for
     * example 13 for the location menu item, 16 for the message context menu and 18 for the
     * mention picker. Two values are shared: 13 by ITEM_LOCATION and REQUEST_CODE_GROUP_DETAIL,
     * and 15 by REQUEST_CODE_SET and SELECTCONVERSATION. Both the settings dialog and the forward
     * action start their screens with 15, so a result with that code is examined by both the
     * forwarding branch and the settings case of onActivityResult.
     */
    private static final int ITEM_LOCATION = 13;
    private static final int ITEM_VIDEO = 11;
    private static final int ITEM_WALLET = 12;
    private static final int REQUEST_CODE_CONTEXT_MENU = 16;
    private static final int REQUEST_CODE_GROUP_DETAIL = 13;
    private static final int REQUEST_CODE_MARK = 18;
    private static final int REQUEST_CODE_SELECT_FILE = 12;
    private static final int REQUEST_CODE_SELECT_LOCATION = 14;
    private static final int REQUEST_CODE_SELECT_VIDEO = 11;
    private static final int REQUEST_CODE_SET = 15;
    private static final int REQUEST_CODE_TRANSLATE_PRIVATE = 17;
    /**
     * Bundle key under which routeplanToNavi passes the start node to DaoHangActivity; the literal
     * used there has the same text.
     */
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    private static final int SELECTCONVERSATION = 15;
    /**
     * Static list of open activities shared across instances. Within this class it is only read,
     * by routeplanToNavi, which looks for an open DaoHangActivity before starting another one.
     */
    public static List<FragmentActivity> activityList = new LinkedList<>();
    /**
     * Host activity captured in onAttach. Every dialog, intent and preference call in this class
     * uses it, and the fragment lifecycle sets it before onCreate and setUpView run.
     */
    private FragmentActivity activity;

    /**
     * Created lazily by initialTts and handed to the synthesizer's UiMessageListener, so
     * synthesizer status messages arrive on it and are forwarded to handle.
     */
    protected Handler mainHandler;
    /**
     * Profile of the peer in a single chat, loaded by refreshData when chatType is 1; the transfer
     * menu item reads the mobile number of its first entry.
     */
    private LoginRegisterResponseParams singleParam;
    /**
     * Latest group record fetched by refreshData for a group chat. Almost every handler reads
     * getInfo().get(0), so those paths assume at least one entry has arrived. Several listeners
     * check for null first and do nothing until it has.
     */
    private GetGroupInfoByIdParams groupParam;
    /**
     * Last successful member-position answer from getUserPos; initNavi reads the current user's
     * travel mode from its first entry's source list.
     */
    private GetMeetUserPosResponseParams meetUserParams;
    /**
     * Dialogs are created on first use and then reused. Their listeners are set again on every
     * use, so the latest listener always refers to the current groupParam.
     */
    private ChuXingFangShiDialog chuXingFangShiDialog;
    private ChongSheJuDianDialog chongSheJuDianDialog;
    private SetJuDianDialog setJuDianDialog;
    private OpenOrCloseMapDialog openOrCloseMapDialog;
    private PaisheDialog paisheDialog;
    private QuanerSetDialog mQuanerSetDialog;
    /**
     * Handler on the main looper, created in setUpView. Worker threads in moveMarket and
     * forwardVideo post marker moves and toasts through it.
     */
    private Handler mHandler;
    /**
     * Route planner used by searchLine. getUserPos and refreshMapView replace it with a new
     * instance, with getUserPos destroying the old one first, and onDestroy destroys the last one.
     */
    RoutePlanSearch mSearch;
    /**
     * Number of taps on the meeting point icon within the current 300 ms window; reset to 0 each
     * time the delayed check runs.
     */
    private int clickNum;
    /**
     * When true, onSetMessageAttributes marks outgoing messages with the em_robot_message
     * attribute.
     */
    private boolean isRobot;
    /**
     * Notice text last passed to initNewJuDianMarkPoint, handed to the reset dialog when the
     * meeting point icon is tapped once.
     */
    private String notice_;
    private long openMapLastTouchUP;
    private int selectType;
    /**
     * Group setting parsed from the JSON in getSetting(); refreshData and onResume only show the
     * map when it parses to a non-null value.
     */
    private SettingBean setBean;
    /**
     * Member markers on the map, at most one per user id, because drawPeople only creates a marker
     * when isCunzai finds none. clearMapMarket removes markers whose user no longer qualifies.
     */
    private List<MyMarker> marketList = new ArrayList<>();
    /**
     * Meeting point coordinates and, once reverse geocoding answers, its address; rebuilt by
     * refreshData whenever the group has a location.
     */
    private PositionBean myPositionBean;
    /**
     * Group members from the first request of refreshGroupUsers. closeMeetNull iterates it to
     * reset every member's navigation flag, so it stays null until that request has succeeded.
     */
    private List<GetGroupUsersResponseBean> groupUsers;
    /**
     * Logged-in user read from preferences by initData and replaced by refreshUserData. Its
     * open-position flag gates the map, and its id identifies the user's own marker.
     */
    private LoginOrRegisterResponseInfoBean userBean;
    /**
     * Member positions for the current round. getUserPos updates it through MapDrawUtils,
     * drawPeople draws markers from it, and searchLine walks it by index. onResume, refreshView
     * and a moved meeting point clear it so routes are planned again.
     */
    private List<MapPostionBean> positionList = new ArrayList<>();
    private List<MapPostionBean> positionCache = new ArrayList<>();
    /**
     * Members still travelling to the meeting point, rebuilt by every drawDriveLine call and
     * passed to the not-arrived list screen.
     */
    private ArrayList<UnArriveBean> unArriveList = new ArrayList<>();
    /**
     * Captured in onMapLoaded, once the map can convert between screen and map coordinates.
     */
    private Projection myProjection;
    private AddFriendAlertDialog addFriednDialog;
    private AddFriendAlertDialog tishidialog;
    private MyAlertDialog alertDialog;
    private MyAlertDialog vipAlertDialog;
    /**
     * View of the meeting point placed at the group's coordinates, not the user's own location.
     * Null means no meeting point. getUserPos uses that to choose between drawing only markers and
     * also planning routes and navigation.
     */
    private MyJuDian myLocationMarker;
    /**
     * Set once the map has been centred on the cached device location, so initMap does that only
     * on its first run per fragment.
     */
    private boolean animateInit = false;
    /**
     * Camera fitting state for drawPeople. animateFirxt requests an immediate fit, and animateTime
     * records the last fit so later fits happen at most every 30 seconds. Map-mode changes reset
     * both to force a fresh fit.
     */
    private long animateTime = 0;
    public boolean animateFirxt = true;
    /**
     * Time of the last delayed refreshData. The 2 second runnables skip their refresh unless at
     * least 2000 ms have passed since then, so overlapping schedules cause a single refresh.
     */
    private long lastRefreshTime = 0;
    private MyOrientationListener myOrientationListener;
    /**
     * Route lines per member, built by the route listener in searchLine and by drawDriveLine for
     * arrived members. Each line carries deviated and arrived flags that decide whether it is
     * drawn, kept or planned again.
     */
    private List<MyLine> lineList = new ArrayList<>();
    /**
     * False between onPause and the next onResume. getUserPos returns at once while it is false,
     * which ends the polling chain when the screen is hidden.
     */
    private boolean isCurrent = true;
    /**
     * Asks refreshData to reload the member list; cleared only after both member requests in
     * refreshGroupUsers succeed.
     */
    private boolean needFreshGroupUsers = true;
    private Gson gson = new Gson();
    /**
     * One-shot request to start navigation, set when the travel mode dialog confirms and consumed
     * by getUserPos once the meeting point exists.
     */
    private boolean navi = false;
    /**
     * Current user's role in the group from the last refreshData; only MAIN may add members, and
     * owner-only dialogs receive it.
     */
    private GroupRoleType roleType = GroupRoleType.COMMON;
    /**
     * Makes the tip about restoring the closed map appear only once per fragment instance.
     */
    private boolean mapToastShow = false;
    public boolean zoomMap = false;
    /**
     * Index at which the '@' mention was typed; the nickname returned for request 18 is inserted
     * there.
     */
    private int markIndex = 0;
    // Cycles the speed list selection every 2 seconds
    private Handler lvSpeedHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // The cycle keeps running while the list view exists and wraps the selection. With 40
            // entries, index 39 advances to 40, which equals getCount(), and becomes 0.
            if (lvSpeed != null) {
                currentLvIndex++;
                if (currentLvIndex >= speedAdapter.getCount()) {
                    currentLvIndex = 0;
                }
                lvSpeed.setSelection(currentLvIndex);
            }
            // Re-arms itself every time, so the cycle only stops through removeMessages(0).
            // drawDriveLine calls that before deciding whether to restart the cycle, and onDestroy
            // calls it for good.
            lvSpeedHandler.sendEmptyMessageDelayed(0, 2000);

        }
    };
    // msg.obj holds {path, thumbnail path, length}
    Handler videosend = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            Log.e("sendVideo", "----------");
            // The array order must match what sendMessageFoUri posts: video path, thumbnail path,
            // then the duration as an Integer that is unboxed for sendVideoMessage. The handler
            // runs on the looper of the thread that built the fragment, so the send happens off
            // the worker thread that made the thumbnail.
            Object[] obj = (Object[]) msg.obj;
            sendVideoMessage((String) obj[0], (String) obj[1], (Integer) obj[2]);
        }
    };
    private float orientationX = 10086.0f;
    private long lastOrientationXTime = 0;
    private String mSDCardPath = null;
    private boolean hasInitSuccess = false;
    /**
     * Start node of the last car route, passed to DaoHangActivity when route planning reports it
     * is ready.
     */
    private BNRoutePlanNode mStartNode = null;
    private String authinfo = "";
    /**
     * Speech synthesis credentials and mode, passed to InitConfig in initialTts.
     */
    protected String appId = "YOUR_TTS_APP_ID";
    protected String appKey = "YOUR_TTS_APP_KEY";
    protected String secretKey = "YOUR_TTS_SECRET_KEY";
    private TtsMode ttsMode = TtsMode.ONLINE;
    protected String offlineVoice = "M";

    /**
     * The host must be a FragmentActivity, or the cast throws. Storing it here makes it available
     * before onCreate, which needs its window.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adjusts the window bars before any map mode is applied; refreshMap repeats this, and
        // ALLSCREEN mode resets it.
        CommonUtils.setNavigationBarHeight(activity.getWindow(), getActivity());

        // The orientation listener starts here and stops in onDetach, so rotation events arrive
        // for the fragment's whole attached life, including while it is paused.
        initOritationListener();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Rebuilds the map from nothing. The position, marker and line lists, the meeting point view
     * and all map overlays are cleared, then refreshData fetches fresh group data. Many callbacks
     * call onResume directly for the same full reset after a server change.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Forces drawPeople to fit the camera on its next run instead of waiting 30 seconds.
        animateTime = 0;
        animateFirxt = true;
        isCurrent = true;
        positionList.clear();
        // Markers are removed from the map before the list is cleared; clearing the list alone
        // would leave them drawn.
        for (MyMarker marker : marketList) {
            marker.remove();
        }
        marketList.clear();
        // Lines are flagged as deviated before their overlays are removed, so any holder of a line
        // treats it as needing a new route.
        for (MyLine line : lineList) {
            line.setPianLi(true);
            line.getRouteOverlay().removeFromMap();
        }
        lineList.clear();
        // Dropping the view makes initMap add a new meeting point view, because
        // initNewJuDianMarkPoint only builds one when this field is null or the position changed.
        if (myLocationMarker != null) {
            mMapView.removeView(myLocationMarker.getView());
            myLocationMarker = null;
        }
        if (mBaiduMap != null) {
            mBaiduMap.hideInfoWindow();
            mBaiduMap.clear();
        }
        needFreshGroupUsers = true;
        if (groupParam != null) {
            // Uses the group record cached from the last refreshData, so the first resume before
            // any fetch skips this and the map decision below.
            setBean = gson.fromJson(groupParam.getInfo().get(0).getSetting(), SettingBean.class);
        }
        // 2 is the group chat type
        if (groupParam != null && chatType == 2 && groupParam.getInfo().get(0) != null && setBean != null && "true".equals(groupParam.getInfo().get(0).getHasMeet()) && "true".equals(groupParam.getInfo().get(0).getHasJoin()) && OpenPosType.OPEN.getType().equals(userBean.getOpenPos())) {
              // The map is refreshed early only when the cached group has meeting mode on, the
              // user has joined and the user shares position. refreshData below repeats the same
              // test with fresh data. userBean is dereferenced here, so initData must already have
              // loaded it.
              refreshMap();
        }
        // Runs on every resume, including the first, and drives initMap and the polling chain for
        // group chats.
        refreshData();
    }


    /**
     * Selected row of the auto-scrolling speed list, advanced by lvSpeedHandler.
     */
    private int currentLvIndex = 0;

    /**
     * Loads the user, creates the main-thread handler and the shared alert dialog, and wires every
     * map control before the base class builds the chat view. Several map-mode buttons write a
     * per-group mode into preferences under key_maptype plus the group id, then call refreshMap,
     * which reads it back.
     */
    @Override
    protected void setUpView() {
        setChatFragmentListener(this);
        // userBean must be loaded before any listener below checks its open-position flag.
        initData();
        mHandler = new Handler(Looper.getMainLooper());
        alertDialog = new MyAlertDialog(activity);
        // Switches this group to the full-screen map and forces a fresh camera fit.
        ivAllScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0) {
                    PreManager.putString(activity.getApplicationContext(), "key_maptype" + groupParam.getInfo().get(0).getId(), MapType.ALLSCREEN.getType());
                    refreshMap();
                    animateTime = 0;
                    animateFirxt = true;
                }
            }
        });
        // Cycles the map size. A stored NORMAL or empty mode becomes SIMPLE, but only when the
        // group has a meeting location, and a stored ALLSCREEN becomes NORMAL. The mode is read
        // once before both checks, so at most one write happens; a stored SIMPLE or CLOSED stays
        // unchanged and refreshMap just reapplies it.
        ivSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0) {
                    String maptype = PreManager.getString(activity.getApplicationContext(), "key_maptype" + groupParam.getInfo().get(0).getId());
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
        // Opens the meeting location picker for this group. The current coordinates are passed
        // only when both are non-empty and not "0", so the picker otherwise starts without a
        // preset point.
        ivLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0 && !TextUtils.isEmpty(groupParam.getInfo().get(0).getId())) {
                    Intent intent = new Intent(activity, MeetLocationActivity.class);
                    intent.putExtra("key_MeetLocationActivity_data", groupParam.getInfo().get(0).getId());
                    if (!CommonUtils.isEmpty(groupParam.getInfo().get(0).getLat()) && !CommonUtils.isEmpty(groupParam.getInfo().get(0).getLng()) && !"0".equals(groupParam.getInfo().get(0).getLat()) && !"0".equals(groupParam.getInfo().get(0).getLng())) {
                        intent.putExtra("key_MeetLocationActivity_lat", groupParam.getInfo().get(0).getLat());
                        intent.putExtra("key_MeetLocationActivity_lng", groupParam.getInfo().get(0).getLng());
                    }
                    startActivity(intent);
                }
            }
        });
        // Editing the meeting notice needs meeting mode on, membership, a shared position and a
        // set meeting location; otherwise the shared alert explains why. groupParam is
        // dereferenced without a null check, so this relies on refreshData having answered.
        ivGongGao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupParam.getInfo().get(0) != null && "true".equals(groupParam.getInfo().get(0).getHasMeet()) &&
                        "true".equals(groupParam.getInfo().get(0).getHasJoin()) && OpenPosType.OPEN.getType().equals(userBean.getOpenPos()) &&
                        !CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLat()) && !CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLng())) {
                    Intent intent = new Intent(activity, NoticeActivity.class);
                    if (!CommonUtils.isEmpty((groupParam.getInfo().get(0).getId()))) {
                        intent.putExtra("key_SignActivity_data", groupParam.getInfo().get(0).getNotice());
                        intent.putExtra("key_SignActivity_groupId", groupParam.getInfo().get(0).getId());
                    }
                    startActivity(intent);
                } else {
                    // Checking isShowing keeps repeated taps from showing the same dialog again.
                    if (!alertDialog.isShowing()) {
                        alertDialog.setDetail("\u672a\u8bbe\u7f6e\u805a\u70b9\u4f4d\u7f6e\uff0c\u6682\u65f6\u4e0d\u80fd\u8bbe\u7f6e\u805a\u70b9\u516c\u544a");
                        alertDialog.show();
                    }
                }
            }
        });
        // Only the group owner may add members. Everyone else sees the alert, and the handler
        // returns before any intent is built.
        ivQun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Passes the group id and name to ZuoJiaActivity; reads groupParam without a null check.
        ivZuojia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ZuoJiaActivity.class);
                intent.putExtra("groupId", groupParam.getInfo().get(0).getId());
                intent.putExtra("groupName", groupParam.getInfo().get(0).getName());
                startActivity(intent);
            }
        });
        // Tapping the thumbnail map returns to NORMAL mode and re-shows the visitor label, speed
        // list and navigation button that SIMPLE mode hid.
        viewSmallMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0) {
                    PreManager.putString(activity.getApplicationContext(), "key_maptype" + groupParam.getInfo().get(0).getId(), MapType.NORMAL.getType());
                    tvCanGuan.setVisibility(View.VISIBLE);
                    lvSpeed.setVisibility(View.VISIBLE);
                    rlDaoHang.setVisibility(View.VISIBLE);
                    refreshMap();
                    animateTime = 0;
                    animateFirxt = true;
                }
            }
        });
        // Navigation button; acts only when a meeting point exists. It fetches this user's travel
        // mode and preselects it in the travel mode dialog. When the dialog confirms, it sets navi
        // and calls refreshView, so the next getUserPos answer starts navigation through initNavi.
        rlDaoHang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myLocationMarker != null) {
                    if (userBean != null) {
                        GetTravelModeInfoBean param = new GetTravelModeInfoBean();
                        param.setFriendGroupId(groupParam.getInfo().get(0).getId());
                        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETTRAVELMODE, new EventManager.OnEventListener() {
                            @Override
                            public void onEventRunEnd(Event event) {
                                // Failures show the server message and leave the dialog closed.
                                if (event.isSuccess()) {
                                    GetTravleResponseParams returnParam = (GetTravleResponseParams) event
                                            .getReturnParamAtIndex(0);
                                    String mode = null;
                                    if (returnParam != null && returnParam.getInfo() != null && returnParam.getInfo().size() > 0) {
                                        mode = returnParam.getInfo().get(0).getTravelMode();
                                    }
                                    if (chuXingFangShiDialog == null) {
                                        chuXingFangShiDialog = new ChuXingFangShiDialog(activity);
                                    }
                                    chuXingFangShiDialog.setData(groupParam.getInfo().get(0).getId(), mode);
                                    chuXingFangShiDialog.setJuDianListener(new ChuXingFangShiDialog.ChuXingListener() {
                                        @Override
                                        public void refresh() {
                                            navi = true;
                                            refreshView();
                                        }
                                    });
                                    chuXingFangShiDialog.show();

                                } else {
                                    CommonUtils.showToast(event.getFailMessage());
                                }
                            }
                        }, CommonUtils.getParams(param, ActionType.GETTRAVELMODE));
                    }
                }
            }
        });
        // Restores the closed map to NORMAL mode; the double-tap handler in initMap triggers this
        // view's click when it is visible.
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

        // Shows the meeting point in the full map screen, parsing the stored strings to doubles
        // and passing the reverse-geocoded address text.
        rlLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupParam != null && groupParam.getInfo().get(0) != null && !CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLat()) && !CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLng())) {
                    Intent intent = new Intent(activity, EaseBaiduMapActivity.class);
                    intent.putExtra("latitude", Double.valueOf(groupParam.getInfo().get(0).getLat()));
                    intent.putExtra("longitude", Double.valueOf(groupParam.getInfo().get(0).getLng()));
                    intent.putExtra("address", tvLocation.getText().toString());
                    activity.startActivity(intent);
                }
            }
        });

        // Opens the notice screen with the gathering notice text; the notice button above sends
        // getNotice() instead.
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
        // Passes the not-arrived list built by the last drawDriveLine, so it may lag behind the
        // map by one polling round.
        rlUnArrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0) {
                    Intent intent = new Intent(activity, MeetUnInUserActivity.class);
                    intent.putExtra("key_MeetUnInUserActivity_data", unArriveList);
                    activity.startActivity(intent);
                }
            }
        });
        // Same as the title bar's details action: group chats open the settings dialog.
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
                    // Remembering where '@' was typed lets onActivityResult case 18 insert the
                    // picked nickname at that index, rather than wherever the cursor moves later.
                    markIndex = index;
                    Intent intent = new Intent(activity, MarkSomeoneActivity.class);
                    intent.putExtra("groupId", toChatUsername);
                    intent.putExtra("conversationId", conversation.conversationId());
                    startActivityForResult(intent, 18);
                }
            }
        });
        // The base setup runs last, after this fragment's listeners exist.
        super.setUpView();
    }

    /**
     * Lighter reset than onResume. It clears positions and the line list and removes the meeting
     * point view. Of the routes, it removes only those of members who have not arrived, and it
     * leaves markers and other overlays on the map. It then reloads group data.
     */
    private void refreshView() {
        positionList.clear();
        for (MyLine line : lineList) {
            if (!line.isArrive()) {
                line.setPianLi(true);
                line.getRouteOverlay().removeFromMap();
            }
        }
        lineList.clear();
        if (myLocationMarker != null) {
            mMapView.removeView(myLocationMarker.getView());
            myLocationMarker = null;
        }
        // Only the info window is hidden; unlike onResume, mBaiduMap.clear() is not called here.
        if (null != mBaiduMap) {
            mBaiduMap.hideInfoWindow();
        }
        needFreshGroupUsers = true;
        refreshData();
    }

    /**
     * Group chats open the settings dialog, which is built once with the groupParam of that moment
     * and shown with the current one each time. Single chats open the single chat settings screen.
     * Other chat types do nothing.
     */
    @Override
    public void onEnterToChatDetails() {
        if (chatType == 2) {
            if (mQuanerSetDialog == null) {
                mQuanerSetDialog = new QuanerSetDialog(activity, groupParam);
            }
            // Listeners are replaced on every open, so they always use the latest groupParam.
            mQuanerSetDialog.setListener(new QuanerSetDialog.QuanerSetDialogListener() {
                @Override
                public void wallet() {
                    if(groupParam!=null&&groupParam.getInfo()!=null&&groupParam.getInfo().size()>0){
                        Intent intent=new Intent(activity, GropWalletInfoActivity.class);
                        intent.putExtra("KEY_GropWalletInfoActivity_ID",groupParam.getInfo().get(0).getId());
                        startActivity(intent);
                    }
                }
                @Override
                public void quanerSet() {
                    Intent intent = new Intent(activity, QuanerSetActivity.class);
                    intent.putExtra("activity_QuanerSetActivity_data",toChatUsername);
                    // Request code 15 comes back to onActivityResult, where the delete, quit and
                    // finish results are handled in the RESULT_OK switch.
                    startActivityForResult(intent, 15);
                }
                @Override
                public void xingzong() { // 切换群地图开关
                    // Turning the map off needs no permission, so a currently open map ("1") is
                    // closed straight away and the method returns. Turning it on requires location
                    // permissions first.
                    if(groupParam.getInfo().get(0).getOpenMap().equals("1")){
                        SettingMyGroupInfoBean bean = new SettingMyGroupInfoBean();
                        bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
                        bean.setOpenMap("0");
                        pushEventNoProgress(EventCode.HTTP_SETTINGMYGROUP_OPEN, CommonUtils.getParams(bean, ActionType.SETTINGMYGROUP));
                        return;
                    }
                    String[] ACCESS_FINE_LOCATIONS;
                    // Android 10 (API 29) asks for background location together with foreground
                    // location. Newer versions ask for it in a separate request after foreground
                    // access is granted, and older versions have no background permission.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        ACCESS_FINE_LOCATIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                    } else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q){
                        ACCESS_FINE_LOCATIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                    }else {
                        ACCESS_FINE_LOCATIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                    }
                    // Collects only the permissions not yet granted; an empty list lets the flow
                    // skip the explanation dialog.
                    List<String> mPermissionList = new ArrayList<>();
                    for (int i = 0; i < ACCESS_FINE_LOCATIONS.length; i++) {
                        if (ContextCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                            mPermissionList.add(ACCESS_FINE_LOCATIONS[i]);
                        }
                    }
                    // 权限检查
                    if (mPermissionList.isEmpty()) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            String[] backgroundPermissions = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                            // The permission request is driven by constructing the object; nothing
                            // else is called on it. onTrue recomputes the target value from
                            // groupParam at callback time, which here is "1" unless the group
                            // record changed meanwhile.
                            UsesPermission usesPermission = new UsesPermission(getActivity(), backgroundPermissions) {
                                @Override
                                protected void onTrue(ArrayList<String> lowerPermissions) {
                                    super.onTrue(lowerPermissions);
                                    String type="1";
                                    if(groupParam.getInfo().get(0).getOpenMap().equals("1")){
                                        type="0";
                                    }
                                    SettingMyGroupInfoBean bean = new SettingMyGroupInfoBean();
                                    bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
                                    bean.setOpenMap(type);
                                    pushEventNoProgress(EventCode.HTTP_SETTINGMYGROUP_OPEN, CommonUtils.getParams(bean, ActionType.SETTINGMYGROUP));
                                }
                            };
                        } else {
                            String type="1";
                            if(groupParam.getInfo().get(0).getOpenMap().equals("1")){
                                type="0";
                            }
                            SettingMyGroupInfoBean bean = new SettingMyGroupInfoBean();
                            bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
                            bean.setOpenMap(type);
                            pushEventNoProgress(EventCode.HTTP_SETTINGMYGROUP_OPEN, CommonUtils.getParams(bean, ActionType.SETTINGMYGROUP));
                        }
                    } else {
                        // Explains why location is needed before asking, and asks only once the
                        // user confirms the dialog.
                        MyAlertDialog alertDialog = new MyAlertDialog(getActivity());
                        alertDialog.setTitle("位置权限获取");
                        alertDialog.setDetail("使用地图功能需要进行定位授权，请用户到手机设置中将定位授权设置为“始终允许“才能正常使用此功能");
                        String[] permissions = ACCESS_FINE_LOCATIONS;
                        alertDialog.setListener(new BaseDialog.DialogListener() {
                            @Override
                            public void update(Object object) {
                                // 权限检查
                                UsesPermission usesPermission = new UsesPermission(getActivity(), permissions) {
                                    @Override
                                    protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions, ArrayList<String> invalidPermissions) {
                                        super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                                    }

                                    @Override
                                    protected void onTrue(ArrayList<String> lowerPermissions) {
                                        super.onTrue(lowerPermissions);   //有权限
                                        // 开启上传定位服务
                                        MainActivity.initUploadLocation();
                                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                            String[] ACCESS_FINE_LOCATIONS = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                                            UsesPermission usesPermission = new UsesPermission(getActivity(), ACCESS_FINE_LOCATIONS) {
                                                @Override
                                                protected void onTrue(ArrayList<String> lowerPermissions) {
                                                    super.onTrue(lowerPermissions);
                                                    String type="1";
                                                    if(groupParam.getInfo().get(0).getOpenMap().equals("1")){
                                                        type="0";
                                                    }
                                                    SettingMyGroupInfoBean bean = new SettingMyGroupInfoBean();
                                                    bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
                                                    bean.setOpenMap(type);
                                                    pushEventNoProgress(EventCode.HTTP_SETTINGMYGROUP_OPEN, CommonUtils.getParams(bean, ActionType.SETTINGMYGROUP));
                                                }
                                            };
                                        }else {
                                            String type="1";
                                            if(groupParam.getInfo().get(0).getOpenMap().equals("1")){
                                                type="0";
                                            }
                                            SettingMyGroupInfoBean bean = new SettingMyGroupInfoBean();
                                            bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
                                            bean.setOpenMap(type);
                                            pushEventNoProgress(EventCode.HTTP_SETTINGMYGROUP_OPEN, CommonUtils.getParams(bean, ActionType.SETTINGMYGROUP));
                                        }
                                    }

                                    @Override
                                    protected String onTips(int viewTipsCount, ArrayList<String> permissions, boolean isFinal) {
                                        return null;
                                    }
                                };
                            }
                        });
                        alertDialog.show();
                    }
                }
                @Override
                public void welfare() {
                    Intent intent=new Intent(activity, GropWelfareInfoActivity.class);
                    intent.putExtra("KEY_GropWalletInfoActivity_ID",groupParam.getInfo().get(0).getId());
                    startActivity(intent);
                }
            });
            // Showing a dialog on a finishing activity fails, so this check guards the show call.
            if (!getActivity().isFinishing()) {
                mQuanerSetDialog.show(groupParam);
            }
        } else if(chatType == 1){
            // Single chats go to their own settings screen; groupParam is not used.
            Intent intent=new Intent(activity, SingChatSetActivity.class);
            startActivity(intent);
        }
    }

    /**查看聊天界面通知头像事件*/
    @Override
    public void onAvatarClick(String username) {
        // Resolves the tapped avatar's chat user name to a profile on the server, then opens that
        // user's circle page with the first returned record. Failures show the exception message;
        // an answer without a first record opens nothing.
        GetUserInfoBean bean = new GetUserInfoBean();
        bean.setHxId(username);
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETUSERBYID, new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                if (!event.isSuccess()) {//失败了
                    Exception e = event.getFailException();
                    if (null != e) {
                        CommonUtils.showToast(e.getMessage());
                    }
                    return;
                }
                if (event.getEventCode() == EventCode.HTTP_GETUSERBYID) {// 获取用户信息
                    LoginRegisterResponseParams chatParams = (LoginRegisterResponseParams) event.getReturnParamAtIndex(0);
                    if (chatParams != null && chatParams.getInfo() != null && chatParams.getInfo().get(0) != null) {
                        Intent intent = new Intent(activity, FriendCircleActivity.class);
                        intent.putExtra("key_FriendCircleActivity_friend_info", (Serializable) chatParams.getInfo().get(0));
                        startActivity(intent);
                    }
                }
            }
        }, CommonUtils.getParams(bean, ActionType.GETUSERBYID));
    }

    /**
     * Opens the message context menu with request code 16; ischatroom is true only for chat type
     * 3. The chosen action comes back as resultCode in onActivityResult and acts on
     * contextMenuMessage.
     */
    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        startActivityForResult((new Intent(activity, ContextMenuActivity.class)).putExtra("message", message)
                .putExtra("ischatroom", chatType == 3), 16);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing isCurrent stops getUserPos from starting new rounds; delayed refreshes already
        // posted still run.
        isCurrent = false;
        System.out.println("**************onPause");
    }

    /**
     * Clears the map view reference first, so the posted marker moves in moveMarket see null and
     * stop. It then disables location display, destroys the route planner, and releases the
     * app-wide speech synthesizer so initialTts builds a new one next time.
     */
    @Override
    public void onDestroy() {
        isCurrent = false;
        if (mMapView != null) {
            mMapView.removeAllViews();
            mMapView = null;
        }
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (MyApplication.instance.synthesizer != null) {
            MyApplication.instance.synthesizer.release(); // 释放语音合成引擎
            MyApplication.instance.synthesizer = null;
        }
        lvSpeedHandler.removeMessages(0);
        super.onDestroy();
    }

    /**
     * Adds push extension JSON to every outgoing message, so offline pushes show the sender name
     * and content taken from the notifier. If building the JSON throws, the partly filled objects
     * are still attached.
     */
    @Override
    public void onSetMessageAttributes(EMMessage message) {
        if (isRobot) {
            //设置消息extension
            message.setAttribute("em_robot_message", isRobot);
        }
        // 安卓推送扩展
        JSONObject androidExtension = new JSONObject();
        // apns推送扩展
        JSONObject apnsExtension = new JSONObject();
        try {
            apnsExtension.put("em_huawei_push_badge_class", "com.app.quaner.activity.OperationInstructionActivity");
            apnsExtension.put("em_push_channel_id", "quaner_notification");
            // 使消息离线推送内容支持可变
            apnsExtension.put("em_push_mutable_content", true);
            //获取展示的昵称和内容
            String[] strings = DemoHelper.getInstance().getNotifier().getMessageText(message);
            // getMessageText must return at least two entries: the display name first and the
            // content second.
            apnsExtension.put("em_push_name", strings[0]);
            apnsExtension.put("em_push_content", strings[1]);
            androidExtension.put("em_push_channel_id", "quaner_notification");
            androidExtension.put("em_push_xiaomi_notify_id", "high_system");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.setAttribute("em_apns_ext", apnsExtension);
        message.setAttribute("em_android_push_ext", androidExtension);
    }

    /**
     * Non-single chats get the location item (id 13) before the base items. The wallet or transfer
     * item (id 12) is added after them, with a group label for chat type 2 and a transfer label
     * for chat type 1.
     */
    @Override
    protected void registerExtendMenuItem() {
        if (chatType != 1) {
            inputMenu.registerExtendMenuItem(R.string.attach_location, R.drawable.icon_map_openmap, 13, extendMenuItemClickListener);
        }
        super.registerExtendMenuItem();

        if (chatType == 2) {
            inputMenu.registerExtendMenuItem(R.string.attach_wallet, R.drawable.icon_chatwallet, 12, extendMenuItemClickListener);
        } else if(chatType == 1){
            inputMenu.registerExtendMenuItem(R.string.attach_turnout, R.drawable.icon_chatwallet, 12, extendMenuItemClickListener);
        }
    }



    /**
     * Handles menu ids 1 (capture options), 2 (gallery), 11 (storage permission only), 12 (wallet
     * or transfer) and 13 (map). Every path returns false.
     */
    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        Log.e("asdonExtendM", "itemId" + itemId);
        String[] permissions = FileStorageUtils.getStoragePermissions();
        switch (itemId) {
            case 11: // 储存权限
                // Id 11 only requests storage access. Granting it does nothing further here, and
                // refusal shows a toast.
                new UsesPermission(activity, permissions) {
                    @Override
                    protected String onTips(int viewTipsCount, ArrayList<String> permissions1, boolean type) {
                        return null;
                    }

                    @Override
                    protected void onTrue(ArrayList<String> lowerPermissions) {
                        super.onTrue(lowerPermissions);
                    }

                    @Override
                    protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions,
                                           ArrayList<String> invalidPermissions) {
                        super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                        CommonUtils.showToast("请允许访问您设备上的文件.(打开储存权限)");
                    }
                };
                break;
            case 2: // 相册
                // Gallery: after the explanation dialog is confirmed and storage access is
                // granted, up to 9 images and videos may be picked, four per row, with GIFs
                // allowed and no camera tile.
                MyAlertDialog dialog = new MyAlertDialog(getActivity());
                dialog.setTitle("储存权限获取");
                dialog.setDetail("为了您能保存图片到本地存储中，为此向您获取储存权限");
                dialog.setListener(new BaseDialog.DialogListener() {
                    @Override
                    public void update(Object obj) {
                        new UsesPermission(activity, permissions) {
                            @Override
                            protected String onTips(int viewTipsCount, ArrayList<String> permissions1, boolean type) {
                                return null;
                            }

                            @Override
                            protected void onTrue(ArrayList<String> lowerPermissions) {
                                super.onTrue(lowerPermissions);
                                PictureSelector.create(MyNewChatFragment.this)
                                        .openGallery(PictureMimeType.ofAll())
                                        .loadImageEngine(GlideEngine.createGlideEngine())
                                        .isWithVideoImage(true)
                                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                        .isWeChatStyle(true)
                                        .isAndroidQTransform(false)
                                        .maxSelectNum(9)
                                        .minSelectNum(0)
                                        .minVideoSelectNum(0)
                                        .maxVideoSelectNum(9)
                                        .imageSpanCount(4)
                                        .selectionMode(2)
                                        .isCamera(false)
                                        .isGif(true)
                                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                                            @Override
                                            public void onResult(List<LocalMedia> result) {
                                                // Each pick is routed by MIME type. Anything
                                                // containing "image" is sent as a picture; anything
                                                // containing "video" goes through sendMessageFoUri,
                                                // which checks size and makes a thumbnail. Other
                                                // types are ignored.
                                                for (LocalMedia sn : result) {
                                                    if (sn.getMimeType().toLowerCase().indexOf("image".toLowerCase()) != -1) {
                                                        sendPicByUri(Uri.parse(sn.getPath()));
                                                    } else if ((sn.getMimeType().toLowerCase()).indexOf("video".toLowerCase()) != -1) {
                                                        sendMessageFoUri(Uri.parse(sn.getPath()));
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                            }

                            @Override
                            protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions,
                                                   ArrayList<String> invalidPermissions) {
                                super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                                CommonUtils.showToast("请允许访问您设备上的文件.(打开储存权限)");
                            }
                        };
                    }
                });
                dialog.show();

                break;
            case 1: // 拍照
                Log.e("ITEM_TAKE_PICTURE", "00000");


                // The capture dialog is built once; its listener is set on every open.
                if(paisheDialog==null){
                    paisheDialog = new PaisheDialog(activity);
                }

                paisheDialog.setListener(new PaisheDialog.ClickListener() {
                    @Override
                    public void pic() {
                        // Recording a video first shows the storage explanation, then lushipin
                        // asks for camera and microphone access.
                        MyAlertDialog dialog = new MyAlertDialog(getActivity());
                        dialog.setTitle("储存权限获取");
                        dialog.setDetail("为了您能保存视频到本地存储中，为此向您获取储存权限");
                        dialog.setListener(new BaseDialog.DialogListener() {
                            @Override
                            public void update(Object obj) {
                                lushipin();


                            }
                        });
                        dialog.show();

                    }

                    @Override
                    public void capture() {
                        selectPicFromCamera();
                    }
                });
                paisheDialog.show();


                break;


            case 12: // 转账
                // Group chats open the group wallet screen for this group id. Single chats open a
                // transfer screen for the peer's mobile number with request code 17;
                // onActivityResult sends its result text as a chat message.
                Intent intent = null;
                if (chatType == 2) {
                    if (groupParam != null) {
                        if (groupParam.getInfo() != null && groupParam.getInfo().size() > 0) {
                            intent = new Intent(activity, QuanWalletFaQiActivity.class);
                            intent.putExtra("key_QuanWalletFaQiActivity_id", groupParam.getInfo().get(0).getId());
                            startActivity(intent);
                        }
                    }
                } else if (chatType == 1) {
                    if (singleParam != null) {
                        if (singleParam.getInfo() != null && singleParam.getInfo().size() > 0) {
                            intent = new Intent(activity, MyPrivateWalletInTranslateActivity.class);
                            intent.putExtra("key_MyPrivateWalletInTranslateActivity_number", singleParam.getInfo().get(0).getMobile());
                            intent.putExtra("key_MyPrivateWalletInTranslateActivity_fromchat", true);
                            startActivityForResult(intent, 17);
                        }
                    }
                }
                break;

            case 13: // 地图
                // The map item uses the same permission sets as the settings toggle: API 29
                // includes background location in the first request, and newer versions request it
                // separately afterwards.
                String locationPermissions[] = null;
                if (android.os.Build.VERSION.SDK_INT > 29) {
                    locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION};
                } else if (android.os.Build.VERSION.SDK_INT == 29) {
                    locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                } else {
                    locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION};
                }

                List<String> locList = new ArrayList<String>();
                for (int i = 0; i < locationPermissions.length; i++) {
                    // 是否已拥有权限 PERMISSION_GRANTED
                    if (ContextCompat.checkSelfPermission(getActivity(), locationPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        locList.add(locationPermissions[i]);
                    }
                }
                // Missing permissions: explain, request, start location upload on grant, then on
                // newer versions request background location. Every path through this item ends in
                // the same VIP check and map dialog.
                if (!locList.isEmpty()) {
                    MyAlertDialog dialog12 = new MyAlertDialog(getActivity());
                    dialog12.setTitle("位置权限获取");
                    dialog12.setDetail("使用地图功能需要进行定位授权，请用户到手机设置中将定位授权设置为“始终允许“才能正常使用此功能");
                    String[] finalLocationPermissions = locationPermissions;
                    dialog12.setListener(new BaseDialog.DialogListener() {
                        @Override
                        public void update(Object obj) {
                            new UsesPermission(getActivity(), finalLocationPermissions) {
                                @Override
                                protected String onTips(int viewTipsCount, ArrayList<String> permissions, boolean type) {
                                    return null;
                                }

                                @Override
                                protected void onTrue(ArrayList<String> lowerPermissions) {
                                    MainActivity.initUploadLocation();
                                    super.onTrue(lowerPermissions);

                                    if (android.os.Build.VERSION.SDK_INT > 29) {

                                        String[] backgroundLocation = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                                        new UsesPermission(getActivity(), backgroundLocation) { // 后台定位权限
                                            @Override
                                            protected void onTrue(ArrayList<String> lowerPermissions) {

                                                super.onTrue(lowerPermissions);
                                                // Only VIP or SVIP role names may open the map.
                                                // Other users get a dialog that leads to the
                                                // membership list, and the handler stops.
                                                if (!RoleType.VIP.getType().equals(userBean.getRoleName()) && !RoleType.SVIP.getType().equals(userBean.getRoleName())) {
                                                    if (vipAlertDialog == null) {
                                                        vipAlertDialog = new MyAlertDialog(activity);
                                                    }
                                                    if (!vipAlertDialog.isShowing()) {
                                                        vipAlertDialog.setDetail("请到会员页获取会员资格开启地图\r\n" + "会员资格都是永久免费的哦");
                                                        vipAlertDialog.setListener(new BaseDialog.DialogListener() {
                                                            @Override
                                                            public void update(Object obj) {
                                                                Intent intent = new Intent(activity, VipListActivity.class);
                                                                startActivity(intent);
                                                            }
                                                        });
                                                        vipAlertDialog.show();
                                                    }
                                                    return;
                                                }

                                                // The open-or-close map dialog needs the group
                                                // record and its id. setData also takes the role, so
                                                // owner-only actions can be refused through
                                                // roleFaile.
                                                if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0
                                                        && !TextUtils.isEmpty(groupParam.getInfo().get(0).getId())) {
                                                    if (openOrCloseMapDialog == null) {
                                                        openOrCloseMapDialog = new OpenOrCloseMapDialog(activity);
                                                    }
                                                    openOrCloseMapDialog.setData(groupParam.getInfo().get(0), roleType);
                                                    openOrCloseMapDialog.setOpenOrCloseListener(new OpenOrCloseMapDialog.OpenOrCloseListener() {
                                                        @Override
                                                        public void roleFaile() {
                                                            if (!alertDialog.isShowing()) {
                                                                alertDialog.setDetail("非群主，无法使用此功能");
                                                                alertDialog.show();
                                                            }
                                                        }

                                                        @Override
                                                        public void refresh() {
                                                            // After the map is switched, a full onResume
                                                            // rebuilds the map state from fresh server data.
                                                            onResume();
                                                        }

                                                        @Override
                                                        public void mapClosed() {
                                                            if (!alertDialog.isShowing()) {
                                                                alertDialog.setDetail("地图已关闭，请打开地图");
                                                                alertDialog.show();
                                                            }
                                                        }
                                                    });
                                                    openOrCloseMapDialog.show();
                                                }
                                            }
                                        };
                                    } else {
                                        if (!RoleType.VIP.getType().equals(userBean.getRoleName()) && !RoleType.SVIP.getType().equals(userBean.getRoleName())) {
                                            if (vipAlertDialog == null) {
                                                vipAlertDialog = new MyAlertDialog(activity);
                                            }
                                            if (!vipAlertDialog.isShowing()) {
                                                vipAlertDialog.setDetail("请到会员页获取会员资格开启地图\r\n" + "会员资格都是永久免费的哦");
                                                vipAlertDialog.setListener(new BaseDialog.DialogListener() {
                                                    @Override
                                                    public void update(Object obj) {
                                                        Intent intent = new Intent(activity, VipListActivity.class);
                                                        startActivity(intent);
                                                    }
                                                });
                                                vipAlertDialog.show();
                                            }
                                            return;
                                        }

                                        if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0
                                                && !TextUtils.isEmpty(groupParam.getInfo().get(0).getId())) {
                                            if (openOrCloseMapDialog == null) {
                                                openOrCloseMapDialog = new OpenOrCloseMapDialog(activity);
                                            }
                                            openOrCloseMapDialog.setData(groupParam.getInfo().get(0), roleType);
                                            openOrCloseMapDialog.setOpenOrCloseListener(new OpenOrCloseMapDialog.OpenOrCloseListener() {
                                                @Override
                                                public void roleFaile() {
                                                    if (!alertDialog.isShowing()) {
                                                        alertDialog.setDetail("非群主，无法使用此功能");
                                                        alertDialog.show();
                                                    }
                                                }

                                                @Override
                                                public void refresh() {
                                                    onResume();
                                                }

                                                @Override
                                                public void mapClosed() {
                                                    if (!alertDialog.isShowing()) {
                                                        alertDialog.setDetail("地图已关闭，请打开地图");
                                                        alertDialog.show();
                                                    }
                                                }
                                            });
                                            openOrCloseMapDialog.show();
                                        }
                                    }
                                }

                                @Override
                                protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions,
                                                       ArrayList<String> invalidPermissions) {
                                    super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                                }
                            };
                        }
                    });
                    dialog12.show();
                } else {
                    // All permissions already granted: newer versions still need background
                    // location before continuing, and older ones go straight to the VIP check.
                    if (android.os.Build.VERSION.SDK_INT > 29) {

                        String[] backgroundLocation = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                        new UsesPermission(activity, backgroundLocation) { // 后台定位权限
                            @Override
                            protected void onTrue(ArrayList<String> lowerPermissions) {

                                super.onTrue(lowerPermissions);
                                if (!RoleType.VIP.getType().equals(userBean.getRoleName()) && !RoleType.SVIP.getType().equals(userBean.getRoleName())) {
                                    if (vipAlertDialog == null) {
                                        vipAlertDialog = new MyAlertDialog(activity);
                                    }
                                    if (!vipAlertDialog.isShowing()) {
                                        vipAlertDialog.setDetail("请到会员页获取会员资格开启地图\r\n" + "会员资格都是永久免费的哦");
                                        vipAlertDialog.setListener(new BaseDialog.DialogListener() {
                                            @Override
                                            public void update(Object obj) {
                                                Intent intent = new Intent(activity, VipListActivity.class);
                                                startActivity(intent);
                                            }
                                        });
                                        vipAlertDialog.show();
                                    }
                                    return;
                                }

                                if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0
                                        && !TextUtils.isEmpty(groupParam.getInfo().get(0).getId())) {
                                    if (openOrCloseMapDialog == null) {
                                        openOrCloseMapDialog = new OpenOrCloseMapDialog(activity);
                                    }
                                    openOrCloseMapDialog.setData(groupParam.getInfo().get(0), roleType);
                                    openOrCloseMapDialog.setOpenOrCloseListener(new OpenOrCloseMapDialog.OpenOrCloseListener() {
                                        @Override
                                        public void roleFaile() {
                                            if (!alertDialog.isShowing()) {
                                                alertDialog.setDetail("非群主，无法使用此功能");
                                                alertDialog.show();
                                            }
                                        }

                                        @Override
                                        public void refresh() {
                                            onResume();
                                        }

                                        @Override
                                        public void mapClosed() {
                                            if (!alertDialog.isShowing()) {
                                                alertDialog.setDetail("地图已关闭，请打开地图");
                                                alertDialog.show();
                                            }
                                        }
                                    });
                                    openOrCloseMapDialog.show();
                                }
                            }
                        };
                    } else {

                        // Same VIP gate as above. Here it runs synchronously, so it returns from
                        // onExtendMenuItemClick itself.
                        if (!RoleType.VIP.getType().equals(userBean.getRoleName()) && !RoleType.SVIP.getType().equals(userBean.getRoleName())) {
                            if (vipAlertDialog == null) {
                                vipAlertDialog = new MyAlertDialog(activity);
                            }
                            if (!vipAlertDialog.isShowing()) {
                                vipAlertDialog.setDetail("请到会员页获取会员资格开启地图\r\n" + "会员资格都是永久免费的哦");
                                vipAlertDialog.setListener(new BaseDialog.DialogListener() {
                                    @Override
                                    public void update(Object obj) {
                                        Intent intent = new Intent(activity, VipListActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                vipAlertDialog.show();
                            }
                            return false;
                        }

                        if (groupParam != null && groupParam.getInfo() != null && groupParam.getInfo().size() > 0
                                && !TextUtils.isEmpty(groupParam.getInfo().get(0).getId())) {
                            if (openOrCloseMapDialog == null) {
                                openOrCloseMapDialog = new OpenOrCloseMapDialog(activity);
                            }
                            openOrCloseMapDialog.setData(groupParam.getInfo().get(0), roleType);
                            openOrCloseMapDialog.setOpenOrCloseListener(new OpenOrCloseMapDialog.OpenOrCloseListener() {
                                @Override
                                public void roleFaile() {
                                    if (!alertDialog.isShowing()) {
                                        alertDialog.setDetail("非群主，无法使用此功能");
                                        alertDialog.show();
                                    }
                                }

                                @Override
                                public void refresh() {
                                    onResume();
                                }

                                @Override
                                public void mapClosed() {
                                    if (!alertDialog.isShowing()) {
                                        alertDialog.setDetail("地图已关闭，请打开地图");
                                        alertDialog.show();
                                    }
                                }
                            });
                            openOrCloseMapDialog.show();
                        }
                    }
                }
                break;

            default:
                break;
        }
        return false;
    }
    /**
     * Callback for saveFile. It receives a local path, either immediately for local files or after
     * a download completes.
     */
    interface SaveFile {
        void save(String path);
    }

    /**
     * 录制视频
     */
    private void lushipin() {

            // Camera and microphone access are required. On grant, RecorderVideoActivity opens
            // with request code 100; its result carries the recording as a "uri" extra, read in
            // onActivityResult.
            String[] permissions = {
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            };
            new UsesPermission(activity, permissions) {

                @Override
                protected void onTrue(ArrayList<String> lowerPermissions) {
                    super.onTrue(lowerPermissions);
                    Intent intent = new Intent();
                    intent.setClass(activity, RecorderVideoActivity.class);
                    MyNewChatFragment.this.startActivityForResult(intent, 100);

                }

                @Override
                protected String onTips(int viewTipsCount, ArrayList<String> permissions, boolean isFinal) {
                    return null;
                }

                @Override
                protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions, ArrayList<String> invalidPermissions) {
                    super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                    CommonUtils.showToast("请允许访问您的相机.(打开相机权限)");
                }
            };



    }

    /**
     * Sends a video given its content URI or file URI. The path comes from the MediaStore data
     * column when the resolver returns a cursor, otherwise from the URI's own path. Files over 10
     * MB are refused; duration and a JPEG thumbnail are produced on a worker thread, and the send
     * is handed to videosend.
     */
    public void sendMessageFoUri(Uri uri) {
        if (uri != null) {
            String filePath = null;
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    filePath = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }

                // The resolver may return null or the text "null" for the path; both count as not
                // found.
                if (filePath == null || filePath.equals("null")) {
                    CommonUtils.showToast(getResources().getString(R.string.cant_find_pictures));
                    return;
                }
            } else {
                // Without a cursor, the URI's path is treated as a plain file path and must exist.
                File file = new File(uri.getPath());
                if (!file.exists()) {
                    CommonUtils.showToast(getResources().getString(R.string.cant_find_pictures));

                    return;
                }

                filePath = file.getAbsolutePath();
            }
            File file = new File(filePath);
            // Size in megabytes: 12,582,912 bytes gives 12.0 and is refused, while exactly
            // 10,485,760 bytes gives 10.0 and is still allowed, because the test is strictly
            // greater than 10.
            float flota=file.length()/1024f/1024f;
            if(flota>10){
                CommonUtils.showToast("视频不能大于10M");
                return;
            }
            final String finalPath = filePath;
            // Metadata extraction and frame grabbing can take a while, so they run off the main
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.e("sendVideo","path"+ finalPath);
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

                        mmr.setDataSource(finalPath);

                        // Duration is in milliseconds. A missing value makes parseInt throw, the
                        // RuntimeException catch absorbs it, and nothing is sent.
                        int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                        mmr.release();
                        final String videoPath=finalPath;
                        // The thumbnail goes into the chat SDK's image directory, named with the
                        // current millisecond time.
                        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                        FileOutputStream fos = new FileOutputStream(file);
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(videoPath);
                            // A negative time lets the retriever choose a representative frame,
                            // which is written as a JPEG at quality 100. The finally block closes
                            // the stream and releases the retriever even if the frame grab throws.
                            retriever.getFrameAtTime(-1).compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        } finally {
                            fos.close();
                            retriever.release();
                        }
                        Message msg=new Message();
                        // Order matches what videosend unpacks.
                        msg.obj=new Object[]{videoPath,file.getAbsolutePath(),duration};
                        videosend.sendMessage(msg);

                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    /**
     * Routes results by request code: 16 is the message context menu, 15 is both conversation
     * selection for forwarding and the settings screen, 12 is file pick, 100 recorded video, 14
     * location, 17 transfer and 18 mention. Code 15 is examined twice, once against
     * SelectConversation.TYPE_SELECT and once under RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("REQUEST_C","????????????????????"+requestCode);
        Log.e("RESULT_C","????????????????????"+resultCode);
        // The context menu reports the chosen action as resultCode 1 to 5 and acts on
        // contextMenuMessage, the message that was long-pressed.
        if (requestCode == 16) {
            switch (resultCode) {
                case 1: // 复制消息
                    // Copy casts the body to a text body, so it applies to text messages.
                    clipboard.setPrimaryClip(ClipData.newPlainText(null,
                            ((EMTextMessageBody) contextMenuMessage.getBody()).getMessage()));
                    break;
                case 2: // 删除消息
                    conversation.removeMessage(contextMenuMessage.getMsgId());
                    break;

                case 3: // 转发消息
                    Intent intent = new Intent(activity, SelectConversation.class);
                    startActivityForResult(intent, 15);

                    break;
                case 4://保存视频

                    EMVideoMessageBody videoMessageBody= (EMVideoMessageBody) contextMenuMessage.getBody();
                    String url=videoMessageBody.getRemoteUrl();

                    // Only the last path component of the message's file name is kept, and empty,
                    // "." or ".." names are refused, so the download target always stays inside
                    // the app's Movies folder.
                    String fileName = new File(videoMessageBody.getFileName()).getName();
                    if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
                        Toast.makeText(activity, "视频下载失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The download goes to app-specific external storage first; onSuccess then
                    // copies it into the shared video location returned by FileStorageUtils.
                    final String saveFilePath = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES),fileName).getAbsolutePath();
                    Log.e("ulr:","Path:"+saveFilePath);
                    final HttpUtils httpUtils = new HttpUtils();
                    String[] permissions=FileStorageUtils.getStoragePermissions();
                    new UsesPermission(activity,permissions ) {

                        @Override
                        protected void onTrue(ArrayList<String> lowerPermissions) {
                            super.onTrue(lowerPermissions);
                            Toast.makeText(activity,"开始下载视频",Toast.LENGTH_SHORT).show();
                            httpUtils.download(url, saveFilePath, new RequestCallBack<File>() {
                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {

                                    File file=responseInfo.result;

                                    Uri uri=FileStorageUtils.getVideoUri(fileName) ;
                                    try {
                                        FileStorageUtils.write2File(uri,new FileInputStream(file));
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }


                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {
                                    super.onLoading(total, current, isUploading);
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {
                                    Log.e("---onFailure", e.getMessage()+"-"+s);
                                    Toast.makeText(activity, "视频下载失败", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }

                        @Override
                        protected String onTips(int viewTipsCount, ArrayList<String> permissions, boolean isFinal) {
                            return null;
                        }

                        @Override
                        protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions, ArrayList<String> invalidPermissions) {
                            super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                            CommonUtils.showToast("请允许访问您设备上的文件.(打开储存权限)");
                        }
                    };

                    break;
                case 5://保存大图
                    // Saving a large image shows the storage explanation first; saveImage itself
                    // requests the permission.
                    MyAlertDialog myAlertDialog=new MyAlertDialog(getActivity());
                    myAlertDialog.setTitle("储存权限获取");
                    myAlertDialog.setDetail("为了您能保存图片到本地存储中，为此向您获取储存权限");
                    myAlertDialog.setListener(new BaseDialog.DialogListener() {
                        @Override
                        public void update(Object o) {
                            saveImage(contextMenuMessage);
                        }
                    });
                    myAlertDialog.show();
                    break;
            }
        } else if (requestCode == 15) {
            // Forwarding: the selection screen returns the target id and optionally its chat type
            // (-1 when absent). Text is resent as text, image and file messages both go through
            // forwardImg, and videos through forwardVideo; other types are not forwarded. The
            // screen then closes and opens a chat with the target, passing the type only when one
            // was given.
            if (resultCode == SelectConversation.TYPE_SELECT) {
                int type=data.getIntExtra(SelectConversation.KEY_TYPE,-1);
                String realid = data.getStringExtra(SelectConversation.KEY_USERNAME);

                    switch (contextMenuMessage.getType()) {
                        case TXT:
                            forwardText(realid);
                            break;
                        case FILE:
                            forwardImg(realid);
                            break;
                        case IMAGE:
                            forwardImg(realid);
                            break;
                        case VIDEO:
                            forwardVideo(realid);
                            break;
                    }

                activity.finish();
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("key_ChatActivity_id", realid);
                if (type!=-1){
                    intent.putExtra("key_ChatActivity_type",type);
                }
                startActivity(intent);

            }
        }
        // The remaining results count only when the called screen reported RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 12: // 发送选中的文件
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            sendFileByUri(uri);
                        }
                    }
                    break;
                // Settings result: delete destroys the chat group and quit leaves it. Both happen
                // after closing the screen and on a new thread, since those SDK calls are
                // synchronous. finish only reloads group data.
                case 15:
                    if (data != null) {

                        String typeAciton = data.getStringExtra("activity_QuanerSetActivity_response");
                        if ("activity_QuanerSetActivity_delete".equals(typeAciton)) {
                            CommonUtils.showToast("成功删除");
                            activity.finish();
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        EMClient.getInstance().groupManager().destroyGroup(toChatUsername);
                                    } catch (HyphenateException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }

                        if ("activity_QuanerSetActivity_quit".equals(typeAciton)) {

                            CommonUtils.showToast("成功退出圈儿");
                            activity.finish();
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        EMClient.getInstance().groupManager().leaveGroup(toChatUsername);
                                    } catch (HyphenateException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();

                        }


                        if ("activity_QuanerSetActivity_finish".equals(typeAciton)) {
                            refreshData();
                        }
                    }
                    break;


                // Recorded video from RecorderVideoActivity. data is read without a null check, so
                // this relies on the recorder returning an intent together with RESULT_OK.
                case 100:
                    Uri uri = data.getParcelableExtra("uri");
                    sendMessageFoUri(uri);
                    break;

                // Location picker result: the bean's coordinate strings are parsed to doubles and
                // sent, with its address, as a location message.
                case 14:
                    if (data != null) {
                        PositionBean positionBean = (PositionBean) data.getSerializableExtra("key_MeetLocationActivity_data");
                        if (positionBean != null)
                            sendLocationMessage(Double.valueOf(positionBean.getLat()), Double.valueOf(positionBean.getLng()), positionBean.getAddress());
                    }

                    break;
                // Transfer screen result: its summary text is sent as an ordinary text message.
                case 17: {
                    if (data != null) {
                        String message = data.getStringExtra("key_myprivatewalletactivity_result");
                        sendTextMessage(message);
                    }
                    break;
                }

                // Mention picker result: the nickname is inserted at the index recorded when '@'
                // was typed.
                case 18:
                    String account = data.getStringExtra("nickName");
                    inputMenu.addCustomTextAtIndex(account,markIndex);
                    break;

            }
        }
    }

    /**
     * Resends the long-pressed text message to another conversation, casting its body to a text
     * body.
     */
    private void forwardText(String username) {
        sendTextMessage(((EMTextMessageBody) contextMenuMessage.getBody()).getMessage(), username);
    }


    /**
     * Forwards an image or file message as an image. An image uses its local copy when that file
     * exists and its remote URL otherwise; a file message always uses its remote URL. saveFile
     * downloads remote URLs first, and the send is posted to the input menu view so it runs on the
     * UI thread.
     */
    private void forwardImg(String username) {
        String path;
        if (contextMenuMessage.getType() == EMMessage.Type.IMAGE) {
            EMImageMessageBody body = (EMImageMessageBody) contextMenuMessage
                    .getBody();
            if (new File(body.getLocalUrl()).exists()) {
                path = body.getLocalUrl();
            } else {
                path = body.getRemoteUrl();

            }

        } else {
            EMFileMessageBody imageBody = (EMFileMessageBody) contextMenuMessage.getBody();
            path = imageBody.getRemoteUrl();
        }
        saveFile(path, new SaveFile() {
            @Override
            public void save(final String path) {
                inputMenu.post(new Runnable() {
                    @Override
                    public void run() {
                        sendImageMessage(path, username);
                    }
                });

            }
        });
    }

    /**
     * Forwards a video. It picks the local file when present, otherwise the remote URL, and lets
     * saveFile download it if needed. It then measures the duration and grabs a thumbnail on a
     * worker thread before posting the send to the UI thread. Any failure shows a forwarding error
     * toast.
     */
    private void forwardVideo(final String username) {
        EMVideoMessageBody body = (EMVideoMessageBody) contextMenuMessage.getBody();
        String path;
        File file = new File(body.getLocalUrl());
        if (file.exists()) {
            path = body.getLocalUrl();
        } else {
            path = body.getRemoteUrl();
        }
        saveFile(path, new SaveFile() {
            @Override
            public void save(final String path) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MediaMetadataRetriever mmr = new MediaMetadataRetriever();

                            mmr.setDataSource(path);

                            int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

                            mmr.release();
                            File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                            FileOutputStream fos = new FileOutputStream(file);

                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();


                            try {
                                retriever.setDataSource(path);
                                retriever.getFrameAtTime(-1).compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            } finally {
                                fos.close();
                                retriever.release();
                            }

                            // The posted runnable captures this run's path, thumbnail file and
                            // duration, so exactly those values are sent.
                            inputMenu.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendVideoMessage(path, file.getAbsolutePath(), duration, username);

                                }
                            });
                        } catch (IOException | RuntimeException e) {
                            e.printStackTrace();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CommonUtils.showToast("转发失败");
                                }
                            });
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * 保存文件
     *
     * @param url      文件路径
     * @param saveFile 保存完成后的回调
     */
    private void saveFile(final String url, final SaveFile saveFile) {
        // Anything not starting with "http" is taken as a local path and returned at once.
        // Otherwise, once storage permission is granted, the file is downloaded into the
        // quaner/other folder of external storage, named after the URL's last segment. Download
        // failures show a toast and never call the callback; a refused permission does nothing.
        if (!url.startsWith("http")) {
            saveFile.save(url);
        } else {
            // Example: a URL ending in /abc/video.mp4 is saved as quaner/other/video.mp4 under the
            // external storage root.
            final String saveFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/quaner/other/" + url.substring(url.lastIndexOf("/") + 1);
            final HttpUtils httpUtils = new HttpUtils();
            String[] permissions=FileStorageUtils.getStoragePermissions();
            new UsesPermission(activity,permissions ) {

                @Override
                protected void onTrue(ArrayList<String> lowerPermissions) {
                    super.onTrue(lowerPermissions);
                    httpUtils.download(url, saveFilePath, new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {

                            File file = responseInfo.result;
                            String path = file.getAbsolutePath();
                            saveFile.save(path);
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            CommonUtils.showToast("转发失败");
                        }
                    });
                }

                @Override
                protected String onTips(int viewTipsCount, ArrayList<String> permissions, boolean isFinal) {
                    return null;
                }

                @Override
                protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions, ArrayList<String> invalidPermissions) {
                    super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);

                }
            };

        }
    }

    /**
     * 保存大图到本地，并储存到SP里面
     */
    private void saveImage(EMMessage contextMessage) {
        // Downloads the full image into the app's Pictures folder under quaner/localbigimg. It
        // appends the image's path to a JSON list kept in preferences under
        // AppContext.KEY_BIG_IMG, and announces it through EventBus with a Message whose what is
        // 111.
        String url;
        if (contextMenuMessage.getType() == EMMessage.Type.IMAGE) {
            EMImageMessageBody body = (EMImageMessageBody) contextMessage
                    .getBody();

            url = body.getRemoteUrl();
        } else {
            EMFileMessageBody body = (EMFileMessageBody) contextMessage
                    .getBody();
            url = body.getRemoteUrl();
        }
        // bigimg plus the current millisecond time gives each save a distinct name.
        final String fileName = "bigimg" + System.currentTimeMillis();
        String pathDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/quaner/localbigimg/" + fileName;


        final String p = pathDir;
        final String u = url;
        final HttpUtils httpUtils = new HttpUtils();

        String[] permissions=FileStorageUtils.getStoragePermissions();
        new UsesPermission(activity,permissions ) {

            @Override
            protected void onTrue(ArrayList<String> lowerPermissions) {
                super.onTrue(lowerPermissions);
                httpUtils.download(u, p, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        File file = responseInfo.result;

                        String pathDir = file.getAbsolutePath();
                        // Directory part with its trailing slash: "/a/b/bigimg5" gives "/a/b/",
                        // and the file is renamed to that directory plus fileName.
                        String pathDir2 = pathDir.substring(0, pathDir.lastIndexOf("/") + 1);

                        String fileName2 = fileName;
                        File dir = new File(pathDir2 + fileName2);
                        file.renameTo(dir);
                        String data = SharedPreferencesUtils.getString(activity, AppContext.KEY_BIG_IMG);

                        ArrayList<String> datas;
                        // With no stored list a new one is started; otherwise the stored JSON
                        // array is parsed and extended, so earlier paths are kept.
                        if (data == null) {
                            datas = new ArrayList<>();
                            datas.add(pathDir2 + fileName2);

                        } else {
                            datas = new Gson().fromJson(data, ArrayList.class);
                            datas.add(pathDir2 + fileName2);
                        }


                        String jstrings = new Gson().toJson(datas);
                        SharedPreferencesUtils.putString(activity, AppContext.KEY_BIG_IMG, jstrings);

                        // Listeners on the default EventBus receive this Message and tell it apart
                        // by what 111.
                        Message msg = new Message();
                        msg.what = 111;
                        EventBus.getDefault().post(msg);
                        Toast.makeText(activity, "添加成功！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("---onFailure", e.getMessage() + "-" + s);
                        Toast.makeText(activity, "视频下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            protected String onTips(int viewTipsCount, ArrayList<String> permissions, boolean isFinal) {
                return null;
            }

            @Override
            protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions, ArrayList<String> invalidPermissions) {
                super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                CommonUtils.showToast("请允许访问您设备上的文件.(打开储存权限)");

            }
        };


    }


    /**
     * Builds MediaStore-style column values for a 3gp video file. Title and display name come from
     * the file name, one timestamp fills taken, modified and added, and it adds the absolute path
     * and the byte length.
     */
    private android.content.ContentValues getVideoContentValues(Context paramContext, File paramFile, long paramLong)
    {
        android.content.ContentValues localContentValues = new android.content.ContentValues();
        localContentValues.put("title", paramFile.getName());
        localContentValues.put("_display_name", paramFile.getName());
        localContentValues.put("mime_type", "video/3gp");
        localContentValues.put("datetaken", Long.valueOf(paramLong));
        localContentValues.put("date_modified", Long.valueOf(paramLong));
        localContentValues.put("date_added", Long.valueOf(paramLong));
        localContentValues.put("_data", paramFile.getAbsolutePath());
        localContentValues.put("_size", Long.valueOf(paramFile.length()));
        return localContentValues;
    }

    /**
     * Reloads the logged-in user, saves it under LOGIN_USER_KEY in preferences, replaces userBean
     * and runs onResume, so the map decision uses the new open-position flag.
     */
    private void refreshUserData() {
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETUSERINFO, new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                if (event.isSuccess()) {
                    LoginRegisterResponseParams params = (LoginRegisterResponseParams) event.getReturnParamAtIndex(0);
                    if (params != null && params.getInfo() != null && params.getInfo().get(0) != null) {
                        PreManager.put(MyApplication.instance.getApplicationContext(), "LOGIN_USER_KEY", params.getInfo().get(0));
                        userBean=params.getInfo().get(0);
                        onResume();
                    }
                } else {
                    Exception e = event.getFailException();
                    if (e != null) {
                        CommonUtils.showToast(e.getMessage());
                    }
                }
            }
        }, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETUSERINFO));
    }

    /**
     * Two chained requests: the group's member list, then full user records for their chat user
     * names, each written into the local database. needFreshGroupUsers is cleared only when the
     * second request succeeds, so a failure makes the next refreshData try again.
     */
    private void refreshGroupUsers() {
        GroupIdBean bean=new GroupIdBean();
        bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETGROUPUSERS, new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                if(event.isSuccess()){
                    GetGroupUsersResponseParams params= (GetGroupUsersResponseParams) event.getReturnParamAtIndex(0);
                    if(params!=null&&params.getInfo()!=null){
                        IDSInfoBean bean=new IDSInfoBean();
                        List<String> ids=new ArrayList<>();
                        // groupUsers is stored from the first answer even if the second request
                        // later fails.
                        groupUsers=params.getInfo();
                        for (GetGroupUsersResponseBean b:params.getInfo()) {
                            ids.add(b.getHxUsername());
                        }
                        bean.setIds(ids);
                        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETUSERBYIDS, new EventManager.OnEventListener() {
                            @Override
                            public void onEventRunEnd(Event event) {
                               if(event.isSuccess()){
                                   needFreshGroupUsers=false;
                                   GetUserByIdsResponseParams params= (GetUserByIdsResponseParams) event.getReturnParamAtIndex(0);
                                   Log.e("---params",new Gson().toJson(params));
                                   if(params!=null&&params.getInfo()!=null&&params.getInfo().size()>0){
                                       MyDatabaseOperator dao=new MyDatabaseOperator(MyApplication.instance.getApplicationContext());
                                       for(int i=0;i<params.getInfo().size();i++){
                                           Log.e("---params1",new Gson().toJson(params.getInfo().get(i).getUserBean()));
                                           dao.refreshUser(params.getInfo().get(i).getUserBean());
                                       }

                                   }

                               }else {
                                   CommonUtils.showToast(event.getFailMessage());
                               }

                            }
                        },CommonUtils.getParams(bean,ActionType.GETUSERBYIDS));
                    }
                }
            }
        },CommonUtils.getParams(bean,ActionType.GETGROUPUSERS));
    }

    /**
     * Group chats fetch the group by chat id and update the role, title, counters, address, member
     * cache and map visibility. Single chats hide all map panels and fetch the peer's profile.
     * Each answer arrives asynchronously, and the polling runnables elsewhere call this again
     * every few seconds while meeting mode is on.
     */
    private void refreshData(){
        Log.e("---getUserPos","----2");
        if(chatType==2){
            GetGroupInfoBean bean=new GetGroupInfoBean();
            bean.setHxGroupId(toChatUsername);
            AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETGROUPBYID, new EventManager.OnEventListener() {
                @Override
                public void onEventRunEnd(Event event) {
                    if (event.isSuccess()) {
                        if (event.getEventCode() == EventCode.HTTP_GETGROUPBYID) {
                            Log.e("data", "initdata");
                            groupParam = (GetGroupInfoByIdParams) event.getReturnParamAtIndex(0);
                            if (getActivity() instanceof DataDeleverListener) {
                                // the chat screen reports the user's position for this circle
                                ((DataDeleverListener) getActivity()).update(groupParam);
                            }
                            // The role decides owner-only features. An owner without VIP or SVIP
                            // gets meeting mode switched off both locally and on the server.
                            if (groupParam.getInfo().get(0) != null) {
                                //设置角色
                                if (GroupRoleType.MAIN.getType().equals(groupParam.getInfo().get(0).getGroupRole())) {
                                    roleType = GroupRoleType.MAIN;
                                    // Reads the saved user from preferences, which may be newer
                                    // than userBean.
                                    LoginOrRegisterResponseInfoBean user = PreManager.get(MyApplication.instance.getApplicationContext(), "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
                                    if (!RoleType.VIP.getType().equals(user.getRoleName()) && !RoleType.SVIP.getType().equals(user.getRoleName())) {
                                        //普通用户
                                        if ("true".equals(groupParam.getInfo().get(0).getHasMeet())) {
                                            //关闭定点模式
                                            groupParam.getInfo().get(0).setHasMeet("false");
                                            // The local flag was set to false just above, so the
                                            // map test below hides the map in this same pass,
                                            // without waiting for the close request.
                                            GroupIdBean gb = new GroupIdBean();
                                            gb.setFriendGroupId(groupParam.getInfo().get(0).getId());
                                            pushEventNoProgress(EventCode.HTTP_CLOSEPOINTMODEL, CommonUtils.getParams(gb, ActionType.CLOSEPOINTMODEL));
                                        }
                                    }
                                }else{
                                    roleType=GroupRoleType.COMMON;
                                }
                                Log.e("---group", new Gson().toJson((Object) groupParam.getInfo().get(0)));
                                // Falls back to the default name when the group has no custom
                                // name.
                                if(CommonUtils.isEmpty(groupParam.getInfo().get(0).getName())){
                                    titleBar.setTitle(groupParam.getInfo().get(0).getDefName());
                                    group_name.setText(groupParam.getInfo().get(0).getDefName());
                                }else{
                                    titleBar.setTitle(groupParam.getInfo().get(0).getName());
                                    group_name.setText(groupParam.getInfo().get(0).getName());
                                }

                                tvNotice.setText(groupParam.getInfo().get(0).getForgatherNotice());
                                tvCanGuan.setText("参观： "+groupParam.getInfo().get(0).getVisitorCount());
                                tvObserve.setText(groupParam.getInfo().get(0).getVisitorCount());
                                tvArrive.setText(groupParam.getInfo().get(0).getInCount());
                                tvUnArrive.setText(groupParam.getInfo().get(0).getNotInCount());
                                //设置地址
                                if(!CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLat())&&!CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLng())){
                                    myPositionBean=new PositionBean();
                                    myPositionBean.setLat(groupParam.getInfo().get(0).getLat());
                                    myPositionBean.setLng(groupParam.getInfo().get(0).getLng());
                                    // Reverse geocoding answers later and fills both the address
                                    // label and myPositionBean.
                                    new MapUtils().search(myPositionBean, new MapUtils.ResultListener() {
                                        @Override
                                        public void update(String result) {
                                            tvLocation.setText(result);
                                            myPositionBean.setAddress(result);
                                        }
                                    });
                                }
                                // Member records are fetched once per onResume or refreshView, not
                                // on every polling round.
                                if(needFreshGroupUsers){
                                    refreshGroupUsers();
                                }
                            }

                            // Re-reads userBean from preferences before the open-position check
                            // below.
                            initData();
                            setBean=gson.fromJson(groupParam.getInfo().get(0).getSetting(),SettingBean.class);
                            //显示地图
                            if ((groupParam.getInfo().get(0) != null
                                    && setBean != null
                                    && "true".equals(groupParam.getInfo().get(0).getHasMeet()))
                                    && "true".equals(groupParam.getInfo().get(0).getHasJoin())&&OpenPosType.OPEN.getType().equals(userBean.getOpenPos())) {
                                rlMap.setVisibility(View.VISIBLE);
                                llMapSmall.setVisibility(View.VISIBLE);
                                // After onDestroy the map view is null, so late answers only
                                // toggle visibility.
                                if(mMapView!=null){
                                    initMap();
                                    refreshMap();
                                }
                            }else{
                                //关闭地图
                                Log.e("map","close");
                                rlMap.setVisibility(View.GONE);
                                rlInMap.setVisibility(View.GONE);
                                llMapSmall.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        Exception e = event.getFailException();
                        if (e != null) {
                            CommonUtils.showToast(e.getMessage());
                        }
                    }
                }
            }, CommonUtils.getParams(bean, ActionType.GETGROUPBYID));
        }else if(chatType==1){
            //个人
            GetUserInfoBean bean=new GetUserInfoBean();
            bean.setHxId(toChatUsername);
            // Single chats never show the map.
            rlMap.setVisibility(View.GONE);
            rlInMap.setVisibility(View.GONE);
            llMapSmall.setVisibility(View.GONE);
            AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETUSERBYID, new EventManager.OnEventListener() {
                @Override
                public void onEventRunEnd(Event event) {
                    if(event.isSuccess()){
                        if(event.getEventCode()==EventCode.HTTP_GETUSERBYID){
                            singleParam= (LoginRegisterResponseParams) event.getReturnParamAtIndex(0);
                        }
                    }else{
                        Exception e = event.getFailException();
                        if (e != null) {
                            CommonUtils.showToast(e.getMessage());
                        }
                    }
                }
            },CommonUtils.getParams(bean,ActionType.GETUSERBYID));
        }
    }

    /**
     * Loads the logged-in user saved in preferences; does nothing before onAttach has set
     * activity.
     */
    private void initData(){
        if (activity != null) {
            userBean = PreManager.get(activity, "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
        }
    }

    /**
     * Decides the map mode and lays out the map panel for it. The stored per-group mode is read
     * first, and a pending mapType overrides it once ("all" gives ALLSCREEN, any other value
     * NORMAL), then is saved and cleared. An empty mode becomes NORMAL, and a server openMap of
     * "0" forces CLOSED. Example: stored NORMAL plus mapType "all" gives ALLSCREEN, which is saved
     * for next time.
     */
    private void refreshMap() {
        // groupParam must hold at least one entry here, since it is read before the null check
        // further down.
        String mapThis = PreManager.getString(activity.getApplicationContext(), "key_maptype" + groupParam.getInfo().get(0).getId());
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
        msgContentView.setVisibility(View.VISIBLE);
        if(CommonUtils.isEmpty(mapThis)){
            mapThis = MapType.NORMAL.getType() ;
        }

        String openMapStr ;
        if (groupParam!=null){
            openMapStr = groupParam.getInfo().get(0).getOpenMap() ;
        }else {
            // Without group data the map is treated as open.
            openMapStr = "1" ;
        }
        if (openMapStr.equals("0")){//关闭地图
            mapThis = MapType.CLOSED.getType() ;
        }
        titleBar.setVisibility(View.VISIBLE);
        // The default bar height and bottom margins of 10 are restored first; ALLSCREEN then
        // changes them.
        CommonUtils.setNavigationBarHeight(activity.getWindow(), getActivity());
        CommonUtils.setBottomMargin(getActivity(), ivLocation, 10);
        CommonUtils.setBottomMargin(getActivity(), ivGongGao, 10);
        CommonUtils.setBottomMargin(getActivity(), ivQun, 10);
        CommonUtils.setBottomMargin(getActivity(), ivZuojia, 10);
        if (MapType.CLOSED.getType().equals(mapThis)){//关闭地图
            // The restore tip appears once, and only when the server still has the map open,
            // meaning it was closed locally by the double tap in initMap.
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
            // NORMAL: the map takes the full width and 40 percent of the screen height, for
            // example 800 px on a 2000 px tall screen.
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
                // The overlay is 108 dp high, with a top margin of minus its height, so it is
                // shifted up by exactly its own height.
                int topHeight =  (int) CommonUtils.dpToPx(getResources(), 108) ;
                juDianUI.getLayoutParams().height = topHeight;
                ((RelativeLayout.LayoutParams) juDianUI.getLayoutParams()).topMargin = -topHeight ;
                juDianUI.setLayoutParams(juDianUI.getLayoutParams());

            }
        }else if (MapType.ALLSCREEN.getType().equals(mapThis)){//全屏地图
            // ALLSCREEN: the map fills the real screen height, the bars are reset, the round
            // buttons move up to margin 48, and the message list and input menu are hidden.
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
                // Larger text needs a 118 dp overlay instead of 108 dp, shifted up by the same
                // amount.
                int topHeight =  (int) CommonUtils.dpToPx(getResources(), 118) ;
                juDianUI.getLayoutParams().height = topHeight;
                ((RelativeLayout.LayoutParams) juDianUI.getLayoutParams()).topMargin = -topHeight ;
                juDianUI.setLayoutParams(juDianUI.getLayoutParams());
            }

        }else if (MapType.SIMPLE.getType().equals(mapThis)){//简易地图
            // SIMPLE: a 100 by 100 dp thumbnail map. The visitor label, speed list, navigation
            // button and size button are hidden, and tapping the thumbnail restores NORMAL.
            titleBar.setVisibility(View.INVISIBLE);
            rlInMap.setVisibility(View.INVISIBLE);
            llMapSmall.setVisibility(View.VISIBLE);
            rlMapLarge.setVisibility(View.VISIBLE);
            inputMenu.setVisibility(View.VISIBLE);
            tvCanGuan.setVisibility(View.GONE);
            lvSpeed.setVisibility(View.GONE);
            rlDaoHang.setVisibility(View.GONE);
            ivSmall.setVisibility(View.GONE);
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
     * Binds the map and centres it once on the last saved device coordinates. It places or removes
     * the meeting point view, installs the long-press and double-tap handlers, and starts the
     * position round with getUserPos.
     */
    private void initMap(){
        Log.e("---getUserPos", "----1"  );
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setMyLocationEnabled(true);
        if (!animateInit){
            // Device coordinates are read from preferences under "latitude" and "longtitude",
            // spelled as in the key; routeplanToNavi and the bike and walk planners read the same
            // keys.
            String latitudeString = PreManager.getString(MyApplication.instance.getApplicationContext(), "latitude");
            String longtitudeString = PreManager.getString(MyApplication.instance.getApplicationContext(), "longtitude");
            if (!CommonUtils.isLocationEmpty(latitudeString) && !CommonUtils.isLocationEmpty(longtitudeString)){
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(Double.valueOf(latitudeString), Double.valueOf(longtitudeString)));
                mBaiduMap.animateMapStatus(u);
            }
            animateInit = true;
        }
        // With a meeting location set, the meeting point view is placed or moved. Otherwise any
        // old view is removed, which makes getUserPos draw markers only.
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
                    // ivAllScreen is invisible only in ALLSCREEN mode, so a long press leaves full
                    // screen through ivSmall there and enters full screen everywhere else.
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
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){//双击恢复或关闭地图
                    long currentTimeMillis = System.currentTimeMillis() ;
                    // Two touch-downs less than 500 ms apart count as a double tap; taps at 1000
                    // and 1300 ms differ by 300 and toggle. A visible restore panel means the map
                    // is closed, so it is reopened; otherwise the map is closed for this group.
                    // The time is stored on every touch-down, so a third quick tap toggles again.
                    if (currentTimeMillis - openMapTouchDown<500){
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

                // Returning false lets the touch continue to other listeners and views.
                return false;
            }
        });
        // Each initMap call starts a new polling round.
        getUserPos();

    }

    /**
     * Creates a marker for one member from the member's images and id, and places it only when
     * both coordinates are present. The shared SetJuDianDialog attached to the marker has its
     * listeners rebound here, so they use the latest group data.
     */
    private void initMyMarker(final MapPostionBean bean) {
        MyMarker myMarker = new MyMarker( activity ,bean.getData().getMrzq() , bean.getData().getPortraitUrl());
        myMarker.setUserId(bean.getData().getUserId());
        if (!CommonUtils.isLocationEmpty(bean.getData().getLat()) && !CommonUtils.isLocationEmpty(bean.getData().getLng())){
            LatLng pt = new LatLng(Double.valueOf(bean.getData().getLat()), Double.valueOf(bean.getData().getLng()));
            if (setJuDianDialog == null){
                setJuDianDialog = new SetJuDianDialog(activity);
            }
            setJuDianDialog.setJuDianListener(new SetJuDianDialog.SetJuDianListener() {
                @Override
                public void setJuDian(final LatLng point, final String name) {
                    GroupIdBean bean1 = new GroupIdBean();
                    bean1.setFriendGroupId(groupParam.getInfo().get(0).getId());

                    // Choosing a member's position as the meeting point first loads all member
                    // positions and keeps only those with role "Joiner". The owner then picks who
                    // navigates, and the selection goes to setGroup with the chosen point and
                    // name.
                    AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETMEETUSERPOS, new EventManager.OnEventListener() {
                        @Override
                        public void onEventRunEnd(Event event) {
                            if (event.isSuccess()) {
                    final GetMeetUserPosResponseParams returnParam = (GetMeetUserPosResponseParams) event.getReturnParamAtIndex(0);
                    if (returnParam!=null&&returnParam.getInfo()!=null&&returnParam.getInfo().size()>0&&returnParam.getInfo().get(0).getSource()!=null){
                        List<MeetUserPosSourceBean> source = returnParam.getInfo().get(0).getSource() ;
                        final List<MeetUserPosSourceBean> data = new ArrayList<>() ;
                        for (int u = 0 ; u < source.size() ; u ++){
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
                    // Closes the group map on the server; the reply reaches onEventRunEnd, which
                    // rebuilds with onResume.
                    SettingMyGroupInfoBean bean = new SettingMyGroupInfoBean();
                    bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
                    bean.setOpenMap("0");

                    pushEventNoProgress(EventCode.HTTP_SETTINGMYGROUP_OPEN, CommonUtils.getParams(bean, ActionType.SETTINGMYGROUP));
                }
            });
            setJuDianDialog.setChuxingListener(new SetJuDianDialog.SetChuxingListener() {
                @Override
                public void setChuxing() {
                    // After a travel mode change, a full rebuild plans the routes again.
                    onResume();
                }
            });
            setJuDianDialog.setGroupId(groupParam.getInfo().get(0).getId());
            setJuDianDialog.setClickName(new SetJuDianDialog.ClickName() {
                @Override
                public void click(String id) {
                    // Loads the tapped member's profile by user id and opens their circle page;
                    // failures show the exception message.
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
            // The navigation switch is offered only when the group has a meeting location.
            setJuDianDialog.setTvSetNavigationVisible(!CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLat()) && !CommonUtils.isLocationEmpty(groupParam.getInfo().get(0).getLng()));
            setJuDianDialog.setNavigationListener(new SetJuDianDialog.SetNavigationListener() {
                @Override
                public void setNavigation(String id, String originNavigation) {
                    SettingMyGroupInfoBean bean = new SettingMyGroupInfoBean();
                    bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
                    SettingMyGroupInfoBean.NavigationStatus navigationStatus = new SettingMyGroupInfoBean.NavigationStatus();
                    navigationStatus.setUserId(id);
                    // Flips the member's flag: "1" becomes "0", and any other value, including
                    // empty, becomes "1".
                    navigationStatus.setNavigation(originNavigation.equals("1")?"0":"1");
                    List<SettingMyGroupInfoBean.NavigationStatus> statusList = new ArrayList<>() ;
                    statusList.add(navigationStatus) ;
                    bean.setEditNavigations(statusList);

                Log.e("setChuxingData0", new Gson().toJson(bean));
                pushEventNoProgress( EventCode.HTTP_SETTINGMYGROUP_OPEN, CommonUtils.getParams(bean, ActionType.SETTINGMYGROUP));
                }
            });

            // The marker keeps the dialog, the member data and this fragment.
            myMarker.setMarker( mMapView, pt ,setJuDianDialog, bean.getData().getNickName() , bean.getData() , this);
            marketList.add(myMarker) ;
        }


    }

    /**
     * 设置成员导航状态，成功后设置集合地点
     */
    private void setGroup(List<MeetUserPosSourceBean> selectUsers, LatLng position, String title) {
        // Sends each candidate's navigation flag as chosen in the dialog, but only when at least
        // one is "1"; otherwise a toast asks for a selection and nothing is sent. Example: flags
        // 1, 0, 1 give a count of 2 and are sent. On success, setLocation stores the chosen point.
        SettingMyGroupInfoBean settingMyGroupInfoBean = new SettingMyGroupInfoBean();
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
        // Stores the point as the group's meeting location, with coordinates as decimal strings
        // and the address as the title plus a suffix. On success it rebuilds with onResume.
        final SetMeetLocationBean bean = new SetMeetLocationBean();
        bean.setLat(position.latitude + "");
        bean.setLng(position.longitude + "");
        bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
        bean.setAddress(title + "所在地");
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_SETMEETLOCATION, new
                EventManager.OnEventListener() {
                    @Override
                    public void onEventRunEnd(Event event) {
                        if (event.isSuccess()) {
                            onResume();
                        } else {
                            CommonUtils.showToast(event.getFailMessage());
                        }
                    }
                }, CommonUtils.getParams(bean, ActionType.SETMEETLOCATION));
    }


    /**
     * Places the meeting point view and its notice bubble. The view is rebuilt only when absent or
     * when either coordinate changed, compared exactly. A rebuild also drops unarrived routes and
     * positions, so the next round plans toward the new point.
     */
    private void initNewJuDianMarkPoint(final LatLng position, final String txt) {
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
            // A 42 dp square in map mode, so the view stays anchored to the coordinate and moves
            // with panning and zoom.
            MapViewLayoutParams layoutParam = new MapViewLayoutParams.Builder().position(position).width((int)
                    CommonUtils.dpToPx(getResources(), 42)).height((int) CommonUtils.dpToPx(getResources(), 42)).layoutMode
                    (MapViewLayoutParams.ELayoutMode.mapMode).build();
            GifImageView iv = new GifImageView(activity);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single versus double tap: each tap increments the count and schedules a
                    // check 300 ms later. The first check to run sees the total: 1 opens the reset
                    // dialog and 2 zooms to level 19. It then removes every pending callback on
                    // handler and resets the count, so later checks never run. Example: taps at 0
                    // and 150 ms give a count of 2 at 300 ms.
                    clickNum++;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (clickNum == 1) {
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
                                        // Clearing the meeting point sends the close request
                                        // without handling its result, then resets every member's
                                        // navigation flag to "0"; this needs groupUsers from
                                        // refreshGroupUsers.
                                        FriendGroupIdInfoBean bean = new FriendGroupIdInfoBean();
                                        bean.setFriendGroupId(groupParam.getInfo().get(0).getId());
                                        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_CLOSEMEETNULL, new EventManager.OnEventListener() {
                                            @Override
                                            public void onEventRunEnd(Event event) {
                                            }
                                        }, CommonUtils.getParams(bean, ActionType.CLOSEMEETNULL));

                                        SettingMyGroupInfoBean settingMyGroupInfoBean = new SettingMyGroupInfoBean();
                                        settingMyGroupInfoBean.setFriendGroupId(groupParam.getInfo().get(0).getId());
                                        List<SettingMyGroupInfoBean.NavigationStatus> navigationStatusArrayList = new ArrayList<>();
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
        // The notice is updated even when the view was kept, and the bubble is shown 30 dp above
        // the point only for non-empty text.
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

    /**
     * Shared event callback. After the base handling, a successful HTTP_SETTINGMYGROUP_OPEN
     * triggers a full onResume, and any failed event shows the server message.
     */
    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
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
        // One polling step: fetches member positions for a group in meeting mode. Without a
        // meeting point it draws markers and lets refreshMapView schedule the next step. With one,
        // it also shows the observer and arrived lists, replaces the route planner and starts
        // searchLine. It may start navigation once when navi is set.
        Log.e("---getUserPos", "----");
         // Stops the chain while the screen is paused.
         if(!isCurrent){
            return;
        }
        // Without meeting mode nothing is requested, so the chain stops until onResume or a
        // refresh calls initMap again.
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
                                if (param == null) {
                                    return;
                                }
                                // Kept for initNavi, which reads this user's travel mode from it.
                                meetUserParams = param;
                                // Without a meeting point only markers are drawn, and
                                // refreshMapView schedules the next round.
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
                                    // The speed list and navigation controls are shown unless this
                                    // group is in SIMPLE mode.
                                    String maptype = PreManager.getString(activity.getApplicationContext(), "key_maptype" + groupParam.getInfo().get(0).getId());
                                    if(maptype==null || !maptype.equals(MapType.SIMPLE.getType())) {
                                        tvCanGuan.setVisibility(View.VISIBLE);
                                        lvSpeed.setVisibility(View.VISIBLE);
                                        rlDaoHang.setVisibility(View.VISIBLE);
                                    }

                                    // The observer and arrived summaries come from the first info
                                    // entry's source list.
                                    tvObserveList.setText(MapDrawUtils.getObserveList(param.getInfo().get(0).getSource()));
                                    tvArriveList.setText(MapDrawUtils.getArriveList(param.getInfo().get(0).getSource()));
                                    MapDrawUtils.clearDuplicatePosData(positionList, param);
                                    if (positionList.size() > 0) {
                                        MapDrawUtils.clearDuplicateLineData(lineList, param);
                                        MapDrawUtils.calculateRotate(positionList);
                                        drawPeople();
                                        // A new route planner per round; searchLine sets its
                                        // listener and issues one query at a time.
                                        if (mSearch != null) {
                                            mSearch.destroy();
                                        }
                                        mSearch = RoutePlanSearch.newInstance();
                                        searchLine();
                                    } else {
                                        clearMapMarket();
                                        MapDrawUtils.clearLine(lineList);
                                    }
                                }
                                // navi is one-shot. It is cleared before initNavi, so navigation
                                // starts once, on the first answer after the point is drawn again.
                                if (navi && myLocationMarker != null) {
                                    navi = false;
                                    initNavi();
                                }
                            }

                        }
                    }, CommonUtils.getParams(bean, ActionType.GETMEETUSERPOS));
        }
    }


    /**
     * Draws markers, then either checks routes with drawLine when a meeting point exists or
     * schedules the next refresh in 2 seconds.
     */
    private void refreshMapView() {
        Log.e("---location","refreshMapView");
        Log.e("---getUserPos", "----3");
        drawPeople();
        if (myLocationMarker != null) {
            mSearch = RoutePlanSearch.newInstance();
            drawLine();
        } else {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Throttle example: with the last refresh at 10,000 ms and this check at
                    // 11,500 ms, the difference is 1,500 ms, so it is skipped; at 12,000 ms or
                    // later it runs.
                    if (System.currentTimeMillis() - lastRefreshTime >= 2000) {
                        refreshData();
                        lastRefreshTime = System.currentTimeMillis();
                    }
                }
            }, 2000);
        }
    }

    /**
     * Removes markers that no longer qualify and adds one for each position-sharing joiner with
     * coordinates that lacks one. It then fits the camera when a fit is due and animates markers
     * that moved.
     */
    public void drawPeople() {
        Log.e("drawPeople", "drawPeople");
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
        // After the first fit, the camera is refit at most every 30,000 ms; a single marker
        // without a meeting point zooms to 17 first.
        if (System.currentTimeMillis() - animateTime > 30 * 1000 && !animateFirxt) {
            if (marketList.size() == 1) {
                if (myLocationMarker == null) {
                    MapStatus mapStatus = new MapStatus.Builder()
                            .zoom(17)
                            .build();
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                    mBaiduMap.setMapStatus(mapStatusUpdate);
                }
            }
            // The two corner points come from MapDrawUtils, using the meeting point, positions,
            // lines and view size; the fit keeps 150 px of padding on every side.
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

        if (animateFirxt) {
            // First fit: a lone marker without a meeting point zooms to 21. animateFirxt is
            // cleared only when there were two corner points, so with fewer points the first fit
            // is tried again every round.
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


        moveMarket();
    }



    /**
     * 找到自己的marker，然后根据方向角度旋转
     */
    private void initOritationListener() {
        // Rotates the user's own marker to follow the compass, applying at most one reading per
        // second. Example: readings at 5,000, 5,400 and 6,200 ms; the first applies, 5,400 is only
        // 400 ms later and is dropped, and 6,200 is 1,200 ms later and applies.
        myOrientationListener = new MyOrientationListener(activity);
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(final float x) {
                if (marketList == null || marketList.size() == 0) {
                    return;
                }
                MyMarker myMarker = null;
                for (MyMarker marker : marketList) {
                    // The own marker is found by comparing marker user ids with userBean's id, so
                    // userBean must be loaded.
                    if (marker.getUserId().equals(userBean.getId())) {
                        myMarker = marker;
                        break;
                    }
                }
                if (myMarker == null) {
                    return;
                }
                long current = System.currentTimeMillis();
                if ((current - lastOrientationXTime) > 1000) {
                    lastOrientationXTime = current;
                } else {
                    return;
                }
                // Negating the angle turns a reading of 90 into a rotation of -90.
                myMarker.setRotate(0 - x);
            }
        });
        // 开启监听器
        myOrientationListener.start();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the start() call in initOritationListener.
        myOrientationListener.stop();
    }


    /**
     * Animates each member whose previous and current latitude text and longitude text both
     * differ. A worker thread per moving marker walks the straight line between the two points in
     * steps from MapDrawUtils, posting each point to the main thread with an 80 ms pause.
     */
    private void moveMarket() {
        for (final MapPostionBean bean : positionList) {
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

                    new Thread() {
                        @Override
                        public void run() {
                            LatLng starPos = new LatLng(Double.valueOf(bean.getPreData().getLat()), Double.valueOf(bean.getPreData().getLng()));
                            LatLng endPos = new LatLng(Double.valueOf(bean.getData().getLat()), Double.valueOf(bean.getData().getLng()));
                            // The jump back to the start point happens on the worker thread,
                            // before the first step is posted.
                            marker.setPosition(starPos);

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mMapView == null) {
                                        return;
                                    }
                                    if (marker.getUserId().equals(userBean.getId())) {
                                        marker.setRotate(bean.getNowRotate());
                                    }
                                }
                            });

                            // Slope and intercept describe the line as lat = slope * lng +
                            // intercept.
                            double slope = MapDrawUtils.getSlope(starPos, endPos);

                            // isYAdd is true when moving south; the step is then positive and
                            // subtracted, so latitude decreases.
                            boolean isYAdd = false;

                            if (starPos.latitude > endPos.latitude) {//findOut the moving direction of the y-asix
                                isYAdd = true;
                            }

                            //draw the oblique line, through looping to find all the coordinates of the point
                            double intercept = MapDrawUtils.getInterception(slope, starPos);
                            // Loop example: start 30.0010, end 30.0000, step 0.0002 moving south
                            // visits 30.0010, 30.0008, 30.0006, 30.0004 and 30.0002, then stops
                            // once the latitude is no longer above the end.
                            double yMoveDistance;

                            // The step size comes from MapDrawUtils, and its sign follows the
                            // direction.
                            if (isYAdd) {
                                yMoveDistance = MapDrawUtils.getXMoveDistance(slope);
                            } else {
                                yMoveDistance = -1 * MapDrawUtils.getXMoveDistance(slope);
                            }


                            // step until the end latitude has been passed
                            for (double j = starPos.latitude; !(isYAdd ^ (j > endPos.latitude)); j -= yMoveDistance) {

                                // without a usable slope, keep the start longitude
                                LatLng linePoint;
                                if (slope == Double.MAX_VALUE || slope == 0) {
                                    linePoint = new LatLng(j, starPos.longitude);
                                } else {
                                    // Solving lat = slope * lng + intercept for lng: slope 2,
                                    // intercept 10 and latitude 30 give longitude 10.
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
                                    // At 80 ms per step, a move split into 25 steps takes about 2
                                    // seconds.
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


    /**
     * Interpolates a map marker between a member's previous and current position over the time
     * between the two reports. Gaps of 1,000 ms or less are rejected: the data is reset to the
     * previous position and drawing is cleared. Example: reports 5,000 ms apart animate for 5,000
     * ms, or for 4,000 ms when haveConer is set, in which case rotation is not animated.
     */
    private void doLineAnimate(final MapPostionBean dearlBean, final MapPostionBean bean, final Marker mk, final boolean haveConer) {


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

        if (haveConer) {//has conner, move the line and roate seperately
            valueAnimator.setDuration(dearlBean.getNow() - dearlBean.getPreTime() - 1000);
        } else {//no conner, move line and roate together
            valueAnimator.setDuration(dearlBean.getNow() - dearlBean.getPreTime());
        }

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {

                //计算移动距离
                float factor = (Float) animation.getAnimatedValue();
                // Linear interpolation: at factor 0.5, a move from latitude 30.0 to 30.2 gives
                // 30.1; longitude works the same way.
                double y = Double.valueOf(dearlBean.getPreData().getLat()) + (Double.valueOf(dearlBean.getData().getLat()) - Double.valueOf(dearlBean.getPreData().getLat())) * factor;
                double x = Double.valueOf(dearlBean.getPreData().getLng()) + (Double.valueOf(dearlBean.getData().getLng()) - Double.valueOf(dearlBean.getPreData().getLng())) * factor;

                LatLng empLatLng = new LatLng(y, x);

                mk.setPosition(empLatLng);

                if (!haveConer) {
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
                // drawing is cleared whether the animation ends or is cancelled.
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
     * Keeps a marker only if its user appears in positionList as a joiner sharing position,
     * refreshing both of its images. Other markers are removed from the map and the list. The
     * first position with a matching user id decides.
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
                // Removing through the iterator keeps the loop over marketList valid.
                iterator.remove();
            }

        }

    }

    /**
     * Linear search of marketList by user id; returns null when this member has no marker yet.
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
        // Checks each route against its member's current position. A member more than 50 m from
        // the nearest route point marks both as deviated and removes the route; otherwise the
        // member counts as searched. Any deviation starts searchLine; with none, routes are drawn
        // and the next refresh is scheduled. Example: 72 m away is deviated, 30 m is not.
        Log.e("---getUserPos", "----4");

        for (MyLine bean : lineList) {

            for (MapPostionBean postion : positionList) {
                if (postion.getData().getUserId().equals(bean.getBean().getData().getUserId())) {
                    LatLng marketPosition = new LatLng(Double.valueOf(postion.getData().getLat()), Double.valueOf(postion.getData().getLng()));

                    LatLng nearestPoint = SpatialRelationUtil.getNearestPointFromLine(bean.getPoints(), marketPosition);
                    double distanceL = DistanceUtil.getDistance(marketPosition, nearestPoint);

                    if (distanceL > 50) {
                        postion.setPianLi(true);
                        bean.getRouteOverlay().removeFromMap();
                        bean.setPianLi(true);
                    } else {
                        postion.setPianLi(false);
                        postion.setSearch(true);
                    }
                    continue;
                }
            }
        }

        // One deviated member is enough to start a new search round.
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
                    if (System.currentTimeMillis() - lastRefreshTime >= 2000) {
                        refreshData();
                        lastRefreshTime = System.currentTimeMillis();
                    }
                }
            }, 2000);
        }
    }

    /**
     * Plans at most one route per call. It marks as searched, without a query, the deviated
     * members that need none: arrived, not a joiner, or an unknown travel mode. It queries the
     * first deviated, unsearched member. The result listener stores the line and calls searchLine
     * again until every position is searched, then draws all routes and schedules the next
     * refresh.
     */
    private void searchLine() {
        Log.e("---getUserPos", "----5");

        for (int i = 0; i < positionList.size(); i++) {

            MapPostionBean bean = positionList.get(i);

            // Only deviated positions are considered; the others keep their current route.
            if (bean.isPianLi()) {

                // Arrived users, users who are not joiners and users with no known travel mode are
                // marked searched without a route query.
                if ("true".equals(bean.getData().getArrive()) || !MeetUserRoleType.JOINER.getType().equals(bean.getData().getMeetUserRole()) || !isKnownTravelMode(bean.getData().getTravelMode())) {
                    bean.setSearch(true);

                    // Unlike the listener below, this check scans the whole list without stopping
                    // early; the result is the same.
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

                // Positions already searched fall through to the next index.
                if (!bean.isSearch()) {
                    LatLng end = new LatLng(Double.valueOf(bean.getData().getLat()), Double.valueOf(bean.getData().getLng()));
                    PlanNode stMasterNode = PlanNode.withLocation(end);

                    PlanNode edMasterNode;
                    // With navigation on, the route runs from the member to the meeting point;
                    // otherwise start and end are both the member's own position. getNavigation
                    // must be non-null here.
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
                        // Transit needs a city: the saved city is used, or a fixed default city
                        // name when none is saved.
                        String city = PreManager.getString(MyApplication.instance.getApplicationContext(), "city");
                        transitRoutePlanOption.mCityName = TextUtils.isEmpty(city) ? "成都" : city;


                        transitRoutePlanOption.from(stMasterNode);
                        transitRoutePlanOption.to(edMasterNode);


                    }  else if (TravelModeType.BYCICLE.getType().equals(bean.getData().getTravelMode()) || TravelModeType.MTC.getType().equals(bean.getData().getTravelMode())) {

                        bikingeRoutePlanOption = new BikingRoutePlanOption();
                        bikingeRoutePlanOption.from(stMasterNode);
                        bikingeRoutePlanOption.to(edMasterNode);

                    }


                    // mSearch holds a single listener, replaced for each query, which is why only
                    // one query is in flight at a time.
                    mSearch.setOnGetRoutePlanResultListener(new MyOnGetRoutePlanResultListener(bean, new MyOnGetRoutePlanResultListener.UpdateListener() {
                        @Override
                        public void update(MyLine bean) {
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


                    // MTC uses the cycling planner, like BYCICLE.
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
                    // Only one query is issued per call; the listener calls searchLine again for
                    // the next one.
                    break;
                }
            }
        }
    }


    /**
     * True only for the five travel modes that searchLine can plan; anything else, including null,
     * is false.
     */
    private boolean isKnownTravelMode(String mode) {
        return TravelModeType.CAR.getType().equals(mode) || TravelModeType.WALK.getType().equals(mode)
                || TravelModeType.BUS.getType().equals(mode) || TravelModeType.BYCICLE.getType().equals(mode)
                || TravelModeType.MTC.getType().equals(mode);
    }

    /**
     * Draws the current routes and rebuilds the not-arrived summary and list. It drops deviated
     * routes and replaces the routes of arrived members with an empty overlay of their travel
     * mode. Finally it feeds navigating members to the speed list.
     */
    private void drawDriveLine() {

        StringBuffer unArriveListString = new StringBuffer();

        unArriveList.clear();

        for (MyLine bean : lineList) {

            // Deviated routes are skipped here and removed in the loop below; arrived routes are
            // not drawn.
            if (bean.isPianLi()) {
                continue;
            }

            if (bean.isArrive()) {
                continue;
            }
            bean.getRouteOverlay().addToMap();

            String distance = CommonUtils.getDistance(bean.getDistance());
            String time = CommonUtils.getDuration(bean.getDuration());

            // Members without a nickname are listed by user id.
            if (CommonUtils.isEmpty(bean.getBean().getData().getNickName())) {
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
            // Arrived members lose any existing route and get a fresh line with an empty overlay
            // of their mode. The line is marked arrived, so later rounds keep it and skip drawing
            // it. A mode outside the five known ones leaves the overlay unset.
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

        // Speed list entries are lines whose member navigates ("1"), at most one per user. The
        // list is scanned from the end, so the most recently added line for a user wins.
        List<MyLine> newNavList = new ArrayList<>();
        List<String> newNavUserList = new ArrayList<>();
        for (int i = lineList.size() - 1; i >= 0; i--) {
            MyLine l = lineList.get(i);

            if (newNavUserList.indexOf(l.getBean().getData().getUserId()) == -1 &&
                    l.getBean().getData().getNavigation() != null &&
                    l.getBean().getData().getNavigation().equals("1")) {
                newNavUserList.add(l.getBean().getData().getUserId());
                newNavList.add(l);
            }
        }

        // The previous scroll cycle is stopped first, so only one cycle runs.
        lvSpeedHandler.removeMessages(0);
        // More than four entries triggers auto-scrolling. Each addAll doubles the list, so three
        // of them give eight copies: 5 entries become 40.
        if(newNavList.size() > 4) {
            newNavList.addAll(newNavList);
            newNavList.addAll(newNavList);
            newNavList.addAll(newNavList);

            lvSpeedHandler.sendEmptyMessageDelayed(0, 2000);
        }

        speedAdapter.updateData(newNavList);


        // Shows the same members as unArriveList as one line of text.
        tvUnArriveList.setText(unArriveListString.toString());
    }


    /**
     * The projection is captured once the map has loaded.
     */
    @Override
    public void onMapLoaded() {
        myProjection = mBaiduMap.getProjection();

    }

    /**
     * Starts navigation to the meeting point in the current user's travel mode. The mode defaults
     * to CAR when the user has no entry in the last position answer, and an unrecognised value
     * becomes BUS. Walking and cycling use in-app engines, and CAR uses route planning into
     * DaoHangActivity. BUS opens an external map app if one is installed, or otherwise offers a
     * download.
     */
    private void initNavi() {
        if (this.meetUserParams != null && this.userBean != null && this.meetUserParams.getInfo() != null && this.meetUserParams.getInfo().size() > 0 && ((GetMeetUserPosResponseBean) this.meetUserParams.getInfo().get(0)).getSource() != null && ((GetMeetUserPosResponseBean) this.meetUserParams.getInfo().get(0)).getSource().size() > 0 && !TextUtils.isEmpty(this.userBean.getId())) {
            TravelModeType travelModeType = TravelModeType.CAR;
            // Use the travel mode of the current user's entry
            for (MeetUserPosSourceBean bean : ((GetMeetUserPosResponseBean) this.meetUserParams.getInfo().get(0)).getSource()) {
                if (this.userBean.getId().equals(bean.getUserId())) {
                    if (TravelModeType.WALK.getType().equals(bean.getTravelMode())) {
                        travelModeType = TravelModeType.WALK;
                    } else if (TravelModeType.BYCICLE.getType().equals(bean.getTravelMode())) {
                        travelModeType = TravelModeType.BYCICLE;
                    } else if (TravelModeType.MTC.getType().equals(bean.getTravelMode())) {
                        travelModeType = TravelModeType.MTC;
                    } else if (TravelModeType.CAR.getType().equals(bean.getTravelMode())) {
                        travelModeType = TravelModeType.CAR;
                    } else {
                        travelModeType = TravelModeType.BUS;
                    }
                    break;
                }
            }
            // Walking needs its engine initialised before planning; planning starts from the
            // success callback.
            if (travelModeType == TravelModeType.WALK) {
                WalkNavigateHelper.getInstance().initNaviEngine(this.activity, new IWEngineInitListener() {
                    public void engineInitSuccess() {
                        Log.d("EaseChatFragment", "步行引擎初始化成功");
                        MyNewChatFragment.this.routePlanWithParamWALK();
                    }

                    public void engineInitFail() {
                        Log.d("EaseChatFragment", "步行引擎初始化失败");
                    }
                });
                return;
            }
            if (travelModeType == TravelModeType.BYCICLE) {
                // Vehicle type 0 is passed for BYCICLE and 1 for MTC to routePlanWithParam.
                final int type = 0;
                BikeNavigateHelper.getInstance().initNaviEngine(this.activity, new IBEngineInitListener() {
                    public void engineInitSuccess() {
                        CommonUtils.showToast("引擎初始化成功");
                        MyNewChatFragment.this.routePlanWithParam(type);
                    }

                    public void engineInitFail() {
                        CommonUtils.showToast("引擎初始化失败");
                    }
                });
            } else if (travelModeType == TravelModeType.MTC) {
                final int type2 = 1;
                BikeNavigateHelper.getInstance().initNaviEngine(this.activity, new IBEngineInitListener() {
                    public void engineInitSuccess() {
                        CommonUtils.showToast("引擎初始化成功");
                        MyNewChatFragment.this.routePlanWithParam(type2);
                    }

                    public void engineInitFail() {
                        CommonUtils.showToast("引擎初始化失败");
                    }
                });
            } else if (travelModeType == TravelModeType.CAR) {
                routeplanToNavi();
            } else if (isAvilible(getContext(), "com.baidu.BaiduMap")) {
                Intent intent = new Intent();
                Log.e("daohang", "daohangType:baidumap://map/direction?destination=name:终点|latlng:" + this.myLocationMarker.getPosition().latitude + "," + this.myLocationMarker.getPosition().longitude + "&coord_type=bd09ll&mode=transit&sy=0&index=0&target=1");
                StringBuilder sb = new StringBuilder();
                sb.append("baidumap://map/direction?destination=name:终点|latlng:");
                sb.append(this.myLocationMarker.getPosition().latitude);
                sb.append(",");
                sb.append(this.myLocationMarker.getPosition().longitude);
                sb.append("&coord_type=bd09ll&mode=transit");
                intent.setData(Uri.parse(sb.toString()));
                startActivity(intent);
            } else {
                // The dialog is built once; its cancel callback opens the map app's download page
                // in a browser.
                if (this.tishidialog == null) {
                    this.tishidialog = new AddFriendAlertDialog(getContext());
                    this.tishidialog.setText("请下载百度地图进行导航", "取消", "下载");
                    this.tishidialog.setListener(new AddFriendAlertDialog.Listener() {
                        public void add() {
                        }

                        public void cancel() {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("http://map.baidu.com/zt/qudao/newfengchao/1012337a/html/slide.html"));
                            MyNewChatFragment.this.startActivity(intent);
                        }
                    });
                }
                this.tishidialog.show();
            }
        }
    }

    /**
     * True when a package with exactly this name is among the installed packages; it collects
     * every package name and checks for a match.
     */
    private boolean isAvilible(Context context, String str) {
        PackageManager packageManager = context.getPackageManager();
        boolean available = false;
        List installedPackages = packageManager.getInstalledPackages(0);
        ArrayList arrayList = new ArrayList();
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                arrayList.add(((PackageInfo) installedPackages.get(i)).packageName);
            }
        }
        if (arrayList.contains(str)) {
            available = true;
        }
        return available;
    }

    /**
     * Plans a car route from the saved device coordinates to the meeting point. When planning
     * reports it is ready, it opens DaoHangActivity with the start node. Nothing happens without
     * saved coordinates, and a running cruiser is stopped first.
     */
    private void routeplanToNavi() {
        String string = PreManager.getString(MyApplication.instance.getApplicationContext(), "latitude");
        String string2 = PreManager.getString(MyApplication.instance.getApplicationContext(), "longtitude");
        StringBuilder sb = new StringBuilder();
        sb.append(string);
        sb.append("|");
        sb.append(string2);
        Log.e("baidu_text", sb.toString());
        if (!CommonUtils.isLocationEmpty(string) && !CommonUtils.isLocationEmpty(string2)) {
            // The saved strings are parsed as floats, so they keep only about seven significant
            // digits.
            BNRoutePlanNode build = new BNRoutePlanNode.Builder().latitude(Float.valueOf(string).floatValue()).longitude(Float.valueOf(string2).floatValue()).name("我的位置").description("我的位置").build();
            BNRoutePlanNode build2 = new BNRoutePlanNode.Builder().latitude(this.myLocationMarker.getPosition().latitude).longitude(this.myLocationMarker.getPosition().longitude).name("终点").description("终点").build();
            ArrayList arrayList = new ArrayList();
            arrayList.add(build);
            arrayList.add(build2);
            this.mStartNode = build;
            if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
                BaiduNaviManagerFactory.getCruiserManager().stopCruise();
            }
            BaiduNaviManagerFactory.getRoutePlanManager().routePlanToNavi(arrayList, 1, null, new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message message) {
                    int i = message.what;
                    // Messages 1000, 1002 and 1003 only show toasts. 8000 opens the navigation
                    // screen unless activityList already holds a DaoHangActivity.
                    if (i != 1000) {
                        if (i != 1002) {
                            if (i != 1003) {
                                if (i == 8000) {
                                    Toast.makeText(MyNewChatFragment.this.activity, "算路成功准备进入导航", 0).show();
                                    // Do not open the navigation screen twice
                                    for (Activity openActivity : MyNewChatFragment.activityList) {
                                        if (openActivity.getClass().getName().endsWith("DaoHangActivity")) {
                                            return;
                                        }
                                    }
                                    Intent intent = new Intent(MyNewChatFragment.this.activity, DaoHangActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("routePlanNode", MyNewChatFragment.this.mStartNode);
                                    intent.putExtras(bundle);
                                    MyNewChatFragment.this.startActivity(intent);
                                }
                            } else {
                                Toast.makeText(MyNewChatFragment.this.activity, "算路失败", 0).show();
                            }
                        } else {
                            Toast.makeText(MyNewChatFragment.this.activity, "算路成功", 0).show();
                        }
                    } else {
                        Toast.makeText(MyNewChatFragment.this.activity, "算路开始", 0).show();
                    }
                }
            });
        }
    }

    /**
     * Plans a cycling route with vehicle type i from the saved device coordinates to the meeting
     * point. Two seconds after success it opens BNaviGuideActivity with the same type. Speech is
     * initialised first, and nothing happens without saved coordinates.
     */
    public void routePlanWithParam(int i) {
        initialTts();
        String string = PreManager.getString(MyApplication.instance.getApplicationContext(), "latitude");
        String string2 = PreManager.getString(MyApplication.instance.getApplicationContext(), "longtitude");
        if (!CommonUtils.isLocationEmpty(string) && !CommonUtils.isLocationEmpty(string2)) {
            LatLng latLng = new LatLng(Double.valueOf(string).doubleValue(), Double.valueOf(string2).doubleValue());
            LatLng latLng2 = new LatLng(this.myLocationMarker.getPosition().latitude, this.myLocationMarker.getPosition().longitude);
            BikeRouteNodeInfo bikeRouteNodeInfo = new BikeRouteNodeInfo();
            bikeRouteNodeInfo.setLocation(latLng);
            BikeRouteNodeInfo bikeRouteNodeInfo2 = new BikeRouteNodeInfo();
            bikeRouteNodeInfo2.setLocation(latLng2);
            BikeNaviLaunchParam endNodeInfo = new BikeNaviLaunchParam().startNodeInfo(bikeRouteNodeInfo).endNodeInfo(bikeRouteNodeInfo2);
            endNodeInfo.vehicle(i);
            final int i2 = i;
            IBRoutePlanListener routePlanListener = new IBRoutePlanListener() {
                public void onRoutePlanStart() {
                    Log.d("EaseChatFragment", "开始算路");
                }

                public void onRoutePlanSuccess() {
                    Log.d("EaseChatFragment", "算路成功,跳转至诱导页面");
                    CommonUtils.showToast("开始导航");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent();
                            intent.setClass(MyNewChatFragment.this.activity, BNaviGuideActivity.class);
                            intent.putExtra("type", i2);
                            MyNewChatFragment.this.startActivity(intent);
                        }
                    }, 2000);
                }

                public void onRoutePlanFail(BikeRoutePlanError bikeRoutePlanError) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("算路失败");
                    sb.append(bikeRoutePlanError.toString());
                    Log.d("EaseChatFragment", sb.toString());
                    CommonUtils.showToast("算路失败");
                }
            };
            BikeNavigateHelper.getInstance().routePlanWithRouteNode(endNodeInfo, routePlanListener);
        }
    }

    /**
     * Walking counterpart of routePlanWithParam: same start and end, and it opens
     * WNaviGuideActivity 2 seconds after planning succeeds.
     */
    public void routePlanWithParamWALK() {
        initialTts();
        String string = PreManager.getString(MyApplication.instance.getApplicationContext(), "latitude");
        String string2 = PreManager.getString(MyApplication.instance.getApplicationContext(), "longtitude");
        if (!CommonUtils.isLocationEmpty(string) && !CommonUtils.isLocationEmpty(string2)) {
            LatLng latLng = new LatLng(Double.valueOf(string).doubleValue(), Double.valueOf(string2).doubleValue());
            LatLng latLng2 = new LatLng(this.myLocationMarker.getPosition().latitude, this.myLocationMarker.getPosition().longitude);
            Log.e("EaseChatFragment", "算路成功,跳转至诱导页面" + latLng);
            Log.e("EaseChatFragment", "算路成功,跳转至诱导页面" + latLng2);
            WalkRouteNodeInfo walkRouteNodeInfo = new WalkRouteNodeInfo();
            walkRouteNodeInfo.setLocation(latLng);
            WalkRouteNodeInfo walkRouteNodeInfo2 = new WalkRouteNodeInfo();
            walkRouteNodeInfo2.setLocation(latLng2);
            WalkNaviLaunchParam endNodeInfo = new WalkNaviLaunchParam().startNodeInfo(walkRouteNodeInfo).endNodeInfo(walkRouteNodeInfo2);
            WalkNavigateHelper instance = WalkNavigateHelper.getInstance();
            IWRoutePlanListener routePlanListener = new IWRoutePlanListener() {
                public void onRoutePlanStart() {
                    Log.d("EaseChatFragment", "开始算路");
                }

                public void onRoutePlanSuccess() {
                    Log.d("EaseChatFragment", "算路成功,跳转至诱导页面");
                    CommonUtils.showToast("开始导航");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent();
                            intent.setClass(MyNewChatFragment.this.activity, WNaviGuideActivity.class);
                            MyNewChatFragment.this.startActivity(intent);
                        }
                    }, 2000);
                }

                public void onRoutePlanFail(WalkRoutePlanError walkRoutePlanError) {
                    Log.d("EaseChatFragment", "算路失败");
                    CommonUtils.showToast("算路失败");
                }
            };
            instance.routePlanWithRouteNode(endNodeInfo, routePlanListener);
        }
    }

    /**
     * Creates the speech synthesizer once per application; if MyApplication already holds one,
     * nothing happens. Its status messages go through mainHandler to handle, and AutoCheck logs a
     * diagnostic message when it reports what 100.
     */
    protected void initialTts() {
        if (MyApplication.instance.synthesizer == null) {
            this.mainHandler = new Handler() {
                public void handleMessage(Message message) {
                    super.handleMessage(message);
                    MyNewChatFragment.this.handle(message);
                }
            };
            LoggerProxy.printable(true);
            UiMessageListener uiMessageListener = new UiMessageListener(this.mainHandler);
            Map params = getParams();
            InitConfig initConfig = new InitConfig(this.appId, this.appKey, this.secretKey, this.ttsMode, params, uiMessageListener);
            AutoCheck.getInstance(this.activity.getApplicationContext()).check(initConfig, new Handler() {
                public void handleMessage(Message message) {
                    if (message.what == 100) {
                        AutoCheck autoCheck = (AutoCheck) message.obj;
                        synchronized (autoCheck) {
                            Log.w("AutoCheckMessage", autoCheck.obtainDebugMessage());
                        }
                    }
                }
            });
            MyApplication.instance.synthesizer = new NonBlockSyntherizer(this.activity, initConfig, this.mainHandler);
        }
    }

    /**
     * Synthesizer parameters: speaker 0, volume 9, speed 5, pitch 5, the default mix mode and an
     * auth serial number.
     */
    protected Map<String, String> getParams() {
        HashMap hashMap = new HashMap();
        hashMap.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        hashMap.put(SpeechSynthesizer.PARAM_VOLUME, "9");
        hashMap.put(SpeechSynthesizer.PARAM_SPEED, "5");
        hashMap.put(SpeechSynthesizer.PARAM_PITCH, "5");
        hashMap.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        hashMap.put(SpeechSynthesizer.PARAM_AUTH_SN, "YOUR_AUTH_SN");
        return hashMap;
    }

    /**
     * Returns null when copying the offline voice files from assets fails, after logging the
     * error.
     */
    protected OfflineResource createOfflineResource(String str) {
        OfflineResource offlineResource;
        try {
            offlineResource = new OfflineResource(this.activity, str);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("quaner", "【error】:copy files from assets failed." + e.getMessage());
            offlineResource = null;
        }
        return offlineResource;
    }

    /**
     * Receives synthesizer messages from mainHandler; only the message code is read.
     */
    private void handle(Message message) {
        int what = message.what;
    }

    /**
     * Returning false leaves bubble clicks unconsumed.
     */
    public boolean onMessageBubbleClick(EMMessage eMMessage) {
        return false;
    }

    /**
     * Returning null supplies no custom chat row types.
     */
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return null;
    }

}
