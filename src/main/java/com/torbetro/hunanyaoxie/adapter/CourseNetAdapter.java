/*
 * RecyclerView adapter for enrolled online courses that chooses each row's study label and exam
 * button from learn progress, the test field and the exam count. Clicks go through
 * CourseNetClickListener, and clickStudy is also told whether the row is in the relearn state.
 * update swaps the whole list and redraws it.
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
import com.torbetro.hunanyaoxie.bean.WebCourseTotalBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class CourseNetAdapter extends RecyclerView.Adapter<CourseNetAdapter.ViewHolder> {
    private Context mContext;
    private List<WebCourseTotalBean.WebCourseBean> mData;
    private CourseNetClickListener mListener;

    public CourseNetAdapter(List<WebCourseTotalBean.WebCourseBean> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    public void setListener(CourseNetClickListener mListener) {
        this.mListener = mListener;
    }

    public void update(List<WebCourseTotalBean.WebCourseBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_course_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WebCourseTotalBean.WebCourseBean bean = mData.get(position);
        holder.tvTitle.setText(bean.course_name);
        holder.tvCredit.setText(bean.credit);
        // learn_progress is shown as a percentage, so 40 gives 40%.
        holder.tvRate.setText(bean.learn_progress + "%");
        if (!TextUtils.isEmpty(bean.thumb)) {
            Glide.with(mContext).load(bean.thumb).placeholder(R.mipmap.icon_default_course).error(R.mipmap.icon_default_course).into(holder.imgIcon);
        } else {
            holder.imgIcon.setImageResource(R.mipmap.icon_default_course);
        }
        boolean isRepeat = false;
        // A progress of 0 means not started, 100 means finished and is split further on test and
        // exam_num, and any other value means in progress. For example, progress 100, test "0" and
        // exam_num 3 give the relearn label, no exam button and isRepeat true. With exam_num 2
        // they give the review label and show the exam button.
        if (bean.learn_progress == 0) {
            holder.btnStudy.setText("开始学习");
            holder.btnExam.setVisibility(View.GONE);
        } else if (bean.learn_progress == 100) {
            // In the finished case, test equal to "1" always gives the review label without the
            // exam button, whatever exam_num is.
            if (!"1".equals(bean.test)) {
                //考试次数超过两次时需重新学习
                if (bean.exam_num > 2) {
                    holder.btnStudy.setText("重新学习");
                    holder.btnExam.setVisibility(View.GONE);
                    isRepeat = true;
                } else {
                    holder.btnStudy.setText("开始复习");
                    holder.btnExam.setVisibility(View.VISIBLE);
                }
            } else {
                holder.btnStudy.setText("开始复习");
                holder.btnExam.setVisibility(View.GONE);
            }
        } else {
            holder.btnStudy.setText("继续学习");
            holder.btnExam.setVisibility(View.GONE);
        }
        // Handlers are attached only when a listener is already set at bind time, so setListener
        // should come before the rows are bound, or be followed by update.
        if (mListener != null) {
            // The copy is needed because the lambda can only capture an effectively final local,
            // and isRepeat is reassigned above.
            final boolean finalIsRepeat = isRepeat;
            holder.btnStudy.setOnClickListener(v -> {
                mListener.clickStudy(bean, finalIsRepeat);
            });
            holder.btnExam.setOnClickListener(v -> {
                mListener.clickExam(bean);
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvCredit, tvRate;
        Button btnStudy, btnExam;
        ImageView imgIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvCredit = itemView.findViewById(R.id.tvCredit);
            tvRate = itemView.findViewById(R.id.tvRate);
            btnStudy = itemView.findViewById(R.id.btnStudy);
            btnExam = itemView.findViewById(R.id.btnExam);
            imgIcon = itemView.findViewById(R.id.imgIcon);
        }
    }


    /**
     * Callbacks for a row's two buttons; isRepeat lets the receiver tell the relearn case apart
     * from normal study.
     */
    public interface CourseNetClickListener {
        void clickStudy(WebCourseTotalBean.WebCourseBean bean, boolean isRepeat);

        void clickExam(WebCourseTotalBean.WebCourseBean bean);
    }
}
