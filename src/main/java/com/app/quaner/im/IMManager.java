package com.app.quaner.im;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners when new IM messages arrive. The message listener is added to the
 * chat manager once, when the singleton is created.
 */
public class IMManager {

    private static IMManager instance;

    private final List<IMNotificationInterface> listeners = new CopyOnWriteArrayList<>();

    private IMManager() {
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                notifyListeners();
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> messages) {
            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {
                notifyListeners();
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
            }
        });
    }

    public static synchronized IMManager getInstance() {
        if (instance == null) {
            instance = new IMManager();
        }
        return instance;
    }

    /**
     * A listener registered twice is kept once. update() runs on the thread that delivered the
     * messages.
     */
    public void registerListener(IMNotificationInterface listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(IMNotificationInterface listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (IMNotificationInterface listener : listeners) {
            listener.update();
        }
    }

    public interface IMNotificationInterface {
        void update();
    }
}
