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
 * The backend stand-in's group-wallet and red-packet actions.
 * <p>
 * Each circle has a group wallet (balance in yuan, settings, ledger) kept here; money moves between it and the
 * members' private wallets (store.wallets). Money comes in by donations (捐款) and by members paying what they owe
 * the group (receivables made by a share 分摊 or a fine 罚款); it goes out by a distribution to members (分配),
 * a transfer out (转出) to a user's or another group's wallet, or a red pack paid from the group wallet. When the
 * group's "openGroupAssign" setting is on, money going out waits for the other members' authorization (an
 * assignment): it is locked at once and moves when at least half of them agreed. Red packs are in fen
 * (1/100 yuan) on the wire, as the app sends and shows them.
 * <p>
 * What members owe a group are their private wallets' payables (WalletActions.addPayable, paid by userWalletYfPay
 * into the group wallet), and an assignment is a private-wallet authorisation request (WalletActions.requestAssign,
 * decided by doAssign/doNotAssign); this class keeps no copy of either. Money moves under the lock of store.wallets.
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

    /** The share of the other members (per cent) who must agree before an assignment is carried out */
    static final int AUTHORIZED_PER = 50;
    /** Sign-ins that count for the VIP reward */
    static final int LIMIT_SIGN_COUNT = 30;

    private final BackendServer server;
    private final Store store;
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Random random = new Random();

    /** group wallets by group id, made when first asked for */
    public final Map<String, GroupWallet> wallets = new ConcurrentHashMap<>();
    /** urges to pay a user got, by user id: fromUserId, money (yuan owed), createdate */
    public final Map<String, List<Map<String, Object>>> urges = new ConcurrentHashMap<>();
    /** each group's latest assignment (open or ended), by group id; the open ones are also in server.wallet.assigns */
    public final Map<String, WalletActions.Assign> lastAssigns = new ConcurrentHashMap<>();
    /** reminders to authorize a user got, by user id: the ids of the groups whose assignment waits for them */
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
            server.wallet.takePayCheck(call.userId);
            synchronized (store.wallets) {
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
                owed.merge((String) r.get("userId"), new BigDecimal((String) r.get("money")), BigDecimal::add);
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
                for (String groupId : groupIds) {
                    for (Map<String, Object> r : open(groupId, userId)) {
                        owed = owed.add(new BigDecimal((String) r.get("money")));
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
            WalletActions.Assign latest = lastAssigns.get((String) group.get("id"));
            if (latest == null) {
                return Collections.emptyList();
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("status", WalletActions.Assign.APPROVED.equals(latest.state) ? "1" : WalletActions.Assign.REFUSED.equals(latest.state) ? "2" : "0");
            bean.put("loseDate", LocalDate.parse(latest.createdate.substring(0, 10)).plusDays(1).toString());
            bean.put("currentPer", BigDecimal.valueOf(latest.currentPer(), 2).stripTrailingZeros().toPlainString());
            List<Map<String, Object>> users = new ArrayList<>();
            for (String member : latest.members) {
                Map<String, Object> user = store.user(member);
                Map<String, Object> u = new LinkedHashMap<>();
                u.put("userId", member);
                u.put("nickName", user.get("nickName"));
                u.put("portraitUrl", user.get("portraitUrl"));
                u.put("assigned", latest.granted.contains(member) ? "1" : "0");
                users.add(u);
            }
            bean.put("users", users);
            return Collections.singletonList(bean);
        });

        // 提醒成员授权：只提醒还有待他授权的支出的成员
        server.action("notifyUser", true, call -> {
            String userId = call.need("userId");
            List<String> waiting = new ArrayList<>();
            for (WalletActions.Assign a : server.wallet.assigns.values()) {
                if (WalletActions.Assign.OPEN.equals(a.state) && a.members.contains(userId) && !a.granted.contains(userId)
                        && !a.refused.contains(userId) && server.main.groupsOf(call.userId).stream().anyMatch(g -> g.get("id").equals(a.groupId))) {
                    waiting.add(a.groupId);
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
            server.wallet.takePayCheck(call.userId);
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
            synchronized (store.wallets) {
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
            synchronized (store.wallets) {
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

    /** The group wallet of this account number; null when there is none */
    public GroupWallet walletByNo(String groupNo) {
        for (GroupWallet wallet : wallets.values()) {
            if (wallet.groupNo.equals(groupNo)) {
                return wallet;
            }
        }
        return null;
    }

    /** Money comes into the group wallet from outside it (e.g. a user's transfer from their private wallet) */
    public void turnIn(GroupWallet wallet, BigDecimal money, String note) {
        synchronized (store.wallets) {
            wallet.balance = wallet.balance.add(money);
            record(wallet, "turnIn", money, note);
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
    private String payOut(String userId, Map<String, Object> group, GroupWallet wallet, String type,
                          BigDecimal money, String description, Payout payout) throws BackendServer.ApiException {
        synchronized (store.wallets) {
            if (wallet.balance.compareTo(money) < 0) {
                throw new BackendServer.ApiException("群钱包余额不足");
            }
            List<String> others = new ArrayList<>();
            for (Object member : (List<?>) group.get("members")) {
                if (!userId.equals(member)) {
                    others.add((String) member);
                }
            }
            wallet.balance = wallet.balance.subtract(money);
            if (!wallet.openGroupAssign || others.isEmpty()) {
                payout.run();
                return "1";
            }
            try {
                lastAssigns.put(wallet.groupId, server.wallet.requestAssign(wallet.groupId, userId, money, description, AUTHORIZED_PER, others,
                        () -> {
                            synchronized (store.wallets) {
                                try {
                                    payout.run();
                                } catch (BackendServer.ApiException e) {
                                    throw new IllegalStateException(e);
                                }
                            }
                        },
                        () -> {
                            synchronized (store.wallets) {
                                wallet.balance = wallet.balance.add(money);
                            }
                        }));
            } catch (BackendServer.ApiException e) {
                wallet.balance = wallet.balance.add(money);
                throw e;
            }
            return "0";
        }
    }

    /** A payable of each chosen member's private wallet, paid into the group wallet */
    private void addReceivables(BackendServer.Call call, Map<String, Object> group, String type) throws BackendServer.ApiException {
        String description = call.need("yl");
        Map<String, BigDecimal> owed = new LinkedHashMap<>();
        for (JsonObject user : objects(call, "users")) {
            String userId = str(user, "userId");
            if (!isMember(group, userId)) {
                throw new BackendServer.ApiException("不是该群成员");
            }
            owed.put(userId, Wallets.amount(str(user, "money")));
        }
        if (owed.isEmpty()) {
            throw new BackendServer.ApiException("请选择成员");
        }
        GroupWallet wallet = wallet(group);
        for (Map.Entry<String, BigDecimal> e : owed.entrySet()) {
            String name = nickName(e.getKey());
            Map<String, Object> payable = server.wallet.addPayable(e.getKey(), groupName(group), e.getValue(), description, money -> {
                synchronized (store.wallets) {
                    wallet.balance = wallet.balance.add(money);
                    record(wallet, "receivable", money, name + "支付：" + description);
                }
            });
            payable.put("groupId", group.get("id"));
            payable.put("type", type);
        }
    }

    /** The group's unpaid payables (of one member, or of all when userId is null), oldest first */
    private List<Map<String, Object>> open(Object groupId, String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> owner : server.wallet.payables.entrySet()) {
            if (userId == null || userId.equals(owner.getKey())) {
                for (Map<String, Object> r : owner.getValue()) {
                    if (groupId.equals(r.get("groupId")) && !Boolean.TRUE.equals(r.get("paid"))) {
                        Map<String, Object> view = new LinkedHashMap<>(r);
                        view.put("userId", owner.getKey());
                        list.add(view);
                    }
                }
            }
        }
        list.sort(java.util.Comparator.comparingInt(r -> Integer.parseInt(((String) r.get("id")).substring(2))));
        return list;
    }

    private static Map<String, Object> receivableView(Map<String, Object> r) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("id", r.get("id"));
        view.put("description", r.get("note"));
        view.put("money", r.get("money"));
        view.put("createdate", r.get("createdate"));
        return view;
    }

    private void publish(Map<String, Object> pack) {
        pack.put("createdate", now());
        redPacks.add(pack);
        // the red pack's message in the circle's chat, which its members tap to grab
        Map<String, Object> group = groupById((String) pack.get("groupId"));
        Map<String, String> attributes = new LinkedHashMap<>();
        attributes.put("type", "RedPackMsg");
        attributes.put("redId", (String) pack.get("id"));
        attributes.put("userId", (String) pack.get("senderId"));
        String from = (String) store.user((String) pack.get("senderId")).get("hxUsername");
        CircleActions.im(() -> CircleActions.Im.deliver((String) group.get("huanXinGroupId"), from,
                (String) pack.get("description"), attributes));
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
