/**
 * Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): the IM client singleton.
 * Signing in plays the sign-in service: any non-empty user name is accepted. login runs on a new
 * thread (like a network call): it sets the current user, marks the client connected, calls every
 * connection listener's onConnected and then callback.onSuccess() on that thread. logout runs on
 * the calling thread: it clears the current user, marks the client disconnected (listeners are not
 * told) and calls callback.onSuccess(). Each user's chats are kept apart, like a local database per
 * user: signing in brings out the user's own, and the stand-in's server part (ImServer) then hands
 * over the user's groups and the messages that wait for the user, before the user counts as signed in.
 */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatRoomManager chatRoomManager = new EMChatRoomManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();

    private volatile Context context;
    private volatile String currentUser;
    private volatile boolean connected;
    /** The user whose chats are in use. */
    private String dataOwner;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Keeps the (application) context; the options carry nothing in this stand-in. */
    public void init(Context context, EMOptions options) {
        Context app = context == null ? null : context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** The context given to init, or null before it (used by PathUtil). */
    public Context getContext() {
        return context;
    }

    public void login(final String userName, final String password, final EMCallBack callback) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (userName == null || userName.isEmpty()) {
                    if (callback != null) callback.onError(EMChatManager.ERROR_INVALID, "user name is empty");
                    return;
                }
                synchronized (EMClient.this) {
                    if (!userName.equals(dataOwner)) {
                        chatManager.switchUser(dataOwner, userName);
                        dataOwner = userName;
                    }
                    ImServer.signIn(userName);
                    currentUser = userName;
                    connected = true;
                }
                for (EMConnectionListener l : connectionListeners) l.onConnected();
                if (callback != null) callback.onSuccess();
            }
        }, "EMClient-login");
        t.start();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            ImServer.signOut();
            currentUser = null;
            connected = false;
        }
        if (callback != null) callback.onSuccess();
    }

    /** The signed-in user, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isConnected() {
        return connected;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** No push service here: the token is ignored. */
    public void sendHMSPushTokenToServer(String token) {
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatRoomManager;
    }

    private final EMCallManager callManager = new EMCallManager();

    public EMCallManager callManager() {
        return callManager;
    }
}
