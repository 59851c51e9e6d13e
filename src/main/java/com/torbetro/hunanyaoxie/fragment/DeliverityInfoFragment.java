/*
 * Loads the member's delivery address from an HTTP service and shows it, or an empty placeholder
 * when there is none. Binding the views in initViewsAndEvents starts the first request, and
 * refreshData, called through the activity's interface, repeats it. The request callbacks only
 * post a message to mHandler, which does all the view work, stores the result in bean for getBean,
 * and updates the shared User. The view fields belong to the binder and become null after
 * onDestroyView, so the handler must check them before touching views.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.activity.PersonInfoActivity;
import com.torbetro.hunanyaoxie.bean.MemberInfoBean;
import com.torbetro.hunanyaoxie.bean.User;
import com.torbetro.hunanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.hunanyaoxie.utils.http.CacheManager;
import com.torbetro.hunanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;

public class DeliverityInfoFragment extends BaseFragment implements PersonInfoActivity.RefreshData {
    /**
     * Message codes for the handler: success carries the parsed bean in obj, error carries the
     * message text.
     */
    private static final int MSG_TYPE_DATA_S = 0;
    private static final int MSG_TYPE_DATA_E = 1;
    private Unbinder mUnbinder;
    private CustomDialogUtil mCustomDialogUtil;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    @BindView(R.id.tvAdName)
    TextView mTvAdName;
    @BindView(R.id.tvAdPhone)
    TextView mTvAdPhone;
    @BindView(R.id.tvAdCode)
    TextView mTvAdCode;
    @BindView(R.id.tvAdDetail)
    TextView mTvAdDetail;

    @BindView(R.id.llContent)
    LinearLayout mLLContent;
    @BindView(R.id.llDefaultEmpty)
    LinearLayout mLLEmpty;
    @BindView(R.id.imgDefaultEmpty)
    ImageView mImgEmpty;
    @BindView(R.id.tvDefaultEmpty)
    TextView mTvEmpty;
    /**
     * Last successful reply, replaced on each success, even by a null one; getBean reads it.
     */
    private MemberInfoBean bean;

    /**
     * Built when the fragment is constructed, so messages run on that thread's looper, which
     * serializes view updates with the fragment's other UI code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_DATA_S:
                    // Dismissed before any other check so the loading dialog closes even when the
                    // view is already gone.
                    mCustomDialogUtil.dismissDialog();
                    bean = (MemberInfoBean) msg.obj;
                    if (mLLContent == null) {
                        // The view was destroyed (unbound) while the request was out; a new view
                        // loads the address again.
                    } else if (bean == null || bean.address == null || TextUtils.isEmpty(bean.address.address_name)) {
                        mLLContent.setVisibility(View.GONE);
                        mLLEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mLLEmpty.setVisibility(View.GONE);
                        mLLContent.setVisibility(View.VISIBLE);
                        mTvAdName.setText(bean.address.address_name);
                        mTvAdPhone.setText(bean.address.address_phone);
                        mTvAdCode.setText(bean.address.code);
                        mTvAdDetail.setText(bean.address.detail_address);
                    }
                    // The global user is updated whether or not any view was available to show the
                    // reply.
                    if (bean != null && bean.user != null)
                        User.setUser(bean.user);
                    break;
                case MSG_TYPE_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    String err = (String) msg.obj;
                    if (!TextUtils.isEmpty(err)) {
                        // An empty error string closes the dialog but shows no toast.
                        ToastUtil.showToast(mContext, err, R.mipmap.cuo, 2000L);
                    }
                    break;
            }
        }
    };


    /**
     * Left empty because loading starts from initViewsAndEvents instead.
     */
    @Override
    protected void lazyLoadGetData() {

    }

    @Override
    protected void initViewsAndEvents(View view) {
        // Must come first: the two setter calls below use bound fields and would fail on null
        // otherwise.
        mUnbinder = ButterKnife.bind(this, view);
        mCustomDialogUtil = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(mContext);
        mTvEmpty.setText("暂无收获地址");
        mImgEmpty.setImageResource(R.mipmap.icon_default_address);
        // Each new view issues its own request, so recreating the view reloads the address.
        getAdData();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_deliverity_info;
    }

    private void getAdData() {
        // One dialog per request; both handler branches dismiss it.
        mCustomDialogUtil.showDialog(mContext);
        String url = "https://api.service.example/User/Login/memberInfo";
        // The callbacks only package the outcome into a message, so they never touch views
        // themselves.
        mHttpServiceBaseUtils.getDataByServiceReturnObject(null, url, MemberInfoBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object o) {
                Message message = mHandler.obtainMessage(MSG_TYPE_DATA_S);
                message.obj = o;
                mHandler.sendMessage(message);
            }

            @Override
            public void error(String err) {
                super.error(err);
                Message message = mHandler.obtainMessage(MSG_TYPE_DATA_E);
                message.obj = err;
                mHandler.sendMessage(message);
            }
        });
    }


    @Override
    public void onDestroyView() {
        // Null when the view was never set up, so there is nothing to unbind.
        if (mUnbinder != null)
            mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending replies are dropped here; one that comes later finds the view fields unbound
        // (null) and leaves them alone.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void refreshData() {
        // Same path as the first load: dialog, request, then handler.
        getAdData();
    }

    public MemberInfoBean.AddressBean getBean() {
        // Null when there has been no successful reply yet or the reply had no bean.
        return (bean != null) ? bean.address : null;
    }
}
