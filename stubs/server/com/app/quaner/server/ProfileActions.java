package com.app.quaner.server;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's profile and settings actions. The profile fields
 * (nickName, gender, autograph, portraitUrl, address) and the friend settings (notice: "1" adding the user as a
 * friend needs their approval; disable: "1" nobody may add them) live in the user's map of store.users, which
 * getUserInfo answers; the circle-join settings in MainActions.joinGroup / disabledJoinGroup.
 */
public class ProfileActions {

    private static final List<String> SWITCH = Arrays.asList("0", "1");
    /** GenderType: 1 male, 2 female */
    private static final List<String> GENDERS = Arrays.asList("1", "2");

    private final BackendServer server;
    private final Store store;

    ProfileActions(BackendServer server) {
        this.server = server;
        this.store = server.store;

        // 修改用户信息：只改请求里带的字段（昵称、性别、签名、头像）
        server.action("updateUserInfo", true, call -> {
            Map<String, Object> user = store.user(call.userId);
            String nickName = call.str("nickName");
            String gender = call.str("gender");
            String autograph = call.str("autograph");
            String portraitUrl = call.str("portraitUrl");
            if (nickName == null && gender == null && autograph == null && portraitUrl == null) {
                throw new BackendServer.ApiException("没有要修改的信息");
            }
            if (nickName != null && nickName.trim().isEmpty()) {
                throw new BackendServer.ApiException("昵称不能为空");
            }
            if (gender != null && !GENDERS.contains(gender)) {
                throw new BackendServer.ApiException("参数错误 gender");
            }
            if (portraitUrl != null && server.getFile(portraitUrl) == null) {
                throw new BackendServer.ApiException("头像文件不存在");
            }
            synchronized (user) {
                if (nickName != null) {
                    user.put("nickName", nickName);
                }
                if (gender != null) {
                    user.put("gender", gender);
                }
                if (autograph != null) {
                    user.put("autograph", autograph);
                }
                if (portraitUrl != null) {
                    user.put("portraitUrl", portraitUrl);
                }
            }
            return Collections.emptyList();
        });

        // 更新用户区域
        server.action("updateUserArea", true, call -> {
            store.user(call.userId).put("address", call.need("address").trim());
            return Collections.emptyList();
        });

        // 入群设置："1" 拉我进新圈子要经我同意
        server.action("setJoinGroup", true, call -> {
            server.main.joinGroup.put(call.userId, flag(call, "joinGroup"));
            return Collections.emptyList();
        });

        // 禁止群聊设置："1" 禁止他人拉我进圈
        server.action("setDisabledJoinGroup", true, call -> {
            server.main.disabledJoinGroup.put(call.userId, flag(call, "disabledJoinGroup"));
            return Collections.emptyList();
        });

        // 加我为好友时需要验证
        server.action("setAddFriendNotice", true, call -> {
            store.user(call.userId).put("notice", flag(call, "notice"));
            return Collections.emptyList();
        });

        // 禁止他人加我为好友
        server.action("setUserDisabled", true, call -> {
            store.user(call.userId).put("disable", flag(call, "disable"));
            return Collections.emptyList();
        });
    }

    /** A switch value of the request: "0" or "1" */
    private static String flag(BackendServer.Call call, String key) throws BackendServer.ApiException {
        String value = call.need(key);
        if (!SWITCH.contains(value)) {
            throw new BackendServer.ApiException("参数错误 " + key);
        }
        return value;
    }
}
