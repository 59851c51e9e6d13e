/*
 * Lists chosen online courses in RecyclerView rows, each showing a 1-based number, the course name
 * prefixed with a course-kind tag, and the credit value. The list is held by reference, and a null
 * list shows no rows.
 */
package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.WebCourseChooseBean;

import java.util.List;

public class NetCourseSignupAdapter extends RecyclerView.Adapter<NetCourseSignupAdapter.ViewHolder> {

    private List<WebCourseChooseBean.WebChooseBean> mData;
    private Context mContext;

    public NetCourseSignupAdapter(List<WebCourseChooseBean.WebChooseBean> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_netcourse_sign_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Numbers are 1-based: position 0 shows "1." and position 4 shows "5.".
        holder.mTvNum.setText((position + 1) + ".");
        WebCourseChooseBean.WebChooseBean bean = mData.get(position);

        // a credit of 1.5 marks a compulsory course, anything else is elective
        String name;
        // Matching uses exact string equality, so "1.5" gets the compulsory tag while "1.50", "2"
        // or a null credit get the elective one.
        if ("1.5".equals(bean.credit)) {
            name = "[必修课]";
        } else {
            name = "[选修课]";
        }
        name = name.concat(bean.name);
        holder.mTvName.setText(name);
        // The same credit string is shown again with a unit suffix, for example "1.5分".
        holder.mTvRecord.setText(bean.credit + "分");
    }

    @Override
    public int getItemCount() {
        return null == mData ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTvNum, mTvName, mTvRecord;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvNum = (TextView) itemView.findViewById(R.id.tvNum);
            mTvName = (TextView) itemView.findViewById(R.id.tvName);
            mTvRecord = (TextView) itemView.findViewById(R.id.tvRecord);
        }
    }

}
