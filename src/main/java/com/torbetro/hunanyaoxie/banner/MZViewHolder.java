package com.torbetro.hunanyaoxie.banner;

import android.content.Context;
import android.view.View;

/**
 * 自定义ViewHolder 需要实现此接口
 *
 */
public interface MZViewHolder<T> {
    /**
     * 创建View
     * @param context
     */
    View createView(Context context);

    /**
     * 绑定数据
     * @param context
     * @param position
     * @param data
     */
    void onBind(Context context,int position,T data);
}
