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

        // 应用配置：资源地址以服务器地址补全
        server.action("getConfig", false, call -> {
            Map<String, Object> config = new LinkedHashMap<>(store.config);
            config.put("HelpUrl", server.getBaseUrl() + "res/" + store.config.get("HelpUrl"));
            config.put("ConfigAndroidDown", server.getBaseUrl() + "res/" + store.config.get("ConfigAndroidDown"));
            return Collections.singletonList(config);
        });
    }
}
