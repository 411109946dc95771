package com.app.quaner.server;

/**
 * The backend stand-in's private-wallet actions (issue: private wallet); balances live in Store.wallets.
 */
public class WalletActions {

    private final BackendServer server;
    private final Store store;

    WalletActions(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }
}
