package com.app.quaner.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The backend stand-in's private wallets, shared by the wallet, group-wallet and welfare actions: each user's
 * balance in yuan (two decimals), whether the wallet is open, its pay password and its ledger. Money only moves
 * between wallets or in from a payment the tests seed; none comes from nowhere.
 */
public class Wallets {

    /** balance by user id; a user with none has 0 */
    private final Map<String, BigDecimal> balances = new ConcurrentHashMap<>();
    /** pay password by user id; a wallet with one is open */
    public final Map<String, String> payPasswords = new ConcurrentHashMap<>();
    /** ledger entries by user id, newest last: id, type, money (signed), note, createdate */
    public final Map<String, List<Map<String, Object>>> ledgers = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    public BigDecimal balance(String userId) {
        return balances.getOrDefault(userId, BigDecimal.ZERO.setScale(2));
    }

    /** Parses an amount the app sent: a positive number of yuan */
    public static BigDecimal amount(String value) throws BackendServer.ApiException {
        try {
            BigDecimal amount = new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP);
            if (amount.signum() <= 0) {
                throw new BackendServer.ApiException("金额必须大于0");
            }
            return amount;
        } catch (NumberFormatException | NullPointerException e) {
            throw new BackendServer.ApiException("金额格式错误");
        }
    }

    /** Checks the user's pay password: 513 when the wallet has none or it differs */
    public void checkPayPassword(String userId, String password) throws BackendServer.ApiException {
        String stored = payPasswords.get(userId);
        if (stored == null || !stored.equals(password)) {
            throw new BackendServer.ApiException("513", "支付密码错误");
        }
    }

    /** Adds money to the user's wallet and records it; returns the ledger entry */
    public synchronized Map<String, Object> credit(String userId, BigDecimal amount, String type, String note) {
        balances.put(userId, balance(userId).add(amount));
        return record(userId, amount, type, note);
    }

    /** Takes money from the user's wallet and records it; fails when the balance is short */
    public synchronized Map<String, Object> debit(String userId, BigDecimal amount, String type, String note)
            throws BackendServer.ApiException {
        if (balance(userId).compareTo(amount) < 0) {
            throw new BackendServer.ApiException("余额不足");
        }
        balances.put(userId, balance(userId).subtract(amount));
        return record(userId, amount.negate(), type, note);
    }

    private Map<String, Object> record(String userId, BigDecimal signed, String type, String note) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", "w" + nextId.getAndIncrement());
        entry.put("type", type);
        entry.put("money", signed.toPlainString());
        entry.put("note", note);
        entry.put("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        ledgers.computeIfAbsent(userId, k -> new ArrayList<>()).add(entry);
        return entry;
    }
}
