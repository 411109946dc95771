package com.app.quaner.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The backend stand-in's in-memory store */
public class Store {

    /** The app's configuration (getConfig), by the keys the app reads */
    public final Map<String, Object> config = new LinkedHashMap<>();
    /** users by id, each a map of the fields the app reads */
    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();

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
        config.put("UseGold", "10");
        config.put("GetGold", "10");
        config.put("HelpUrl", "help.html");
        config.put("ShareData", "圈儿：和亲友一起聚会、出行");
        config.put("FixedPrice", "10");
    }

    public Map<String, Object> user(String id) {
        return id == null ? null : users.get(id);
    }
}
