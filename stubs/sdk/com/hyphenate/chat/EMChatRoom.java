/** Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): a chat room (id and name). */
package com.hyphenate.chat;

public class EMChatRoom {

    private final String id;
    private final String name;

    EMChatRoom(String id, String name) {
        this.id = id;
        this.name = name == null ? "" : name;
    }

    public String getName() {
        return name;
    }
}
