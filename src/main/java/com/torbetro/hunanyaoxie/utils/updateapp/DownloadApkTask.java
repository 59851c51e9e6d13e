/*
 * Downloads an APK from a URL into the app's external files directory while a progress dialog
 * follows the bytes, then either posts an install event or shows a failure toast. run() shows the
 * dialog and queues the request on the shared OkHttp client. The body is streamed to the file on
 * OkHttp's worker thread, and the progress updates and the final result are posted back to the
 * Activity's UI thread. setUrl must be called before run(), and every run overwrites the same
 * file.
 */
package com.torbetro.hunanyaoxie.utils.updateapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.http.AppServer;
import com.torbetro.hunanyaoxie.utils.log.KLog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载新版安装包：显示进度，存到 应用外部文件目录/updateApk/btsjhunan.apk（MainActivity 安装的位置），
 * 下载完发出 EventCenter.InstallApp，由 MainActivity 申请安装权限后安装。
 */
public class DownloadApkTask {

    /** 安装包的相对位置，与 MainActivity.onActivityResult 一致。 */
    public static final String APK_PATH = "updateApk/btsjhunan.apk";

    /**
     * Used by both callbacks to post to the UI thread, so it is kept for the whole download.
     */
    private final Activity activity;
    private String url;
    /**
     * Empty by default, so the dialog shows no name when setName is not called.
     */
    private String name = "";

    public DownloadApkTask(Activity activity) {
        this.activity = activity;
    }

    public DownloadApkTask setUrl(String url) {
        this.url = url;
        return this;
    }

    /** 进度框里显示的安装包名称，如 "hnyx2.1.apk"。 */
    public DownloadApkTask setName(String name) {
        this.name = name;
        return this;
    }

    public void run() {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("正在下载");
        dialog.setMessage(name);
        // Progress uses a 0-100 scale, which matches the percentage computed in save.
        dialog.setMax(100);
        // The user cannot close the dialog; only finish dismisses it, whether the download
        // succeeds or fails.
        dialog.setCancelable(false);
        dialog.show();
        // The app-specific directory needs no storage permission on current Android versions and
        // is removed with the app's data.
        final File apk = new File(activity.getExternalFilesDir(null), APK_PATH);
        Request request = new Request.Builder().url(url).build();
        AppServer.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                KLog.v(e.getMessage());
                // Reached when no response arrives at all, such as when there is no connection or
                // the request times out.
                finish(dialog, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                // Short-circuit evaluation means a non-2xx reply or a missing body never reaches
                // save, so an APK from an earlier run is left as it was.
                boolean ok = response.isSuccessful() && body != null && save(body, apk, dialog);
                // Closing releases the connection whether or not the body was read.
                response.close();
                finish(dialog, ok);
            }
        });
    }

    private boolean save(ResponseBody body, File apk, final ProgressDialog dialog) {
        // Creates the updateApk directory the first time; if it cannot be made, opening the file
        // below fails with an IOException that save reports as false.
        apk.getParentFile().mkdirs();
        // This is -1 when the server sends no length, as with chunked transfer; the bar then stays
        // at 0 while the file still downloads.
        long total = body.contentLength();
        long done = 0;
        // try-with-resources closes both streams even when a read or write fails, and
        // FileOutputStream truncates any earlier file at this path.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0) {
                    // Multiplying before dividing, in long, gives 4096 of 10000 bytes as 40
                    // instead of 0.
                    final int percent = (int) (done * 100 / total);
                    // The loop runs on OkHttp's worker thread, so each progress change is posted
                    // to the UI thread, once per read.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setProgress(percent);
                        }
                    });
                }
            }
            return true;
        } catch (IOException e) {
            // Any read or write error, including a connection dropped partway through, becomes
            // false and leads to the failure toast.
            KLog.v(e.getMessage());
            return false;
        }
    }

    private void finish(final ProgressDialog dialog, final boolean ok) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (ok) {
                    EventBus.getDefault().post(new EventCenter.InstallApp());
                } else {
                    Toast.makeText(activity, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
