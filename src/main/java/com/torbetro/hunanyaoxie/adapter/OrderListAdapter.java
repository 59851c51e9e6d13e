/*
 * Renders a member's payment orders as RecyclerView rows of order number, payment time, amount and
 * payment method, each shown after a fixed label prefix. Every row shows the same fixed item name
 * whatever the order holds. The list is held by reference, and a null list means no rows.
 */
package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.MemberInfoBean;
import com.torbetro.hunanyaoxie.utils.TimeUtils;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.ViewHolder>{

    private Context mContext;
    private List<MemberInfoBean.OrderBean> mData;

    public OrderListAdapter(List<MemberInfoBean.OrderBean> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_order_list_item,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MemberInfoBean.OrderBean orderBean = mData.get(position);
        // This text is constant and reads no field of orderBean.
        holder.tvName.setText("湖南省药师协会（2018）年会费");
        holder.tvOrder.setText("订单号:  " + orderBean.sn);
        // create_time is formatted through TimeUtils.getDateToStringTwo, while price is shown as
        // stored.
        holder.tvPayTime.setText("支付时间:  " + TimeUtils.getDateToStringTwo(orderBean.create_time));
        holder.tvPayMoney.setText("支付金额:  " + orderBean.price);
        // Codes "0" through "3" map to four fixed method labels. A null, empty or other code
        // leaves the label blank, so the row shows only the prefix.
        String payType = orderBean.pay_type;
        String type = "";
        if (!TextUtils.isEmpty(payType)){
            if (payType.equals("0")){
                type = "线下支付";
            }else if (payType.equals("1")){
                type = "支付宝";
            }else if (payType.equals("2")){
                type = "微信";
            }else if (payType.equals("3")){
                type = "办公室转会员";
            }
        }
        holder.tvPayType.setText("支付方式:  " + type);
    }

    @Override
    public int getItemCount() {
        return null==mData?0:mData.size();
    }

    /**
     * Looks up the five text views once per inflated row so that binding needs no further
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName,tvOrder,tvPayMoney,tvPayTime,tvPayType;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvOrder = (TextView) itemView.findViewById(R.id.tvOrder);
            tvPayMoney = (TextView) itemView.findViewById(R.id.tvPayMoney);
            tvPayTime = (TextView) itemView.findViewById(R.id.tvPayTime);
            tvPayType = (TextView) itemView.findViewById(R.id.tvPayType);
        }

    }

}
