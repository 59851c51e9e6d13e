/*
 * RecyclerView adapter showing each lesson's name and its teacher after a fixed label prefix, with
 * no click handling. update replaces the whole list and redraws it.
 */
package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.CourseInfoDetailBean;

import java.util.List;

public class CurriculumListAdapter extends RecyclerView.Adapter<CurriculumListAdapter.ViewHolder> {
    private Context mContext;
    private List<CourseInfoDetailBean.LessonBean> mData;

    public CurriculumListAdapter(List<CourseInfoDetailBean.LessonBean> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }


    public void update(List<CourseInfoDetailBean.LessonBean> beans) {
        this.mData = beans;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_curriculum_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CourseInfoDetailBean.LessonBean bean = mData.get(position);
        holder.tvTitle.setText(bean.name);
        // String concatenation turns a null teacher into the text "null" after the prefix.
        holder.tvTeacher.setText("主讲人: " + bean.teacher);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder never reads it.
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvTeacher;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvTeacher = itemView.findViewById(R.id.tvTeacher);
        }
    }
}
