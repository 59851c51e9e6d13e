/*
 * Loads one article by the id extra and fills the title, a category-and-time line and the body.
 * onCreate binds the three TextViews before calling article, because the response callback writes
 * to them. The callback dismisses the progress dialog first on both success and failure. It then
 * checks the HTTP result, the JSON code and the data array in that order, and stops at the first
 * check that fails, silently or with a toast.
 */
package com.torbetro.hunanyaoxie.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;
import com.torbetro.hunanyaoxie.html.HtmlShowText;
import com.torbetro.hunanyaoxie.http.Api;
import com.torbetro.hunanyaoxie.http.HttpResultCode;
import com.torbetro.hunanyaoxie.http.SendData;
import com.torbetro.hunanyaoxie.utils.AppUtils;
import com.torbetro.hunanyaoxie.utils.log.KLog;
import com.torbetro.hunanyaoxie.utils.toast.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 资讯详情：附加数据 id 是文章 id（首页新闻列表、通知滚动条、资讯分类页打开）。
 * Api.article 带 id 时 data 数组里只有这一篇：标题、分类、发布时间和 HTML 正文。
 */
public class NewsDetailsActivity extends BaseNewActivity {

    private TextView news_title;
    private TextView news_info;
    private TextView news_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        news_title = (TextView) findViewById(R.id.news_title);
        news_info = (TextView) findViewById(R.id.news_info);
        news_content = (TextView) findViewById(R.id.news_content);
        // A missing extra gives null, which is sent as the id value.
        article(getIntent().getStringExtra("id"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // super is still called after finish, so the return value comes from the parent class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 取一篇文章
     */
    private void article(String id) {
        showProgressDialog("加载中", "", true);
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        String sendData = SendData.getSendData(map, this);
        Api.getDefault().article("Bearer " + getToken(), sendData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismissProgressDialog();
                // HttpResultCode decides whether the HTTP response counts as success; otherwise
                // the callback ends here.
                if (!new HttpResultCode(NewsDetailsActivity.this, response).isSuccess()) {
                    return;
                }
                try {
                    String result = response.body().string();
                    // A body that is not a JSON object ends the callback with no message.
                    if (!AppUtils.isJsonObject(result)) {
                        return;
                    }
                    JSONObject json = AppUtils.filterNull(new JSONObject(result));
                    // Any code other than 200 shows the server's message field as a toast.
                    if (json.getInt("code") != 200) {
                        ToastUtil.showShort(NewsDetailsActivity.this, json.getString("message"));
                        return;
                    }
                    String data = json.getString("data");
                    // data must be a non-empty JSON array; an object, a plain string or [] all
                    // give the same not-found toast.
                    if (AppUtils.getJSONType(data) != AppUtils.JSON_TYPE.JSON_TYPE_ARRAY
                            || new JSONArray(data).length() == 0) {
                        ToastUtil.showShort(NewsDetailsActivity.this, "文章不存在");
                        return;
                    }
                    JSONObject news = new JSONArray(data).getJSONObject(0);
                    news_title.setText(news.optString("title"));
                    // Category and time are joined by two spaces: catname A and published_time T
                    // show as "A  T". optString turns a missing field into an empty string.
                    news_info.setText(news.optString("catname") + "  " + news.optString("published_time"));
                    new HtmlShowText().showHtmlText(NewsDetailsActivity.this, news.optString("content"), news_content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgressDialog();
                KLog.v(t.getLocalizedMessage());
            }
        });
    }
}
