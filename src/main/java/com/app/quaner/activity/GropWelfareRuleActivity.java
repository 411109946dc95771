/*
 * Shows the welfare fund rules in a WebView. When started with showSelect true, it also shows an
 * agree or cancel bar whose choice goes back to the caller as the activity result. Both the title
 * bar's back button and the hardware back key step back through the page history first, and close
 * the screen only when there is no history left.
 */
package com.app.quaner.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.quaner.BaseActivity;
import com.app.quaner.R;
import com.app.quaner.view.MonitorWebClient;
import com.lidroid.xutils.view.annotation.ViewInject;

public class GropWelfareRuleActivity extends BaseActivity{

    @ViewInject(R.id.rl_back)
    private RelativeLayout rlBack;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.webview)
    private WebView webView;

    @ViewInject(R.id.select_view)
    private View select_view;

    @ViewInject(R.id.sure)
    private TextView sure;

    @ViewInject(R.id.canel)
    private TextView canel;

    /**
     * False unless the caller passes showSelect; then the agree and cancel bar stays hidden and a
     * plain view of the rules never sets a result.
     */
    private boolean select = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.white);
        select = getIntent().getBooleanExtra("showSelect",false);


        tvTitle.setText("福利金");

        final WebSettings webSettings = webView.getSettings();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.densityDpi > 240) {
            webSettings.setDefaultFontSize(26);
        }
        webSettings.setJavaScriptEnabled(true);
        initSeting(webSettings);
        if(select){
            select_view.setVisibility(View.VISIBLE);
            canel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same code a plain back press returns, so the caller treats both as
                    // declining.
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });

            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The caller counts any code other than RESULT_CANCELED as agreement;
                    // RESULT_FIRST_USER is the first code free for app use.
                    setResult(RESULT_FIRST_USER);
                    finish();
                }
            });
        }
        // Pages can call toindex through the object named QiCha; it only shows a toast and does
        // not navigate.
        webView.addJavascriptInterface(new JsObject(), "QiCha");
        webView.setWebViewClient(new MonitorWebClient(webView,this));
        webView.loadUrl("http://www.welfare.example/flj/gzxy.php");

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
            }
        });
    }
    /**
     * Makes pages use their viewport width and start zoomed out to fit the screen, laid out in a
     * single column.
     */
    public void initSeting(WebSettings webSettings) {

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    public class JsObject {
        @JavascriptInterface
        public void toindex(){
            Toast.makeText(GropWelfareRuleActivity.this, "返回首页", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Back is consumed here while there is page history. Otherwise it falls through to the
     * default, which finishes and gives the caller RESULT_CANCELED when no result was set.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
