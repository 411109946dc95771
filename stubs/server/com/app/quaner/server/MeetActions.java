package com.app.quaner.server;

/**
 * The backend stand-in's meet actions: meeting point, members' positions, roles, lateness, travel mode (issue: meet map).
 */
public class MeetActions {

    private final BackendServer server;
    private final Store store;

    MeetActions(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }
}
