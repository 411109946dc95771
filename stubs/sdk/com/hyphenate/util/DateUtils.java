/**
 * Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): chat time-stamp formatting.
 * Today gives "HH:mm", yesterday "昨天 HH:mm" ("Yesterday HH:mm"), the current year "M月d日 HH:mm"
 * ("MMM d HH:mm"), older dates "yyyy年M月d日 HH:mm" ("MMM d, yyyy HH:mm"); Chinese wording when the
 * default locale's language is zh, English otherwise.
 */
package com.hyphenate.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public DateUtils() {
    }

    public static String getTimestampString(Date date) {
        Locale locale = Locale.getDefault();
        boolean zh = "zh".equals(locale.getLanguage());
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        String pattern;
        if (sameDay(then, now)) {
            pattern = "HH:mm";
        } else {
            Calendar yesterday = (Calendar) now.clone();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            if (sameDay(then, yesterday)) {
                pattern = zh ? "'昨天' HH:mm" : "'Yesterday' HH:mm";
            } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                pattern = zh ? "M'月'd'日' HH:mm" : "MMM d HH:mm";
            } else {
                pattern = zh ? "yyyy'年'M'月'd'日' HH:mm" : "MMM d, yyyy HH:mm";
            }
        }
        return new SimpleDateFormat(pattern, zh ? locale : Locale.ENGLISH).format(date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
