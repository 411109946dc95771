/**
 * Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): app-state helper. Reads the
 * running processes from ActivityManager; answers true when that cannot be read or this process
 * is not listed.
 */
package com.hyphenate.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class EasyUtils {

    public static boolean isAppRunningForeground(Context context) {
        if (context == null) return true;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) return true;
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes == null || processes.isEmpty()) return true;
            int pid = Process.myPid();
            String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid || (packageName != null && packageName.equals(info.processName))) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
            return true;
        } catch (RuntimeException e) {
            return true;
        }
    }
}
