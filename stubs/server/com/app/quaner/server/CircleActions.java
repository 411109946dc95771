package com.app.quaner.server;

/**
 * The backend stand-in's circle actions: create, invite, join by code, members, settings (issue: circles).
 */
public class CircleActions {

    private final BackendServer server;
    private final Store store;

    CircleActions(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }
}
