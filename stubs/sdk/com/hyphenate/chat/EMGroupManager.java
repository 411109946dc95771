/**
 * Stand-in for the Hyphenate IM SDK (native, can't run on a JVM): the signed-in user's groups,
 * kept in memory. addGroup (not called by the app) plays the server's group list: it is how a
 * group becomes known. The blocking "server" calls need a signed-in user.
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

    /** Makes a group known to this user (updates the name of a known one) and returns it. */
    public EMGroup addGroup(String groupId, String groupName) {
        if (groupId == null) throw new IllegalArgumentException("groupId is null");
        synchronized (groups) {
            EMGroup g = groups.get(groupId);
            if (g == null) {
                g = new EMGroup(groupId, groupName);
                groups.put(groupId, g);
            } else {
                g.setGroupName(groupName);
            }
            return g;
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
        remove(groupId);
    }

    /** Dissolves the group: it is no longer known (its conversation stays; an unknown id is ignored). */
    public void destroyGroup(String groupId) throws HyphenateException {
        requireLogin();
        remove(groupId);
    }

    private void remove(String groupId) {
        synchronized (groups) {
            groups.remove(groupId);
        }
    }

    private static void requireLogin() throws HyphenateException {
        if (EMClient.getInstance().getCurrentUser() == null) {
            throw new HyphenateException(EMChatManager.ERROR_NOT_LOGGED_IN, "not logged in");
        }
    }

    /** Forgets every group (a different user signed in). */
    void reset() {
        synchronized (groups) {
            groups.clear();
        }
    }
}
