/*
 * Binds the user's enrolled courses. Each card shows the cover image, name, class hours and
 * progress percent, and the progress picks which one of three action buttons is visible. The
 * is_grade view appears when the course's grade flag is non-zero. A tap anywhere on the card
 * reports its position to the OnItemClickListener.
 */
package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.MyCourseBean;
import com.torbetro.hunanyaoxie.callback.OnItemClickListener;
import com.torbetro.hunanyaoxie.utils.GlideUtils;

import java.util.List;

public class MyCourseAdapter extends RecyclerView.Adapter<MyCourseAdapter.ViewHolder> {

    private Context context;
    private OnItemClickListener listener;
    private List<MyCourseBean.DataBean.CoursesBean> coursesBeans;

    public MyCourseAdapter(Context context, List<MyCourseBean.DataBean.CoursesBean> coursesBeans, OnItemClickListener listener) {
        this.context = context;
        // The list is kept by reference, so the caller's later changes show up once it notifies
        // the adapter.
        this.coursesBeans = coursesBeans;
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout onclick_ly;
        ImageView course_iv;
        TextView course_title;
        TextView course_score;
        TextView study_percent;
        TextView goon_study;
        TextView start_study;
        TextView start_review;

        TextView is_grade;

        public ViewHolder(View view) {
            super(view);
            onclick_ly = view.findViewById(R.id.onclick_ly);
            course_iv = view.findViewById(R.id.course_iv);
            course_title = view.findViewById(R.id.course_title);
            course_score = view.findViewById(R.id.course_score);
            is_grade = view.findViewById(R.id.is_grade);
            study_percent = view.findViewById(R.id.study_percent);
            goon_study = view.findViewById(R.id.goon_study);
            start_study = view.findViewById(R.id.start_study);
            start_review = view.findViewById(R.id.start_review);
        }
    }

    @Override
    public MyCourseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_course_item, parent, false);
        return new MyCourseAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyCourseAdapter.ViewHolder holder, final int position) {
        MyCourseBean.DataBean.CoursesBean bean = coursesBeans.get(position);
        GlideUtils.loadCourseImage(context,
                bean.getThumb(),
                R.drawable.course_template,
                R.drawable.course_template,
                holder.course_iv);
        holder.course_title.setText(bean.getName());
        holder.course_score.setText("学时:" + bean.getClass_hour());
        // E.g. progress 45 shows 学习进度：45%.
        holder.study_percent.setText("学习进度：" + bean.getProgress() + "%");

        // Exactly one of the three buttons is visible per card: 100 or more shows review, exactly
        // 0 shows start, and anything else, e.g. 45, shows continue. Setting all three in every
        // branch keeps reused holders from showing stale buttons.
        if (bean.getProgress() >= 100) {//完结
            holder.start_review.setVisibility(View.VISIBLE);
            holder.start_study.setVisibility(View.GONE);
            holder.goon_study.setVisibility(View.GONE);
        } else if (bean.getProgress() == 0) {
            holder.start_review.setVisibility(View.GONE);
            holder.start_study.setVisibility(View.VISIBLE);
            holder.goon_study.setVisibility(View.GONE);
        } else {
            holder.start_review.setVisibility(View.GONE);
            holder.start_study.setVisibility(View.GONE);
            holder.goon_study.setVisibility(View.VISIBLE);
        }

        // Only is_grade 0 hides the view; any other value, such as 1, shows it.
        if (bean.getIs_grade() == 0) {
            holder.is_grade.setVisibility(View.GONE);
        } else {
            holder.is_grade.setVisibility(View.VISIBLE);
        }

        holder.onclick_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time rather than the bean itself.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return coursesBeans.size();
    }
}
