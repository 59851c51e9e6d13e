/*
 * Binds each credit record to a row showing the course name, the score and a formatted end time,
 * reading the list it was given on every bind.
 */
package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.CreditBean;
import com.torbetro.hunanyaoxie.utils.TimeUtils;

import java.util.List;

/**
 * Read-only list of completed courses: name, credit earned and the date it was finished.
 */
public class CreditListAdapter extends RecyclerView.Adapter<CreditListAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Kept as passed, not copied, so changes the caller makes show only after a notify call on
     * this adapter.
     */
    private List<CreditBean.CreditItem> mData;

    public CreditListAdapter(List<CreditBean.CreditItem> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_credit_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CreditBean.CreditItem item = mData.get(position);
        holder.tvName.setText(item.course_name);
        holder.tvScore.setText("学分：" + item.score);
        // end_time is formatted by TimeUtils.getDateToStringTwo; the raw value is not shown.
        holder.tvTime.setText("完成时间：" + TimeUtils.getDateToStringTwo(item.end_time));
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvScore, tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused each time RecyclerView rebinds it.
            tvName = itemView.findViewById(R.id.tvName);
            tvScore = itemView.findViewById(R.id.tvScore);
            tvTime = itemView.findViewById(R.id.tvTime);
        }
    }
}
