package com.app.quaner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import com.app.quaner.MyApplication;
import com.app.quaner.bean.MeetUserPosSourceBean;
import com.app.quaner.bean.MyJuDian;
import com.app.quaner.bean.TravelModeType;
import com.app.quaner.daohang.DaoHangActivity;
import com.app.quaner.im.ui.EaseChatFragment;
import com.app.quaner.im.ui.EaseCustomChatRowProvider;
import com.app.quaner.net.response.GetMeetUserPosResponseBean;
import com.app.quaner.net.response.GetMeetUserPosResponseParams;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.tts.AutoCheck;
import com.app.quaner.tts.InitConfig;
import com.app.quaner.tts.MainHandlerConstant;
import com.app.quaner.tts.NonBlockSyntherizer;
import com.app.quaner.tts.OfflineResource;
import com.app.quaner.tts.UiMessageListener;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.AddFriendAlertDialog;
import com.baidu.mapapi.bikenavi.BikeNavigateHelper;
import com.baidu.mapapi.bikenavi.adapter.IBEngineInitListener;
import com.baidu.mapapi.bikenavi.adapter.IBRoutePlanListener;
import com.baidu.mapapi.bikenavi.model.BikeRoutePlanError;
import com.baidu.mapapi.bikenavi.params.BikeNaviLaunchParam;
import com.baidu.mapapi.bikenavi.params.BikeRouteNodeInfo;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.walknavi.WalkNavigateHelper;
import com.baidu.mapapi.walknavi.adapter.IWEngineInitListener;
import com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener;
import com.baidu.mapapi.walknavi.model.WalkRoutePlanError;
import com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam;
import com.baidu.mapapi.walknavi.params.WalkRouteNodeInfo;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.hyphenate.chat.EMMessage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyNewChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener, BaiduMap.OnMapLoadedCallback, MainHandlerConstant {
    /**
     * This static list is shared by all instances. The code here only reads it, to avoid opening a
     * second navigation screen.
     */
    public static List<FragmentActivity> activityList = new LinkedList();
    protected String appId = "YOUR_APP_ID";
    protected String appKey = "YOUR_APP_KEY";
    private FragmentActivity activity;
    protected Handler mainHandler;
    /**
     * This stays null until a car route has been built in routeplanToNavi.
     */
    private BNRoutePlanNode mStartNode = null;
    private GetMeetUserPosResponseParams meetUserParams;
    private MyJuDian myLocationMarker;
    protected String secretKey = "YOUR_SECRET_KEY";
    private AddFriendAlertDialog tishidialog;
    private TtsMode ttsMode = TtsMode.ONLINE;
    private LoginOrRegisterResponseInfoBean userBean;

    private void initNavi() {
        // Navigation starts only when the meet data has a first info entry with a non-empty source
        // list and the user has a non-empty id. Otherwise the method does nothing. Only info entry
        // 0 is read.
        if (this.meetUserParams != null && this.userBean != null && this.meetUserParams.getInfo() != null && this.meetUserParams.getInfo().size() > 0 && ((GetMeetUserPosResponseBean) this.meetUserParams.getInfo().get(0)).getSource() != null && ((GetMeetUserPosResponseBean) this.meetUserParams.getInfo().get(0)).getSource().size() > 0 && !TextUtils.isEmpty(this.userBean.getId())) {
            // This stays CAR when no source entry has the current user's id.
            TravelModeType travelModeType = TravelModeType.CAR;
            // Use the travel mode of the current user's entry
            for (MeetUserPosSourceBean bean : ((GetMeetUserPosResponseBean) this.meetUserParams.getInfo().get(0)).getSource()) {
                // Ids are compared exactly. The first matching entry wins because of the break
                // below.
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
                        // Any mode that matches none of the known types, null included, becomes
                        // BUS. BUS goes to the external map app instead of an in-app engine.
                        travelModeType = TravelModeType.BUS;
                    }
                    break;
                }
            }
            // Walking uses its own engine. The return keeps the bike branches below from also
            // running.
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
                // This value goes to BikeNaviLaunchParam.vehicle() and is forwarded as the "type"
                // extra of the guide screen. It is 0 here and 1 for MTC, and that is the only
                // difference between the two paths.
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
                // The dialog is built once and reused on later calls.
                if (this.tishidialog == null) {
                    this.tishidialog = new AddFriendAlertDialog(getContext());
                    this.tishidialog.setText("请下载百度地图进行导航", "取消", "下载");
                    this.tishidialog.setListener(new AddFriendAlertDialog.Listener() {
                        // Nothing happens on add().
                        public void add() {
                        }

                        // The cancel() callback is the one that opens the download page in a
                        // browser.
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
     * Returns true only when a package with exactly this name is among the installed packages. A
     * null package list gives false.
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
     * Car route from the stored position to the marker. The preference keys are "latitude" and
     * "longtitude", spelled as stored. Nothing happens when either value is empty.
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
            // The stored strings are parsed as float, which has about 7 significant digits. Near
            // 116 degrees one float step is about 7.6e-6, so 116.4041747 becomes about 116.404175.
            // A stored value that is not numeric makes Float.valueOf throw NumberFormatException.
            BNRoutePlanNode build = new BNRoutePlanNode.Builder().latitude(Float.valueOf(string).floatValue()).longitude(Float.valueOf(string2).floatValue()).name("我的位置").description("我的位置").build();
            BNRoutePlanNode build2 = new BNRoutePlanNode.Builder().latitude(this.myLocationMarker.getPosition().latitude).longitude(this.myLocationMarker.getPosition().longitude).name("终点").description("终点").build();
            ArrayList arrayList = new ArrayList();
            arrayList.add(build);
            arrayList.add(build2);
            // The start node is kept because the 8000 message below passes it to DaoHangActivity.
            this.mStartNode = build;
            // A running cruise is stopped before a new route is planned.
            if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
                BaiduNaviManagerFactory.getCruiserManager().stopCruise();
            }
            // The handler is bound to the main looper, so the toasts and startActivity run on the
            // UI thread. As the toasts show, 1000 is start, 1002 is success, 1003 is failure and
            // 8000 is ready to navigate. All other codes are ignored.
            BaiduNaviManagerFactory.getRoutePlanManager().routePlanToNavi(arrayList, 1, null, new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message message) {
                    int i = message.what;
                    if (i != 1000) {
                        if (i != 1002) {
                            if (i != 1003) {
                                if (i == 8000) {
                                    Toast.makeText(MyNewChatFragment.this.activity, "算路成功准备进入导航", 0).show();
                                    // Do not open the navigation screen twice
                                    for (Activity openActivity : MyNewChatFragment.activityList) {
                                        // Open activities are matched by class-name suffix in the
                                        // static activityList.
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
     * Bike or MTC route from the stored position to the marker. The argument is the vehicle value
     * and is forwarded unchanged to BNaviGuideActivity as "type".
     */
    public void routePlanWithParam(int i) {
        // This makes sure the shared synthesizer exists before planning starts.
        initialTts();
        String string = PreManager.getString(MyApplication.instance.getApplicationContext(), "latitude");
        String string2 = PreManager.getString(MyApplication.instance.getApplicationContext(), "longtitude");
        if (!CommonUtils.isLocationEmpty(string) && !CommonUtils.isLocationEmpty(string2)) {
            // Unlike the car path, the coordinates are parsed as double here. A non-numeric stored
            // value throws NumberFormatException.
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
                    // new Handler() binds to the looper of the thread running this callback and
                    // throws if that thread has none. The guide screen opens 2000 ms after the
                    // toast.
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
     * Walking counterpart of routePlanWithParam. No vehicle value is set and no extra is passed to
     * WNaviGuideActivity.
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
                    // The same 2000 ms delay and looper rule as the bike path apply here.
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
     * The synthesizer lives on MyApplication.instance and is created at most once per process.
     * mainHandler is only assigned on that first creation, so later fragment instances keep it
     * null.
     */
    protected void initialTts() {
        if (MyApplication.instance.synthesizer == null) {
            this.mainHandler = new Handler() {
                public void handleMessage(Message message) {
                    super.handleMessage(message);
                    // Every synthesizer message ends up in handle(), which reads the code and does
                    // nothing else.
                    MyNewChatFragment.this.handle(message);
                }
            };
            LoggerProxy.printable(true);
            UiMessageListener uiMessageListener = new UiMessageListener(this.mainHandler);
            Map params = getParams();
            InitConfig initConfig = new InitConfig(this.appId, this.appKey, this.secretKey, this.ttsMode, params, uiMessageListener);
            // The check result arrives as message 100 with the AutoCheck instance in obj. It is
            // read while holding that instance's lock.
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
            // Once this is assigned, later calls skip the whole block, including the check and the
            // handler setup.
            MyApplication.instance.synthesizer = new NonBlockSyntherizer(this.activity, initConfig, this.mainHandler);
        }
    }

    /**
     * Every value is a string, as the synthesizer takes its parameters as string pairs.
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
     * Returns null when copying the resource from assets fails with IOException, so callers must
     * check for null.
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

    private void handle(Message message) {
        int what = message.what;
    }

    public boolean onMessageBubbleClick(EMMessage eMMessage) {
        return false;
    }

    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return null;
    }

    interface SaveFile {
        void save(String path);
    }
}
