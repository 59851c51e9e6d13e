/*
 * Shows an exam's counts of right and wrong answers, where wrong is the "allNum" extra minus the
 * "rightNum" extra, each falling back to "0". Leaving through the toolbar home arrow or the back
 * key sets result code 240 before finishing, so the caller can tell the screen was closed.
 */
package com.torbetro.hunanyaoxie.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;

public class ExamResultActivity extends BaseNewActivity {
    private Toolbar mToolbar;
    private TextView mResultContent;
    private TextView mExamTime;
    private TextView mUseTime;
    private TextView mExamScore;
    private TextView mResult;
    private String allNum;
    private String rightNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_result);
        initViews();
    }

    private void initViews() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mResultContent = findViewById(R.id.result_content);
        mExamTime = findViewById(R.id.exam_time);
        mUseTime = findViewById(R.id.use_time);
        mExamScore = findViewById(R.id.exam_score);
        mResult = findViewById(R.id.result);

        // Integer.parseInt throws if either extra is not an integer. For example, allNum "10" and
        // rightNum "7" show 3 wrong answers.
        allNum=getIntent().getStringExtra("allNum")!=null?getIntent().getStringExtra("allNum"):"0";
        rightNum=getIntent().getStringExtra("rightNum")!=null?getIntent().getStringExtra("rightNum"):"0";
        mExamScore.setText("对题数："+rightNum);
        mResult.setText("错题数："+(Integer.parseInt(allNum)-Integer.parseInt(rightNum)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Same result code as the back key, so both ways out look the same to the caller.
            setResult(240);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true. Every other key returns false without calling super,
        // so none of them reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(240);
            finish();
            return true;
        }
        return false;
    }
}
