/*
 * Formats a millisecond timestamp for a conversation list. It picks the pattern by comparing the
 * calendar year and then the day of year with now, in the default time zone.
 */
package com.app.quaner.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

    private DateUtils() {
    }

    /**
     * 会话列表时间: 今天显示 HH:mm, 今年显示 MM-dd, 更早显示 yyyy-MM-dd
     */
    public static String longToDate(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        // The year is checked first, so a matching day-of-year number in a different year still
        // gets the full date.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = "HH:mm";
        }
        // A new formatter is made on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between calls.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
