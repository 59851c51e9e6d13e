/*
 * Opens the shared web page screen on the user-reading URL and retitles it.
 */
package com.torbetro.hunanyaoxie.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.utils.HttpUrlUtil;

/**
 * 学习须知（用户必读）：公共网页页显示 HttpUrlUtil.URL_USER_READ。附加数据 from 是打开本页的
 * 页面（LoginActivity、SystemInfoActivity），各处打开的都是同一页。
 */
public class StudyNoticeActivity extends PubilcWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Written into the Intent before super.onCreate, so it is already there when the parent's
        // onCreate runs.
        getIntent().putExtra("webUrl", HttpUrlUtil.URL_USER_READ);
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_tv)).setText("学习须知");
    }
}
