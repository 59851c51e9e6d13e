/*
 * Lenient conversions that return 0 or "" instead of throwing.
 */
package com.torbetro.hunanyaoxie.utils;

import android.text.TextUtils;

import java.util.List;

/**
 * 字符串与数字、列表之间的转换。
 */
public class DataConversionUtil {

    /**
     * 整数字符串转 int，为空或格式不对时返回 0。
     */
    public static int parseInteger(String s) {
        try {
            // A null string fails at trim and is caught, giving 0; " 12 " gives 12, while "2.0"
            // gives 0 here and needs string2Int.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 数字字符串转 int，也接受小数（如 "2.0"，取整数部分），为空或格式不对时返回 0。
     */
    public static int string2Int(String s) {
        try {
            // The cast truncates toward zero, so "-2.7" gives -2, and values beyond the int range
            // clamp to Integer.MAX_VALUE or MIN_VALUE.
            return (int) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 列表用英文逗号拼接，如 [1, 2] -> "1,2"；null 返回空串。
     */
    public static String listToStr(List<String> list) {
        if (list == null) {
            return "";
        }
        return TextUtils.join(",", list);
    }
}
