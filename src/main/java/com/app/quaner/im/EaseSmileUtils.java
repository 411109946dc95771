package com.app.quaner.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.app.quaner.AppContext;
import com.app.quaner.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns emoji codes such as "[:D]" in a text into emoji images. The codes are those of the default
 * emoji set, in the order of their images ee_1 .. ee_35.
 */
public class EaseSmileUtils {

    /** The emoji codes, the n-th one shown by drawable ee_(n+1). */
    public static final String[] EMOJI_TEXTS = {
            "[):]", "[:D]", "[;)]", "[:-o]", "[:p]", "[(H)]", "[:@]", "[:s]", "[:$]", "[:(]",
            "[:'(]", "[:|]", "[(a)]", "[8o|]", "[8-|]", "[+o(]", "[<o)]", "[|-)]", "[*-)]", "[:-#]",
            "[:-*]", "[^o)]", "[8-)]", "[(|)]", "[(u)]", "[(S)]", "[(*)]", "[(#)]", "[(R)]", "[({)]",
            "[(})]", "[(k)]", "[(F)]", "[(W)]", "[(D)]"};

    private static final int[] EMOJI_ICONS = {
            R.drawable.ee_1, R.drawable.ee_2, R.drawable.ee_3, R.drawable.ee_4, R.drawable.ee_5,
            R.drawable.ee_6, R.drawable.ee_7, R.drawable.ee_8, R.drawable.ee_9, R.drawable.ee_10,
            R.drawable.ee_11, R.drawable.ee_12, R.drawable.ee_13, R.drawable.ee_14, R.drawable.ee_15,
            R.drawable.ee_16, R.drawable.ee_17, R.drawable.ee_18, R.drawable.ee_19, R.drawable.ee_20,
            R.drawable.ee_21, R.drawable.ee_22, R.drawable.ee_23, R.drawable.ee_24, R.drawable.ee_25,
            R.drawable.ee_26, R.drawable.ee_27, R.drawable.ee_28, R.drawable.ee_29, R.drawable.ee_30,
            R.drawable.ee_31, R.drawable.ee_32, R.drawable.ee_33, R.drawable.ee_34, R.drawable.ee_35};

    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    private static final Map<Pattern, Integer> emoticons = new LinkedHashMap<Pattern, Integer>();

    static {
        for (int i = 0; i < EMOJI_TEXTS.length; i++) {
            emoticons.put(Pattern.compile(Pattern.quote(EMOJI_TEXTS[i])), EMOJI_ICONS[i]);
        }
    }

    /**
     * The drawable of an emoji code, or 0 when the text is not one.
     */
    public static int getSmileIcon(String emojiText) {
        for (int i = 0; i < EMOJI_TEXTS.length; i++) {
            if (EMOJI_TEXTS[i].equals(emojiText)) {
                return EMOJI_ICONS[i];
            }
        }
        return 0;
    }

    /**
     * The text with every emoji code covered by its image (the characters stay, so toString()
     * gives the codes back). A null text gives an empty Spannable.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text == null ? "" : text);
        addSmiles(context, spannable);
        return spannable;
    }

    /**
     * Adds an image span over each emoji code that has none yet; true when one was added.
     */
    public static boolean addSmiles(Context context, Spannable spannable) {
        boolean hasChanges = false;
        int size = (int) (AppContext.SIZE_EMOJ * context.getResources().getDisplayMetrics().density + 0.5f);
        for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end()) {
                        spannable.removeSpan(span);
                    } else {
                        set = false;
                        break;
                    }
                }
                if (set) {
                    Drawable drawable = ContextCompat.getDrawable(context, entry.getValue());
                    if (drawable == null) {
                        continue;
                    }
                    drawable.setBounds(0, 0, size, size);
                    spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                            matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    hasChanges = true;
                }
            }
        }
        return hasChanges;
    }
}
