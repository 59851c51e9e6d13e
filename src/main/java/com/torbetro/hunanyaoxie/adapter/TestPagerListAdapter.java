/*
 * Lists practice test papers in a pull-to-refresh list with a loading footer. PullRefreshAdapter
 * supplies the data list, the view types and the item layout. Binding fills either a paper row or
 * the footer and then passes the holder to the base class. The caller sets noMoreData through
 * setLoadMoreNoData, and the footer must be rebound before the change shows.
 */
package com.torbetro.hunanyaoxie.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.TestListBean;
import com.torbetro.hunanyaoxie.myrecyclerview.adapter.BaseViewHolder;
import com.torbetro.hunanyaoxie.myrecyclerview.adapter.PullRefreshAdapter;

import java.util.List;

public class TestPagerListAdapter extends PullRefreshAdapter<TestListBean.DataBeanX.DataBean>{

    private  Context context;
    /**
     * False by default, so the footer shows the spinner and "loading" text until the caller
     * reports there is no more data.
     */
    private boolean noMoreData;

    public TestPagerListAdapter(Context context, List<TestListBean.DataBeanX.DataBean> list) {
        super(context, list, R.layout.test_paper_list_item);
        this.context=context;

    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // 1000: list item, 1002: loading footer
        if (viewType == TYPE_ITEM) {
            TestListBean.DataBeanX.DataBean dataBean=getData().get(position);
            TextView startTime=holder.findViewById(R.id.start_time);
            TextView isSubmit=holder.findViewById(R.id.is_submit);
            TextView testNum=holder.findViewById(R.id.test_num);
            TextView testBtn=holder.findViewById(R.id.test_btn);
            startTime.setText("练习开始时间："+dataBean.getCreate_time());
            testNum.setText("试题数量："+dataBean.getNum());
            // An is_post of 1 means the paper is not yet submitted, so the button offers to
            // continue answering. Any other value, for example 0, is shown as submitted with a
            // "view" button.
            if (dataBean.getIs_post()==1){
                isSubmit.setText("是否交卷：未交卷");
                testBtn.setText("继续答题");
            }else{
                isSubmit.setText("是否交卷：已交卷");
                testBtn.setText("查看");
            }

        } else if (viewType == TYPE_FOOTER) {
            // The footer shows either the spinner with "loading" text or no spinner with "no more
            // data". The choice depends only on the flag's value at bind time.
            ProgressBar loading =holder.findViewById(R.id.progressBar);
            TextView more = holder.findViewById(R.id.footer_tv);
            if (noMoreData){
                loading.setVisibility(View.GONE);
                more.setText("没有更多数据了");
            }else{
                loading.setVisibility(View.VISIBLE);
                more.setText("正在加载中...");
            }
        }
    
        // The base class binding runs after this method's own text is set, for every view type.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Only stores the flag, which is read on the next footer bind, so the caller must trigger a
     * rebind to update the footer.
     */
    public void setLoadMoreNoData(boolean noMoreData){
        this.noMoreData=noMoreData;
    }
    

}
