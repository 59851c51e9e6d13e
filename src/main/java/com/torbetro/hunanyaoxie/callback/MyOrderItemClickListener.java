/*
 * One listener serves every button in an order row, and the action text tells the buttons apart.
 */
package com.torbetro.hunanyaoxie.callback;

/**
 * 订单列表按钮回调：position 为订单位置，action 为按钮文字（如"取消订单"、"申请退款"）。
 */
public interface MyOrderItemClickListener {
    void onItemClick(int position, String action);
}
