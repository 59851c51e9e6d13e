/*
 * Shows loading dialogs and closes them most recent first, keeping the open ones in a list owned
 * by each instance, so each show must be paired with a dismiss on the same object.
 */
package com.torbetro.hunanyaoxie.utils.toast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.torbetro.hunanyaoxie.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载框。每次 showDialog 显示一个新的加载框，每次 dismissDialog 关闭最近显示的一个，
 * 所以两个并发请求各自关掉自己的。
 */
public class CustomDialogUtil {

    /**
     * Works as a stack: showDialog adds to the end and dismissDialog removes from the end.
     */
    private final List<Dialog> mDialogs = new ArrayList<>();

    public void showDialog(Context context) {
        showDialog(context, true);
    }

    /**
     * @param cancelable 能否用返回键关闭
     */
    public void showDialog(Context context, boolean cancelable) {
        // A dialog cannot be attached to a finishing Activity's window, so the call is skipped and
        // nothing is added to the list.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        mDialogs.add(dialog);
    }

    public void dismissDialog() {
        if (mDialogs.isEmpty()) {
            return;
        }
        Dialog dialog = mDialogs.remove(mDialogs.size() - 1);
        // A dialog the user already closed with the back key is hidden but still in the list, so
        // it is removed without a second dismiss.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
