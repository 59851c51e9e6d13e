/*
 * Binds course cards for a RecyclerView from a list of SelectCourseBean courses. courseType
 * decides the buttons. For "must", only a button that opens CoursePlayerActivity appears. For any
 * other type, a second open button appears together with either a join button or a finish button,
 * chosen by the course's isJoin flag. Join and finish do not change the list here; they post
 * AddStudy or DeleStudy events with the course id and class hours on the default EventBus.
 */
package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.activity.CoursePlayerActivity;
import com.torbetro.hunanyaoxie.base.EventCenter;
import com.torbetro.hunanyaoxie.bean.SelectCourseBean;
import com.torbetro.hunanyaoxie.utils.GlideUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CourseItemAdapter extends RecyclerView.Adapter<CourseItemAdapter.ViewHolder> {

    private Context context;
    private List<SelectCourseBean.DataBean.CoursesBean> list;
    /**
     * Compared with 1 in onBindViewHolder; both outcomes show the home button row and hide the
     * personal one.
     */
    private int showType;
    /**
     * Must be non-null because onBindViewHolder calls equals on it; only the exact string "must"
     * selects the single-button layout.
     */
    private String courseType;

    /**
     * The list is kept by reference, so the caller's later changes show up once it notifies the
     * adapter.
     */
    public CourseItemAdapter(int showType, String courseType, Context context, List<SelectCourseBean.DataBean.CoursesBean> list) {
        this.context = context;
        this.list = list;
        this.showType = showType;
        this.courseType = courseType;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout my_bt_ly;
        LinearLayout home_bt_ly;
        TextView join_study;
        TextView start_study;
        TextView goon_study;
        TextView start_review;


        ImageView course_iv;
        TextView course_title;
        TextView course_score;
        TextView experience;
        TextView experience2;
        TextView join_finsh;


        public ViewHolder(View view) {
            super(view);

            course_iv = view.findViewById(R.id.course_iv);
            course_title = view.findViewById(R.id.course_title);
            course_score = view.findViewById(R.id.course_score);
            my_bt_ly = view.findViewById(R.id.my_bt_ly);
            home_bt_ly = view.findViewById(R.id.home_bt_ly);
            experience = view.findViewById(R.id.experience);
            experience2 = view.findViewById(R.id.experience2);
            join_finsh = view.findViewById(R.id.join_finsh);

            join_study = view.findViewById(R.id.join_study);
            goon_study = view.findViewById(R.id.goon_study);
            start_study = view.findViewById(R.id.start_study);
            start_review = view.findViewById(R.id.start_review);
        }
    }

    @Override
    public CourseItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView can attach the inflated card itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_item, parent, false);
        return new CourseItemAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CourseItemAdapter.ViewHolder holder, final int position) {
        if (showType == 1) {//课程列表
            holder.home_bt_ly.setVisibility(View.VISIBLE);
            holder.my_bt_ly.setVisibility(View.GONE);
        } else {//我的课程
            holder.home_bt_ly.setVisibility(View.VISIBLE);
            holder.my_bt_ly.setVisibility(View.GONE);
        }

        // Captured as final so the click handlers below act on the course from this binding.
        final SelectCourseBean.DataBean.CoursesBean dataBean = list.get(position);

        GlideUtils.loadCourseImage(context,
                dataBean.getThumb(),
                R.drawable.course_template,
                R.drawable.course_template,
                holder.course_iv);
        holder.course_title.setText(dataBean.getName());
        // Shows class hours behind a label, e.g. hours 4 gives 学时:4.
        holder.course_score.setText("学时:" + dataBean.getClass_hour());

        // Each branch sets the visibility of all four buttons because holders are reused; without
        // that, a recycled card could keep a previous course's join or finish button.
        if (courseType.equals("must")) {
            holder.experience.setVisibility(View.VISIBLE);
            holder.experience2.setVisibility(View.GONE);
            holder.join_study.setVisibility(View.GONE);
            holder.join_finsh.setVisibility(View.GONE);
            holder.experience.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CoursePlayerActivity.class);
                    intent.putExtra("cid", dataBean.getCid());
                    // Both open buttons send the same extras: the course id, formal set to "1",
                    // and the grade flag.
                    intent.putExtra("formal", "1");
                    intent.putExtra("is_grade", dataBean.getIs_grade());
                    context.startActivity(intent);
                }
            });
        } else {
            //加入学习和完成
            holder.experience.setVisibility(View.GONE);
            holder.experience2.setVisibility(View.VISIBLE);
            // isJoin must be non-null. Exactly "0" shows join, and any other value shows finish.
            if (dataBean.getIsJoin().equals("0")) {//学员是否已加入学习计划,0=>未加入，1=>已加入
                holder.join_study.setVisibility(View.VISIBLE);
                holder.join_finsh.setVisibility(View.GONE);
            } else {
                //正学习
                holder.join_study.setVisibility(View.GONE);
                holder.join_finsh.setVisibility(View.VISIBLE);
            }

            holder.experience2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CoursePlayerActivity.class);
                    intent.putExtra("cid", dataBean.getCid());
                    intent.putExtra("formal", "1");
                    intent.putExtra("is_grade", dataBean.getIs_grade());
                    context.startActivity(intent);
                }
            });

            holder.join_study.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing here changes isJoin, so the card keeps its join button until the
                    // data is updated and rebound.
                    EventBus.getDefault().post(new EventCenter.AddStudy(dataBean.getCid(), dataBean.getClass_hour()));//添加完学习更新课程列表页面
                }
            });
            holder.join_finsh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the join button with a DeleStudy event carrying the same two values.
                    EventBus.getDefault().post(new EventCenter.DeleStudy(dataBean.getCid(), dataBean.getClass_hour()));
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // One card per course in the list.
        return list.size();
    }
}
