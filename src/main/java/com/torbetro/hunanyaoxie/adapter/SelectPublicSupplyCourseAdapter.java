/*
 * Shows each course in the list as a course_item card with its cover image, name and class hours,
 * plus one button to join or leave the course. A click does not change any state in the adapter.
 * It posts an AddStudy or DeleStudy event on the default EventBus carrying the course id and class
 * hours. Subscribers then act on it. The join or leave button only switches after the list data
 * changes and the row is bound again.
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
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.bean.PublicSupplycCourseBean;
import com.torbetro.hunanyaoxie.utils.GlideUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectPublicSupplyCourseAdapter extends RecyclerView.Adapter<SelectPublicSupplyCourseAdapter.ViewHolder> {

    /**
     * Used only for Glide image loading. The list is kept as the caller's own reference, so any
     * change to it must be followed by a notify call on the adapter.
     */
    private Context context;
    private List<PublicSupplycCourseBean.DataBean.CoursesBean> list;

    public SelectPublicSupplyCourseAdapter(Context context, List<PublicSupplycCourseBean.DataBean.CoursesBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public SelectPublicSupplyCourseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Declared final so both click listeners below can capture this row's course. Each bind
        // sets fresh listeners, so a recycled holder never fires for its previous course.
        final PublicSupplycCourseBean.DataBean.CoursesBean dataBean = list.get(position);
        // 加载封面
        GlideUtils.loadCourseImage(context, dataBean.getThumb(), R.drawable.course_template, R.drawable.course_template, holder.course_iv);

        holder.course_title.setText(dataBean.getName());
        holder.course_score.setText("学时:" + dataBean.getClass_hour());
        // Visibility is set on every bind because holders are recycled. In this adapter only the
        // home button row is shown, and both experience labels stay hidden.
        holder.home_bt_ly.setVisibility(View.VISIBLE);
        holder.my_bt_ly.setVisibility(View.GONE);

        holder.experience.setVisibility(View.GONE);
        holder.experience2.setVisibility(View.GONE);
        // Only the exact string "0" counts as not joined, which shows the join button. Any other
        // value, for example "1", shows join_finsh, and tapping it posts a DeleStudy event.
        if (dataBean.getIsJoin().equals("0")){
            holder.join_study.setVisibility(View.VISIBLE);
            holder.join_finsh.setVisibility(View.GONE);
        }else{
            holder.join_study.setVisibility(View.GONE);
            holder.join_finsh.setVisibility(View.VISIBLE);
        }

        holder.join_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 加入学习
                EventBus.getDefault().post(new EventCenter.AddStudy(dataBean.getCourse_id(), dataBean.getClass_hour()));
            }
        });

        holder.join_finsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 删除学习
                EventBus.getDefault().post(new EventCenter.DeleStudy(dataBean.getCourse_id(), dataBean.getClass_hour()));
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return list.size();
    }

    /**
     * Looks up every child view once when a course_item view is inflated. Binding then reuses
     * these references instead of searching the view tree again.
     */
    public  static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView course_iv;
        TextView course_title;
        TextView course_score;
        LinearLayout my_bt_ly;
        LinearLayout home_bt_ly;
        TextView experience;
        TextView experience2;
        TextView join_finsh;
        TextView join_study;
        TextView goon_study;
        TextView start_study;
        TextView start_review;

        public ViewHolder(View itemView) {
            super(itemView);
            course_iv = itemView.findViewById(R.id.course_iv);
            course_title = itemView.findViewById(R.id.course_title);
            course_score = itemView.findViewById(R.id.course_score);

            my_bt_ly = itemView.findViewById(R.id.my_bt_ly);
            home_bt_ly = itemView.findViewById(R.id.home_bt_ly);

            experience = itemView.findViewById(R.id.experience);
            experience2 = itemView.findViewById(R.id.experience2);
            join_finsh = itemView.findViewById(R.id.join_finsh);
            join_study = itemView.findViewById(R.id.join_study);
            goon_study = itemView.findViewById(R.id.goon_study);
            start_study = itemView.findViewById(R.id.start_study);
            start_review = itemView.findViewById(R.id.start_review);
        }

    }
}
