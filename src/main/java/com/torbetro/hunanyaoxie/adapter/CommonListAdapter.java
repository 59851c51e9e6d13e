/*
 * RecyclerView adapter for a list of chosen courses, showing each one's name, credit and thumbnail
 * with a study button. The list can be swapped with setUpdate and read back with getData or
 * getCourseIdList. A study click goes to a listener of ElectiveListAdapter's SelectCourseListener
 * type.
 */
package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.WebCourseChooseBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CommonListAdapter extends RecyclerView.Adapter<CommonListAdapter.ViewHolder> {
    private List<WebCourseChooseBean.WebChooseBean> mData;
    private Context mContext;
    private ElectiveListAdapter.SelectCourseListener mListener;

    public void setListener(ElectiveListAdapter.SelectCourseListener listener) {
        this.mListener = listener;
    }

    public CommonListAdapter(List<WebCourseChooseBean.WebChooseBean> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    //刷新已添加课程的列表
    public void setUpdate(List<WebCourseChooseBean.WebChooseBean> selects) {
        // Stores the caller's list itself rather than a copy, so later changes the caller makes to
        // it appear here after the next refresh.
        this.mData = selects;
        notifyDataSetChanged();
    }

    //返回已选列表
    public  List<WebCourseChooseBean.WebChooseBean>  getData() {
        // When no list is set, a new empty list is returned on each call, so adding to it does not
        // change the adapter.
        return this.mData == null ? new ArrayList<>() : mData;
    }

    //返回已选列表的课程id
    public List<String> getCourseIdList() {
        // Ids keep list order and repeat if the same course appears twice; a null or empty list
        // gives an empty result.
        List<String> list = new ArrayList<>();
        if (this.mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                list.add(mData.get(i).course_id);
            }
        }
        return list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_common_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // mData cannot be null here, because getItemCount returns 0 for a null list and then no
        // row is bound.
        WebCourseChooseBean.WebChooseBean bean = mData.get(position);
        holder.tvTitle.setText(bean.name);
        holder.tvCredit.setText(bean.credit);
        // Glide shows the default icon while loading and on failure; an empty thumb skips Glide
        // and sets that icon directly.
        if (!TextUtils.isEmpty(bean.thumb)) {
            Glide.with(mContext).load(bean.thumb).placeholder(R.mipmap.icon_default_course).error(R.mipmap.icon_default_course).into(holder.imgIcon);
        } else {
            holder.imgIcon.setImageResource(R.mipmap.icon_default_course);
        }
        // The listener is checked at click time, so one set after binding still receives the
        // click. The captured bean is the one bound at this position.
        holder.btnStudy.setOnClickListener(v -> {
            if (mListener != null)
                mListener.tryStudy(bean);
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvCredit;
        Button btnStudy;
        ImageView imgIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvCredit = itemView.findViewById(R.id.tvCredit);
            btnStudy = itemView.findViewById(R.id.btnStudy);
            imgIcon = itemView.findViewById(R.id.imgIcon);
        }
    }
}
