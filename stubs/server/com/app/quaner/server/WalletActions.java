package com.app.quaner.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * The backend stand-in's private-wallet actions; balances, pay passwords and ledgers live
 * in Store.wallets, the rest of the private wallet's state here: recharge orders (paid only when the payment
 * platform says so, see chargePaid), withdrawals, the pay-password check that a payment rests on, payables
 * (addPayable) and the authorisations a circle's wallet operation waits for (requestAssign).
 */
public class WalletActions {

    /** Ledger entry types of the private wallet */
    public static final String RECHARGE = "recharge";
    public static final String WITHDRAW = "withdraw";
    public static final String TRANSFER = "transfer";
    public static final String PAYABLE = "yingfu";
    public static final String FIXED = "fixed";

    /** Recharge order states */
    public static final String WAIT_PAY = "WAIT_BUYER_PAY";
    public static final String PAID = "TRADE_SUCCESS";

    /** The most one recharge may bring, in yuan (the app's own limit) */
    static final BigDecimal MAX_CHARGE = new BigDecimal("10000");

    /** How long a passed pay-password check (validWalletPwd) stands for the one payment that follows it */
    public volatile long payCheckLifetimeMillis = 5 * 60 * 1000;

    /** An authorisation request: an operation of a circle's wallet that waits for its members' consent */
    public static final class Assign {
        public static final String OPEN = "open";
        public static final String APPROVED = "approved";
        public static final String REFUSED = "refused";

        public final String groupId;
        public final String initiatorId;
        public final BigDecimal lockMoney;
        public final String description;
        /** the share of members (per cent) whose consent carries the request */
        public final int requiredPer;
        /** who may consent, the initiator included (who consents by asking) */
        public final Set<String> members;
        public final Set<String> granted = ConcurrentHashMap.newKeySet();
        public final Set<String> refused = ConcurrentHashMap.newKeySet();
        public volatile String state = OPEN;
        public final String createdate = now();
        final Runnable onApproved;
        final Runnable onRefused;

        Assign(String groupId, String initiatorId, BigDecimal lockMoney, String description, int requiredPer,
               Collection<String> members, Runnable onApproved, Runnable onRefused) {
            this.groupId = groupId;
            this.initiatorId = initiatorId;
            this.lockMoney = lockMoney.setScale(2, RoundingMode.HALF_UP);
            this.description = description;
            this.requiredPer = requiredPer;
            this.members = Collections.unmodifiableSet(new LinkedHashSet<>(members));
            this.onApproved = onApproved;
            this.onRefused = onRefused;
        }

        /** the share of members who consented so far, in whole per cent */
        public int currentPer() {
            return members.isEmpty() ? 0 : granted.size() * 100 / members.size();
        }
    }

    private final BackendServer server;
    private final Store store;
    private final AtomicInteger nextId = new AtomicInteger(1);

    /** the invite code each user gave when opening the wallet, by user id */
    public final Map<String, String> invitedBy = new ConcurrentHashMap<>();
    /** recharge orders by order number: orderNo, userId, money (yuan), channel (ali, wx), status, createdate */
    public final Map<String, Map<String, Object>> charges = new ConcurrentHashMap<>();
    /** withdrawals to Alipay accounts, newest last: id, userId, money, account, name, createdate */
    public final List<Map<String, Object>> withdrawals = new CopyOnWriteArrayList<>();
    /** payables by user id, oldest first: id, name (who is owed), money, note, createdate, paid; a circle's also groupId, type */
    public final Map<String, List<Map<String, Object>>> payables = new ConcurrentHashMap<>();
    /** where the money of each payable goes when it is paid, by payable id */
    private final Map<String, Consumer<BigDecimal>> payees = new ConcurrentHashMap<>();
    /** open authorisation requests by circle (group) id; one per circle at a time */
    public final Map<String, Assign> assigns = new ConcurrentHashMap<>();
    /** when each user's pay password last passed validWalletPwd, by user id */
    private final Map<String, Long> payChecks = new ConcurrentHashMap<>();

