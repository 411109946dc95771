/*
 * Drives the private wallet screens end to end under Robolectric against the in-process server
 * that the inherited app holds, then checks both the widgets and the server's wallet store. logIn
 * runs before every test: it registers the main user and saves a session cookie and a login bean,
 * so the screens act as that user. The helpers create other users, read balances, start a
 * recharge, open the pay-password screen for a transfer and tap row buttons. Each test taps and
 * types through the screens and waits for toasts or widget text that arrive asynchronously. It
 * then asserts on the balances, ledgers, charges, withdrawals and authorisations the server kept,
 * and tests that credit money through a recharge run with the PaidAlipay shadow.
 */
package com.app.quaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.quaner.AppDriver.PaidAlipay;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.TurnOutWalletInfoBean;
import com.app.quaner.net.request.WithdrawalUserMoneyInfoBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.server.GroupWalletActions;
import com.app.quaner.server.WalletActions;
import com.app.quaner.server.Wallets;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** The private wallet from the me tab: open it, its pay password, recharge, withdraw, transfer, ledger, payables, authorisations */
@RunWith(RobolectricTestRunner.class)
public class PrivateWalletJobsTest extends AccountScreens {

    /**
     * The store's own map for the logged-in user, so a change made here, such as the nickname, is
     * what the server reports for that user.
     */
    private Map<String, Object> me;
    /**
     * Key into the wallet store's payPasswords, ledgers and balances, and into server.login for
     * the cookie.
     */
    private String myId;
    /**
     * The server's wallet store, so a direct write such as payPasswords.put acts as if the user
     * had done it through the screens.
     */
    private Wallets wallets;

    @Before
    public void logIn() {
        wallets = app.server.store.wallets;
        me = app.server.store.addUser(PHONE, "secret1");
        // Set before the login bean is serialised below, so the bean carries the nickname that
        // later shows in transfer notes such as "小王转账：饭钱".
        me.put("nickName", "小王");
        myId = (String) me.get("id");
        // The cookie ties every request to myId; the authorisation test later swaps it for another
        // user's cookie so the same screens act as that user.
        PreManager.saveCookie(context, app.server.login(myId));
        PreManager.saveLogin(context, true);
        Gson gson = new Gson();
        // The Gson round trip turns the store's view map into the LoginOrRegisterResponseInfoBean
        // that is saved under LOGIN_USER_KEY.
        PreManager.put(context, "LOGIN_USER_KEY", gson.fromJson(gson.toJson(app.server.store.view(me)), LoginOrRegisterResponseInfoBean.class));
        // Clears toasts left from setup so the first waitForToast can only match a toast from the
        // test itself.
        ShadowToast.reset();
    }

    /**
     * Adds a second user; a null payPassword leaves that user without one, which the transfer
     * checks treat as a wallet that is not open ("对方还未开通个人钱包").
     */
    private String other(String mobile, String nickName, String payPassword) {
        Map<String, Object> user = app.server.store.addUser(mobile, "secret2");
        user.put("nickName", nickName);
        if (payPassword != null) {
            wallets.payPasswords.put((String) user.get("id"), payPassword);
        }
        return (String) user.get("id");
    }

    /**
     * Tests compare balances with two-decimal strings such as "70.00"; toPlainString keeps that
     * form with no exponent.
     */
    private String balance(String userId) {
        return wallets.balance(userId).toPlainString();
    }

