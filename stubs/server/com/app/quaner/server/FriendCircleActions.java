package com.app.quaner.server;

/**
 * The backend stand-in's friend-circle actions: posts, likes, comments, covers, wishes (issue: friend circle).
 */
public class FriendCircleActions {

    private final BackendServer server;
    private final Store store;

    FriendCircleActions(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }
}
