/*
 * Shows the result of a submitted exam. It reads the result object passed under "result" and fills
 * the title and the result fields with its name, tips, duration, time used, attempt count, pass
 * state, score and credit. Tapping the back image closes the screen.
 */
package com.torbetro.hunanyaoxie.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.bean.ExamResultBean;

public class ExamFinishActivity extends BaseActivity
{

    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    @BindView(R.id.tvExamName)
    TextView mTvExamName;

    @BindView(R.id.tvExamResultTip)
    TextView mTvTip;

    @BindView(R.id.tvTTime)
    TextView mTvTTime;
    @BindView(R.id.tvUTime)
    TextView mTvUTime;

    @BindView(R.id.tvENum)
    TextView mTvENum; //考试次数
    @BindView(R.id.tvEState)
    TextView mTvState;
    @BindView(R.id.tvEScore)
    TextView mTvScore;
    @BindView(R.id.tvECredit)
    TextView mTvCredit;

    private ExamResultBean mResultBean;
    @Override protected void initView(Bundle savedInstanceState)
    {
        super.initView(savedInstanceState);
        setContentView(R.layout.activity_exam_finish);
        ButterKnife.bind(this);

        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("考试结果");

        mResultBean = (ExamResultBean) getIntent().getSerializableExtra("result");
        // Without a result object only the title is set, and the other fields keep their layout
        // text.
        if (mResultBean != null)
        {
            mTvExamName.setText("《" + mResultBean.name + "》 结束");

            mTvTip.setText(mResultBean.tips);
            // The duration is in minutes, while userTime was already formatted by ExamActivity as
            // hours, minutes and seconds.
            mTvTTime.setText("考试时长: " + mResultBean.duration +"分钟");
            mTvUTime.setText("用时: " + mResultBean.userTime );

            mTvENum.setText("考试次数: " + mResultBean.exam_count );
            mTvState.setText("考试情况: " + mResultBean.is_pass );
            mTvScore.setText("分数: " + mResultBean.score );
            mTvCredit.setText("获得分数: " + mResultBean.credit );
        }
    }

    @OnClick(R.id.imgBack) @Override public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.imgBack:
                finish();
                break;
        }
    }

}
