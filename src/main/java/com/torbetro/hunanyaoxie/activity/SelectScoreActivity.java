/*
 * Looks up credits by ID card number, name and year without login. initView sets the layout and
 * routes both the back image and the submit button to onClick. onClick validates the two fields in
 * order, picks one of two URLs by year and sends the request through HttpServiceBaseUtils. Both
 * callbacks post back to the main thread through HNYXApplication.runOnUiThread, where the wait
 * dialog is dismissed before the result or error is shown.
 */
package com.torbetro.hunanyaoxie.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.HNYXApplication;
import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.hunanyaoxie.utils.HttpUrlUtil;
import com.torbetro.hunanyaoxie.utils.InputFilterUtil;
import com.torbetro.hunanyaoxie.utils.RegularUtil;
import com.torbetro.hunanyaoxie.utils.http.CacheManager;
import com.torbetro.hunanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 成绩查询（首页第 7 个入口，不需登录）：旧首页 HomepageFragment 的学分查询对话框做成的页面。
 * 身份证号、姓名和年度（near_array）查该年度已获学分：2018 年度查 getAwardScore，其他年度查
 * getHistoryPassInfo；成功时 data 就是学分，没有学分时服务端回 "fail"。
 */
public class SelectScoreActivity extends BaseActivity {

    private EditText etIdcard;
    private EditText etName;
    private Spinner spNear;
    private TextView tvCredit;
    private TextView tvTip;
    private CustomDialogUtil mCustomDialogUtil;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_select_score);
        etIdcard = findViewById(R.id.etIdcard);
        InputFilterUtil.editNoEmojiChinsesLength(this, etIdcard, 18);
        etName = findViewById(R.id.etName);
        spNear = findViewById(R.id.spNear);
        tvCredit = findViewById(R.id.tvCredit);
        tvTip = findViewById(R.id.tvPrintTip);
        // The page itself listens to both views, so onClick tells them apart by id.
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        mCustomDialogUtil = new CustomDialogUtil();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgBack) {
            finish();
            return;
        }
        // Any click other than imgBack is treated as a submit; of the views registered in
        // initView, only btnSubmit reaches this point.
        String idCard = etIdcard.getText().toString().trim();
        // The ID is checked before the name, so when both are wrong only the ID message shows.
        if (!RegularUtil.isNID(idCard)) {
            ToastUtil.snakeBarToast(this, "身份证格式不正确!");
            return;
        }
        String nameStr = etName.getText().toString().trim();
        if (TextUtils.isEmpty(nameStr)) {
            ToastUtil.snakeBarToast(this, "姓名不能为空!");
            return;
        }
        mCustomDialogUtil.showDialog(this);
        // The spinner's selected text is sent as year_member and also chooses the URL.
        String yearStr = spNear.getSelectedItem().toString();
        Map<String, Object> map = new HashMap<>();
        map.put("idcard", idCard);
        map.put("name", nameStr);
        map.put("year_member", yearStr);
        // Only the exact text "2018" uses URL_GET_AWARD_SCORE; every other year, for example
        // "2017", uses URL_GET_HISTORY_PASSINFO.
        String url = "2018".equals(yearStr) ? HttpUrlUtil.URL_GET_AWARD_SCORE : HttpUrlUtil.URL_GET_HISTORY_PASSINFO;
        new HttpServiceBaseUtils(this).getDataByServiceReturnData(map, url, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(final Object data) {
                HNYXApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCustomDialogUtil.dismissDialog();
                        // data is shown by string concatenation, so 12.5 becomes "学分： 12.5", and
                        // the print tip appears with it.
                        tvCredit.setText("学分： " + data);
                        tvCredit.setVisibility(View.VISIBLE);
                        tvTip.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void error(final String errMsg) {
                // The parent's error handling runs first, on the callback's own thread, before the
                // UI work is posted.
                super.error(errMsg);
                HNYXApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCustomDialogUtil.dismissDialog();
                        // "fail" 表示没有学分，其他错误以提示显示
                        if ("fail".equals(errMsg)) {
                            tvCredit.setText("暂无学分");
                            tvCredit.setVisibility(View.VISIBLE);
                            // The tip is hidden when no credit is found, since an earlier
                            // successful query may have shown it.
                            tvTip.setVisibility(View.GONE);
                        } else {
                            ToastUtil.showToast(SelectScoreActivity.this, errMsg, R.mipmap.cuo, 2000);
                        }
                    }
                });
            }
        });
    }
}
