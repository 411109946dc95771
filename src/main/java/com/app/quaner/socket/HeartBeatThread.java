package com.app.quaner.socket;

import com.app.quaner.activity.MainActivity;

/**
 * 心跳线程：MainActivity 每次创建时启动一个。
 * A daemon thread, so it never keeps the process alive. Every few seconds it beats through the
 * running JWebSocketClientService (which reconnects the chat when it dropped); it ends once the
 * main screen it was started for is gone, so a re-created main screen runs only its own thread.
 */
public class HeartBeatThread extends Thread {

    /** Time between two heartbeats */
    public static final long INTERVAL_MS = 5000;

    public HeartBeatThread() {
        super("HeartBeatThread");
        setDaemon(true);
    }

    @Override
    public void run() {
        MainActivity owner = null;
        while (!isInterrupted()) {
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
            // started before the main screen registers itself: the first beat finds its screen
            MainActivity current = MainActivity.mainActivity;
            if (owner == null) {
                owner = current;
            }
            if (current == null || current != owner) {
                return;
            }
            JWebSocketClientService service = JWebSocketClientService.instance;
            if (service != null) {
                service.heartBeat();
            }
        }
    }
}
