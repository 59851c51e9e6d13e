/*
 * Shows either a web address or an HTML fragment, passed in the "webUrl" extra, inside a WebView
 * under a progress bar. onCreate reads the extra, binds the views, applies the WebView settings
 * and cookie rules, then picks how to load. Text starting with "http" is loaded as a URL, and
 * anything else is wrapped in a padding style and loaded as inline HTML. Page progress from the
 * chrome client is relayed through handler to the bar, and JavaScript alerts are shown as toasts.
 */
package com.torbetro.hunanyaoxie.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torbetro.hunanyaoxie.R;
import com.torbetro.hunanyaoxie.base.BaseNewActivity;

/**
 * 公共网页详情
 */
public class PubilcWebViewActivity extends BaseNewActivity {
    /**
     * Set to "" when the extra is absent, which then goes down the inline-HTML branch with an
     * empty body.
     */
    private String webUrl;
    private Toolbar toolbar;
    private ProgressBar mPbWebUrl;
    private WebView mWebview;
    private TextView title_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pubilc_web_view);
        webUrl = getIntent().getStringExtra("webUrl") != null ? getIntent().getStringExtra("webUrl") : "";
        initViews();
        initWebViewSettings();

        // Cookies are accepted, including third-party cookies for this WebView on API 21 and
        // above.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebview, true);
        // The prefix test also matches "https" addresses, so only non-URL text is treated as HTML
        // content.
        if (!webUrl.startsWith("http")) {
            // Adds a head whose style pads the body 24px left and right and 30px on top, then
            // appends the passed text as the page content.
            String web_details = "<html><head><style type=\"text/css\">body{padding-left: 24px;padding-right: 24px;padding-top: 30px;}</style></head>" + webUrl;
            mWebview.loadDataWithBaseURL(null, web_details, "text/html", "utf-8", null);
        } else {
            mWebview.loadUrl(webUrl);
        }
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The progress percentage travels in arg1 and what is left at 0; handler ignores
                // what.
                Message m = new Message();
                m.arg1 = newProgress;
                handler.sendMessage(m);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    private void initViews() {
        title_tv = findViewById(R.id.title_tv);
        title_tv.setText("详情");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mPbWebUrl = (ProgressBar) findViewById(R.id.pb_web_url);
        // Max 100 matches the 0 to 100 range that onProgressChanged reports, so arg1 can be set
        // directly.
        mPbWebUrl.setMax(100);
        mWebview = (WebView) findViewById(R.id.webView);
    }

    //webview配置
    private void initWebViewSettings() {
        // LOAD_NO_CACHE makes each load ignore the cache, so the app cache size set below has no
        // effect on loads; mixed HTTP content on HTTPS pages is blocked on API 21 and above.
        mWebview.setVerticalScrollBarEnabled(false);
        mWebview.setHorizontalScrollBarEnabled(false);
        mWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);    //支持通过JS打开新窗口
        mWebview.getSettings().setDomStorageEnabled(true);//开启DOM Storage 模式
        mWebview.getSettings().setDatabaseEnabled(true);   //开启 database storage API 功能
        mWebview.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);  //设置缓大小( bytes )
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);   //不使用任何缓存，完全不理会cache
        mWebview.getSettings().setSupportZoom(true);          //支持缩放
        mWebview.getSettings().setBuiltInZoomControls(true);    //显示缩放工具
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * Built during construction on the main thread, so progress updates touch the bar on the UI
     * thread; the bar shows while loading and hides once progress reaches 100.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mPbWebUrl.setProgress(msg.arg1);
            if (msg.arg1 == 100) {
                mPbWebUrl.setVisibility(View.GONE);
            } else {
                mPbWebUrl.setVisibility(View.VISIBLE);
            }
        }
    };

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
