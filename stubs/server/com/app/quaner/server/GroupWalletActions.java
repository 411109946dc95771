package com.app.quaner.server;

/**
 * The backend stand-in's group-wallet and red-packet actions (issue: group wallet).
 */
public class GroupWalletActions {

    private final BackendServer server;
    private final Store store;

    GroupWalletActions(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }
}
