/*
 * Answers whether the app may show notifications by delegating to
 * NotificationsUtils.isNotificationEnabled.
 */
package com.app.quaner.utils;

import android.content.Context;

/**
 * 消息提醒权限
 */
public class NotifierUtils {

    private NotifierUtils() {
    }

    /**
     * 是否允许弹出消息通知
     */
    public static boolean isPermissionOpen(Context context) {
        return NotificationsUtils.isNotificationEnabled(context);
    }
}
