package com.app.quaner.server;

/**
 * The backend stand-in's welfare, VIP, vehicle, gold and footprint actions (issue: welfare).
 */
public class WelfareActions {

    private final BackendServer server;
    private final Store store;

    WelfareActions(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }
}
