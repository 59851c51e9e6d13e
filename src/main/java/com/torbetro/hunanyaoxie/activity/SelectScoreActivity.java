package com.torbetro.hunanyaoxie.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;

/**
 * 成绩查询（首页第 7 个入口，不需登录）：公共网页页显示网站的成绩查询页。
 */
public class SelectScoreActivity extends PubilcWebViewActivity {

    /** 成绩查询页，与 HttpUrlUtil 里的其他网页同一站点 */
    private static final String URL_SCORE = "http://api.provider.example/score/index.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("webUrl", URL_SCORE);
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_tv)).setText("成绩查询");
    }
}
