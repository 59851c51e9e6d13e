/*
 * Checks a phone number after trimming surrounding whitespace, passing null on so that it fails.
 */
package com.torbetro.hunanyaoxie.utils;

/**
 * 文本校验。
 */
public class TextUtil {

    /**
     * 是否为手机号，规则同 RegularUtil.isMobileNO。
     */
    public static boolean isPhoneNo(String s) {
        return RegularUtil.isMobileNO(s == null ? null : s.trim());
    }
}
