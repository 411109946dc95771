package com.app.quaner.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.ImServer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The backend stand-in's circle actions: create, invite, join by code, members, settings.
 * Circles live in {@code server.main.groups} (made by {@code server.main.addGroup}); this class adds its own
 * keys to those maps, which getGroupById hands to the app as they are:
 * <ul>
 * <li>code, codeExpires: the circle's dynamic code and when it stops working (ms), absent until asked for</li>
 * <li>openGroupWhere, endModel: "true" / "false", as the app reads them</li>
 * <li>hasMeet (meet-point mode) is MainActions' key: "true" / "false"</li>
 * <li>setting: the group's setting as the JSON text the app parses (displayType, groupType, openPersonWhere, openDisturb)</li>
 * <li>navigation: member user id → "1" / "0" (navigates to the meet point)</li>
 * </ul>
 * A circle's IM group is the IM stand-in's group of the same id (huanXinGroupId): the IM stand-in's server part
 * (ImServer) is told of every member who joins (made, create, invite, join by code, a join request agreed) or
 * leaves, and of a renamed or dissolved circle, as the backend tells the IM server; what the backend sends
 * through the IM service goes through ImServer too. Run alone (without the app), there is no IM stand-in to tell.
 */
public class CircleActions {

    /** How long a dynamic code works (ms) */
    public static final long CODE_LIFETIME = 24L * 60 * 60 * 1000;

    private final BackendServer server;
    private final Store store;
    private final Random random = new Random();

    /** group notices sent through sendGroupMsg, oldest first: friendGroupId, userId, type, text */
    public final List<Map<String, Object>> groupNotices = new CopyOnWriteArrayList<>();

