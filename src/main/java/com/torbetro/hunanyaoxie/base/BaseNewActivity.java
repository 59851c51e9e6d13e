/*
 * Base activity that registers itself with ActivityCollector in onCreate and removes itself in
 * onDestroy. It reads the login token from SPUtils. It owns one ProgressDialog, made on first use
 * and reused by each showProgressDialog call.
 */
package com.torbetro.hunanyaoxie.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torbetro.hunanyaoxie.utils.ActivityCollector;
import com.torbetro.hunanyaoxie.utils.SPUtils;

/**
 * 新版页面的基类：登录令牌与加载框。
 */
public class BaseNewActivity extends AppCompatActivity {

    /**
     * Made lazily and kept for the life of the activity; later calls only change its text and
     * flags.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 登记到 ActivityCollector，finishExcept 等才能找到本页
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before the activity goes, so it does not outlive its window.
        dismissProgressDialog();
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 登录令牌（不带 "Bearer "），未登录时为 ""。
     */
    public String getToken() {
        return (String) SPUtils.get(this, "token", "");
    }

    /**
     * 显示加载框；已显示时只换标题和内容。
     */
    public void showProgressDialog(String title, String msg, boolean cancelable) {
        // A finishing activity gets no dialog.
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(cancelable);
        // Touching outside never closes it, even when cancelable is true; then only the back key
        // can.
        mProgressDialog.setCanceledOnTouchOutside(false);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 关闭加载框，没有显示时什么也不做。
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
