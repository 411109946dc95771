/*
 * Wraps the platform Base64 codec. encode writes single-line standard Base64. decode falls back to
 * the raw bytes of the string when the text is not valid Base64, so bad input does not throw.
 */
package com.app.quaner.utils;

import java.nio.charset.Charset;

/**
 * Base64 编解码(标准字母表, 无换行)
 */
public class Base64 {

    private Base64() {
    }

    /**
     * 编码为 Base64 字符串
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        // NO_WRAP leaves out line breaks, so the output is one line at any length.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * 解码 Base64 字符串; 不是合法 Base64 时原样返回其字节(旧数据可能未编码)
     */
    public static byte[] decode(String str) {
        if (str == null) {
            return new byte[0];
        }
        try {
            return android.util.Base64.decode(str.getBytes(Charset.forName("US-ASCII")), android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // The platform decoder throws IllegalArgumentException on bad input; this fallback
            // uses the default charset, not US-ASCII.
            return str.getBytes();
        }
    }
}
