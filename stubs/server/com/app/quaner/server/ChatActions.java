package com.app.quaner.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's actions of the group chat screens: a chat member's
 * profile (getUserById, by user id or IM user name, as the avatar of a message asks for it) and the
 * user's circles by id (getGroupByIds).
 */
public class ChatActions {

    private final BackendServer server;
    private final Store store;

    ChatActions(BackendServer server) {
        this.server = server;
        this.store = server.store;

        // 通过 id（或环信用户名 hxId）获取用户信息
        server.action("getUserById", true, call -> {
            String id = call.str("userId");
            String hxId = call.str("hxId");
            Map<String, Object> user = null;
            if (id != null && !id.isEmpty()) {
                user = store.user(id);
            } else if (hxId != null && !hxId.isEmpty()) {
                user = store.userByHx(hxId);
            } else {
                throw new BackendServer.ApiException("参数错误 userId");
            }
            if (user == null) {
                throw new BackendServer.ApiException("用户不存在");
            }
            return Collections.singletonList(server.main.userView((String) user.get("id")));
        });

        // 按 id（圈子 id 或环信群 id）查询用户所在的圈子
        server.action("getGroupByIds", true, call -> {
            List<String> ids = new ArrayList<>();
            JsonElement given = call.info.get("ids");
            if (given != null && given.isJsonArray()) {
                for (JsonElement id : (JsonArray) given) {
                    ids.add(id.getAsString());
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> group : server.main.groupsOf(call.userId)) {
                if (ids.contains(group.get("id")) || ids.contains(group.get("huanXinGroupId"))) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    for (String key : new String[]{"id", "huanXinGroupId", "name", "defName", "logoUrl", "openMap", "hasMeet"}) {
                        bean.put(key, group.get(key));
                    }
                    bean.put("groupRole", call.userId.equals(group.get("ownerId")) ? "Main" : "Common");
                    list.add(bean);
                }
            }
            return list;
        });
    }

}
