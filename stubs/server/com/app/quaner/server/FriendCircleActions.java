package com.app.quaner.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The backend stand-in's friend-circle actions: posts, likes, comments, covers, wishes.
 * The posts live in {@code server.main.circlePosts} (newest last), which the main screen's getNearlyCircle reads:
 * each post there is id, userId, description (Base64 as the app sends it), resources (uploaded paths), videos,
 * lat, lng, address, status (Public / Private), settings (mobiles that may not see it), createDate (ms),
 * commends (user ids, in order) and evaluates (comments and replies).
 * Who sees a post: its author always; others when it is Public, their mobile is not in its settings and neither
 * side's address-book entry of the other has closed the friend circle (seeHisCircle / seeMyCircle "true").
 * A friend's own space (listHisFriendCircle) opens only when each has the other in the address book.
 */
public class FriendCircleActions {

    public static final String PUBLIC = "Public";
    public static final String PRIVATE = "Private";
    public static final String EVALUATE = "Evaluate";
    public static final String REVERT = "Revert";

    private final BackendServer server;
    private final Store store;
    private final AtomicInteger nextId = new AtomicInteger(1);

    /** each user's wishes, oldest first: id, content, place, address, lat, lng, complete ("0"/"1"), times, createDate */
    public final Map<String, List<Map<String, Object>>> wishes = new ConcurrentHashMap<>();

