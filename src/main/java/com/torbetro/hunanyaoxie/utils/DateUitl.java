/*
 * Formats a date's four-digit year with the China locale, using a new formatter on each call so
 * callers never share one.
 */
package com.torbetro.hunanyaoxie.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化。
 */
public class DateUitl {

    /**
     * 取年份，如 "2019"。
     */
    public static String getTime3(Date date) {
        return new SimpleDateFormat("yyyy", Locale.CHINA).format(date);
    }
}
