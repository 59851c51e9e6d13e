/*
 * Lays out the class-selection screen. onCreate sets the content view and initViews binds the
 * toolbar, a Material refresh header tinted with the app colour, the recycler view, the refresh
 * layout and a loading layout. The only behaviour in this class is the up button closing the
 * screen.
 */
package com.torbetro.hunanyaoxie.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
import com.torbetro.hunanyaoxie.myrecyclerview.MyRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.MaterialHeader;

/**
 * 选择班级
 */
public class SelectClassActivity extends BaseNewActivity {
    private Toolbar toolbar;
    private MaterialHeader mMaterialheader;
    private MyRecyclerView mRecyclerview;
    private SmartRefreshLayout mRefreshlayout;
    private LinearLayout loading_ly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class);
        initViews();
    }
    /**
     * The toolbar becomes the action bar with its built-in title hidden, so the layout supplies
     * its own heading.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mMaterialheader = (MaterialHeader) findViewById(R.id.materialHeader);
        // The refresh header's spinner uses base_color_normal, the same colour used elsewhere for
        // confirm buttons.
        mMaterialheader.setColorSchemeColors(getResources().getColor(R.color.base_color_normal));
        mRecyclerview = (MyRecyclerView) findViewById(R.id.recyclerView);
        mRefreshlayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        loading_ly = (LinearLayout) findViewById(R.id.loading_ly);
    }

    //Toolbar返回键
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
