/*
 * Handles the submit button on the member-benefits screen by choosing a tip dialog for the user's
 * membership state. A user already marked as member goes straight to memberShip. Any other user
 * triggers a memberInfo request; mHandler turns its address data into two flags and passes them to
 * memberShip. memberShip checks its cases in order: member, then missing email or mail needed
 * without an address, then otherwise. It shows the matching dialog: start studying, complete the
 * profile, or buy membership. Each dialog's positive button navigates to the relevant screen, or
 * for members sets a result and finishes. The network helper and dialog helper are created in
 * initView and reused for every submit.
 */
package com.torbetro.hunanyaoxie.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.MemberInfoBean;
import com.torbetro.hunanyaoxie.bean.User;
import com.torbetro.hunanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.hunanyaoxie.utils.http.CacheManager;
import com.torbetro.hunanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.hunanyaoxie.utils.toast.DialogFactory;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;

/**
 * 会员权益
 */
public class MemberBenefitsActivity extends BaseActivity {

    /**
     * The handler compares msg.what only against these two codes, so their actual values matter
     * only in relation to each other.
     */
    private static final int MSG_TYPE_MEMBER_S = 1;
    private static final int MSG_TYPE_DATA_E = 0;

    @BindView(R.id.btnSubmit)
    Button mBtnSubmit;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    /**
     * Kept as a field so repeated submit taps reuse one helper instead of creating one per
     * request.
     */
    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    private CustomDialogUtil mCustomDialogUtil;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_member_benefits);
        ButterKnife.bind(this);

        mTvTitle.setText("会员权益");

        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(this);
    }

    @OnClick({R.id.btnSubmit, R.id.imgBack})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.btnSubmit:
                // Members skip the network call. The false flags are never read on that path,
                // because memberShip checks membership first.
                if ("1".equals(User.getInstance().getIs_member())) {
                    memberShip(false, false);
                } else {
                    // A non-"1" or empty membership value reaches here; the dialog choice waits
                    // until member info arrives in mHandler.
                    getMemberInfo();
                }
                break;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_MEMBER_S:
                    mCustomDialogUtil.dismissDialog();
                    MemberInfoBean bean = (MemberInfoBean) msg.obj;
                    // Defaults when the bean or its address is null: no address and no mailing
                    // required, so only the email check can trigger the profile prompt.
                    boolean hasAddressInfo = false;
                    boolean needMail = false;
                    if (bean != null && bean.address != null) {
                        // A non-empty company address counts as having address info, and then
                        // needMail stays false whatever receipt holds.
                        if (!TextUtils.isEmpty(bean.address.address_company)) {
                            hasAddressInfo = true;
                        } else if (bean.address.receipt == 1) {
                            needMail = true;
                        }
                    }
                    // Called even when the bean is null, so the user still gets a dialog after a
                    // successful but empty response.
                    memberShip(hasAddressInfo, needMail);
                    break;
                case MSG_TYPE_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    // Empty or null error text only closes the dialog, with no toast.
                    String err = (String) msg.obj;
                    if (!TextUtils.isEmpty(err)) {
                        ToastUtil.showToast(MemberBenefitsActivity.this, err, R.mipmap.cuo, 2000);
                    }
                    break;
            }
        }
    };


    /**
     * Reads membership from User.getInstance(this) at call time. An empty membership value returns
     * without showing any dialog.
     */
    private void memberShip(boolean isHasAddress, boolean isNeedMail) {
        User user = User.getInstance(this);
        if (TextUtils.isEmpty(user.getIs_member())) {
            return;
        } else if (user.getIs_member().equals("1")) {// 是会员
            new DialogFactory.TipDialogBuilder(this)
                    .message("您已是会员")
                    .message2("去看直接去学习课程")
                    .showCloseIcon(true)
                    .positiveButton("去学习", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Result code 100 lets the calling screen react to the user choosing
                            // to study, before this screen closes.
                            setResult(100);
                            finish();
                        }
                    }).build().create();
        } else if (TextUtils.isEmpty(user.getEmail()) || (!isHasAddress && isNeedMail)) {// 未填写邮箱 / 需要邮寄信息 且 未添加邮寄地址
            new DialogFactory.TipDialogBuilder(this)
                    .message("请先完善个人信息")
                    .showCloseIcon(true)
                    .positiveButton("去完善", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Missing email takes priority over a missing address. Even when both
                            // are missing, the user goes to the profile editor first, with the
                            // address flag passed as the "address" extra.
                            if (TextUtils.isEmpty(user.getEmail())) {
                                skip("address", isHasAddress, EditPersionInfoActivity.class, false);
                            } else if (!isHasAddress && isNeedMail) { // 需要邮寄信息 且 未添加邮寄地址
                                // Only reached when an email exists, so this branch covers the
                                // mail-needed-without-address half of the dialog's condition.
                                skip(DeliverityAddressActivity.class, false);
                            }
                        }
                    })
                    .negativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    }).build().create();
        } else {
            new DialogFactory.TipDialogBuilder(this)
                    .message("您还没有购买会员")
                    .showCloseIcon(true)
                    .positiveButton("去购买", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The remaining case is a non-member with an email and no pending
                            // address requirement, so the only action offered is buying
                            // membership.
                            skip(PayingActivity.class, false);
                        }
                    })
                    .negativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    }).build().create();
        }
    }

    /**
     * Shows the loading dialog, then requests member info as a single MemberInfoBean. Both
     * callbacks hand off to mHandler, which closes the dialog.
     */
    private void getMemberInfo() {
        mCustomDialogUtil.showDialog(this);
        mHttpServiceBaseUtils.getDataByServiceReturnObject(null, "https://api.association-app.example/User/Login/memberInfo",
                MemberInfoBean.class, new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        Message msg = mHandler.obtainMessage(MSG_TYPE_MEMBER_S);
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
