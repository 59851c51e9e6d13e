package com.torbetro.hunanyaoxie.myrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.torbetro.hunanyaoxie.myrecyclerview.adapter.PullRefreshAdapter;

/**
 * List that asks for the next page once its last row (the loading footer of a
 * {@link PullRefreshAdapter}) comes into view and the adapter has more pages.
 */
public class MyPullRecyclerView extends MyRecyclerView {

    public interface OnAddMoreListener {
        void addMoreListener();
    }

    private OnAddMoreListener mOnAddMoreListener;

    public MyPullRecyclerView(Context context) {
        super(context);
    }

    public MyPullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPullRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnAddMoreListener(OnAddMoreListener listener) {
        mOnAddMoreListener = listener;
    }

    /**
     * Called on every scroll and after a layout that changes the visible rows, so a short first
     * page also asks for the next one.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mOnAddMoreListener == null || !(getAdapter() instanceof PullRefreshAdapter)
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last == getAdapter().getItemCount() - 1 && ((PullRefreshAdapter) getAdapter()).startLoadMore()) {
            mOnAddMoreListener.addMoreListener();
        }
    }
}
