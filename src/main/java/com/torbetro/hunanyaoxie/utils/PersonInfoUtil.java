/*
 * Turns a stored numeric code into its display text by using the code as an index into a
 * string-array resource.
 */
package com.torbetro.hunanyaoxie.utils;

import android.content.Context;

/**
 * 个人信息中以编号保存的项（学历、民族、职称、政治面貌）转显示文字：编号即数组下标。
 */
public class PersonInfoUtil {

    /**
     * 取 arrayRes 中下标为 id 的文字；id 为空、不是数字或越界时返回空串。
     */
    public static String getStringById(Context context, String id, int arrayRes) {
        String[] array = context.getResources().getStringArray(arrayRes);
        try {
            // The code is trimmed first, so " 2" reads index 2; a null id throws here and also
            // ends in the empty string.
            return array[Integer.parseInt(id.trim())];
        } catch (Exception e) {
            return "";
        }
    }
}
