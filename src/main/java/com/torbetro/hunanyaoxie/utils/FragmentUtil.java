package com.torbetro.hunanyaoxie.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 通过 arguments 给 Fragment 传值。
 */
public class FragmentUtil {

    /**
     * 放入一个字符串参数，已有的 arguments 保留。须在 Fragment 加入 FragmentManager 之前调用。
     */
    public static void putString(Fragment fragment, String key, String value) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putString(key, value);
        fragment.setArguments(args);
    }

    /**
     * 取字符串参数，没有时返回 null。
     */
    public static String getString(Fragment fragment, String key) {
        Bundle args = fragment.getArguments();
        return args == null ? null : args.getString(key);
    }
}
