/*
 * Shows short messages to the user: plain Toasts, a Toast with an icon layout that is cancelled
 * after a chosen delay, and a Snackbar that falls back to a Toast when there is no Activity
 * content view. Every method shows its message at once and keeps no state between calls.
 */
package com.torbetro.hunanyaoxie.utils.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torbetro.hunanyaoxie.R;

/**
 * 提示工具。
 */
public class ToastUtil {

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 带图标的提示（如 R.mipmap.cuo 错误、R.mipmap.dui 成功），显示约 duration 毫秒后关闭。
     */
    public static void showToast(Context context, String msg, int iconRes, long duration) {
        // LENGTH_LONG is chosen only above 2000 ms so that the system duration covers most
        // requested waits, and the delayed cancel then ends the toast early; for example, 1500 ms
        // uses LENGTH_SHORT and is cancelled at 1500 ms.
        final Toast toast = Toast.makeText(context, msg, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // Inflated without a parent, so any layout params on the root of toast_icon are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_icon, null);
        ((ImageView) view.findViewById(R.id.toast_icon)).setImageResource(iconRes);
        ((TextView) view.findViewById(R.id.toast_text)).setText(msg);
        // The custom view replaces the default one, so the text appears only through toast_text.
        toast.setView(view);
        toast.show();
        // Bound to the main looper, so the cancel runs on the UI thread whatever Looper the
        // caller's thread has.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }

    /**
     * 在页面底部显示 Snackbar；context 不是 Activity 时改用 Toast。
     */
    public static void snakeBarToast(Context context, String msg) {
        if (context instanceof Activity) {
            View root = ((Activity) context).findViewById(android.R.id.content);
            // A null root falls through to the plain Toast below.
            if (root != null) {
                Snackbar.make(root, msg, Snackbar.LENGTH_SHORT).show();
                return;
            }
        }
        showShort(context, msg);
    }
}
