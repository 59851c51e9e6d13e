/*
 * Formats a millisecond count as a player clock by splitting the whole seconds into hours, minutes
 * and seconds.
 */
package com.torbetro.hunanyaoxie.utils;

import java.util.Locale;

/**
 * 播放器用的参数转换。
 */
public class ParamsUtil {

    /**
     * 毫秒转播放时间：不足一小时为 mm:ss（0 为 "00:00"），否则为 h:mm:ss。
     */
    public static String millsecondsToStr(long ms) {
        // Integer division drops the leftover milliseconds, so 61999 ms becomes 61 s and shows as
        // "01:01", while 3723000 ms shows as "1:02:03".
        long seconds = ms / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
