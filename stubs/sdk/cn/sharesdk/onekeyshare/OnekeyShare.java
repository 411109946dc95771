/**
 * Stand-in for ShareSDK's one-key share panel (not served here): show() shares title, text and
 * url through Android's ACTION_SEND chooser. The chooser gives no result, so the callback is
 * only told about a failure to open it (onError).
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    /** Name of the Platform passed to the callback. */
    public static final String PLATFORM_NAME = "SystemShare";

    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private PlatformActionListener callback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Accepted; a text share through ACTION_SEND carries no network image. */
    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        try {
            if (context == null) throw new IllegalStateException("no context to share from");
            StringBuilder body = new StringBuilder();
            append(body, text);
            append(body, url != null ? url : titleUrl);
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            if (title != null) send.putExtra(Intent.EXTRA_SUBJECT, title);
            send.putExtra(Intent.EXTRA_TEXT, body.toString());
            Intent chooser = Intent.createChooser(send, title);
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (RuntimeException e) {
            if (callback != null) callback.onError(new Platform(PLATFORM_NAME), 0, e);
        }
    }

    private static void append(StringBuilder body, String part) {
        if (part == null || part.isEmpty()) return;
        if (body.length() > 0) body.append('\n');
        body.append(part);
    }
}
