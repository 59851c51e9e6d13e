/*
 * Base fragment that holds back its first load until two conditions hold. onActivityCreated marks
 * the view as ready, and setUserVisibleHint may arrive before or after it, so both call firstLoad,
 * which checks the flags and runs requestData once. It also reads the cached token, name and
 * avatar from SPUtils through the attached context, and reuses one ProgressDialog.
 */
package com.torbetro.hunanyaoxie.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torbetro.hunanyaoxie.utils.SPUtils;

/**
 * 新版 Fragment 的基类。子类自己建视图；视图建好且对用户可见时调用一次 requestData() 做首次加载。
 */
public abstract class BaseNewFragment extends Fragment {

    /**
     * Set in onAttach; the SPUtils getters read through it, so call them only after attach.
     */
    protected Context mContext;
    private ProgressDialog mProgressDialog;
    private boolean mViewCreated;
    /**
     * Neither flag is ever reset, so requestData runs at most once per fragment instance, even if
     * its view is rebuilt later.
     */
    private boolean mRequested;

    /**
     * 首次加载。
     */
    protected abstract void requestData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewCreated = true;
        firstLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; then firstLoad does nothing, and
        // onActivityCreated tries again.
        firstLoad();
    }

    private void firstLoad() {
        // Example: hint true first does nothing; then onActivityCreated sets mViewCreated and
        // loads. A later hint false then true finds mRequested set and skips.
        if (mViewCreated && !mRequested && getUserVisibleHint()) {
            mRequested = true;
            requestData();
        }
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    public String getToken() {
        return (String) SPUtils.get(mContext, "token", "");
    }

    /** 缓存的用户名（MineFragment 取到资料后存下）。 */
    public String getUserName() {
        return (String) SPUtils.get(mContext, "username", "");
    }

    /** 缓存的头像地址。 */
    public String getUserAvatar() {
        return (String) SPUtils.get(mContext, "avatar", "");
    }

    /**
     * 显示加载框（返回键可取消）；已显示时只换标题和内容。
     */
    public void showProgressDialog(String title, String msg) {
        // With no activity or a finishing one, nothing is shown.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setIndeterminate(true);
            // Set only at creation. setCancelable is never called, so the dialog keeps the
            // ProgressDialog default and the back key can close it.
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(msg);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 关闭加载框，没有显示时什么也不做。
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
