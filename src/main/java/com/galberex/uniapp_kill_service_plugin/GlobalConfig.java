/*
 * Holds process-wide static settings that keepLiveModel writes and the notification click handler
 * reads, and starts the keep-alive service through KeepAliveManager with a click listener attached
 * to its foreground notification.
 */
package com.galberex.uniapp_kill_service_plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelbelix.live_library.KeepAliveManager;
import com.pelbelix.live_library.config.ForegroundNotification;
import com.pelbelix.live_library.config.ForegroundNotificationClickListener;

/**
 * 默认配置
 */
public class GlobalConfig {

    /**
     * Points at keepLiveModel after config or startService, and is reset to null by closeService.
     */
    static public JsJob jsCall;
    public static boolean autoStart = true;
    public static boolean autoWakeUp = false;
    public static boolean goBackToAppUI = true;
    /**
     * keepLiveModel.config turns any value other than 0 or 1 into 1.
     */
    public static int mode = 0;
    public static int time;

    public static int icon = 0;
    public static String title;
    public static String content;

    /**
     * 把进程带回到前台
     */
    public static void showMainUI(Context context) {
        Intent sendIntent = new Intent();
        try {
            // Targets the entry activity by class name inside this app's package; if it is missing
            // or the launch fails, the empty catch swallows the error.
            sendIntent.setClassName(context.getPackageName(), "io.dcloud.PandoraEntry");
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(sendIntent);
        } catch (Exception e) {
        }

    }

    public static void startService(Context context) {
        KeepAliveManager.toKeepAlive(context, new ForegroundNotification(new ForegroundNotificationClickListener() {
            @Override
            public void foregroundNotificationClick(Context context, Intent intent) {
                Log.d("JOB-->", " foregroundNotificationClick");
                // goBackToAppUI is read at click time, so changing it after startService still
                // takes effect.
                if (goBackToAppUI) {
                    GlobalConfig.showMainUI(context);
                }
            }
        }));

    }
}
