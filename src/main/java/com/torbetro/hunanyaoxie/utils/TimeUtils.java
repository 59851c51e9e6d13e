/*
 * Formats second-based server timestamps as dates and clock times in the device's default time
 * zone, and answers simple date questions. The two string formatters share one private helper that
 * passes non-numeric text through unchanged, and every call builds its own SimpleDateFormat, so no
 * formatter instance is shared between threads.
 */
package com.torbetro.hunanyaoxie.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。服务器返回的时间为秒级时间戳（字符串或 long）。
 */
public class TimeUtils {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar numbers Sunday as 1 and Saturday
     * as 7.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 秒级时间戳转 yyyy-MM-dd；不是数字的内容原样返回。
     */
    public static String getDateToStringTwo(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * 秒级时间戳转 yyyy-MM-dd HH:mm:ss；不是数字的内容原样返回。
     */
    public static String getTotalTime(String time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * yyyy-MM-dd 日期对应的星期，如"星期一"；无法解析时返回空串。
     */
    public static String getWeekByString(String date) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    /**
     * 秒级时间戳转 HH:mm；0 表示没有记录，返回空串。
     */
    public static String getHMByTime(long time) {
        if (time <= 0) {
            return "";
        }
        // The stamp is multiplied by 1000 because Date takes milliseconds.
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time * 1000));
    }

    /**
     * 距 last（毫秒）是否已满 days 天。
     */
    public static boolean isThreeDaysAfter(long last, int days) {
        // 24L makes the product a long, so a span such as 25 days (2160000000 ms) does not
        // overflow int.
        return System.currentTimeMillis() - last >= days * 24L * 60 * 60 * 1000;
    }

    private static String format(String time, String pattern) {
        // Checked first because isDigitsOnly treats the empty string as all digits, and
        // Long.parseLong("") would then throw.
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        // A minus sign is not a digit, so a negative stamp comes back unchanged as text.
        if (!TextUtils.isDigitsOnly(time)) {
            return time;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(time) * 1000));
    }
}
