/*
 * Uses the chat SDK's unread-message total as the number on a notification builder. On devices
 * whose manufacturer matches either of two names, the same count is also sent to the launcher icon
 * through a launcher content provider.
 */
package com.app.quaner.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.hyphenate.chat.EMClient;

/**
 * 桌面图标角标 = 未读消息总数
 */
public class ShortcutBadgerUtil {

    private ShortcutBadgerUtil() {
    }

    /**
     * @param builder 即将发出的通知, 可为 null(只刷新桌面角标)
     */
    public static void setBandger(Context context, NotificationCompat.Builder builder) {
        int count;
        try {
            count = EMClient.getInstance().chatManager().getUnreadMessageCount();
        } catch (Exception e) {
            // Any failure reading the count gives 0, which clears the badge.
            count = 0;
        }
        if (builder != null) {
            builder.setNumber(count);
        }
        // Manufacturer compared ignoring case. Other devices get only the notification number, and
        // with a null builder they get nothing.
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER)) {
            setHuaweiBadge(context, count);
        }
    }

    private static void setHuaweiBadge(Context context, int count) {
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ComponentName component = launch == null ? null : launch.getComponent();
            // No launch intent or component means there is no launcher activity to badge, so
            // nothing is sent.
            if (component == null) {
                return;
            }
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", component.getClassName());
            extra.putInt("badgenumber", count);
            // The provider gets the package, the launcher activity class and the count in a
            // Bundle. Any exception, such as an unknown provider URI, is swallowed.
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } catch (Exception e) {
            // 非华为桌面或不支持角标
        }
    }
}
