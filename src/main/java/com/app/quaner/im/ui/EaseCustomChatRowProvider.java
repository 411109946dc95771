package com.app.quaner.im.ui;

/**
 * Supplies custom chat rows to the chat fragment. The app returns no provider (null), so nothing
 * is declared here.
 */
public interface EaseCustomChatRowProvider {
}
