/*
 * A link span that draws like a URLSpan but with no underline; clicking still opens its URL.
 */
package com.app.quaner.im.ui.chatrow;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link span drawn without underline.
 */
public class NoUnderlineSpan extends URLSpan {

    public NoUnderlineSpan(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // This must come after super, which turns the underline on.
        ds.setUnderlineText(false);
    }
}
