package com.app.quaner.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The backend stand-in's actions of the main screen (positions, notices, groups, VIP, update), with their state.
 * What the main screen and its four tabs ask for when they open is answered from here: the user's last
 * position (setUserPos, doUploadPos, settingOpenPos), the system notices and who has read them (listNotice),
 * the VIP record behind the user's role and days left (getUserInfo), the user's circles (listMyGroup,
 * GetMyMeetGroups, getGroupById), the group-join settings, the manager switch, the adverts of the discover and
 * me tabs, the newest friend-circle post, the user's address book and users by id.
 */
public class MainActions {

    /** A position the app uploaded, and when (a user's last one, or a point of a meet track) */
    public static class Position {
        public final double lat;
        public final double lng;
        public final long time;

        Position(double lat, double lng, long time) {
            this.lat = lat;
            this.lng = lng;
            this.time = time;
        }
    }

    private final BackendServer server;
    private final Store store;
    private final AtomicInteger nextId = new AtomicInteger(1);

    /** each user's last uploaded position, by user id */
    public final Map<String, Position> positions = new ConcurrentHashMap<>();
    /** system notices, newest last: id, title, content, url, createdate, flag */
    public final List<Map<String, Object>> notices = new CopyOnWriteArrayList<>();
    /** notice ids each user has read, by user id */
    public final Map<String, Set<String>> readNotices = new ConcurrentHashMap<>();
    /** last day of each user's VIP / super VIP, by user id */
    public final Map<String, LocalDate> vipUntil = new ConcurrentHashMap<>();
    public final Map<String, LocalDate> svipUntil = new ConcurrentHashMap<>();
    /** circles: id, huanXinGroupId, name, defName, logoUrl, ownerId, members (user ids), openMap, hasMeet ("true" when the meeting-point mode is open) */
    public final List<Map<String, Object>> groups = new CopyOnWriteArrayList<>();
    /** "1": a new circle needs the user's approval to add them; by user id, "0" when absent */
    public final Map<String, String> joinGroup = new ConcurrentHashMap<>();
    /** "1": others may not ask to add the user to a circle; by user id, "0" when absent */
    public final Map<String, String> disabledJoinGroup = new ConcurrentHashMap<>();
    /** openManager's switch: 1 shows the purchase entries (vehicles, VIP) */
    public volatile int managerOpen = 1;
    /** adverts by type (KanKan, WoDe): title, picUrl, outUrl */
    public final Map<String, List<Map<String, Object>>> adverts = new ConcurrentHashMap<>();
    /** friend-circle posts, newest last: id, userId */
    public final List<Map<String, Object>> circlePosts = new CopyOnWriteArrayList<>();
    /** each user's uploaded address book (name, mobile), by user id */
    public final Map<String, List<Map<String, Object>>> addressBooks = new ConcurrentHashMap<>();

