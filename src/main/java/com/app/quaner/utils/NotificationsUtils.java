/*
 * Reports whether the app's notifications are switched on, and opens the system screen where the
 * user can change that.
 */
package com.app.quaner.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * 通知权限
 */
public class NotificationsUtils {

    private NotificationsUtils() {
    }

    /**
     * 应用通知是否打开
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 打开本应用的通知设置页
     */
    public static void openPush(Activity activity) {
        Intent intent = new Intent();
        // From API 26 the public action and package extra are used. Earlier releases get the same
        // action as a literal string plus package-name and uid extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        }
        // With no activity for that intent, startActivity throws ActivityNotFoundException. The
        // app details screen is then opened instead, and an exception from that second call is not
        // caught.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // 没有通知设置页时打开应用详情
            Intent detail = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(detail);
        }
    }
}