    FriendCircleActions(BackendServer server) {
        this.server = server;
        this.store = server.store;

        // 发布动态：文字（Base64）、最多 9 张已上传的图片或一个视频、位置、谁可以看
        server.action("publishMyFriendCircle", true, call -> {
            String description = call.str("description");
            List<String> resources = strings(call.info.get("resources"));
            String video = call.str("videos");
            if (text(description).trim().isEmpty() && resources.isEmpty() && empty(video)) {
                throw new BackendServer.ApiException("发表内容不能为空");
            }
            if (resources.size() > 9) {
                throw new BackendServer.ApiException("最多只能添加9张图片");
            }
            for (String path : resources) {
                if (server.getFile(path) == null) {
                    throw new BackendServer.ApiException("图片不存在 " + path);
                }
            }
            if (!empty(video) && server.getFile(video) == null) {
                throw new BackendServer.ApiException("视频不存在 " + video);
            }
            String status = empty(call.str("status")) ? PUBLIC : call.str("status");
            if (!PUBLIC.equals(status) && !PRIVATE.equals(status)) {
                throw new BackendServer.ApiException("参数错误 status");
            }
            Map<String, Object> post = newPost(call.userId, description == null ? "" : description, resources, status,
                    strings(call.info.get("settings")));
            if (!empty(video)) {
                post.put("videos", video);
            }
            for (String key : new String[]{"lat", "lng", "address"}) {
                if (!empty(call.str(key))) {
                    post.put(key, call.str(key));
                }
            }
            server.main.circlePosts.add(post);
            return Collections.emptyList();
        });

        // 广场动态：自己的与别人公开且未屏蔽自己的，最新的在前
        server.action("listAllFriendCircle", true, call -> page(call, postsFor(call.userId, null)));

        // 自己的动态
        server.action("listMyFriendCircle", true, call -> page(call, postsFor(call.userId, call.userId)));

        // 好友的空间：双方都在对方的通讯录中才可查看
        server.action("listHisFriendCircle", true, call -> {
            String targetId = call.need("targetId");
            Map<String, Object> target = store.user(targetId);
            if (target == null) {
                throw new BackendServer.ApiException("用户不存在");
            }
            if (!targetId.equals(call.userId)) {
                if (!inAddressBook(call.userId, (String) target.get("mobile"))) {
                    throw new BackendServer.ApiException("他不在你的通讯录中,不能查看");
                }
                if (!inAddressBook(targetId, (String) store.user(call.userId).get("mobile"))) {
                    throw new BackendServer.ApiException("你不在对方通讯录中");
                }
            }
            return page(call, postsFor(call.userId, targetId));
        });

        // 点赞；再点一次取消
        server.action("commendFriendCircle", true, call -> {
            @SuppressWarnings("unchecked")
            List<String> commends = (List<String>) visiblePost(call).get("commends");
            synchronized (commends) {
                if (!commends.remove(call.userId)) {
                    commends.add(call.userId);
                }
            }
            return Collections.emptyList();
        });

        // 评论（内容 Base64）
        server.action("evaluateFriendCircle", true, call -> {
            Map<String, Object> post = visiblePost(call);
            addEvaluate(post, EVALUATE, call.userId, null, call.need("content"));
            return Collections.emptyList();
        });

        // 回复动态下某人的评论
        server.action("revertEvaluateFriendCircle", true, call -> {
            Map<String, Object> post = visiblePost(call);
            String targetId = call.need("targetId");
            String content = call.need("content");
            if (targetId.equals(call.userId)) {
                throw new BackendServer.ApiException("不能回复自己");
            }
            boolean commented = false;
            for (Map<String, Object> evaluate : evaluates(post)) {
                commented |= targetId.equals(evaluate.get("evalUserId"));
            }
            if (!commented) {
                throw new BackendServer.ApiException("对方没有评论这条动态");
            }
            addEvaluate(post, REVERT, call.userId, targetId, content);
            return Collections.emptyList();
        });

        // 删除动态：只有作者可以
        server.action("removeMyFriendCircle", true, call -> {
            Map<String, Object> post = post(call.need("circleId"));
            if (!call.userId.equals(post.get("userId"))) {
                throw new BackendServer.ApiException("只能删除自己的动态");
            }
            server.main.circlePosts.remove(post);
            return Collections.emptyList();
        });

        // 空间封面：已上传的图片
        server.action("updateBg", true, call -> {
            String bg = call.need("bg");
            if (server.getFile(bg) == null) {
                throw new BackendServer.ApiException("图片不存在 " + bg);
            }
            store.user(call.userId).put("bg", bg);
            return Collections.emptyList();
        });

        // 许愿：内容、地点与所选地址
        server.action("publishMyWish", true, call -> {
            Map<String, Object> wish = new ConcurrentHashMap<>();
            wish.put("content", call.need("content"));
            wish.put("place", call.need("place"));
            wish.put("address", call.need("address"));
            for (String key : new String[]{"lat", "lng"}) {
                if (!empty(call.str(key))) {
                    wish.put(key, call.str(key));
                }
            }
            List<Map<String, Object>> mine = wishes.computeIfAbsent(call.userId, k -> new CopyOnWriteArrayList<>());
            synchronized (mine) {
                wish.put("id", "w" + nextId.getAndIncrement());
                wish.put("complete", "0");
                wish.put("times", String.valueOf(mine.size() + 1));
                wish.put("createDate", String.valueOf(System.currentTimeMillis()));
                mine.add(wish);
            }
            return Collections.emptyList();
        });

        // 我的心愿：flag 1 只列已了的，0 只列未了的；另答已了与未了的数目
        BackendServer.Action listWishes = call -> {
            String flag = call.str("flag");
            List<Map<String, Object>> list = new ArrayList<>();
            int complete = 0;
            List<Map<String, Object>> mine = wishes.getOrDefault(call.userId, Collections.emptyList());
            for (int i = mine.size() - 1; i >= 0; i--) {
                Map<String, Object> wish = mine.get(i);
                if ("1".equals(wish.get("complete"))) {
                    complete++;
                }
                if (empty(flag) || flag.equals(wish.get("complete"))) {
                    Map<String, Object> bean = new LinkedHashMap<>(wish);
                    bean.remove("lat");
                    bean.remove("lng");
                    list.add(bean);
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("last", mine.size() - complete);
            answer.put("complete", complete);
            answer.put("list", list);
            return Collections.singletonList(answer);
        };
        server.action("listMyWishV2", true, listWishes);
        server.action("listMyWish", true, listWishes);

        // 心愿了了 / 未了
        server.action("SetWishStatus", true, call -> {
            String flag = call.need("flag");
            if (!"0".equals(flag) && !"1".equals(flag)) {
                throw new BackendServer.ApiException("参数错误 flag");
            }
            String wishId = call.need("wishId");
            for (Map<String, Object> wish : wishes.getOrDefault(call.userId, Collections.emptyList())) {
                if (wishId.equals(wish.get("id"))) {
                    wish.put("complete", flag);
                    return Collections.emptyList();
                }
            }
            throw new BackendServer.ApiException("心愿不存在");
        });
    }

    private Map<String, Object> newPost(String userId, String description, List<String> resources, String status, List<String> settings) {
        Map<String, Object> post = new ConcurrentHashMap<>();
        post.put("id", "c" + nextId.getAndIncrement());
        post.put("userId", userId);
        post.put("description", description);
        post.put("resources", resources);
        post.put("status", status);
        post.put("settings", settings);
        post.put("createDate", String.valueOf(System.currentTimeMillis()));
        post.put("commends", new CopyOnWriteArrayList<String>());
        post.put("evaluates", new CopyOnWriteArrayList<Map<String, Object>>());
        return post;
    }

    /** Adds a text post of the user (status Public or Private, hidden from the mobiles given); returns it */
    public Map<String, Object> addPost(String userId, String text, String status, String... hiddenFrom) {
        Map<String, Object> post = newPost(userId, Base64.getEncoder().encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)),
                new ArrayList<>(), status, new ArrayList<>(java.util.Arrays.asList(hiddenFrom)));
        server.main.circlePosts.add(post);
        return post;
    }

