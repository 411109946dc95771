package com.app.quaner.server;

/**
 * The backend stand-in's contact actions: address books, remarks, friend and join requests (issue: contacts).
 */
public class ContactActions {

    private final BackendServer server;
    private final Store store;

    ContactActions(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }
}
