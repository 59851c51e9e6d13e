/*
 * Shows an exam as one row per question, each holding a nested list of answer options followed by
 * one navigation footer row. Answers live in a single map from question ID to chosen option
 * positions. Every nested list shares that map because the nested adapter is an inner class of
 * this adapter. Tapping an option icon updates the map and redraws that question's options. The
 * footer reports back and next moves to the listener with the question index, and on the last
 * question it submits the map instead.
 */
package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.ExamBean;
import com.torbetro.hunanyaoxie.utils.QuestionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamListAdapter extends RecyclerView.Adapter<ExamListAdapter.ViewHolder> {

    /**
     * View types for the nested list: option rows and the single footer row.
     */
    public static final int TYPE_SELECT = 0;
    public static final int TYPE_FOOTER = 1;

    private Context mContext;
    private QuestionListener mListener;
    private List<ExamBean.QuesionBean> mData;
    /**
     * Maps each question ID to the 0-based positions of its chosen options; a question gets an
     * entry only after its first tap.
     */
    private Map<String, List<Integer>> mSelectMap;

    public ExamListAdapter(List<ExamBean.QuesionBean> data, Context context) {
        this.mData = data;
        this.mContext = context;
        mSelectMap = new HashMap<>();
    }

    public void setListener(QuestionListener listener) {
        this.mListener = listener;
    }

    /**
     * Returns the live map rather than a copy, so callers see later taps, and their edits change
     * what the rows display.
     */
    public Map<String, List<Integer>> getSelectMap() {
        return this.mSelectMap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_exam_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExamBean.QuesionBean bean = mData.get(position);
        String typeText = "单选题";
        // Type 1 is multiple choice; any other value is shown and handled as single choice.
        if (bean.type == 1) {
            typeText = "多选题";
        }
        // For example, the third of ten single-choice questions reads "3 / 10 (单选题)".
        holder.tvNum.setText((position + 1) + " / " + getItemCount() + " (" + typeText + ")");
        holder.tvQTitle.setText(bean.title);
        holder.setData(bean.options, bean.type, position, getItemCount(), bean.qid);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvQTitle;
        private TextView tvNum;
        private RecyclerView recyclerView;
        /**
         * Each outer holder owns one nested adapter, which is reused across questions through
         * update rather than recreated.
         */
        private NestedQuestionAdapter mAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            tvQTitle = (TextView) itemView.findViewById(R.id.tvQTitle);
            tvNum = (TextView) itemView.findViewById(R.id.tvNum);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mAdapter = new NestedQuestionAdapter();
            recyclerView.setAdapter(mAdapter);
        }

        public void setData(List<String> data, int type, int index, int total, String qid) {
            mAdapter.update(data, type, index, total, qid);
        }
    }

    class NestedQuestionAdapter extends RecyclerView.Adapter<NestedViewHolder> {

        private List<String> mData;
        private int mType;
        private int mIndex;
        private int mTotal;
        private String mQid;

        public NestedQuestionAdapter() {
        }

        /**
         * Swaps in a question's options and its position; the selection is looked up in mSelectMap
         * by qid at bind time, so a recycled holder shows the new question's own answers.
         */
        public void update(List<String> data, int type, int index, int total, String qid) {
            this.mData = data;
            this.mType = type;
            this.mIndex = index;
            this.mTotal = total;
            this.mQid = qid;
            notifyDataSetChanged();
        }

        @Override
        public NestedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_SELECT) {
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_question_list_item, parent, false);
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_questio_footer, parent, false);
            }
            return new NestedViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(NestedViewHolder holder, int position) {
            // Every position except the last is an option; the last is the footer.
            if (position < getItemCount() - 1) {
                // Boxed so that list.remove(pos) removes the value rather than the element at that
                // index. With a selection of [2, 0], tapping option 0 must remove the 0, not the 2
                // stored at index 0.
                final Integer pos = position;
                int imgId;
                int txtColor;
                List<Integer> selectData;
                if (mSelectMap.containsKey(mQid)) {
                    selectData = mSelectMap.get(mQid);
                } else {
                    // This fresh list is stored in the map only when the first tap puts it there.
                    selectData = new ArrayList<>();
                }
                final List<Integer> list = selectData;
                if (null != selectData && selectData.contains(pos)) {
                    if (mType == 1) {
                        imgId = R.mipmap.icon_multiple_s;
                    } else {
                        imgId = R.mipmap.icon_single_s;
                    }
                    txtColor = R.color.color_2B97E0;
                } else {
                    if (mType == 1) {
                        imgId = R.mipmap.icon_multiple;
                    } else {
                        imgId = R.mipmap.icon_single;
                    }
                    txtColor = R.color.color_666;
                }
                holder.imgSelect.setImageResource(imgId);
                holder.tvSelect.setTextColor(mContext.getResources().getColor(txtColor));
                holder.tvSelect.setText(QuestionUtil.getQuestionSelect(position) + "    " + mData.get(position));
                if (null != mListener) {
                    holder.imgSelect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Multiple choice toggles the option. Single choice replaces any
                            // earlier pick, and tapping the chosen option again keeps it selected.
                            if (mType == 1) {
                                if (list.contains(pos)) {
                                    list.remove(pos);
                                } else {
                                    list.add(pos);
                                }
                                mSelectMap.put(mQid, list);
                            } else {
                                if (!list.contains(pos)) {
                                    list.clear();
                                    list.add(pos);
                                }
                                mSelectMap.put(mQid, list);
                            }
                            // Redraws only this question's options, since this is the nested
                            // adapter's notify.
                            notifyDataSetChanged();

                        }
                    });
                }
            } else {    //底部跳题
                Log.e("------", "---111111---" + mIndex);
                // The back button is hidden on the first question, and on the last one (index
                // total - 1) the next button becomes submit.
                if (mIndex == 0) {
                    holder.tvLast.setVisibility(View.GONE);
                } else {
                    holder.tvLast.setVisibility(View.VISIBLE);
                }
                if(mIndex == mTotal - 1){
                    holder.tvNext.setText("交卷");
                }else {
                    holder.tvNext.setText("下一题");
                }
                if (null != mListener) {
                    holder.tvLast.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.lastQuestion(mIndex);
                        }
                    });
                    holder.tvNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Picks the action by the displayed label, so this string must match
                            // the text set above.
                            if(holder.tvNext.getText().toString().equals("交卷")){
                                mListener.submitPaper(mSelectMap);
                            }else {
                                mListener.nextQuestion(mIndex);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // One extra slot for the footer, so a question with no options still shows navigation.
            return (mData == null ? 0 : mData.size()) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position < getItemCount() - 1 ? TYPE_SELECT : TYPE_FOOTER;
        }
    }

    class NestedViewHolder extends RecyclerView.ViewHolder {

        TextView tvSelect;
        ImageView imgSelect;
        TextView tvLast;
        TextView tvNext;

        public NestedViewHolder(View itemView, int type) {
            super(itemView);
            if (type == TYPE_SELECT) {
                tvSelect = (TextView) itemView.findViewById(R.id.tvSelect);
                imgSelect = (ImageView) itemView.findViewById(R.id.imgSelect);
            } else if (type == TYPE_FOOTER) {
                tvLast = (TextView) itemView.findViewById(R.id.tvLast);
                tvNext = (TextView) itemView.findViewById(R.id.tvNext);
            }
        }
    }

    public interface QuestionListener {
        void lastQuestion(int curQuestion);

        void nextQuestion(int curQuestion);

        void submitPaper(Map<String, List<Integer>> mSelectMap);
    }
}
