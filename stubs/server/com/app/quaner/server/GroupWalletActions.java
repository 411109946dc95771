package com.app.quaner.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The backend stand-in's group-wallet and red-packet actions (issue: group wallet).
 * <p>
 * Each circle has a group wallet (balance in yuan, settings, ledger) kept here; money moves between it and the
 * members' private wallets (store.wallets). Money comes in by donations (捐款) and by members paying what they owe
 * the group (receivables made by a share 分摊 or a fine 罚款); it goes out by a distribution to members (分配),
 * a transfer out (转出) to a user's or another group's wallet, or a red pack paid from the group wallet. When the
 * group's "openGroupAssign" setting is on, money going out waits for the other members' authorization (an
 * assignment): it is locked at once and moves when at least half of them agreed. Red packs are in fen
 * (1/100 yuan) on the wire, as the app sends and shows them.
 * <p>
 * For the private-wallet actions (payables of a user, authorizations waiting for a user): {@link #payablesOf},
 * {@link #payReceivables}, {@link #assignmentsFor}, {@link #authorize} and {@link #refuse}.
 */
public class GroupWalletActions {

    /** A group's wallet */
    public static class GroupWallet {
        public final String groupId;
        /** the wallet's account number, which a transfer out to a group names */
        public final String groupNo;
        public BigDecimal balance = BigDecimal.ZERO.setScale(2);
        /** "1": members may pay from the wallet; "0": only the owner */
        public String allowOther = "1";
        /** money going out waits for the members' authorization */
        public boolean openGroupAssign = false;
        /** the owner's own 收水 ratio; empty: the default */
        public String shoushui = "";
        /** entries newest last: id, type, money (signed yuan), note, createdate */
        public final List<Map<String, Object>> ledger = new CopyOnWriteArrayList<>();

        GroupWallet(String groupId, String groupNo) {
            this.groupId = groupId;
            this.groupNo = groupNo;
        }
    }

    /** Something that moves money once its assignment is authorized */
    private interface Payout {
        void run() throws BackendServer.ApiException;
    }

    /** The share of members who must agree before an assignment is carried out */
    static final double AUTHORIZED_SHARE = 0.5;
    /** Sign-ins that count for the VIP reward */
    static final int LIMIT_SIGN_COUNT = 30;

    private final BackendServer server;
    private final Store store;
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Random random = new Random();

    /** group wallets by group id, made when first asked for */
    public final Map<String, GroupWallet> wallets = new ConcurrentHashMap<>();
    /** what members owe their groups: id, groupId, userId, type (share, fine), money (yuan), description, createdate, paid */
    public final List<Map<String, Object>> receivables = new CopyOnWriteArrayList<>();
    /** urges to pay a user got, by user id: fromUserId, money (yuan owed), createdate */
    public final Map<String, List<Map<String, Object>>> urges = new ConcurrentHashMap<>();
    /**
     * assignments (money going out that waits for authorization): id, groupId, name (group name), userId and
     * nickName (who asked), type, lockMoney (yuan), description, status ("0" waiting, "1" done, "2" refused),
     * currentPer, loseDate, createdate, users (member id → "1" authorized / "0" not), refused (member ids)
     */
    public final List<Map<String, Object>> assignments = new CopyOnWriteArrayList<>();
    private final Map<String, Payout> payouts = new ConcurrentHashMap<>();
    /** reminders to authorize a user got, by user id: assignment ids */
    public final Map<String, List<String>> notices = new ConcurrentHashMap<>();
    /**
     * red packs: id, groupId, senderId, type ("0" private wallet, "1" group wallet), money (fen), count,
     * description, createdate, shares (fen amounts not grabbed yet), grabs (receiveId, money, createdate)
     */
    public final List<Map<String, Object>> redPacks = new CopyOnWriteArrayList<>();
    /** the days each user signed in, by user id */
    public final Map<String, List<LocalDate>> signs = new ConcurrentHashMap<>();

    GroupWalletActions(BackendServer server) {
        this.server = server;
        this.store = server.store;
        register();
    }

    private void register() {
        // 群钱包基本信息
        server.action("getGroupWalletInfo", true, call -> {
            GroupWallet wallet = wallet(memberGroup(call, "friendGroupId"));
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("groupNo", wallet.groupNo);
            bean.put("money", wallet.balance.toPlainString());
            bean.put("allowOther", wallet.allowOther);
            return Collections.singletonList(bean);
        });

        // 群钱包设置
        server.action("getGroupWalletSetting", true, call -> {
            GroupWallet wallet = wallet(memberGroup(call, "friendGroupId"));
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("allowOther", wallet.allowOther);
            bean.put("shoushui", wallet.shoushui);
            bean.put("openGroupAssign", String.valueOf(wallet.openGroupAssign));
            return Collections.singletonList(bean);
        });

        // 设置群钱包：群主才能改
        server.action("groupWalletSetting", true, call -> {
            Map<String, Object> group = memberGroup(call, "friendGroupId");
            if (!call.userId.equals(group.get("ownerId"))) {
                throw new BackendServer.ApiException("非群主，无法设置群钱包");
            }
            String shoushui = call.str("shoushui");
            if (shoushui != null && !shoushui.trim().isEmpty()) {
                try {
                    BigDecimal ratio = new BigDecimal(shoushui.trim());
                    if (ratio.signum() < 0 || ratio.compareTo(BigDecimal.valueOf(100)) > 0) {
                        throw new BackendServer.ApiException("收水比例须在0到100之间");
                    }
                } catch (NumberFormatException e) {
                    throw new BackendServer.ApiException("收水比例格式错误");
                }
            }
            GroupWallet wallet = wallet(group);
            if (call.str("allowOther") != null) {
                wallet.allowOther = "1".equals(call.str("allowOther")) ? "1" : "0";
            }
            if (call.str("openGroupAssign") != null) {
                wallet.openGroupAssign = "1".equals(call.str("openGroupAssign"));
            }
            wallet.shoushui = shoushui == null ? "" : shoushui.trim();
            return Collections.emptyList();
        });

        // 群钱包流水：按月，新的在前
        server.action("listGroupWalletDetails", true, call -> {
            GroupWallet wallet = wallet(memberGroup(call, "friendGroupId"));
            Map<String, Map<String, Object>> months = new LinkedHashMap<>();
            List<Map<String, Object>> entries = new ArrayList<>(wallet.ledger);
            Collections.reverse(entries);
            for (Map<String, Object> entry : entries) {
                String dm = ((String) entry.get("createdate")).substring(0, 7).replace("-", "");
                Map<String, Object> month = months.computeIfAbsent(dm, k -> {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("dm", k);
                    m.put("allmoney", BigDecimal.ZERO.setScale(2));
                    m.put("details", new ArrayList<Map<String, Object>>());
                    return m;
                });
                month.put("allmoney", ((BigDecimal) month.get("allmoney")).add(new BigDecimal((String) entry.get("money"))));
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> details = (List<Map<String, Object>>) month.get("details");
                details.add(entry);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> month : months.values()) {
                month.put("allmoney", ((BigDecimal) month.get("allmoney")).toPlainString());
                list.add(month);
            }
            return list;
        });

        // AA款/分配：从群钱包分给成员的个人钱包（按手机号）
        server.action("assignGroupWallet", true, call -> {
            Map<String, Object> group = memberGroup(call, "friendGroupId");
            GroupWallet wallet = wallet(group);
            checkMayPay(call.userId, group, wallet);
            String description = call.need("description");
            Map<String, BigDecimal> shares = new LinkedHashMap<>();
            for (JsonObject assign : objects(call, "assigns")) {
                String userId = memberByMobile(group, str(assign, "mobile"));
                shares.merge(userId, Wallets.amount(str(assign, "money")), BigDecimal::add);
            }
            if (shares.isEmpty()) {
                throw new BackendServer.ApiException("请选择分配的成员");
            }
            BigDecimal total = shares.values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);
            return status(payOut(call.userId, group, wallet, "assign", total, description, () -> {
                for (Map.Entry<String, BigDecimal> share : shares.entrySet()) {
                    store.wallets.credit(share.getKey(), share.getValue(), "groupAssign", groupName(group) + "分配：" + description);
                }
                record(wallet, "assign", total.negate(), "分配：" + description);
            }));
        });

        // 群钱包转出：到某人的个人钱包（手机号）或另一个群的钱包（群钱包账号）
        server.action("groupWalletTurnOut", true, call -> {
            Map<String, Object> group = memberGroup(call, "friendGroupId");
            GroupWallet wallet = wallet(group);
            checkMayPay(call.userId, group, wallet);
            String description = call.need("description");
            BigDecimal money = Wallets.amount(call.str("money"));
            String target = call.need("target").trim();
            Payout payout;
            if ("1".equals(call.str("type"))) {
                GroupWallet to = walletByNo(target);
                if (to == null || to == wallet) {
                    throw new BackendServer.ApiException("群钱包账号不存在");
                }
                payout = () -> {
                    record(wallet, "turnOut", money.negate(), "转出到" + to.groupNo + "：" + description);
                    to.balance = to.balance.add(money);
                    record(to, "turnIn", money, "来自" + wallet.groupNo + "：" + description);
                };
            } else {
                Map<String, Object> user = userByAccount(target);
                if (user == null) {
                    throw new BackendServer.ApiException("账号不存在");
                }
                payout = () -> {
                    record(wallet, "turnOut", money.negate(), "转出给" + user.get("nickName") + "：" + description);
                    store.wallets.credit((String) user.get("id"), money, "groupTurnOut", groupName(group) + "转入：" + description);
                };
            }
            return status(payOut(call.userId, group, wallet, "turnOut", money, description, payout));
        });

        // 分摊：每人应付给群钱包的款
        server.action("groupWalletShare", true, call -> {
            Map<String, Object> group = memberGroup(call, "friendGroupId");
            addReceivables(call, group, "share");
            return Collections.emptyList();
        });

        // 罚款：群主才能罚
        server.action("groupWalletFine", true, call -> {
            Map<String, Object> group = memberGroup(call, "friendGroupId");
            if (!call.userId.equals(group.get("ownerId"))) {
                throw new BackendServer.ApiException("非群主，无法罚款");
            }
            addReceivables(call, group, "fine");
            return Collections.emptyList();
        });

        // 捐款：从个人钱包到群钱包
        server.action("groupWalletDonate", true, call -> {
            Map<String, Object> group = memberGroup(call, "friendGroupId");
            GroupWallet wallet = wallet(group);
            BigDecimal money = Wallets.amount(call.str("money"));
            String name = (String) store.user(call.userId).get("nickName");
            synchronized (this) {
                store.wallets.debit(call.userId, money, "groupDonate", "捐给" + groupName(group));
                wallet.balance = wallet.balance.add(money);
                record(wallet, "donate", money, name + "捐款");
            }
            return Collections.emptyList();
        });

        // 群钱包的应收款：每个欠款成员一行
        server.action("listGroupWalletYs", true, call -> {
            Map<String, Object> group = memberGroup(call, "friendGroupId");
            Map<String, BigDecimal> owed = new LinkedHashMap<>();
            for (Map<String, Object> r : open(group.get("id"), null)) {
                owed.merge((String) r.get("userId"), (BigDecimal) r.get("money"), BigDecimal::add);
            }
            List<Map<String, Object>> details = new ArrayList<>();
            BigDecimal all = BigDecimal.ZERO.setScale(2);
            for (Map.Entry<String, BigDecimal> e : owed.entrySet()) {
                Map<String, Object> user = store.user(e.getKey());
                Map<String, Object> person = new LinkedHashMap<>();
                person.put("userId", e.getKey());
                person.put("nickName", user.get("nickName"));
                person.put("portraitUrl", user.get("portraitUrl"));
                person.put("allMoney", e.getValue().toPlainString());
                details.add(person);
                all = all.add(e.getValue());
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("all", all.toPlainString());
            bean.put("details", details);
            return Collections.singletonList(bean);
        });

        // 一个成员欠群钱包的各笔款
        server.action("listGroupWalletUserYs", true, call -> {
            Map<String, Object> group = memberGroup(call, "friendGroupId");
            List<Map<String, Object>> details = new ArrayList<>();
            for (Map<String, Object> r : open(group.get("id"), call.need("userId"))) {
                details.add(receivableView(r));
            }
            return Collections.singletonList(Collections.singletonMap("details", details));
        });

        // 催款：只催在调用者的群里还欠款的成员
        server.action("assignUrge", true, call -> {
            List<String> groupIds = new ArrayList<>();
            for (Map<String, Object> group : server.main.groupsOf(call.userId)) {
                groupIds.add((String) group.get("id"));
            }
            int urged = 0;
            for (String userId : strings(call, "users")) {
                BigDecimal owed = BigDecimal.ZERO.setScale(2);
                for (Map<String, Object> r : receivables) {
                    if (userId.equals(r.get("userId")) && groupIds.contains(r.get("groupId")) && !Boolean.TRUE.equals(r.get("paid"))) {
                        owed = owed.add((BigDecimal) r.get("money"));
                    }
                }
                if (owed.signum() > 0) {
                    Map<String, Object> urge = new LinkedHashMap<>();
                    urge.put("fromUserId", call.userId);
                    urge.put("money", owed.toPlainString());
                    urge.put("createdate", now());
                    urges.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(urge);
                    urged++;
                }
            }
            if (urged == 0) {
                throw new BackendServer.ApiException("没有需要催收的款项");
            }
            return Collections.emptyList();
        });

        // 授权状态：群里最近的一笔待授权的支出
        server.action("assignStatus", true, call -> {
            Map<String, Object> group = memberGroup(call, "friendGroupId");
            Map<String, Object> latest = null;
            for (Map<String, Object> a : assignments) {
                if (group.get("id").equals(a.get("groupId"))) {
                    latest = a;
                }
            }
            if (latest == null) {
                return Collections.emptyList();
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("status", latest.get("status"));
            bean.put("loseDate", latest.get("loseDate"));
            bean.put("currentPer", latest.get("currentPer"));
            List<Map<String, Object>> users = new ArrayList<>();
            @SuppressWarnings("unchecked")
            Map<String, String> assigned = (Map<String, String>) latest.get("users");
            for (Map.Entry<String, String> e : assigned.entrySet()) {
                Map<String, Object> user = store.user(e.getKey());
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("userId", e.getKey());
                u.put("nickName", user.get("nickName"));
                u.put("portraitUrl", user.get("portraitUrl"));
                u.put("assigned", e.getValue());
                users.add(u);
            }
            bean.put("users", users);
            return Collections.singletonList(bean);
        });

        // 提醒成员授权：只提醒还有待他授权的支出的成员
        server.action("notifyUser", true, call -> {
            String userId = call.need("userId");
            List<String> waiting = new ArrayList<>();
            for (Map<String, Object> a : assignmentsFor(userId)) {
                if (server.main.groupsOf(call.userId).stream().anyMatch(g -> g.get("id").equals(a.get("groupId")))) {
                    waiting.add((String) a.get("id"));
                }
            }
            if (waiting.isEmpty()) {
                throw new BackendServer.ApiException("该成员没有待授权的支出");
            }
            notices.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).addAll(waiting);
            return Collections.emptyList();
        });

        // 签到：每天一次
        server.action("doSign", true, call -> {
            List<LocalDate> days = signs.computeIfAbsent(call.userId, k -> new CopyOnWriteArrayList<>());
            LocalDate today = LocalDate.now();
            if (days.contains(today)) {
                throw new BackendServer.ApiException("今天已经签到过了");
            }
            days.add(today);
            int run = 0;
            while (days.contains(today.minusDays(run))) {
                run++;
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("loseDay", String.valueOf(run));
            bean.put("signCount", String.valueOf(days.size()));
            bean.put("limitSignCount", String.valueOf(LIMIT_SIGN_COUNT));
            return Collections.singletonList(bean);
        });

        // 发红包：金额（分）从个人钱包或群钱包出，随机分成 count 份
        server.action("sendRedPack", true, call -> {
            Map<String, Object> group = memberGroup(call, "friendGroupId");
            long fen = fen(call.str("money"));
            int count;
            try {
                count = Integer.parseInt(call.need("count").trim());
            } catch (NumberFormatException e) {
                throw new BackendServer.ApiException("份数格式错误");
            }
            if (count < 1) {
                throw new BackendServer.ApiException("份数必须大于0");
            }
            if (fen < count) {
                throw new BackendServer.ApiException("每份至少0.01元");
            }
            String description = call.need("description");
            BigDecimal yuan = BigDecimal.valueOf(fen, 2);
            Map<String, Object> pack = new LinkedHashMap<>();
            pack.put("id", "rp" + nextId.getAndIncrement());
            pack.put("groupId", group.get("id"));
            pack.put("senderId", call.userId);
            pack.put("type", "1".equals(call.str("type")) ? "1" : "0");
            pack.put("money", fen);
            pack.put("count", count);
            pack.put("description", description);
            pack.put("shares", new CopyOnWriteArrayList<>(split(fen, count)));
            pack.put("grabs", new CopyOnWriteArrayList<Map<String, Object>>());
            if ("1".equals(pack.get("type"))) {
                GroupWallet wallet = wallet(group);
                checkMayPay(call.userId, group, wallet);
                return status(payOut(call.userId, group, wallet, "redPack", yuan, description, () -> {
                    record(wallet, "redPack", yuan.negate(), "发红包：" + description);
                    publish(pack);
                }));
            }
            synchronized (this) {
                store.wallets.debit(call.userId, yuan, "redPack", groupName(group) + "红包：" + description);
                publish(pack);
            }
            return status("1");
        });

        // 抢红包：每人一次，抢到的钱进个人钱包
        server.action("grabRedPack", true, call -> {
            Map<String, Object> pack = redPack(call.need("redId"));
            if (!isMember(groupById((String) pack.get("groupId")), call.userId)) {
                throw new BackendServer.ApiException("不是该群成员");
            }
            long share;
            synchronized (this) {
                for (Map<String, Object> grab : grabs(pack)) {
                    if (call.userId.equals(grab.get("receiveId"))) {
                        throw new BackendServer.ApiException("你已经抢过这个红包了");
                    }
                }
                @SuppressWarnings("unchecked")
                List<Long> shares = (List<Long>) pack.get("shares");
                if (shares.isEmpty()) {
                    throw new BackendServer.ApiException("红包已被抢完");
                }
                share = shares.remove(0);
                Map<String, Object> grab = new LinkedHashMap<>();
                grab.put("receiveId", call.userId);
                grab.put("money", share);
                grab.put("createdate", now());
                grabs(pack).add(grab);
                store.wallets.credit(call.userId, BigDecimal.valueOf(share, 2), "grabRedPack", "抢到" + nickName((String) pack.get("senderId")) + "的红包");
            }
            return Collections.singletonList(Collections.singletonMap("money", String.valueOf(share)));
        });

        // 红包信息：发红包的人与每一笔领取
        server.action("getRedPackInfo", true, call -> {
            Map<String, Object> pack = redPack(call.need("redId"));
            if (!isMember(groupById((String) pack.get("groupId")), call.userId)) {
                throw new BackendServer.ApiException("不是该群成员");
            }
            Map<String, Object> sender = store.user((String) pack.get("senderId"));
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("senderId", sender.get("id"));
            bean.put("senderNickName", sender.get("nickName"));
            bean.put("senderPic", sender.get("portraitUrl"));
            bean.put("senderDesc", pack.get("description"));
            bean.put("senderMoney", String.valueOf(pack.get("money")));
            bean.put("senderType", pack.get("type"));
            bean.put("senderAllCount", String.valueOf(pack.get("count")));
            bean.put("senderGrabCount", String.valueOf(grabs(pack).size()));
            List<Map<String, Object>> details = new ArrayList<>();
            for (Map<String, Object> grab : grabs(pack)) {
                Map<String, Object> receiver = store.user((String) grab.get("receiveId"));
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("receiveId", grab.get("receiveId"));
                detail.put("money", String.valueOf(grab.get("money")));
                detail.put("nickName", receiver.get("nickName"));
                detail.put("portraitUrl", receiver.get("portraitUrl"));
                detail.put("createdate", grab.get("createdate"));
                details.add(detail);
            }
            bean.put("details", details);
            return Collections.singletonList(bean);
        });

        // 我的红包：我抢到的，新的在前，分页
        server.action("getMyRedPack", true, call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> pack : redPacks) {
                for (Map<String, Object> grab : grabs(pack)) {
                    if (call.userId.equals(grab.get("receiveId"))) {
                        Map<String, Object> sender = store.user((String) pack.get("senderId"));
                        Map<String, Object> bean = new LinkedHashMap<>();
                        bean.put("redId", pack.get("id"));
                        bean.put("nickName", sender.get("nickName"));
                        bean.put("money", String.valueOf(grab.get("money")));
                        bean.put("createdate", grab.get("createdate"));
                        list.add(0, bean);
                    }
                }
            }
            return page(list, call);
        });

        // 我的红包统计：抢到的总额（分）与手气最佳的个数（抢完的红包里我抢得最多）
        server.action("getMyRedPackStatics", true, call -> {
            long all = 0;
            int best = 0;
            for (Map<String, Object> pack : redPacks) {
                Map<String, Object> top = null;
                for (Map<String, Object> grab : grabs(pack)) {
                    if (call.userId.equals(grab.get("receiveId"))) {
                        all += (Long) grab.get("money");
                    }
                    if (top == null || (Long) grab.get("money") > (Long) top.get("money")) {
                        top = grab;
                    }
                }
                if (((List<?>) pack.get("shares")).isEmpty() && top != null && call.userId.equals(top.get("receiveId"))) {
                    best++;
                }
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("allMoney", String.valueOf(all));
            bean.put("bestCount", String.valueOf(best));
            return Collections.singletonList(bean);
        });

        // 群红包：群里发过的红包，新的在前，分页
        server.action("getGroupRedPack", true, call -> {
            Map<String, Object> group = memberGroup(call, "friendGroupId");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> pack : redPacks) {
                if (group.get("id").equals(pack.get("groupId"))) {
                    Map<String, Object> sender = store.user((String) pack.get("senderId"));
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("id", pack.get("id"));
                    bean.put("logoUrl", sender.get("portraitUrl"));
                    bean.put("nickName", sender.get("nickName"));
                    bean.put("money", String.valueOf(pack.get("money")));
                    bean.put("createdate", pack.get("createdate"));
                    list.add(0, bean);
                }
            }
            return page(list, call);
        });

        // 群红包统计：群里发出的总额（分）
        server.action("getGroupRedPackStatics", true, call -> {
            Map<String, Object> group = memberGroup(call, "friendGroupId");
            long all = 0;
            for (Map<String, Object> pack : redPacks) {
                if (group.get("id").equals(pack.get("groupId"))) {
                    all += (Long) pack.get("money");
                }
            }
            return Collections.singletonList(Collections.singletonMap("allMoney", String.valueOf(all)));
        });
    }

    // ---- for the private-wallet actions ----

    /** What the user still owes their groups: id, groupId, groupName, type, money, description, createdate */
    public List<Map<String, Object>> payablesOf(String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : receivables) {
            if (userId.equals(r.get("userId")) && !Boolean.TRUE.equals(r.get("paid"))) {
                Map<String, Object> view = receivableView(r);
                view.put("groupId", r.get("groupId"));
                view.put("groupName", groupName(groupById((String) r.get("groupId"))));
                view.put("type", r.get("type"));
                list.add(view);
            }
        }
        return list;
    }

    /** Pays the user's receivables of these ids from their private wallet into the groups' wallets; all or none */
    public synchronized void payReceivables(String userId, List<String> ids) throws BackendServer.ApiException {
        List<Map<String, Object>> chosen = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (String id : ids) {
            Map<String, Object> r = receivables.stream().filter(x -> id.equals(x.get("id"))).findFirst().orElse(null);
            if (r == null || !userId.equals(r.get("userId")) || Boolean.TRUE.equals(r.get("paid"))) {
                throw new BackendServer.ApiException("应付款不存在");
            }
            chosen.add(r);
            total = total.add((BigDecimal) r.get("money"));
        }
        store.wallets.debit(userId, total, "groupPay", "支付群钱包应付款");
        for (Map<String, Object> r : chosen) {
            r.put("paid", Boolean.TRUE);
            GroupWallet wallet = wallet(groupById((String) r.get("groupId")));
            wallet.balance = wallet.balance.add((BigDecimal) r.get("money"));
            record(wallet, "receivable", (BigDecimal) r.get("money"), nickName(userId) + "支付：" + r.get("description"));
        }
    }

    /** The assignments still waiting for this user's authorization */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> assignmentsFor(String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : assignments) {
            if ("0".equals(a.get("status")) && "0".equals(((Map<String, String>) a.get("users")).get(userId))
                    && !((List<?>) a.getOrDefault("refused", Collections.emptyList())).contains(userId)) {
                list.add(a);
            }
        }
        return list;
    }

    /** The user authorizes the assignment; once enough members did, its money moves */
    @SuppressWarnings("unchecked")
    public synchronized void authorize(String userId, String assignmentId) throws BackendServer.ApiException {
        Map<String, Object> a = assignments.stream().filter(x -> assignmentId.equals(x.get("id"))).findFirst().orElse(null);
        if (a == null || !((Map<String, String>) a.get("users")).containsKey(userId)) {
            throw new BackendServer.ApiException("授权不存在");
        }
        if (!"0".equals(a.get("status"))) {
            throw new BackendServer.ApiException("该支出已完成");
        }
        ((Map<String, String>) a.get("users")).put(userId, "1");
        settle(a);
    }

    /** The user refuses the assignment; once too few members are left to agree, it is dropped and its money unlocked */
    @SuppressWarnings("unchecked")
    public synchronized void refuse(String userId, String assignmentId) throws BackendServer.ApiException {
        Map<String, Object> a = assignments.stream().filter(x -> assignmentId.equals(x.get("id"))).findFirst().orElse(null);
        if (a == null || !"0".equals(((Map<String, String>) a.get("users")).get(userId))) {
            throw new BackendServer.ApiException("授权不存在");
        }
        if (!"0".equals(a.get("status"))) {
            throw new BackendServer.ApiException("该支出已完成");
        }
        Map<String, String> users = (Map<String, String>) a.get("users");
        ((List<String>) a.computeIfAbsent("refused", k -> new CopyOnWriteArrayList<String>())).add(userId);
        long open = users.entrySet().stream().filter(e -> "0".equals(e.getValue()) && !((List<?>) a.get("refused")).contains(e.getKey())).count();
        long agreed = users.values().stream().filter("1"::equals).count();
        if ((double) (agreed + open) / users.size() < AUTHORIZED_SHARE) {
            payouts.remove(a.get("id"));
            a.put("status", "2");
            GroupWallet wallet = wallets.get((String) a.get("groupId"));
            wallet.balance = wallet.balance.add(new BigDecimal((String) a.get("lockMoney")));
        }
    }

    // ---- the rules ----

    /** The group's wallet, made when first asked for */
    public GroupWallet wallet(Map<String, Object> group) {
        String id = (String) group.get("id");
        return wallets.computeIfAbsent(id, k -> new GroupWallet(k, String.format(Locale.ROOT, "QW%06d", 100000 + wallets.size() + 1)));
    }

    /** Only the owner pays from a wallet whose owner closed it to the members */
    private void checkMayPay(String userId, Map<String, Object> group, GroupWallet wallet) throws BackendServer.ApiException {
        if (!"1".equals(wallet.allowOther) && !userId.equals(group.get("ownerId"))) {
            throw new BackendServer.ApiException("群主已关闭群员使用群支付");
        }
    }

    /**
     * Money going out of the group wallet: at once, or, when the group wants authorization and other members
     * are there to give it, locked and moved later. Returns the status: "1" done, "0" waiting.
     */
    private synchronized String payOut(String userId, Map<String, Object> group, GroupWallet wallet, String type,
                                       BigDecimal money, String description, Payout payout) throws BackendServer.ApiException {
        if (wallet.balance.compareTo(money) < 0) {
            throw new BackendServer.ApiException("群钱包余额不足");
        }
        wallet.balance = wallet.balance.subtract(money);
        Map<String, String> users = new LinkedHashMap<>();
        for (Object member : (List<?>) group.get("members")) {
            if (!userId.equals(member)) {
                users.put((String) member, "0");
            }
        }
        if (!wallet.openGroupAssign || users.isEmpty()) {
            payout.run();
            return "1";
        }
        Map<String, Object> a = new LinkedHashMap<>();
        String id = "a" + nextId.getAndIncrement();
        a.put("id", id);
        a.put("groupId", group.get("id"));
        a.put("name", groupName(group));
        a.put("userId", userId);
        a.put("nickName", nickName(userId));
        a.put("type", type);
        a.put("lockMoney", money.toPlainString());
        a.put("description", description);
        a.put("status", "0");
        a.put("currentPer", "0");
        a.put("createdate", now());
        a.put("loseDate", LocalDate.now().plusDays(1).toString());
        a.put("users", users);
        payouts.put(id, payout);
        assignments.add(a);
        return "0";
    }

    @SuppressWarnings("unchecked")
    private void settle(Map<String, Object> a) throws BackendServer.ApiException {
        Map<String, String> users = (Map<String, String>) a.get("users");
        long agreed = users.values().stream().filter("1"::equals).count();
        double per = (double) agreed / users.size();
        a.put("currentPer", BigDecimal.valueOf(per).setScale(2, java.math.RoundingMode.DOWN).stripTrailingZeros().toPlainString());
        if (per >= AUTHORIZED_SHARE) {
            payouts.remove(a.get("id")).run();
            a.put("status", "1");
        }
    }

    private void addReceivables(BackendServer.Call call, Map<String, Object> group, String type) throws BackendServer.ApiException {
        String description = call.need("yl");
        List<Map<String, Object>> made = new ArrayList<>();
        for (JsonObject user : objects(call, "users")) {
            String userId = str(user, "userId");
            if (!isMember(group, userId)) {
                throw new BackendServer.ApiException("不是该群成员");
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", "r" + nextId.getAndIncrement());
            r.put("groupId", group.get("id"));
            r.put("userId", userId);
            r.put("type", type);
            r.put("money", Wallets.amount(str(user, "money")));
            r.put("description", description);
            r.put("createdate", now());
            r.put("paid", Boolean.FALSE);
            made.add(r);
        }
        if (made.isEmpty()) {
            throw new BackendServer.ApiException("请选择成员");
        }
        receivables.addAll(made);
    }

    private List<Map<String, Object>> open(Object groupId, String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : receivables) {
            if (groupId.equals(r.get("groupId")) && (userId == null || userId.equals(r.get("userId"))) && !Boolean.TRUE.equals(r.get("paid"))) {
                list.add(r);
            }
        }
        return list;
    }

    private static Map<String, Object> receivableView(Map<String, Object> r) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("id", r.get("id"));
        view.put("description", r.get("description"));
        view.put("money", ((BigDecimal) r.get("money")).toPlainString());
        view.put("createdate", r.get("createdate"));
        return view;
    }

    private void publish(Map<String, Object> pack) {
        pack.put("createdate", now());
        redPacks.add(pack);
    }

    /** A random split of the amount into count shares of at least 1 fen each */
    private List<Long> split(long fen, int count) {
        List<Long> shares = new ArrayList<>();
        long left = fen;
        for (int i = count; i > 1; i--) {
            // at most twice the average of what is left, keeping 1 fen for each later share
            long max = Math.min(left - (i - 1), Math.max(1, 2 * left / i));
            long share = 1 + (max > 1 ? (long) (random.nextDouble() * max) : 0);
            share = Math.min(share, max);
            shares.add(share);
            left -= share;
        }
        shares.add(left);
        return shares;
    }

    private static long fen(String value) throws BackendServer.ApiException {
        try {
            long fen = Long.parseLong(value == null ? "" : value.trim());
            if (fen <= 0) {
                throw new BackendServer.ApiException("金额必须大于0");
            }
            return fen;
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiException("金额格式错误");
        }
    }

    private void record(GroupWallet wallet, String type, BigDecimal signed, String note) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", "gw" + nextId.getAndIncrement());
        entry.put("type", type);
        entry.put("money", signed.toPlainString());
        entry.put("note", note);
        entry.put("createdate", now());
        wallet.ledger.add(entry);
    }

    private static List<?> status(String status) {
        return Collections.singletonList(Collections.singletonMap("status", status));
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> list, BackendServer.Call call) {
        int from = Math.max(0, (call.page() - 1) * call.limit());
        return from >= list.size() ? Collections.emptyList() : list.subList(from, Math.min(list.size(), from + call.limit()));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> grabs(Map<String, Object> pack) {
        return (List<Map<String, Object>>) pack.get("grabs");
    }

    private Map<String, Object> redPack(String id) throws BackendServer.ApiException {
        for (Map<String, Object> pack : redPacks) {
            if (pack.get("id").equals(id)) {
                return pack;
            }
        }
        throw new BackendServer.ApiException("红包不存在");
    }

    /** The group of the id in the call's key, which the caller must be a member of */
    private Map<String, Object> memberGroup(BackendServer.Call call, String key) throws BackendServer.ApiException {
        Map<String, Object> group = groupById(call.need(key));
        if (group == null) {
            throw new BackendServer.ApiException("圈子不存在");
        }
        if (!isMember(group, call.userId)) {
            throw new BackendServer.ApiException("不是该群成员");
        }
        return group;
    }

    private Map<String, Object> groupById(String id) {
        for (Map<String, Object> group : server.main.groups) {
            if (group.get("id").equals(id)) {
                return group;
            }
        }
        return null;
    }

    private static boolean isMember(Map<String, Object> group, String userId) {
        return group != null && ((List<?>) group.get("members")).contains(userId);
    }

    private String memberByMobile(Map<String, Object> group, String mobile) throws BackendServer.ApiException {
        for (Object member : (List<?>) group.get("members")) {
            Map<String, Object> user = store.user((String) member);
            if (user != null && user.get("mobile").equals(mobile)) {
                return (String) member;
            }
        }
        throw new BackendServer.ApiException("不是该群成员");
    }

    /** A user by the account the app names: mobile or user id */
    private Map<String, Object> userByAccount(String account) {
        for (Map<String, Object> user : store.users.values()) {
            if (account.equals(user.get("mobile"))) {
                return user;
            }
        }
        return store.user(account);
    }

    private GroupWallet walletByNo(String groupNo) {
        for (GroupWallet wallet : wallets.values()) {
            if (wallet.groupNo.equals(groupNo)) {
                return wallet;
            }
        }
        return null;
    }

    private String nickName(String userId) {
        Map<String, Object> user = store.user(userId);
        return user == null ? "" : String.valueOf(user.get("nickName"));
    }

    private static String groupName(Map<String, Object> group) {
        return group == null ? "" : String.valueOf(group.get("name"));
    }

    private static List<JsonObject> objects(BackendServer.Call call, String key) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement e = call.info.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : (JsonArray) e) {
                if (item.isJsonObject()) {
                    list.add(item.getAsJsonObject());
                }
            }
        }
        return list;
    }

    private static List<String> strings(BackendServer.Call call, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = call.info.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : (JsonArray) e) {
                if (!item.isJsonNull()) {
                    list.add(item.getAsString());
                }
            }
        }
        return list;
    }

    private static String str(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
