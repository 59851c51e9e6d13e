/*
 * Shows a list of courses in R.layout.my_course_item rows: a thumbnail loaded through GlideUtils,
 * the name, class hours, learning percentage and a grade marker. Learning progress decides which
 * one of three start, continue or review labels is visible. A tap anywhere on the row only reports
 * its position to the host's OnItemClickListener.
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
import com.torbetro.hunanyaoxie.bean.PublicSupplycCourseBean;
import com.torbetro.hunanyaoxie.callback.OnItemClickListener;
import com.torbetro.hunanyaoxie.utils.GlideUtils;

import java.util.List;

public class MyPublicSupplyCourseAdapter extends RecyclerView.Adapter<MyPublicSupplyCourseAdapter.ViewHolder> {
    private Context context;
    /**
     * Read by position during binding and sized by getItemCount, so it must be non-null.
     */
    private List<PublicSupplycCourseBean.DataBean.CoursesBean> coursesBeans;
    private OnItemClickListener listener;

    public MyPublicSupplyCourseAdapter(Context context, List<PublicSupplycCourseBean.DataBean.CoursesBean> coursesBeans, OnItemClickListener listener) {
        this.context = context;
        this.coursesBeans = coursesBeans;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_course_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyPublicSupplyCourseAdapter.ViewHolder holder, final int position) {
        PublicSupplycCourseBean.DataBean.CoursesBean coursesBean = coursesBeans.get(position);
        // course_template is passed for both drawable arguments of the image load.
        GlideUtils.loadCourseImage(context, coursesBean.getThumb(), R.drawable.course_template, R.drawable.course_template, holder.course_iv);
        holder.course_title.setText(coursesBean.getName());
        holder.course_score.setText("学时:"+coursesBean.getClass_hour());
        holder.study_percent.setText("学习进度："+coursesBean.getLearn_progress()+"%");
        // Exactly one of the three labels is shown. Progress of 100 or more shows review, exactly
        // 0 shows start, and anything else, negatives included, shows continue. For example, 45
        // shows only goon_study.
        if (coursesBean.getLearn_progress()>=100){
            holder.start_review.setVisibility(View.VISIBLE);
            holder.start_study.setVisibility(View.GONE);
            holder.goon_study.setVisibility(View.GONE);
        }else if (coursesBean.getLearn_progress()==0){
            holder.start_review.setVisibility(View.GONE);
            holder.start_study.setVisibility(View.VISIBLE);
            holder.goon_study.setVisibility(View.GONE);
        }else {
            holder.start_review.setVisibility(View.GONE);
            holder.start_study.setVisibility(View.GONE);
            holder.goon_study.setVisibility(View.VISIBLE);
        }
        // The grade marker is hidden only when is_grade is 0; any other value shows it.
        if (coursesBean.getIs_grade()==0){
            holder.is_grade.setVisibility(View.GONE);
        }else {
            holder.is_grade.setVisibility(View.VISIBLE);
        }


        // The listener is replaced on every bind and passes the bind-time position, not the course
        // object, so the host looks the course up itself.
        holder.onclick_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list; an empty list shows no rows.
        return coursesBeans.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView course_iv;
        TextView course_score,study_percent,course_title,is_grade,goon_study,start_study,start_review;
         LinearLayout onclick_ly;

        public ViewHolder(View view) {
            super(view);
            onclick_ly = (LinearLayout) view.findViewById(R.id.onclick_ly);
            course_iv = (ImageView) view.findViewById(R.id.course_iv);
            course_title = (TextView) view.findViewById(R.id.course_title);
            course_score = (TextView) view.findViewById(R.id.course_score);
            is_grade = (TextView) view.findViewById(R.id.is_grade);
            study_percent = (TextView) view.findViewById(R.id.study_percent);
            goon_study = (TextView) view.findViewById(R.id.goon_study);
            start_study = (TextView) view.findViewById(R.id.start_study);
            start_review = (TextView) view.findViewById(R.id.start_review);
        }
    }
}
