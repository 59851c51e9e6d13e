/*
 * Base class for the older fragments. It inflates a layout and holds back data loading until the
 * page is both created and visible. Visibility arrives by two routes, onActivityCreated and
 * setUserVisibleHint, and both lead into onVisible, which records the first showing in mFirst. The
 * skip helpers start activities from mContext and can also finish the host.
 */
package com.torbetro.hunanyaoxie.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbetro.hunanyaoxie.activity.BaseActivity;

import java.io.Serializable;

/**
 * 旧版 Fragment 的基类：onCreateView 加载 getContentViewLayoutID() 并调用 initViewsAndEvents；
 * 每次对用户可见时调用 lazyLoadGetDataMore(是否第一次)，第一次还先调用 lazyLoadGetData()。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Set in onAttach. It is null before the fragment is attached, so skip must not be called
     * earlier.
     */
    protected Context mContext;
    /**
     * True from onActivityCreated until onDestroyView. It makes setUserVisibleHint ignore hints
     * that arrive while no view exists.
     */
    private boolean mViewCreated;
    /**
     * Cleared on the first onVisible and never set again, so a recreated view does not run
     * lazyLoadGetData a second time.
     */
    private boolean mFirst = true;

    protected abstract int getContentViewLayoutID();

    /** 绑定控件、设置事件，在 onResume 之前调用。 */
    protected abstract void initViewsAndEvents(View view);

    /** 第一次可见时加载数据。 */
    protected abstract void lazyLoadGetData();

    /** 每次可见时调用，isFirst 表示第一次。 */
    protected void lazyLoadGetDataMore(boolean isFirst) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getContentViewLayoutID(), container, false);
        // This runs before onActivityCreated, so the views are bound before any load starts.
        initViewsAndEvents(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewCreated = true;
        // getUserVisibleHint is true by default, so a fragment that nothing hides loads here. A
        // page whose hint is false waits for setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view is created is dropped here. onActivityCreated then
        // finds getUserVisibleHint true and loads.
        if (isVisibleToUser && mViewCreated) {
            onVisible();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared so that a visibility hint arriving after the view is gone does not start
        // loading.
        mViewCreated = false;
        super.onDestroyView();
    }

    private void onVisible() {
        // mFirst is cleared before the callbacks run, so a visibility event caused by the load
        // itself sees isFirst as false.
        boolean isFirst = mFirst;
        mFirst = false;
        if (isFirst) {
            lazyLoadGetData();
        }
        lazyLoadGetDataMore(isFirst);
    }

    /**
     * Starts cls with no extras. If finishActivity is true it also closes the host, but only while
     * the fragment is attached.
     */
    public void skip(Class<?> cls, boolean finishActivity) {
        startActivity(new Intent(mContext, cls));
        if (finishActivity && getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 打开 cls 并带一个附加数据；finishActivity 为 true 时关闭所在页面。
     */
    public void skip(String key, Serializable value, Class<?> cls, boolean finishActivity) {
        Intent intent = new Intent(mContext, cls);
        BaseActivity.putExtra(intent, key, value);
        startActivity(intent);
        if (finishActivity && getActivity() != null) {
            getActivity().finish();
        }
    }

    public void skipForResult(Class<?> cls, int requestCode) {
        // Calls the fragment's own startActivityForResult, so the result comes back to this
        // fragment's onActivityResult.
        startActivityForResult(new Intent(mContext, cls), requestCode);
    }
}
