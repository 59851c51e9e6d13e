/*
 * Helpers used by several screens: JSON shape checks and null scrubbing, version lookup and the
 * update check, Base64 of a file, task and installed-app checks, and opening an APK for install.
 * checkVersion is the one multi-step path. It posts the signed version payload and parses the
 * reply on OkHttp's callback thread. It then stores the result in a file and a shared-preference
 * flag, and switches to the UI thread for a dialog whose confirm button starts DownloadApkTask.
 */
package com.torbetro.hunanyaoxie.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.torbetro.hunanyaoxie.HNYXApplication;
import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.http.AppServer;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.utils.log.KLog;
import com.torbetro.hunanyaoxie.utils.updateapp.DownloadApkTask;
import com.torbetro.hunanyaoxie.utils.updateapp.UpdateInfoBean;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 常用工具：JSON 判断、版本与更新、图片转 Base64 等。
 */
public class AppUtils {

    public enum JSON_TYPE {
        /** JSON 对象 */
        JSON_TYPE_OBJECT,
        /** JSON 数组 */
        JSON_TYPE_ARRAY,
        /** 不是 JSON */
        JSON_TYPE_ERROR
    }

    /**
     * 字符串是否为 JSON 对象。
     */
    public static boolean isJsonObject(String str) {
        return getJSONType(str) == JSON_TYPE.JSON_TYPE_OBJECT;
    }

    /**
     * 判断字符串是 JSON 对象、JSON 数组还是都不是。
     */
    public static JSON_TYPE getJSONType(String str) {
        if (TextUtils.isEmpty(str)) {
            return JSON_TYPE.JSON_TYPE_ERROR;
        }
        // An object is tried first and an array second: "[1]" fails as an object and parses as an
        // array, and "abc" fails both and gives JSON_TYPE_ERROR.
        try {
            new JSONObject(str);
            return JSON_TYPE.JSON_TYPE_OBJECT;
        } catch (JSONException e) {
            // 不是对象，再试数组
        }
        try {
            new org.json.JSONArray(str);
            return JSON_TYPE.JSON_TYPE_ARRAY;
        } catch (JSONException e) {
            return JSON_TYPE.JSON_TYPE_ERROR;
        }
    }

