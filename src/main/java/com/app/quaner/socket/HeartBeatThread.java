package com.app.quaner.socket;

/**
 * 心跳线程：MainActivity 每次创建时启动一个。
 * A daemon thread, so it never keeps the process alive.
 */
public class HeartBeatThread extends Thread {

    public HeartBeatThread() {
        super("HeartBeatThread");
        setDaemon(true);
    }

    @Override
    public void run() {
        // TODO(job): send a heartbeat over the chat socket of JWebSocketClientService every few seconds and reconnect when it dropped
    }
}