    MainActions(BackendServer server) {
        this.server = server;
        this.store = server.store;

        // 分享数据（getConfig 的 ShareData）：分享面板读取的 JSON，链接指向服务器上的分享页
        server.putFile("share.html", "<html><body><h3>圈儿</h3><p>和亲友一起聚会、出行。</p></body></html>"
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        com.google.gson.JsonObject share = new com.google.gson.JsonObject();
        share.addProperty("title", "圈儿");
        share.addProperty("desc", "和亲友一起聚会、出行");
        share.addProperty("url", server.getBaseUrl() + "res/share.html");
        share.addProperty("img", "");
        store.config.put("ShareData", share.toString());

        // 当前登录用户的信息，角色与会员剩余天数取自会员记录
        server.action("getUserInfo", true, call -> Collections.singletonList(userView(call.userId)));

        // 位置：是否需要后台上传（只在用户开启位置共享时上传）
        server.action("doUploadPos", true, call -> {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("status", "1".equals(store.user(call.userId).get("openPos")) ? "1" : "0");
            return Collections.singletonList(answer);
        });

        // 上传位置：保存用户最后的位置，回答该位置与今天的聚会数
        server.action("setUserPos", true, call -> {
            double lat = number(call.need("lat"));
            double lng = number(call.need("lng"));
            if (!"1".equals(store.user(call.userId).get("openPos"))) {
                throw new BackendServer.ApiException("位置共享已关闭");
            }
            positions.put(call.userId, new Position(lat, lng, System.currentTimeMillis()));
            server.welfare.sample();
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("lat", String.valueOf(lat));
            answer.put("lng", String.valueOf(lng));
            int meets = 0;
            for (Map<String, Object> group : groupsOf(call.userId)) {
                if ("true".equals(group.get("hasMeet"))) {
                    meets++;
                }
            }
            answer.put("meetCount", String.valueOf(meets));
            answer.put("details", server.meet.meetDetails(call.userId));
            return Collections.singletonList(answer);
        });

        // 位置共享开关
        server.action("settingOpenPos", true, call -> {
            String open = call.need("openPos");
            if (!"0".equals(open) && !"1".equals(open)) {
                throw new BackendServer.ApiException("参数错误 openPos");
            }
            store.user(call.userId).put("openPos", open);
            return Collections.emptyList();
        });

        // 系统通知，最新的在前；status 为该用户是否已读
        server.action("listNotice", true, call -> {
            Set<String> read = readNotices.getOrDefault(call.userId, Collections.emptySet());
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = notices.size() - 1; i >= 0; i--) {
                Map<String, Object> notice = new LinkedHashMap<>(notices.get(i));
                notice.put("status", read.contains(notice.get("id")) ? "1" : "0");
                list.add(notice);
            }
            return list;
        });

        server.action("getJoinGroup", true, call -> Collections.singletonList(
                Collections.singletonMap("joinGroup", joinGroup.getOrDefault(call.userId, "0"))));

        server.action("getDisabledJoinGroup", true, call -> Collections.singletonList(
                Collections.singletonMap("disabledJoinGroup", disabledJoinGroup.getOrDefault(call.userId, "0"))));

        server.action("openManager", true, call -> Collections.singletonList(Collections.singletonMap("open", managerOpen)));

        // 我的圈子
        server.action("listMyGroup", true, call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> group : groupsOf(call.userId)) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("id", group.get("id"));
                bean.put("huanXinGroupId", group.get("huanXinGroupId"));
                bean.put("openMap", group.get("openMap"));
                list.add(bean);
            }
            return list;
        });

        // 有聚会的圈子：环信群 id → 成员及其最后的位置
        server.action("GetMyMeetGroups", true, call -> {
            Map<String, Object> meetGroups = new LinkedHashMap<>();
            for (Map<String, Object> group : groupsOf(call.userId)) {
                if (!"true".equals(group.get("hasMeet"))) {
                    continue;
                }
                List<Map<String, Object>> userList = new ArrayList<>();
                for (Object memberId : (List<?>) group.get("members")) {
                    Map<String, Object> member = store.user((String) memberId);
                    Position position = positions.get(memberId);
                    if (member == null || position == null || !"1".equals(member.get("openPos"))) {
                        continue;
                    }
                    Map<String, Object> user = new LinkedHashMap<>();
                    user.put("lat", String.valueOf(position.lat));
                    user.put("lng", String.valueOf(position.lng));
                    user.put("portrait_url", member.get("portraitUrl"));
                    userList.add(user);
                }
                meetGroups.put((String) group.get("huanXinGroupId"), Collections.singletonMap("userList", userList));
            }
            return meetGroups.isEmpty() ? Collections.emptyList() : Collections.singletonList(meetGroups);
        });

        // 圈子信息，按圈子 id 或环信群 id
        server.action("getGroupById", true, call -> {
            String id = call.str("friendGroupId");
            String hxId = call.str("hxGroupId");
            for (Map<String, Object> group : groupsOf(call.userId)) {
                if ((id != null && id.equals(group.get("id"))) || (hxId != null && hxId.equals(group.get("huanXinGroupId")))) {
                    Map<String, Object> bean = new LinkedHashMap<>(group);
                    bean.remove("members");
                    bean.remove("ownerId");
                    bean.put("groupRole", call.userId.equals(group.get("ownerId")) ? "Main" : "Common");
                    bean.put("hasJoin", String.valueOf(!MeetActions.NOTHING.equals(server.meet.role((String) group.get("id"), call.userId))));
                    return Collections.singletonList(bean);
                }
            }
            throw new BackendServer.ApiException("圈子不存在");
        });

        // 广告，按类型
        server.action("getAdverts", true, call -> new ArrayList<>(adverts.getOrDefault(call.need("type"), Collections.emptyList())));

        // 朋友圈最新的一条（别人发的）：圈子 id 与作者的头像、角色
        server.action("getNearlyCircle", true, call -> {
            for (int i = circlePosts.size() - 1; i >= 0; i--) {
                Map<String, Object> post = circlePosts.get(i);
                Map<String, Object> author = store.user((String) post.get("userId"));
                if (author == null || call.userId.equals(post.get("userId")) || !server.friendCircle.canSee(call.userId, post)) {
                    continue;
                }
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("id", post.get("id"));
                bean.put("portraitUrl", author.get("portraitUrl"));
                bean.put("roleName", userView((String) author.get("id")).get("roleName"));
                return Collections.singletonList(bean);
            }
            return Collections.emptyList();
        });

        // 手机通讯录：已注册的联系人带上用户 id、头像与角色
        server.action("getAddressList", true, call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> entry : addressBooks.getOrDefault(call.userId, Collections.emptyList())) {
                Map<String, Object> contact = new LinkedHashMap<>();
                String name = String.valueOf(entry.get("name"));
                Map<String, Object> target = store.userByMobile((String) entry.get("mobile"));
                contact.put("id", target == null ? "" : target.get("id"));
                contact.put("userId", call.userId);
                contact.put("target_id", target == null ? "" : target.get("id"));
                contact.put("name", name);
                contact.put("mobile", entry.get("mobile"));
                contact.put("portraitUrl", target == null ? "" : target.get("portraitUrl"));
                contact.put("roleName", target == null ? "" : userView((String) target.get("id")).get("roleName"));
                contact.put("firstChar", ContactActions.firstChar(name));
                contact.put("hisAddressExistMe", target != null && inAddressBook((String) target.get("id"),
                        (String) store.user(call.userId).get("mobile")) ? "true" : "false");
                list.add(contact);
            }
            return list;
        });

        // 按 id（或环信用户名）查用户
        server.action("getUserByIds", true, call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            JsonElement ids = call.info.get("ids");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : (JsonArray) ids) {
                    Map<String, Object> user = userByIdOrHx(id.getAsString());
                    if (user == null) {
                        continue;
                    }
                    Map<String, Object> view = userView((String) user.get("id"));
                    Map<String, Object> userBean = new LinkedHashMap<>();
                    for (String key : new String[]{"id", "hxUsername", "nickName", "portraitUrl", "mobile", "gender", "roleName"}) {
                        userBean.put(key, view.get(key));
                    }
                    userBean.put("username", view.get("mobile"));
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("name", view.get("nickName"));
                    bean.put("portraitUrl", view.get("portraitUrl"));
                    bean.put("userBean", userBean);
                    list.add(bean);
                }
            }
            return list;
        });
    }

    /** What the app is told of a user, with the role and the days left from the VIP record */
    public Map<String, Object> userView(String userId) {
        Map<String, Object> view = store.view(store.user(userId));
        LocalDate today = LocalDate.now();
        long vipDays = daysLeft(vipUntil.get(userId), today);
        long svipDays = daysLeft(svipUntil.get(userId), today);
        if (svipDays > 0) {
            view.put("roleName", "ROLE_SVIP");
        } else if (vipDays > 0) {
            view.put("roleName", "ROLE_VIP");
        } else if ("ROLE_VIP".equals(view.get("roleName")) || "ROLE_SVIP".equals(view.get("roleName"))) {
            view.put("roleName", "ROLE_USER");
        }
        view.put("loseDay", String.valueOf(vipDays));
        view.put("svipLoseDay", String.valueOf(svipDays));
        view.put("userBean", store.userRow(view));
        return view;
    }

    /** Days from today to the last day of a membership, the last day counted; 0 when none or over */
    private static long daysLeft(LocalDate until, LocalDate today) {
        return until == null || until.isBefore(today) ? 0 : ChronoUnit.DAYS.between(today, until) + 1;
    }

    /** Gives the user VIP up to and including the day */
    public void setVip(String userId, LocalDate lastDay) {
        vipUntil.put(userId, lastDay);
    }

    /** Adds a system notice for every user; returns its id */
    public String addNotice(String title, String content) {
        Map<String, Object> notice = new LinkedHashMap<>();
        String id = "n" + nextId.getAndIncrement();
        notice.put("id", id);
        notice.put("title", title);
        notice.put("content", content);
        notice.put("url", "");
        notice.put("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        notice.put("flag", "0");
        notices.add(notice);
        return id;
    }

    /** Publishes a new Android version: getConfig offers it, and its APK is served at the config's download path */
    public void publishVersion(String version, byte[] apk) {
        store.config.put("ConfigAndroidVer", version);
        server.putFile((String) store.config.get("ConfigAndroidDown"), apk);
    }

    /** Adds a circle of the owner and members, who join its IM group; its IM group id is "hx" + its id */
    public Map<String, Object> addGroup(String ownerId, String name, String... memberIds) {
        Map<String, Object> group = new LinkedHashMap<>();
        String id = "g" + nextId.getAndIncrement();
        group.put("id", id);
        group.put("huanXinGroupId", "hx" + id);
        group.put("name", name);
        group.put("defName", name);
        group.put("logoUrl", "");
        group.put("ownerId", ownerId);
        List<String> members = new CopyOnWriteArrayList<>();
        members.add(ownerId);
        Collections.addAll(members, memberIds);
        group.put("members", members);
        group.put("openMap", "0");
        group.put("hasMeet", "false");
        server.circles.prepare(group);
        groups.add(group);
        server.circles.imJoin(group, members);
        return group;
    }

    /** The circles the user is a member of */
    public List<Map<String, Object>> groupsOf(String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> group : groups) {
            if (((List<?>) group.get("members")).contains(userId)) {
                list.add(group);
            }
        }
        return list;
    }


    private Map<String, Object> userByIdOrHx(String id) {
        Map<String, Object> user = store.user(id);
        if (user != null) {
            return user;
        }
        return store.userByHx(id);
    }

    private boolean inAddressBook(String ownerId, String mobile) {
        for (Map<String, Object> entry : addressBooks.getOrDefault(ownerId, Collections.emptyList())) {
            if (mobile != null && mobile.equals(entry.get("mobile"))) {
                return true;
            }
        }
        return false;
    }

    private static double number(String value) throws BackendServer.ApiException {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiException("参数错误 " + value);
        }
    }
}