    CircleActions(BackendServer server) {
        this.server = server;
        this.store = server.store;
        im(() -> Im.reset());

        // 发起建圈前的短信验证检查：已验证答 0，未验证答 900（界面据此打开短信验证）
        server.action("userAuth", true, call -> {
            if (!verified(call.userId)) {
                throw new BackendServer.ApiException(BackendServer.ERROR, "请先完成短信验证");
            }
            return Collections.emptyList();
        });

        // 创建圈子：info 为所选联系人（mobile, name）的列表；已注册的联系人成为成员
        server.action("createFriendGroup", true, call -> {
            if (!verified(call.userId)) {
                throw new BackendServer.ApiException("请先完成短信验证");
            }
            List<Map<String, Object>> invited = new ArrayList<>();
            List<String> memberIds = new ArrayList<>();
            List<String> pending = new ArrayList<>();
            JsonElement infos = call.request.get("info");
            if (infos != null && infos.isJsonArray()) {
                for (JsonElement entry : infos.getAsJsonArray()) {
                    if (!entry.isJsonObject()) {
                        continue;
                    }
                    Map<String, Object> user = store.userByMobile(text(entry.getAsJsonObject(), "mobile"));
                    if (user != null) {
                        invited.add(user);
                    }
                }
            }
            Map<String, Object> owner = store.user(call.userId);
            StringBuilder name = new StringBuilder(String.valueOf(owner.get("nickName")));
            for (Map<String, Object> user : invited) {
                String id = (String) user.get("id");
                if (id.equals(call.userId) || memberIds.contains(id) || pending.contains(id) || refusesCircles(id)) {
                    continue;
                }
                if (asksToJoin(id)) {
                    pending.add(id);
                } else {
                    memberIds.add(id);
                    if (memberIds.size() <= 2) {
                        name.append("、").append(user.get("nickName"));
                    }
                }
            }
            Map<String, Object> group = server.main.addGroup(call.userId, name.toString(), memberIds.toArray(new String[0]));
            for (String id : pending) {
                server.contacts.askToJoin(group, call.userId, id);
            }
            return Collections.singletonList(groupBean(group));
        });

        // 圈子动态码：needRefresh 为 "1" 时换新码（旧码作废），否则答现有的有效码，没有时答空
        server.action("getGroupCode", true, call -> {
            Map<String, Object> group = memberGroup(call);
            if ("1".equals(call.str("needRefresh"))) {
                synchronized (this) {
                    group.put("code", newCode());
                    group.put("codeExpires", System.currentTimeMillis() + CODE_LIFETIME);
                }
            } else if (!codeValid(group)) {
                return Collections.emptyList();
            }
            return Collections.singletonList(Collections.singletonMap("code", group.get("code")));
        });

        // 凭动态码加入圈子
        server.action("joinGroupByCode", true, call -> {
            String code = call.need("groupCode").trim();
            Map<String, Object> group = null;
            for (Map<String, Object> candidate : server.main.groups) {
                if (code.equals(candidate.get("code"))) {
                    group = candidate;
                }
            }
            if (group == null) {
                throw new BackendServer.ApiException("动态码不正确");
            }
            if (!codeValid(group)) {
                throw new BackendServer.ApiException("动态码已过期，请让群成员刷新动态码");
            }
            if (members(group).contains(call.userId)) {
                throw new BackendServer.ApiException("你已经在该圈子里了");
            }
            prepare(group);
            members(group).add(call.userId);
            imJoin(group, Collections.singletonList(call.userId));
            return Collections.singletonList(groupBean(group));
        });

        // 群成员
        server.action("getGroupUsers", true, call -> {
            Map<String, Object> group = memberGroup(call);
            List<Map<String, Object>> list = new ArrayList<>();
            for (String memberId : members(group)) {
                Map<String, Object> user = store.user(memberId);
                if (user == null) {
                    continue;
                }
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("id", memberId);
                bean.put("userNick", user.get("nickName"));
                bean.put("portraitUrl", user.get("portraitUrl"));
                bean.put("mobile", user.get("mobile"));
                bean.put("hxUsername", user.get("hxUsername"));
                bean.put("navigation", navigationOf(group).getOrDefault(memberId, "0"));
                list.add(bean);
            }
            return list;
        });

        // 添加群成员：users 为所选联系人（mobile, name），已注册且未在群中的加入
        server.action("addFriendGroupMember", true, call -> {
            Map<String, Object> group = memberGroup(call);
            List<String> added = new ArrayList<>();
            JsonElement users = call.info.get("users");
            if (users != null && users.isJsonArray()) {
                for (JsonElement entry : users.getAsJsonArray()) {
                    Map<String, Object> user = entry.isJsonObject() ? store.userByMobile(text(entry.getAsJsonObject(), "mobile")) : null;
                    if (user == null) {
                        continue;
                    }
                    String id = (String) user.get("id");
                    if (members(group).contains(id) || refusesCircles(id)) {
                        continue;
                    }
                    if (asksToJoin(id)) {
                        server.contacts.askToJoin(group, call.userId, id);
                    } else {
                        members(group).add(id);
                        added.add(id);
                    }
                }
            }
            imJoin(group, added);
            return Collections.emptyList();
        });

        // 修改圈儿名称：只有群主可以
        server.action("updateMyGroupInfo", true, call -> {
            Map<String, Object> group = ownGroup(call, "只有群主可以修改圈儿名称");
            String name = call.need("name").trim();
            if (name.length() > 20) {
                throw new BackendServer.ApiException("圈儿名称不能超过20个字");
            }
            group.put("name", name);
            im(() -> Im.rename((String) group.get("huanXinGroupId"), name));
            return Collections.emptyList();
        });

        // 解散圈子：只有群主可以
        server.action("deleteMyGroup", true, call -> {
            Map<String, Object> group = ownGroup(call, "只有群主可以解散圈子");
            server.main.groups.remove(group);
            im(() -> Im.destroy((String) group.get("huanXinGroupId")));
            return Collections.emptyList();
        });

        // 退出圈子：群主不能退出，只能解散
        server.action("quitMyFriendGroup", true, call -> {
            Map<String, Object> group = memberGroup(call);
            if (call.userId.equals(group.get("ownerId"))) {
                throw new BackendServer.ApiException("群主不能退出圈子，请解散圈子");
            }
            members(group).remove(call.userId);
            navigationOf(group).remove(call.userId);
            String hxUser = (String) store.user(call.userId).get("hxUsername");
            im(() -> Im.leave(hxUser, (String) group.get("huanXinGroupId")));
            return Collections.emptyList();
        });

        // 圈子设置：只改请求里带了的项；群行踪动态与据点模式只有群主可以改
        server.action("settingMyGroup", true, call -> {
            Map<String, Object> group = memberGroup(call);
            String openMap = call.str("openMap");
            String openGroupWhere = call.str("openGroupWhere");
            String openPointModel = call.str("openPointModel");
            if (openMap != null && !"0".equals(openMap) && !"1".equals(openMap)) {
                throw new BackendServer.ApiException("参数错误 openMap");
            }
            if (openGroupWhere != null) {
                requireOwner(group, call.userId, "只有群主可以设置群行踪动态");
            }
            if (openPointModel != null) {
                requireOwner(group, call.userId, "只有群主可以设置据点模式");
            }
            JsonObject setting = JsonParser.parseString((String) group.get("setting")).getAsJsonObject();
            for (String key : new String[]{"displayType", "groupType", "openPersonWhere", "openDisturb"}) {
                String value = call.str(key);
                if (value != null) {
                    setting.addProperty(key, value);
                }
            }
            group.put("setting", setting.toString());
            if (openMap != null) {
                group.put("openMap", openMap);
            }
            if (openGroupWhere != null) {
                group.put("openGroupWhere", bool(openGroupWhere));
            }
            if (openPointModel != null) {
                group.put("hasMeet", bool(openPointModel));
            }
            JsonElement navigations = call.info.get("editNavigations");
            if (navigations != null && navigations.isJsonArray()) {
                for (JsonElement entry : (JsonArray) navigations) {
                    String userId = entry.isJsonObject() ? text(entry.getAsJsonObject(), "userId") : null;
                    if (userId != null && members(group).contains(userId)) {
                        navigationOf(group).put(userId, "1".equals(text(entry.getAsJsonObject(), "navigation")) ? "1" : "0");
                    }
                }
            }
            return Collections.emptyList();
        });

        // 群行踪动态、据点模式、终点模式：群主开关
        ownerSwitch("openGroupWhere", "openGroupWhere", "true", "只有群主可以开启群行踪动态");
        ownerSwitch("closeGroupWhere", "openGroupWhere", "false", "只有群主可以关闭群行踪动态");
        ownerSwitch("openPointModel", "hasMeet", "true", "只有群主可以开启据点模式");
        ownerSwitch("closePointModel", "hasMeet", "false", "只有群主可以关闭据点模式");
        ownerSwitch("openEndModel", "endModel", "true", "只有群主可以开启终点模式");
        ownerSwitch("closeEndModel", "endModel", "false", "只有群主可以关闭终点模式");

        // 清除据点位置：据点模式开着且设了位置时，位置清空，成员的导航也停下
        server.action("closeMeetNull", true, call -> {
            Map<String, Object> group = memberGroup(call);
            if (!"true".equals(group.get("hasMeet"))) {
                throw new BackendServer.ApiException("地图模式已关闭，无法使用此功能");
            }
            if (locationEmpty(group.get("lat")) || locationEmpty(group.get("lng"))) {
                throw new BackendServer.ApiException("尚未设置据点位置");
            }
            group.put("lat", "");
            group.put("lng", "");
            group.remove("address");
            navigationOf(group).clear();
            return Collections.emptyList();
        });

        // 聚会提醒：按类型把提醒发到圈子的群聊里（1 距聚点 5 公里区间，2 距聚点 2 公里区间，3 离开出发地）
        server.action("sendGroupMsg", true, call -> {
            Map<String, Object> group = memberGroup(call);
            String type = call.need("type");
            String note;
            if ("1".equals(type)) {
                note = String.valueOf(store.config.get("note_dis_5_lt"));
            } else if ("2".equals(type)) {
                note = String.valueOf(store.config.get("note_dis_2_lt"));
            } else if ("3".equals(type)) {
                note = "已离开出发地";
            } else {
                throw new BackendServer.ApiException("参数错误 type");
            }
            String text = store.user(call.userId).get("nickName") + note;
            Map<String, Object> notice = new LinkedHashMap<>();
            notice.put("friendGroupId", group.get("id"));
            notice.put("userId", call.userId);
            notice.put("type", type);
            notice.put("text", text);
            groupNotices.add(notice);
            im(() -> Im.deliver((String) group.get("huanXinGroupId"), text));
            return Collections.emptyList();
        });
    }

