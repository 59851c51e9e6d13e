/*
 * Binds a list of order records to rows of R.layout.my_order_item. Each row gets the order name,
 * number, pay time, price and pay method. From pay_status, is_receipt and refund_status it then
 * picks which status lines and up to two action buttons are shown, and what text they carry. The
 * two action buttons decide what to do from their text at click time. Invoice and payment labels
 * start ApplyTicketActivity or PayDetailsActivity directly. Cancel, refund and re-apply labels go
 * to the host's MyOrderItemClickListener with the row position.
 */
package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.activity.ApplyTicketActivity;
import com.torbetro.hunanyaoxie.activity.PayDetailsActivity;
import com.torbetro.hunanyaoxie.bean.MyOrderBean;
import com.torbetro.hunanyaoxie.callback.MyOrderItemClickListener;

import java.util.List;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.ViewHolder> {
    private Context context;
    /**
     * Holds the caller's list by reference. Binding reads it by position and getItemCount sizes
     * it, so it must be non-null.
     */
    private List<MyOrderBean.DataBean> dataBeans;
    /**
     * Gets (position, label) for the actions this adapter does not start itself. It is called
     * without a null check, so it must be non-null before those buttons can be tapped.
     */
    private MyOrderItemClickListener listener;

    public MyOrderAdapter(Context context, List<MyOrderBean.DataBean> dataBeans, MyOrderItemClickListener listener) {
        this.context = context;
        this.dataBeans = dataBeans;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_order_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyOrderAdapter.ViewHolder holder, final int position) {
        // Declared final so the click listeners created at the end of this method can capture the
        // record.
        final MyOrderBean.DataBean dataBean = dataBeans.get(position);
        holder.order_title.setText(dataBean.getOrder_name());
        holder.order_num.setText("订单号："+dataBean.getOrder_id());
        holder.pay_time.setText("支付时间: " +dataBean.getPay_time());
        holder.pay_pice.setText("支付金额："+dataBean.getPrice());
        holder.pay_type.setText("支付方式："+dataBean.getPay_type());

        // Both strings are compared by calling equals on the value itself, so every record must
        // supply non-null is_receipt and refund_status.
        String is_receipt = dataBean.getIs_receipt();
        String refund_status = dataBean.getRefund_status();
        int pay_status = dataBean.getPay_status();
        // The split has three levels. A paid order (pay_status 2) with any is_receipt other than
        // "0" comes first, then a paid order with a refund_status other than "0", then the plain
        // payment layout. Example: pay_status 2, is_receipt "3" and refund_status "1" lands here,
        // and the refund state is never shown.
        if (pay_status == 2 && !is_receipt.equals("0")){
            holder.order_status.setText("订单状态：支付成功");
            // Every action view is reset here before the sub-state cases, because a recycled
            // holder may still carry visibility from another order.
            holder.appaly_finsh.setVisibility(View.VISIBLE);
            holder.receipt_status.setVisibility(View.GONE);
            holder.appaly.setVisibility(View.GONE);
            holder.refund.setVisibility(View.GONE);
            holder.refund_ing.setVisibility(View.GONE);
            holder.refund_time.setVisibility(View.GONE);
            // Invoice states 1 to 3 only change the appaly_finsh caption and keep the refund
            // button hidden.
            if (is_receipt.equals("1")){
                holder.appaly_finsh.setVisibility(View.VISIBLE);
                holder.receipt_status.setVisibility(View.GONE);
                holder.appaly_finsh.setText("开票审核中");
                holder.refund.setVisibility(View.GONE);

            }else if (is_receipt.equals("2")){
                holder.appaly_finsh.setVisibility(View.VISIBLE);
                holder.receipt_status.setVisibility(View.GONE);
                holder.appaly_finsh.setText("开票中");
                holder.refund.setVisibility(View.GONE);
            }else if (is_receipt.equals("3")){
                holder.appaly_finsh.setVisibility(View.VISIBLE);
                holder.appaly_finsh.setText("开票成功");
                holder.refund.setVisibility(View.GONE);
            }else if (is_receipt.equals("4")){

                // A failed invoice swaps the caption for the receipt_status line. It also shows
                // the refund button relabelled "重新申请开票", which its click handler forwards to the
                // listener.
                holder.receipt_status.setVisibility(View.GONE);
                holder.appaly_finsh.setText("开票失败");

                holder.appaly_finsh.setVisibility(View.GONE);
                holder.receipt_status.setVisibility(View.VISIBLE);
                holder.receipt_status.setText("开票状态：开票失败");
                holder.refund.setVisibility(View.VISIBLE);
                holder.refund.setText("重新申请开票");
            }


        }else if (pay_status == 2 && !refund_status.equals("0")){
            holder.order_status.setText("订单状态：支付成功");
            holder.appaly_finsh.setVisibility(View.GONE);
            holder.receipt_status.setVisibility(View.GONE);
            holder.appaly.setVisibility(View.GONE);
            holder.refund.setVisibility(View.GONE);
            holder.refund_ing.setVisibility(View.GONE);
            holder.refund_time.setVisibility(View.GONE);
            // Refund states 1 and 2 show only the refund_ing caption, with both action buttons
            // hidden.
            if (refund_status.equals("1")){
                holder.refund_ing.setVisibility(View.VISIBLE);
                holder.refund_ing.setText("退款审核中");
                holder.refund.setVisibility(View.GONE);
                holder.appaly.setVisibility(View.GONE);
                holder.receipt_status.setVisibility(View.GONE);


            }else if (refund_status.equals("2")){
                holder.refund_ing.setVisibility(View.VISIBLE);
                holder.refund_ing.setText("退款中");
                holder.refund.setVisibility(View.GONE);
                holder.appaly.setVisibility(View.GONE);
                holder.receipt_status.setVisibility(View.GONE);
            }else if (refund_status.equals("3")){
                holder.refund_ing.setVisibility(View.GONE);
                holder.refund.setVisibility(View.GONE);
                holder.appaly.setVisibility(View.GONE);
                holder.receipt_status.setVisibility(View.GONE);
            }else if (refund_status.equals("4")){
                // A failed refund offers both actions again. refund forwards "重新申请退款" to the
                // listener, and appaly opens the invoice screen.
                holder.refund_ing.setVisibility(View.GONE);
                holder.refund.setVisibility(View.VISIBLE);
                holder.refund.setText("重新申请退款");
                holder.appaly.setVisibility(View.VISIBLE);
                holder.appaly.setText("申请电子发票");
                holder.receipt_status.setVisibility(View.VISIBLE);
                holder.receipt_status.setText("退款状态：退款失败");
            }

        }else {

            // The default layout makes the four action views visible, then each pay_status case
            // hides what it does not use. A pay_status outside 1 to 5 keeps all four visible and
            // sets no order status text.
            holder.receipt_status.setVisibility(View.GONE);
            holder.appaly_finsh.setVisibility(View.GONE);
            holder.appaly.setVisibility(View.VISIBLE);
            holder.refund.setVisibility(View.VISIBLE);
            holder.refund_ing.setVisibility(View.VISIBLE);
            holder.refund_time.setVisibility(View.VISIBLE);


            // Mapping: 1 unpaid gives cancel and continue paying, 2 paid gives invoice and refund,
            // 3 failed gives cancel and pay again, 4 cancelled gives no actions, and 5 refunded
            // shows only the refund time.
            if (pay_status == 1){
                holder.order_status.setText("订单状态：未支付");
                holder.appaly.setVisibility(View.VISIBLE);
                holder.appaly.setText("取消订单");
                holder.refund.setVisibility(View.VISIBLE);
                holder.refund.setText("继续支付");
                holder.refund_ing.setVisibility(View.GONE);
                holder.refund_time.setVisibility(View.GONE);
            }else if (pay_status == 2){
                holder.order_status.setText("订单状态：支付成功");
                holder.appaly.setVisibility(View.VISIBLE);
                holder.appaly.setText("申请电子发票");
                holder.refund.setVisibility(View.VISIBLE);
                holder.refund.setText("申请退款");
                holder.refund_ing.setVisibility(View.GONE);
                holder.refund_time.setVisibility(View.GONE);
            }else if (pay_status == 3){
                holder.order_status.setText("订单状态：支付失败");
                holder.refund.setVisibility(View.VISIBLE);
                holder.appaly.setVisibility(View.VISIBLE);
                holder.appaly.setText("取消订单");
                holder.refund.setText("重新支付");
                holder.refund_ing.setVisibility(View.GONE);
                holder.refund_time.setVisibility(View.GONE);
            }else if (pay_status == 4){
                holder.order_status.setText("订单状态：订单已取消");
                holder.appaly.setVisibility(View.GONE);
                holder.refund.setVisibility(View.GONE);
                holder.refund_ing.setVisibility(View.GONE);
                holder.refund_time.setVisibility(View.GONE);
            }else if (pay_status == 5){
                holder.order_status.setText("订单状态：已退款");
                holder.appaly.setVisibility(View.GONE);
                holder.refund.setVisibility(View.GONE);
                holder.refund_ing.setVisibility(View.GONE);
                holder.refund_ing.setText("已退款");
                // Only the refunded state shows refund_time, filled from the record's refund time.
                holder.refund_time.setVisibility(View.VISIBLE);
                holder.refund_time.setText("退款时间："+dataBean.getRefund_time());

            }
        }
        // A new listener replaces the one from the holder's previous record on every bind. It
        // branches on the button's current text, so these labels must match the ones set above
        // character for character.
        holder.appaly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.appaly.getText().equals("申请电子发票")){
                    Intent intent = new Intent(context, ApplyTicketActivity.class);
                    // The invoice screen receives only the order id.
                    intent.putExtra("order_id",dataBean.getOrder_id());
                    context.startActivity(intent);
                }else if (holder.appaly.getText().equals("取消订单")){
                    // position is the adapter position captured when this row was bound.
                    listener.onItemClick(position,"取消订单");
                }

            }
        });
        holder.refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both pay labels open the payment screen with the year, order id and price.
                if (holder.refund.getText().equals("继续支付")||holder.refund.getText().equals("重新支付")){
                    Intent intent = new Intent(context, PayDetailsActivity.class);
                    // The year goes under the key "cuYear" after String.valueOf converts it to a
                    // String.
                    intent.putExtra("cuYear",String.valueOf(dataBean.getYear()));
                    intent.putExtra("order_id",dataBean.getOrder_id());
                    intent.putExtra("current_money",dataBean.getPrice());
                    context.startActivity(intent);
                }else if (holder.refund.getText().equals("申请退款")){

                    // Requesting a refund, re-applying for an invoice and re-applying for a refund
                    // are all left to the listener. Each gets the button's label as its action
                    // name.
                    listener.onItemClick(position,"申请退款");
                }else if (holder.refund.getText().equals("重新申请开票")){

                    listener.onItemClick(position,"重新申请开票");
                }else if (holder.refund.getText().equals("重新申请退款")){
                    listener.onItemClick(position,"重新申请退款");
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list, so an empty list shows no rows.
        return dataBeans.size();
    }

    /**
     * Caches the twelve TextViews, looked up once per inflated row, so each bind avoids repeated
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView order_title, order_status,order_num,pay_time,pay_pice,pay_type;
        TextView appaly_finsh,appaly,refund,refund_ing,refund_time,receipt_status;

        public ViewHolder(View view) {
            super(view);
            order_title = (TextView) view.findViewById(R.id.order_title);
            order_num = (TextView) view.findViewById(R.id.order_num);
            pay_time = (TextView) view.findViewById(R.id.pay_time);
            pay_pice = (TextView) view.findViewById(R.id.pay_pice);
            pay_type = (TextView) view.findViewById(R.id.pay_type);
            appaly_finsh = (TextView) view.findViewById(R.id.appaly_finsh);
            order_status = (TextView) view.findViewById(R.id.order_status);
            appaly = (TextView) view.findViewById(R.id.appaly);
            refund = (TextView) view.findViewById(R.id.refund);
            refund_time = (TextView) view.findViewById(R.id.refund_time);
            receipt_status = (TextView) view.findViewById(R.id.receipt_status);
            refund_ing = (TextView) view.findViewById(R.id.refund_ing);



        }
    }
}