    /**
     * With no pay password the wallet entry leads to the set screen; once the wallet is open the
     * same entry leads to the wallet and its balance.
     */
    @Test
    @Config(shadows = PaidAlipay.class)
    public void theMeTabOpensTheWalletWithAPayPasswordAndThenShowsItsBalance() throws Exception {
        // A bare FragmentActivity hosts MeFragemnt, and app.current points at it so the helpers
        // follow the activity it starts.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeFragemnt tab = new MeFragemnt();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        app.current = host;
        tab.getView().findViewById(R.id.rl_wallet).performClick();
        Activity set = next();
        assertSame(PrivateWalltPayPwdSetActivity.class, set.getClass());
        assertEquals("支付密码设置", text(R.id.tv_title));

        // The two entries differ, so the screen refuses them with a toast.
        type(R.id.edt_pwd, "123456");
        type(R.id.edt_repwd, "654321");
        tap(R.id.btn_conform);
        assertEquals("两次输入不一致", ShadowToast.getTextOfLatestToast());
        type(R.id.edt_repwd, "123456");
        // An unknown invite code is refused, and the assertion below confirms the wallet stays
        // closed.
        type(R.id.inCode_ed, "NOSUCH");
        tap(R.id.btn_conform);
        waitForToast("邀请码无效");
        assertFalse(app.server.wallet.isOpen(myId));
        // An empty invite code is accepted and opens the wallet with the typed password.
        type(R.id.inCode_ed, "");
        tap(R.id.btn_conform);
        waitForToast("钱包开通成功！");
        assertTrue(set.isFinishing());
        assertEquals("123456", wallets.payPasswords.get(myId));

        // A recharge of "12.5" shows as "12.50" once the balance loads.
        app.recharge("12.5");
        // The set screen moved app.current, so it points back at the host before the second click.
        app.current = host;
        tab.getView().findViewById(R.id.rl_wallet).performClick();
        assertSame(MyPrivateWalletActivity.class, next().getClass());
        // The balance arrives asynchronously, so the test waits for the text before asserting on
        // it.
        app.waitFor(() -> "12.50".equals(text(R.id.tv_yue)));
        assertEquals("12.50", text(R.id.tv_yue));
        // a user without an invite code has no code row
        app.waitFor(() -> view(R.id.incode).getVisibility() == View.GONE);
        // Asserted only after the wait, because the row is hidden once the wallet data has
        // arrived.
        assertEquals(View.GONE, view(R.id.incode).getVisibility());

        // opened from elsewhere: the SMS screen keeps the user's phone and leads to the same password screen
        open(MyPrivateWalletKaiTongActivity.class);
        // The SMS screen fills in the logged-in user's phone and disables the field, so only the
        // code can be typed.
        assertEquals(PHONE, text(R.id.edt_phone));
        assertFalse(view(R.id.edt_phone).isEnabled());
        type(R.id.edt_code, "123456");
        tap(R.id.btn_conform);
        // getNextStartedActivity reads the intent without running the screen, and KEY_Type
        // "KAITONG" marks the screen's opening mode.
        Intent toSet = shadowOf(app.current).getNextStartedActivity();
        assertEquals(PrivateWalltPayPwdSetActivity.class.getName(), toSet.getComponent().getClassName());
        assertEquals("KAITONG", toSet.getStringExtra(PrivateWalltPayPwdSetActivity.KEY_Type));
    }

    /**
     * A wrong old password leaves "111111" stored and the right one replaces it with "222222";
     * recovery by SMS then sets "333333" through the same set screen.
     */
    @Test
    public void thePayPasswordIsChangedWithTheOldOneAndRecoveredWithAnSmsCode() throws Exception {
        wallets.payPasswords.put(myId, "111111");
        open(MyPrivateWalletActivity.class);
        tap(R.id.rl_wallet_set);
        assertSame(MyPrivateWalletSetActivity.class, app.follow().getClass());
        tap(R.id.rl_update);
        assertSame(MyPrivateWalletUpdatePwdActivity.class, app.follow().getClass());
        type(R.id.edt_oldpwd, "999999");
        type(R.id.edt_newpwd, "222222");
        type(R.id.edt_renewpwd, "222222");
        tap(R.id.btn_conform);
        waitForToast("支付密码错误");
        assertEquals("111111", wallets.payPasswords.get(myId));
        type(R.id.edt_oldpwd, "111111");
        tap(R.id.btn_conform);
        waitForToast("重置成功");
        assertTrue(app.current.isFinishing());
        assertEquals("222222", wallets.payPasswords.get(myId));

        open(MyPrivateWalletSetActivity.class);
        tap(R.id.rl_getback);
        assertSame(MyPrivateWalletGetBackActivity.class, app.follow().getClass());
        type(R.id.edt_phone, PHONE);
        // The captcha is typed before the SMS request, and the code that requestSms returns is the
        // one entered.
        typeCaptcha();
        String code = requestSms(R.id.tv_send, PHONE);
        type(R.id.edt_code, code);
        tap(R.id.btn_conform);
        // The same set screen, titled for recovery this time.
        assertSame(PrivateWalltPayPwdSetActivity.class, app.follow().getClass());
        assertEquals("找回支付密码", text(R.id.tv_title));
        type(R.id.edt_pwd, "333333");
        type(R.id.edt_repwd, "333333");
        tap(R.id.btn_conform);
        waitForToast("找回密码成功");
        assertEquals("333333", wallets.payPasswords.get(myId));
    }

