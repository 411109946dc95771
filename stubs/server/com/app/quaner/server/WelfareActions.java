package com.app.quaner.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The backend stand-in's welfare, VIP, vehicle, gold and footprint actions.
 * <ul>
 * <li>Welfare fund: a circle's owner opens or closes it; a share (WELFARE_SHARE) of what its members pay from their
 * wallets for VIP or vehicles goes into the fund of their first circle whose fund is open. The owner spends it by
 * withdrawing to Alipay or claiming goods; each such application waits for the other members (handleApply: more than
 * half of them agree, or it is refused once that can no longer happen) and is the fund's only open one.</li>
 * <li>VIP: plans bought from the wallet with the pay password (super VIP at the rebate price with another user's
 * invite code while the buyer has codeUse left; the 1-year plan gives the buyer an invite code) or exchanged for gold
 * (VIP plans); given to another user. The record is server.main.vipUntil / svipUntil.</li>
 * <li>Vehicles: bought (wallet or gold) or given; each user chooses the one shown, for themself or in a circle.</li>
 * <li>Gold: the "gold" field of a user, its ledger, gifts between users, footprints exchanged for it.</li>
 * <li>Footprints: the distance between the positions each user uploads (server.main.positions, sampled here
 * whenever a footprint is asked for or sample() is called), by day; one diligence point per whole kilometre of a day.</li>
 * </ul>
 */
public class WelfareActions {

    /** The share of a wallet purchase that goes to the buyer's circle's welfare fund */
    public static final BigDecimal WELFARE_SHARE = new BigDecimal("0.10");
    /** What reaches the Alipay account of a welfare withdrawal (a 15 % fee stays with the platform) */
    public static final BigDecimal WITHDRAW_PAYOUT = new BigDecimal("0.85");
    /** The most times a user may buy at the rebate price with an invite code */
    public static final int CODE_USES = 3;

    /** Ledger statuses of a welfare fund entry (as the app shows them) */
    public static final int REFUSED = -1;
    public static final int APPLYING = 0;
    public static final int DONE = 2;

    /** A circle's welfare fund */
    public static final class Fund {
        public final int id;
        public final String groupId;
        public final String code;
        public volatile BigDecimal money = BigDecimal.ZERO.setScale(2);
        public volatile boolean open = true;
        /** newest last: money (signed), mark, createDate (millis), status */
        public final List<Map<String, Object>> ledger = new CopyOnWriteArrayList<>();
        /** income by day */
        public final Map<LocalDate, BigDecimal> income = new ConcurrentHashMap<>();
        public final long created = System.currentTimeMillis();
        public volatile long updated = created;

        Fund(int id, String groupId) {
            this.id = id;
            this.groupId = groupId;
            this.code = String.format(Locale.ROOT, "FL%06d", id);
        }

        public BigDecimal totalIncome() {
            BigDecimal sum = BigDecimal.ZERO.setScale(2);
            for (BigDecimal day : income.values()) {
                sum = sum.add(day);
            }
            return sum;
        }
    }

    /** An owner's application to spend a fund (withdrawal or goods), waiting for the other members */
    public static final class Apply {
        public final String groupId;
        public final String applicantId;
        public final BigDecimal money;
        public final String mark;
        /** log id by member who answers it */
        public final Map<String, String> logIds = new LinkedHashMap<>();
        public final Set<String> agreed = ConcurrentHashMap.newKeySet();
        public final Set<String> refused = ConcurrentHashMap.newKeySet();
        /** the fund ledger entry it shows as */
        final Map<String, Object> entry;
        /** what is recorded when it is carried out (withdrawal or goods order) */
        final Map<String, Object> record;
        public volatile int status = APPLYING;

        Apply(String groupId, String applicantId, BigDecimal money, String mark, Map<String, Object> entry, Map<String, Object> record) {
            this.groupId = groupId;
            this.applicantId = applicantId;
            this.money = money;
            this.mark = mark;
            this.entry = entry;
            this.record = record;
        }
    }

    private final BackendServer server;
    private final Store store;
    private final AtomicInteger nextId = new AtomicInteger(1);
    /** welfare log ids: numbers of their own range, so handleApply can tell them from other applications */
    private final AtomicInteger nextLogId = new AtomicInteger(800001);

    /** welfare funds by circle id */
    public final Map<String, Fund> funds = new ConcurrentHashMap<>();
    /** the open application of each circle's fund, by circle id */
    public final Map<String, Apply> applies = new ConcurrentHashMap<>();
    /** welfare withdrawals carried out, newest last: welfareId, groupId, userId, money, payout, zfb, zfbmz, createdate */
    public final List<Map<String, Object>> withdrawals = new CopyOnWriteArrayList<>();
    /** welfare goods orders carried out, newest last: groupId, userId, goodsId, title, price, name, phone, address, mark */
    public final List<Map<String, Object>> orders = new CopyOnWriteArrayList<>();
    /** the goods a fund can claim: id, title, cover, price */
    public final List<Map<String, Object>> goods = new CopyOnWriteArrayList<>();

