/*
 * Shows a web page inside the app. The title comes from KEY_TITLE and the address from KEY_URL.
 * Back steps through the page history before it leaves the screen, and the WebView is destroyed
 * with the activity.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 网页：标题取 KEY_TITLE，地址取 "url"，链接在本页内打开。
 */
public class UrlWebClientActivity extends BaseActivity {

    /**
     * Callers must put their extras under exactly these key strings.
     */
    public static final String KEY_TITLE = "key_UrlWebClientActivity_title";
    public static final String KEY_URL = "url";

    @ViewInject(R.id.web_view)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(KEY_TITLE);
        // When there is no title extra, the activity keeps its default title.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        addBack(R.id.rl_back);
        setStatusBarTintResource(R.color.color_banner);

        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage let script-driven pages run; the wide viewport with overview
        // mode scales the page to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // With a client set, links open in this WebView instead of the browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(KEY_URL);
        // A missing or empty url leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Only when the WebView has no earlier page does back close the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources when the screen goes away.
        webView.destroy();
        super.onDestroy();
    }
}