    private Map<String, Object> recharge(String yuan) throws Exception {
        // A stored pay password makes the wallet screen open directly instead of the set screen.
        wallets.payPasswords.put(myId, "123456");
        open(MyPrivateWalletActivity.class);
        tap(R.id.rl_chong);
        assertSame(MyPrivateWalletChongZhiActivity.class, app.follow().getClass());
        type(R.id.edt_money, yuan);
        tap(R.id.tv_right);
        // Waits for any toast, so the helper serves both the paid and the unpaid case; each caller
        // then waits for its own text.
        app.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only one charge order exists at this point, so the helper can return the first value as
        // the order this recharge made.
        assertEquals(1, app.server.wallet.charges.size());
        return app.server.wallet.charges.values().iterator().next();
    }

    @Test
    public void aRechargeThatAlipayLeavesUnpaidBringsNoMoney() throws Exception {
        // Without the PaidAlipay shadow the payment fails: the order keeps its amount but stays
        // WAIT_PAY, the balance stays "0.00" and the screen stays open.
        Map<String, Object> order = recharge("12.34");
        waitForToast("支付失败");
        assertEquals("12.34", order.get("money"));
        assertEquals(WalletActions.WAIT_PAY, order.get("status"));
        assertEquals("0.00", balance(myId));
        assertFalse(app.current.isFinishing());
    }

    @Test
    @Config(shadows = PaidAlipay.class)
    public void aRechargeAlipayPaysIsCreditedOnce() throws Exception {
        Map<String, Object> order = recharge("12.34");
        waitForToast("支付成功");
        assertTrue(app.current.isFinishing());
        // the app decrypted the order string the server made for its user
        assertTrue(PaidAlipay.lastOrder.contains("\"total_amount\":\"12.34\""));
        assertEquals(WalletActions.PAID, order.get("status"));
        assertEquals("12.34", balance(myId));
        // The same orderNo is marked paid a second time, and the balance stays "12.34", so a
        // repeated notice does not credit twice.
        app.server.wallet.chargePaid((String) order.get("orderNo"));
        assertEquals("12.34", balance(myId));
        // The newest ledger entry, at index 0, records the recharge.
        assertEquals(WalletActions.RECHARGE, wallets.ledgers.get(myId).get(0).get("type"));
    }

    @Test
    @Config(shadows = PaidAlipay.class)
    public void aWithdrawalNeedsThePayPassword() throws Exception {
        // Recharge 100, withdraw 30: a wrong password changes nothing, and the right one leaves
        // 100 - 30 = 70.
        wallets.payPasswords.put(myId, "123456");
        app.recharge("100");
        open(MyPrivateWalletActivity.class);
        tap(R.id.rl_tixian);
        assertSame(MyPrivateWalletTiXianActivity.class, app.follow().getClass());
        app.waitFor(() -> "100.00".equals(text(R.id.tv_wallet_yue)));
        type(R.id.edt_outmoney, "30");
        type(R.id.edt_translate_account, "wang@example.com");
        type(R.id.edt_translate_again_account, "wang@example.com");
        type(R.id.edt_name, "王小");
        tap(R.id.tv_right);
        Activity zhiFu = app.follow();
        assertSame(ZhiFuPayActivity.class, zhiFu.getClass());
        pay("654321");
        waitForToast("支付密码错误");
        // The wrong password took no money.
        assertEquals("100.00", balance(myId));
        pay("123456");
        assertSame(PayResultActivity.class, next().getClass());
        assertTrue(zhiFu.isFinishing());
        assertEquals("70.00", balance(myId));
        // The withdrawal record keeps the typed account and name and the amount with two decimals.
        Map<String, Object> withdrawal = app.server.wallet.withdrawals.get(0);
        assertEquals("wang@example.com", withdrawal.get("account"));
        assertEquals("王小", withdrawal.get("name"));
        assertEquals("30.00", withdrawal.get("money"));
    }

