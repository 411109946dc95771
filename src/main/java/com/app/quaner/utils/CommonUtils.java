/*
 * Static helpers shared across the app. They build RequestParams for server actions and format
 * amounts, distances, durations and elapsed times as text. They also compare version names, read
 * screen and bar sizes, adjust padding and margins, and show a Toast from any thread. The file
 * helpers save images and resolve Uris to paths. Each longer getParams overload calls the shorter
 * one and then sets its extra fields through the chained setters. saveFile uses FileStorageUtils
 * for the gallery copy on Android 10 and later. Several methods read MyApplication.instance, which
 * must be set before they run.
 */
package com.app.quaner.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.app.quaner.AppContext;
import com.app.quaner.BuildConfig;
import com.app.quaner.MyApplication;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.RequestParams;
import com.app.quaner.net.request.InfoBean;
import com.app.quaner.net.request.UploadAddressListBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具类
 */
public class CommonUtils {

    /**
     * Bound to the main looper once, when the class loads, so background threads can post Toasts
     * onto the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private CommonUtils() {
    }

    // ---------------------------------------------------------------- 请求参数

    /**
     * 组装请求参数: action 取 type.getType(), info 为只含 bean 的列表(bean 可为 null)
     */
    public static RequestParams getParams(InfoBean bean, ActionType type) {
        // info always holds exactly one element, so a null bean gives a list containing null
        // rather than an empty list.
        List<InfoBean> info = new ArrayList<InfoBean>();
        info.add(bean);
        RequestParams params = new RequestParams();
        params.setAction(type.getType());
        params.setInfo(info);
        return params;
    }

    /**
     * 带调用者(invoker)的请求参数, 如 "open"/"close"
     */
    public static RequestParams getParams(InfoBean bean, ActionType type, String invoker) {
        // Builds on the two-argument form, so action and info are set the same way before the
        // invoker is added.
        return getParams(bean, type).setInvoker(invoker);
    }

    /**
     * 分页请求参数, invoker 如 "refresh"/"load"
     */
    public static RequestParams getParams(InfoBean bean, ActionType type, String invoker, int page, int limit) {
        return getParams(bean, type, invoker).setPage(page).setLimit(limit);
    }

    /**
     * 整个列表作为 info 的请求参数
     */
    public static RequestParams getParamsByList(List<UploadAddressListBean> list, ActionType type) {
        // A null list gives an empty info. addAll compiles only because UploadAddressListBean is a
        // subtype of InfoBean.
        List<InfoBean> info = new ArrayList<InfoBean>();
        if (list != null) {
            info.addAll(list);
        }
        RequestParams params = new RequestParams();
        params.setAction(type.getType());
        params.setInfo(info);
        return params;
    }

    // ---------------------------------------------------------------- 字符串

