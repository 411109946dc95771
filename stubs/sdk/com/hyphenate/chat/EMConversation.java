/**
 * Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): an in-memory conversation, its
 * messages kept in arrival order. There is no database: the *FromDB methods read this memory.
 * The unread count is the number of received messages not yet read (EMChatManager.ackMessageRead
 * marks one read).
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    public enum EMSearchDirection {
        /** Messages at or before the time stamp. */
        UP,
        /** Messages at or after the time stamp. */
        DOWN
    }

    private final String conversationId;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String conversationId, EMConversationType type) {
        this.conversationId = conversationId;
        this.type = type == null ? EMConversationType.Chat : type;
    }

    public String conversationId() {
        return conversationId;
    }

    public EMConversationType getType() {
        return type;
    }

    /** True for group chats and chat rooms. */
    public boolean isGroup() {
        return type != EMConversationType.Chat;
    }

    /** A copy of the messages, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    /** The latest message, or null when there is none. */
    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage m : messages) {
            if (m.direct() == EMMessage.Direct.RECEIVE && m.isUnread()) count++;
        }
        return count;
    }

    public synchronized void removeMessage(String msgId) {
        messages.removeIf(m -> m.getMsgId().equals(msgId));
    }

    public synchronized void clearAllMessages() {
        messages.clear();
    }

    /**
     * Up to {@code pageSize} messages just before the one with {@code startMsgId} (the latest ones
     * when it is null or empty), oldest first. An unknown id gives an empty list.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end;
        if (startMsgId == null || startMsgId.isEmpty()) {
            end = messages.size();
        } else {
            end = indexOf(startMsgId);
            if (end < 0) return new ArrayList<>();
        }
        int start = Math.max(0, end - Math.max(0, pageSize));
        return new ArrayList<>(messages.subList(start, end));
    }

    /**
     * Text messages whose text contains {@code keywords} (ignoring case), sent by {@code from}
     * when it is not null, at or before (UP) / at or after (DOWN) {@code timeStamp}; at most
     * {@code maxCount} of those nearest the time stamp, oldest first.
     */
    public synchronized List<EMMessage> searchMsgFromDB(String keywords, long timeStamp, int maxCount,
                                                        String from, EMSearchDirection direction) {
        String needle = keywords == null ? "" : keywords.toLowerCase(Locale.ROOT);
        boolean down = direction == EMSearchDirection.DOWN;
        List<EMMessage> hits = new ArrayList<>();
        for (EMMessage m : messages) {
            if (!(m.getBody() instanceof EMTextMessageBody)) continue;
            if (from != null && !from.equals(m.getFrom())) continue;
            if (down ? m.getMsgTime() < timeStamp : m.getMsgTime() > timeStamp) continue;
            String text = ((EMTextMessageBody) m.getBody()).getMessage().toLowerCase(Locale.ROOT);
            if (text.contains(needle)) hits.add(m);
        }
        hits.sort((a, b) -> Long.compare(a.getMsgTime(), b.getMsgTime()));
        int max = Math.max(0, maxCount);
        if (hits.size() <= max) return hits;
        return down ? new ArrayList<>(hits.subList(0, max))
                : new ArrayList<>(hits.subList(hits.size() - max, hits.size()));
    }

    // ---- used by EMChatManager ----

    /** Adds the message unless one with the same id is already here; returns whether it was added. */
    synchronized boolean append(EMMessage message) {
        if (indexOf(message.getMsgId()) >= 0) return false;
        messages.add(message);
        return true;
    }

    synchronized EMMessage find(String msgId) {
        int i = indexOf(msgId);
        return i < 0 ? null : messages.get(i);
    }

    private int indexOf(String msgId) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getMsgId().equals(msgId)) return i;
        }
        return -1;
    }
}
