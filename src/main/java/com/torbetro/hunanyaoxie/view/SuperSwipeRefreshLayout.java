package com.torbetro.hunanyaoxie.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Pull down at the top to refresh (the SwipeRefreshLayout spinner); push up at the bottom of the
 * content, once it cannot scroll further, to load more.
 */
public class SuperSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnPushLoadMoreListener {
        void onLoadMore();
    }

    private OnPushLoadMoreListener mLoadMoreListener;
    private boolean mLoadMore;
    private final int mTouchSlop;
    private float mDownY;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /** true while a load-more is running; no new one starts until it is set back to false */
    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mDownY - ev.getY() > mTouchSlop && !mLoadMore && !isRefreshing()
                        && mLoadMoreListener != null && !canContentScrollDown()) {
                    mLoadMore = true;
                    mLoadMoreListener.onLoadMore();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** the content is the last child (the spinner is added first) */
    private boolean canContentScrollDown() {
        View content = getChildAt(getChildCount() - 1);
        return content != null && content.canScrollVertically(1);
    }
}
