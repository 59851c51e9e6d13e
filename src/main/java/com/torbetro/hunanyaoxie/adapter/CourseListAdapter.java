/*
 * Lists courses as plain text rows, each showing the course name and its class hours. course_type
 * chooses a compulsory or elective prefix for the name. No click handling is bound, so rows are
 * display only.
 */
package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.SelectCourseBean;

import java.util.List;

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.ViewHolder> {

    private Context context;
    private List<SelectCourseBean.DataBean.CoursesBean> list;

    public CourseListAdapter(Context context, List<SelectCourseBean.DataBean.CoursesBean> list) {
        this.context = context;
        this.list = list;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout onclick_ly;
        TextView course_title;
        TextView course_score;

        public ViewHolder(View view) {
            super(view);
            onclick_ly = view.findViewById(R.id.onclick_ly);
            course_title = view.findViewById(R.id.course_title);
            course_score = view.findViewById(R.id.course_score);
        }
    }

    @Override
    public CourseListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_list_item, parent, false);
        return new CourseListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CourseListAdapter.ViewHolder holder, final int position) {
        SelectCourseBean.DataBean.CoursesBean coursesBean = list.get(position);
        // course_type must be non-null. Only "1" gets the 必修 prefix; any other value, e.g. "2"
        // with name X, gives 【选修】X.
        if (coursesBean.getCourse_type().equals("1")) {
            holder.course_title.setText("【必修】" + coursesBean.getName());
        } else {
            holder.course_title.setText("【选修】" + coursesBean.getName());
        }
        // Uses a full-width colon, e.g. hours 3 shows 学时：3.
        holder.course_score.setText("学时：" + coursesBean.getClass_hour());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
