package com.app.quaner.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The backend stand-in's meet actions: meeting point, members' positions, roles, lateness, travel mode.
 * A circle's meet: its meeting point and the destination notice (kept in the circle's map as lat, lng, address and
 * forgatherNotice, with the counts inCount, notInCount, joinerCount, visitorCount and meetStatus, so the circle's own
 * answers carry them; the notice also as notice, which the notice screen's openers hand it), each member's role (Joiner, Visitor, Nothing), who has arrived (a joiner whose reported
 * position came within ConfigJudis metres of the meeting point; a new meeting point starts over), each member's
 * track, travel mode and the lateness rules.
 */
public class MeetActions {

    public static final String JOINER = "Joiner";
    public static final String VISITOR = "Visitor";
    public static final String NOTHING = "Nothing";

    private final BackendServer server;
    private final Store store;
    private final Gson gson = new Gson();

    /** meet roles by circle id, then user id; absent = Nothing */
    public final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    /** users who arrived at the current meeting point, by circle id */
    public final Map<String, Set<String>> arrived = new ConcurrentHashMap<>();
    /** members' tracks while the meet runs, by circle id, then user id */
    public final Map<String, Map<String, List<MainActions.Position>>> tracks = new ConcurrentHashMap<>();
    /** travel modes (1 car, 2 bike, 3 walk, 4 bus, 5 motorbike) by circle id, then user id; absent = 1 */
    public final Map<String, Map<String, String>> travelModes = new ConcurrentHashMap<>();
    /** lateness settings by circle id: openLateSetting, lateHour, lateMinute, settings (JSON array text) */
    public final Map<String, Map<String, Object>> lateSettings = new ConcurrentHashMap<>();

    MeetActions(BackendServer server) {
        this.server = server;
        this.store = server.store;

        // 会议中人的位置：每个成员的最后位置、角色、是否到达，以及聚会的人数
        server.action("getMeetUserPos", true, call -> {
            Map<String, Object> group = memberGroup(call);
            String groupId = (String) group.get("id");
            Map<String, Object> setting = setting(group);
            List<Map<String, Object>> source = new ArrayList<>();
            for (Object memberId : (List<?>) group.get("members")) {
                Map<String, Object> user = store.user((String) memberId);
                if (user == null) {
                    continue;
                }
                String userId = (String) memberId;
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("userId", userId);
                bean.put("nickName", user.get("nickName"));
                bean.put("portraitUrl", user.get("portraitUrl"));
                bean.put("openPos", user.get("openPos"));
                MainActions.Position position = server.main.positions.get(userId);
                bean.put("lat", position == null ? "" : String.valueOf(position.lat));
                bean.put("lng", position == null ? "" : String.valueOf(position.lng));
                bean.put("meetUserRole", role(groupId, userId));
                bean.put("arrive", String.valueOf(arrivedOf(groupId).contains(userId)));
                bean.put("travelMode", travelMode(groupId, userId));
                bean.put("navigation", navigation(group, userId));
                bean.put("pos", trackOf(groupId, userId));
                for (String key : new String[]{"openPointModel", "openGroupWhere", "openPersonWhere", "mrzq"}) {
                    bean.put(key, setting.containsKey(key) ? String.valueOf(setting.get(key)) : group.get(key));
                }
                putMeet(bean, group);
                source.add(bean);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("now", String.valueOf(System.currentTimeMillis()));
            answer.put("source", source);
            return Collections.singletonList(answer);
        });

        // 会议中的位置：记下轨迹与最后位置；参会人走到聚点的范围内即为已到
        server.action("setMeetUserLocus", true, call -> {
            Map<String, Object> group = memberGroup(call);
            double lat = number(call.need("lat"));
            double lng = number(call.need("lng"));
            if (!"1".equals(store.user(call.userId).get("openPos"))) {
                throw new BackendServer.ApiException("位置共享已关闭");
            }
            String groupId = (String) group.get("id");
            long now = System.currentTimeMillis();
            server.main.positions.put(call.userId, new MainActions.Position(lat, lng, now));
            tracks.computeIfAbsent(groupId, k -> new ConcurrentHashMap<>())
                    .computeIfAbsent(call.userId, k -> new CopyOnWriteArrayList<>()).add(new MainActions.Position(lat, lng, now));
            if (JOINER.equals(role(groupId, call.userId)) && hasPoint(group)
                    && distance(lat, lng, number((String) group.get("lat")), number((String) group.get("lng"))) <= arriveDistance()) {
                arrivedOf(groupId).add(call.userId);
            }
            refreshCounts(group);
            return Collections.emptyList();
        });

        // 参会人的轨迹与聚会情况
        server.action("getJoinMeetUserLocus", true, call -> {
            Map<String, Object> group = memberGroup(call);
            String groupId = (String) group.get("id");
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("lat", group.get("lat"));
            answer.put("lng", group.get("lng"));
            answer.put("notice", group.get("forgatherNotice"));
            putMeet(answer, group);
            List<Map<String, Object>> others = new ArrayList<>();
            for (Object memberId : (List<?>) group.get("members")) {
                if (!JOINER.equals(role(groupId, (String) memberId)) || call.userId.equals(memberId)) {
                    continue;
                }
                Map<String, Object> other = new LinkedHashMap<>();
                other.put("userId", memberId);
                other.put("pos", trackOf(groupId, (String) memberId));
                others.add(other);
            }
            answer.put("others", others);
            return Collections.singletonList(answer);
        });

        // 已到聚点的参会人
        server.action("getMeetInUser", true, call -> {
            Map<String, Object> group = memberGroup(call);
            String groupId = (String) group.get("id");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object memberId : (List<?>) group.get("members")) {
                if (JOINER.equals(role(groupId, (String) memberId)) && arrivedOf(groupId).contains(memberId)) {
                    list.add(userBean((String) memberId));
                }
            }
            return list;
        });

        // 参观（围观）的人
        server.action("getMeetVisitUser", true, call -> {
            Map<String, Object> group = memberGroup(call);
            String groupId = (String) group.get("id");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object memberId : (List<?>) group.get("members")) {
                if (VISITOR.equals(role(groupId, (String) memberId))) {
                    list.add(userBean((String) memberId));
                }
            }
            return list;
        });

