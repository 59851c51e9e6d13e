/*
 * Shows a list of elective courses and tracks course IDs in three lists: courses picked here for
 * study, picked courses also marked for exemption, and courses already enrolled. Each bind
 * rebuilds a row's labels from those lists. The click handlers read a button's current label to
 * decide what to do, change the lists, report a credit and course count to the listener, and then
 * rebind every row. Adding is refused once picked plus enrolled courses reach six, and reaching
 * six also fires the finish callback. getSelectData turns picked and enrolled IDs back into course
 * beans.
 */
package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.WebCourseChooseBean;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ElectiveListAdapter extends RecyclerView.Adapter<ElectiveListAdapter.ViewHolder> {

    private Context mContext;
    private SelectCourseListener mListener;
    /**
     * Course rows in display order; may be null, which getItemCount treats as an empty list.
     */
    private List<WebCourseChooseBean.WebChooseBean> mData;
    private List<String> mGivingList;   //待赠与的课程ID
    private List<String> mSelectList;   //选择的课程ID
    private List<String> mStudyedList;  //已经学习过的课程ID
    /**
     * Exemption budget. At zero or below, exemption buttons stay hidden, and the exemption click
     * handler charges 2 per exempted course against it.
     */
    private int mGivingScore;

    public ElectiveListAdapter(List<WebCourseChooseBean.WebChooseBean> data, Context context) {
        this.mData = data;
        this.mContext = context;
        mGivingList = new ArrayList<>();
        mSelectList = new ArrayList<>();
        mStudyedList = new ArrayList<>();
    }

    /**
     * Replaces the list reference and rebinds all rows. The three ID lists are kept, so choices
     * carry over to rows whose IDs still match.
     */
    public void update(List<WebCourseChooseBean.WebChooseBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void setListener(SelectCourseListener listener) {
        this.mListener = listener;
    }

    public void setGivingScore(int score) {
        this.mGivingScore = score;
    }

    /**
     * Replaces the enrolled IDs with those of the given beans, and null just clears them. Nothing
     * is notified, so row labels change only at the next bind, for example after update.
     */
    public void setStudyedCourse(List<WebCourseChooseBean.WebChooseBean> data) {
        mStudyedList.clear();
        if (null != data) {
            for (int i = 0; i < data.size(); i++) {
                mStudyedList.add(data.get(i).course_id);
            }
        }
    }

    /**
     * Walks mData in order and keeps each bean whose ID is picked or enrolled. Output follows list
     * order, an ID found in both lists still yields its bean once, and IDs not present in mData
     * are dropped.
     */
    public List<WebCourseChooseBean.WebChooseBean> getSelectData() {
        List<WebCourseChooseBean.WebChooseBean> selectList = new ArrayList<>();
        List<String> allCourses = new ArrayList<>();
        if (null != mSelectList) {
            allCourses.addAll(mSelectList);
        }
        if (null != mStudyedList) {
            allCourses.addAll(mStudyedList);
        }
        if (null != allCourses && null != mData) {
            for (int i = 0; i < mData.size(); i++) {
                if (allCourses.contains(mData.get(i).course_id)) {
                    selectList.add(mData.get(i));
                }
            }
        }
        return selectList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_elective_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final WebCourseChooseBean.WebChooseBean bean = mData.get(position);
        holder.tvTitle.setText(bean.name);
        String iconUrl = bean.thumb;
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(mContext).load(iconUrl).placeholder(R.mipmap.icon_default_course).error(R.mipmap.icon_default_course).into(holder.imgIcon);
        } else {
            holder.imgIcon.setImageResource(R.mipmap.icon_default_course);
        }
        SpannableString spannableString;
        // A missing or empty credit is shown as 0.
        if (!TextUtils.isEmpty(bean.credit)) {
            spannableString = new SpannableString("学分：" + bean.credit);
        } else {
            spannableString = new SpannableString("学分：" + 0);
        }
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#2B97E0"));
        // The span starts at index 3, just past the three-character prefix, so only the number is
        // colored.
        spannableString.setSpan(colorSpan, 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvCredit.setText(spannableString);

        // The exemption button appears only for courses picked here, never for enrolled ones, and
        // only while the budget is positive.
        if (mGivingScore <= 0 || !mSelectList.contains(bean.course_id)) {
            holder.btnAddF.setVisibility(View.GONE);
        } else {
            holder.btnAddF.setVisibility(View.VISIBLE);
            if (mGivingList.contains(bean.course_id)) {
                holder.btnAddF.setText("取消免修");
            } else {
                holder.btnAddF.setText("加入免修");
            }
        }

        // Picked takes precedence over enrolled. The study click handler matches on these three
        // exact labels, so any change to the text here must also be made there.
        if (mSelectList.contains(bean.course_id)) {
            holder.btnAddStudy.setText("取消学习");
        } else if (null != mStudyedList && mStudyedList.contains(bean.course_id)) {
            holder.btnAddStudy.setText("已报课");
        } else {
            holder.btnAddStudy.setText("加入学习");
        }

        // Handlers are attached only if a listener is set at bind time. With none set, the buttons
        // do nothing, and a listener set later takes effect only after the next rebind.
        if (null != mListener) {
            holder.btnTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.tryStudy(bean);
                }
            });
            holder.btnAddStudy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String selectText = holder.btnAddStudy.getText().toString();

                    // Count of picked plus enrolled courses before this click.
                    int selectSize = mSelectList.size() + (mStudyedList == null ? 0 : mStudyedList.size());
                    if (selectText.equals("取消学习")) {
                        mSelectList.remove(bean.course_id);
                        ToastUtil.showShort(mContext, "已取消加入学习");
                        // Cancelling study also drops the course from exemptions, which keeps
                        // exempted IDs a subset of picked IDs.
                        if (mGivingList.contains(bean.course_id)) {
                            mGivingList.remove(bean.course_id);
                        }
                        selectSize--;
                        // Values come from the count after the change. With 4 courses, the credits
                        // are 3 + 4*2 = 11 and the course count is 4 + 2 = 6.
                        mListener.selectCreditNum(3 + selectSize * 2, selectSize + 2);
                    } else if (selectText.equals("加入学习")) {
                        // At six or more the add is skipped with no message.
                        if (selectSize < 6) {
                            selectSize++;
                            mSelectList.add(bean.course_id);
                            ToastUtil.showShort(mContext, "成功加入学习");
                            mListener.selectCreditNum(3 + selectSize * 2, selectSize + 2);
                        }
                    } else {
                        ToastUtil.showShort(mContext, "该课程不能取消加入学习");
                    }
                    // Fires after any click that leaves the count at six or more, including a
                    // cancel or a skipped add.
                    if (selectSize >= 6) {
                        mListener.selectFinish(mGivingList, mSelectList, mStudyedList);
                    }
                    Log.e("-------", "---111111---" + selectSize);
                    // Rebinds every row, so other rows' labels and exemption buttons reflect the
                    // changed lists.
                    notifyDataSetChanged();
                }
            });
            holder.btnAddF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String giveText = holder.btnAddF.getText().toString();
                    int selectSize = mSelectList.size() + (mStudyedList == null ? 0 : mStudyedList.size());
                    if (giveText.equals("加入免修")) {
                        // Allows another exemption while the budget minus 2 per exemption,
                        // counting this one, stays above -2. With a budget of 3, the first
                        // exemption gives 3-2=1 and the second gives 3-4=-1, so both are allowed;
                        // the third gives 3-6=-3 and is refused.
                        if (mGivingScore - (mGivingList.size() + 1) * 2 > -2) {
                            mGivingList.add(bean.course_id);
                            ToastUtil.showShort(mContext, "成功加入免修");
                            // Exemptions do not change the course count, so the same totals are
                            // reported again.
                            mListener.selectCreditNum(3 + selectSize * 2, selectSize + 2);
                        } else {
                            ToastUtil.showShort(mContext, "剩余赠与分数不足");
                        }
                    } else {
                        mGivingList.remove(bean.course_id);
                        ToastUtil.showShort(mContext, "已取消加入免修");
                        mListener.selectCreditNum(3 + selectSize * 2, selectSize + 2);
                    }
                    if (selectSize >= 6) {
                        mListener.selectFinish(mGivingList, mSelectList, mStudyedList);
                    }
                    notifyDataSetChanged();

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Caches the row's views so binding does not repeat the lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView tvTitle;
        TextView tvCredit;
        Button btnTry;
        Button btnAddStudy;
        Button btnAddF;

        public ViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvCredit = (TextView) itemView.findViewById(R.id.tvCredit);
            btnTry = (Button) itemView.findViewById(R.id.btnTry);
            btnAddStudy = (Button) itemView.findViewById(R.id.btnAddStudy);
            btnAddF = (Button) itemView.findViewById(R.id.btnAddF);
        }
    }

    /**
     * Host callbacks. tryStudy runs on the trial button, and selectCreditNum runs after each
     * successful change with the new totals. selectFinish receives the adapter's own lists, not
     * copies, once the count reaches six.
     */
    public interface SelectCourseListener {
        void tryStudy(WebCourseChooseBean.WebChooseBean bean);

        void selectFinish(List<String> mGivingList, List<String> mSelectList, List<String> mStudyedList);

        void selectCreditNum(int creditNum, int courseNum);
    }
}
