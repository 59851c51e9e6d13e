/*
 * Static wrappers over one private SharedPreferences file, reached through the application context
 * so callers need no Context of their own. Every setter writes with apply(), which updates the
 * in-memory values at once and saves to disk in the background; a missing boolean reads as false
 * and a missing long as 0.
 */
package com.torbetro.hunanyaoxie.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbetro.hunanyaoxie.HNYXApplication;

/**
 * App-wide preferences of the older screens, without a Context (IS_LOGIN, USER_INFO,
 * CERTIFICATE_TYPE_LIST, version_is_update, last_click_update).
 */
public class SPUtil {

    /**
     * Different from the file SPUtils uses, so keys written through one class are not seen by the
     * other.
     */
    private static final String FILE_NAME = "hnyx_share_data";

    private static SharedPreferences sp() {
        // Looked up on every call; the system keeps one instance per file name, so repeated
        // lookups return the same object.
        return HNYXApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getShareBooleanData(String key) {
        return sp().getBoolean(key, false);
    }

    public static void setShareBooleanData(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * Returns "" when nothing is stored.
     */
    public static String getShareStringData(String key) {
        return sp().getString(key, "");
    }

    public static void setShareStringData(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static long getShareLongData(String key) {
        return sp().getLong(key, 0L);
    }

    public static void setShareLongData(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
