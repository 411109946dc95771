package com.app.quaner.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The backend stand-in's contact actions: address books, remarks, friend and join requests.
 * Each user's address book is MainActions.addressBooks (entries: name = the remark, mobile, and the two
 * friend-circle flags seeHisFriendCircle / seeMyFriendCircle as setMyAddressList last set them). Adding a
 * registered user who asks for approval (the user's "notice" "1", set by setAddFriendNotice) makes a friend request instead; adding one
 * who does not tells them with an "AddedFriend" message so they can add back. Asking a user to join a circle
 * whose joinGroup setting is "1" makes a join request. Requests are applications: each has a log id, a kind
 * and its parties, and is answered once, by its own action (assignAddFriend, assignJoinGroup) or by
 * handleApply(logId, flag), which hands it to the answer of its kind; other areas add kinds with onApply.
 * What the backend sends through the IM service (its REST side) is kept in imMessages, newest last, and goes
 * through the IM stand-in's server part to its receiver.
 * A contact's firstChar, by which the app files it, is the first letter of its name's pinyin (pinyin4j).
 */
public class ContactActions {

    /** Kinds of application answered here */
    public static final String ADD_FRIEND = "addFriend";
    public static final String JOIN_GROUP = "joinGroup";

    /** What is done when an application of a kind is answered (agree: true) */
    public interface ApplyAnswer {
        void answer(Map<String, Object> apply, boolean agree) throws BackendServer.ApiException;
    }

    private final BackendServer server;
    private final Store store;
    private final AtomicInteger nextLogId = new AtomicInteger(1);

    /** open applications by log id: logId, kind, fromId (who asks), toId (who answers), and the kind's keys */
    public final Map<String, Map<String, Object>> applies = new ConcurrentHashMap<>();
    /** messages sent through the IM service: from, to (IM user names), type, text, target_mobile, target_group_id, logId */
    public final List<Map<String, Object>> imMessages = new CopyOnWriteArrayList<>();
    private final Map<String, ApplyAnswer> answers = new ConcurrentHashMap<>();

    ContactActions(BackendServer server) {
        this.server = server;
        this.store = server.store;

        // 上传手机通讯录：新增或改名；回答整个通讯录（同 getAddressList）
        server.action("uploadAddressList", true, call -> {
            JsonArray infos = call.request.has("info") && call.request.get("info").isJsonArray()
                    ? call.request.getAsJsonArray("info") : new JsonArray();
            for (JsonElement element : infos) {
                JsonObject info = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
                String mobile = text(info, "mobile");
                if (mobile.isEmpty()) {
                    continue;
                }
                String name = text(info, "name");
                addContact(call.userId, mobile, name.isEmpty() ? mobile : name);
            }
            return addressList(call.userId);
        });

        // 获取好友信息：通讯录里的备注名与对方的资料
        server.action("getAddressListSingle", true, call -> {
            String mobile = call.need("mobile");
            Map<String, Object> entry = entry(call.userId, mobile);
            Map<String, Object> target = store.userByMobile(mobile);
            if (target == null) {
                if (entry == null) {
                    throw new BackendServer.ApiException("用户不存在");
                }
                return Collections.singletonList(single(entry, null));
            }
            String me = (String) store.user(call.userId).get("mobile");
            if (!target.get("id").equals(call.userId) && entry((String) target.get("id"), me) == null) {
                throw new BackendServer.ApiException("你不在对方的通讯录中");
            }
            return Collections.singletonList(single(entry, target));
        });

        // 修改备注名
        server.action("updateAddressListName", true, call -> {
            String name = call.need("name").trim();
            own(call.userId, call.need("mobile")).put("name", name);
            return Collections.emptyList();
        });

        // 朋友圈权限：seeHisCircle / seeMyCircle 为 "true" 时不看他的 / 不让他看我的
        server.action("setMyAddressList", true, call -> {
            Map<String, Object> entry = own(call.userId, call.need("mobile"));
            String his = call.str("seeHisCircle");
            String mine = call.str("seeMyCircle");
            if (his == null && mine == null) {
                throw new BackendServer.ApiException("缺少参数 seeHisCircle");
            }
            if (his != null) {
                entry.put("seeHisFriendCircle", flag(his));
            }
            if (mine != null) {
                entry.put("seeMyFriendCircle", flag(mine));
            }
            return Collections.emptyList();
        });

        // 删除好友
        server.action("delAddressList", true, call -> {
            Map<String, Object> entry = own(call.userId, call.need("mobile"));
            book(call.userId).remove(entry);
            return Collections.emptyList();
        });

        // 对方已添加我：也把对方加进我的通讯录
        server.action("addOtherAddressList", true, call -> {
            Map<String, Object> other = store.userByMobile(call.need("mobile"));
            if (other == null) {
                throw new BackendServer.ApiException("用户不存在");
            }
            if (other.get("id").equals(call.userId)) {
                throw new BackendServer.ApiException("不能添加自己为好友");
            }
            if (entry(call.userId, (String) other.get("mobile")) != null) {
                throw new BackendServer.ApiException("对方已在你的通讯录中");
            }
            putEntry(call.userId, (String) other.get("mobile"), (String) other.get("nickName"));
            return Collections.emptyList();
        });

        // 回答好友请求：mobile 是请求人的手机号，agree "1" 同意 / "0" 拒绝
        server.action("assignAddFriend", true, call -> {
            Map<String, Object> from = store.userByMobile(call.need("mobile"));
            Map<String, Object> apply = from == null ? null : find(ADD_FRIEND, (String) from.get("id"), call.userId, null);
            if (apply == null) {
                throw new BackendServer.ApiException("好友请求不存在或已处理");
            }
            resolve(apply, agree(call.need("agree")));
            return Collections.emptyList();
        });

        // 回答入圈请求：target_group_id 是圈子的 id（或其环信群 id）
        server.action("assignJoinGroup", true, call -> {
            Map<String, Object> group = group(call.need("target_group_id"));
            Map<String, Object> apply = group == null ? null : find(JOIN_GROUP, null, call.userId, (String) group.get("id"));
            if (apply == null) {
                throw new BackendServer.ApiException("入圈请求不存在或已处理");
            }
            resolve(apply, agree(call.need("agree")));
            return Collections.emptyList();
        });

        // 处理申请：logId 的申请按其种类交给该种类的处理，flag 1 同意 / 0 拒绝
        server.action("handleApply", true, call -> {
            if (server.welfare.isApply(call.need("logId"))) {
                // a welfare fund's spending application
                return server.welfare.handleApply(call.userId, call.need("logId"), call.need("flag"));
            }
            Map<String, Object> apply = applies.get(call.need("logId"));
            if (apply == null) {
                throw new BackendServer.ApiException("申请不存在或已处理");
            }
            if (!call.userId.equals(apply.get("toId"))) {
                throw new BackendServer.ApiException("无权处理该申请");
            }
            resolve(apply, agree(call.need("flag")));
            return Collections.emptyList();
        });

        onApply(ADD_FRIEND, (apply, agree) -> {
            if (agree) {
                // the requester's book gets the user who agreed, and theirs the requester when missing
                Map<String, Object> to = store.user((String) apply.get("toId"));
                putEntry((String) apply.get("fromId"), (String) to.get("mobile"), (String) apply.get("name"));
                Map<String, Object> from = store.user((String) apply.get("fromId"));
                if (entry((String) to.get("id"), (String) from.get("mobile")) == null) {
                    putEntry((String) to.get("id"), (String) from.get("mobile"), (String) from.get("nickName"));
                }
            }
        });
        onApply(JOIN_GROUP, (apply, agree) -> {
            Map<String, Object> group = group((String) apply.get("groupId"));
            if (group == null) {
                throw new BackendServer.ApiException("圈子不存在");
            }
            @SuppressWarnings("unchecked")
            List<String> members = (List<String>) group.get("members");
            if (agree && !members.contains(apply.get("toId"))) {
                members.add((String) apply.get("toId"));
                server.circles.imJoin(group, Collections.singletonList((String) apply.get("toId")));
            }
        });
    }

    /** Sets what answering an application of the kind does */
    public void onApply(String kind, ApplyAnswer answer) {
        answers.put(kind, answer);
    }

    /** Opens an application of the kind from one user to the one who answers it; returns it (with its logId) */
    public Map<String, Object> addApply(String kind, String fromId, String toId, Map<String, Object> data) {
        Map<String, Object> apply = new LinkedHashMap<>(data);
        apply.put("logId", String.valueOf(nextLogId.getAndIncrement()));
        apply.put("kind", kind);
        apply.put("fromId", fromId);
        apply.put("toId", toId);
        applies.put((String) apply.get("logId"), apply);
        return apply;
    }

    /**
     * The owner adds a contact (a new entry, or a new name for one in the book). A registered user who asks
     * for approval gets a friend request (once) instead; one who does not is told with an "AddedFriend" message
     * unless the owner is in their book already.
     */
    public void addContact(String ownerId, String mobile, String name) throws BackendServer.ApiException {
        Map<String, Object> owner = store.user(ownerId);
        if (mobile.equals(owner.get("mobile"))) {
            throw new BackendServer.ApiException("不能添加自己为好友");
        }
        Map<String, Object> target = store.userByMobile(mobile);
        if (target == null || entry(ownerId, mobile) != null) {
            putEntry(ownerId, mobile, name);
            return;
        }
        String targetId = (String) target.get("id");
        if ("1".equals(target.get("disable"))) {
            // the user's setting: nobody may add them as a friend (setUserDisabled)
            throw new BackendServer.ApiException("对方已禁止添加好友");
        }
        if ("1".equals(target.get("notice"))) {
            if (find(ADD_FRIEND, ownerId, targetId, null) == null) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("name", name);
                Map<String, Object> apply = addApply(ADD_FRIEND, ownerId, targetId, data);
                sendIm(owner, target, "AddedFriendSureAssign", "【" + owner.get("mobile") + "】请求添加你为好友",
                        (String) owner.get("mobile"), null, apply);
            }
            return;
        }
        putEntry(ownerId, mobile, name);
        if (entry(targetId, (String) owner.get("mobile")) == null) {
            sendIm(owner, target, "AddedFriend", "【" + owner.get("mobile") + "】已添加你为好友",
                    (String) owner.get("mobile"), null, null);
        }
    }

    /**
     * The inviter asks the user to join the circle. With the user's joinGroup setting "1" this opens a join
     * request and sends them an "AssignJoinGroup" message (and returns false); otherwise the user is added.
     */
    public boolean askToJoin(Map<String, Object> group, String inviterId, String userId) {
        @SuppressWarnings("unchecked")
        List<String> members = (List<String>) group.get("members");
        if (members.contains(userId)) {
            return true;
        }
        if (!"1".equals(server.main.joinGroup.get(userId))) {
            members.add(userId);
            server.circles.imJoin(group, Collections.singletonList(userId));
            return true;
        }
        if (find(JOIN_GROUP, null, userId, (String) group.get("id")) == null) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("groupId", group.get("id"));
            Map<String, Object> apply = addApply(JOIN_GROUP, inviterId, userId, data);
            Map<String, Object> inviter = store.user(inviterId);
            sendIm(inviter, store.user(userId), "AssignJoinGroup", "【" + inviter.get("nickName") + "】邀请你加入圈子【"
                    + group.get("name") + "】", null, (String) group.get("id"), apply);
        }
        return false;
    }

    /**
     * The user's address book as getAddressList tells it (ContactBean), each contact matched to the user of its
     * mobile; hisAddressExistMe "true" when that user has the owner in their book (ContactDetailActivity's test)
     */
    public List<Map<String, Object>> addressList(String userId) {
        String me = (String) store.user(userId).get("mobile");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> entry : book(userId)) {
            Map<String, Object> target = store.userByMobile((String) entry.get("mobile"));
            String targetId = target == null ? "" : (String) target.get("id");
            String name = String.valueOf(entry.get("name"));
            Map<String, Object> contact = new LinkedHashMap<>();
            contact.put("id", targetId);
            contact.put("userId", userId);
            contact.put("target_id", targetId);
            contact.put("name", name);
            contact.put("mobile", entry.get("mobile"));
            contact.put("portraitUrl", target == null ? "" : target.get("portraitUrl"));
            contact.put("roleName", target == null ? "" : server.main.userView(targetId).get("roleName"));
            contact.put("firstChar", firstChar(name));
            contact.put("hisAddressExistMe", String.valueOf(target != null && entry(targetId, me) != null));
            list.add(contact);
        }
        return list;
    }

    /** The first letter of the name's pinyin in upper case (a Latin name's own first letter), "#" for an empty name */
    public static String firstChar(String name) {
        if (name.isEmpty()) {
            return "#";
        }
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
        String first = pinyin != null && pinyin.length > 0 ? pinyin[0] : name;
        return first.substring(0, 1).toUpperCase(java.util.Locale.ROOT);
    }

    /** The user's address book (created empty when absent) */
    public List<Map<String, Object>> book(String userId) {
        return server.main.addressBooks.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>());
    }

    /** The entry of the mobile in the user's book, or null */
    public Map<String, Object> entry(String userId, String mobile) {
        for (Map<String, Object> entry : server.main.addressBooks.getOrDefault(userId, Collections.emptyList())) {
            if (mobile != null && mobile.equals(entry.get("mobile"))) {
                return entry;
            }
        }
        return null;
    }

    private Map<String, Object> own(String userId, String mobile) throws BackendServer.ApiException {
        Map<String, Object> entry = entry(userId, mobile);
        if (entry == null) {
            throw new BackendServer.ApiException("他不在你的通讯录中");
        }
        return entry;
    }

    private void putEntry(String ownerId, String mobile, String name) {
        Map<String, Object> entry = entry(ownerId, mobile);
        if (entry == null) {
            entry = new LinkedHashMap<>();
            entry.put("mobile", mobile);
            entry.put("seeHisFriendCircle", "false");
            entry.put("seeMyFriendCircle", "false");
            entry.put("name", name);
            book(ownerId).add(entry);
        } else {
            entry.put("name", name);
        }
    }

    private Map<String, Object> single(Map<String, Object> entry, Map<String, Object> target) {
        Map<String, Object> view = target == null ? new LinkedHashMap<>() : server.main.userView((String) target.get("id"));
        Map<String, Object> bean = new LinkedHashMap<>();
        for (String key : new String[]{"id", "mobile", "nickName", "portraitUrl", "roleName", "gender", "address", "autograph", "hxUsername"}) {
            bean.put(key, view.getOrDefault(key, ""));
        }
        if (entry != null) {
            bean.put("mobile", entry.get("mobile"));
        }
        bean.put("name", entry != null ? entry.get("name") : view.get("nickName"));
        bean.put("seeHisFriendCircle", entry != null ? entry.get("seeHisFriendCircle") : "false");
        bean.put("seeMyFriendCircle", entry != null ? entry.get("seeMyFriendCircle") : "false");
        return bean;
    }

    /** Answers the application once: its kind's answer runs, then it is closed */
    private void resolve(Map<String, Object> apply, boolean agree) throws BackendServer.ApiException {
        ApplyAnswer answer = answers.get(apply.get("kind"));
        if (answer == null) {
            throw new BackendServer.ApiException("不能处理的申请");
        }
        answer.answer(apply, agree);
        applies.remove(apply.get("logId"));
    }

    private Map<String, Object> find(String kind, String fromId, String toId, String groupId) {
        for (Map<String, Object> apply : applies.values()) {
            if (kind.equals(apply.get("kind")) && toId.equals(apply.get("toId"))
                    && (fromId == null || fromId.equals(apply.get("fromId")))
                    && (groupId == null || groupId.equals(apply.get("groupId")))) {
                return apply;
            }
        }
        return null;
    }

    private void sendIm(Map<String, Object> from, Map<String, Object> to, String type, String text,
                        String targetMobile, String targetGroupId, Map<String, Object> apply) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("from", from.get("hxUsername"));
        message.put("to", to.get("hxUsername"));
        message.put("type", type);
        message.put("text", text);
        message.put("target_mobile", targetMobile == null ? "" : targetMobile);
        message.put("target_group_id", targetGroupId == null ? "" : targetGroupId);
        message.put("logId", apply == null ? "" : apply.get("logId"));
        imMessages.add(message);
        Map<String, String> attributes = new LinkedHashMap<>();
        for (String key : new String[]{"type", "target_mobile", "target_group_id"}) {
            attributes.put(key, (String) message.get(key));
        }
        CircleActions.im(() -> CircleActions.Im.send((String) message.get("to"), (String) message.get("from"), text, attributes));
    }

    /** The IM messages sent to the user (by IM user name), oldest first */
    public List<Map<String, Object>> imMessagesTo(String hxUsername) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> message : imMessages) {
            if (hxUsername.equals(message.get("to"))) {
                list.add(message);
            }
        }
        return list;
    }

    private Map<String, Object> group(String id) {
        for (Map<String, Object> group : server.main.groups) {
            if (id.equals(group.get("id")) || id.equals(group.get("huanXinGroupId"))) {
                return group;
            }
        }
        return null;
    }


    private static boolean agree(String value) throws BackendServer.ApiException {
        if ("1".equals(value) || "0".equals(value)) {
            return "1".equals(value);
        }
        throw new BackendServer.ApiException("参数错误 " + value);
    }

    private static String flag(String value) throws BackendServer.ApiException {
        if ("true".equals(value) || "false".equals(value)) {
            return value;
        }
        throw new BackendServer.ApiException("参数错误 " + value);
    }

    private static String text(JsonObject info, String key) {
        JsonElement e = info.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }
}
