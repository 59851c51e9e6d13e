/*
 * Loads the user's credits from completed courses as soon as the screen is built, and lists them
 * or shows an empty-state panel. initView binds views and prepares the empty-state image and text.
 * It sets a vertical list layout, creates the dialog helper, then starts the request. The request
 * callbacks forward results to mHandler, which sets the list adapter or toggles the empty panel.
 * onDestroy drops any queued messages so a late response does not reach views of a destroyed
 * screen.
 */
package com.torbetro.hunanyaoxie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.CreditListAdapter;
import com.torbetro.hunanyaoxie.bean.CreditBean;
import com.torbetro.hunanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.hunanyaoxie.utils.http.CacheManager;
import com.torbetro.hunanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;

/**
 * 我的学分
 */
public class MyCreditActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.imgDefaultEmpty)
    ImageView mImgDefaultEmpty;
    @BindView(R.id.tvDefaultEmpty)
    TextView mTvDefaultEmpty;
    @BindView(R.id.llDefaultEmpty)
    LinearLayout mLlDefaultEmpty;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private CustomDialogUtil mCustomDialogUtil;
    /**
     * Codes that tell mHandler which request outcome a message carries.
     */
    private final static int MSG_TYPE_DATA_S = 0;
    private final static int MSG_TYPE_DATA_E = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_my_credit);
        ButterKnife.bind(this);

        mTvTitle.setText("我的学分");

        // The empty-state content is set up front but the panel only becomes visible when the
        // handler finds no records.
        mImgDefaultEmpty.setImageResource(R.mipmap.icon_default_no_record);
        mTvDefaultEmpty.setText("您还没有学分");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mCustomDialogUtil = new CustomDialogUtil();
        // Must come after mCustomDialogUtil is created, because getCreditData shows the dialog
        // through it.
        getCreditData();
    }

    @OnClick(R.id.imgBack)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_DATA_S:
                    mCustomDialogUtil.dismissDialog();
                    CreditBean creditBean = (CreditBean) msg.obj;
                    // A null bean, null credit section, null list or empty list all lead to the
                    // empty state; only at least one completed record sets an adapter.
                    if (creditBean != null && creditBean.course_credit != null &&
                            creditBean.course_credit.completed != null && creditBean.course_credit.completed.size() >= 1) {
                        CreditListAdapter adapter = new CreditListAdapter(creditBean.course_credit.completed, MyCreditActivity.this);
                        mRecyclerView.setAdapter(adapter);
                    } else {
                        mLlDefaultEmpty.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                    break;
                case MSG_TYPE_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    String errMsg = (String) msg.obj;
                    // This one error text is treated as "no records", showing the empty panel.
                    // Every other error is shown as a toast and leaves the list as it was.
                    if ("数据格式异常".equals(errMsg)) {
                        mLlDefaultEmpty.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        ToastUtil.showToast(MyCreditActivity.this, errMsg, R.mipmap.cuo, 2000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending message and callback (null matches all), so a response arriving
        // after destroy is not handled.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Opens the loading dialog and requests credit data as a single CreditBean. The callbacks only
     * post messages, and mHandler closes the dialog in both cases.
     */
    private void getCreditData() {
        mCustomDialogUtil.showDialog(this);
        HttpServiceBaseUtils httpServiceBaseUtils = new HttpServiceBaseUtils(this);
        httpServiceBaseUtils.getDataByServiceReturnObject(null, "https://api.association-app.example/course/course/getUserCredit",
                CreditBean.class, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        Message msg = mHandler.obtainMessage(MSG_TYPE_DATA_S);
                        msg.obj = data;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(String errMsg) {
                        super.error(errMsg);
                        Message msg = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                        msg.obj = errMsg;
                        mHandler.sendMessage(msg);
                    }
                });
    }
}
