/**
 * Stand-in for the IM service's server part (the Hyphenate IM server can't be had), in the same process as the
 * IM client stand-in, which plays one phone where users sign in in turn. It is not part of the SDK's API.
 * It knows the users' accounts, which the app's backend registers as it adds a user, and which users are in which group: the app's backend tells it for every member (join, rename, leave,
 * destroy), and so do the client's leaveGroup / destroyGroup. It keeps a mailbox per user: a sent one-to-one
 * message is filed for its receiver, a group message for each other member (for every member when the backend
 * sends it), each as the receiver's own copy. What is filed for the signed-in user is handed to the client at
 * once (EMChatManager.receiveMessage), the rest when that user signs in; signing in also gives the client the
 * user's groups. send is how a user's phone sends: the app's EMChatManager.sendMessage, or a test playing the
 * phone of another user.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ImServer {

    private static final class Group {
        String name;
        final Set<String> members = new LinkedHashSet<>();
    }

    private static final Set<String> accounts = new LinkedHashSet<>();
    private static final Map<String, Group> groups = new LinkedHashMap<>();
    private static final Map<String, List<EMMessage>> mailboxes = new HashMap<>();
    /** The user signed in on the phone, or null */
    private static String online;

    private ImServer() {
    }

    /** The backend registers a user's account */
    public static synchronized void register(String user) {
        accounts.add(user);
    }

    /** Whether the user has an account */
    static synchronized boolean isUser(String user) {
        return accounts.contains(user);
    }

    /** The users join the group (made when new), which takes this name */
    public static synchronized void join(String groupId, String name, Collection<String> users) {
        Group group = groups.computeIfAbsent(groupId, id -> new Group());
        group.name = name;
        group.members.addAll(users);
        if (group.members.contains(online)) EMClient.getInstance().groupManager().put(groupId, name);
    }

    /** The group takes a new name (an unknown group is ignored) */
    public static synchronized void rename(String groupId, String name) {
        Group group = groups.get(groupId);
        if (group == null) return;
        group.name = name;
        if (group.members.contains(online)) EMClient.getInstance().groupManager().put(groupId, name);
    }

    /** The user leaves the group */
    public static synchronized void leave(String groupId, String user) {
        Group group = groups.get(groupId);
        if (group != null) group.members.remove(user);
        if (user.equals(online)) EMClient.getInstance().groupManager().drop(groupId);
    }

    /** The group is dissolved: nobody is in it any more */
    public static synchronized void destroy(String groupId) {
        Group group = groups.remove(groupId);
        if (group != null && group.members.contains(online)) EMClient.getInstance().groupManager().drop(groupId);
    }

    /** A message sent from its sender's phone reaches its receiver, or each other member of its group */
    public static synchronized void send(EMMessage message) {
        deliver(message, false);
    }

    /** A message the backend sends as its sender: a group message reaches every member, the sender too */
    public static synchronized void sendAsServer(EMMessage message) {
        deliver(message, true);
    }

    /** Forgets every user, group and mailbox, and the phone every user's chats and groups (a new IM service) */
    public static synchronized void reset() {
        accounts.clear();
        groups.clear();
        mailboxes.clear();
        EMClient.getInstance().chatManager().reset();
        EMClient.getInstance().groupManager().load(new LinkedHashMap<>());
    }

    /** The user signs in on the phone: the client gets the user's groups, then what waits for the user */
    static synchronized void signIn(String user) {
        online = user;
        Map<String, String> mine = new LinkedHashMap<>();
        groups.forEach((id, group) -> {
            if (group.members.contains(user)) mine.put(id, group.name);
        });
        EMClient.getInstance().groupManager().load(mine);
        List<EMMessage> waiting = mailboxes.remove(user);
        if (waiting != null) {
            for (EMMessage message : waiting) EMClient.getInstance().chatManager().receiveMessage(message);
        }
    }

    static synchronized void signOut() {
        online = null;
    }

    private static void deliver(EMMessage message, boolean toSender) {
        List<String> receivers = new ArrayList<>();
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            receivers.add(message.getTo());
        } else if (message.getChatType() == EMMessage.ChatType.GroupChat && groups.containsKey(message.getTo())) {
            receivers.addAll(groups.get(message.getTo()).members);
            if (!toSender) receivers.remove(message.getFrom());
        }
        for (String user : receivers) {
            EMMessage copy = message.copyToReceive();
            if (user.equals(online)) EMClient.getInstance().chatManager().receiveMessage(copy);
            else mailboxes.computeIfAbsent(user, u -> new ArrayList<>()).add(copy);
        }
    }
}
