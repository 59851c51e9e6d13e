/*
 * Validates user input against fixed regular expressions; every public check goes through one
 * helper that treats null as a mismatch and requires the whole string to match.
 */
package com.torbetro.hunanyaoxie.utils;

import java.util.regex.Pattern;

/**
 * 输入格式校验。
 */
public class RegularUtil {

    /**
     * 11 位手机号，1 开头、第二位 3-9。
     */
    public static boolean isMobileNO(String s) {
        return matches("^1[3-9]\\d{9}$", s);
    }

    /**
     * 6 位数字的邮政编码。
     */
    public static boolean isyzbmNO(String s) {
        return matches("^\\d{6}$", s);
    }

    /**
     * 身份证号：18 位（末位可为 X）或旧的 15 位。
     */
    public static boolean isNID(String s) {
        // The 18-digit form limits the year to 1800-2099 and checks month and day ranges; the
        // 15-digit form has a two-digit year and no check character.
        return matches("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$", s)
                || matches("^[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$", s);
    }

    /**
     * 密码 6-12 位，不含空白字符。
     */
    public static boolean isPwdRight(String s) {
        return matches("^\\S{6,12}$", s);
    }

    /**
     * 电子邮箱。
     */
    public static boolean isEmail(String s) {
        return matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", s);
    }

    private static boolean matches(String regex, String s) {
        return s != null && Pattern.matches(regex, s);
    }
}
