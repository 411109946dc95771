/*
 * Sets up the process: stores itself in a static field, creates the keep-alive helper, initialises
 * networking, and tracks each created activity until it is destroyed so exit can finish them all.
 * The SDKs start in initSdk, run at once only when the stored privacy flag is set; otherwise the
 * entry screen calls it later. Driving navigation starts separately through initNavi, which routes
 * spoken prompts to the synthesizer the chat screen creates.
 */
package com.app.quaner;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.app.quaner.net.NetUtils;
import com.app.quaner.newim.DemoHelper;
import com.app.quaner.tts.NonBlockSyntherizer;
import com.app.quaner.utils.PreManager;
import com.baidu.mapapi.CoordType;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNTTSManager;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.galberex.uniapp_kill_service_plugin.keepLiveModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：注册网络事件执行器；同意隐私政策后初始化各 SDK
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, so it is null before the application is created.
     */
    public static MyApplication instance;

    /** 电池优化白名单与保活 */
    public keepLiveModel keepLive;
    /** 语音合成，由聊天界面创建 */
    public NonBlockSyntherizer synthesizer;

    private final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Created here rather than in initSdk, because initSdk configures and starts it.
        keepLive = keepLiveModel.getInstance(this);
        NetUtils.init();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Keeps the list to activities that are still alive.
                activities.remove(activity);
            }
        });
        // 首次启动时，在用户同意隐私政策后由入口界面调用 initSdk
        if (PreManager.getBoolean(this, "hasAgreePrivacy")) {
            initSdk();
        }
    }

    /** 初始化各 SDK（须在同意隐私政策之后） */
    public void initSdk() {
        SDKInitializer.setCoordType(CoordType.BD09LL);
        DemoHelper.getInstance().init(this);
        // Guarded so a second initSdk call does not initialise the image loader again.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        // 保活：前台通知让进程留在后台（位置上传、消息接收）
        JSONObject keepLiveOption = new JSONObject();
        keepLiveOption.put("title", "圈儿");
        keepLiveOption.put("content", "圈儿正在后台运行");
        keepLiveOption.put("mode", 1);
        // Configured before startService so the service starts with this title, text and mode.
        keepLive.config(keepLiveOption);
        keepLive.startService();
    }

    /** 初始化驾车导航 */
    public void initNavi() {
        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            return;
        }
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files directory is used then.
        File dir = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
        BaiduNaviManagerFactory.getBaiduNaviManager().init(this, dir.getAbsolutePath(), "quaner", new IBaiduNaviManager.INaviInitListener() {
            @Override
            public void initStart() {
            }

            @Override
            public void initSuccess() {
                // 驾车导航的语音交给应用的合成器
                BaiduNaviManagerFactory.getTTSManager().initTTS(new IBNTTSManager.IBNOuterTTSPlayerCallback() {
                    @Override
                    public int playTTSText(String text, int level) {
                        // Prompts are dropped while no synthesizer exists; 0 is returned either
                        // way.
                        if (instance.synthesizer != null) {
                            instance.synthesizer.speak(text);
                        }
                        return 0;
                    }
                });
            }

            @Override
            public void initFailed(int errCode) {
                Log.e("navi", "init failed " + errCode);
            }
        });
    }

    public void addActivity(Activity activity) {
        // Duplicates are skipped, so an activity is listed once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** 关闭所有界面 */
    public void exit() {
        // A copy is iterated so the list may change while activities finish; clearing afterwards
        // makes later destroy callbacks remove nothing.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
