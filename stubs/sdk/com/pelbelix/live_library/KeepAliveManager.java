/**
 * Stand-in for the keep-alive library (not served here): no service is kept running;
 * toKeepAlive/stopWork only switch the {@link #keepingAlive} flag. The settings helpers open the
 * system's own settings screens.
 */
package com.pelbelix.live_library;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.pelbelix.live_library.config.ForegroundNotification;

public final class KeepAliveManager {

    /** True between toKeepAlive and stopWork. */
    public static volatile boolean keepingAlive;
    /** The notification handed to the last toKeepAlive (null when stopped). */
    public static volatile ForegroundNotification notification;

    private KeepAliveManager() {
    }

    public static void toKeepAlive(Context context, ForegroundNotification foregroundNotification) {
        notification = foregroundNotification;
        keepingAlive = true;
    }

    public static void stopWork(Context context) {
        keepingAlive = false;
        notification = null;
    }

    /** Asks the system to exempt this app from battery optimisation (API 23+). */
    public static void batteryOptimizations(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + context.getPackageName()));
        start(context, intent);
    }

    /** Opens this app's system settings page, where background/auto-start limits are set. */
    public static void launcherSyskeepAlive(Context context) {
        if (context == null) return;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            // No settings screen to open on this device.
        }
    }
}
