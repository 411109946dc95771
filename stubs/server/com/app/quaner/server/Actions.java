package com.app.quaner.server;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The actions of the backend stand-in, by the action names the app sends */
class Actions {

    static void register(BackendServer server) {
        Store store = server.store;
        server.putFile("help.html", "<html><body><h3>圈儿帮助</h3><p>创建圈子，邀请亲友，一起设定聚点出发。</p></body></html>"
                .getBytes(StandardCharsets.UTF_8));
        server.putFile("gold-get.html", "<html><body><h3>如何获得圈宝</h3><p>在我的足迹里用足迹兑换圈宝，每公里一个；好友也可以赠送圈宝。</p></body></html>"
                .getBytes(StandardCharsets.UTF_8));
        server.putFile("gold-use.html", "<html><body><h3>如何使用圈宝</h3><p>圈宝可以兑换会员和座驾，也可以赠送给好友。</p></body></html>"
                .getBytes(StandardCharsets.UTF_8));

        // 应用配置：资源地址以服务器地址补全
        server.action("getConfig", false, call -> {
            Map<String, Object> config = new LinkedHashMap<>(store.config);
            for (String key : new String[] {"HelpUrl", "UseGold", "GetGold", "ConfigAndroidDown"}) {
                config.put(key, server.getBaseUrl() + "res/" + store.config.get(key));
            }
            return Collections.singletonList(config);
        });
    }
}
