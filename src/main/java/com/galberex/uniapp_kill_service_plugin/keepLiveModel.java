/*
 * Singleton that exposes keep-alive controls. config copies title, content and mode from a JSON
 * option into GlobalConfig. startService and closeService turn the KeepAliveManager service on and
 * off. The battery methods check for, or ask for, an exemption from battery optimization.
 * getInstance must run first, because every method reads the static context that it stores.
 */
package com.galberex.uniapp_kill_service_plugin;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.pelbelix.live_library.KeepAliveManager;

/**
 * 保活插件
 */

public class keepLiveModel implements JsJob {

    private volatile static keepLiveModel instance;
    /**
     * Replaced on every getInstance call, so the most recent caller's context is the one every
     * method uses.
     */
    private static Context context;

    private keepLiveModel() {

    }

    public static keepLiveModel getInstance(Context ctx) {
        context = ctx;
        // Double-checked locking; the volatile field stops other threads from seeing a partly
        // built instance.
        if (instance == null) {
            synchronized (keepLiveModel.class) {
                if (instance == null) {
                    instance = new keepLiveModel();
                }
            }
        }
        return instance;
    }

    // 配置
    public void config(JSONObject option) {
        Context context = keepLiveModel.context;
        GlobalConfig.title = option.getString("title");
        GlobalConfig.content = option.getString("content");
        GlobalConfig.mode = option.getIntValue("mode");
        // 读取图标资源
        GlobalConfig.icon = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
        // Example: mode 2 or -1 becomes 1, while 0 and 1 are kept.
        if (!(GlobalConfig.mode == 0 || GlobalConfig.mode == 1)) {
            GlobalConfig.mode = 1;
        }
        GlobalConfig.jsCall = this;
    }

    // 显示安全设置界面
    public void showSafeSetting() {

        KeepAliveManager.launcherSyskeepAlive(context);

    }

    // 关闭服务
    public void closeService() {
        KeepAliveManager.stopWork(context);
        GlobalConfig.jsCall = null;
    }

    // 启动服务
    public void startService() {
        GlobalConfig.startService(context);
        GlobalConfig.jsCall = this;
    }

    public void requestIgnoreLimit(){
        // Battery optimization exemptions exist only from API 23 (M); on older releases this call
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tryRequestBatteryOptimizations(context);
        }
    }

    // 检测是否在电量优化白名单中
    public JSONObject isIgnoringBatteryOptimizations() {
        Log.d("", "判断应用是否添加在白名单之中");
        boolean ignoring = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ignoring = isIgnoringBatteryOptimizations(context);
        }

        JSONObject result = new JSONObject();
        // Reports the inverse: isLimit is true when the app is not exempt, including on releases
        // before API 23, where ignoring stays false.
        result.put("isLimit", !ignoring);
        return result;
    }

    public boolean isIgnoringBatteryOptimizations(Context context) {
        Log.e("ContentValues", "判断应用是否添加在白名单之中--");
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        return isIgnoring;
    }


    private void tryRequestBatteryOptimizations(Context context) {

        KeepAliveManager.batteryOptimizations(context);
        Log.e("jdoe", "permisson =" + isIgnoringBatteryOptimizations(context));
    }

    // 事件执行
    @Override
    public void doJob() {
        Log.e("jdoe", "call fireGlobalEventCallback");
    }
}
