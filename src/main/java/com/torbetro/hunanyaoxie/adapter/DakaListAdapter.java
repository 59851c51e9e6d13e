/*
 * RecyclerView adapter for check-in records, one row per day, where each day holds an "am" and a
 * "pm" record. The outer map's keys are copied into an array, in the map's own iteration order, so
 * that positions map to days. Each row shows the day key with its weekday from TimeUtils, plus
 * each record's time, position and status. setSate chooses the status label, background and click
 * action.
 */
package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.CheckInBean;
import com.torbetro.hunanyaoxie.utils.TimeUtils;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;

import java.util.Map;

public class DakaListAdapter extends RecyclerView.Adapter<DakaListAdapter.ViewHolder> {
    private Context mContext;
    private Map<String, Map<String, CheckInBean>> mDataMap;
    /**
     * Snapshot of the map's keys, taken in the constructor or in update. Changes made to the map
     * afterwards are not seen until update is called again.
     */
    private Object[] mKeys;

    public DakaListAdapter(Map<String, Map<String, CheckInBean>> data, Context context) {
        this.mDataMap = data;
        // A null map here leaves mKeys null, which gives zero rows.
        if (data != null)
            mKeys = mDataMap.keySet().toArray();
        this.mContext = context;
    }

    public void update(Map<String, Map<String, CheckInBean>> data) {
        this.mDataMap = data;
        // A null map clears the keys, so the list then shows no rows.
        if (data != null)
            mKeys =  mDataMap.keySet().toArray();
        else
            mKeys = null;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_daka_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each day must hold both "am" and "pm" entries; a missing one is null, and reading its
        // time would throw.
        Map<String, CheckInBean> day = mDataMap.get(mKeys[position]);
        CheckInBean bean = day.get("am");
        CheckInBean aBean = day.get("pm");
        String key = mKeys[position].toString();
        holder.tv_time.setText(key + "    " + TimeUtils.getWeekByString(key));
        holder.tvDakaTime.setText(TimeUtils.getHMByTime(bean.time));
        holder.tvDakaATime.setText(TimeUtils.getHMByTime(aBean.time));
        holder.tvPosition.setText(bean.position);
        holder.tvAPosition.setText(aBean.position);
        //上午、下午打卡状态
        setSate(bean.status, holder.tvDakaState);
        setSate(aBean.status, holder.tvADakaState);
    }

    /**
     * Status 0 means not checked in: yellow background and a tap that shows a contact-support
     * toast. Status 1 means checked in, on blue. Status 2 means a make-up check-in, on yellow. Any
     * other value shows the unknown label on blue. Text color is white in every case.
     */
    private void setSate(int state, TextView view) {
        String label = "未知";
        int color = R.color.color_white;
        int res = R.drawable.shape_button_blue;
        // Cleared first, so a reused view rebound to another status does not keep the toast.
        view.setOnClickListener(null);
        if (state == 0) {
            label = "未打卡";
            color = R.color.color_white;
            res = R.drawable.shape_button_yellow;
            view.setOnClickListener(v -> {
                ToastUtil.showShort(mContext, "请联系客服人员，我们将为您处理");
            });
        } else if (state == 1) {
            label = "已打卡";
        } else if (state == 2) {
            label = "补卡";
            color = R.color.color_white;
            res = R.drawable.shape_button_yellow;
        }
        view.setText(label);
        view.setTextColor(mContext.getResources().getColor(color));
        view.setBackgroundResource(res);
    }

    @Override
    public int getItemCount() {
        // Counts the key array rather than the map, so the count matches the positions
        // onBindViewHolder indexes.
        return mKeys == null ? 0 : mKeys.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time, tvDakaTime, tvPosition, tvDakaState;
        TextView tvDakaATime, tvAPosition, tvADakaState;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tvDakaTime = itemView.findViewById(R.id.tvDakaTime);
            tvPosition = itemView.findViewById(R.id.tvPosition);
            tvDakaState = itemView.findViewById(R.id.tvDakaState);
            tvDakaATime = itemView.findViewById(R.id.tvDakaATime);
            tvAPosition = itemView.findViewById(R.id.tvAPosition);
            tvADakaState = itemView.findViewById(R.id.tvADakaState);
        }
    }
}
