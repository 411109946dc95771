/*
 * Turns a Base64 string, optionally a data URI, into a Bitmap, returning null for empty input,
 * malformed Base64 or bytes that are not an image.
 */
package com.app.quaner.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具类
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Base64 字符串(可带 "data:image/...;base64," 前缀)转 Bitmap, 失败返回 null
     */
    public static Bitmap stringtoBitmap(String string) {
        if (string == null || string.length() == 0) {
            return null;
        }
        // Everything up to and including the first "base64," is dropped, so
        // "data:image/png;base64,AAAA" becomes "AAAA".
        int comma = string.indexOf("base64,");
        if (comma >= 0) {
            string = string.substring(comma + "base64,".length());
        }
        try {
            byte[] bytes = android.util.Base64.decode(string, android.util.Base64.DEFAULT);
            // decodeByteArray returns null rather than throwing when the bytes are not a supported
            // image.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
