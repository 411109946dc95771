/**
 * Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): the signed-in user's groups,
 * kept in memory. They come from the stand-in's server part (ImServer), which knows every user's
 * groups: it hands them over at sign-in and tells of changes while the user is signed in. The
 * blocking "server" calls need a signed-in user; leaving and dissolving go to ImServer.
 */
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    private final Map<String, EMGroup> groups = new LinkedHashMap<>();

    EMGroupManager() {
    }

    /** Makes a group known to this user (updates the name of a known one): ImServer's news. */
    void put(String groupId, String groupName) {
        synchronized (groups) {
            EMGroup g = groups.get(groupId);
            if (g == null) {
                g = new EMGroup(groupId, groupName);
                groups.put(groupId, g);
            } else {
                g.setGroupName(groupName);
            }
        }
    }

    /** The known group with this id, or null. */
    public EMGroup getGroup(String groupId) {
        synchronized (groups) {
            return groups.get(groupId);
        }
    }

    /** Nothing to load: every group is already in memory. */
    public void loadAllGroups() {
    }

    /** The groups this user belongs to (the known ones). */
    public List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        requireLogin();
        synchronized (groups) {
            return new ArrayList<>(groups.values());
        }
    }

    /** Leaves the group: it is no longer known (its conversation stays; an unknown id is ignored). */
    public void leaveGroup(String groupId) throws HyphenateException {
        requireLogin();
        ImServer.leave(groupId, EMClient.getInstance().getCurrentUser());
    }

    /** Dissolves the group: it is no longer known (its conversation stays; an unknown id is ignored). */
    public void destroyGroup(String groupId) throws HyphenateException {
        requireLogin();
        ImServer.destroy(groupId);
    }

    /** Forgets the group (ImServer's news). */
    void drop(String groupId) {
        synchronized (groups) {
            groups.remove(groupId);
        }
    }

    private static void requireLogin() throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) {
            throw new HyphenateException(EMChatManager.ERROR_NOT_LOGGED_IN, "not logged in");
        }
    }

    /** The signed-in user's groups are these (id to name), as ImServer hands them over. */
    void load(Map<String, String> mine) {
        synchronized (groups) {
            groups.clear();
            mine.forEach((id, name) -> groups.put(id, new EMGroup(id, name)));
        }
    }
}