    @Test
    @Config(shadows = PaidAlipay.class)
    public void aTransferMovesMoneyToTheOtherUsersWalletAndTheResultScreenReportsIt() throws Exception {
        // 100 recharged, 20 sent to the friend: 80 left and 20 received; a second transfer of 30
        // to a circle leaves 50.
        wallets.payPasswords.put(myId, "123456");
        app.recharge("100");
        String friend = other("13900139000", "小李", "888888");
        open(MyPrivateWalletActivity.class);
        tap(R.id.rl_intranslate);
        assertSame(MyPrivateWalletInTranslateActivity.class, app.follow().getClass());
        type(R.id.edt_resason, "饭钱");
        type(R.id.edt_inaccount, "13900139000");
        type(R.id.edt_inmoney, "20");
        tap(R.id.tv_right);
        assertSame(ZhiFuPayActivity.class, app.follow().getClass());
        pay("123456");
        Activity result = next();
        assertSame(PayResultActivity.class, result.getClass());
        assertEquals("80.00", balance(myId));
        assertEquals("20.00", balance(friend));
        // The receiver's note joins the sender's nickname and the typed reason.
        assertEquals("小王转账：饭钱", wallets.ledgers.get(friend).get(0).get("note"));
        // The right icon finishes the result screen and hands back its message as the KEY_RESULT
        // extra.
        tap(R.id.iv_right);
        app.waitFor(result::isFinishing);
        assertEquals("成功向13900139000转账20元，请到个人钱包查看",
                shadowOf(result).getResultIntent().getStringExtra(PayResultActivity.KEY_RESULT));

        // into a circle's wallet by its account number
        GroupWalletActions.GroupWallet circle = app.server.groupWallet.wallet(app.server.main.addGroup(friend, "骑行圈"));
        // The circle is reached by its groupNo typed in the circle account field, not by a phone
        // number.
        open(MyPrivateWalletInTranslateActivity.class);
        type(R.id.edt_resason, "活动费");
        type(R.id.edt_inqunaccount, circle.groupNo);
        type(R.id.edt_inmoney, "30");
        tap(R.id.tv_right);
        app.follow();
        pay("123456");
        assertSame(PayResultActivity.class, next().getClass());
        assertEquals("50.00", balance(myId));
        // BigDecimal.equals also compares scale, so the circle balance must be exactly 30.00, not
        // 30.
        assertEquals(new BigDecimal("30.00"), circle.balance);
        assertEquals("小王转入：活动费", circle.ledger.get(0).get("note"));
    }

    /** The pay-password screen as the transfer screen opens it */
    private void transfer(String type, String target, String money) throws Exception {
        // Opens ZhiFuPayActivity directly with the bean the transfer screen would pass; the tests
        // give type "0" with phone numbers and "1" with an account number.
        TurnOutWalletInfoBean bean = new TurnOutWalletInfoBean();
        bean.setType(type);
        bean.setTarget(target);
        bean.setMoney(money);
        bean.setDescription("还钱");
        app.start(new Intent(context, ZhiFuPayActivity.class).putExtra(ZhiFuPayActivity.KEY_TYPE, ZhiFuPayActivity.TYPE_PERSONALTRANSLATE)
                .putExtra(ZhiFuPayActivity.KEY_DATA, bean));
        // Cleared so waitForToast after each attempt sees only that attempt's toast.
        ShadowToast.reset();
        pay("123456");
    }

