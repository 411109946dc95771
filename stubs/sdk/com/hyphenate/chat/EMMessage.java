/**
 * Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): an in-memory chat message.
 * Ids are unique in the process, the time is System.currentTimeMillis() at creation.
 * getUserName() is the other party: the sender of a received message, the recipient of a sent one.
 * Parcelling writes the id and the content; reading returns the live instance with that id when
 * it still exists (so status changes stay shared), otherwise a rebuilt copy.
 * createReceiveMessage / setFrom / setTo / addBody / setMsgTime / setAttribute(String, String) are
 * not called by the app: they let the backend or a test build a message that ImServer delivers.
 */
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.EMCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage implements Parcelable {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis() * 1000L);
    /** Live messages by id, for Parcelable round trips. */
    private static final Map<String, WeakReference<EMMessage>> LIVE = new ConcurrentHashMap<>();

    private final String msgId;
    private volatile long msgTime;
    private final Type type;
    private volatile ChatType chatType = ChatType.Chat;
    private volatile Direct direct;
    private volatile Status status = Status.CREATE;
    private volatile String from = "";
    private volatile String to = "";
    private volatile EMMessageBody body;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private volatile boolean acked;
    private volatile boolean unread;
    private transient volatile EMCallBack statusCallback;

    private EMMessage(String msgId, Type type, Direct direct) {
        this.msgId = msgId;
        this.type = type;
        this.direct = direct;
        this.msgTime = System.currentTimeMillis();
        register(this);
    }

    private EMMessage(Type type, Direct direct) {
        this(Long.toString(SEQUENCE.incrementAndGet()), type, direct);
    }

    private static void register(EMMessage message) {
        if (LIVE.size() > 10000) {
            for (Iterator<WeakReference<EMMessage>> it = LIVE.values().iterator(); it.hasNext(); ) {
                if (it.next().get() == null) it.remove();
            }
        }
        LIVE.put(message.msgId, new WeakReference<>(message));
    }

    /** A one-to-one text message from the current user to {@code to} (set the chat type for groups). */
    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = new EMMessage(Type.TXT, Direct.SEND);
        message.body = new EMTextMessageBody(content);
        message.setTo(to);
        String me = EMClient.getInstance().getCurrentUser();
        if (me != null) message.from = me;
        return message;
    }

    /**
     * An image message from the current user to {@code to}. The local file stays in the body (its
     * remote URL is empty: there is no server); the original is always kept, whatever
     * {@code sendOriginalImage} says.
     */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        return createSendMessage(Type.IMAGE, new EMImageMessageBody(filePath == null ? null : new java.io.File(filePath)), to);
    }

    /**
     * A video message from the current user to {@code to}: the local video in the body, the local
     * thumbnail as its thumbnail URL (there is no server to upload it to). The length is not kept.
     */
    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String to) {
        EMVideoMessageBody body = new EMVideoMessageBody(videoPath);
        body.setThumbnailUrl(thumbPath);
        return createSendMessage(Type.VIDEO, body, to);
    }

    /** A location message from the current user to {@code to}. */
    public static EMMessage createLocationSendMessage(double latitude, double longitude, String locationAddress, String to) {
        return createSendMessage(Type.LOCATION, new EMLocationMessageBody(locationAddress, latitude, longitude), to);
    }

    /** A file message from the current user to {@code to}; the local file stays in the body. */
    public static EMMessage createFileSendMessage(String filePath, String to) {
        return createSendMessage(Type.FILE, new EMFileMessageBody(filePath), to);
    }

    private static EMMessage createSendMessage(Type type, EMMessageBody body, String to) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.body = body;
        message.setTo(to);
        String me = EMClient.getInstance().getCurrentUser();
        if (me != null) message.from = me;
        return message;
    }

    /**
     * The receiver's copy of the message, as ImServer files it: its own id, RECEIVE, unread, a copy of
     * the body (so the receiver's download leaves the sender's alone) and of the attributes.
     */
    EMMessage copyToReceive() {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE);
        copy.chatType = chatType;
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.unread = true;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(body);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                copy.body = (EMMessageBody) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("message body cannot be copied", e);
        }
        synchronized (attributes) {
            copy.attributes.putAll(attributes);
        }
        return copy;
    }

    /** An empty incoming message of the given type; fill it with setFrom, setTo, addBody. */
    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.unread = true;
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    void setDirection(Direct direct) {
        this.direct = direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType == null ? ChatType.Chat : chatType;
    }

    public Status status() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from == null ? "" : from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to == null ? "" : to;
    }

    /** The other party: the sender of a received message, the recipient (user or group) of a sent one. */
    public String getUserName() {
        return direct == Direct.RECEIVE ? from : to;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public boolean isAcked() {
        return acked;
    }

    void setAcked(boolean acked) {
        this.acked = acked;
    }

    boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return statusCallback;
    }

    public void setAttribute(String key, boolean value) {
        putAttribute(key, value);
    }

    public void setAttribute(String key, String value) {
        putAttribute(key, value);
    }

    public void setAttribute(String key, JSONObject value) {
        putAttribute(key, value);
    }

    private void putAttribute(String key, Object value) {
        if (key == null) return;
        synchronized (attributes) {
            if (value == null) attributes.remove(key);
            else attributes.put(key, value);
        }
    }

    /** A copy of the message's attributes */
    public Map<String, Object> ext() {
        synchronized (attributes) {
            return new LinkedHashMap<>(attributes);
        }
    }

    private Object attribute(String key) {
        synchronized (attributes) {
            return attributes.get(key);
        }
    }

    /** A boolean attribute (also "true"/"false" strings), or {@code defaultValue} when absent or of another kind. */
    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attribute(key);
        if (value instanceof Boolean) return (Boolean) value;
        if ("true".equals(value)) return true;
        if ("false".equals(value)) return false;
        return defaultValue;
    }

    /** The attribute as text (a JSONObject gives its JSON), or {@code defaultValue} when absent. */
    public String getStringAttribute(String key, String defaultValue) {
        Object value = attribute(key);
        return value == null ? defaultValue : value.toString();
    }

    @Override
    public String toString() {
        return "EMMessage{id=" + msgId + ", type=" + type + ", chatType=" + chatType + ", direct=" + direct
                + ", status=" + status + ", from=" + from + ", to=" + to + ", time=" + msgTime
                + ", body=" + body + "}";
    }

    // ---- Parcelable ----

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(type.name());
        dest.writeString(direct.name());
        dest.writeString(chatType.name());
        dest.writeString(status.name());
        dest.writeString(from);
        dest.writeString(to);
        dest.writeLong(msgTime);
        dest.writeInt(acked ? 1 : 0);
        dest.writeInt(unread ? 1 : 0);
        dest.writeSerializable(body);
        JSONObject json;
        synchronized (attributes) {
            json = new JSONObject(attributes);
        }
        dest.writeString(json.toString());
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            String id = in.readString();
            Type type = Type.valueOf(in.readString());
            Direct direct = Direct.valueOf(in.readString());
            ChatType chatType = ChatType.valueOf(in.readString());
            Status status = Status.valueOf(in.readString());
            String from = in.readString();
            String to = in.readString();
            long time = in.readLong();
            boolean acked = in.readInt() != 0;
            boolean unread = in.readInt() != 0;
            EMMessageBody body = (EMMessageBody) in.readSerializable();
            String attrs = in.readString();
            WeakReference<EMMessage> ref = LIVE.get(id);
            EMMessage live = ref == null ? null : ref.get();
            if (live != null) return live;
            EMMessage copy = new EMMessage(id, type, direct);
            copy.chatType = chatType;
            copy.status = status;
            copy.setFrom(from);
            copy.setTo(to);
            copy.msgTime = time;
            copy.acked = acked;
            copy.unread = unread;
            copy.body = body;
            try {
                JSONObject json = new JSONObject(attrs);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    copy.putAttribute(key, json.get(key));
                }
            } catch (JSONException ignored) {
                // attributes are dropped if they cannot be read back
            }
            return copy;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
