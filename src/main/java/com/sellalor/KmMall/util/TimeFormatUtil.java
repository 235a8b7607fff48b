package com.sellalor.KmMall.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time conversions. Server time strings are "yyyy-MM-dd HH:mm:ss" (shorter forms are accepted);
 * long dates are epoch milliseconds.
 */
public class TimeFormatUtil {

    static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "HH:mm:ss", "HH:mm"};

    private TimeFormatUtil() {
    }

    /** Epoch milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String getNormalTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** A time string (see the class comment) in epoch milliseconds; 0 when it cannot be read. */
    public static long getTimeTurnMs(String time) {
        Date date = parse(time);
        return date == null ? 0 : date.getTime();
    }

    /**
     * A birthday as "yyyy-MM-dd": from epoch milliseconds given as text, or from a date string
     * (e.g. "1990-1-2"). Anything else is returned as it is.
     */
    public static String getDate(String time) {
        if (time == null) {
            return "";
        }
        String value = time.trim();
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        if (value.matches("-?\\d+")) {
            try {
                return out.format(new Date(Long.parseLong(value)));
            } catch (NumberFormatException e) {
                return value;
            }
        }
        Date date = parse(value);
        return date == null ? value : out.format(date);
    }

    /** Parses with the first pattern that reads the whole text; null when none does. */
    static Date parse(String time) {
        if (time == null) {
            return null;
        }
        String value = time.trim();
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            java.text.ParsePosition pos = new java.text.ParsePosition(0);
            Date date = format.parse(value, pos);
            if (date != null && pos.getIndex() == value.length()) {
                return date;
            }
        }
        return null;
    }
}
