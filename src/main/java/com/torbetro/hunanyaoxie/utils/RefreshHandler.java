/*
 * Forwards a SuperSwipeRefreshLayout's refresh and load-more gestures to one listener that can be
 * set or replaced after construction. The constructor installs both layout listeners once, and
 * each reads the current listener when its gesture happens, so gestures before
 * setOnActionListener, or after it is given null, are ignored.
 */
package com.torbetro.hunanyaoxie.utils;

import android.support.v4.widget.SwipeRefreshLayout;

import com.torbetro.hunanyaoxie.view.SuperSwipeRefreshLayout;

/**
 * Hands a SuperSwipeRefreshLayout's pull-down (refresh) and push-up (load more) to one listener.
 */
public class RefreshHandler {

    public interface OnActionListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Read on every gesture, so replacing it takes effect from the next pull.
     */
    private OnActionListener mListener;

    public RefreshHandler(SuperSwipeRefreshLayout refreshLayout) {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) {
                    mListener.onRefresh();
                }
            }
        });
        refreshLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mListener != null) {
                    mListener.onLoadMore();
                }
            }
        });
    }

    public void setOnActionListener(OnActionListener listener) {
        mListener = listener;
    }
}
