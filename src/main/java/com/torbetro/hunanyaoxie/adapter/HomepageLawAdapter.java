/*
 * Shows news items as clickable RecyclerView rows of title, time and type, and reports a tapped
 * row's InfoBean to a ClickNewListener. update replaces the list, while loadMore appends to the
 * current one, so paging needs the list passed in earlier to accept additions. Each holder records
 * its bound position during binding and looks the item up again when tapped.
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
import com.torbetro.hunanyaoxie.bean.InfoBean;
import com.torbetro.hunanyaoxie.utils.TimeUtils;

import java.util.List;

public class HomepageLawAdapter extends RecyclerView.Adapter<HomepageLawAdapter.ViewHolder>{

    private Context mContext;
    private List<InfoBean> mData;
    private ClickNewListener mListener;

    public HomepageLawAdapter(List<InfoBean> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    public void setListener(ClickNewListener listener) {
        mListener = listener;
    }

    public void update(List<InfoBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * A null page is ignored; otherwise its items are appended in order and every row is redrawn.
     */
    public void loadMore(List<InfoBean> data) {
        if (null!=data){
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_home_law_item,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InfoBean infoBean = mData.get(position);
        holder.tvTitle.setText(infoBean.news_title);
        String typeName = infoBean.news_type_id_name;
        // Without a type name, the time view is hidden and the formatted create_time takes the
        // type slot. With a type name, the raw create_time string goes into the time view without
        // formatting.
        if (TextUtils.isEmpty(typeName)){
            holder.tvTime.setVisibility(View.GONE);
            holder.tvType.setText(TimeUtils.getDateToStringTwo(infoBean.create_time));
        }else {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(infoBean.create_time);
            holder.tvType.setText(typeName);
        }
        // Stores the adapter position so the click handler can fetch the matching item from mData
        // at tap time.
        holder.setPos(position);
    }

    @Override
    public int getItemCount() {
        return null==mData?0:mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle,tvTime,tvType;
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvType = (TextView) itemView.findViewById(R.id.tvType);

            // The listener is read at tap time rather than at creation, so calling setListener
            // after rows exist still takes effect.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null!=mListener){
                        mListener.clickNew(mData.get(position));
                    }
                }
            });

        }

        public void setPos(int pos) {
            position = pos;
        }
    }

    public interface ClickNewListener {
        void clickNew(InfoBean infoBean);
    }

}