    public static boolean isEmpty(String str) {
        // Text made only of whitespace counts as empty, so "  " is empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 经纬度是否为空: 空串、非数字或 0 都算空
     */
    public static boolean isLocationEmpty(String location) {
        if (isEmpty(location)) {
            return true;
        }
        try {
            // For example, "0.000" and " 0 " both parse to 0 and count as empty, while "116.4"
            // does not.
            return Double.parseDouble(location.trim()) == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * 服务器资源路径转为完整地址
     */
    public static String dealUrl(String path) {
        // Paths that already start with "http", which includes https, are returned unchanged, and
        // so are empty ones.
        if (isEmpty(path) || path.startsWith("http")) {
            return path;
        }
        if (path.startsWith("/")) {
            // Drops one leading slash, so the trailing "/" of the base is not doubled:
            // "/img/a.png" becomes base + "img/a.png".
            path = path.substring(1);
        }
        return getResourceBase() + path;
    }

    /**
     * 资源地址前缀, 以 "/" 结尾
     */
    public static String getResourceBase() {
        // A "quaner.server" system property overrides the built-in base. Its value is trimmed,
        // given a trailing "/" if it lacks one, and then "res/" is appended.
        String server = System.getProperty("quaner.server");
        if (isEmpty(server)) {
            return AppContext.RESOURCE;
        }
        server = server.trim();
        if (!server.endsWith("/")) {
            server = server + "/";
        }
        return server + "res/";
    }

    /**
     * 金额等数字字符串保留 (len - 1) 位小数(四舍五入), 非数字原样返回
     */
    public static String getFromXiaoShu(String str, int len) {
        if (isEmpty(str)) {
            return str;
        }
        try {
            // The scale is len - 1 and never goes below 0. With len 3, "12.345" becomes "12.35";
            // len 0 or 1 rounds to a whole number. toPlainString avoids exponent notation.
            return new BigDecimal(str.trim()).setScale(Math.max(len - 1, 0), RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return str;
        }
    }

    /**
     * 平分金额, 保留两位小数(舍去)
     */
    public static double getAreaData(double total, int count) {
        if (count <= 0) {
            return 0;
        }
        // Rounds toward zero at two decimals: 100 split 3 ways gives 33.33 each. A count of 0 or
        // less returns 0 rather than dividing by zero.
        return BigDecimal.valueOf(total).divide(BigDecimal.valueOf(count), 2, RoundingMode.DOWN).doubleValue();
    }

    /**
     * 通讯录分组字母, 非字母为 "#"
     */
    public static String getAlpha(String str) {
        if (isEmpty(str)) {
            return "#";
        }
        // Only the first non-blank character counts, upper-cased with Locale.ROOT; a name that
        // starts with a digit or a non-Latin letter gets "#".
        char c = str.trim().substring(0, 1).toUpperCase(Locale.ROOT).charAt(0);
        if (c >= 'A' && c <= 'Z') {
            return String.valueOf(c);
        }
        return "#";
    }

    /**
     * 距离(米)
     */
    public static String getDistance(int distance) {
        // Values below 1000, negative ones included, are shown in meters as they are. From 1000 up
        // they are shown in kilometers with one decimal, so 1250 gives "1.3公里".
        if (distance < 1000) {
            return distance + "米";
        }
        return new BigDecimal(distance / 1000.0).setScale(1, RoundingMode.HALF_UP).toPlainString() + "公里";
    }

    /**
     * 时长(秒)
     */
    public static String getDuration(int duration) {
        // Seconds are cut down to whole minutes, and anything under one minute shows as one
        // minute. Example: 3725 s is 62 min, which gives "1小时2分钟".
        int minutes = duration / 60;
        if (minutes < 1) {
            return "1分钟";
        }
        if (minutes < 60) {
            return minutes + "分钟";
        }
        int hours = minutes / 60;
        minutes = minutes % 60;
        if (minutes == 0) {
            return hours + "小时";
        }
        return hours + "小时" + minutes + "分钟";
    }

    /**
     * 未读消息数, 超过99显示 99+
     */
    public static String getMsgStr(int count) {
        if (count > 99) {
            return "99+";
        }
        return String.valueOf(count);
    }

    /**
     * 发布时间(毫秒字符串)距今多久
     */
    public static String getMyZongTime(String createDate) {
        long time;
        try {
            // Any parse failure returns "", including the NullPointerException from trim when
            // createDate is null.
            time = Long.parseLong(createDate.trim());
        } catch (Exception e) {
            return "";
        }
        // diff is divided down one unit at a time: seconds, then minutes, hours and days. Months
        // are 30-day blocks and years are 365-day blocks, so 400 days gives "1年前". A timestamp in
        // the future gives a negative diff and lands in the first branch.
        long diff = (System.currentTimeMillis() - time) / 1000;
        if (diff < 60) {
            return "刚刚";
        }
        diff = diff / 60;
        if (diff < 60) {
            return diff + "分钟前";
        }
        diff = diff / 60;
        if (diff < 24) {
            return diff + "小时前";
        }
        diff = diff / 24;
        if (diff < 30) {
            return diff + "天前";
        }
        if (diff < 365) {
            return (diff / 30) + "个月前";
        }
        return (diff / 365) + "年前";
    }

    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * Compares two dotted version names part by part as numbers, so "2.5.1" is lower than
     * "2.10.0". A missing part counts as 0, and each part is read up to its first non-digit.
     */
    public static int compareVersion(String version, String other) {
        // split takes a regex, which is why the dot is escaped.
        String[] a = version.split("\\.");
        String[] b = other.split("\\.");
        // The loop runs to the longer length, so "2.5" against "2.5.0" treats the missing part as
        // 0 and returns 0.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = Integer.compare(versionPart(a, i), versionPart(b, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        // Everything from the first non-digit on is dropped: "3-beta" reads as 3, and "rc1"
        // becomes "", which counts as 0.
        String digits = i < parts.length ? parts[i].trim().replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // ---------------------------------------------------------------- 提示

    /**
     * 主线程弹出 Toast, 空内容忽略
     */
    public static void showToast(final String msg) {
        // Skips blank messages, and also skips when the application instance is not set yet.
        if (isEmpty(msg) || MyApplication.instance == null) {
            return;
        }
        // On the main thread the Toast is shown at once; any other thread posts it through
        // MAIN_HANDLER.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.instance, msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApplication.instance, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    // ---------------------------------------------------------------- 尺寸

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel for non-negative values: 10dp at density 2.75 is
        // 27.5, plus 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static float dpToPx(Resources resources, float dp) {
        // Unlike dip2px, this returns the unrounded float.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕真实高度(含状态栏与导航栏)
     */
    public static int getScreenRealHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes the system bars, while getScreenHeight reports only the display
        // area given to the app.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the framework dimension by name and returns 0 if no such resource exists.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * 有导航栏时的导航栏高度, 否则 0
     */
    private static int getNavigationBarHeight(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics shown = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        activity.getWindowManager().getDefaultDisplay().getMetrics(shown);
        // If the real size is not larger than the usable size in either direction, no navigation
        // bar is taking space, so the result is 0.
        if (real.heightPixels <= shown.heightPixels && real.widthPixels <= shown.widthPixels) {
            return 0;
        }
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * 透明导航栏时内容区底部让出导航栏高度
     */
    public static void setNavigationBarHeight(Window window, Activity activity) {
        View content = window.getDecorView().findViewById(android.R.id.content);
        if (content != null) {
            // Only the bottom padding changes; the other three sides keep their current values.
            content.setPadding(content.getPaddingLeft(), content.getPaddingTop(),
                    content.getPaddingRight(), getNavigationBarHeight(activity));
        }
    }

    /**
     * 取消内容区底部的导航栏高度(全屏)
     */
    public static void resetNavigationBarHeight(Window window, Activity activity) {
        View content = window.getDecorView().findViewById(android.R.id.content);
        if (content != null) {
            content.setPadding(content.getPaddingLeft(), content.getPaddingTop(),
                    content.getPaddingRight(), 0);
        }
    }

    /**
     * 设置底部外边距(dp)
     */
    public static void setBottomMargin(Activity activity, View view, int margin) {
        // Returns silently when the view has no layout params that support margins.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // margin is in dp and is converted through dip2px. Calling setLayoutParams again makes the
        // new margin take effect in the next layout.
        lp.bottomMargin = dip2px(activity, margin);
        view.setLayoutParams(lp);
    }

    /**
     * 测量尚未布局的 View, 之后可取 getMeasuredHeight()
     */
    public static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The parent spec is 0, which means UNSPECIFIED. A MATCH_PARENT or WRAP_CONTENT width
        // therefore measures unconstrained, while a fixed width measures at EXACTLY that width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int childHeightSpec;
        // A height of 0 or MATCH_PARENT/WRAP_CONTENT measures unconstrained, so the view reports
        // its natural height.
        if (p.height > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    // ---------------------------------------------------------------- 系统

    /**
     * 应用进程是否在运行
     */
    public static boolean appIsRun(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // A process counts only when its name equals the package name, so a process named with
            // a ":" suffix does not match.
            if (context.getPackageName().equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- 文件

    /**
     * 图片保存目录(Android 10 起为应用自己的外部图片目录, 相册里另存一份)
     */
    public static String getSaveDir() {
        File base;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            base = MyApplication.instance.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // Falls back to files/Pictures in internal storage when the app-specific external
            // directory is unavailable.
            if (base == null) {
                base = new File(MyApplication.instance.getFilesDir(), Environment.DIRECTORY_PICTURES);
            }
        } else {
            base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }
        return new File(base, AppContext.APP_NAME).getAbsolutePath();
    }

    /**
     * 保存图片(PNG)到 dir/fileName 并加入相册
     */
    public static void saveFile(Context context, Bitmap bitmap, String fileName, String dir) throws IOException {
        File folder = new File(dir);
        // A directory that is missing and cannot be created raises IOException before anything is
        // written.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(folder, fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // getImageUri gives a PNG MIME type only when fileName ends in ".png", and write2File
            // closes the FileInputStream. Before Android 10, the scanner broadcast registers the
            // file where it already is.
            FileStorageUtils.write2File(FileStorageUtils.getImageUri(fileName), new FileInputStream(file));
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

    /**
     * Uri 转文件路径
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // file: Uris carry their path directly.
            return uri.getPath();
        }
        // Only document Uris from the three providers named below are mapped; any other document
        // provider gives null.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Ids have the form "volume:relative/path". Only the primary volume is mapped, to
                // the external storage root plus the relative part.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // Ids have the form "type:id", for example "image:123". The number becomes the _id
                // query argument on the matching media collection.
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Any other content Uri is queried directly for its DATA column.
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // The result is null when there is no row, when the provider has no DATA column, or when
        // the query throws; the exception is printed.
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
