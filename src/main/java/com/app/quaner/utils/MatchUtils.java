/*
 * Checks that a string, after trimming, is eleven digits: a 1, then 3 to 9, then nine more digits;
 * null fails.
 */
package com.app.quaner.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class MatchUtils {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private MatchUtils() {
    }

    /**
     * 是否为 11 位手机号
     */
    public static boolean matchPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }
}