    /** Gives a circle made by addGroup the keys of this class that it lacks */
    public void prepare(Map<String, Object> group) {
        synchronized (group) {
            group.putIfAbsent("openGroupWhere", "false");
            group.putIfAbsent("endModel", "false");
            if (group.get("setting") == null) {
                JsonObject setting = new JsonObject();
                setting.addProperty("displayType", "0");
                setting.addProperty("groupType", "0");
                setting.addProperty("openPersonWhere", "false");
                setting.addProperty("openDisturb", "false");
                group.put("setting", setting.toString());
            }
            group.putIfAbsent("navigation", new ConcurrentHashMap<String, String>());
        }
    }

    private void ownerSwitch(String action, String key, String value, String refusal) {
        server.action(action, true, call -> {
            Map<String, Object> group = ownGroup(call, refusal);
            group.put(key, value);
            return Collections.emptyList();
        });
    }

    /** The circle named by friendGroupId, of which the caller is a member */
    private Map<String, Object> memberGroup(BackendServer.Call call) throws BackendServer.ApiException {
        String id = call.need("friendGroupId");
        for (Map<String, Object> group : server.main.groups) {
            if (id.equals(group.get("id"))) {
                if (!members(group).contains(call.userId)) {
                    throw new BackendServer.ApiException("你不是该圈子的成员");
                }
                prepare(group);
                return group;
            }
        }
        throw new BackendServer.ApiException("圈子不存在");
    }

