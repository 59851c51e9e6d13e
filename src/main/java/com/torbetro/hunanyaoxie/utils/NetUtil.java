/*
 * Reports whether the active network is a connected Wi-Fi link by asking the system connectivity
 * service on every call.
 */
package com.torbetro.hunanyaoxie.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。
 */
public class NetUtil {

    /**
     * 当前是否连着 wifi。
     */
    public static boolean isWIFIConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, such as in airplane mode, gives false, and so does a connected
        // mobile-data network.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
