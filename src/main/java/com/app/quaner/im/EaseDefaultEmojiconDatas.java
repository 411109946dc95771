package com.app.quaner.im;

import com.app.quaner.im.ui.emojicon.EaseEmojicon;

/**
 * The default emoji set for the emoji menu.
 */
public class EaseDefaultEmojiconDatas {

    /**
     * A new array each call, one emoji per code of EaseSmileUtils, in the same order.
     */
    public static EaseEmojicon[] getData() {
        EaseEmojicon[] data = new EaseEmojicon[EaseSmileUtils.EMOJI_TEXTS.length];
        for (int i = 0; i < data.length; i++) {
            data[i] = new EaseEmojicon();
            data[i].setEmojiText(EaseSmileUtils.EMOJI_TEXTS[i]);
        }
        return data;
    }
}
