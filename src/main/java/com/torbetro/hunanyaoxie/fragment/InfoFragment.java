/*
 * Shows one news category as a paged list. Each request sends the category id taken from the
 * fragment arguments together with mPage, and mHandler either replaces the list (page 0) or
 * appends to it. Pull-to-refresh resets mPage to 0, while load-more keeps it. mPage advances only
 * when a page comes back with items. Loading starts on the first lazyLoadGetDataMore call and
 * repeats on later calls only while the list is empty.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.HomepageLawAdapter;
import com.torbetro.hunanyaoxie.bean.InfoBean;
import com.torbetro.hunanyaoxie.bean.InfoTotalBean;
import com.torbetro.hunanyaoxie.utils.FragmentUtil;
import com.torbetro.hunanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.hunanyaoxie.utils.RefreshHandler;
import com.torbetro.hunanyaoxie.utils.http.CacheManager;
import com.torbetro.hunanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;
import com.torbetro.hunanyaoxie.view.SuperSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoFragment extends BaseFragment implements RefreshHandler.OnActionListener, HomepageLawAdapter.ClickNewListener {
    @BindView(R.id.refreshLayout)
    SuperSwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private Unbinder mUnbinder;
    private RefreshHandler mRefreshHandler;
    private String mInfoId;
    private HomepageLawAdapter mAdapter;
    private HttpServiceBaseUtils mHttpServiceBaseUtils;
    private CustomDialogUtil mCustomDialogUtil;
    private static final int MSG_TYPE_DATA_S = 0;
    private static final int MSG_TYPE_DATA_E = 1;

    @Override
    protected void lazyLoadGetData() {

    }

    @Override
    protected void lazyLoadGetDataMore(boolean isFirst) {
        super.lazyLoadGetDataMore(isFirst);
        if (isFirst) {
            getInfoData();
        } else {
            //没有数据的时候才重新加载
            if (mAdapter.getItemCount() < 1) {
                mPage = 0;
                getInfoData();
            }
        }
    }

    /**
     * Next page to request. For example, after page 0 returns items it becomes 1, so the next
     * load-more asks for page 1 and appends. A page that returns no items leaves it unchanged, so
     * the same page is asked for again.
     */
    private int mPage = 0;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TYPE_DATA_S:
                    mCustomDialogUtil.dismissDialog();
                    InfoTotalBean infoTotalBean = (InfoTotalBean) msg.obj;
                    // A null reply only closes the progress dialog; the list and mPage stay as
                    // they were.
                    if (infoTotalBean != null) {
                        List<InfoBean> beanList = infoTotalBean.data;
                        if (mPage == 0) {
                            mAdapter.update(beanList);
                        } else {
                            mAdapter.loadMore(beanList);
                        }
                        if (beanList != null && beanList.size() > 0) {
                            mPage ++;
                        }
                    }
                    break;
                case MSG_TYPE_DATA_E:
                    mCustomDialogUtil.dismissDialog();
                    String errMsg = (String) msg.obj;
                    if (!TextUtils.isEmpty(errMsg)) {
                        ToastUtil.showToast(mContext, errMsg, R.mipmap.cuo, 2000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void initViewsAndEvents(View view) {
        mUnbinder = ButterKnife.bind(this, view);
        // Category id sent as news_type_id on every request, read from the arguments under the key
        // INFO_ID.
        mInfoId = FragmentUtil.getString(this, "INFO_ID");
        mRefreshHandler = new RefreshHandler(mRefreshLayout);
        mRefreshHandler.setOnActionListener(this);
        mCustomDialogUtil  = new CustomDialogUtil();
        mHttpServiceBaseUtils = new HttpServiceBaseUtils(mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new HomepageLawAdapter(null, mContext);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_info;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Override
    public void onRefresh() {
        // Stops the swipe indicator at once, leaving the progress dialog to show loading.
        // Resetting mPage makes the reply replace the list.
        mRefreshLayout.setRefreshing(false);
        mPage = 0;
        getInfoData();
    }

    @Override
    public void onLoadMore() {
        // Requests mPage unchanged, so the reply is appended unless mPage is still 0.
        mRefreshLayout.setLoadMore(false);
        getInfoData();
    }

    private void getInfoData() {
        mCustomDialogUtil.showDialog(mContext);
        Map<String, Object> map = new HashMap<>();
        map.put("news_type_id", mInfoId);
        map.put("page", mPage);
        mHttpServiceBaseUtils.getDataByServiceReturnObject(map, "https://api.association-portal.example/news/news/news", InfoTotalBean.class, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object data) {
                Message message = mHandler.obtainMessage(MSG_TYPE_DATA_S);
                message.obj = data;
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending messages so that no reply is applied after the fragment is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void clickNew(InfoBean bean) {

    }
}
