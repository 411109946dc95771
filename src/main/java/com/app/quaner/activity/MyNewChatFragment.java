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

public class MyNewChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener, BaiduMap.OnMapLoadedCallback, MainHandlerConstant {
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
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    private static final int SELECTCONVERSATION = 15;
    public static List<FragmentActivity> activityList = new LinkedList<>();
    private FragmentActivity activity;

    protected Handler mainHandler;
    private LoginRegisterResponseParams singleParam;
    private GetGroupInfoByIdParams groupParam;
    private GetMeetUserPosResponseParams meetUserParams;
    private ChuXingFangShiDialog chuXingFangShiDialog;
    private ChongSheJuDianDialog chongSheJuDianDialog;
    private SetJuDianDialog setJuDianDialog;
    private OpenOrCloseMapDialog openOrCloseMapDialog;
    private PaisheDialog paisheDialog;
    private QuanerSetDialog mQuanerSetDialog;
    private Handler mHandler;
    RoutePlanSearch mSearch;
    private int clickNum;
    private boolean isRobot;
    private String notice_;
    private long openMapLastTouchUP;
    private int selectType;
    private SettingBean setBean;
    private List<MyMarker> marketList = new ArrayList<>();
    private PositionBean myPositionBean;
    private List<GetGroupUsersResponseBean> groupUsers;
    private LoginOrRegisterResponseInfoBean userBean;
    private List<MapPostionBean> positionList = new ArrayList<>();
    private List<MapPostionBean> positionCache = new ArrayList<>();
    private ArrayList<UnArriveBean> unArriveList = new ArrayList<>();
    private Projection myProjection;
    private AddFriendAlertDialog addFriednDialog;
    private AddFriendAlertDialog tishidialog;
    private MyAlertDialog alertDialog;
    private MyAlertDialog vipAlertDialog;
    private MyJuDian myLocationMarker;
    private boolean animateInit = false;
    private long animateTime = 0;
    public boolean animateFirxt = true;
    private long lastRefreshTime = 0;
    private MyOrientationListener myOrientationListener;
    private List<MyLine> lineList = new ArrayList<>();
    private boolean isCurrent = true;
    private boolean needFreshGroupUsers = true;
    private Gson gson = new Gson();
    private boolean navi = false;
    private GroupRoleType roleType = GroupRoleType.COMMON;
    private boolean mapToastShow = false;
    public boolean zoomMap = false;
    private int markIndex = 0;
    // Cycles the speed list selection every 2 seconds
    private Handler lvSpeedHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The message is reposted every time, even while lvSpeed is null, so a single initial
            // message keeps this loop running.
            super.dispatchMessage(msg);
            if (lvSpeed != null) {
                currentLvIndex++;
                // Wraps to the first row once the end is passed: with 3 items the selection goes
                // 0, 1, 2, 0.
                if (currentLvIndex >= speedAdapter.getCount()) {
                    currentLvIndex = 0;
                }
                lvSpeed.setSelection(currentLvIndex);
            }
            lvSpeedHandler.sendEmptyMessageDelayed(0, 2000);

        }
    };
    // msg.obj holds {path, thumbnail path, length}
    Handler videosend = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            Log.e("sendVideo", "----------");
            // The casts need obj to be an Object array with two Strings and an Integer; any other
            // shape throws ClassCastException.
            Object[] obj = (Object[]) msg.obj;
            sendVideoMessage((String) obj[0], (String) obj[1], (Integer) obj[2]);
        }
    };
    private float orientationX = 10086.0f;
    private long lastOrientationXTime = 0;
    private String mSDCardPath = null;
    private boolean hasInitSuccess = false;
    private BNRoutePlanNode mStartNode = null;
    private String authinfo = "";
    protected String appId = "YOUR_TTS_APP_ID";
    protected String appKey = "YOUR_TTS_APP_KEY";
    protected String secretKey = "YOUR_TTS_SECRET_KEY";
    private TtsMode ttsMode = TtsMode.ONLINE;
    protected String offlineVoice = "M";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity or this cast throws. onAttach runs before onCreate,
        // so activity is set when onCreate uses its window.
        activity = (FragmentActivity) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setNavigationBarHeight(activity.getWindow(), getActivity());

        initOritationListener();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the animation state so the next map update after resuming counts as the first one
        // again.
        animateTime = 0;
        animateFirxt = true;
        isCurrent = true;
        // Everything drawn for the previous session is removed here, so refreshMap and refreshData
        // below start from an empty map.
        positionList.clear();
        for (MyMarker marker : marketList) {
            marker.remove();
        }
        marketList.clear();
        for (MyLine line : lineList) {
            // Each line is flagged with setPianLi(true) before its overlay is taken off the map.
            line.setPianLi(true);
            line.getRouteOverlay().removeFromMap();
        }
        lineList.clear();
        if (myLocationMarker != null) {
            // The location marker is a view added to mMapView, so mBaiduMap.clear() would not
            // remove it; it is removed here instead.
            mMapView.removeView(myLocationMarker.getView());
            myLocationMarker = null;
        }
        if (mBaiduMap != null) {
            mBaiduMap.hideInfoWindow();
            mBaiduMap.clear();
        }
        // Forces the group user list to be fetched again after resuming.
        needFreshGroupUsers = true;
        if (groupParam != null) {
            // Reads only the first info entry, so info must have at least one item. If groupParam
            // is null, setBean keeps its earlier value.
            setBean = gson.fromJson(groupParam.getInfo().get(0).getSetting(), SettingBean.class);
        }
        // 2 is the group chat type
        if (groupParam != null && chatType == 2 && groupParam.getInfo().get(0) != null && setBean != null && "true".equals(groupParam.getInfo().get(0).getHasMeet()) && "true".equals(groupParam.getInfo().get(0).getHasJoin()) && OpenPosType.OPEN.getType().equals(userBean.getOpenPos())) {
              // The map refreshes only for a group chat where a meet exists, the user has joined,
              // and the user's position is open. userBean is read only after all earlier checks
              // pass, and must be non-null at that point.
              refreshMap();
        }
        // Runs on every resume, whether or not the map was refreshed.
        refreshData();
    }


    private int currentLvIndex = 0;

}
