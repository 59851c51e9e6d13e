/*
 * Shows check-in records passed in as a JSON string under the intent extra record, or an
 * empty-state message when there are none. The string is parsed into a map of maps of CheckInBean,
 * which the adapter receives whole. The back button is the only click handled.
 */
package com.torbetro.hunanyaoxie.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.adapter.DakaListAdapter;
import com.torbetro.hunanyaoxie.bean.CheckInBean;
import com.torbetro.hunanyaoxie.utils.JsonMapUtils;

import java.util.Map;

public class DakaRecordActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvDefaultEmpty)
    TextView mTvDefaultEmpty;
    @BindView(R.id.imgDefaultEmpty)
    ImageView mImgDefaultEmpty;
    @BindView(R.id.llDefaultEmpty)
    LinearLayout mLlDefaultEmpty;
    private DakaListAdapter mAdapter;
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_daka_record);
        ButterKnife.bind(this);
        mTvTitle.setText("打卡记录");
        mImgDefaultEmpty.setImageResource(R.mipmap.icon_default_no_record);
        mTvDefaultEmpty.setText("暂无打卡记录");
        // A null or empty extra skips parsing and goes straight to the empty state.
        String record = getIntent().getStringExtra("record");
        if(TextUtils.isEmpty(record)){
            mLlDefaultEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }else{
            // Keys are left as JsonMapUtils.getMapSecond produces them, and the whole nested map
            // is passed to the adapter.
            Map<String,Map<String,CheckInBean>> map = JsonMapUtils.getMapSecond(record);
            // A null result or an empty map shows the same empty state as a missing extra.
            if(map !=null && map.size()>=1){
                // The layout manager and adapter are set only here; in both empty branches the
                // RecyclerView is hidden and never gets an adapter.
                mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                mAdapter = new DakaListAdapter(map,this);
                mRecyclerView.setAdapter(mAdapter);
            }else{
                mLlDefaultEmpty.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.imgBack)
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgBack:
                finish();
                break;
        }
    }
}
