/*
 * Settings screen that shows the installed version, an update badge, and entries for about-us,
 * password change, update check and logout. Login state, the update flag and the last update-click
 * time are read from and written to SPUtil preferences, so this screen meets other parts of the
 * program through those keys. A click on the version row runs checkUpdate, which reads cached
 * version JSON from storage. If that JSON asks for an update, a dialog opens whose confirm button
 * starts DownloadApkTask. Logout sends a request, clears the local login keys straight away and
 * then opens LoginActivity.
 */
package com.torbetro.hunanyaoxie.activity;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.utils.FileUtil;
import com.torbetro.hunanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.hunanyaoxie.utils.SPUtil;
import com.torbetro.hunanyaoxie.utils.TimeUtils;
import com.torbetro.hunanyaoxie.utils.http.CacheManager;
import com.torbetro.hunanyaoxie.utils.toast.DialogFactory;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;
import com.torbetro.hunanyaoxie.utils.updateapp.DownloadApkTask;
import com.torbetro.hunanyaoxie.utils.updateapp.UpdateInfoBean;

public class SetActivity extends BaseActivity {
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvOutLogin)
    TextView mTvOut;
    @BindView(R.id.tvVersion)
    TextView mTvVersion;
    @BindView(R.id.imgUpdate)
    ImageView mImgUpdate;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // setContentView must run before ButterKnife.bind, because binding looks up the @BindView
        // ids in the inflated layout; binding first would leave the fields unset.
        setContentView(R.layout.activity_set);
        ButterKnife.bind(this);

        mTvTitle.setText("设置");
        //判断用户是否登录，是否显示退出按钮
        if (!SPUtil.getShareBooleanData("IS_LOGIN")) {
            mTvOut.setVisibility(View.GONE);
        } else {
            mTvOut.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        //获取版本号
        PackageManager manager = getPackageManager();
        try {
            // Looks up the package by a fixed name; if that lookup fails, the exception is only
            // printed and the version text keeps its layout default.
            PackageInfo info = manager.getPackageInfo("com.torbetro.hunanyaoxie", 0);
            mTvVersion.setText(info.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //有新版本，且距上次点击更新已满三天时显示更新提示
        if (SPUtil.getShareBooleanData("version_is_update") && TimeUtils.isThreeDaysAfter(SPUtil.getShareLongData("last_click_update"), 3)) {
            mImgUpdate.setVisibility(View.VISIBLE);
        } else {
            mImgUpdate.setVisibility(View.GONE);
        }
    }

    @Override
    @OnClick({R.id.imgBack, R.id.llAboutUs, R.id.llVersion, R.id.llChangePwd, R.id.tvOutLogin})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.llAboutUs:
                skip("webUrl", "http://api.training-portal.example/about/aboutwe.html", PubilcWebViewActivity.class, false);
                break;
            case R.id.llVersion:
                // The update flag comes from preferences rather than a live request, so the answer
                // here is only as current as whatever last wrote version_is_update.
                if (SPUtil.getShareBooleanData("version_is_update")){
                    checkUpdate();
                } else {
                    ToastUtil.snakeBarToast(this, "当前已是最新版本");
                }
                // Runs after both branches, so the click time is saved and the badge hidden
                // whether or not an update was offered. initData then keeps the badge off until
                // the TimeUtils check against this time passes again.
                SPUtil.setShareLongData("last_click_update", System.currentTimeMillis());
                mImgUpdate.setVisibility(View.GONE);
                break;
            case R.id.llChangePwd:
                skip(ForgetPwdActivity.class, false);
                break;
            case R.id.tvOutLogin:
                //提醒是否退出登录
                loginOutTip();
                break;
        }
    }

    private void loginOutTip() {
        DialogFactory.TipDialogBuilder builder = new DialogFactory.TipDialogBuilder(this).
                message("确定退出登录").showCloseIcon(true).
                positiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    loginOut();
                    skip(LoginActivity.class, true);
                }).
                negativeButton("取消", (dialog, i) -> {
                    dialog.dismiss();
                });
        builder.build().create();
    }

    private void loginOut() {
        // The request is asynchronous and its callbacks only log. The two preference writes below
        // run right after it is sent, so the local logout neither waits for nor depends on the
        // server's reply.
        new HttpServiceBaseUtils(this).getDataByServiceReturnJson(null, "https://api.training-portal.example/User/Login/tuichu", new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object any) {
                Log.e("------", "---退出登录----" + any);
            }

            @Override
            public void error(String errMsg) {
                super.error(errMsg);
                Log.e("------", "---退出登录----" + errMsg);
            }
        });
        SPUtil.setShareBooleanData("IS_LOGIN", false);
        SPUtil.setShareStringData("USER_INFO", "");
    }

    private void checkUpdate() {
        // A null result ends the check with no message to the user. A parse error is printed and
        // also leaves bean null, so the user sees nothing in that case either.
        String data = FileUtil.getJsonFromSD("app_version_data");
        if (data == null) {
            return;
        }
        UpdateInfoBean bean = null;
        try {
            bean = JSON.parseObject(data, UpdateInfoBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != bean) {
            // Only need_update equal to 1 opens the dialog; any other value does nothing here,
            // even though version_is_update was set.
            if (bean.need_update == 1)
                showUpdateDialog(bean);//弹窗更新
        }
    }

    private void showUpdateDialog(UpdateInfoBean bean) {
        // A null bean gets the same latest-version toast as the no-update branch in onClick.
        if (bean == null) {
            ToastUtil.snakeBarToast(this, "当前已是最新版本");
        } else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog);
            View view = getLayoutInflater().inflate(R.layout.layout_upgrade_dialog, null);
            builder.setView(view, 0, 0, 0, 0);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            TextView tv_comfire = (TextView) view.findViewById(R.id.tv_comfire);
            // An empty or null up_content falls back to a fixed default description.
            tv_content.setText(TextUtils.isEmpty(bean.up_content) ? "体验优化" : bean.up_content);
            // show() builds and displays the dialog in one step; setCancelable afterwards lets a
            // back press or outside tap close it without downloading.
            final AlertDialog dialog = builder.show();
            dialog.setCancelable(true);
            //关闭弹窗，下载安装包
            tv_comfire.setOnClickListener(v -> {
                dialog.dismiss();
                DownloadApkTask task = new DownloadApkTask(SetActivity.this);
                // The file name is built from up_version, so up_version 2.1 gives hnyx2.1.apk. The
                // lambda may capture bean because the parameter is never reassigned in this
                // method.
                task.setUrl(bean.url).setName(String.format("hnyx%s.apk", bean.up_version)).run();
            });
        }
    }
}
