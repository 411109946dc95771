/**
 * Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): known chat rooms, in memory.
 * addChatRoom (not called by the app) plays the server's room list.
 */
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatRoomManager {

    private final Map<String, EMChatRoom> rooms = new LinkedHashMap<>();

    EMChatRoomManager() {
    }

    /** Makes a room known (replacing one with the same id) and returns it. */
    public EMChatRoom addChatRoom(String roomId, String name) {
        if (roomId == null) throw new IllegalArgumentException("roomId is null");
        EMChatRoom room = new EMChatRoom(roomId, name);
        synchronized (rooms) {
            rooms.put(roomId, room);
        }
        return room;
    }

    /** The known room with this id, or null. */
    public EMChatRoom getChatRoom(String roomId) {
        synchronized (rooms) {
            return rooms.get(roomId);
        }
    }
}
