/*
 * Keeps the context and the address callback that a caller registers through setCallBack; setting
 * the callback again replaces the previous one.
 */
package com.torbetro.hunanyaoxie.utils.address;

import android.content.Context;

/**
 * 省市区选择的回调持有者。EditPersionInfoActivity 用三个下拉框选地址，只登记回调。
 */
public class AreaPickHelper {
    private Context mContext;
    private CallBack mCallBack;

    public AreaPickHelper(Context context) {
        this.mContext = context;
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * 选定省、市、区后回调。
     */
    public interface CallBack {
        void onChoose(String provice, String shi, String qu);
    }
}
