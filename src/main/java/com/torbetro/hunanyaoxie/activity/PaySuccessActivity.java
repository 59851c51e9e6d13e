/*
 * Confirms a payment by fetching member info and showing the order number and payment time.
 * initData starts the request and shows the loading dialog. Success or failure is posted to
 * mHandler, which dismisses the dialog and then either fills the two text fields and refreshes the
 * stored User, or shows the error as a toast.
 */
package com.torbetro.hunanyaoxie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.MemberInfoBean;
import com.torbetro.hunanyaoxie.bean.User;
import com.torbetro.hunanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.hunanyaoxie.utils.TimeUtils;
import com.torbetro.hunanyaoxie.utils.http.CacheManager;
import com.torbetro.hunanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;

public class PaySuccessActivity extends BaseActivity {


    /**
     * These are Message.what codes handled by mHandler: 0 is a successful member-info reply and 1
     * is an error text.
     */
    private static final int MSG_TYPE_DATA_S = 0;
    private static final int MSG_TYPE_DATA_E = 1;
    @BindView(R.id.tvPayTime)
    TextView mTvPayTime;
    @BindView(R.id.tvNumberId)
    TextView mTvNumberId;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    private CustomDialogUtil mCustomDialogUtil;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        ButterKnife.bind(this);
        mTvTitle.setText("支付成功");
        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);
    }

    /**
     * The raw pay_time string is formatted by TimeUtils.getTotalTime. The order number is shown as
     * given, and a null becomes the literal text after the label.
     */
    private void setData(String numId, String time) {
        mTvNumberId.setText("您的订单编号为：" + numId);
        mTvPayTime.setText("支付时间:" + TimeUtils.getTotalTime(time));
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

    @Override
    protected void initData() {
        super.initData();
        // This depends on initView having created the dialog helper and HTTP helper first.
        getMemberInfo();
    }

    /**
     * Built without a Looper, this Handler runs handleMessage on the thread that constructed the
     * activity, so view updates from network callbacks happen there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // An empty error text only closes the dialog, and no toast is shown.
                case MSG_TYPE_DATA_E: {
                    mCustomDialogUtil.dismissDialog();
                    String errMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(PaySuccessActivity.this, errMsg, R.mipmap.cuo, 2000);
                    }
                    break;
                }
                case MSG_TYPE_DATA_S: {
                    mCustomDialogUtil.dismissDialog();
                    MemberInfoBean bean = (MemberInfoBean) msg.obj;
                    // Without an order in the reply, both text fields keep their layout contents.
                    if (bean != null && bean.order != null) {
                        setData(bean.order.sn, bean.order.pay_time);
                    }

                    // The stored user is replaced whenever the reply includes user data, whether
                    // or not an order was present.
                    if (bean != null && bean.user != null) {
                        User.setUser(bean.user);
                    }
                    if (bean != null && bean.user != null) {
                        User.setUser(bean.user);
                    }
                    break;
                }
            }
        }
    };

    private void getMemberInfo() {
        mCustomDialogUtil.showDialog(this);
        // This sends no parameters to the same member-info endpoint PayProofActivity uses and
        // expects a single MemberInfoBean back.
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
