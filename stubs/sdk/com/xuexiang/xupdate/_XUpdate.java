/**
 * Stand-in for XUpdate's installer (not served here): startInstallApk only records the APK it is
 * handed in {@link #lastInstalled}; nothing is installed and no activity is started.
 */
package com.xuexiang.xupdate;

import android.content.Context;

import java.io.File;

public final class _XUpdate {

    /** The installer's stand-in record: the last APK handed to startInstallApk (null before any). */
    public static volatile File lastInstalled;

    private _XUpdate() {
    }

    /** Records apkFile as the last installed APK; true when the file exists. */
    public static boolean startInstallApk(Context context, File apkFile) {
        lastInstalled = apkFile;
        return apkFile != null && apkFile.isFile();
    }
}