    @Test
    @Config(shadows = PaidAlipay.class)
    public void moneyOnlyMovesToAnOpenWalletWithinTheBalanceAndRightAfterThePasswordCheck() throws Exception {
        // Balance 10: unknown accounts, a user with no pay password, the user's own phone and
        // 10.01 > 10 are each refused, and neither balance moves.
        wallets.payPasswords.put(myId, "123456");
        app.recharge("10");
        other("13900139001", "没钱包", null);
        String friend = other("13900139002", "小李", "888888");
        transfer("0", "13900139009", "5");
        waitForToast("转入账号不存在");
        transfer("1", "QW999999", "5");
        waitForToast("转入账号不存在");
        transfer("0", "13900139001", "5");
        waitForToast("对方还未开通个人钱包");
        transfer("0", PHONE, "5");
        waitForToast("不能转账给自己");
        transfer("0", "13900139002", "10.01");
        waitForToast("余额不足");
        assertEquals("10.00", balance(myId));
        assertEquals("0.00", balance(friend));

        // a payment sent without the password check before it is refused
        WithdrawalUserMoneyInfoBean withdrawal = new WithdrawalUserMoneyInfoBean();
        withdrawal.setMoney("5");
        withdrawal.setAccount("wang@example.com");
        withdrawal.setName("王小");
        Event[] answer = new Event[1];
        // The request goes straight through the event manager, with no pay-password screen before
        // it; the callback stores the event in an array because a lambda cannot assign a local.
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_WITHDRAWALUSERMONEY, event -> answer[0] = event,
                CommonUtils.getParams(withdrawal, ActionType.withdrawalUserMoney));
        app.waitFor(() -> answer[0] != null);
        assertFalse(answer[0].isSuccess());
        assertEquals("请先验证支付密码", answer[0].getFailMessage());
        // The refused withdrawal took nothing.
        assertEquals("10.00", balance(myId));
    }

    @Test
    @Config(shadows = PaidAlipay.class)
    public void theLedgerShowsEachMonthsEntriesAndTotal() throws Exception {
        // Two recharges in one month show as one month row: 12 + 17.5 = 29.50 income, with two
        // entries inside.
        wallets.payPasswords.put(myId, "123456");
        app.recharge("12");
        app.recharge("17.5");
        open(MyPrivateWalletActivity.class);
        tap(R.id.rl_liushui);
        assertSame(MyPrivateWalletLiuShuiActivity.class, app.follow().getClass());
        ListView list = view(R.id.lv_liushui);
        app.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        View month = row(list, 0);
        String createdate = (String) wallets.ledgers.get(myId).get(0).get("createdate");
        // The month label takes characters 0-4 of the newest entry's createdate as the year and
        // characters 5-7 as the month.
        assertEquals(createdate.substring(0, 4) + "年" + createdate.substring(5, 7) + "月", text(month, R.id.tv_time));
        assertEquals("收入￥29.50", text(month, R.id.tv_allmoney));
        assertEquals(2, ((ListView) month.findViewById(R.id.mlv_liushui)).getAdapter().getCount());
    }

    @Test
    @Config(shadows = PaidAlipay.class)
    public void selectedPayablesArePaidTogetherToWhomTheyAreOwed() throws Exception {
        wallets.payPasswords.put(myId, "123456");
        app.recharge("40");
        // Collects each amount handed to the payout callback, so the test can check what reached
        // the creditor and how often.
        List<BigDecimal> toFriend = new CopyOnWriteArrayList<>();
        // Two debts to the same person, 25 + 30, shown together as "55.00".
        app.server.wallet.addPayable(myId, "小李", new BigDecimal("25"), "聚餐分摊", toFriend::add);
        app.server.wallet.addPayable(myId, "小李", new BigDecimal("30"), "门票分摊", toFriend::add);
        open(MyPrivateWalletActivity.class);
        tap(R.id.rl_yinfu);
        assertSame(MyPrivateWalletYingFuActivity.class, app.follow().getClass());
        ListView list = view(R.id.lv_yingfu);
        app.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("55.00", text(R.id.tv_yingfu));
        assertEquals("小李", text(row(list, 0), R.id.tv_name));
        assertEquals("￥25.00", text(row(list, 0), R.id.tv_money));

        // both together are more than the balance: none is paid
        list.performItemClick(row(list, 0), 0, 0);
        // Both rows are now selected: 55 is more than the balance of 40, so the whole payment is
        // refused and the balance stays 40.00.
        list.performItemClick(row(list, 1), 1, 1);
        tap(R.id.btn_pay);
        app.follow();
        pay("123456");
        waitForToast("余额不足");
        assertEquals("40.00", balance(myId));

        // Reopening clears the selection, and only the 25 row is chosen: 40 - 25 = 15 left, the
        // creditor gets 25.00 once, and only the 30 debt stays listed.
        open(MyPrivateWalletYingFuActivity.class);
        ListView again = view(R.id.lv_yingfu);
        app.waitFor(() -> again.getAdapter().getCount() == 2);
        again.performItemClick(row(again, 0), 0, 0);
        tap(R.id.btn_pay);
        app.follow();
        pay("123456");
        assertSame(PayResultActivity.class, next().getClass());
        assertEquals("15.00", balance(myId));
        assertEquals(Arrays.asList(new BigDecimal("25.00")), toFriend);
        open(MyPrivateWalletYingFuActivity.class);
        ListView left = view(R.id.lv_yingfu);
        app.waitFor(() -> "30.00".equals(text(R.id.tv_yingfu)));
        assertEquals(1, left.getAdapter().getCount());
        assertEquals("￥30.00", text(row(left, 0), R.id.tv_money));
    }

    /** Taps a button of a row and waits for the toast the answer brings */
    private void click(View row, int id, String toast) throws InterruptedException {
        // Cleared first so the wait matches the toast this tap brings, not one from an earlier
        // tap.
        ShadowToast.reset();
        row.findViewById(id).performClick();
        waitForToast(toast);
    }

    @Test
    public void aCircleWalletOperationGoesAheadOnceEnoughMembersAuthoriseAndIsDroppedWhenTooManyRefuse() throws Exception {
        // Four members: a new request already shows 25%, one in four, and each authorisation adds
        // another 25%.
        String boss = other("13900139000", "老张", "888888");
        String c = other("13900139001", "小C", null);
        String d = other("13900139002", "小D", null);
        String group = (String) app.server.main.addGroup(boss, "周末骑行", myId, c, d).get("id");
        List<String> members = Arrays.asList(boss, myId, c, d);
        AtomicBoolean approved = new AtomicBoolean();
        // The request passes once 75% have authorised; the approve callback sets approved, and
        // this request has no refusal callback.
        WalletActions.Assign assign = app.server.wallet.requestAssign(group, boss, new BigDecimal("200"), "买头盔", 75, members,
                () -> approved.set(true), null);
        open(MyPrivateWalletActivity.class);
        tap(R.id.rl_shouquan);
        assertSame(MyPrivateWalletShouQuanActivity.class, app.follow().getClass());
        ListView list = view(R.id.lv_shouquan_tongguo);
        app.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("老张", text(row, R.id.tv_faqiname));
        assertEquals("(来自群：周末骑行)", text(row, R.id.tv_quanername));
        assertEquals("25% 已授权", text(row, R.id.tv_percent));
        assertEquals("200.00", text(row, R.id.tv_money));
        assertEquals("买头盔", text(row, R.id.tv_reason));
        // This user's authorisation brings the request to 50%, which is below 75, so approved
        // stays false.
        click(row, R.id.btn_shouquan, "授权成功！");
        app.waitFor(() -> text(row(list, 0), R.id.tv_percent).startsWith("50"));
        assertEquals("50% 已授权", text(row(list, 0), R.id.tv_percent));
        assertFalse(approved.get());
        // A second authorisation by the same user is refused.
        click(row(list, 0), R.id.btn_shouquan, "您已授权");

        // The swapped cookie makes the screen act as member c; c's authorisation reaches 75%, so
        // the request is approved and leaves the list.
        PreManager.saveCookie(context, app.server.login(c));
        open(MyPrivateWalletShouQuanActivity.class);
        ListView forC = view(R.id.lv_shouquan_tongguo);
        app.waitFor(() -> forC.getAdapter().getCount() == 1);
        click(row(forC, 0), R.id.btn_shouquan, "授权成功！");
        app.waitFor(() -> forC.getAdapter().getCount() == 0);
        assertTrue(approved.get());
        assertEquals(WalletActions.Assign.APPROVED, assign.state);

        AtomicBoolean refused = new AtomicBoolean();
        // A second request: its approve callback would reset approved to false, so approved
        // staying true later shows it never ran.
        WalletActions.Assign next = app.server.wallet.requestAssign(group, boss, new BigDecimal("50"), "换车灯", 75, members,
                () -> approved.set(false), () -> refused.set(true));
        open(MyPrivateWalletShouQuanActivity.class);
        ListView forC2 = view(R.id.lv_shouquan_tongguo);
        app.waitFor(() -> forC2.getAdapter().getCount() == 1);
        // One refusal leaves 25% + 25% still possible and does not end the request.
        click(row(forC2, 0), R.id.tv_hulve, "忽略成功！");
        app.waitFor(() -> forC2.getAdapter().getCount() == 0);
        assertFalse(refused.get());
        // After d also refuses, at most 50% can authorise, below 75, so the request is refused and
        // removed from the group's assigns.
        PreManager.saveCookie(context, app.server.login(d));
        open(MyPrivateWalletShouQuanActivity.class);
        ListView forD = view(R.id.lv_shouquan_tongguo);
        app.waitFor(() -> forD.getAdapter().getCount() == 1);
        click(row(forD, 0), R.id.tv_hulve, "忽略成功！");
        assertTrue(refused.get());
        assertEquals(WalletActions.Assign.REFUSED, next.state);
        assertTrue(approved.get());
        assertNull(app.server.wallet.assigns.get(group));
    }
}
