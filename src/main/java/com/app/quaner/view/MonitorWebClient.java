package com.app.quaner.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps web links inside the given WebView; links of other schemes (tel:, mailto:, app links) are
 * handed to the system from the activity.
 */
public class MonitorWebClient extends WebViewClient {

    private final Activity activity;

    /**
     * @param webView the view this client is set on (its links are the ones watched)
     */
    public MonitorWebClient(WebView webView, Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Loaded by the WebView itself.
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app handles the scheme: the link is ignored.
        }
        return true;
    }
}