    /** The circle named by friendGroupId, whose owner the caller is */
    private Map<String, Object> ownGroup(BackendServer.Call call, String refusal) throws BackendServer.ApiException {
        Map<String, Object> group = memberGroup(call);
        requireOwner(group, call.userId, refusal);
        return group;
    }

    private static void requireOwner(Map<String, Object> group, String userId, String refusal) throws BackendServer.ApiException {
        if (!userId.equals(group.get("ownerId"))) {
            throw new BackendServer.ApiException(refusal);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> members(Map<String, Object> group) {
        return (List<String>) group.get("members");
    }


    @SuppressWarnings("unchecked")
    private static Map<String, String> navigationOf(Map<String, Object> group) {
        return (Map<String, String>) group.get("navigation");
    }

    /** What the app reads of a circle it made or joined (GroupBean) */
    private static Map<String, Object> groupBean(Map<String, Object> group) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", group.get("id"));
        bean.put("huanXinGroupId", group.get("huanXinGroupId"));
        bean.put("openMap", group.get("openMap"));
        return bean;
    }

    /** The new members join the circle's IM group */
    void imJoin(Map<String, Object> group, Collection<String> userIds) {
        List<String> hxUsers = new ArrayList<>();
        for (String userId : userIds) {
            Map<String, Object> user = store.user(userId);
            if (user != null) {
                hxUsers.add((String) user.get("hxUsername"));
            }
        }
        im(() -> Im.join(hxUsers, (String) group.get("huanXinGroupId"), (String) group.get("name")));
    }

    /** Runs a call to the IM stand-in; when the server runs alone there is none */
    static void im(Runnable call) {
        try {
            call.run();
        } catch (LinkageError e) {
            // no app in this process
        }
    }

    /** The IM server's part, told to the IM stand-in of the app in this process */
    static final class Im {

        static void register(String hxUser) {
            ImServer.register(hxUser);
        }

        static void join(List<String> hxUsers, String groupId, String name) {
            ImServer.join(groupId, name, hxUsers);
        }

        static void rename(String groupId, String name) {
            ImServer.rename(groupId, name);
        }

        static void leave(String hxUser, String groupId) {
            ImServer.leave(groupId, hxUser);
        }

        static void destroy(String groupId) {
            ImServer.destroy(groupId);
        }

        /** A new backend has a new IM service: its user names start again */
        static void reset() {
            ImServer.reset();
        }

        /** A system text message to the group's members */
        static void deliver(String groupId, String text) {
            deliver(groupId, "admin", text, Collections.emptyMap());
        }

        /** A text message to the group's members (the sender too) from the sender, with the app's attributes */
        static void deliver(String groupId, String from, String text, Map<String, String> attributes) {
            ImServer.sendAsServer(message(EMMessage.ChatType.GroupChat, groupId, from, text, attributes));
        }

        /** A text message to the user from the sender, with the app's attributes */
        static void send(String to, String from, String text, Map<String, String> attributes) {
            ImServer.sendAsServer(message(EMMessage.ChatType.Chat, to, from, text, attributes));
        }

        private static EMMessage message(EMMessage.ChatType type, String to, String from, String text, Map<String, String> attributes) {
            EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.setChatType(type);
            message.setFrom(from);
            message.setTo(to);
            message.addBody(new EMTextMessageBody(text));
            attributes.forEach(message::setAttribute);
            return message;
        }
    }

    /** A six-digit code no other circle holds */
    private String newCode() {
        while (true) {
            String code = String.valueOf(100000 + random.nextInt(900000));
            boolean taken = false;
            for (Map<String, Object> group : server.main.groups) {
                taken |= code.equals(group.get("code"));
            }
            if (!taken) {
                return code;
            }
        }
    }

    private static boolean codeValid(Map<String, Object> group) {
        Object expires = group.get("codeExpires");
        return group.get("code") != null && expires instanceof Long && (Long) expires > System.currentTimeMillis();
    }

    /** The user passed the SMS check (AccountActions sets auth "1") */
    private boolean verified(String userId) {
        return "1".equals(store.user(userId).get("auth"));
    }

    /** The user wants to approve being added to a circle */
    private boolean asksToJoin(String userId) {
        return "1".equals(server.main.joinGroup.get(userId));
    }

    /** The user lets no one add them to a circle */
    private boolean refusesCircles(String userId) {
        return "1".equals(server.main.disabledJoinGroup.get(userId));
    }


    private static String text(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String bool(String value) {
        return "true".equals(value) || "1".equals(value) ? "true" : "false";
    }

    private static boolean locationEmpty(Object value) {
        if (value == null || String.valueOf(value).trim().isEmpty()) {
            return true;
        }
        try {
            return Double.parseDouble(String.valueOf(value).trim()) == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
