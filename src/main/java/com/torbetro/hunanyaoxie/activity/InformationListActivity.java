/*
 * Shows news articles in tabs, one tab per news category fetched from the server, and opens on the
 * tab named by the optional "type" intent extra. initView binds the views, reads the extra and
 * creates the loading-dialog helper. initData creates the empty title and fragment lists, then
 * calls getTitleData, which shows the dialog and starts the request. The request callbacks do not
 * touch views; they post a success or error message to mHandler. On success, mHandler fills both
 * lists, attaches the pager adapter and tabs, and selects the tab. getTitleData needs the dialog
 * helper and both lists to exist before it runs.
 */
package com.torbetro.hunanyaoxie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.HnyxFragmentPaperAdapter;
import com.torbetro.hunanyaoxie.bean.InfoTypeBean;
import com.torbetro.hunanyaoxie.fragment.InfoFragment;
import com.torbetro.hunanyaoxie.utils.FragmentUtil;
import com.torbetro.hunanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.hunanyaoxie.utils.TabLayoutIndicatorUtil;
import com.torbetro.hunanyaoxie.utils.http.CacheManager;
import com.torbetro.hunanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表
 */
public class InformationListActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tabLayout)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * Message codes that tell mHandler whether the category request succeeded or failed; they only
     * need to differ from each other within this handler.
     */
    private final static int MSG_TYPE_TITLE_S = 0;
    private final static int MSG_TYPE_TITLE_E = 1;
    private List<String> mTitles;
    private List<Fragment> mFragments;
    private CustomDialogUtil mCustomDialogUtil;
    /**
     * Category name to preselect. When it is null, empty or matches no category, the first tab
     * stays selected.
     */
    private String mType;


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_information_list);
        ButterKnife.bind(this);

        // Null when the extra is absent; the handler checks it with TextUtils.isEmpty before
        // comparing.
        mType = getIntent().getStringExtra("type");

        mTvTitle.setText("新闻资讯");
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Deferred with post so the indicator is adjusted on a later UI-thread pass, after the tab
        // layout has been set up, rather than during initView.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicatorUtil.setIndicator(mTabLayout, 60, 60);
            }
        });
        mCustomDialogUtil = new CustomDialogUtil();
    }

    @Override
    protected void initData() {
        super.initData();

        mTitles = new ArrayList<>();
        mFragments = new ArrayList<>();
        getTitleData();
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    @OnClick({R.id.imgBack})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
        }
    }

    /**
     * Created without an explicit Looper, so it runs on the thread that builds the activity. Views
     * are therefore updated there, whatever thread the network callback uses.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_TITLE_S:
                    mCustomDialogUtil.dismissDialog();
                    // Unchecked cast. The array request below is made with InfoTypeBean.class, so
                    // success data is expected to be this list type.
                    List<InfoTypeBean> list = (List<InfoTypeBean>) msg.obj;
                    // On a null or empty list the dialog is still dismissed, but no adapter is set
                    // and the pager stays blank.
                    if (list != null && list.size() > 0) {
                        // Index of the tab to open. If several category names equal mType, the
                        // last match wins. Example: categories A, B, C with mType "B" gives pos 1.
                        int pos = 0;

                        for (int i = 0; i < list.size(); i++) {
                            InfoTypeBean bean = list.get(i);
                            mTitles.add(bean.news_type_name);

                            InfoFragment infoFragment = new InfoFragment();
                            // Each fragment learns its category only through the "INFO_ID"
                            // argument; concatenating with "" turns the id into a string.
                            FragmentUtil.putString(infoFragment, "INFO_ID", "" + bean.news_type_id);
                            mFragments.add(infoFragment);

                            if (!TextUtils.isEmpty(mType)) {
                                if (mType.equals(bean.news_type_name)) {
                                    pos = i;
                                }
                            }
                        }

                        // mTitles and mFragments are filled in the same loop, so index i in both
                        // refers to the same category. The adapter relies on that pairing for tab
                        // labels.
                        mViewPager.setAdapter(new HnyxFragmentPaperAdapter(getSupportFragmentManager(), mFragments, mTitles));
                        // 标题栏改变时的展示
                        mTabLayout.setupWithViewPager(mViewPager);

                        // Called after the adapter is set, so pos is always a valid index into the
                        // newly built pages.
                        mViewPager.setCurrentItem(pos);
                    }
                    break;
                case MSG_TYPE_TITLE_E:
                    mCustomDialogUtil.dismissDialog();
                    String errMsg = (String) msg.obj;
                    // Empty or null error text produces no toast; the dialog is still closed.
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(InformationListActivity.this, errMsg, R.mipmap.cuo, 2000);
                    }
                    break;
            }
        }
    };

    /**
     * Shows the blocking dialog before the request. Both callback paths lead to a handler case
     * that dismisses it.
     */
    private void getTitleData() {
        mCustomDialogUtil.showDialog(this);

        HttpServiceBaseUtils httpServiceBaseUtils = new HttpServiceBaseUtils(this);
        httpServiceBaseUtils.getDataByServiceNewReturnArray(null, "https://api.association-app.example/news/news/news_type_app",
                InfoTypeBean.class, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        // Relays the parsed list to mHandler instead of building UI here, so all
                        // view and list changes happen on the handler's thread.
                        Message msg = mHandler.obtainMessage(MSG_TYPE_TITLE_S);
                        msg.obj = data;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(String errMsg) {
                        // Calls the observer's own error handling first, then forwards the same
                        // text to mHandler for a toast.
                        super.error(errMsg);
                        Message msg = mHandler.obtainMessage(MSG_TYPE_TITLE_E);
                        msg.obj = errMsg;
                        mHandler.sendMessage(msg);
                    }
                });
    }
}
