package com.app.quaner.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** The backend stand-in's in-memory store */
public class Store {

    /** The app's configuration (getConfig), by the keys the app reads */
    public final Map<String, Object> config = new LinkedHashMap<>();
    /** users by id, each a map of the fields the app reads */
    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    /** private wallets: balances, pay passwords, ledgers */
    public final Wallets wallets = new Wallets();

    Store() {
        config.put("ConfigAndroidVer", "2.5.1");
        config.put("ConfigAndroidOpen", 1);
        config.put("ConfigAndroidDown", "apk/quaner.apk");
        config.put("ConfigIOSVer", "2.5.1");
        config.put("ConfigIOSOpen", "1");
        config.put("ConfigLeaveDis", "500");
        config.put("ConfigJudis", "200");
        config.put("note_dis_2_lt", "距离聚点不足2公里");
        config.put("note_dis_2_gt", "距离聚点超过2公里");
        config.put("note_dis_5_lt", "距离聚点不足5公里");
        config.put("note_dis_5_gt", "距离聚点超过5公里");
        // help pages: the gold screen opens GetGold under 如何获得圈宝 and UseGold under 如何使用圈宝
        config.put("UseGold", "gold-use.html");
        config.put("GetGold", "gold-get.html");
        config.put("HelpUrl", "help.html");
        config.put("ShareData", "圈儿：和亲友一起聚会、出行");
        config.put("FixedPrice", "10");
    }

    private final AtomicInteger nextId = new AtomicInteger(10000);

    public Map<String, Object> user(String id) {
        return id == null ? null : users.get(id);
    }

    /** Adds a user with the fields the app reads of a user (password and IM account included) */
    public synchronized Map<String, Object> addUser(String mobile, String password) {
        Map<String, Object> user = new LinkedHashMap<>();
        String id = String.valueOf(nextId.incrementAndGet());
        user.put("id", id);
        user.put("mobile", mobile);
        user.put("password", password);
        user.put("nickName", mobile);
        user.put("portraitUrl", "");
        user.put("gender", "");
        user.put("address", "");
        user.put("autograph", "");
        user.put("bg", "");
        user.put("roleName", "ROLE_USER");
        user.put("gold", "0");
        user.put("openPos", "1");
        user.put("codeUse", String.valueOf(WelfareActions.CODE_USES));
        user.put("inCode", null);   // no invite code until one is given
        user.put("online", "0");
        user.put("todayOnline", "0");
        user.put("hasFixed", false);
        user.put("hxUsername", "qe" + id);
        user.put("hxPassword", UUID.randomUUID().toString().substring(0, 8));
        users.put(id, user);
        CircleActions.im(() -> CircleActions.Im.register((String) user.get("hxUsername")));
        return user;
    }

    /** The user with this mobile (trimmed), or null */
    public Map<String, Object> userByMobile(String mobile) {
        if (mobile == null) {
            return null;
        }
        for (Map<String, Object> user : users.values()) {
            if (mobile.trim().equals(user.get("mobile"))) {
                return user;
            }
        }
        return null;
    }

    /** The user with this IM user name, or null */
    public Map<String, Object> userByHx(String hxUsername) {
        for (Map<String, Object> user : users.values()) {
            if (hxUsername != null && hxUsername.equals(user.get("hxUsername"))) {
                return user;
            }
        }
        return null;
    }

    /** The user row the app keeps in its own table (userBean of the login and user-info answers) */
    public Map<String, Object> userRow(Map<String, Object> user) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String field : new String[] {"id", "hxUsername", "nickName", "portraitUrl", "mobile", "gender", "roleName"}) {
            row.put(field, user.get(field));
        }
        row.put("username", user.get("mobile"));
        row.put("plat", "android");
        return row;
    }

    /** What the app is told of a user: everything but the password */
    public Map<String, Object> view(Map<String, Object> user) {
        Map<String, Object> view = new LinkedHashMap<>(user);
        view.remove("password");
        return view;
    }
}