    /** VIP plans (exchangeable for gold) and super-VIP plans (the quarter and year cards the VIP screen labels): id, name, price, rebate, costGold, months */
    public final List<Map<String, Object>> vipPlans = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> svipPlans = new CopyOnWriteArrayList<>();

    /** vehicle categories (category, categoryType) and vehicles (id, name, pic, price, costGold, categoryType) */
    public final List<Map<String, Object>> zuoCategories = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> zuos = new CopyOnWriteArrayList<>();
    /** the vehicles each user owns, in order of getting them, by user id */
    public final Map<String, List<String>> userZuos = new ConcurrentHashMap<>();
    /** the vehicle a user shows: key user id, or user id + "@" + circle id for a circle */
    public final Map<String, String> mounts = new ConcurrentHashMap<>();

    /** gold ledgers by user id, newest last: id, note, gold (signed), createdate */
    public final Map<String, List<Map<String, Object>>> goldLedgers = new ConcurrentHashMap<>();

    /** the positions sampled per user (newest last) and the kilometres travelled per user and day */
    private final Map<String, MainActions.Position> lastSample = new ConcurrentHashMap<>();
    public final Map<String, Map<LocalDate, Double>> mileage = new ConcurrentHashMap<>();
    /** diligence points each user has exchanged for gold */
    public final Map<String, Integer> exchanged = new ConcurrentHashMap<>();