    /** Whether the viewer may see the post */
    public boolean canSee(String viewerId, Map<String, Object> post) {
        if (viewerId.equals(post.get("userId"))) {
            return true;
        }
        Map<String, Object> viewer = store.user(viewerId);
        Map<String, Object> author = store.user((String) post.get("userId"));
        return PUBLIC.equals(post.get("status")) && viewer != null && author != null
                && !((List<?>) post.get("settings")).contains(viewer.get("mobile"))
                && !blocked(viewerId, (String) author.get("mobile"), "seeHisCircle", "seeHisFriendCircle")
                && !blocked((String) author.get("id"), (String) viewer.get("mobile"), "seeMyCircle", "seeMyFriendCircle");
    }

    /**
     * The contact privacy switches on an address-book entry ("true": closed): the owner doesn't look at the
     * contact's posts (seeHisCircle) or doesn't let the contact see the owner's (seeMyCircle)
     */
    private boolean blocked(String ownerId, String mobile, String... keys) {
        for (Map<String, Object> entry : server.main.addressBooks.getOrDefault(ownerId, Collections.emptyList())) {
            if (mobile != null && mobile.equals(entry.get("mobile"))) {
                for (String key : keys) {
                    if ("true".equals(String.valueOf(entry.get(key)))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The post of the call's circleId, when the caller may see it */
    private Map<String, Object> visiblePost(BackendServer.Call call) throws BackendServer.ApiException {
        Map<String, Object> post = post(call.need("circleId"));
        if (!canSee(call.userId, post)) {
            throw new BackendServer.ApiException("动态不存在");
        }
        return post;
    }

    private Map<String, Object> post(String id) throws BackendServer.ApiException {
        for (Map<String, Object> post : server.main.circlePosts) {
            if (id.equals(post.get("id"))) {
                return post;
            }
        }
        throw new BackendServer.ApiException("动态不存在");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> evaluates(Map<String, Object> post) {
        return (List<Map<String, Object>>) post.get("evaluates");
    }

    private void addEvaluate(Map<String, Object> post, String type, String userId, String targetId, String content) {
        Map<String, Object> evaluate = new LinkedHashMap<>();
        evaluate.put("evalType", type);
        evaluate.put("evalId", "e" + nextId.getAndIncrement());
        evaluate.put("evalCreateDate", String.valueOf(System.currentTimeMillis()));
        evaluate.put("evalUserId", userId);
        evaluate.put("evalContent", content);
        if (targetId != null) {
            evaluate.put("targetId", targetId);
        }
        evaluates(post).add(evaluate);
    }

    /** Posts the viewer may see, newest first; only the author's when authorId is given */
    private List<Map<String, Object>> postsFor(String viewerId, String authorId) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<Map<String, Object>> posts = server.main.circlePosts;
        for (int i = posts.size() - 1; i >= 0; i--) {
            Map<String, Object> post = posts.get(i);
            if ((authorId == null || authorId.equals(post.get("userId"))) && store.user((String) post.get("userId")) != null
                    && canSee(viewerId, post)) {
                list.add(post);
            }
        }
        return list;
    }

    /** The call's page of the posts, as the viewer is told of them */
    private List<Map<String, Object>> page(BackendServer.Call call, List<Map<String, Object>> posts) {
        int limit = Math.max(call.limit(), 1);
        int from = Math.max(call.page() - 1, 0) * limit;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = from; i < Math.min(from + limit, posts.size()); i++) {
            list.add(view(call.userId, posts.get(i)));
        }
        return list;
    }

    /** A post as the viewer's app reads it (CircleBean) */
    private Map<String, Object> view(String viewerId, Map<String, Object> post) {
        Map<String, Object> author = server.main.userView((String) post.get("userId"));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", post.get("id"));
        bean.put("userId", post.get("userId"));
        bean.put("nickName", author.get("nickName"));
        bean.put("portraitUrl", author.get("portraitUrl"));
        bean.put("roleName", author.get("roleName"));
        bean.put("description", post.get("description"));
        List<?> resources = (List<?>) post.get("resources");
        if (!resources.isEmpty()) {
            JsonArray array = new JsonArray();
            for (Object path : resources) {
                array.add((String) path);
            }
            bean.put("resources", array.toString());
        }
        for (String key : new String[]{"videos", "address", "lat", "lng", "createDate"}) {
            if (post.containsKey(key)) {
                bean.put(key, post.get(key));
            }
        }
        List<Map<String, Object>> commends = new ArrayList<>();
        for (Object likerId : (List<?>) post.get("commends")) {
            Map<String, Object> liker = store.user((String) likerId);
            if (liker == null) {
                continue;
            }
            Map<String, Object> commend = new LinkedHashMap<>();
            commend.put("commenId", likerId);
            commend.put("comenCommendId", post.get("id"));
            commend.put("comenCommendName", nameInAddressBook(viewerId, (String) liker.get("mobile")));
            commend.put("comenNickName", liker.get("nickName"));
            commends.add(commend);
        }
        bean.put("commendCount", String.valueOf(commends.size()));
        bean.put("commends", commends);
        List<Map<String, Object>> evaluates = new ArrayList<>();
        for (Map<String, Object> evaluate : evaluates(post)) {
            Map<String, Object> writer = store.user((String) evaluate.get("evalUserId"));
            if (writer == null) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>(evaluate);
            Object target = row.remove("targetId");
            if (REVERT.equals(evaluate.get("evalType"))) {
                // shown as "<revertNickName>回复<evalNickName>:": the writer replies to the target
                Map<String, Object> replied = store.user((String) target);
                row.put("revertNickName", writer.get("nickName"));
                row.put("evalNickName", replied == null ? "" : replied.get("nickName"));
            } else {
                row.put("evalNickName", writer.get("nickName"));
            }
            evaluates.add(row);
        }
        bean.put("evaluates", evaluates);
        return bean;
    }

    private boolean inAddressBook(String ownerId, String mobile) {
        return nameInAddressBook(ownerId, mobile) != null;
    }

    /** The name the owner's address book gives the mobile, null when it isn't there */
    private String nameInAddressBook(String ownerId, String mobile) {
        for (Map<String, Object> entry : server.main.addressBooks.getOrDefault(ownerId, Collections.emptyList())) {
            if (mobile != null && mobile.equals(entry.get("mobile"))) {
                return entry.get("name") == null ? "" : String.valueOf(entry.get("name"));
            }
        }
        return null;
    }

    private static List<String> strings(JsonElement element) {
        List<String> list = new ArrayList<>();
        if (element != null && element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                if (!item.isJsonNull() && !item.getAsString().isEmpty()) {
                    list.add(item.getAsString());
                }
            }
        }
        return list;
    }

    private static String text(String base64) {
        try {
            return base64 == null ? "" : new String(Base64.getMimeDecoder().decode(base64), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return base64;
        }
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
