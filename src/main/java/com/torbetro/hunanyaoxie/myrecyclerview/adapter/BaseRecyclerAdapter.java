/*
 * Turns a caller-owned list into rows inflated from one layout and leaves filling in row content
 * to subclasses. getItemCount reads the live list, so changes the caller makes to that list appear
 * after a notify call. The click listener is attached during binding, and the row's position is
 * looked up only when it is tapped.
 */
package com.torbetro.hunanyaoxie.myrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter over a caller's list (kept by reference) whose rows are one item layout; a tap on a row
 * goes to the {@link OnItemClickListener} with the row's position.
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    protected Context mContext;
    private List<T> mData;
    private int mLayoutId;
    private OnItemClickListener mOnItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> data, int layoutId) {
        mContext = context;
        // The list is kept by reference and not copied, so getData() hands subclasses the same
        // object to clear or extend.
        mData = data;
        mLayoutId = layoutId;
    }

    public List<T> getData() {
        return mData;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped instead of using bind's position,
                // because rows can move after binding; NO_POSITION (row removed or layout pending)
                // is ignored.
                int pos = holder.getAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
