/*
 * RecyclerView adapter listing a course's lessons by name, highlighting the selected one in a
 * different color. A row click reports the lesson and its position to CoursePlayerLisener and
 * makes that row the selected one. It then redraws every row so that only one stays highlighted.
 */
package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.CourseScheduleBean;

import java.util.List;

public class CourseScheduleListAdapter extends RecyclerView.Adapter<CourseScheduleListAdapter.ViewHolder> {
    private Context mContext;
    private List<CourseScheduleBean.LessonInfoBean> mData;
    private CoursePlayerLisener mLisener;
    /**
     * Starts at 0, so the first lesson is highlighted before any click.
     */
    private int mSelectPos = 0;

    public CourseScheduleListAdapter(List<CourseScheduleBean.LessonInfoBean> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    public void setListener(CoursePlayerLisener mLisener) {
        this.mLisener = mLisener;
    }

    public void update(List<CourseScheduleBean.LessonInfoBean> beans) {
        this.mData = beans;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_course_schedule_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvCourseName.setText(mData.get(position).name);
        // The holder stores the position it was last bound to, because the click handler is set
        // once in the constructor and must read the current row rather than the row at creation
        // time.
        holder.position = position;
        if (mSelectPos == position) {
            holder.tvCourseName.setTextColor(mContext.getResources().getColor(R.color.color_2B97E0));
        } else {
            holder.tvCourseName.setTextColor(mContext.getResources().getColor(R.color.color_333));
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    //播放监听
    public interface CoursePlayerLisener {
        void clickPlayer(CourseScheduleBean.LessonInfoBean lessonInfoBean,  int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCourseName;
        private int position;
        public ViewHolder(View itemView) {
            super(itemView);
            tvCourseName = itemView.findViewById(R.id.tvCourseName);
            // The handler is added only if the listener was set before this holder was created, so
            // setListener has to be called before the adapter creates its rows.
            if (mLisener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLisener.clickPlayer(mData.get(position), position);
                        // The selection changes after the callback runs, and notifyDataSetChanged
                        // rebinds all rows so the old highlight is removed.
                        mSelectPos = position;
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
