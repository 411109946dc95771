package com.app.quaner.server;

/**
 * The backend stand-in's profile and settings actions (issue: profile and settings).
 */
public class ProfileActions {

    private final BackendServer server;
    private final Store store;

    ProfileActions(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }
}
