/*
 * Lists delivery tracking entries as a vertical timeline. Each row shows a date and a time cut
 * from the entry's time string, its description, a dot, and connector lines. The first row gets
 * the highlighted dot and no line above it, and the last row gets no lines below it.
 */
package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.ExpressInfoBean;

import java.util.List;

public class ExpressInfoAdapter extends RecyclerView.Adapter<ExpressInfoAdapter.ViewHolder> {

    private Context mContext;
    private List<ExpressInfoBean> mData;

    public ExpressInfoAdapter(List<ExpressInfoBean> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_express_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExpressInfoBean bean = mData.get(position);
        String date = bean.time;
        // Requires more than 17 characters. For a "yyyy-MM-dd HH:mm:ss" string, characters 5 to 10
        // give "MM-dd" and 11 to 16 give "HH:mm". Shorter strings leave these views untouched, so
        // a recycled row keeps the previous entry's text.
        if (!TextUtils.isEmpty(date) && date.length() > 17) {
            holder.tvDay.setText(date.substring(5, 10));
            holder.tvHM.setText(date.substring(11, 16));
        }
        holder.tvInfo.setText(bean.context);

        // Every row is reset first because holders are recycled; otherwise a row that was once
        // first or last would keep its hidden lines or highlighted dot. With a single entry both
        // cases apply, so it shows the highlighted dot and no lines.
        holder.imgLineDown.setVisibility(View.VISIBLE);
        holder.imgLineUp.setVisibility(View.VISIBLE);
        holder.imgLineDown2.setVisibility(View.VISIBLE);
        holder.imgPoint.setImageResource(R.drawable.shape_noraml);
        if (position == 0) {
            holder.imgLineUp.setVisibility(View.GONE);
            holder.imgPoint.setImageResource(R.drawable.shape_selected);
        }
        if (position == getItemCount() - 1) {
            holder.imgLineDown.setVisibility(View.GONE);
            holder.imgLineDown2.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDay;
        TextView tvHM;
        TextView tvInfo;
        ImageView imgPoint;
        ImageView imgLineUp;
        ImageView imgLineDown;
        ImageView imgLineDown2;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDay = (TextView) itemView.findViewById(R.id.tvDay);
            tvHM = (TextView) itemView.findViewById(R.id.tvHM);
            tvInfo = (TextView) itemView.findViewById(R.id.tvInfo);
            imgPoint = (ImageView) itemView.findViewById(R.id.imgPoint);
            imgLineUp = (ImageView) itemView.findViewById(R.id.imgLineUp);
            imgLineDown = (ImageView) itemView.findViewById(R.id.imgLineDown);
            imgLineDown2 = (ImageView) itemView.findViewById(R.id.imgLineDown2);
        }
    }
}
