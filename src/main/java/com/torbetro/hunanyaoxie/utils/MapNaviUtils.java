/*
 * Builds a driving-route URI for one of two map apps and starts it limited to that app's package.
 * The installed checks look for the app's folder under /data/data. The origin is left out when
 * both start coordinates are 0, so the map app starts from the current location. Names are
 * URI-encoded, and a null name is handled without throwing.
 */
package com.torbetro.hunanyaoxie.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 调起百度地图、高德地图导航。起点坐标为 0,0 时从当前位置出发。坐标为国测局（gcj02）坐标。
 */
public class MapNaviUtils {
    private static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    private static final String PN_GAODE_MAP = "com.autonavi.minimap";

    public static boolean isBaiduMapInstalled() {
        return new File("/data/data/" + PN_BAIDU_MAP).exists();
    }

    public static boolean isGdMapInstalled() {
        return new File("/data/data/" + PN_GAODE_MAP).exists();
    }

    public static void openBaiDuNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("baidumap://map/direction?");
        // The origin is included as soon as either start coordinate is non-zero.
        if (slat != 0 || slon != 0) {
            uri.append("origin=").append(point(sname, slat, slon)).append('&');
        }
        // Example: with a null dname at 28.1, 112.9, the destination is the bare
        // "latlng:28.1,112.9".
        uri.append("destination=").append(point(dname, dlat, dlon))
                .append("&coord_type=gcj02&mode=driving&src=").append(context.getPackageName());
        start(context, PN_BAIDU_MAP, uri.toString());
    }

    public static void openGaoDeNavi(Context context, double slat, double slon, String sname,
                                     double dlat, double dlon, String dname) {
        StringBuilder uri = new StringBuilder("amapuri://route/plan/?sourceApplication=")
                .append(context.getPackageName());
        if (slat != 0 || slon != 0) {
            // A null start or destination name is sent as an empty value.
            uri.append("&slat=").append(slat).append("&slon=").append(slon)
                    .append("&sname=").append(Uri.encode(sname == null ? "" : sname));
        }
        uri.append("&dlat=").append(dlat).append("&dlon=").append(dlon)
                .append("&dname=").append(Uri.encode(dname == null ? "" : dname)).append("&dev=0&t=0");
        start(context, PN_GAODE_MAP, uri.toString());
    }

    private static String point(String name, double lat, double lon) {
        String latlng = "latlng:" + lat + "," + lon;
        // With a name, the whole "name:X|latlng:lat,lon" string is percent-encoded, including the
        // colons and the bar; without a name, the bare latlng form is returned unencoded.
        return name == null ? latlng : Uri.encode("name:" + name + "|" + latlng);
    }

    private static void start(Context context, String pkg, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Restricting the intent to the package means only that app can handle it; if that app is
        // absent, startActivity throws ActivityNotFoundException.
        intent.setPackage(pkg);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a non-activity context requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
