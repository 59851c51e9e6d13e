/*
 * Shows an address and receipt form, fills it from an optional "bean" address passed in the
 * intent, and submits it to the server. Two int fields hold the receipt header choice and the
 * mailing choice. The click handlers change these together with their paired check icons, and
 * submitData validates against them before it fills the shared map. The network callbacks post
 * messages to mHandler, which dismisses the progress dialog and, after a success, finishes with
 * RESULT_OK one second later. Both the back image and the hardware back key lead to a confirm
 * dialog instead of closing at once.
 */
package com.torbetro.hunanyaoxie.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.MemberInfoBean;
import com.torbetro.hunanyaoxie.bean.User;
import com.torbetro.hunanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.hunanyaoxie.utils.RegularUtil;
import com.torbetro.hunanyaoxie.utils.ViewStateChangeUtil;
import com.torbetro.hunanyaoxie.utils.http.CacheManager;
import com.torbetro.hunanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.hunanyaoxie.utils.toast.DialogFactory;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class DeliverityAddressActivity extends BaseActivity implements View.OnFocusChangeListener {
    /**
     * Message codes handled by mHandler: submit succeeded, submit failed, and the delayed finish
     * that is queued after a success.
     */
    private static final int MSG_TYPE_SUBMIT_S = 0;
    private static final int MSG_TYPE_SUBMIT_E = 1;
    private static final int MSG_TYPE_FINISH = 2;
    @BindView(R.id.tvUnit)
    TextView mTvUnit;
    @BindView(R.id.tvPerson)
    TextView mTvPerson;
    @BindView(R.id.etName)
    EditText mEtName;
    @BindView(R.id.etTaxpayersNum)
    EditText mEtTaxpayersNum;
    @BindView(R.id.rlTaxpayersNum)
    RelativeLayout mRlTaxpayersNum;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.etAdName)
    EditText mEtAdName;
    @BindView(R.id.etAdPhone)
    EditText mEtAdPhone;
    @BindView(R.id.etAdCode)
    EditText mEtAdCode;
    @BindView(R.id.etAdDetail)
    EditText mEtAdDetail;
    @BindView(R.id.etAd)
    EditText mEtAd;
    @BindView(R.id.tvNeedMail)
    TextView mTvNeedMail;
    @BindView(R.id.tvSelf)
    TextView mTvSelf;

    /**
     * Request parameters. The same map is reused by every submit and is cleared at the start of
     * each one.
     */
    private Map<String, Object> map = new HashMap<>();
    /**
     * Progress dialog. submitData shows it just before the request, and mHandler dismisses it in
     * both the success case and the error case.
     */
    private CustomDialogUtil mCustomDialogUtil;
    // 1是个人,2是单位
    private int mHeadType = -1;
    // 1是需要,2是不需要
    private int mNeedType = -1;

    /**
     * Binds the views, then mirrors the intent's bean into the state fields and icons. A header or
     * is_poster value other than 1 or 2 leaves that field at -1, so submitData will still ask the
     * user to choose. The text fields are filled from the bean whichever choices it holds.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_deliverity_address);
        ButterKnife.bind(this);

        mTvTitle.setText("收件地址");
        mCustomDialogUtil = new CustomDialogUtil();
        MemberInfoBean.AddressBean bean = (MemberInfoBean.AddressBean) getIntent().getSerializableExtra("bean");
        if (bean != null) {
            // setCompoundDrawables draws using each drawable's current bounds, unlike the
            // WithIntrinsicBounds variant. Without setBounds the icons would have empty bounds and
            // not show.
            Drawable unselected = getResources().getDrawable(R.mipmap.icon_unkown);
            unselected.setBounds(0, 0, unselected.getMinimumWidth(), unselected.getMinimumHeight());
            Drawable selected = getResources().getDrawable(R.mipmap.icon_kown);
            selected.setBounds(0, 0, selected.getMinimumWidth(), selected.getMinimumHeight());
            // 设置抬头部分
            if (bean.header == 1) {
                mHeadType = 1;
                mTvUnit.setCompoundDrawables(unselected, null, null, null);
                mTvPerson.setCompoundDrawables(selected, null, null, null);
                // With a personal header the taxpayer number row is hidden, and submitData does
                // not require the number or send it.
                mRlTaxpayersNum.setVisibility(View.GONE);
            } else if (bean.header == 2) {
                mHeadType = 2;
                mTvUnit.setCompoundDrawables(selected, null, null, null);
                mTvPerson.setCompoundDrawables(unselected, null, null, null);
                mRlTaxpayersNum.setVisibility(View.VISIBLE);
            }
            // 设置是否需要邮寄
            if (bean.is_poster == 1) {
                mNeedType = 1;
                mTvNeedMail.setCompoundDrawables(selected,null,null,null);
                mTvSelf.setCompoundDrawables(unselected,null,null,null);
            } else if (bean.is_poster == 2) {
                mNeedType = 2;
                mTvSelf.setCompoundDrawables(selected,null,null,null);
                mTvNeedMail.setCompoundDrawables(unselected,null,null,null);
            }
            // 设置其他等信息
            mEtTaxpayersNum.setText(bean.taxpayers_num);
            // These fields are filled only when a bean is present. A new form starts with empty
            // fields and both choices at -1.
            mEtAdName.setText(bean.address_name);
            mEtAdPhone.setText(bean.address_phone);
            mEtAdCode.setText(bean.code);
            mEtAdDetail.setText(bean.detail_address);
            mEtName.setText(bean.address_company);
        }
    }

    @Override
    protected void setListener() {
        // Only these four fields get the focus listener. The taxpayer number and postal code
        // fields keep their default look on focus.
        super.setListener();
        mEtName.setOnFocusChangeListener(this);
        mEtAdName.setOnFocusChangeListener(this);
        mEtAdPhone.setOnFocusChangeListener(this);
        mEtAdDetail.setOnFocusChangeListener(this);
    }

    /**
     * etAd is bound as well but has no case in the switch, so a tap on it does nothing here.
     */
    @OnClick({R.id.etAd, R.id.btnSubmit, R.id.imgBack, R.id.tvUnit, R.id.tvPerson, R.id.tvNeedMail, R.id.tvSelf})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvUnit:
                // 单位
                if (mHeadType != 2) {
                    // This runs only when the unit header is not already selected. Fresh drawables
                    // are loaded and bounded, and then the unit and person icons swap.
                    Drawable selected = getResources().getDrawable(R.mipmap.icon_kown);
                    selected.setBounds(0, 0, selected.getMinimumWidth(), selected.getMinimumHeight());
                    mTvUnit.setCompoundDrawables(selected, null, null, null);
                    Drawable unselected = getResources().getDrawable(R.mipmap.icon_unkown);
                    unselected.setBounds(0, 0, unselected.getMinimumWidth(), unselected.getMinimumHeight());
                    mTvPerson.setCompoundDrawables(unselected, null, null, null);
                    mHeadType = 2;
                    // The unit header (2) requires a taxpayer number, so its input row is made
                    // visible.
                    mRlTaxpayersNum.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tvPerson:
                // 个人
                if (mHeadType != 1) {
                    // This mirrors the unit case: it selects person (1) and hides the taxpayer row
                    // again.
                    Drawable selected = getResources().getDrawable(R.mipmap.icon_kown);
                    selected.setBounds(0, 0, selected.getMinimumWidth(), selected.getMinimumHeight());
                    mTvPerson.setCompoundDrawables(selected, null, null, null);
                    Drawable unselected = getResources().getDrawable(R.mipmap.icon_unkown);
                    unselected.setBounds(0, 0, unselected.getMinimumWidth(), unselected.getMinimumHeight());
                    mTvUnit.setCompoundDrawables(unselected, null, null, null);
                    mHeadType = 1;
                    mRlTaxpayersNum.setVisibility(View.GONE);
                }
                break;
            case R.id.tvNeedMail:
                // 邮寄
                if (mNeedType != 1) {
                    // This works the same way for the mailing pair: it marks mailing (1) and
                    // clears the self-pickup icon.
                    Drawable selected = getResources().getDrawable(R.mipmap.icon_kown);
                    selected.setBounds(0, 0, selected.getMinimumWidth(), selected.getMinimumHeight());
                    mTvNeedMail.setCompoundDrawables(selected, null, null, null);
                    Drawable unselected = getResources().getDrawable(R.mipmap.icon_unkown);
                    unselected.setBounds(0, 0, unselected.getMinimumWidth(), unselected.getMinimumHeight());
                    mTvSelf.setCompoundDrawables(unselected, null, null, null);
                    mNeedType = 1;
                }
                break;
            case R.id.tvSelf:
                // 自取
                if (mNeedType != 2) {
                    // This selects self pickup (2). From then on submitData skips every recipient
                    // and address check.
                    Drawable selected = getResources().getDrawable(R.mipmap.icon_kown);
                    selected.setBounds(0, 0, selected.getMinimumWidth(), selected.getMinimumHeight());
                    mTvSelf.setCompoundDrawables(selected, null, null, null);
                    Drawable unselected = getResources().getDrawable(R.mipmap.icon_unkown);
                    unselected.setBounds(0, 0, unselected.getMinimumWidth(), unselected.getMinimumHeight());
                    mTvNeedMail.setCompoundDrawables(unselected, null, null, null);
                    mNeedType = 2;
                }
                break;
            case R.id.btnSubmit:
                submitData();
                break;
            case R.id.imgBack:
                clickBackTip();
                break;
        }
    }

    /**
     * 提交数据
     */
    private void submitData() {
        // Checks run in screen order and stop at the first failure, which shows a toast. A header
        // choice and the name are needed in every case. The taxpayer number is needed only for
        // header 2. The recipient, phone, postal code and address are needed only when mNeedType
        // is not 2.
        if (mHeadType == -1) {
            ToastUtil.showShort(this, "请选择收据抬头");
            return;
        }
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort(this, "单位或者人名称不能为空");
            return;
        }
        // numStr stays null for header 1, so the put guarded by TextUtils.isEmpty later leaves out
        // taxpayers_num.
        String numStr = null;
        if (mHeadType == 2) {
            numStr = mEtTaxpayersNum.getText().toString().trim();
            if (TextUtils.isEmpty(numStr)) {
                ToastUtil.showShort(this, "纳税人识别号不能为空");
                return;
            }
        }
        if (mNeedType == -1) {
            ToastUtil.showShort(this, "请选择是否需要邮寄");
            return;
        }
        String adName = mEtAdName.getText().toString().trim();
        if (TextUtils.isEmpty(adName) && mNeedType != 2) {
            ToastUtil.showShort(this, "收件人不能为空");
            return;
        }
        String tele = mEtAdPhone.getText().toString().trim();
        if (TextUtils.isEmpty(tele) && mNeedType != 2) {
            ToastUtil.showShort(this, "收件人电话不能为空");
            return;
        }
        // For self pickup the && makes the whole condition false. For example, with mNeedType 2
        // and an empty phone, no format toast appears and the empty text is sent.
        if (!RegularUtil.isMobileNO(tele) && mNeedType != 2) {
            ToastUtil.showShort(this, "收件人电话格式不对");
            return;
        }
        String yzbm = mEtAdCode.getText().toString().trim();
        if (TextUtils.isEmpty(yzbm) && mNeedType != 2) {
            ToastUtil.showShort(this, "邮政编码不能为空");
            return;
        }
        // The postal code format check is skipped for self pickup in the same way.
        if (!RegularUtil.isyzbmNO(yzbm) && mNeedType != 2) {
            ToastUtil.showShort(this, "邮政编码格式不对");
            return;
        }

        String address = mEtAdDetail.getText().toString().trim();
        if (TextUtils.isEmpty(address) && mNeedType != 2) {
            ToastUtil.showShort(this, "详细地址不能为空");
            return;
        }

        // The map is a field, so it is cleared first: nothing of an earlier submit (a
        // taxpayers_num, the sign) is sent again.
        map.clear();
        // The name parameter comes from the User singleton, not from the form. The form's name
        // field is sent as address_company.
        map.put("name", User.getInstance().getName());
        map.put("header", mHeadType);
        map.put("address_company", name);

        // For example, with header 1 numStr is null, so the request carries no taxpayers_num key
        // at all.
        if (!TextUtils.isEmpty(numStr)) {
            map.put("taxpayers_num", numStr);
        }

        // The recipient fields are sent whatever the mailing choice is. For self pickup they carry
        // whatever text was typed, which may be empty.
        map.put("is_poster", mNeedType);
        map.put("address_name", adName);
        map.put("address_phone", tele);
        map.put("code", yzbm);
        map.put("detail_address", address);

        // The dialog is shown before the request starts. Each callback path ends in a handler case
        // that dismisses it.
        mCustomDialogUtil.showDialog(this);
        new HttpServiceBaseUtils(this).getDataByServiceReturnData(map, "https://api.members.example/User/Login/applyMember",
                new CacheManager.SingleBeanResultObserver() {
                    @Override
                    public void result(Object data) {
                        Message msg = mHandler.obtainMessage(MSG_TYPE_SUBMIT_S);
                        msg.obj = data;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void error(String errorMsg) {
                        super.error(errorMsg);
                        // The error text goes along as msg.obj. The handler casts it back to
                        // String and shows it only when it is not empty.
                        Message msg = mHandler.obtainMessage(MSG_TYPE_SUBMIT_E);
                        msg.obj = errorMsg;
                        mHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * The back key opens the confirm dialog, and returning true consumes the event. Other keys
     * return false without calling super.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickBackTip();
            return true;
        }
        return false;
    }

    /**
     * Built with the no-arg Handler constructor, so it uses the looper of the thread that creates
     * the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_SUBMIT_S:
                    mCustomDialogUtil.dismissDialog();
                    ToastUtil.showToast(DeliverityAddressActivity.this, "提交成功",
                            R.mipmap.dui, 1000);
                    // The finish is delayed by 1000 ms, the same duration passed for the success
                    // toast above, so the toast is shown before the activity closes.
                    mHandler.sendEmptyMessageDelayed(MSG_TYPE_FINISH, 1000);
                    break;
                case MSG_TYPE_SUBMIT_E:
                    mCustomDialogUtil.dismissDialog();
                    String errorMsg = (String) msg.obj;
                    // When the error text is empty, only the dialog is dismissed and no toast is
                    // shown.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtil.showToast(DeliverityAddressActivity.this, errorMsg,
                                R.mipmap.cuo, 2000);
                    }
                    break;
                case MSG_TYPE_FINISH:
                    // Reports RESULT_OK to the caller before the activity closes.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(null) drops every queued message, including a pending
        // MSG_TYPE_FINISH, so that message is not handled after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The visual change for focus gain and loss is delegated for each of the four fields
        // registered in setListener.
        ViewStateChangeUtil.changeState(hasFocus, v);
    }

    /**
     * Confirming closes the activity with RESULT_OK, the same result a successful submit returns.
     * Cancelling only dismisses the dialog and leaves the form as it is.
     */
    private void clickBackTip() {
        new DialogFactory.TipDialogBuilder(this)
                .message("修改的信息还未保存，确定返回吗？").showCloseIcon(true)
                .positiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }).negativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).build().create();
    }

}
