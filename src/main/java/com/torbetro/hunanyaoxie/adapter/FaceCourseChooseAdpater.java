/*
 * Binds a list of face-to-face course entries into RecyclerView rows and forwards two per-row
 * button taps to a ChooseFaceCourseListener. Each row shows the course name, its start time
 * formatted by TimeUtils, the place, and a registered/total count with the registered number
 * colored. The list is held by reference and replaced wholesale by update. The listener must be
 * set before rows are bound, because click handlers are attached only during binding and only when
 * a listener exists.
 */
package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.FaceCourseChoossBean;
import com.torbetro.hunanyaoxie.utils.TimeUtils;

import java.util.List;

public class FaceCourseChooseAdpater extends RecyclerView.Adapter<FaceCourseChooseAdpater.ViewHolder> {

    private List<FaceCourseChoossBean.FaceCourseBean> mData;
    private Context mContext;
    private ChooseFaceCourseListener mListener;

    public FaceCourseChooseAdpater(List<FaceCourseChoossBean.FaceCourseBean> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    public void setListener(ChooseFaceCourseListener listener) {
        mListener = listener;
    }

    /**
     * Swaps in a new list and redraws every row; passing null leaves the adapter at zero items
     * through getItemCount.
     */
    public void update(List<FaceCourseChoossBean.FaceCourseBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_facecourse_choose_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FaceCourseChoossBean.FaceCourseBean bean = mData.get(position);
        holder.tvType.setText(bean.name);
        holder.tvTime.setText(TimeUtils.getDateToStringTwo(bean.start_time));
        holder.tvPlace.setText(bean.position);

        // A null or empty count is shown as "0", so the span below always covers at least one
        // character.
        String has_number = bean.has_number;
        if (TextUtils.isEmpty(has_number)) {
            has_number = "0";
        }
        SpannableString spannableString = new SpannableString("已报名" + has_number + " " + "/ 总数" + bean.limit_number);
        // highlight the registered count that follows the 3-character prefix
        ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor("#2B97E0"));
        // For has_number "12" and limit_number 30 the text is 已报名12 / 总数30, and the span runs from
        // index 3 to 5 exclusive, coloring just "12"; with the "0" fallback it runs from 3 to 4.
        spannableString.setSpan(color, 3, has_number.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tvNum.setText(spannableString);

        // Both buttons get handlers only when a listener is already set, and each handler captures
        // the bean bound here, so a tap reports this row's current item.
        if (null != mListener) {
            holder.tvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.lookDetail(bean);
                }
            });
            holder.tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.signUp(bean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return null == mData ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvType, tvNum, tvTime, tvPlace, tvDetail, tvSubmit;

        public ViewHolder(View itemView) {
            super(itemView);
            tvType = (TextView) itemView.findViewById(R.id.tvType);
            tvNum = (TextView) itemView.findViewById(R.id.tvNum);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvPlace = (TextView) itemView.findViewById(R.id.tvPlace);
            tvDetail = (TextView) itemView.findViewById(R.id.tvDetail);
            tvSubmit = (TextView) itemView.findViewById(R.id.tvSubmit);
        }

    }

    /**
     * Callbacks for the two per-row actions: the detail view triggers lookDetail and the submit
     * view triggers signUp, each receiving the row's bean.
     */
    public interface ChooseFaceCourseListener {
        void lookDetail(FaceCourseChoossBean.FaceCourseBean data);

        void signUp(FaceCourseChoossBean.FaceCourseBean data);
    }

}
