/*
 * Sets up the class-introduction screen. onCreate inflates the layout, and initViews installs the
 * toolbar as the action bar with its default title hidden. It then looks up the title, schedule,
 * address, map, path, course-list, recycler and button views and keeps them in fields. The
 * toolbar's home item closes the page.
 */
package com.torbetro.hunanyaoxie.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
import com.torbetro.hunanyaoxie.myrecyclerview.MyRecyclerView;

/**
 * 班级介绍页面
 */
public class ClassDetailsActivity extends BaseNewActivity {


    private Toolbar mToolbar;
    private TextView mTitleTv;
    private TextView mCourseList;
    private MyRecyclerView recyclerView;
    private Button mJoin;
    private Button mContactUs;
    private TextView mStartCourseTime;
    private TextView mSignEndTime;
    private TextView mAddress;
    private TextView mLookMap;
    private TextView mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_details);

        initViews();
    }


    private void initViews() {

        mTitleTv = (TextView) findViewById(R.id.title_tv);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // setSupportActionBar must run before getSupportActionBar(), so the next line acts on this
        // toolbar.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mStartCourseTime = (TextView) findViewById(R.id.start_course_time);
        mSignEndTime = (TextView) findViewById(R.id.sign_end_time);
        mAddress = (TextView) findViewById(R.id.address);
        mPath = (TextView) findViewById(R.id.path);
        mLookMap = (TextView) findViewById(R.id.look_map);
        recyclerView = (MyRecyclerView) findViewById(R.id.recyclerView);
        mCourseList = (TextView) findViewById(R.id.course_list);
        mContactUs = (Button) findViewById(R.id.contact_us);
        mJoin = (Button) findViewById(R.id.join);


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity; the superclass still receives the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
