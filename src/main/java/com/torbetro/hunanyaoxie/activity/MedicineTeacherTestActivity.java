/*
 * Shows a screen whose code image, on long press, opens a bottom dialog whose tappable row starts
 * a mini-program through IWXAPI. The long-press listener builds the dialog fresh each time and
 * wires the row's click to send a WXLaunchMiniProgram request and then cancel the dialog. The
 * toolbar's home button closes the activity.
 */
package com.torbetro.hunanyaoxie.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
import com.torbetro.hunanyaoxie.utils.CustomDialogUitl;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MedicineTeacherTestActivity extends BaseNewActivity {
    private Toolbar mToolbar;
    private ImageView imgCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_teacher_test);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        imgCode = (ImageView) findViewById(R.id.imgCode);
        // A new CustomDialogUitl is created on every long press, so the click listener below
        // always refers to the dialog it just showed.
        imgCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CustomDialogUitl customDialogUitl = new CustomDialogUitl(MedicineTeacherTestActivity.this, R.layout.recognition_code_ly, Gravity.BOTTOM);
                // Window width is set to fill the screen after construction, so the
                // bottom-anchored sheet spans the full width and is only as tall as its content.
                customDialogUitl.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout onclick_ly = (LinearLayout) customDialogUitl.findViewById(R.id.onclick_ly);
                onclick_ly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The API object is created on each tap rather than kept on the activity.
                        IWXAPI api = WXAPIFactory.createWXAPI(MedicineTeacherTestActivity.this, "YOUR_WX_APP_ID");
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                        req.path = "pages/phone/phone";                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                        api.sendReq(req);
                        // The dialog is cancelled right after the request is sent, so it closes
                        // whether or not the launch succeeds.
                        customDialogUitl.cancel();
                    }
                });
                customDialogUitl.show();
                // Returning false leaves the long press unconsumed, so the view's own long-press
                // handling still runs after the dialog appears.
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // With no return or break here, control still reaches the superclass call after
                // finish().
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
