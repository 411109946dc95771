/*
 * Runs the app's four-tab main screen and connects it to background work. It holds a view pager of
 * fragments switched by footer buttons, an IM chat listener, a "status" broadcast receiver for
 * unread badges, and several server requests whose results arrive in inline callbacks or in
 * onEventRunEnd. onCreate starts the socket service, the heartbeat thread and the listeners, and
 * requests config, version and group data. onStart requests upload, join-group, notice and
 * meet-group data again each time the screen becomes visible. The DOUPLOADPOS reply decides
 * whether periodic location tracking runs, and each uploaded position can send group reminder
 * messages based on distances stored per meet in the local database.
 */
package com.app.quaner.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.app.quaner.BaseActivity;
import com.app.quaner.BaseFragment;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.bean.DoUploadPosStatusType;
import com.app.quaner.bean.MeetDetailBean;
import com.app.quaner.bean.NoticeBean;
import com.app.quaner.bean.OpenPosType;
import com.app.quaner.bean.SendGrouMsgType;
import com.app.quaner.im.IMManager;
import com.app.quaner.im.dao.MeetBean;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.EventManager;
import com.app.quaner.net.ResponseParams;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.request.GetConfigBean;
import com.app.quaner.net.request.GetMyMeetGroupsBean;
import com.app.quaner.net.request.SendGroupMsgInfoBean;
import com.app.quaner.net.request.SettingOpenPosInfoBean;
import com.app.quaner.net.request.UploadPostionBean;
import com.app.quaner.net.response.DoUploadPoSResponseParams;
import com.app.quaner.net.response.DoUploadPosResponseBean;
import com.app.quaner.net.response.EmptyResponseParams;
import com.app.quaner.net.response.GetConfigResponseParams;
import com.app.quaner.net.response.GetDisabledJoinGroupResponseBean;
import com.app.quaner.net.response.GetDisabledJoinGroupResponseParam;
import com.app.quaner.net.response.GetJoinGroupResponseBean;
import com.app.quaner.net.response.GetJoinGroupResponseParams;
import com.app.quaner.net.response.GetMyMeetGroupsResponseParams;
import com.app.quaner.net.response.GroupBean;
import com.app.quaner.net.response.ListMyGroupResponseParams;
import com.app.quaner.net.response.ListNoticeResponseParams;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.net.response.OpenManagerParams;
import com.app.quaner.net.response.UploadLocationResponseParams;
import com.app.quaner.newim.DemoHelper;
import com.app.quaner.service.UploadListener;
import com.app.quaner.service.UploadLocationListener;
import com.app.quaner.socket.HeartBeatThread;
import com.app.quaner.socket.JWebSocketClientService;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.FileStorageUtils;
import com.app.quaner.utils.MarketUtils;
import com.app.quaner.utils.NotificationsUtils;
import com.app.quaner.utils.NotifierUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.utils.ShortcutBadgerUtil;
import com.app.quaner.utils.usespermission.UsesPermission;
import com.app.quaner.view.AddFriendAlertDialog;
import com.app.quaner.view.AlertDialog;
import com.app.quaner.view.CustomViewPager;
import com.app.quaner.view.ExpireTipsDialog;
import com.app.quaner.view.GoldRegDialog;
import com.app.quaner.view.MyAlertDialog;
import com.app.quaner.view.ProgressDialog;
import com.app.quaner.view.TabPagerAdapter;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.tts.tools.SharedPreferencesUtils;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.EasyUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.xuexiang.xupdate._XUpdate;
import com.pelbelix.live_library.service.TimerHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * Values carried in the "type" extra of "status" broadcasts. StatusReceiver compares the extra
     * against TYPE_QUANER and TYPE_SILIAO.
     */
    public static final String TYPE_QUANER="quaner";
    public static final String TYPE_SILIAO="siliao";

    public static final String TYPE_CONTACT="contact";
    public static final String TYPE_LOOK="look";
    public static final String TYPE_ME="me";

    /**
     * Bound to its layout view by annotation-based injection. initViewPager uses this pager right
     * after super.onCreate, so injection has to be complete by then.
     */
    @ViewInject(R.id.viewpager)
    private CustomViewPager mViewPager;

    /**
     * List order defines the tab indices: 0 Quaner, 1 Contact, 2 Look, 3 Me. pageChanged, the
     * footer clicks and quanErFragmentShowDialog all address fragments by these positions.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();
    /**
     * Each footer tab is a layout whose child 0 is an ImageView and child 1 a TextView.
     * pageChanged casts the children by those positions, so reordering them in the layout breaks
     * tab highlighting.
     */
    @ViewInject(R.id.quaner_icon)
    private RelativeLayout rbQuaner;

    @ViewInject(R.id.contact_icon)
    private RelativeLayout rbContact;

    @ViewInject(R.id.look_icon)
    private RelativeLayout rbLook;

    @ViewInject(R.id.me_icon)
    private RelativeLayout rbMe;

    /**
     * Unread badge containers. refreshQuanerStatus toggles the Quaner badge, and rlQUaner is also
     * the view whose postDelayed schedules the meet-group refresh.
     */
    @ViewInject(R.id.status_quaner)
    private RelativeLayout rlQUaner;

    @ViewInject(R.id.status_contact)
    private RelativeLayout rlContact;

    @ViewInject(R.id.status_look)
    private RelativeLayout rlLook;

    @ViewInject(R.id.status_me)
    private RelativeLayout rlMe;

    /**
     * Text inside the Quaner badge that shows the unread count set by refreshQuanerStatus.
     */
    @ViewInject(R.id.tv_msgcount_quaner)
    private TextView tvMsgCountQuaner;

    @ViewInject(R.id.tv_msgcount_contact)
    private TextView tvMsgCountContact;

    @ViewInject(R.id.tv_msgcount_look)
    private TextView tvMsgCountLook;

    @ViewInject(R.id.tv_msgcount_me)
    private TextView tvMsgCountMe;

    /**
     * Last selected tab index, written by pageChanged on both footer clicks and pager swipes.
     */
    private int currentTabIndex = 0;

    private QuanerFragment mQuanerFragment;
    private ContactFragment mContactFragment;
    private LookFragment mLookFragment;
    private MeFragemnt meFragemnt;
    /**
     * Set in onCreate and cleared in onDestroy. The static message and location listeners use it
     * to reach the live activity and skip UI work when it is null.
     */
    public static MainActivity mainActivity;
    /**
     * First map of the meet-groups response, keyed as the server returns it. It is null when that
     * response list is empty and is replaced on the UI thread 500 ms after each successful fetch.
     */
    public static HashMap<String, GetMyMeetGroupsResponseParams.GroupInfoBean> groupInfos;
    /**
     * Config values copied from the GETCONFIG response; they are null until that request succeeds.
     */
    public static String shareData;
    public static String FixedPrice;
    /**
     * Leave-reminder threshold, compared against DistanceUtil distances in uploadLocationSuccess.
     * It stays 0 until config arrives, which disables that reminder, and it becomes 100 when the
     * config omits the value.
     */
    private int ConfigLeaveDis=0;
    /**
     * Value read from the OPENMANAGER response; it is 0 until that request succeeds.
     */
    public static int openZj;
    /**
     * Cached from CommonUtils.getScreenWidth in onCreate so it can be read statically.
     */
    public static int screenWidth;
    /**
     * One-shot guard: getAllGroups opens the single-group chat at most once per activity instance.
     */
    private boolean openGroup=true;

    /**
     * Kept in a field so onDestroy can unregister the same receiver instance that onCreate
     * registered.
     */
    private StatusReceiver statusReceiver;
    private static NotificationManager notificationManager;
    /**
     * Loaded from preferences in onCreate under the "askedLocation" key.
     */
    private boolean askedLocation = false;

    /**
     * A started service keeps running on its own terms, independent of the binding made in
     * bindService, so unbinding does not end it.
     */
    private void startJWebSClientService(){
        Intent intent = new Intent(this, JWebSocketClientService.class);
        startService(intent);
    }

    //绑定服务
    private void bindService() {
        // BIND_AUTO_CREATE creates the service if it is not already running. The binder arrives
        // asynchronously in serviceConnection, not on return from this call.
        Intent bindIntent = new Intent(this, JWebSocketClientService.class);
        bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Both fields stay null until onServiceConnected runs, so any use right after bindService must
     * allow for null.
     */
    private JWebSocketClientService jWebSClientService;
    private JWebSocketClientService.InnerIBinder binder;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("MainActivity","服务与活动成功绑定");
            // The cast requires the service's onBind to return an InnerIBinder; any other binder
            // type throws ClassCastException here.
            binder = (JWebSocketClientService.InnerIBinder) service;
            jWebSClientService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("MainActivity","服务与活动成功断开");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //启动并绑定服务
        startJWebSClientService();
        bindService();
        //启动心跳线程
        HeartBeatThread heartBeatThread = new HeartBeatThread();
        // Started before super.onCreate, so the heartbeat begins before the window and views are
        // set up.
        heartBeatThread.start();

        // Assigned before super.onCreate so they are already set when the base class's onCreate
        // runs.
        fullWindow = true;
        navigationBarTransparent = true;
        super.onCreate(savedInstanceState);
        CommonUtils.setNavigationBarHeight(getWindow(),this);
        // Push token registration runs only on devices whose Build.MANUFACTURER matches this name,
        // ignoring case.
        if (Build.MANUFACTURER.equalsIgnoreCase("Huawei")) {
            getToken();
        }
        askedLocation = PreManager.getBoolean(getApplicationContext(),"askedLocation");
        mainActivity = this;
        initViewPager();
        initFooter();
        Log.i("main","****************环信会话加载");
        // Static method. It re-registers the shared chat listener, so calling it again does not
        // add a second copy.
        initMsgListener();
        // This listener only logs. It is kept in a field so onDestroy can unregister the same
        // instance.
        imListener = new IMManager.IMNotificationInterface() {
            @Override
            public void update() {
                Log.i("main","****************环信回调");
            }
        };
        IMManager.getInstance().registerListener(imListener);

        registerStatusReceiver();
        // Starts the config and manager-flag requests. Their dialogs appear later, when the
        // responses arrive.
        checkUpdateApp();
        checkShowGoldDialog();

        screenWidth = CommonUtils.getScreenWidth(this);
        // Re-enables the static message listener's UI path, which onDestroy turns off.
        isDestroy = false;

        // Called here and not in onStart, so the single-group auto-open is considered once per
        // creation of the activity.
        getAllGroups();
    }

    /**
     * Fetches the push token on a background thread, because HmsInstanceId.getToken blocks on
     * network access. A non-empty token is forwarded to the IM client; failures are logged and
     * otherwise ignored.
     */
    public void getToken() {
        //create a thread
        new Thread() {
            @Override
            public void run() {
                try {
                    //obtain the app id of HMS
                    String appId = AGConnectServicesConfig.fromContext(MainActivity.this).getString("client/app_id");
                    //obtain the push token
                    String pushtoken = HmsInstanceId.getInstance(MainActivity.this).getToken(appId, "HCM");

                    // A null or empty token is not sent.
                    if (!TextUtils.isEmpty(pushtoken)) {
                        Log.e("推送测试", "getToken succeeded");
                        //send the push token to the IM server
                        EMClient.getInstance().sendHMSPushTokenToServer(pushtoken);
                    }
                } catch (Exception e) {
                    Log.e("HWHMSPush", "getToken failed.", e);
                }
            }
        }.start();
    }

    /**
     * Shows GoldRegDialog when the "showNotifier" preference has never been written or the
     * notification permission is off, then records the preference. After the first launch the
     * dialog returns only while the permission is still off.
     */
    private void checkShowGoldDialog(){
        String showNotifier = PreManager.getString(this,"showNotifier");
        if (showNotifier==null || !NotifierUtils.isPermissionOpen(this)){
            GoldRegDialog goldRegDialog = new GoldRegDialog(this,mViewPager);
            goldRegDialog.show();
        }
        // Written after every check, so the never-set branch can fire only on the first run.
        PreManager.putString(this,"showNotifier","true");
    }

    public static Boolean isUserAuth = false;
    private static boolean isDestroy = true;
    private IMManager.IMNotificationInterface imListener;

    /**
     * Requests the user's meet groups. On success it publishes the first map of the response to
     * groupInfos and refreshes the Quaner fragment; on failure it toasts the exception message
     * when one exists.
     */
    private void getMyMeetGroups(){
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETMYMEETGROUPS, new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                if (event.isSuccess()){
                    HashMap<String, GetMyMeetGroupsResponseParams.GroupInfoBean> groupInfo =null;
                    if (event.getEventCode() == EventCode.HTTP_GETMYMEETGROUPS){
                        GetMyMeetGroupsResponseParams response = (GetMyMeetGroupsResponseParams) event.getReturnParamAtIndex(0);
                        // An empty info list leaves groupInfo null, which clears groupInfos when
                        // the delayed runnable runs.
                        if (response.getInfo().size()>0){
                            groupInfo = response.getInfo().get(0);
                        }
                    }
                    // Copied into a final local because the anonymous Runnable can only capture
                    // effectively final variables.
                    final HashMap<String, GetMyMeetGroupsResponseParams.GroupInfoBean> finalGroupInfo = groupInfo;
                    // Posted 500 ms later to the UI thread through the badge view, so groupInfos
                    // and the fragment refresh change together inside one runnable.
                    rlQUaner.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            groupInfos = finalGroupInfo;
                            mQuanerFragment.refresh();
                        }
                    },500);
                }else {
                    Exception e = event.getFailException();
                    if (e!= null){
                        CommonUtils.showToast(e.getMessage());
                    }
                }
            }
        }, CommonUtils.getParams(new GetMyMeetGroupsBean(), ActionType.GETMYMEETGROUPS));
    }

    /**
     * Lists the user's groups and opens the chat directly when there is exactly one. Example: a
     * list of size 1 opens ChatActivity with that group's IM id, while 0 or 2 groups, or a null
     * list, leave the main screen as it is.
     */
    private void getAllGroups(){
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_LISTMYGROUP, new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                if (event.isSuccess()){
                    ListMyGroupResponseParams response = (ListMyGroupResponseParams) event.getReturnParamAtIndex(0);
                    List<GroupBean> list = response.getInfo();
                    if (openGroup && list!=null && list.size()==1){
                        // Cleared before starting the chat, so a later success in this instance
                        // cannot open it again.
                        openGroup = false;
                        String groupId = list.get(0).getHuanXinGroupId();
                        Intent intent = new Intent(MainActivity.this, ChatActivity.class);
                        // ChatActivity reads the IM group id from this extra.
                        intent.putExtra("key_ChatActivity_id",groupId);
                        startActivity(intent);
                    }
                }else {
                    Exception e = event.getFailException();
                    if (e!= null){
                        CommonUtils.showToast(e.getMessage());
                    }
                }
            }
        }, CommonUtils.getParams(new EmptyInfoBean(), ActionType.LISTMYGROUP));
    }

    /**
     * Sends two independent requests. GETCONFIG fills the shared config values and chooses between
     * the upgrade prompt and the notification prompt; OPENMANAGER sets openZj. Their responses can
     * arrive in either order.
     */
    private void checkUpdateApp(){
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETCONFIG, new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                if (event.isSuccess()){
                    if (event.getEventCode() == EventCode.HTTP_GETCONFIG){
                        GetConfigResponseParams response = (GetConfigResponseParams) event.getReturnParamAtIndex(0);
                        GetConfigResponseParams.InfoBean bean = response.getInfo().get(0);
                        shareData = bean.getShareData();
                        FixedPrice = bean.getFixedPrice();
                        // A missing value falls back to 100. A present value is parsed with
                        // Integer.valueOf, so "250" becomes 250.
                        if (bean.getConfigLeaveDis()!= null){
                            ConfigLeaveDis = Integer.valueOf(bean.getConfigLeaveDis());
                        }else {
                            ConfigLeaveDis = 100;
                        }
                        // The dialog is built before the version check but shown only when an
                        // upgrade is due. Its cancel leads to the same notification check that
                        // runs when no upgrade is due.
                        AlertDialog alertDialog = new AlertDialog(MainActivity.this);
                        alertDialog.setListener(new AlertDialog.Listener() {
                            @Override
                            public void sure() {
                                // With an app market installed, the user is sent there. Otherwise
                                // the APK is downloaded directly once storage permission is
                                // granted.
                                if (MarketUtils.hasMarket(MainActivity.this)) {
                                    MarketUtils.gotoMarket(MainActivity.this);
                                } else {
                                    String[] permissions = FileStorageUtils.getStoragePermissions();
                                    new UsesPermission(MainActivity.this, permissions) {
                                        @Override
                                        protected void onFalse(ArrayList<String> rejectFinalPermissions, ArrayList<String> rejectPermissions, ArrayList<String> invalidPermissions) {
                                            super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions);
                                            // A denial only shows a toast; no download starts.
                                            CommonUtils.showToast("请允许访问您设备上的文件.(打开储存权限)");
                                        }

                                        @Override
                                        protected void onTrue(ArrayList<String> lowerPermissions) {
                                            super.onTrue(lowerPermissions);
                                            // The download URL comes from the same config bean
                                            // that this listener captured.
                                            updateApp(bean.getConfigAndroidDown());
                                        }

                                        @Override
                                        protected String onTips(int tipsType, ArrayList<String> rejectPermissions, boolean isFinalTips) {
                                            return null;
                                        }
                                    };
                                }
                            }

                            @Override
                            public void cancel(){
                                // Cancelling the upgrade still checks notifications, so the user
                                // is prompted about disabled notifications on either path.
                                if (!NotificationsUtils.isNotificationEnabled(MainActivity.this)){
                                    // From API 33, notifications need the POST_NOTIFICATIONS
                                    // runtime permission. Request code 0 matches no case in
                                    // onRequestPermissionsResult, so that result is not acted on
                                    // there.
                                    if (Build.VERSION.SDK_INT>=33) {
                                        String[] permissions = new String[]{"android.permission.POST_NOTIFICATIONS"};
                                        requestPermissions(permissions,0);
                                    }else {
                                        // Below API 33 there is no runtime permission to request,
                                        // so the user is offered a help page about enabling
                                        // notifications instead.
                                        AlertDialog alertDialog = new AlertDialog(MainActivity.this);
                                        alertDialog.setListener(new AlertDialog.Listener() {
                                            @Override
                                            public void sure() {
                                                // Opens the help page in the in-app web view,
                                                // passing a title extra and the page address.
                                                Intent intent = new Intent(MainActivity.this, UrlWebClientActivity.class);
                                                intent.putExtra("key_UrlWebClientActivity_title","帮助");
                                                intent.putExtra("url","https://help.example/help/page-3.php");
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void cancel() {

                                            }
                                        });
                                        alertDialog.show("通知未开启，无法接收聊天信息\n请到帮助页面查看如何开启通知\n","查看","取消");
                                    }
                                }
                            }
                        });
                        // The versions are compared part by part as numbers, so "2.5.1" against
                        // "2.10.0" is negative and the upgrade dialog is shown.
                        if (CommonUtils.compareVersion(CommonUtils.getVersion(), bean.getConfigAndroidVer())<0){
                            alertDialog.show("有新版本更新", "升级","取消");
                        }else {
                            // Same notification check as the dialog's cancel path, run directly
                            // when the installed version is current.
                            if (!NotificationsUtils.isNotificationEnabled(MainActivity.this)){
                                if (Build.VERSION.SDK_INT>=33) {
                                    String[] permissions = new String[]{"android.permission.POST_NOTIFICATIONS"};
                                    requestPermissions(permissions,0);
                                }else {
                                    AlertDialog alertDialog1 = new AlertDialog(MainActivity.this);
                                    alertDialog1.setListener(new AlertDialog.Listener() {
                                        @Override
                                        public void sure() {
                                            Intent intent = new Intent(MainActivity.this, UrlWebClientActivity.class);
                                            intent.putExtra("key_UrlWebClientActivity_title","帮助");
                                            intent.putExtra("url","https://help.example/help/page-3.php");
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void cancel() {

                                        }
                                    });
                                    alertDialog1.show("通知未开启，无法接收聊天信息\n请到帮助页面查看如何开启通知\n","查看","取消");
                                }
                            }
                        }
                    }
                }else {
                    Exception e = event.getFailException();
                    if (e!= null){
                        CommonUtils.showToast(e.getMessage());
                    }
                }
            }
        }, CommonUtils.getParams(new GetConfigBean(), ActionType.GETCONFIG));


        // Independent request whose result sets only openZj. A failure shows a toast, like the
        // other requests.
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_OPENMANAGER, new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                if (event.isSuccess()){
                    if (event.getEventCode() == EventCode.HTTP_OPENMANAGER){
                        OpenManagerParams response = (OpenManagerParams) event.getReturnParamAtIndex(0);
                        OpenManagerParams.InfoBean bean = response.getInfo().get(0);
                        openZj = bean.getOpen();
                    }
                }else {
                    Exception e = event.getFailException();
                    if (e!= null){
                        CommonUtils.showToast(e.getMessage());
                    }
                }
            }
        }, CommonUtils.getParams(new GetConfigBean(), ActionType.OPENMANAGER));
    }

    private ProgressDialog progress;
    /**
     * Downloads the APK at url into the app's external Downloads folder while showing a progress
     * dialog. It installs the file only if hasOwnSignature accepts it; otherwise it deletes the
     * file and shows a failure toast.
     */
    private void updateApp(String url) {
        Log.e("mDownloadUrl", "mDownloadUrl:" + url);
        // The file name is fixed, so every download targets the same update.apk path.
        String targetPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/update.apk";
        HttpUtils httpUtils = new HttpUtils();
        progress = new ProgressDialog(this);
        progress.show();

        httpUtils.download(
                url,
                targetPath,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> arg0) {
                        File file = arg0.result;
                        Log.e("..", "..:" + file.getAbsolutePath());
                        progress.dismiss();
                        // Installation goes ahead only when the downloaded package has this app's
                        // package name and signatures.
                        if (hasOwnSignature(file)) {
                            _XUpdate.startInstallApk(MainActivity.this, file);
                        } else {
                            // A rejected file is deleted so it does not stay in storage.
                            file.delete();
                            Toast.makeText(MainActivity.this, "安装包下载失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        Log.e("asd", "total/current:" + total + "/" + current);
                        // Total and current are cast to int before they reach the progress dialog.
                        progress.setProgress((int) total, (int) current);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The dialog is dismissed on failure as well as on success.
                        progress.dismiss();
                        Log.e("mDownloadUrl", "mDownloadUrl:" + msg);
                        Log.e("mDownloadUrl", "mDownloadUrl:" + error.getMessage());
                        Toast.makeText(MainActivity.this, "安装包下载失败", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Accepts an APK only if it parses, carries at least one signature, has this app's package
     * name, and has a signature array equal to the installed app's, compared element by element in
     * order. A failed lookup of the installed package returns false.
     */
    private boolean hasOwnSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            // Returns null when the file cannot be parsed as a package, and the check below
            // rejects that case.
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * onStart runs every time the activity becomes visible. Upload state, join-group flags,
     * notices and meet groups are therefore requested again on each return to this screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getInitData();
        getMyMeetGroups();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化ViewPager 的显示内容
     */
    private void initViewPager() {
        // Builds the four fragments and the adapter. The fragment fields are kept so refresh calls
        // can reach the pages directly.
        mQuanerFragment = new QuanerFragment();
        mContactFragment = new ContactFragment();
        mLookFragment = new LookFragment();
        meFragemnt = new MeFragemnt();

        // Clearing first keeps the list at four entries if initViewPager runs again.
        mFragments.clear();
        mFragments.add(mQuanerFragment);
        mFragments.add(mContactFragment);
        mFragments.add(mLookFragment);
        mFragments.add(meFragemnt);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(adapter);
        // The limit equals the page count, so no page is torn down when the user swipes between
        // tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping updates the footer through the same pageChanged that the clicks use.
                pageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Attaches the tab clicks; each click calls pageChanged and moves the pager. It ends by
     * clicking the Quaner tab so the first tab is highlighted at start.
     */
    private void initFooter() {
        rbQuaner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    pageChanged(0);
                    mViewPager.setCurrentItem(0);
            }
        });
        rbContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToContactPage();
                // The contact tab requests user info until a successful GETUSERINFO response sets
                // "contactUserInfo" in onEventRunEnd.
                if (!SharedPreferencesUtils.getBoolean(MainActivity.this,"contactUserInfo")) {
                    pushEventNoProgress(EventCode.HTTP_GETUSERINFO, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETUSERINFO));
                }
            }
        });
        rbLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageChanged(2);
                mViewPager.setCurrentItem(2);
            }
        });
        rbMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageChanged(3);
                mViewPager.setCurrentItem(3);
            }
        });
        // Simulates a click so tab 0 is highlighted and selected once the listeners are attached.
        rbQuaner.performClick();
    }

    /**
     * Shared by the contact tab click and the permission result with code 1.
     */
    private void changeToContactPage(){
        pageChanged(1);
        mViewPager.setCurrentItem(1);
    }

    /**
     * Resets all four tabs to their unselected icon and text color, then marks the tab at position
     * and starts its animation. Example: position 2 leaves tabs 0, 1 and 3 unselected and starts
     * the Look animation; a value outside 0 to 3 leaves every tab unselected.
     */
    private void pageChanged(int position) {
        currentTabIndex = position;

        ((ImageView) rbQuaner.getChildAt(0)).setImageResource(R.drawable.quaner);
        ((ImageView) rbContact.getChildAt(0)).setImageResource(R.drawable.txl0);
        ((ImageView) rbLook.getChildAt(0)).setImageResource(R.drawable.kk0);
        ((ImageView) rbMe.getChildAt(0)).setImageResource(R.drawable.wd0);

        ((TextView) rbQuaner.getChildAt(1)).setTextColor(getResources().getColor(R.color.color_text_radio_unselected));
        ((TextView) rbContact.getChildAt(1)).setTextColor(getResources().getColor(R.color.color_text_radio_unselected));
        ((TextView) rbLook.getChildAt(1)).setTextColor(getResources().getColor(R.color.color_text_radio_unselected));
        ((TextView) rbMe.getChildAt(1)).setTextColor(getResources().getColor(R.color.color_text_radio_unselected));

        AnimationDrawable drawable = null;
        switch (position) {
            case 0:
                ((ImageView) rbQuaner.getChildAt(0)).setImageResource(R.drawable.main_icon_quaner);
                ((TextView) rbQuaner.getChildAt(1)).setTextColor(getResources().getColor(R.color.color_text_radio));
                // The selected icons must be AnimationDrawable resources; any other drawable type
                // makes this cast throw ClassCastException.
                drawable = (AnimationDrawable) ((ImageView) rbQuaner.getChildAt(0)).getDrawable();
                break;
            case 1:
                ((ImageView) rbContact.getChildAt(0)).setImageResource(R.drawable.main_icon_txl);
                ((TextView) rbContact.getChildAt(1)).setTextColor(getResources().getColor(R.color.color_text_radio));
                drawable = (AnimationDrawable) ((ImageView) rbContact.getChildAt(0)).getDrawable();
                break;
            case 2:
                ((ImageView) rbLook.getChildAt(0)).setImageResource(R.drawable.main_icon_kk);
                ((TextView) rbLook.getChildAt(1)).setTextColor(getResources().getColor(R.color.color_text_radio));
                drawable = (AnimationDrawable) ((ImageView) rbLook.getChildAt(0)).getDrawable();
                break;
            case 3:
                ((ImageView) rbMe.getChildAt(0)).setImageResource(R.drawable.main_icon_wd);
                ((TextView) rbMe.getChildAt(1)).setTextColor(getResources().getColor(R.color.color_text_radio));
                drawable = (AnimationDrawable) ((ImageView) rbMe.getChildAt(0)).getDrawable();
                break;
            default:
                break;
        }
        // drawable is null only for positions outside 0 to 3.
        if (drawable != null) {
            drawable.start();
        }
    }
    /**
     * Request codes matched in onRequestPermissionsResult: 1 returns to the contact tab and 2
     * shows the Quaner dialog.
     */
    private static final int authBaseRequestCode = 1;
    private static final int quanErAuthBaseRequestCode = 2;

    /**
     * Static, so it outlives any single activity instance, and initMsgListener can re-register it
     * without duplicates. Each new message goes to the notifier, and the UI refresh happens only
     * while an instance is alive.
     */
    private static EMMessageListener msgListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            Log.e("推送测试", "收到了新的消息哦");
            for (EMMessage message : messages) {
                // The notifier receives every message whether or not the activity exists.
                DemoHelper.getInstance().getNotifier().onNewMsg(message);
            }
            // isDestroy and mainActivity are checked together so the callback never calls into a
            // destroyed or missing activity.
            if (!isDestroy && mainActivity!=null){
                mainActivity.refreshUIWithMessage(messages);
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            System.out.println("onCmdMessageReceived");
            // Command messages are only logged; each one's action is read from its command body.
            for (EMMessage msg : messages) {
                EMLog.d("MainActivity", "receive command message");
                // get message body
                EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) msg.getBody();
                final String action = cmdMsgBody.action();// 获取自定义action
                if (action.equals("__Call_ReqP2P_ConferencePattern")) {
                    msg.getStringAttribute("em_apns_ext", "conference call");
                }
                EMLog.d("MainActivity", String.format("Command：action:%s,message:%s", action, msg.toString()));
            }
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            System.out.println("onCmdMessageReceived");
        }

        @Override
        public void onMessageDelivered(List<EMMessage> message) {}
        @Override
        public void onMessageRead(List<EMMessage> message) {}
        @Override
        public void onMessageRecalled(List<EMMessage> messages) {}

    };

    /**
     * 刷新页面
     */
    private void refreshUIWithMessage(final List<EMMessage> messages) {
        // IM callbacks can arrive off the UI thread, so the fragment refresh is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {
                mQuanerFragment.refresh(messages);
            }
        });
    }

    /**
     * Registers msgListener with the IM chat manager, returning quietly when the client or chat
     * manager is missing. Any exception is printed rather than thrown, so startup continues.
     */
    public static void initMsgListener() {

        try {
            Log.e("推送测试", "绑定监听" + EMClient.getInstance().isConnected());
            if (EMClient.getInstance() == null) {
                return;
            }
            EMChatManager chatManager = EMClient.getInstance().chatManager();
            if (chatManager == null) {
                return;
            }
            Log.e("TimerHandler", "绑定消息监听");
            // Removing the listener before adding it keeps a single registration when this method
            // runs more than once.
            chatManager.removeMessageListener(msgListener);
            chatManager.addMessageListener(msgListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Time of the last back press in milliseconds. The starting value of 0 makes the first press
     * show the hint.
     */
    private Long backCode = 0L;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses within 2000 ms. Example: a press at 10,000 ms stores the time and
        // shows the hint; a press at 11,500 ms exits, while a press at 12,500 ms starts a new
        // window. Returning true keeps the activity from finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //拦截返回键，两次点击回到桌面
            if (System.currentTimeMillis()-backCode<2000){
                exitProgram();
            }else {
                backCode = System.currentTimeMillis();
                showToast("再点一次退出程序");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the user to the home screen instead of finishing, so this activity and its listeners
     * stay alive in the background.
     */
    private void exitProgram() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        // Sets the shared flag each time the app is left through this double back press.
        isGoLocationAuth = true;
    }
    public static boolean isGoLocationAuth = true;
    private MyAlertDialog alertDialog;

    private AddFriendAlertDialog dialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Undoes the registrations made in onCreate. The static chat listener stays registered with
     * the IM client; setting isDestroy stops it from calling into this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        IMManager.getInstance().unregisterListener(imListener);
        mainActivity = null;
        try {
            if (statusReceiver!=null){
                // Unregistering a receiver that is not registered throws; the exception is caught
                // and ignored.
                unregisterReceiver(statusReceiver);
            }
        }catch (Exception e){

        }
        isDestroy = true;
    }

    /**
     * Receives "status" broadcasts that carry a "type" extra and a numeric string in "data". For
     * the Quaner type, a non-empty count is parsed and shown on the Quaner badge.
     */
    public class StatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("status".equals(intent.getAction())){
                String type = intent.getStringExtra("type");
                if (TYPE_QUANER.equals(type)){
                    String count = intent.getStringExtra("data");
                    if (!CommonUtils.isEmpty(count)){
                        // Integer.valueOf turns "3" into 3 for the badge.
                        refreshQuanerStatus(Integer.valueOf(count));
                    }
                }else if (TYPE_SILIAO.equals(type)){
                    String count = intent.getStringExtra("data");
                    if (!CommonUtils.isEmpty(count)){
                    }
                }
            }
        }
    }

    /**
     * Registered once in onCreate and removed in onDestroy.
     */
    private void registerStatusReceiver(){
        statusReceiver = new StatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("status");
        // On API 33 and above the receiver is registered as not exported, so only broadcasts from
        // this app reach it.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(statusReceiver, filter, RECEIVER_NOT_EXPORTED); else registerReceiver(statusReceiver, filter);
    }

    /**
     * A positive count shows the badge with its number; for example, 5 shows "5". Zero or a
     * negative count hides the badge with INVISIBLE, which keeps its layout space.
     */
    public void refreshQuanerStatus(int msgCount){
        if (msgCount>0){
            rlQUaner.setVisibility(View.VISIBLE);
            tvMsgCountQuaner.setText(""+msgCount);
        }else {
            rlQUaner.setVisibility(View.INVISIBLE);
        }
        // ShortcutBadgerUtil is called with null after each badge change.
        ShortcutBadgerUtil.setBandger(this,null);
    }

    /**
     * Handles a position upload response on the UI thread. It stores the meet count, saves meets
     * that are not yet in the local database, and for meets already stored decides whether to send
     * leave or distance reminder messages to the meet's group.
     */
    private void uploadLocationSuccess(UploadLocationResponseParams response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String str = formatter1.format(curDate);
                // Nothing happens unless the response has at least one info entry with a non-empty
                // meet count.
                if (response != null && response.getInfo() != null && response.getInfo().size() > 0 && !CommonUtils.isEmpty(response.getInfo().get(0).getMeetCount())) {
                    PreManager.put(getApplicationContext(), "meetCount", response.getInfo().get(0).getMeetCount());
                    if (response.getInfo().get(0).getDetails() != null && response.getInfo().get(0).getDetails().size() > 0) {
                        MyDatabaseOperator db = new MyDatabaseOperator(MainActivity.this);
                        for (MeetDetailBean detail : response.getInfo().get(0).getDetails()) {
                            MeetBean meet = new MeetBean();
                            // copyFromDetail fills the bean so the database lookups below can
                            // match on it.
                            meet.copyFromDetail(detail);
                            // Known meets are checked for reminders; new meets are only saved, so
                            // their reminders start on a later upload.
                            if (db.checkMeetExits(meet)){
                                // The stored row, not the response copy, carries the coordinates
                                // and sent flags used below.
                                MeetBean currentMeet= db.quryMeetByIdAndDate(meet.getFriendGroupId(), meet.getMeetDate());
                                // All four coordinate strings must be non-empty before they are
                                // parsed as doubles.
                                if (!TextUtils.isEmpty(currentMeet.getMeetLat())&&!TextUtils.isEmpty(currentMeet.getMeetLng())&& !TextUtils.isEmpty(response.getInfo().get(0).getLat())&& !TextUtils.isEmpty(response.getInfo().get(0).getLng())) {
                                    // The point from the response, the stored meet point and the
                                    // user's start point from the detail feed the two distance
                                    // checks.
                                    LatLng aimMeetPosition = new LatLng(Double.valueOf(response.getInfo().get(0).getLat()), Double.valueOf(response.getInfo().get(0).getLng()));
                                    LatLng curMeetPosition = new LatLng(Double.valueOf(currentMeet.getMeetLat()), Double.valueOf(currentMeet.getMeetLng()));
                                    LatLng userPosition = new LatLng(Double.valueOf(detail.getUserBeginLat()), Double.valueOf(detail.getUserBeginLng()));
                                    // Distance between the stored meet point and the response
                                    // point drives the two range reminders.
                                    double distance = DistanceUtil.getDistance(curMeetPosition, aimMeetPosition);
                                    Log.i("net", "聚点" + currentMeet.getFriendGroupId() + "的距离是：" + distance);
                                    // The two ranges are checked only when all four bounds are
                                    // present.
                                    if (!TextUtils.isEmpty(currentMeet.getNote_dis_2_gt())&& !TextUtils.isEmpty(currentMeet.getNote_dis_2_lt())&& !TextUtils.isEmpty(currentMeet.getNote_dis_5_gt())&& !TextUtils.isEmpty(currentMeet.getNote_dis_5_lt())) {
                                        double autoLeave_Note1_gt = Double.valueOf(currentMeet.getNote_dis_2_gt());
                                        double autoLeave_Note1_lt = Double.valueOf(currentMeet.getNote_dis_2_lt());
                                        double autoLeave_Note2_gt = Double.valueOf(currentMeet.getNote_dis_5_gt());
                                        double autoLeave_Note2_lt = Double.valueOf(currentMeet.getNote_dis_5_lt());

                                        // The key joins the group id with the start latitude and
                                        // longitude as strings, so the leave flag is tracked per
                                        // group and start point. For group id 12 and start 30.5,
                                        // 120.1 the key is "1230.5120.1".
                                        String alreadyLeave = SharedPreferencesUtils.getString(MainActivity.this, currentMeet.getFriendGroupId() + userPosition.latitude + userPosition.longitude);
                                        // The leave reminder fires when the threshold is non-zero,
                                        // no flag is stored yet, and the start point lies more
                                        // than ConfigLeaveDis from the response point. Example:
                                        // with a threshold of 100, points 150 apart send MSG3,
                                        // while points 80 apart do not.
                                        if (ConfigLeaveDis!=0 && alreadyLeave == null && DistanceUtil.getDistance(userPosition, aimMeetPosition) > ConfigLeaveDis) {
                                            //离开起始位置超过设定距离时发送一次【提醒】
                                            SendGroupMsgInfoBean paramBean = new SendGroupMsgInfoBean();
                                            paramBean.setFriendGroupId(currentMeet.getFriendGroupId());
                                            paramBean.setType(SendGrouMsgType.MSG3.getType());
                                            AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_SENDGROUPMSG, new EventManager.OnEventListener() {
                                                @Override
                                                public void onEventRunEnd(Event event) {
                                                    if (event.isSuccess()) {
                                                        if (event.getEventCode() == EventCode.HTTP_SENDGROUPMSG) {
                                                            // The flag is written only after the send succeeds,
                                                            // so a failed send is tried again on a later upload.
                                                            SharedPreferencesUtils.putString(MainActivity.this, currentMeet.getFriendGroupId() + userPosition.latitude + userPosition.longitude, "true");
                                                        }
                                                    }
                                                }
                                            }, CommonUtils.getParams(paramBean, ActionType.SENDGROUPMSG));
                                        }

                                        // Both bounds are inclusive. Example: bounds 0 and 200, a
                                        // distance of 150 and status2 "0" send MSG2; once status2
                                        // is "1", the else branch tests the second range instead.
                                        if (distance >= autoLeave_Note1_gt && distance <= autoLeave_Note1_lt && "0".equals(currentMeet.getStatus2())) {
                                            //距离在区间内且【提醒】未发送时发送
                                            SendGroupMsgInfoBean paramBean = new SendGroupMsgInfoBean();
                                            paramBean.setFriendGroupId(currentMeet.getFriendGroupId());
                                            paramBean.setType(SendGrouMsgType.MSG2.getType());
                                            // The meet and the message type travel as extra event
                                            // parameters. onEventRunEnd reads them back at indices
                                            // 1 and 2 to mark the reminder as sent.
                                            pushEventNoProgress(EventCode.HTTP_SENDGROUPMSG, CommonUtils.getParams(paramBean, ActionType.SENDGROUPMSG), currentMeet, SendGrouMsgType.MSG2.getType());
                                        } else if (distance >= autoLeave_Note2_gt && distance <= autoLeave_Note2_lt && "0".equals(currentMeet.getStatus5())) {
                                            //距离在区间内且【提醒】未发送时发送
                                            SendGroupMsgInfoBean paramBean = new SendGroupMsgInfoBean();
                                            paramBean.setFriendGroupId(currentMeet.getFriendGroupId());
                                            paramBean.setType(SendGrouMsgType.MSG5.getType());
                                            pushEventNoProgress(EventCode.HTTP_SENDGROUPMSG, CommonUtils.getParams(paramBean, ActionType.SENDGROUPMSG), currentMeet, SendGrouMsgType.MSG5.getType());
                                        }
                                    }
                                }
                            }else {
                                db.saveMeet(meet);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Static location callback, wrapped by the location listener singleton. A fix is uploaded only
     * when a user is logged in, needUpload is true and the account has position sharing open; a
     * successful upload reaches uploadLocationSuccess only while the app is in the foreground and
     * an activity instance exists.
     */
    private static UploadListener uploadLocation = new UploadListener() {
        @Override
        public void update(BDLocation location) {
            LoginOrRegisterResponseInfoBean myAccount = PreManager.get(MyApplication.instance, "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class);
            // Without a stored login there is no upload.
            if (myAccount == null){
                return;
            }
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            Log.e("JobHandlerService OB-->","  定位的回馈-----------------------------------------------------"+location.getRadius()+"||"+TimerHandler.getProcessName(MyApplication.instance, android.os.Process.myPid()));
            Log.e("TimerHandler OB-->","  定位的回馈-----------------------------------------------------"+location.getRadius()+"||"+TimerHandler.getProcessName(MyApplication.instance, android.os.Process.myPid()));
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String str = formatter1.format(curDate);
            // When uploads are turned off, the next fix stops and detaches the location client.
            if (!needUpload){
                Log.e("Mainactivity","*************取消上传");
                if (null!=mLocationClient && null != myListener){
                    mLocationClient.unRegisterLocationListener(myListener);
                    mLocationClient.stop();
                }
                return;
            }
            Log.e("Mainactivity","*************收到定位回馈，开始上传");
            // Sharing must equal the OPEN type string in the stored account; any other value skips
            // the upload without notice.
            boolean openPos = OpenPosType.OPEN.getType().equals(myAccount.getOpenPos());
            if (openPos){
                UploadPostionBean paramBean = new UploadPostionBean();
                // Coordinates are sent as decimal strings.
                paramBean.setLat(""+location.getLatitude());
                paramBean.setLng(""+location.getLongitude());
                AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_SETUSERPOS, new EventManager.OnEventListener() {
                    @Override
                    public void onEventRunEnd(Event event) {
                        if (event.isSuccess()) {
                            if (event.getEventCode() == EventCode.HTTP_SETUSERPOS && EasyUtils.isAppRunningForeground(MyApplication.instance) && MainActivity.mainActivity != null) {
                                UploadLocationResponseParams response = (UploadLocationResponseParams) event.getReturnParamAtIndex(0);
                                mainActivity.uploadLocationSuccess(response);
                            }
                        }else {
                            Exception e = event.getFailException();
                            if (e!=null){
                                CommonUtils.showToast(e.getMessage());
                            }
                        }
                    }
                }, CommonUtils.getParams(paramBean, ActionType.SETUSERPOS));
            }
        }

        @Override
        public void closeLocation() {
            SettingOpenPosInfoBean paramBean = new SettingOpenPosInfoBean();
            paramBean.setOpenPos(OpenPosType.CLOSE.getType());
            AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_SETTINGOPENPOS, new EventManager.OnEventListener() {
                @Override
                public void onEventRunEnd(Event event) {
                }
            }, CommonUtils.getParams(paramBean, ActionType.SETTINGOPENPOS));
        }
    };
    /**
     * Shared location client and listener. They are created in initUploadLocation and stopped
     * whenever uploads are disabled.
     */
    public static LocationClient mLocationClient = null;
    public static UploadLocationListener myListener = null;
    private boolean checkLocationPermission = true;

    /**
     * Controls location uploading. It is set from the DOUPLOADPOS response, saved to preferences
     * and starts out true.
     */
    public static boolean needUpload = true;
    /**
     * Starts or refreshes periodic location updates. It returns without requesting anything when
     * either location permission is missing, stops the client when uploads are disabled, restarts
     * a client that is already running, and otherwise replaces any old client with a new one that
     * reports a fix every 10 seconds.
     */
    public static void initUploadLocation(){
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        List<String> lackedPermission = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(MyApplication.instance, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                lackedPermission.add(permissions[i]);
            }
        }
        // Permissions are only checked here, never requested.
        if (!lackedPermission.isEmpty()) {
            return;
        }
        if (!needUpload){//放弃上传
            if (null!=mLocationClient && null != myListener){
                mLocationClient.unRegisterLocationListener(myListener);
                mLocationClient.stop();
            }
            return;
        }
        // A running client is restarted rather than rebuilt, so it keeps its listener and options.
        if (null!=mLocationClient && mLocationClient.isStarted()){
            mLocationClient.restart();
            return;
        }

        // An existing client that is not running is detached and stopped before it is replaced.
        if (null!=mLocationClient && null != myListener){
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        try {
            mLocationClient = new LocationClient(MyApplication.instance);
            if (mLocationClient != null){
                // The listener instance comes from UploadLocationListener.getInstance, which wraps
                // uploadLocation.
                myListener = UploadLocationListener.getInstance(MainActivity.uploadLocation);
                mLocationClient.registerLocationListener(myListener);

                LocationClientOption option = new LocationClientOption();
                option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                option.setCoorType("gcj02");
                // 1000*10 = 10,000 ms, one fix every 10 seconds.
                option.setScanSpan(1000*10);
                option.setIsNeedAddress(true);
                option.setOpenGps(true);
                option.setLocationNotify(false);
                option.setIsNeedLocationDescribe(true);
                option.setIsNeedLocationPoiList(true);
                option.setIgnoreKillProcess(true);
                option.SetIgnoreCacheException(false);
                option.setEnableSimulateGps(false);
                mLocationClient.setLocOption(option);

                mLocationClient.start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles the results of requests sent with pushEventNoProgress by dispatching on event code.
     * On success, several codes update preferences, the database, dialogs or location tracking; on
     * failure, this method acts only on DOUPLOADPOS.
     */
    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        if (event.isSuccess()) {
            if (event.getEventCode() == EventCode.HTTP_SENDGROUPMSG) {
                // Index 0 is the response; indices 1 and 2 are the meet and the message type
                // passed when the request was sent.
                ResponseParams response = (ResponseParams) event.getReturnParamAtIndex(0);
                MeetBean currentMeet = (MeetBean) event.getReturnParamAtIndex(1);
                String type = (String) event.getReturnParamAtIndex(2);
                MyDatabaseOperator db = new MyDatabaseOperator(MainActivity.this);
                // Setting the status to "1" and saving it stops uploadLocationSuccess from sending
                // the same range reminder again.
                if (type.equals(SendGrouMsgType.MSG2.getType())){
                    currentMeet.setStatus2("1");
                    db.updateMeet(currentMeet);
                }else if (type.equals(SendGrouMsgType.MSG5.getType())){
                    currentMeet.setStatus5("1");
                    db.updateMeet(currentMeet);
                }
            }

            // A non-null response shows the sharing-closed notice. One dialog is reused and is not
            // shown again while already showing.
            if (event.getEventCode() == EventCode.HTTP_SETTINGOPENPOS) {
                EmptyResponseParams response = (EmptyResponseParams) event.getReturnParamAtIndex(0);
                if (response!=null){
                    if (alertDialog==null){
                        alertDialog = new MyAlertDialog(MainActivity.this);
                    }
                    if (!alertDialog.isShowing()) {
                        alertDialog.setDetail("位置获取失败，已关闭您的位置共享功能");
                        alertDialog.show();
                    }
                }
            }

            if (event.getEventCode() == EventCode.HTTP_GETUSERINFO) {
                // Set before the response body is checked, so the contact tab stops requesting
                // once any successful reply arrives.
                SharedPreferencesUtils.putBoolean(MainActivity.this,"contactUserInfo" ,true);
                LoginRegisterResponseParams response = (LoginRegisterResponseParams) event.getReturnParamAtIndex(0);
                if (response != null && response.getInfo() != null && response.getInfo().size() > 0 && response.getInfo().get(0) != null){
                    LoginOrRegisterResponseInfoBean info = response.getInfo().get(0);
                    // Stored under LOGIN_USER_KEY, the same entry the location callback reads.
                    PreManager.put(MyApplication.instance.getApplicationContext(), "LOGIN_USER_KEY", info);
                    // A nickname equal to the mobile number counts as unset. The dialog field
                    // keeps the prompt to one appearance per activity instance.
                    if (info.getMobile().equals(info.getNickName()) && dialog == null) {
                        dialog = new AddFriendAlertDialog(MainActivity.this);
                        dialog.setText("请给自己一个昵称吧，大家都有昵称哦！", "取消", "确定");
                        dialog.setListener(new AddFriendAlertDialog.Listener() {

                            @Override
                            public void cancel() {
                                // The cancel callback opens the name editor, passing the current
                                // nickname.
                                Intent intent = new Intent(MainActivity.this, NameActivity.class);
                                intent.putExtra("key_NameActivity_data",info.getNickName());
                                startActivity(intent);
                            }

                            @Override
                            public void add() {
                            }
                        });
                        dialog.show();
                    }
                    // A LoseDay of "1" shows the expiry dialog unless "expireTips" is true. Any
                    // other value resets "expireTips" to false, so the tip can show again the next
                    // time LoseDay is "1".
                    if (info.getLoseDay().equals("1")) {
                        if (!PreManager.getBoolean(MyApplication.instance.getApplicationContext(), "expireTips")) {
                            ExpireTipsDialog expireTipsDialog = new ExpireTipsDialog(MainActivity.this);
                            expireTipsDialog.show();
                        }
                    } else {
                        PreManager.putBoolean(MyApplication.instance.getApplicationContext(), "expireTips", false);
                    }
                }
            }
            if (event.getEventCode() == EventCode.HTTP_USERAUTH) {
                ResponseParams response = (ResponseParams) event.getReturnParamAtIndex(0);
                // Only response code "900" marks the user as authenticated; no branch here sets
                // the flag back to false.
                if ("900".equals(response.getCode())){
                    isUserAuth = true;
                }
            }

            if (event.getEventCode() == EventCode.HTTP_GETJOINGROUP) {
                GetJoinGroupResponseParams params =(GetJoinGroupResponseParams)  event.getReturnParamAtIndex(0);
                if (params != null && params.getInfo() != null && params.getInfo().size()>0 && params.getInfo().get(0) != null){
                    GetJoinGroupResponseBean bean = params.getInfo().get(0);
                    // Stored as a string under "joingroup", replacing the previous value.
                    PreManager.putString(MyApplication.instance.getApplicationContext(), "joingroup", bean.getJoinGroup());
                }
            }

            if (event.getEventCode() == EventCode.HTTP_GETDISABLEDJOINGROUP) {
                GetDisabledJoinGroupResponseParam params =(GetDisabledJoinGroupResponseParam)  event.getReturnParamAtIndex(0);
                if (params != null && params.getInfo() != null && params.getInfo().size()>0 && params.getInfo().get(0) != null){
                    GetDisabledJoinGroupResponseBean bean = params.getInfo().get(0);
                    // Stored as a string under "disablejoingroup", replacing the previous value.
                    PreManager.putString(MyApplication.instance.getApplicationContext(), "disablejoingroup", bean.getDisabledJoinGroup());
                }
            }

            // Counts notices with status "0", saves notices not yet in the database, and passes
            // the first notice and the count to the Quaner and Contact fragments. Example: three
            // notices, two of them at status "0", give a count of "2".
            if (event.getEventCode() == EventCode.HTTP_LISTNOTICE) {
                ListNoticeResponseParams params =(ListNoticeResponseParams) event.getReturnParamAtIndex(0);
                int count = 0;
                if (params != null && params.getInfo() != null){
                    if (params.getInfo().size()>0){
                        MyDatabaseOperator db = new MyDatabaseOperator(MainActivity.this);
                        for (NoticeBean notice:params.getInfo()) {
                            if ("0".equals(notice.getStatus())){
                                count++;
                            }
                            if (!db.checkNoticeExits(notice)){
                                db.saveNotice(notice);
                            }
                        }
                        // Reloaded from the database so the fragments receive the stored row for
                        // the first notice.
                        NoticeBean showNotic = db.quryNoticeById(params.getInfo().get(0).getId());
                        mQuanerFragment.refreshNotic(showNotic, ""+count);
                        mContactFragment.refreshNotic(showNotic, ""+count);
                    }else {
                        // An empty list clears only the Quaner fragment; a null response or null
                        // list changes nothing.
                        mQuanerFragment.refreshNotic(null, null);
                    }
                }
            }

            // Decides location tracking. Only the NOUPLOAD status stops it; any other status, a
            // missing bean or status, or an empty response turns it on through initUploadLocation.
            // The result is then saved with saveNeedUploadLocation.
            if (event.getEventCode() == EventCode.HTTP_DOUPLOADPOS) {
                DoUploadPoSResponseParams params =(DoUploadPoSResponseParams)  event.getReturnParamAtIndex(0);
                if (params != null && params.getInfo() != null && params.getInfo().size() >0 ){
                    DoUploadPosResponseBean bean = params.getInfo().get(0);
                    if (bean != null && !TextUtils.isEmpty(bean.getStatus())){
                        String status = bean.getStatus();
                        if (DoUploadPosStatusType.NOUPLOAD.getType().equals(status)){
                            needUpload = false;
                            if (null!=mLocationClient && null != myListener){
                                mLocationClient.unRegisterLocationListener(myListener);
                                mLocationClient.stop();
                            }
                        }else {
                            needUpload = true;
                            initUploadLocation();
                        }
                    }else{
                        needUpload = true;
                        initUploadLocation();
                    }
                }else{
                    needUpload = true;
                    initUploadLocation();
                }
                PreManager.getIsLogin(getApplicationContext());
                PreManager.saveNeedUploadLocation(MyApplication.instance,needUpload);
            }
        }else {
            // A failed DOUPLOADPOS request also turns tracking on and saves that choice.
            if (event.getEventCode() == EventCode.HTTP_DOUPLOADPOS){
                needUpload = true;
                initUploadLocation();
                PreManager.saveNeedUploadLocation(MyApplication.instance,needUpload);
            }
        }
    }

    /**
     * Runs on every onStart; the four replies are handled in onEventRunEnd.
     */
    private void getInitData(){
        pushEventNoProgress(EventCode.HTTP_DOUPLOADPOS, CommonUtils.getParams(new EmptyInfoBean(), ActionType.DOUPLOADPOS));
        pushEventNoProgress(EventCode.HTTP_GETJOINGROUP, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETJOINGROUP));
        pushEventNoProgress(EventCode.HTTP_GETDISABLEDJOINGROUP, CommonUtils.getParams(new EmptyInfoBean(), ActionType.GETDISABLEDJOINGROUP));
        pushEventNoProgress(EventCode.HTTP_LISTNOTICE, CommonUtils.getParams(new EmptyInfoBean(), ActionType.LISTNOTICE));
    }

    /**
     * Both handled codes go ahead whatever the user chose; the grant results are only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case authBaseRequestCode:
                for (int ret : grantResults) {
                    if (ret == PackageManager.PERMISSION_GRANTED) {
                        Log.i("onPermissionsResult", "权限允许");
                    } else {
                        Log.i("onPermissionsResult", "权限被拒");
                    }
                }
                changeToContactPage();
                break;
            case quanErAuthBaseRequestCode:
                for (int ret : grantResults) {
                    if (ret == PackageManager.PERMISSION_GRANTED) {
                        Log.i("onPermissionsResult", "权限允许");
                    } else {
                        Log.i("onPermissionsResult", "权限被拒");
                    }
                }
                quanErFragmentShowDialog();
                break;
            default:break;
        }
    }

    /**
     * Index 0 holds the QuanerFragment built in initViewPager. The instanceof check guards against
     * a different fragment at that position.
     */
    private void quanErFragmentShowDialog(){
        if (mFragments.get(0) != null && mFragments.get(0) instanceof QuanerFragment) {
            ((QuanerFragment)mFragments.get(0)).showNewQuanerDialog();
        }
    }
}