    WalletActions(BackendServer server) {
        this.server = server;
        this.store = server.store;

        // 查询用户的钱包账户：开通了答余额，没开通答空表
        server.action("checkAndGetUserWallet", true, call -> {
            if (!isOpen(call.userId)) {
                return Collections.emptyList();
            }
            Map<String, Object> wallet = new LinkedHashMap<>();
            wallet.put("id", call.userId);
            wallet.put("money", store.wallets.balance(call.userId).toPlainString());
            return Collections.singletonList(wallet);
        });

        // 开通个人钱包：设支付密码，可填他人的邀请码
        server.action("openUserWallet", true, call -> {
            String password = call.need("password");
            String inCode = call.str("inCode");
            synchronized (store.wallets) {
                if (isOpen(call.userId)) {
                    throw new BackendServer.ApiException("个人钱包已开通");
                }
                if (inCode != null && !inCode.trim().isEmpty()) {
                    Map<String, Object> inviter = userByInCode(inCode.trim());
                    if (inviter == null || call.userId.equals(inviter.get("id"))) {
                        throw new BackendServer.ApiException("邀请码无效");
                    }
                    invitedBy.put(call.userId, inCode.trim());
                }
                store.wallets.payPasswords.put(call.userId, password);
            }
            return null;
        });

        // 找回支付密码：已开通的钱包设新密码（短信验证码在前一屏核对）
        server.action("getUserWalletPwd", true, call -> {
            String password = call.need("password");
            requireOpen(call.userId);
            store.wallets.payPasswords.put(call.userId, password);
            payChecks.remove(call.userId);
            return null;
        });

        // 修改支付密码：原密码 + 新密码
        server.action("setUserWalletPwd", true, call -> {
            String old = call.need("old");
            String password = call.need("password");
            requireOpen(call.userId);
            store.wallets.checkPayPassword(call.userId, old);
            store.wallets.payPasswords.put(call.userId, password);
            payChecks.remove(call.userId);
            return null;
        });

        // 验证钱包密码：通过后随后的一笔支付可以进行
        server.action("validWalletPwd", true, call -> {
            String password = call.need("password");
            requireOpen(call.userId);
            store.wallets.checkPayPassword(call.userId, password);
            payChecks.put(call.userId, System.currentTimeMillis());
            return null;
        });

        // 购买群行踪功能：凭支付密码从钱包付 FixedPrice，之后用户 hasFixed
        server.action("buyFixed", true, call -> {
            requireOpen(call.userId);
            store.wallets.checkPayPassword(call.userId, call.need("password"));
            Map<String, Object> user = store.user(call.userId);
            if (Boolean.TRUE.equals(user.get("hasFixed"))) {
                throw new BackendServer.ApiException("已开通群行踪功能");
            }
            store.wallets.debit(call.userId, Wallets.amount(String.valueOf(store.config.get("FixedPrice"))), FIXED, "开通群行踪功能");
            user.put("hasFixed", true);
            return null;
        });

        // 充值（支付宝）：金额以分计；答 3DES 加密的订单串（密钥 手机号+手机号+"ab"），付款后由支付宝通知入账
        server.action("walletChargeAli", true, call -> {
            BigDecimal money = chargeAmount(call.need("money"));
            requireOpen(call.userId);
            String mobile = (String) store.user(call.userId).get("mobile");
            Map<String, Object> order = newCharge(call.userId, money, "ali");
            String orderInfo = "app_id=quaner&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + order.get("createdate")
                    + "&biz_content={\"out_trade_no\":\"" + order.get("orderNo") + "\",\"total_amount\":\"" + money.toPlainString()
                    + "\",\"subject\":\"钱包充值\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            Map<String, Object> pay = new LinkedHashMap<>();
            pay.put("payInfo", encrypt3DESede(mobile + mobile + "ab", orderInfo));
            return Collections.singletonList(pay);
        });

        // 充值（微信）：金额以分计；答预支付单，付款后由微信通知入账
        server.action("userWalletChargeWx", true, call -> {
            BigDecimal money = chargeAmount(call.need("money"));
            requireOpen(call.userId);
            Map<String, Object> order = newCharge(call.userId, money, "wx");
            Map<String, Object> pay = new LinkedHashMap<>();
            pay.put("orderNo", order.get("orderNo"));
            pay.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
            pay.put("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.put("package", "Sign=WXPay");
            pay.put("money", money.toPlainString());
            return Collections.singletonList(pay);
        });

        // 提现到支付宝账号：须刚验证过支付密码
        server.action("withdrawalUserMoney", true, call -> {
            BigDecimal money = Wallets.amount(call.str("money"));
            String account = call.need("account");
            String name = call.need("name");
            takePayCheck(call.userId);
            Map<String, Object> entry = store.wallets.debit(call.userId, money, WITHDRAW, "提现到支付宝 " + account);
            Map<String, Object> withdrawal = new LinkedHashMap<>();
            withdrawal.put("id", entry.get("id"));
            withdrawal.put("userId", call.userId);
            withdrawal.put("money", money.toPlainString());
            withdrawal.put("account", account);
            withdrawal.put("name", name);
            withdrawal.put("createdate", entry.get("createdate"));
            withdrawals.add(withdrawal);
            return null;
        });

        // 个人钱包转出：type 0 转给手机号的用户，type 1 转入群钱包账号的圈钱包；须刚验证过支付密码
        server.action("turnOutWallet", true, call -> {
            BigDecimal money = Wallets.amount(call.str("money"));
            String type = call.need("type");
            String target = call.need("target").trim();
            String description = call.str("description") == null ? "" : call.str("description");
            if ("1".equals(type)) {
                GroupWalletActions.GroupWallet circle = server.groupWallet.walletByNo(target);
                if (circle == null) {
                    throw new BackendServer.ApiException("转入账号不存在");
                }
                takePayCheck(call.userId);
                synchronized (store.wallets) {
                    store.wallets.debit(call.userId, money, TRANSFER, "转入圈钱包" + target + "：" + description);
                    server.groupWallet.turnIn(circle, money, store.user(call.userId).get("nickName") + "转入：" + description);
                }
                return null;
            }
            if (!"0".equals(type)) {
                throw new BackendServer.ApiException("转账类型错误");
            }
            Map<String, Object> payee = server.account.userByMobile(target);
            if (payee == null) {
                throw new BackendServer.ApiException("转入账号不存在");
            }
            String payeeId = (String) payee.get("id");
            if (payeeId.equals(call.userId)) {
                throw new BackendServer.ApiException("不能转账给自己");
            }
            if (!isOpen(payeeId)) {
                throw new BackendServer.ApiException("对方还未开通个人钱包");
            }
            takePayCheck(call.userId);
            Map<String, Object> payer = store.user(call.userId);
            synchronized (store.wallets) {
                store.wallets.debit(call.userId, money, TRANSFER, "转账给" + payee.get("nickName") + "：" + description);
                store.wallets.credit(payeeId, money, TRANSFER, payer.get("nickName") + "转账：" + description);
            }
            return null;
        });

        // 查询用户钱包流水：按月分组，新的在前
        server.action("listUserWalletDetails", true, call -> {
            List<Map<String, Object>> ledger = store.wallets.ledgers.getOrDefault(call.userId, Collections.emptyList());
            TreeMap<String, List<Map<String, Object>>> months = new TreeMap<>(Collections.reverseOrder());
            synchronized (store.wallets) {
                for (Map<String, Object> entry : ledger) {
                    String dm = ((String) entry.get("createdate")).substring(0, 7).replace("-", "");
                    months.computeIfAbsent(dm, k -> new ArrayList<>()).add(0, new LinkedHashMap<>(entry));
                }
            }
            List<Map<String, Object>> answer = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> month : months.entrySet()) {
                BigDecimal sum = BigDecimal.ZERO.setScale(2);
                for (Map<String, Object> entry : month.getValue()) {
                    sum = sum.add(new BigDecimal((String) entry.get("money")));
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("dm", month.getKey());
                row.put("allmoney", sum.toPlainString());
                row.put("details", month.getValue());
                answer.add(row);
            }
            return answer;
        });

        // 列出用户应付款：总额和每笔
        server.action("listUserWalletYf", true, call -> {
            BigDecimal all = BigDecimal.ZERO.setScale(2);
            List<Map<String, Object>> details = new ArrayList<>();
            for (Map<String, Object> payable : payables.getOrDefault(call.userId, Collections.emptyList())) {
                if (!Boolean.TRUE.equals(payable.get("paid"))) {
                    all = all.add(new BigDecimal((String) payable.get("money")));
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (String field : new String[] {"id", "name", "money", "note", "createdate"}) {
                        row.put(field, payable.get(field));
                    }
                    details.add(row);
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("all", all.toPlainString());
            answer.put("details", details);
            return Collections.singletonList(answer);
        });

        // 支付应付款：选中的各笔一起付，余额不足则一笔不付；须刚验证过支付密码
        server.action("userWalletYfPay", true, call -> {
            List<String> ids = new ArrayList<>();
            JsonElement given = call.info.get("ids");
            if (given != null && given.isJsonArray()) {
                for (JsonElement id : (JsonArray) given) {
                    ids.add(id.getAsString());
                }
            }
            if (ids.isEmpty()) {
                throw new BackendServer.ApiException("请选择要支付的应付款");
            }
            takePayCheck(call.userId);
            List<Map<String, Object>> paying = new ArrayList<>();
            synchronized (store.wallets) {
                BigDecimal total = BigDecimal.ZERO;
                for (String id : new LinkedHashSet<>(ids)) {
                    Map<String, Object> payable = payable(call.userId, id);
                    if (payable == null || Boolean.TRUE.equals(payable.get("paid"))) {
                        throw new BackendServer.ApiException("应付款不存在或已支付");
                    }
                    paying.add(payable);
                    total = total.add(new BigDecimal((String) payable.get("money")));
                }
                if (store.wallets.balance(call.userId).compareTo(total) < 0) {
                    throw new BackendServer.ApiException("余额不足");
                }
                for (Map<String, Object> payable : paying) {
                    BigDecimal money = new BigDecimal((String) payable.get("money"));
                    store.wallets.debit(call.userId, money, PAYABLE, "支付应付款：" + payable.get("note"));
                    payable.put("paid", true);
                    payees.remove((String) payable.get("id")).accept(money);
                }
            }
            return null;
        });

        // 待我授权的圈钱包操作（我已授权的也列出，直到它结束）
        server.action("listUserAssignStatus", true, call -> {
            List<Map<String, Object>> answer = new ArrayList<>();
            for (Assign assign : assigns.values()) {
                if (Assign.OPEN.equals(assign.state) && assign.members.contains(call.userId)
                        && !call.userId.equals(assign.initiatorId) && !assign.refused.contains(call.userId)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    Map<String, Object> group = group(assign.groupId);
                    Map<String, Object> initiator = store.user(assign.initiatorId);
                    row.put("groupId", assign.groupId);
                    row.put("name", group == null ? "" : group.get("name"));
                    row.put("nickName", initiator == null ? "" : initiator.get("nickName"));
                    row.put("lockMoney", assign.lockMoney.toPlainString());
                    row.put("currentPer", String.valueOf(assign.currentPer()));
                    row.put("description", assign.description);
                    answer.add(row);
                }
            }
            return answer;
        });

        // 授权：同意该圈当前待授权的操作
        server.action("doAssign", true, call -> {
            Assign assign = openAssign(call.need("friendGroupId"), call.userId);
            Runnable then = null;
            synchronized (assign) {
                if (!assign.granted.add(call.userId)) {
                    throw new BackendServer.ApiException("您已授权");
                }
                if (assign.currentPer() >= assign.requiredPer) {
                    then = close(assign, Assign.APPROVED);
                }
            }
            if (then != null) {
                then.run();
            }
            return null;
        });

        // 拒绝签收（忽略）：不同意；同意的人再也凑不够时该操作作废
        server.action("doNotAssign", true, call -> {
            Assign assign = openAssign(call.need("friendGroupId"), call.userId);
            Runnable then = null;
            synchronized (assign) {
                if (assign.granted.contains(call.userId)) {
                    throw new BackendServer.ApiException("您已授权");
                }
                assign.refused.add(call.userId);
                int reachable = (assign.members.size() - assign.refused.size()) * 100 / assign.members.size();
                if (reachable < assign.requiredPer) {
                    then = close(assign, Assign.REFUSED);
                }
            }
            if (then != null) {
                then.run();
            }
            return null;
        });
    }

    // ------------------------------------------------------------------ for the other wallet actions and the tests

    /** Whether the user's private wallet is open (it has a pay password) */
    public boolean isOpen(String userId) {
        return userId != null && store.wallets.payPasswords.containsKey(userId);
    }

    /**
     * Spends the user's last passed pay-password check: a payment the app sends after validWalletPwd carries no
     * password, so it may go ahead once per check, within payCheckLifetimeMillis of it.
     */
    public void takePayCheck(String userId) throws BackendServer.ApiException {
        Long passed = payChecks.remove(userId);
        if (passed == null || System.currentTimeMillis() - passed > payCheckLifetimeMillis) {
            throw new BackendServer.ApiException("513", "请先验证支付密码");
        }
    }

    /**
     * The payment platform tells the server that a recharge order was paid: the money goes into the user's wallet
     * once. Returns the order.
     */
    public Map<String, Object> chargePaid(String orderNo) throws BackendServer.ApiException {
        Map<String, Object> order = charges.get(orderNo);
        if (order == null) {
            throw new BackendServer.ApiException("订单不存在");
        }
        synchronized (order) {
            if (WAIT_PAY.equals(order.get("status"))) {
                BigDecimal money = new BigDecimal((String) order.get("money"));
                store.wallets.credit((String) order.get("userId"), money, RECHARGE, "ali".equals(order.get("channel")) ? "支付宝充值" : "微信充值");
                order.put("status", PAID);
            }
        }
        return order;
    }

    /**
     * Adds a payable: the user owes money (e.g. a circle's split or fine); name is who is owed as the user sees it.
     * When the user pays it (userWalletYfPay), the money leaves their wallet and payee gets it (e.g. credits a
     * user's wallet or adds to a circle's wallet), under the wallets' lock. Returns the payable.
     */
    public Map<String, Object> addPayable(String userId, String name, BigDecimal money, String note, Consumer<BigDecimal> payee) {
        Map<String, Object> payable = new LinkedHashMap<>();
        String id = "yf" + nextId.getAndIncrement();
        payable.put("id", id);
        payable.put("name", name);
        payable.put("money", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
        payable.put("note", note);
        payable.put("createdate", now());
        payable.put("paid", false);
        payees.put(id, payee);
        payables.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(payable);
        return payable;
    }

    /**
     * Asks the members of a circle to consent to an operation of its wallet (the initiator consents by asking).
     * onApproved runs once requiredPer per cent of the members consented, onRefused (may be null) once so many
     * refused that this cannot happen. Fails while the circle has another open request.
     */
    public Assign requestAssign(String groupId, String initiatorId, BigDecimal lockMoney, String description, int requiredPer,
                                Collection<String> memberIds, Runnable onApproved, Runnable onRefused) throws BackendServer.ApiException {
        Assign assign = new Assign(groupId, initiatorId, lockMoney, description, requiredPer, memberIds, onApproved, onRefused);
        if (assigns.putIfAbsent(groupId, assign) != null) {
            throw new BackendServer.ApiException("该圈还有未完成的授权");
        }
        if (assign.members.contains(initiatorId)) {
            assign.granted.add(initiatorId);
        }
        Runnable then = null;
        synchronized (assign) {
            if (assign.currentPer() >= requiredPer) {
                then = close(assign, Assign.APPROVED);
            }
        }
        if (then != null) {
            then.run();
        }
        return assign;
    }

    // ------------------------------------------------------------------ helpers

    private void requireOpen(String userId) throws BackendServer.ApiException {
        if (!isOpen(userId)) {
            throw new BackendServer.ApiException("还未开通个人钱包");
        }
    }

    /** A recharge amount sent in fen */
    private static BigDecimal chargeAmount(String fen) throws BackendServer.ApiException {
        BigDecimal money;
        try {
            money = new BigDecimal(fen.trim()).movePointLeft(2);
        } catch (NumberFormatException e) {
            throw new BackendServer.ApiException("金额格式错误");
        }
        money = Wallets.amount(money.toPlainString());
        if (money.compareTo(MAX_CHARGE) > 0) {
            throw new BackendServer.ApiException("最多只能充值10000元");
        }
        return money;
    }

    private Map<String, Object> newCharge(String userId, BigDecimal money, String channel) {
        Map<String, Object> order = new LinkedHashMap<>();
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + String.format("%06d", nextId.getAndIncrement());
        order.put("orderNo", orderNo);
        order.put("userId", userId);
        order.put("money", money.toPlainString());
        order.put("channel", channel);
        order.put("status", WAIT_PAY);
        order.put("createdate", now());
        charges.put(orderNo, order);
        return order;
    }

    /** 3DES (ECB, PKCS5) of the text, Base64: what the app's DesUtils.decrypt3DESede undoes */
    private static String encrypt3DESede(String key, String text) throws BackendServer.ApiException {
        try {
            DESedeKeySpec spec = new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(spec));
            return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new BackendServer.ApiException("下单失败");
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

    private Map<String, Object> payable(String userId, String id) {
        for (Map<String, Object> payable : payables.getOrDefault(userId, Collections.emptyList())) {
            if (id.equals(payable.get("id"))) {
                return payable;
            }
        }
        return null;
    }

    private Map<String, Object> group(String groupId) {
        for (Map<String, Object> group : server.main.groups) {
            if (groupId.equals(String.valueOf(group.get("id")))) {
                return group;
            }
        }
        return null;
    }

    /** The circle's open request that the user may answer */
    private Assign openAssign(String groupId, String userId) throws BackendServer.ApiException {
        Assign assign = assigns.get(groupId);
        if (assign == null || !Assign.OPEN.equals(assign.state)) {
            throw new BackendServer.ApiException("该授权已结束");
        }
        if (!assign.members.contains(userId)) {
            throw new BackendServer.ApiException("您不在该授权名单中");
        }
        return assign;
    }

    /** Ends the request (call holding its lock); returns what is to run after the lock is let go */
    private Runnable close(Assign assign, String state) {
        if (!Assign.OPEN.equals(assign.state)) {
            return null;
        }
        assign.state = state;
        assigns.remove(assign.groupId, assign);
        return Assign.APPROVED.equals(state) ? assign.onApproved : assign.onRefused;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
