/**
 * Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): in-memory chat store, one per
 * user who signed in on this phone (as the SDK keeps a database per user); the signed-in user's is
 * in use. sendMessage stores, completes at once and hands the message to the stand-in's server
 * part (ImServer), which files it for its receivers; receiveMessage is how ImServer hands a
 * message over (what the server push would do). Callbacks and listeners run on the calling thread.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    /** Error code given to callbacks for a message that cannot be sent or downloaded. */
    static final int ERROR_INVALID = 1;
    /** Error code of a call that needs a signed-in user. */
    static final int ERROR_NOT_LOGGED_IN = 201;

    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    /** The conversations of the other users who signed in on this phone, by user */
    private final Map<String, Map<String, EMConversation>> otherUsers = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    /** The conversation with this id, or null when there is none. */
    public EMConversation getConversation(String id) {
        synchronized (conversations) {
            return conversations.get(id);
        }
    }

    /** The conversation with this id, or null when there is none (nothing is created). */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return getConversation(id, type, false);
    }

    /** The conversation with this id; created with {@code type} when absent and {@code createIfNotExists}. */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                          boolean createIfNotExists) {
        if (id == null) return null;
        synchronized (conversations) {
            EMConversation c = conversations.get(id);
            if (c == null && createIfNotExists) {
                c = new EMConversation(id, type);
                conversations.put(id, c);
            }
            return c;
        }
    }

    /** A snapshot of all conversations by id, in creation order. */
    public Map<String, EMConversation> getAllConversations() {
        synchronized (conversations) {
            return new LinkedHashMap<>(conversations);
        }
    }

    /** The stored message with this id, looked up in every conversation, or null when none holds it. */
    public EMMessage getMessage(String messageId) {
        for (EMConversation c : getAllConversations().values()) {
            for (EMMessage m : c.getAllMessages()) {
                if (m.getMsgId().equals(messageId)) return m;
            }
        }
        return null;
    }

    /** Nothing to load: every conversation is already in memory. */
    public void loadAllConversations() {
    }

    /** Sum of the unread counts of all conversations. */
    public int getUnreadMessageCount() {
        int total = 0;
        for (EMConversation c : getAllConversations().values()) total += c.getUnreadMsgCount();
        return total;
    }

    /**
     * Stores the message in the conversation of its recipient (created with the message's chat
     * type), with the current user as sender when none is set, marks it SUCCESS and calls its
     * status callback's onSuccess; ImServer gets it for its receivers. A message without recipient
     * gets FAIL and onError. Message listeners are not told (they hear about received messages only).
     */
    public void sendMessage(EMMessage message) {
        if (message == null) return;
        EMCallBack callback = message.getMessageStatusCallback();
        message.setDirection(EMMessage.Direct.SEND);
        if (message.getFrom().isEmpty()) {
            String me = EMClient.getInstance().getCurrentUser();
            if (me != null) message.setFrom(me);
        }
        if (message.getTo().isEmpty()) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) callback.onError(ERROR_INVALID, "message has no recipient");
            return;
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (message.getBody() instanceof EMFileMessageBody) {
            // the IM file server's part: a sent file gets an address it can be fetched back from (here, the file itself)
            EMFileMessageBody body = (EMFileMessageBody) message.getBody();
            if (body.getRemoteUrl().isEmpty() && !body.getLocalUrl().isEmpty()) {
                body.setRemoteUrl(new File(body.getLocalUrl()).toURI().toString());
            }
        }
        getConversation(message.getTo(), typeOf(message.getChatType()), true).append(message);
        message.setStatus(EMMessage.Status.SUCCESS);
        ImServer.send(message);
        if (callback != null) callback.onSuccess();
    }

    /**
     * How ImServer hands an incoming message to the local client (not part of the SDK's API).
     * The message becomes RECEIVE/SUCCESS; a
     * one-to-one message without recipient is addressed to the current user. A CMD message is
     * not stored and goes to onCmdMessageReceived; any other message is stored unread (once per
     * id) in the conversation of its sender (Chat) or of its group / room (GroupChat, ChatRoom),
     * image thumbnails count as fetched, and every listener's onMessageReceived gets it.
     *
     * @throws IllegalArgumentException when the message has no sender, or no group / room id
     */
    void receiveMessage(EMMessage message) {
        if (message == null) return;
        if (message.getFrom().isEmpty()) throw new IllegalArgumentException("incoming message has no sender");
        boolean oneToOne = message.getChatType() == EMMessage.ChatType.Chat;
        if (oneToOne && message.getTo().isEmpty()) {
            String me = EMClient.getInstance().getCurrentUser();
            if (me != null) message.setTo(me);
        }
        if (!oneToOne && message.getTo().isEmpty()) {
            throw new IllegalArgumentException("incoming group message has no group id");
        }
        message.setDirection(EMMessage.Direct.RECEIVE);
        message.setStatus(EMMessage.Status.SUCCESS);
        List<EMMessage> batch = Collections.singletonList(message);
        if (message.getType() == EMMessage.Type.CMD) {
            for (EMMessageListener l : listeners) l.onCmdMessageReceived(new ArrayList<>(batch));
            return;
        }
        if (message.getBody() instanceof EMImageMessageBody) {
            ((EMImageMessageBody) message.getBody())
                    .setThumbnailDownloadStatus(EMFileMessageBody.EMDownloadStatus.SUCCESSED);
        }
        message.setUnread(true);
        String id = oneToOne ? message.getFrom() : message.getTo();
        if (!getConversation(id, typeOf(message.getChatType()), true).append(message)) return;
        for (EMMessageListener l : listeners) l.onMessageReceived(new ArrayList<>(batch));
    }

    /**
     * Sends the read receipt for a received message: it becomes acked and read. An unknown id is
     * ignored.
     *
     * @throws HyphenateException when no user is signed in
     */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) {
            throw new HyphenateException(ERROR_NOT_LOGGED_IN, "not logged in");
        }
        EMMessage m = null;
        EMConversation c = to == null ? null : getConversation(to);
        if (c != null) m = c.find(messageId);
        if (m == null) {
            for (EMConversation other : getAllConversations().values()) {
                m = other.find(messageId);
                if (m != null) break;
            }
        }
        if (m != null) {
            m.setAcked(true);
            m.setUnread(false);
        }
    }

    /** Removes the conversation (and with {@code deleteMessages} its messages); true if it existed. */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        EMConversation c;
        synchronized (conversations) {
            c = conversations.remove(id);
        }
        if (c != null && deleteMessages) c.clearAllMessages();
        return c != null;
    }

    /**
     * Fetches the attachment of a file / image / video message and reports through the message's
     * status callback. There is no server: a remote URL that names a local file (file: URI or
     * absolute path) is copied to the local path (a new file under PathUtil's folders when none is
     * set); any other remote URL counts as fetched. The body's status becomes SUCCESSED (FAILED,
     * with onError, when the copy fails or the message has no attachment).
     */
    public void downloadAttachment(EMMessage message) {
        if (message == null) return;
        EMCallBack callback = message.getMessageStatusCallback();
        if (!(message.getBody() instanceof EMFileMessageBody)) {
            if (callback != null) callback.onError(ERROR_INVALID, "message has no attachment");
            return;
        }
        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.DOWNLOADING);
        try {
            File source = localSource(body.getRemoteUrl());
            if (source != null) {
                if (body.getLocalUrl().isEmpty()) {
                    File dir = message.getType() == EMMessage.Type.IMAGE ? PathUtil.getInstance().getImagePath()
                            : message.getType() == EMMessage.Type.VIDEO ? PathUtil.getInstance().getVideoPath()
                            : PathUtil.getInstance().getFilePath();
                    String name = body.getFileName().isEmpty() ? source.getName() : body.getFileName();
                    body.setLocalUrl(new File(dir, message.getMsgId() + "_" + name).getPath());
                }
                File target = new File(body.getLocalUrl());
                if (!target.getCanonicalPath().equals(source.getCanonicalPath())) copy(source, target);
            }
        } catch (IOException | RuntimeException e) {
            body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.FAILED);
            if (callback != null) callback.onError(ERROR_INVALID, "download failed: " + e.getMessage());
            return;
        }
        body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.SUCCESSED);
        if (callback != null) {
            callback.onProgress(100, "");
            callback.onSuccess();
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** The user signing in gets their own conversations; those of the user before are kept. */
    void switchUser(String from, String to) {
        synchronized (conversations) {
            if (from != null) otherUsers.put(from, new LinkedHashMap<>(conversations));
            conversations.clear();
            Map<String, EMConversation> mine = otherUsers.remove(to);
            if (mine != null) conversations.putAll(mine);
        }
    }

    /** Forgets the conversations of every user. */
    void reset() {
        synchronized (conversations) {
            conversations.clear();
            otherUsers.clear();
        }
    }

    static EMConversation.EMConversationType typeOf(EMMessage.ChatType chatType) {
        if (chatType == EMMessage.ChatType.GroupChat) return EMConversation.EMConversationType.GroupChat;
        if (chatType == EMMessage.ChatType.ChatRoom) return EMConversation.EMConversationType.ChatRoom;
        return EMConversation.EMConversationType.Chat;
    }

    private static File localSource(String remoteUrl) {
        if (remoteUrl == null || remoteUrl.isEmpty()) return null;
        File f = null;
        if (remoteUrl.startsWith("file:")) {
            try {
                f = new File(URI.create(remoteUrl));
            } catch (IllegalArgumentException e) {
                return null;
            }
        } else if (remoteUrl.startsWith("/")) {
            f = new File(remoteUrl);
        }
        return f != null && f.isFile() ? f : null;
    }

    private static void copy(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) parent.mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
    }
}