        // 设置聚点：新的聚点让到达重新计算
        server.action("setMeetLocation", true, call -> {
            Map<String, Object> group = memberGroup(call);
            double lat = number(call.need("lat"));
            double lng = number(call.need("lng"));
            if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                throw new BackendServer.ApiException("位置不正确");
            }
            group.put("lat", String.valueOf(lat));
            group.put("lng", String.valueOf(lng));
            group.put("address", call.str("address") == null ? "" : call.str("address"));
            String groupId = (String) group.get("id");
            arrivedOf(groupId).clear();
            tracks.remove(groupId);
            for (Object memberId : (List<?>) group.get("members")) {
                MainActions.Position position = server.main.positions.get(memberId);
                if (position != null && JOINER.equals(role(groupId, (String) memberId))
                        && distance(position.lat, position.lng, lat, lng) <= arriveDistance()) {
                    arrivedOf(groupId).add((String) memberId);
                }
            }
            refreshCounts(group);
            return Collections.emptyList();
        });

        // 目的地公告
        server.action("setMeetNotice", true, call -> {
            Map<String, Object> group = memberGroup(call);
            String notice = call.need("notice");
            if (notice.length() > 200) {
                throw new BackendServer.ApiException("公告不能超过200字");
            }
            group.put("forgatherNotice", notice);
            group.put("notice", notice);
            return Collections.emptyList();
        });

        // 参会人：全体成员（0）或群主以外的成员（1）都成为参会人
        server.action("setMeetJoiner", true, call -> {
            Map<String, Object> group = ownerGroup(call);
            String type = call.need("type");
            if (!"0".equals(type) && !"1".equals(type)) {
                throw new BackendServer.ApiException("参数错误 type");
            }
            Map<String, String> groupRoles = rolesOf((String) group.get("id"));
            for (Object memberId : (List<?>) group.get("members")) {
                boolean owner = memberId.equals(group.get("ownerId"));
                groupRoles.put((String) memberId, owner && "1".equals(type) ? NOTHING : JOINER);
            }
            refreshCounts(group);
            return Collections.emptyList();
        });

        // 出行方式：自己的，群主也可改成员的
        server.action("setTravelMode", true, call -> {
            Map<String, Object> group = memberGroup(call);
            String mode = call.need("travelMode");
            if (!mode.matches("[1-5]")) {
                throw new BackendServer.ApiException("出行方式不正确");
            }
            String userId = call.str("userId") == null || call.str("userId").isEmpty() ? call.userId : call.str("userId");
            if (!userId.equals(call.userId) && !call.userId.equals(group.get("ownerId"))) {
                throw new BackendServer.ApiException("非群主，无法使用此功能");
            }
            if (!((List<?>) group.get("members")).contains(userId)) {
                throw new BackendServer.ApiException("该用户不是圈子成员");
            }
            travelModes.computeIfAbsent((String) group.get("id"), k -> new ConcurrentHashMap<>()).put(userId, mode);
            return Collections.emptyList();
        });

        server.action("getTravelMode", true, call -> {
            Map<String, Object> group = memberGroup(call);
            return Collections.singletonList(Collections.singletonMap("travelMode", travelMode((String) group.get("id"), call.userId)));
        });

        // 会议中人员及其角色
        server.action("listMeetUsers", true, call -> {
            Map<String, Object> group = memberGroup(call);
            String groupId = (String) group.get("id");
            Map<String, String> groupRoles = rolesOf(groupId);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object memberId : (List<?>) group.get("members")) {
                Map<String, Object> user = store.user((String) memberId);
                if (user == null) {
                    continue;
                }
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("id", groupRoles.containsKey(memberId) ? groupId + "-" + memberId : "");
                bean.put("userId", memberId);
                bean.put("userNick", user.get("nickName"));
                bean.put("portraitUrl", user.get("portraitUrl"));
                bean.put("meetUserRole", role(groupId, (String) memberId));
                list.add(bean);
            }
            return list;
        });

        // 设置会议中人员的角色（群主），一次全部
        server.action("setMeetUsers", true, call -> {
            Map<String, Object> group = ownerGroup(call);
            JsonElement users = call.info.get("users");
            if (users == null || !users.isJsonArray()) {
                throw new BackendServer.ApiException("缺少参数 users");
            }
            Map<String, String> changes = new LinkedHashMap<>();
            for (JsonElement element : (JsonArray) users) {
                JsonObject user = element.getAsJsonObject();
                String userId = user.has("userId") ? user.get("userId").getAsString() : "";
                String role = user.has("meetUserRole") && !user.get("meetUserRole").isJsonNull() ? user.get("meetUserRole").getAsString() : NOTHING;
                if (!((List<?>) group.get("members")).contains(userId)) {
                    throw new BackendServer.ApiException("该用户不是圈子成员");
                }
                if (!JOINER.equals(role) && !VISITOR.equals(role) && !NOTHING.equals(role)) {
                    throw new BackendServer.ApiException("角色不正确 " + role);
                }
                changes.put(userId, role);
            }
            String groupId = (String) group.get("id");
            rolesOf(groupId).putAll(changes);
            for (Map.Entry<String, String> change : changes.entrySet()) {
                if (!JOINER.equals(change.getValue())) {
                    arrivedOf(groupId).remove(change.getKey());
                }
            }
            refreshCounts(group);
            return Collections.emptyList();
        });

        // 迟到设置
        server.action("getMeetLate", true, call -> {
            Map<String, Object> late = lateSettings.get((String) memberGroup(call).get("id"));
            return late == null ? Collections.emptyList() : Collections.singletonList(late);
        });

        server.action("setMeetLate", true, call -> {
            Map<String, Object> group = ownerGroup(call);
            String open = call.str("openLateSetting");
            String hour = call.str("lateHour");
            String minute = call.str("lateMinute");
            if ("true".equals(open) && (hour == null || minute == null)) {
                throw new BackendServer.ApiException("请设置聚会时间");
            }
            range(hour, 0, 23, "非24小时制");
            range(minute, 0, 59, "分钟数不正确");
            JsonElement settings = call.info.get("settings");
            JsonArray rules = settings != null && settings.isJsonArray() ? settings.getAsJsonArray() : new JsonArray();
            for (JsonElement element : rules) {
                JsonObject rule = element.getAsJsonObject();
                String index = rule.has("index") ? rule.get("index").getAsString() : "";
                if (!index.matches("[1-4]")) {
                    throw new BackendServer.ApiException("规则序号不正确");
                }
                boolean selected = rule.has("selected") && "true".equals(rule.get("selected").getAsString());
                String lateMin = rule.has("lateMin") ? rule.get("lateMin").getAsString() : null;
                String lateMoney = rule.has("lateMoney") ? rule.get("lateMoney").getAsString() : null;
                if (selected && (lateMin == null || lateMoney == null)) {
                    throw new BackendServer.ApiException("请填写第" + index + "条规则的分钟数和金额");
                }
                range(lateMin, 0, 24 * 60, "分钟数不正确");
                if (lateMoney != null && (!lateMoney.matches("\\d+(\\.\\d{1,2})?"))) {
                    throw new BackendServer.ApiException("金额不正确");
                }
            }
            Map<String, Object> late = new LinkedHashMap<>();
            late.put("openLateSetting", "true".equals(open) ? "true" : "false");
            late.put("lateHour", hour);
            late.put("lateMinute", minute);
            late.put("settings", gson.toJson(rules));
            lateSettings.put((String) group.get("id"), late);
            return Collections.emptyList();
        });
    }

    /** The circle of the call's friendGroupId, of which the caller is a member */
    private Map<String, Object> memberGroup(BackendServer.Call call) throws BackendServer.ApiException {
        String id = call.need("friendGroupId");
        for (Map<String, Object> group : server.main.groups) {
            if (id.equals(group.get("id"))) {
                if (!((List<?>) group.get("members")).contains(call.userId)) {
                    throw new BackendServer.ApiException("你不是该圈子的成员");
                }
                return group;
            }
        }
        throw new BackendServer.ApiException("圈子不存在");
    }

    /**
     * The meets of a user's circles for the answer of setUserPos ("details"): each circle with a meeting point where
     * the user is a joiner, with the meeting point, today's date, where the user set out from (the first point of
     * their track, else their last position) and the distance bands, in metres, of the near-2-km and near-5-km notices.
     */
    public List<Map<String, Object>> meetDetails(String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> group : server.main.groupsOf(userId)) {
            String groupId = (String) group.get("id");
            if (!hasPoint(group) || !JOINER.equals(role(groupId, userId))) {
                continue;
            }
            List<MainActions.Position> track = tracks.getOrDefault(groupId, Collections.emptyMap()).getOrDefault(userId, Collections.emptyList());
            MainActions.Position position = server.main.positions.get(userId);
            String beginLat = !track.isEmpty() ? String.valueOf(track.get(0).lat) : position != null ? String.valueOf(position.lat) : (String) group.get("lat");
            String beginLng = !track.isEmpty() ? String.valueOf(track.get(0).lng) : position != null ? String.valueOf(position.lng) : (String) group.get("lng");
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("friendGroupId", groupId);
            detail.put("meetLat", group.get("lat"));
            detail.put("meetLng", group.get("lng"));
            detail.put("meetDate", java.time.LocalDate.now().toString());
            detail.put("userBeginLat", beginLat);
            detail.put("userBeginLng", beginLng);
            detail.put("note_dis_2_gt", "1500");
            detail.put("note_dis_2_lt", "2000");
            detail.put("note_dis_5_gt", "4500");
            detail.put("note_dis_5_lt", "5000");
            list.add(detail);
        }
        return list;
    }

    /** The call's circle, of which the caller is the owner */
    private Map<String, Object> ownerGroup(BackendServer.Call call) throws BackendServer.ApiException {
        Map<String, Object> group = memberGroup(call);
        if (!call.userId.equals(group.get("ownerId"))) {
            throw new BackendServer.ApiException("非群主，无法使用此功能");
        }
        return group;
    }

    public Map<String, String> rolesOf(String groupId) {
        return roles.computeIfAbsent(groupId, k -> new ConcurrentHashMap<>());
    }

    public String role(String groupId, String userId) {
        return rolesOf(groupId).getOrDefault(userId, NOTHING);
    }

    public Set<String> arrivedOf(String groupId) {
        return arrived.computeIfAbsent(groupId, k -> ConcurrentHashMap.newKeySet());
    }

    private String travelMode(String groupId, String userId) {
        return travelModes.getOrDefault(groupId, Collections.emptyMap()).getOrDefault(userId, "1");
    }

    private List<Map<String, Object>> trackOf(String groupId, String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (MainActions.Position point : tracks.getOrDefault(groupId, Collections.emptyMap()).getOrDefault(userId, Collections.emptyList())) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("lat", String.valueOf(point.lat));
            bean.put("lng", String.valueOf(point.lng));
            bean.put("time", String.valueOf(point.time));
            list.add(bean);
        }
        return list;
    }

    /** A member's navigation flag as the circle's settings keep it ("navigation": user id → "0"/"1", kept by settingMyGroup); "0" when none */
    private static String navigation(Map<String, Object> group, String userId) {
        Object navigations = group.get("navigation");
        Object flag = navigations instanceof Map ? ((Map<?, ?>) navigations).get(userId) : null;
        return flag == null ? "0" : String.valueOf(flag);
    }

    /** The circle's settings (its "setting" JSON text or map), empty when none */
    @SuppressWarnings("unchecked")
    private Map<String, Object> setting(Map<String, Object> group) {
        Object setting = group.get("setting");
        if (setting instanceof Map) {
            return (Map<String, Object>) setting;
        }
        if (setting instanceof String && !((String) setting).isEmpty()) {
            try {
                Map<String, Object> map = gson.fromJson((String) setting, Map.class);
                return map == null ? Collections.emptyMap() : map;
            } catch (RuntimeException e) {
                return Collections.emptyMap();
            }
        }
        return Collections.emptyMap();
    }

    private static boolean hasPoint(Map<String, Object> group) {
        return group.get("lat") != null && !"".equals(group.get("lat")) && group.get("lng") != null && !"".equals(group.get("lng"));
    }

    /** Counts and status of the circle's meet, kept in the circle's map */
    private void refreshCounts(Map<String, Object> group) {
        String groupId = (String) group.get("id");
        int joiners = 0;
        int visitors = 0;
        int in = 0;
        for (Object memberId : (List<?>) group.get("members")) {
            String role = role(groupId, (String) memberId);
            if (JOINER.equals(role)) {
                joiners++;
                if (arrivedOf(groupId).contains(memberId)) {
                    in++;
                }
            } else if (VISITOR.equals(role)) {
                visitors++;
            }
        }
        group.put("joinerCount", String.valueOf(joiners));
        group.put("inCount", String.valueOf(in));
        group.put("notInCount", String.valueOf(joiners - in));
        group.put("visitorCount", String.valueOf(visitors));
        group.put("meetStatus", hasPoint(group) && joiners > 0 && in == joiners ? "Complete" : "Ing");
    }

    private void putMeet(Map<String, Object> bean, Map<String, Object> group) {
        refreshCounts(group);
        for (String key : new String[]{"inCount", "notInCount", "joinerCount", "visitorCount", "meetStatus"}) {
            bean.put(key, group.get(key));
        }
        if (!bean.containsKey("notice")) {
            bean.put("notice", group.get("forgatherNotice"));
        }
    }

    private Map<String, Object> userBean(String userId) {
        Map<String, Object> user = store.user(userId);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("userId", userId);
        bean.put("nickName", user == null ? "" : user.get("nickName"));
        bean.put("portraitUrl", user == null ? "" : user.get("portraitUrl"));
        return bean;
    }

    private double arriveDistance() {
        try {
            return Double.parseDouble(String.valueOf(store.config.get("ConfigJudis")));
        } catch (NumberFormatException e) {
            return 200;
        }
    }

    /** Metres between two points on the earth (haversine) */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static void range(String value, int min, int max, String message) throws BackendServer.ApiException {
        if (value == null) {
            return;
        }
        try {
            int n = Integer.parseInt(value);
            if (n < min || n > max) {
                throw new BackendServer.ApiException(message);
            }
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiException(message);
        }
    }

    private static double number(String value) throws BackendServer.ApiException {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            throw new BackendServer.ApiException("参数错误 " + value);
        }
    }
}