    WelfareActions(BackendServer server) {
        this.server = server;
        this.store = server.store;
        catalogue();

        // ------------------------------------------------------------------ welfare fund

        // 圈子福利金信息：没有或已关闭答空表
        server.action("getGroupWelfareInfo", true, call -> {
            Map<String, Object> group = memberGroup(call.need("groupId"), call.userId);
            Fund fund = funds.get(group.get("id"));
            if (fund == null || !fund.open) {
                return Collections.emptyList();
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", fund.id);
            data.put("code", fund.code);
            data.put("money", fund.money.toPlainString());
            return Collections.singletonList(Collections.singletonMap("data", data));
        });

        // 开启福利金：只有群主
        server.action("openGroupWelfare", true, call -> {
            Map<String, Object> group = ownGroup(call.need("groupId"), call.userId, "只有群主可以开启福利金");
            synchronized (this) {
                Fund fund = funds.get(group.get("id"));
                if (fund != null && fund.open) {
                    throw new BackendServer.ApiException("福利金已开启");
                }
                if (fund == null) {
                    funds.put((String) group.get("id"), new Fund(nextId.getAndIncrement(), (String) group.get("id")));
                } else {
                    fund.open = true;
                }
            }
            return null;
        });

        // 关闭福利金：只有群主，且没有待处理的申请；余额留在福利金里，再开启时还在
        server.action("closeGroupWelfare", true, call -> {
            Map<String, Object> group = ownGroup(call.need("groupId"), call.userId, "只有群主可以关闭福利金");
            synchronized (this) {
                Fund fund = openFund((String) group.get("id"));
                if (applies.containsKey(fund.groupId)) {
                    throw new BackendServer.ApiException("还有待处理的申请，不能关闭");
                }
                fund.open = false;
            }
            return null;
        });

        // 福利金提现到支付宝：群主申请，其他成员确认后付出（到账 85%）
        server.action("withdrawWelfare", true, call -> {
            BigDecimal money = Wallets.amount(call.str("money"));
            String zfb = call.need("zfb");
            String zfbmz = call.need("zfbmz");
            Fund fund = fundById(call.need("welfareId"));
            ownGroup(fund.groupId, call.userId, "只有群主可以提现");
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("welfareId", fund.id);
            record.put("groupId", fund.groupId);
            record.put("userId", call.userId);
            record.put("money", money.toPlainString());
            record.put("payout", money.multiply(WITHDRAW_PAYOUT).setScale(2, RoundingMode.HALF_UP).toPlainString());
            record.put("zfb", zfb);
            record.put("zfbmz", zfbmz);
            apply(fund, call.userId, money, "提现" + money.toPlainString() + "元到支付宝" + zfb, record, withdrawals);
            return null;
        });

        // 福利金流水，新的在前，分页
        server.action("listGroupWelfare", true, call -> {
            Map<String, Object> group = memberGroup(call.need("groupId"), call.userId);
            Fund fund = funds.get(group.get("id"));
            List<Map<String, Object>> all = new ArrayList<>();
            if (fund != null) {
                for (Map<String, Object> entry : fund.ledger) {
                    all.add(0, new LinkedHashMap<>(entry));
                }
            }
            return page(all, pageOf(call), call.limit());
        });

        // 福利商品，分页
        server.action("listWelfareGoods", true, call -> page(new ArrayList<>(goods), pageOf(call), call.limit()));

        // 用福利金兑换商品：群主申请并填收货信息，其他成员确认后下单
        server.action("buyWelfareGoods", true, call -> {
            Map<String, Object> item = find(goods, call.need("goodsId"), "商品不存在");
            String name = call.need("name");
            String phone = call.need("phone");
            String address = call.need("address");
            Map<String, Object> group = ownGroup(call.need("groupId"), call.userId, "只有群主可以兑换商品");
            Fund fund = openFund((String) group.get("id"));
            BigDecimal price = new BigDecimal((String) item.get("price"));
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("groupId", fund.groupId);
            record.put("userId", call.userId);
            record.put("goodsId", item.get("id"));
            record.put("title", item.get("title"));
            record.put("price", price.toPlainString());
            record.put("name", name);
            record.put("phone", phone);
            record.put("address", address);
            record.put("mark", call.str("mark") == null ? "" : call.str("mark"));
            apply(fund, call.userId, price, "兑换商品：" + item.get("title"), record, orders);
            return null;
        });

        // 福利金待确认的申请：说明与每个要确认的成员
        server.action("listGroupWelfareApply", true, call -> {
            Map<String, Object> group = memberGroup(call.need("groupId"), call.userId);
            Apply apply = applies.get(group.get("id"));
            if (apply == null) {
                return Collections.emptyList();
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, String> member : apply.logIds.entrySet()) {
                Map<String, Object> user = store.user(member.getKey());
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("user_id", member.getKey());
                row.put("nick_name", user == null ? "" : user.get("nickName"));
                row.put("portrait_url", user == null ? "" : user.get("portraitUrl"));
                row.put("log_id", member.getValue());
                row.put("flag", apply.agreed.contains(member.getKey()) ? "true" : "false");
                list.add(row);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("data", Collections.singletonMap("mark", apply.mark));
            bean.put("list", list);
            return Collections.singletonList(bean);
        });

        // 福利金群主排行：今日收入与总收入的前五
        server.action("listWelfareRanks", true, call -> {
            LocalDate today = LocalDate.now();
            List<Map<String, Object>> todayRanks = new ArrayList<>();
            List<Map<String, Object>> totalRanks = new ArrayList<>();
            for (Fund fund : funds.values()) {
                BigDecimal day = fund.income.get(today);
                if (day != null && day.signum() > 0) {
                    todayRanks.add(rank(fund, day));
                }
                if (fund.totalIncome().signum() > 0) {
                    totalRanks.add(rank(fund, fund.totalIncome()));
                }
            }
            Comparator<Map<String, Object>> byMoney = Comparator.comparing(r -> new BigDecimal((String) r.get("money")));
            todayRanks.sort(byMoney.reversed());
            totalRanks.sort(byMoney.reversed());
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("today", todayRanks.subList(0, Math.min(5, todayRanks.size())));
            answer.put("total", totalRanks.subList(0, Math.min(5, totalRanks.size())));
            return Collections.singletonList(answer);
        });

        // ------------------------------------------------------------------ VIP

        server.action("getVipList", true, call -> plans(vipPlans));
        server.action("getSVipList", true, call -> plans(svipPlans));

        // 购买会员：钱包支付（支付密码，超级会员可用他人的邀请码享优惠价），或用圈宝兑换会员（useGold=1）
        server.action("zfVip", true, call -> {
            Map<String, Object> plan = plan(call.need("id"));
            boolean svip = svipPlans.contains(plan);
            Map<String, Object> user = store.user(call.userId);
            if ("1".equals(call.str("useGold"))) {
                if (svip) {
                    throw new BackendServer.ApiException("该套餐不能用圈宝兑换");
                }
                if (runs(server.main.svipUntil.get(call.userId))) {
                    throw new BackendServer.ApiException("您的超级会员还没有到期，不能换取免费会员！");
                }
                synchronized (this) {
                    spendGold(call.userId, Integer.parseInt((String) plan.get("costGold")), "兑换会员：" + plan.get("name"));
                    extend(server.main.vipUntil, call.userId, plan);
                }
                return null;
            }
            store.wallets.checkPayPassword(call.userId, call.str("password"));
            BigDecimal price = new BigDecimal((String) plan.get("price"));
            String inCode = call.str("inCode");
            boolean rebate = false;
            synchronized (this) {
                if (svip && inCode != null && !inCode.trim().isEmpty() && codeUse(call.userId) > 0) {
                    Map<String, Object> inviter = userByInCode(inCode.trim());
                    if (inviter == null || call.userId.equals(inviter.get("id"))) {
                        throw new BackendServer.ApiException("邀请码无效");
                    }
                    rebate = true;
                }
                BigDecimal pay = rebate ? new BigDecimal((String) plan.get("rebate")) : price;
                store.wallets.debit(call.userId, pay, "vip", "购买" + (svip ? "超级会员" : "会员") + "：" + plan.get("name"));
                if (rebate) {
                    user.put("codeUse", String.valueOf(codeUse(call.userId) - 1));
                }
                extend(svip ? server.main.svipUntil : server.main.vipUntil, call.userId, plan);
                if (svip && "1年".equals(plan.get("name")) && user.get("inCode") == null) {
                    user.put("inCode", newInCode());
                }
                share(call.userId, pay, user.get("nickName") + "购买会员：" + plan.get("name"));
            }
            return null;
        });

        // 赠送会员：钱包支付（支付密码），对方得到会员
        server.action("handselVip", true, call -> {
            Map<String, Object> plan = plan(call.need("id"));
            String to = receiver(call);
            store.wallets.checkPayPassword(call.userId, call.str("password"));
            boolean svip = svipPlans.contains(plan);
            BigDecimal price = new BigDecimal((String) plan.get("price"));
            synchronized (this) {
                store.wallets.debit(call.userId, price, "vip", "赠送会员给" + store.user(to).get("nickName") + "：" + plan.get("name"));
                extend(svip ? server.main.svipUntil : server.main.vipUntil, to, plan);
                share(call.userId, price, store.user(call.userId).get("nickName") + "赠送会员：" + plan.get("name"));
            }
            return null;
        });

        // ------------------------------------------------------------------ vehicles

        server.action("getZuoCategory", true, call -> new ArrayList<>(zuoCategories));

        server.action("getZuoByCategory", true, call -> {
            String type = call.need("type");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> zuo : zuos) {
                if (type.equals(zuo.get("categoryType"))) {
                    Map<String, Object> bean = new LinkedHashMap<>(zuo);
                    bean.remove("categoryType");
                    list.add(bean);
                }
            }
            return list;
        });

        // 用户的座驾；umr 1 为所显示的那辆（带圈子 id 时为在该圈显示的）
        server.action("getUserZuo", true, call -> {
            String groupId = call.str("friendGroupId");
            if (groupId != null) {
                memberGroup(groupId, call.userId);
            }
            String mount = mounts.get(mountKey(call.userId, groupId));
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : userZuos.getOrDefault(call.userId, Collections.emptyList())) {
                Map<String, Object> zuo = find(zuos, id, "座驾不存在");
                Map<String, Object> bean = new LinkedHashMap<>();
                for (String key : new String[] {"id", "name", "pic", "price"}) {
                    bean.put(key, zuo.get(key));
                }
                bean.put("umr", id.equals(mount) ? "1" : "0");
                list.add(bean);
            }
            return list;
        });

        // 选择显示的座驾（带圈子 id 时为在该圈显示的）
        server.action("setUserZuo", true, call -> {
            String id = call.need("id");
            String groupId = call.str("friendGroupId");
            if (groupId != null) {
                memberGroup(groupId, call.userId);
            }
            if (!userZuos.getOrDefault(call.userId, Collections.emptyList()).contains(id)) {
                throw new BackendServer.ApiException("您还没有该座驾");
            }
            mounts.put(mountKey(call.userId, groupId), id);
            return null;
        });

        // 购买座驾：钱包支付（支付密码）或圈宝（useGold=1）；第一辆即为显示的座驾
        server.action("zfZuo", true, call -> {
            Map<String, Object> zuo = find(zuos, call.need("id"), "座驾不存在");
            boolean gold = "1".equals(call.str("useGold"));
            if (!gold) {
                store.wallets.checkPayPassword(call.userId, call.str("password"));
            }
            synchronized (this) {
                if (owns(call.userId, (String) zuo.get("id"))) {
                    throw new BackendServer.ApiException("您已拥有该座驾");
                }
                if (gold) {
                    spendGold(call.userId, Integer.parseInt((String) zuo.get("costGold")), "兑换座驾：" + zuo.get("name"));
                } else {
                    BigDecimal price = new BigDecimal((String) zuo.get("price"));
                    store.wallets.debit(call.userId, price, "zuo", "购买座驾：" + zuo.get("name"));
                    share(call.userId, price, store.user(call.userId).get("nickName") + "购买座驾：" + zuo.get("name"));
                }
                giveZuo(call.userId, (String) zuo.get("id"));
            }
            return null;
        });

        // 赠送座驾：钱包支付（支付密码）
        server.action("handselZuo", true, call -> {
            Map<String, Object> zuo = find(zuos, call.need("id"), "座驾不存在");
            String to = receiver(call);
            store.wallets.checkPayPassword(call.userId, call.str("password"));
            synchronized (this) {
                if (owns(to, (String) zuo.get("id"))) {
                    throw new BackendServer.ApiException("对方已拥有该座驾");
                }
                BigDecimal price = new BigDecimal((String) zuo.get("price"));
                store.wallets.debit(call.userId, price, "zuo", "赠送座驾给" + store.user(to).get("nickName") + "：" + zuo.get("name"));
                share(call.userId, price, store.user(call.userId).get("nickName") + "赠送座驾：" + zuo.get("name"));
                giveZuo(to, (String) zuo.get("id"));
            }
            return null;
        });

        // ------------------------------------------------------------------ gold

        // 圈宝明细，新的在前，每页 50
        server.action("ListUserGoldDetails", true, call -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> entry : goldLedgers.getOrDefault(call.userId, Collections.emptyList())) {
                all.add(0, new LinkedHashMap<>(entry));
            }
            return page(all, pageOf(call), 50);
        });

        // 赠送圈宝：个人钱包已开通的用户给另一个用户
        server.action("GiveUserGold", true, call -> {
            String to = receiver(call);
            int amount;
            try {
                amount = Integer.parseInt(call.need("amount").trim());
            } catch (NumberFormatException e) {
                throw new BackendServer.ApiException("圈宝数量必须是整数");
            }
            if (amount <= 0) {
                throw new BackendServer.ApiException("圈宝数量必须大于0");
            }
            if (!server.wallet.isOpen(call.userId)) {
                throw new BackendServer.ApiException("还未开通个人钱包");
            }
            synchronized (this) {
                spendGold(call.userId, amount, "赠送给" + store.user(to).get("nickName"));
                addGold(to, amount, store.user(call.userId).get("nickName") + "赠送");
            }
            return null;
        });

        // ------------------------------------------------------------------ footprints

        server.action("getUserTodayTrace", true, call -> {
            sample();
            LocalDate today = LocalDate.now();
            return Collections.singletonList(userTrace(call.userId, d -> d.equals(today)));
        });

        server.action("getUserTotalTrace", true, call -> {
            sample();
            Integer year = year(call.str("year"));
            return Collections.singletonList(userTrace(call.userId, d -> year == null || d.getYear() == year));
        });

        // 今日里程排行：用户与其各圈成员
        server.action("getTodayTrace", true, call -> {
            sample();
            LocalDate today = LocalDate.now();
            return Collections.singletonList(Collections.singletonMap("list", traceRanks(call.userId, d -> d.equals(today), true)));
        });

        server.action("getTotalTrace", true, call -> {
            sample();
            Integer year = year(call.str("year"));
            return Collections.singletonList(Collections.singletonMap("list", traceRanks(call.userId, d -> year == null || d.getYear() == year, false)));
        });

        // 排行天数：first 为当日里程第一的天数，total 为进入当日前五的天数（用户与其各圈成员之中），按用户 id
        server.action("getTraceRank", true, call -> {
            sample();
            Set<String> users = circleOf(call.userId);
            Set<LocalDate> days = new LinkedHashSet<>();
            for (String userId : users) {
                days.addAll(mileage.getOrDefault(userId, Collections.emptyMap()).keySet());
            }
            Map<String, Integer> first = new TreeMap<>();
            Map<String, Integer> top = new TreeMap<>();
            for (LocalDate day : days) {
                List<String> ranked = new ArrayList<>();
                for (String userId : users) {
                    if (mileage.getOrDefault(userId, Collections.emptyMap()).getOrDefault(day, 0.0) > 0) {
                        ranked.add(userId);
                    }
                }
                ranked.sort(Comparator.comparing((String u) -> mileage.get(u).get(day)).reversed());
                for (int i = 0; i < ranked.size() && i < 5; i++) {
                    top.merge(ranked.get(i), 1, Integer::sum);
                }
                if (!ranked.isEmpty()) {
                    first.merge(ranked.get(0), 1, Integer::sum);
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("first", strings(first));
            answer.put("total", strings(top));
            return Collections.singletonList(answer);
        });

        // 足迹兑换圈宝：还没兑换的勤奋值每点换一个圈宝
        server.action("exchangeTrace", true, call -> {
            sample();
            synchronized (this) {
                int points = 0;
                for (double km : mileage.getOrDefault(call.userId, Collections.emptyMap()).values()) {
                    points += diligent(km);
                }
                int left = points - exchanged.getOrDefault(call.userId, 0);
                if (left <= 0) {
                    throw new BackendServer.ApiException("暂无可兑换的足迹");
                }
                exchanged.put(call.userId, points);
                addGold(call.userId, left, "足迹兑换");
            }
            return null;
        });
    }

    // ------------------------------------------------------------------ for handleApply, the other areas and the tests

    /** Whether the log id is one of a welfare application's (handleApply hands these here) */
    public boolean isApply(String logId) {
        for (Apply apply : applies.values()) {
            if (apply.logIds.containsValue(logId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A member answers a welfare application (flag "1" agree, "0" refuse). It is carried out once more than half of
     * the members asked agreed, and refused once that can no longer happen.
     */
    public List<?> handleApply(String userId, String logId, String flag) throws BackendServer.ApiException {
        if (!"0".equals(flag) && !"1".equals(flag)) {
            throw new BackendServer.ApiException("参数错误 flag");
        }
        synchronized (this) {
            Apply apply = null;
            for (Apply candidate : applies.values()) {
                if (logId.equals(candidate.logIds.get(userId))) {
                    apply = candidate;
                }
            }
            if (apply == null) {
                throw new BackendServer.ApiException(isApply(logId) ? "无权处理该申请" : "申请不存在或已处理");
            }
            if (apply.agreed.contains(userId) || apply.refused.contains(userId)) {
                throw new BackendServer.ApiException("您已处理该申请");
            }
            (flag.equals("1") ? apply.agreed : apply.refused).add(userId);
            decide(apply);
        }
        return Collections.emptyList();
    }

    /** Money comes into a circle's open welfare fund (e.g. a share of a member's purchase) */
    public synchronized void income(String groupId, BigDecimal money, String mark) throws BackendServer.ApiException {
        Fund fund = openFund(groupId);
        fund.money = fund.money.add(money);
        fund.income.merge(LocalDate.now(), money, BigDecimal::add);
        fund.updated = System.currentTimeMillis();
        fund.ledger.add(entry(money, mark, DONE));
    }

    /** The user's gold, a whole number */
    public int gold(String userId) {
        Object gold = store.user(userId).get("gold");
        return gold == null ? 0 : Integer.parseInt(String.valueOf(gold));
    }

    /** Adds gold to the user and records it */
    public synchronized void addGold(String userId, int amount, String note) {
        store.user(userId).put("gold", String.valueOf(gold(userId) + amount));
        goldEntry(userId, amount, note);
    }

    /** How many more times the user may buy at the rebate price with an invite code (codeUse of the user) */
    public int codeUse(String userId) {
        Object value = store.user(userId).get("codeUse");
        return value == null ? 0 : Integer.parseInt(String.valueOf(value));
    }

    /** Samples the users' last uploaded positions into their footprints: the distance from the sample before */
    public synchronized void sample() {
        for (Map.Entry<String, MainActions.Position> entry : server.main.positions.entrySet()) {
            MainActions.Position position = entry.getValue();
            MainActions.Position last = lastSample.get(entry.getKey());
            if (last != null && position.time <= last.time) {
                continue;
            }
            lastSample.put(entry.getKey(), position);
            if (last != null) {
                LocalDate day = Instant.ofEpochMilli(position.time).atZone(ZoneId.systemDefault()).toLocalDate();
                mileage.computeIfAbsent(entry.getKey(), k -> new ConcurrentHashMap<>())
                        .merge(day, km(last.lat, last.lng, position.lat, position.lng), Double::sum);
            }
        }
    }

    /** Diligence points of a day's kilometres: one per whole kilometre */
    public static int diligent(double km) {
        return (int) Math.floor(km);
    }

    // ------------------------------------------------------------------ helpers

    private void catalogue() {
        String[][] goodsRows = {
                {"保温杯", "59.00"}, {"户外帐篷", "199.00"}, {"野餐垫", "39.00"}, {"登山杖", "89.00"}, {"充电宝", "99.00"},
                {"运动水壶", "29.00"}, {"折叠椅", "79.00"}, {"头灯", "49.00"}, {"防晒帽", "35.00"}, {"雨衣", "45.00"},
                {"睡袋", "159.00"}, {"烧烤架", "129.00"}};
        for (int i = 0; i < goodsRows.length; i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", "wg" + (i + 1));
            item.put("title", goodsRows[i][0]);
            item.put("cover", "");
            item.put("price", goodsRows[i][1]);
            goods.add(item);
        }
        vipPlans.add(plan("v1", "1个月", "12.00", "12.00", "100", 1));
        vipPlans.add(plan("v3", "3个月", "30.00", "30.00", "280", 3));
        svipPlans.add(plan("s3", "3个月", "80.00", "68.00", null, 3));
        svipPlans.add(plan("s12", "1年", "298.00", "240.00", null, 12));
        String[][] categories = {{"豪华轿车", "1"}, {"跑车", "2"}, {"越野车", "3"}};
        for (String[] category : categories) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("category", category[0]);
            row.put("categoryType", category[1]);
            zuoCategories.add(row);
        }
        String[][] vehicles = {
                {"z1", "1", "商务轿车", "66.00", "600"}, {"z2", "1", "加长礼车", "188.00", "1800"},
                {"z3", "2", "红色跑车", "99.00", "900"}, {"z4", "2", "敞篷跑车", "168.00", "1600"},
                {"z5", "3", "越野吉普", "88.00", "800"}};
        for (String[] vehicle : vehicles) {
            Map<String, Object> zuo = new LinkedHashMap<>();
            zuo.put("id", vehicle[0]);
            zuo.put("name", vehicle[2]);
            zuo.put("pic", "");
            zuo.put("price", vehicle[3]);
            zuo.put("costGold", vehicle[4]);
            zuo.put("categoryType", vehicle[1]);
            zuos.add(zuo);
        }
    }

    private static Map<String, Object> plan(String id, String name, String price, String rebate, String costGold, int months) {
        Map<String, Object> plan = new LinkedHashMap<>();
        plan.put("id", id);
        plan.put("name", name);
        plan.put("price", price);
        plan.put("rebate", rebate);
        if (costGold != null) {
            plan.put("costGold", costGold);
        }
        plan.put("months", months);
        return plan;
    }

    private static List<Map<String, Object>> plans(List<Map<String, Object>> plans) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> plan : plans) {
            Map<String, Object> bean = new LinkedHashMap<>(plan);
            bean.remove("months");
            list.add(bean);
        }
        return list;
    }

    private Map<String, Object> plan(String id) throws BackendServer.ApiException {
        for (List<Map<String, Object>> plans : List.of(vipPlans, svipPlans)) {
            for (Map<String, Object> plan : plans) {
                if (id.equals(plan.get("id"))) {
                    return plan;
                }
            }
        }
        throw new BackendServer.ApiException("套餐不存在");
    }

    /** Extends a membership by the plan's months, from its last day when it still runs, else from today */
    private static void extend(Map<String, LocalDate> until, String userId, Map<String, Object> plan) {
        LocalDate today = LocalDate.now();
        LocalDate last = until.get(userId);
        LocalDate start = last == null || last.isBefore(today) ? today : last.plusDays(1);
        until.put(userId, start.plusMonths((Integer) plan.get("months")).minusDays(1));
    }

    /** Whether a membership still runs today */
    private static boolean runs(LocalDate until) {
        return until != null && !until.isBefore(LocalDate.now());
    }

    private String newInCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        java.util.Random random = new java.util.Random();
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(chars.charAt(random.nextInt(chars.length())));
            }
            if (userByInCode(code.toString()) == null) {
                return code.toString();
            }
        }
    }

    private Map<String, Object> userByInCode(String inCode) {
        for (Map<String, Object> user : store.users.values()) {
            if (inCode.equals(user.get("inCode"))) {
                return user;
            }
        }
        return null;
    }

    /** The user a gift goes to (toUid): another existing user */
    private String receiver(BackendServer.Call call) throws BackendServer.ApiException {
        String to = call.need("toUid");
        if (store.user(to) == null) {
            throw new BackendServer.ApiException("用户不存在");
        }
        if (to.equals(call.userId)) {
            throw new BackendServer.ApiException("不能赠送给自己");
        }
        return to;
    }

    /** A share of a wallet payment goes to the fund of the payer's first circle whose fund is open */
    private void share(String userId, BigDecimal paid, String mark) throws BackendServer.ApiException {
        for (Map<String, Object> group : server.main.groupsOf(userId)) {
            Fund fund = funds.get(group.get("id"));
            if (fund != null && fund.open) {
                income(fund.groupId, paid.multiply(WELFARE_SHARE).setScale(2, RoundingMode.HALF_UP), mark);
                return;
            }
        }
    }

    private void spendGold(String userId, int amount, String note) throws BackendServer.ApiException {
        if (gold(userId) < amount) {
            throw new BackendServer.ApiException("圈宝余额不足");
        }
        store.user(userId).put("gold", String.valueOf(gold(userId) - amount));
        goldEntry(userId, -amount, note);
    }

    private void goldEntry(String userId, int amount, String note) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", "gd" + nextId.getAndIncrement());
        entry.put("note", note);
        entry.put("gold", String.valueOf(amount));
        entry.put("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        goldLedgers.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(entry);
    }

    private boolean owns(String userId, String zuoId) {
        return userZuos.getOrDefault(userId, Collections.emptyList()).contains(zuoId);
    }

    private void giveZuo(String userId, String zuoId) {
        userZuos.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(zuoId);
        mounts.putIfAbsent(mountKey(userId, null), zuoId);
    }

    private static String mountKey(String userId, String groupId) {
        return groupId == null ? userId : userId + "@" + groupId;
    }

    private Map<String, Object> group(String groupId) throws BackendServer.ApiException {
        for (Map<String, Object> group : server.main.groups) {
            if (groupId.equals(group.get("id"))) {
                return group;
            }
        }
        throw new BackendServer.ApiException("圈子不存在");
    }

    private Map<String, Object> memberGroup(String groupId, String userId) throws BackendServer.ApiException {
        Map<String, Object> group = group(groupId);
        if (!((List<?>) group.get("members")).contains(userId)) {
            throw new BackendServer.ApiException("您不在该圈子中");
        }
        return group;
    }

    private Map<String, Object> ownGroup(String groupId, String userId, String message) throws BackendServer.ApiException {
        Map<String, Object> group = memberGroup(groupId, userId);
        if (!userId.equals(group.get("ownerId"))) {
            throw new BackendServer.ApiException(message);
        }
        return group;
    }

    private Fund openFund(String groupId) throws BackendServer.ApiException {
        Fund fund = funds.get(groupId);
        if (fund == null || !fund.open) {
            throw new BackendServer.ApiException("该圈还未开启福利金");
        }
        return fund;
    }

    private Fund fundById(String welfareId) throws BackendServer.ApiException {
        for (Fund fund : funds.values()) {
            if (welfareId.equals(String.valueOf(fund.id)) && fund.open) {
                return fund;
            }
        }
        throw new BackendServer.ApiException("福利金不存在");
    }

    /** Opens the fund's application to spend money; the other members are asked (none: carried out at once) */
    private synchronized void apply(Fund fund, String userId, BigDecimal money, String mark, Map<String, Object> record,
                                    List<Map<String, Object>> done) throws BackendServer.ApiException {
        openFund(fund.groupId);
        if (applies.containsKey(fund.groupId)) {
            throw new BackendServer.ApiException("还有待处理的申请");
        }
        if (money.compareTo(fund.money) > 0) {
            throw new BackendServer.ApiException("福利金余额不足");
        }
        Map<String, Object> entry = entry(money.negate(), mark, APPLYING);
        fund.ledger.add(entry);
        Apply apply = new Apply(fund.groupId, userId, money, mark, entry, record);
        for (Object member : (List<?>) group(fund.groupId).get("members")) {
            if (!userId.equals(member)) {
                apply.logIds.put((String) member, String.valueOf(nextLogId.getAndIncrement()));
            }
        }
        record.put("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        applyDone.put(apply, done);
        applies.put(fund.groupId, apply);
        decide(apply);
    }

    /** where each open application's record goes when it is carried out */
    private final Map<Apply, List<Map<String, Object>>> applyDone = new ConcurrentHashMap<>();

    /** Carries the application out or refuses it once its answers decide it (call holding the lock) */
    private void decide(Apply apply) {
        int asked = apply.logIds.size();
        if (apply.agreed.size() * 2 > asked || asked == 0) {
            Fund fund = funds.get(apply.groupId);
            if (apply.money.compareTo(fund.money) > 0) {
                finish(apply, REFUSED);
                return;
            }
            fund.money = fund.money.subtract(apply.money);
            fund.updated = System.currentTimeMillis();
            applyDone.get(apply).add(apply.record);
            finish(apply, DONE);
        } else if ((asked - apply.refused.size()) * 2 <= asked) {
            finish(apply, REFUSED);
        }
    }

    private void finish(Apply apply, int status) {
        apply.status = status;
        apply.entry.put("status", status);
        applies.remove(apply.groupId, apply);
        applyDone.remove(apply);
    }

    private static Map<String, Object> entry(BigDecimal money, String mark, int status) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("money", money.toPlainString());
        entry.put("mark", mark);
        entry.put("createDate", String.valueOf(System.currentTimeMillis()));
        entry.put("status", status);
        return entry;
    }

    private Map<String, Object> rank(Fund fund, BigDecimal money) throws BackendServer.ApiException {
        Map<String, Object> group = group(fund.groupId);
        Map<String, Object> owner = store.user((String) group.get("ownerId"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(fund.id));
        row.put("user_id", group.get("ownerId"));
        row.put("group_id", fund.groupId);
        row.put("code", fund.code);
        row.put("flag", fund.open ? "1" : "0");
        row.put("money", money.toPlainString());
        row.put("nick_name", owner == null ? "" : owner.get("nickName"));
        row.put("portrait_url", owner == null ? "" : owner.get("portraitUrl"));
        row.put("create_date", String.valueOf(fund.created));
        row.put("last_update_date", String.valueOf(fund.updated));
        return row;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String id, String message) throws BackendServer.ApiException {
        for (Map<String, Object> item : list) {
            if (id.equals(item.get("id"))) {
                return item;
            }
        }
        throw new BackendServer.ApiException(message);
    }

    /** the page the app asks for: info.page when it sends one, else the request's */
    private static int pageOf(BackendServer.Call call) {
        try {
            return call.str("page") == null ? call.page() : Integer.parseInt(call.str("page"));
        } catch (NumberFormatException e) {
            return call.page();
        }
    }

    private static <T> List<T> page(List<T> all, int page, int limit) {
        int from = Math.max(0, (page - 1) * limit);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    private static Integer year(String year) throws BackendServer.ApiException {
        if (year == null || year.trim().isEmpty()) {
            return null;
        }
        try {
            return Integer.parseInt(year.trim());
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiException("参数错误 year");
        }
    }

    private double km(String userId, java.util.function.Predicate<LocalDate> days) {
        double km = 0;
        for (Map.Entry<LocalDate, Double> day : mileage.getOrDefault(userId, Collections.emptyMap()).entrySet()) {
            if (days.test(day.getKey())) {
                km += day.getValue();
            }
        }
        return km;
    }

    private int points(String userId, java.util.function.Predicate<LocalDate> days) {
        int points = 0;
        for (Map.Entry<LocalDate, Double> day : mileage.getOrDefault(userId, Collections.emptyMap()).entrySet()) {
            if (days.test(day.getKey())) {
                points += diligent(day.getValue());
            }
        }
        return points;
    }

    private Map<String, Object> userTrace(String userId, java.util.function.Predicate<LocalDate> days) {
        Map<String, Object> user = store.user(userId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", Integer.parseInt(userId));
        data.put("user_id", Integer.parseInt(userId));
        data.put("mileage", round(km(userId, days)));
        data.put("diligent", points(userId, days));
        data.put("create_date", System.currentTimeMillis());
        data.put("portrait_url", user.get("portraitUrl"));
        data.put("nick_name", user.get("nickName"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("data", data);
        answer.put("today", points(userId, d -> d.equals(LocalDate.now())));
        return answer;
    }

    /** The user and the members of their circles */
    private Set<String> circleOf(String userId) {
        Set<String> users = new LinkedHashSet<>();
        users.add(userId);
        for (Map<String, Object> group : server.main.groupsOf(userId)) {
            for (Object member : (List<?>) group.get("members")) {
                users.add((String) member);
            }
        }
        return users;
    }

    private List<Map<String, Object>> traceRanks(String userId, java.util.function.Predicate<LocalDate> days, boolean withId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : circleOf(userId)) {
            Map<String, Object> user = store.user(id);
            double km = km(id, days);
            if (user == null || km <= 0) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            if (withId) {
                row.put("user_id", id);
            }
            row.put("nick_name", user.get("nickName"));
            row.put("portrait_url", user.get("portraitUrl"));
            row.put("mileage", round(km));
            row.put("diligent", String.valueOf(points(id, days)));
            list.add(row);
        }
        list.sort(Comparator.comparing((Map<String, Object> r) -> (Double) r.get("mileage")).reversed());
        return list.subList(0, Math.min(5, list.size()));
    }

    private static double round(double km) {
        return Math.round(km * 100) / 100.0;
    }

    private static Map<String, String> strings(Map<String, Integer> counts) {
        Map<String, String> answer = new LinkedHashMap<>();
        counts.forEach((k, v) -> answer.put(k, String.valueOf(v)));
        return answer;
    }

    /** Great-circle distance in kilometres */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0088 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
