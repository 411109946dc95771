package com.app.quaner.im.ui.emojicon;

/**
 * One emoji of the emoji menu. emojiText is the text put into the input when it is clicked.
 */
public class EaseEmojicon {
	private String emojiText;

	public String getEmojiText() {
		return emojiText;
	}

	public void setEmojiText(String emojiText) {
		this.emojiText = emojiText;
	}
}
