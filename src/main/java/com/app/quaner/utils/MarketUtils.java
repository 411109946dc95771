package com.app.quaner.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * App市场
 */
public class MarketUtils {

    /**
     * App 应用详情
     * @param mContext
     * @param appPkg 包名
     * @param marketPkg 市场包名
     */
    public static void launchAppDetail(Context mContext, String appPkg, String marketPkg) {
        // Any failure to start the activity is caught and only printed, for example when no app
        // handles the market scheme or the given store package. Callers get no signal that nothing
        // opened.
        try {
            if (TextUtils.isEmpty(appPkg))
                return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Without a store package the intent stays implicit, and the system picks any handler
            // of the URI.
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);

            // The context may not be an Activity, and starting an activity from a non-Activity
            // context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否有App市场
     * @param context
     * @return
     */
    public static boolean hasMarket(Context context) {

        String manufacturer = Build.MANUFACTURER;
        boolean isMarket = false;
        Log.e("---dialog1",manufacturer);
        // Matching is exact and case-sensitive on the reported manufacturer. A device not in the
        // list falls through with isMarket still false.
        switch (manufacturer){
            case "Xiaomi":
                isMarket = isAvailable(context, "com.xiaomi.market");
                break;
            case "HUAWEI":
                isMarket = isAvailable(context, "com.huawei.appmarket");
                break;
            case "vivo":
                isMarket = isAvailable(context, "com.bbk.appstore");
                break;
            case "OPPO":
                // On API 29 and above this brand's store is checked under a different package than
                // on older releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    isMarket = isAvailable(context, "com.heytap.market");
                }else {
                    isMarket = isAvailable(context, "com.oppo.market");
                }
                break;
            case "samsung":
                isMarket = isAvailable(context, "com.sec.android.app.samsungapps");
                break;
            case "meizu":
                isMarket = isAvailable(context, "com.meizu.mstore");
                break;
        }
        return isMarket;
    }

    /**
     *  跳转到系统应用市场
     * @param context
     */
    public static void gotoMarket(Context context) {
        String manufacturer = Build.MANUFACTURER;
        // Uses the same mapping as hasMarket but does not check that the store is installed first.
        // launchAppDetail absorbs a failed launch, and a manufacturer not in the list gets no
        // launch at all.
        switch (manufacturer){
            case "Xiaomi":
                launchAppDetail(context, "com.app.quaner", "com.xiaomi.market");
                break;
            case "HUAWEI":
                launchAppDetail(context, "com.app.quaner", "com.huawei.appmarket");
                break;
            case "vivo":
                launchAppDetail(context, "com.app.quaner", "com.bbk.appstore");
                break;
            case "OPPO":
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    launchAppDetail(context, "com.app.quaner", "com.heytap.market");
                }else {
                    launchAppDetail(context, "com.app.quaner", "com.oppo.market");
                }
                break;
            case "samsung":
                launchAppDetail(context, "com.app.quaner", "com.sec.android.app.samsungapps");
                break;
            case "meizu":
                launchAppDetail(context, "com.app.quaner", "com.meizu.mstore");
                break;
        }
    }

    /**
     * 判断包名是否安装
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAvailable(Context context, String packageName) {

        final PackageManager packageManager = context.getPackageManager();
        // Flags 0 request only basic package info. The names are copied into a list and checked
        // with contains, so the cost grows with the number of installed packages.
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                packageNames.add(pInfo.get(i).packageName);
            }
        }

        return packageNames.contains(packageName);
    }

}
