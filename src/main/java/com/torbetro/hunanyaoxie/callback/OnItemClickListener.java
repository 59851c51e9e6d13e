/*
 * Only the position is passed, so the page looks up the row's data itself.
 */
package com.torbetro.hunanyaoxie.callback;

/**
 * 列表条目点击回调，adapter 把被点的位置交给页面。
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
