/*
 * Keeps app settings in one private SharedPreferences file, with booleans and strings stored as
 * they are and other objects as Gson JSON read back into a given class. Named helpers wrap the
 * login flag, the cookie and the location-upload flag. Every write uses commit, which returns only
 * after the value is on disk, blocking the calling thread.
 */
package com.app.quaner.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 本地配置存取（SharedPreferences）
 */
public class PreManager {

    private static final String PREFS_NAME = "quaner";
    private static final String KEY_IS_LOGIN = "isLogin";
    private static final String KEY_COOKIE = "cookie";
    private static final String KEY_NEED_UPLOAD_LOCATION = "needUploadLocation";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取以 JSON 保存的对象，没有时返回 null
     */
    public static <T> T get(Context context, String key, Class<T> clazz) {
        String json = prefs(context).getString(key, null);
        // An absent key gives null. The key must hold a string, because reading a boolean key with
        // getString throws ClassCastException.
        return json == null ? null : new Gson().fromJson(json, clazz);
    }

    /**
     * 字符串与布尔值原样保存，其它对象保存为 JSON
     */
    public static void put(Context context, String key, Object value) {
        if (value instanceof Boolean) {
            putBoolean(context, key, (Boolean) value);
        } else if (value instanceof String || value == null) {
            putString(context, key, (String) value);
        } else {
            putString(context, key, new Gson().toJson(value));
        }
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        // Absent keys read as false, e.g. the login flag before any login is saved.
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getIsLogin(Context context) {
        return getBoolean(context, KEY_IS_LOGIN);
    }

    public static void saveLogin(Context context, boolean isLogin) {
        putBoolean(context, KEY_IS_LOGIN, isLogin);
    }

    public static String getCookie(Context context) {
        return getString(context, KEY_COOKIE);
    }

    public static void saveCookie(Context context, String cookie) {
        putString(context, KEY_COOKIE, cookie);
    }

    public static void saveNeedUploadLocation(Context context, boolean need) {
        putBoolean(context, KEY_NEED_UPLOAD_LOCATION, need);
    }
}
