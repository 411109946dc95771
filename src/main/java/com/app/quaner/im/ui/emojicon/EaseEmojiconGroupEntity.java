package com.app.quaner.im.ui.emojicon;

import java.util.List;

/**
 * A page group of the emoji menu: the drawable id of its tab icon and its emojis. The list is kept
 * by reference.
 */
public class EaseEmojiconGroupEntity {
	private int icon;
	private List<EaseEmojicon> emojiconList;

	public EaseEmojiconGroupEntity(int icon, List<EaseEmojicon> emojiconList) {
		this.icon = icon;
		this.emojiconList = emojiconList;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public List<EaseEmojicon> getEmojiconList() {
		return emojiconList;
	}

	public void setEmojiconList(List<EaseEmojicon> emojiconList) {
		this.emojiconList = emojiconList;
	}
}
