/*
 * Shows the user's order on a one-item list, or an empty-state panel when there is no order. The
 * order comes from the same member-info request used for membership data. initView sets up the
 * empty-state text and image, the list layout and the helpers, then starts the request. The
 * response reaches mHandler as a message; the handler decides whether the order is real and
 * updates the list or the empty panel. Failures close the dialog and show the error as a toast.
 */
package com.torbetro.hunanyaoxie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.torbetro.hunanyaoxie.adapter.OrderListAdapter;
import com.torbetro.hunanyaoxie.bean.MemberInfoBean;
import com.torbetro.hunanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.hunanyaoxie.utils.http.CacheManager;
import com.torbetro.hunanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderListActivity extends BaseActivity {

    /**
     * Codes that tell mHandler whether the member-info request succeeded or failed.
     */
    private static final int MSG_TYPE_DATA_S = 0;
    private static final int MSG_TYPE_DATA_E = 1;

    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.llDefaultEmpty)
    LinearLayout mlLlDefaultEmpty;
    @BindView(R.id.tvDefaultEmpty)
    TextView mTvDefaultEmpty;
    @BindView(R.id.imgDefaultEmpty)
    ImageView mImgDefaultEmpty;

    private CustomDialogUtil mCustomDialogUtil;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_my_order_list);
        ButterKnife.bind(this);

        mTvTitle.setText("我的订单");
        mTvDefaultEmpty.setText("暂无订单");
        mImgDefaultEmpty.setImageResource(R.mipmap.icon_default_no_order);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);

        // Called last in initView, because it needs both helpers created just above.
        getMemberInfo();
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
                    MemberInfoBean bean = (MemberInfoBean) msg.obj;
                    boolean isHasOrder = false;
                    // The adapter is set whenever an order object exists, even one without a
                    // serial number. Visibility is decided separately below.
                    if (bean != null && bean.order != null) {
                        MemberInfoBean.OrderBean orderBean = bean.order;
                        // An order counts as real only when its sn field is non-empty.
                        if (orderBean != null && !TextUtils.isEmpty(orderBean.sn)) {
                            isHasOrder = true;
                        }
                        // The response holds a single order, so it is wrapped in a one-element
                        // list to fit the list adapter.
                        List<MemberInfoBean.OrderBean> orderBeans = new ArrayList<>();
                        orderBeans.add(orderBean);
                        OrderListAdapter adapter = new OrderListAdapter(orderBeans, MyOrderListActivity.this);
                        mRecyclerView.setAdapter(adapter);
                    }
                    // Example: an order with sn "" still gets an adapter, but isHasOrder stays
                    // false, so the list is hidden and the empty panel shown. A null bean or order
                    // does the same.
                    if (!isHasOrder) {
                        mlLlDefaultEmpty.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                    break;
                case MSG_TYPE_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    String errMsg = (String) msg.obj;
                    // The error text is passed to the toast as received, with no empty check here.
                    ToastUtil.showToast(MyOrderListActivity.this, errMsg, R.mipmap.cuo, 2000);
                    break;
            }
        }
    };

    /**
     * Shows the loading dialog, then requests member info and reads its order field in mHandler;
     * both outcomes dismiss the dialog there.
     */
    private void getMemberInfo() {
        mCustomDialogUtil.showDialog(this);
        mHttpServiceBaseUtils.getDataByServiceReturnObject(null, "https://api.association-app.example/User/Login/memberInfo",
                MemberInfoBean.class, new CacheManager.SingleBeanResultObserver() {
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
