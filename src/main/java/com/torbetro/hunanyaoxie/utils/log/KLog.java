package com.torbetro.hunanyaoxie.utils.log;

import android.util.Log;

/**
 * Verbose logging onto android.util.Log; a null message is logged as "null".
 */
public class KLog {

    private static final String TAG = "KLog";

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
