package com.app.quaner.server;

/**
 * The backend stand-in's actions of the group chat screens (issue: group chat).
 */
public class ChatActions {

    private final BackendServer server;
    private final Store store;

    ChatActions(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }
}
