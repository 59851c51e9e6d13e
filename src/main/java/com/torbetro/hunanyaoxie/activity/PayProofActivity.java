/*
 * Shows the member's fee-receipt status and, for a posted receipt, its delivery tracking. initData
 * first fills the header choice from the locally stored User, then asks the server for member
 * info. Both network callbacks post Messages to mHandler, which updates the views on the thread
 * that owns it. A success whose address is marked for posting with a tracking number starts a
 * second request in getExpressInfo, whose entries fill the RecyclerView. The requests share
 * mCustomDialogUtil: each shows it before starting, and each handler case dismisses it.
 */
package com.torbetro.hunanyaoxie.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.ExpressInfoAdapter;
import com.torbetro.hunanyaoxie.bean.ExpressInfoBean;
import com.torbetro.hunanyaoxie.bean.MemberInfoBean;
import com.torbetro.hunanyaoxie.bean.User;
import com.torbetro.hunanyaoxie.utils.ExpressNameUtils;
import com.torbetro.hunanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.hunanyaoxie.utils.http.CacheManager;
import com.torbetro.hunanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayProofActivity extends BaseActivity {
    /**
     * These are Message.what codes for mHandler. The express request reports failures as
     * MSG_TYPE_DATA_E, so both requests end in the same toast branch.
     */
    private static final int MSG_TYPE_DATA_S = 0;
    private static final int MSG_TYPE_DATA_E = 1;
    private static final int MSG_TYPE_EXPRESS_S = 2;
    private static final int MSG_TYPE_EXPRESS_E = 3;
    /**
     * These fields are assigned by PayProofActivity_ViewBinding when ButterKnife.bind runs in
     * initView, and its unbind sets them back to null.
     */
    @BindView(R.id.imgNeedProof)
    ImageView mImgNeedProof;
    @BindView(R.id.imgNoProof)
    ImageView mImgNoProof;
    @BindView(R.id.imgUnit)
    ImageView mImgUnit;
    @BindView(R.id.imgPersion)
    ImageView mImgPersion;
    @BindView(R.id.tvUnitName)
    TextView mTvUnitName;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvExpress)
    TextView mTvExpress;
    @BindView(R.id.tvExpressNum)
    TextView mTvExpressNum;
    @BindView(R.id.imgNeedE)
    ImageView mImgNeedE;
    @BindView(R.id.imgNeedNoE)
    ImageView mImgNeedNoE;
    @BindView(R.id.llDefaultEmpty)
    LinearLayout mLLDefaultEmpty;
    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;
    @BindView(R.id.llExpress)
    LinearLayout mLLExpress;
    @BindView(R.id.tvExpressInfo)
    TextView mTvExpressInfo;
    @BindView(R.id.llTaxpayers_num)
    LinearLayout mLlTaxpayers_num;
    @BindView(R.id.tvTaxpayersNum)
    TextView mTvTaxpayersNum;
    @BindView(R.id.tvDefaultEmpty)
    TextView mTvDefaultEmpty;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    /**
     * One loading dialog is reused for both the member-info and the express requests.
     */
    private CustomDialogUtil mCustomDialogUtil;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_pay_proof);
        ButterKnife.bind(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the list scrolls as part of the enclosing NestedScrollView
        // rather than on its own.
        mRecyclerView.setNestedScrollingEnabled(false);
        mTvTitle.setText("会费收据");
        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);
    }

    @Override
    protected void initData() {
        super.initData();
        User user = User.getInstance(this);
        // A null or empty is_member shows the empty placeholder and sends no request, so mHandler
        // is never reached.
        if (!TextUtils.isEmpty(user.getIs_member())) {
            mLLDefaultEmpty.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
            // If the header is neither 1 nor 2, both icons and the taxpayer row keep their layout
            // state until the server reply arrives.
            if (user.getHeader() == 1) {//抬头个人
                mImgPersion.setImageResource(R.mipmap.icon_kown);
                mImgUnit.setImageResource(R.mipmap.icon_unkown);
                mLlTaxpayers_num.setVisibility(View.GONE);
            } else if (user.getHeader() == 2) {//抬头单位
                mImgUnit.setImageResource(R.mipmap.icon_kown);
                mImgPersion.setImageResource(R.mipmap.icon_unkown);
                mLlTaxpayers_num.setVisibility(View.VISIBLE);
            }
            mTvUnitName.setText(User.getInstance(this).getCompany());
            // This needs initView to have created mCustomDialogUtil and mHttpServiceBaseUtils. The
            // header set above from the local cache is overwritten by the server's values in
            // MSG_TYPE_DATA_S.
            getMemberInfo();
        } else {
            mLLDefaultEmpty.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * A Handler made without a Looper binds to the Looper of the thread that builds the activity.
     * Posting callback results here keeps every view change on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // An empty or null error text closes the dialog without a toast and leaves the
                // screen as it was.
                case MSG_TYPE_DATA_E: {
                    mCustomDialogUtil.dismissDialog();
                    String errMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(PayProofActivity.this, errMsg, R.mipmap.cuo, 2000);
                    }
                    break;
                }
                case MSG_TYPE_DATA_S: {
                    mCustomDialogUtil.dismissDialog();
                    MemberInfoBean bean = (MemberInfoBean) msg.obj;
                    // A null bean or missing address shows the placeholder with its layout text.
                    // The user refresh further down still runs.
                    if (bean != null && bean.address != null) {
                        // When receipt is not 1, the placeholder replaces the detail view and
                        // shows the not-applied text.
                        if (bean.address.receipt == 1) {//1表示已申请收据
                            if (bean.address.is_poster == 1) {
                                mImgNeedE.setImageResource(R.mipmap.icon_kown);
                                mImgNeedNoE.setImageResource(R.mipmap.icon_unkown);
                                // Without a tracking number, the waiting text is shown and no
                                // express query is made. The company name and number fields are
                                // filled in either case.
                                if (TextUtils.isEmpty(bean.address.express_sn)) {
                                    mTvExpressInfo.setText("物流详情:  客服人员正在联系快递取件，请您耐心等待！");
                                } else {
                                    getExpressInfo(bean.address.express_company, bean.address.express_sn);
                                }

                                mTvExpress.setText(ExpressNameUtils.getExpressNema(bean.address.express_company));
                                mTvExpressNum.setText(bean.address.express_sn);
                            } else if (bean.address.is_poster == 2) {
                                mImgNeedNoE.setImageResource(R.mipmap.icon_kown);
                                mImgNeedE.setImageResource(R.mipmap.icon_unkown);
                                mTvExpress.setVisibility(View.GONE);
                                mTvExpressNum.setVisibility(View.GONE);
                                mLLExpress.setVisibility(View.GONE);
                            }
                            // The taxpayer number is always filled in, even when the personal
                            // header keeps its row hidden.
                            mTvTaxpayersNum.setText(bean.address.taxpayers_num);
                            mImgNoProof.setImageResource(R.mipmap.icon_unkown);
                            mImgNeedProof.setImageResource(R.mipmap.icon_kown);
                            if (bean.address.header == 1) {//抬头个人
                                mImgPersion.setImageResource(R.mipmap.icon_kown);
                                mImgUnit.setImageResource(R.mipmap.icon_unkown);
                                mLlTaxpayers_num.setVisibility(View.GONE);
                            } else if (bean.address.header == 2) {//抬头单位
                                mImgUnit.setImageResource(R.mipmap.icon_kown);
                                mImgPersion.setImageResource(R.mipmap.icon_unkown);
                                mLlTaxpayers_num.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mLLDefaultEmpty.setVisibility(View.VISIBLE);
                            mScrollView.setVisibility(View.GONE);
                            mTvDefaultEmpty.setText("您没有申请收据");
                        }
                    } else {
                        mLLDefaultEmpty.setVisibility(View.VISIBLE);
                        mScrollView.setVisibility(View.GONE);
                    }
                    // The stored user is refreshed whenever the reply carries one, whatever the
                    // address branch did.
                    if (bean != null && bean.user != null) {
                        User.setUser(bean.user);
                    }
                    break;
                }
                case MSG_TYPE_EXPRESS_S: {
                    mCustomDialogUtil.dismissDialog();
                    List<ExpressInfoBean> list = (List<ExpressInfoBean>) msg.obj;
                    // The adapter is only set when entries exist. An empty or null list shows the
                    // same waiting text as a missing tracking number.
                    if (list != null && list.size() != 0) {
                        mRecyclerView.setAdapter(new ExpressInfoAdapter(list, PayProofActivity.this));
                    } else {
                        mTvExpressInfo.setText("物流详情:  客服人员正在联系快递取件，请您耐心等待！");
                    }
                    break;
                }
            }
        }
    };

    @OnClick({R.id.imgBack})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
        }
    }

    //获取快递物流信息
    private void getExpressInfo(String express_company, String express_sn) {
        // MSG_TYPE_DATA_S dismissed the member-info dialog before calling this, so the dialog is
        // shown again for the second request.
        mCustomDialogUtil.showDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("express_company", express_company);
        map.put("express_sn", express_sn);
        HttpServiceBaseUtils httpServiceBaseUtils = new HttpServiceBaseUtils(PayProofActivity.this);
        // The result is delivered as a List of ExpressInfoBean, which MSG_TYPE_EXPRESS_S casts
        // back.
        httpServiceBaseUtils.getDataByServiceNewReturnArray(map, "https://api.member-service.example/User/User/kuaidiInfo",
                ExpressInfoBean.class, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object bean) {
                        Message message = mHandler.obtainMessage(MSG_TYPE_EXPRESS_S);
                        message.obj = bean;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void error(String errMsg) {
                        super.error(errMsg);
                        // This reuses the member-info error code, so an express failure only shows
                        // a toast and leaves the express views untouched.
                        Message message = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                        message.obj = errMsg;
                        mHandler.sendMessage(message);
                    }
                });
    }

    private void getMemberInfo() {
        mCustomDialogUtil.showDialog(this);
        // No parameters are sent. The result arrives as a single MemberInfoBean that
        // MSG_TYPE_DATA_S casts back.
        mHttpServiceBaseUtils.getDataByServiceReturnObject(null, "https://api.member-service.example/User/Login/memberInfo", MemberInfoBean.class,
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object bean) {
                        Message message = mHandler.obtainMessage(MSG_TYPE_DATA_S);
                        message.obj = bean;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void error(String errMsg) {
                        super.error(errMsg);
                        Message message = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                        message.obj = errMsg;
                        mHandler.sendMessage(message);
                    }
                });
    }
}
