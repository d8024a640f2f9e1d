/*
 * Shows either the app's about page or a web page in the same screen, depending on whether it was
 * started with a URL extra. initView reads the extra, sets up one mode and hides the other view.
 * initData then loads the URL into the web view, so it relies on initView having set mUrl first.
 */
package com.galtavia.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.ui.widget.CommonTopBar;

/**
 * 关于页; 带链接打开时为应用内网页
 */
public class AboutActivity extends BaseSimpleActivity {

    private static final String EXTRA_URL = "extra_url";

    private String mUrl;

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        View aboutInfo = findViewById(R.id.about_info);
        WebView webView = (WebView) findViewById(R.id.about_web);
        // An empty or absent extra means about mode: the version name is shown and the web view is
        // hidden.
        if (TextUtils.isEmpty(mUrl)) {
            topBar.setTitle(R.string.setting_about);
            TextView version = (TextView) findViewById(R.id.about_version);
            version.setText(getString(R.string.about_version, AndroidUtil.getVersionName(this)));
            webView.setVisibility(View.GONE);
        } else {
            topBar.setTitle("");
            aboutInfo.setVisibility(View.GONE);
            // The title starts blank, JavaScript is enabled, and the top bar takes the page's
            // title each time a page finishes loading.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    topBar.setTitle(view.getTitle());
                }
            });
        }
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(mUrl)) {
            ((WebView) findViewById(R.id.about_web)).loadUrl(mUrl);
        }
    }

    /**
     * Returns the URL extra, which is null or empty in about mode.
     */
    public String getUrl() {
        return mUrl;
    }
}
