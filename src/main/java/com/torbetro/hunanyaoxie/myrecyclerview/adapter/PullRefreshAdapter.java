package com.torbetro.hunanyaoxie.myrecyclerview.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * Paged list: data rows (view type 1000) followed by one loading footer (1002, ids progressBar and
 * footer_tv) once there is data. Pages are counted from 0; the total page is the last page index.
 * After setRefresh(true) the next page handed to setPullData replaces the list instead of being
 * appended.
 */
public class PullRefreshAdapter<T> extends BaseRecyclerAdapter<T> {

    public static final int TYPE_ITEM = 1000;
    public static final int TYPE_FOOTER = 1002;

    private SmartRefreshLayout mRefreshLayout;
    private boolean mRefresh;
    private boolean mLoading;
    private int mPageIndex;
    private int mTotalPage;

    public PullRefreshAdapter(Context context, List<T> data, int layoutId) {
        super(context, data, layoutId);
    }

    public void setSmartRefreshLayout(SmartRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
    }

    public void setRefresh(boolean refresh) {
        mRefresh = refresh;
        if (refresh) {
            mLoading = false;
        }
    }

    public void resetPageIndex() {
        mPageIndex = 0;
    }

    public void addPageIndex() {
        mPageIndex++;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public void setTotalPage(int totalPage) {
        mTotalPage = totalPage;
    }

    /**
     * Adds a loaded page to the list (replacing it after a refresh) and ends the refresh or load.
     */
    public void setPullData(List<T> list) {
        if (mRefresh) {
            getData().clear();
            mRefresh = false;
            if (mRefreshLayout != null) {
                mRefreshLayout.finishRefresh();
            }
        }
        if (list != null) {
            getData().addAll(list);
        }
        mLoading = false;
        notifyDataSetChanged();
    }

    /**
     * True, and marks a load as running, when the next page may be asked for: no refresh or load
     * is running and the current page is not the last.
     */
    public boolean startLoadMore() {
        if (mRefresh || mLoading || mPageIndex >= mTotalPage || getData().isEmpty()) {
            return false;
        }
        mLoading = true;
        return true;
    }

    @Override
    public int getItemCount() {
        int size = getData().size();
        return size == 0 ? 0 : size + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < getData().size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return super.onCreateViewHolder(parent, viewType);
        }
        // 加载更多的底部：转圈 + 文字
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
        LinearLayout footer = new LinearLayout(mContext);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(pad, pad, pad, pad);
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleSmall);
        progressBar.setId(R.id.progressBar);
        footer.addView(progressBar);
        TextView textView = new TextView(mContext);
        textView.setId(R.id.footer_tv);
        textView.setPadding(pad, 0, 0, 0);
        footer.addView(textView);
        return new BaseViewHolder(footer);
    }
}