    /**
     * 把值为 null 的字段（含嵌套对象和数组里的）换成 ""，返回同一个对象。
     */
    public static JSONObject filterNull(JSONObject object) {
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A failure on one key is printed and the loop goes on, leaving that key's value as it
            // was.
            try {
                object.put(key, filterValue(object.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Works recursively and in place: JSONObject.NULL becomes "", nested objects go through
     * filterNull, array elements are replaced at the same index, and other values come back
     * unchanged; {"a":null,"b":[null,{"c":null}]} becomes {"a":"","b":["",{"c":""}]}.
     */
    private static Object filterValue(Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            return "";
        }
        if (value instanceof JSONObject) {
            return filterNull((JSONObject) value);
        }
        if (value instanceof org.json.JSONArray) {
            org.json.JSONArray array = (org.json.JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                array.put(i, filterValue(array.get(i)));
            }
        }
        return value;
    }

    /**
     * 是否竖屏。
     */
    public static boolean isPortrait() {
        return HNYXApplication.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 本应用的版本名，如 "1.0"；取不到时为 ""。
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives "" rather than null, so compareVersion still works: "".split gives
            // one empty part, which parses to 0.
            return "";
        }
    }

    /**
     * 从选项 JSON（{"RECORDS":{"RECORD":[{"id":"1","name":"男"},...]}}）里取 id 为 code 的 name；
     * 没有对应项时为 ""。
     */
    public static String getJsonStr(String json, String code) {
        if (TextUtils.isEmpty(json) || code == null) {
            return "";
        }
        // The lookup compares code with each record's id as a string, and the first match wins.
        JSONArray records = JSON.parseObject(json).getJSONObject("RECORDS").getJSONArray("RECORD");
        for (int i = 0; i < records.size(); i++) {
            com.alibaba.fastjson.JSONObject record = records.getJSONObject(i);
            if (code.equals(record.getString("id"))) {
                return record.getString("name");
            }
        }
        return "";
    }

    /**
     * 读取图片文件并转成 Base64（不换行）；读取失败时为 null。
     */
    public static String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            // The buffer is sized from available(), the loop reads until the buffer is full or the
            // stream ends, and only the bytes actually read are encoded.
            byte[] data = new byte[in.available()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return Base64.encodeToString(data, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 本应用的任务里是否已有 activity（作为任务的根或顶部页面）。
     */
    public static boolean isExistMainActivity(Context context, Class<?> activity) {
        ComponentName cmpName = new ComponentName(context, activity);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the ten tasks returned here are checked, and a match as either the base or the top
        // activity counts.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (cmpName.equals(task.baseActivity) || cmpName.equals(task.topActivity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否安装了微信。
     */
    public static boolean isWxAppInstalled(Context context) {
        return WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID").isWXAppInstalled();
    }

    /**
     * 检查新版本：把本机版本名 version 发给 HttpUrlUtil.URL_CHECK_UPDATE，回复的 data 为 UpdateInfoBean。
     * 结果存入 ConfigUtil.VERSION_DATA 文件和 VERSION_IS_UPDATE 标记（设置页读取）；
     * 服务器的版本比本机新时弹框提示，确定后下载安装包。
     */
    public static void checkVersion(final Activity activity) {
        final String current = getVersionName(activity);
        Map<String, Object> map = new HashMap<>();
        map.put("version", current);
        map.put("platform", "android");
        // The signed payload travels as the single form field "data".
        FormBody body = new FormBody.Builder().add("data", SendData.getSendData(map, activity)).build();
        Request request = new Request.Builder().url(HttpUrlUtil.URL_CHECK_UPDATE).post(body).build();
        AppServer.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, and the stored file and flag stay as they
                // were.
                KLog.v(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body() == null ? "" : response.body().string();
                // The body is read into a string and the response closed before parsing, so the
                // early returns below leave nothing open.
                response.close();
                final UpdateInfoBean bean;
                try {
                    com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
                    // A reply without code 200 or without a data object is ignored, and so is
                    // unparseable JSON; nothing is stored in either case.
                    if (object == null || object.getIntValue("code") != 200 || object.getJSONObject("data") == null) {
                        return;
                    }
                    bean = object.getObject("data", UpdateInfoBean.class);
                } catch (com.alibaba.fastjson.JSONException e) {
                    KLog.v(e.getMessage());
                    return;
                }
                // need_update is recomputed here from the version comparison, replacing whatever
                // the server sent: up_version "1.10" against current "1.9" gives 10 - 9 > 0, so 1.
                bean.need_update = compareVersion(bean.up_version, current) > 0 ? 1 : 0;
                // Both values are written even when no update is needed, so a false result clears
                // an earlier true flag.
                FileUtil.saveJson(ConfigUtil.VERSION_DATA, JSON.toJSONString(bean));
                SPUtil.setShareBooleanData(ConfigUtil.VERSION_IS_UPDATE, bean.need_update == 1);
                if (bean.need_update == 1) {
                    // This callback runs off the main thread, so the dialog is posted to the UI
                    // thread and skipped if the activity is already finishing.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!activity.isFinishing()) {
                                showUpdateDialog(activity, bean);
                            }
                        }
                    });
                }
            }
        });
    }

    private static void showUpdateDialog(final Activity activity, final UpdateInfoBean bean) {
        // Empty up_content falls back to a default message; confirming dismisses the dialog and
        // downloads to a name such as "hnyx1.2.apk" for up_version "1.2", and the negative button
        // only closes it.
        new AlertDialog.Builder(activity, R.style.Theme_Dialog)
                .setTitle("发现新版本 " + bean.up_version)
                .setMessage(TextUtils.isEmpty(bean.up_content) ? "体验优化" : bean.up_content)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new DownloadApkTask(activity).setUrl(bean.url)
                                .setName(String.format("hnyx%s.apk", bean.up_version)).run();
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * 按点分的数字逐段比较版本号，如 "1.10" 比 "1.9" 新；返回正数表示 a 较新。
     */
    private static int compareVersion(String a, String b) {
        // A null version has no parts, and missing trailing parts count as 0, so "1" and "1.0"
        // compare equal; parts that are not numbers parse to 0.
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? DataConversionUtil.parseInteger(pa[i]) : 0;
            int vb = i < pb.length ? DataConversionUtil.parseInteger(pb[i]) : 0;
            if (va != vb) {
                return va - vb;
            }
        }
        return 0;
    }

    /**
     * 安装 apkPath 处的安装包；文件不存在时什么也不做。
     */
    public static void installApk(Context context, String apkPath) {
        File apk = new File(apkPath);
        // A missing file returns silently without starting anything.
        if (!apk.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context may be something other than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0 起须经 FileProvider 共享文件（清单里的 provider，授权名为 包名.fileprovider）
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
