/** Stand-in for Baidu's speech recognition (ASR) SDK (microphone + recognition server, not served here): every "asr.start" ends, on the main looper, with an "asr.finish" carrying an error, then "asr.exit"; "asr.stop"/"asr.cancel" drop events not yet delivered. */
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class EventManagerFactory {
    private EventManagerFactory() {
    }

    /**
     * Both arguments are ignored in this stub, whereas the SDK uses the name to choose which
     * engine to create; here every call gives a new recogniser that never hears audio.
     */
    public static EventManager create(Context context, String name) {
        return new NoRecogniser();
    }

    private static final class NoRecogniser implements EventManager {
        /** Error reported for every session: no recogniser is available here. */
        private static final int ERROR_NO_RECOGNISER = 2;
        private static final int SUB_ERROR_NO_RECOGNISER = 2001;

        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final List<EventListener> listeners = new ArrayList<>();
        private int session;

        @Override
        public synchronized void registerListener(EventListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public synchronized void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public synchronized void send(String name, String params, byte[] data, int offset, int length) {
            session++;
            if (!"asr.start".equals(name)) {
                return;
            }
            final int current = session;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String finish = "{\"error\":" + ERROR_NO_RECOGNISER
                            + ",\"sub_error\":" + SUB_ERROR_NO_RECOGNISER
                            + ",\"desc\":\"speech recognition is not available\"}";
                    deliver(current, "asr.finish", finish);
                    deliver(current, "asr.exit", "{}");
                }
            });
        }

        private void deliver(int forSession, String name, String params) {
            List<EventListener> targets;
            synchronized (this) {
                if (forSession != session) {
                    return;
                }
                targets = new ArrayList<>(listeners);
            }
            for (EventListener listener : targets) {
                listener.onEvent(name, params, null, 0, 0);
            }
        }
    }
}
