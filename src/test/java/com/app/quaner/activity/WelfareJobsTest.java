/*
 * Exercises a circle's welfare fund, super VIP and VIP purchases, vehicles, gold transfers and
 * footprint mileage end to end. Screens are driven through helpers inherited from AccountScreens,
 * while the in-process server's welfare and wallet stores are read directly to check balances,
 * ledgers, applications and orders. Three users are created before each test, and loginAs switches
 * the session between them by replacing the cookie, login flag, account and cached user bean. The
 * private helpers build on each other: circleWithFund opens a fund as its owner, buySvip recharges
 * and pays for a plan, and walk uploads two positions and exchanges the distance for gold. Paid
 * recharges run with the PaidAlipay shadow from the class's config.
 */
package com.app.quaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.quaner.AppDriver.PaidAlipay;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.UploadPostionBean;
import com.app.quaner.net.request.WelfareTxXianInfoBean;
import com.app.quaner.net.request.WelfareHandleApplyBean;
import com.app.quaner.net.request.InfoBean;
import com.app.quaner.net.response.ContactBean;
import com.app.quaner.net.response.GetZuoCategoryResponseBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.server.BackendServer;
import com.app.quaner.server.WelfareActions;
import com.app.quaner.server.Wallets;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.MySwitchButton;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

/** Jobs 33–37: a circle's welfare fund, VIP, vehicles, gold and footprints */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaidAlipay.class)
public class WelfareJobsTest extends AccountScreens {

    private WelfareActions welfare;
    private Wallets wallets;
    /**
     * Ids the store gave the three users created in logIn; tests move the session between them
     * with loginAs.
     */
    private String me;
    private String li;
    private String zhang;

    @Before
    public void logIn() {
        welfare = app.server.welfare;
        wallets = app.server.store.wallets;
        me = user(PHONE, "老王");
        li = user("13900139001", "小李");
        zhang = user("13900139002", "小张");
        // The session ends on me, so every test begins as that user.
        loginAs(me);
    }

    private String user(String mobile, String nick) {
        Map<String, Object> user = app.server.store.addUser(mobile, "secret1");
        user.put("nickName", nick);
        // codeUse is "0" for every test user. The VIP test raises it for me to watch how a code
        // use changes it.
        user.put("codeUse", "0");
        return (String) user.get("id");
    }

    private void loginAs(String id) {
        PreManager.saveCookie(context, app.server.login(id));
        PreManager.saveLogin(context, true);
        // The account key takes the mobile from the store, and the cached bean is rebuilt from the
        // server's view. The toast is reset so that latest-toast checks only see toasts shown
        // after the switch.
        PreManager.putString(context, "KEY_ACCOUNT", (String) app.server.store.user(id).get("mobile"));
        Gson gson = new Gson();
        PreManager.put(context, "LOGIN_USER_KEY", gson.fromJson(gson.toJson(app.server.main.userView(id)), LoginOrRegisterResponseInfoBean.class));
        ShadowToast.reset();
    }

    private Activity open(Class<? extends Activity> screen, String key, String value) throws Exception {
        return app.start(new Intent(context, screen).putExtra(key, value));
    }

    private void waitForRows(AbsListView list, int count) throws InterruptedException {
        // Rows load asynchronously, so the wait needs the adapter to exist and to report exactly
        // the expected count.
        app.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        assertEquals(count, list.getAdapter().getCount());
    }

    /** Taps a view of the latest dialog */
    private void tapInDialog(int id) {
        Dialog dialog = app.latestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        app.idle();
    }

    /** The member picker the current screen opened answers with one user */
    private void pick(String userId, String name) {
        // Consumes the picker's start intent and checks that it targets the member picker. The
        // current screen then receives a one-element ArrayList of ContactBean under key_data as
        // that picker's OK result.
        Intent picker = shadowOf(app.current).getNextStartedActivity();
        assertEquals(SelectQuanerMemberNewActivity.class.getName(), picker.getComponent().getClassName());
        ContactBean contact = new ContactBean();
        contact.setTarget_id(userId);
        contact.setName(name);
        ArrayList<ContactBean> picked = new ArrayList<>();
        picked.add(contact);
        shadowOf(app.current).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("key_data", picked));
        app.idle();
    }

    private String circleWithFund(String owner, String name, String... members) throws Exception {
        // The owner must be logged in to open a fund, and answer 1 agrees to the rules. The
        // session returns to me afterwards, so callers carry on as me.
        String group = (String) app.server.main.addGroup(owner, name, members).get("id");
        loginAs(owner);
        agreeToRules(open(GropWelfareInfoActivity.class, GropWelfareInfoActivity.KEY_ID, group), 1);
        waitForToast("已开启福利金");
        loginAs(me);
        return group;
    }

    /** On the super-VIP screen: picks the plan (0 the quarter, 1 the year), types the invite code unless null, confirms */
    private Activity chooseSvip(int plan, String inCode) throws Exception {
        open(VipListActivity.class);
        tap(R.id.tv_details);
        assertSame(VipDetailsActivity.class, app.follow().getClass());
        AbsListView plans = view(R.id.lv_vip);
        waitForRows(plans, 2);
        if (inCode != null) {
            // When a code is given, the code field has to appear before anything can be typed into
            // it.
            app.waitFor(() -> view(R.id.code_content).getVisibility() == View.VISIBLE);
            type(R.id.code_input, inCode);
        }
        // Selects the plan row; the plan index is passed as both the position and the id.
        plans.performItemClick(row(plans, plan), plan, plan);
        tap(R.id.btn_confirm);
        return next();
    }

    /** The user (no invite code to use) buys the plan with a paid recharge of its price; a tenth goes to their circle's fund */
    private void buySvip(String userId, int plan, String price) throws Exception {
        loginAs(userId);
        // Sets a known pay password and recharges exactly the plan's price, so the wallet covers
        // the plan. The pay step then enters that password.
        wallets.payPasswords.put(userId, "123456");
        app.recharge(price);
        chooseSvip(plan, null);
        pay("123456");
        assertSame(PayResultActivity.class, next().getClass());
    }

    /** The user's footprints of a trip north by the degrees of latitude, exchanged for gold on the footprints screen */
    private void walk(String userId, double degrees) throws Exception {
        // Two uploads at the same longitude, the given degrees of latitude apart, followed by an
        // exchange on the footprints screen. In the tests below 0.9 degrees gives 100 gold, 1.35
        // gives 150 and 7.2 gives 800.
        upload(userId, 30.0, 116.4);
        upload(userId, 30.0 + degrees, 116.4);
        open(MyLocationActivity.class);
        tap(R.id.quanbao);
        waitForToast("兑换成功");
    }

    /** The fund screen found no fund and opened the rules: they answer it (1 agree, 0 decline) */
    private void agreeToRules(Activity info, int answer) throws InterruptedException {
        // The rules screen is started asynchronously, so the test waits for a recorded start
        // before consuming it.
        app.waitFor(() -> started() != null);
        Intent rules = shadowOf(info).getNextStartedActivity();
        assertEquals(GropWelfareRuleActivity.class.getName(), rules.getComponent().getClassName());
        // The result code itself carries the answer; no data intent is sent.
        shadowOf(info).receiveResult(rules, answer, null);
        app.idle();
    }

    private Event send(int code, InfoBean bean, ActionType action) throws InterruptedException {
        // A one-element array lets the callback lambda store the event, and the wait polls until
        // it is set.
        Event[] answer = new Event[1];
        // Sends the request straight through the event manager, with no screen involved, so tests
        // can check how the server answers calls the UI does not offer.
        AndroidEventManager.getInstance().pushEventEx(code, event -> answer[0] = event, CommonUtils.getParams(bean, action));
        app.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    private void listCategory(String name, String type) throws Exception {
        GetZuoCategoryResponseBean category = new GetZuoCategoryResponseBean();
        category.setCategory(name);
        category.setCategoryType(type);
        app.start(new Intent(context, ZuoJiaListActivity.class).putExtra(ZuoJiaListActivity.KEY_ZUOJIATAYPE, category));
    }

    private int gold(String id) {
        return welfare.gold(id);
    }

    // ------------------------------------------------------------------ job 33: the welfare fund

    @Test
    public void theOwnerOpensTheFundByAgreeingToItsRulesAndClosesItWithTheSwitch() throws Exception {
        // The group is owned by me with li as its member. Li opens the fund screen first and
        // agrees to the rules, but is refused because only the owner may open the fund.
        String group = (String) app.server.main.addGroup(me, "周末骑行", li).get("id");
        loginAs(li);
        Activity info = open(GropWelfareInfoActivity.class, GropWelfareInfoActivity.KEY_ID, group);
        Activity rules = next();
        assertSame(GropWelfareRuleActivity.class, rules.getClass());
        assertEquals(View.VISIBLE, view(R.id.select_view).getVisibility());
        tap(R.id.sure);
        assertTrue(rules.isFinishing());
        // Agreeing finishes the rules screen with result code 1. That code is then delivered to
        // the info screen by hand.
        assertEquals(1, shadowOf(rules).getResultCode());
        // a member who is not the owner may not open it
        shadowOf(info).receiveResult(new Intent(info, GropWelfareRuleActivity.class), shadowOf(rules).getResultCode(), null);
        waitForToast("只有群主可以开启福利金");
        assertNull(welfare.funds.get(group));

        loginAs(me);
        info = open(GropWelfareInfoActivity.class, GropWelfareInfoActivity.KEY_ID, group);
        rules = next();
        tap(R.id.canel);
        // Cancelling gives a result code the info screen treats as declining: it finishes, and no
        // fund is created.
        shadowOf(info).receiveResult(new Intent(info, GropWelfareRuleActivity.class), shadowOf(rules).getResultCode(), null);
        assertTrue(info.isFinishing());
        assertNull(welfare.funds.get(group));

        info = open(GropWelfareInfoActivity.class, GropWelfareInfoActivity.KEY_ID, group);
        agreeToRules(info, 1);
        waitForToast("已开启福利金");
        WelfareActions.Fund fund = welfare.funds.get(group);
        // Once the fund is open, the account label shows the fund's code. Turning the switch off
        // closes the fund and also the screen.
        app.waitFor(() -> fund.code.equals(text(R.id.tv_account)));
        assertEquals(fund.code, text(R.id.tv_account));
        MySwitchButton onOff = view(R.id.switch_target);
        assertTrue(onOff.isSwitchOpen());
        tap(R.id.switch_target);
        waitForToast("已关闭福利金");
        assertTrue(info.isFinishing());
        assertFalse(fund.open);
    }

    @Test
    public void theOwnerWithdrawsOnceMoreThanHalfTheOtherMembersAgreeAndTheLedgerShowsIt() throws Exception {
        String group = circleWithFund(me, "周末骑行", li, zhang);
        // Li's yearly plan costs 298, and a tenth of it, 29.80, goes into this circle's fund.
        buySvip(li, 1, "298");
        loginAs(me);
        Activity info = open(GropWelfareInfoActivity.class, GropWelfareInfoActivity.KEY_ID, group);
        app.waitFor(() -> "29.80".equals(text(R.id.tv_price)));
        tap(R.id.rl_pay);
        assertSame(WelfareTiXianActivity.class, app.follow().getClass());
        app.waitFor(() -> text(R.id.tv_wallet_yue).startsWith("29.8"));
        // 120 is more than the 29.80 balance and is refused before anything is sent. For 20 the
        // screen shows an actual payout of 17.0, which is 85 percent of 20.
        type(R.id.edt_outmoney, "120");
        type(R.id.edt_translate_account, "wang@example.com");
        type(R.id.edt_translate_again_account, "wang@example.com");
        type(R.id.edt_name, "王大");
        tap(R.id.btn_conform);
        assertEquals("提现金额大于余额", ShadowToast.getTextOfLatestToast());
        type(R.id.edt_outmoney, "20");
        assertEquals("17.0", text(R.id.sj_price));
        tap(R.id.btn_conform);
        app.waitFor(() -> welfare.applies.get(group) != null);
        // The application's mark records the amount with two decimals together with the payout
        // account.
        assertEquals("提现20.00元到支付宝wang@example.com", welfare.applies.get(group).mark);

        // li agrees from the authorisation screen: one of two is not yet more than half
        loginAs(li);
        // Two other members must answer. After li agrees, the progress reads 50.0%; one of two is
        // not more than half, so nothing is withdrawn yet.
        open(GropWelfareAuthActivity.class, "groupId", group);
        AbsListView list = view(R.id.list);
        waitForRows(list, 2);
        assertEquals("0.0%", text(R.id.progess));
        View mine = row(list, 0);
        assertEquals("小李", text(mine, R.id.title));
        assertEquals("待处理", text(mine, R.id.handle));
        mine.findViewById(R.id.handle).performClick();
        tapInDialog(R.id.tv_agree);
        waitForToast("已同意授权");
        app.waitFor(() -> "50.0%".equals(text(R.id.progess)));
        assertEquals("已授权", text(row(list, 0), R.id.handle));
        assertEquals(0, welfare.withdrawals.size());

        // zhang may answer only with his own log id
        loginAs(zhang);
        WelfareHandleApplyBean bean = new WelfareHandleApplyBean();
        // Zhang tries to answer with li's log id and is refused, because each member answers with
        // their own log id.
        bean.setLogId(welfare.applies.get(group).logIds.get(li));
        bean.setFlag(1);
        assertEquals("无权处理该申请", send(EventCode.HTTP_HANDLEAPPLY, bean, ActionType.HANDLEAPPLY).getFailMessage());
        open(GropWelfareAuthActivity.class, "groupId", group);
        AbsListView forZhang = view(R.id.list);
        waitForRows(forZhang, 2);
        row(forZhang, 1).findViewById(R.id.handle).performClick();
        tapInDialog(R.id.tv_agree);
        waitForToast("已同意授权");
        // Zhang's agreement makes two of two, more than half, so the withdrawal goes through and
        // the pending view hides. The fund drops from 29.80 to 9.80, and the record holds 20.00
        // asked and 17.00 paid out.
        app.waitFor(() -> view(R.id.content_view).getVisibility() == View.GONE);

        assertEquals("9.80", welfare.funds.get(group).money.toPlainString());
        Map<String, Object> withdrawal = welfare.withdrawals.get(0);
        assertEquals("20.00", withdrawal.get("money"));
        assertEquals("17.00", withdrawal.get("payout"));
        assertEquals("王大", withdrawal.get("zfbmz"));

        loginAs(me);
        open(WelfareLiuShuiActivity.class, "groupId", group);
        AbsListView ledger = view(R.id.lv_liushui);
        // The ledger lists the newest entry first: the 20 withdrawal, then li's 29.8 membership
        // income.
        waitForRows(ledger, 2);
        View out = row(ledger, 0);
        assertEquals("-20.0", text(out, R.id.price));
        assertEquals("成功", text(out, R.id.status));
        assertEquals("+29.8", text(row(ledger, 1), R.id.price));
        assertEquals("小李购买会员：1年", text(row(ledger, 1), R.id.info));
    }

    @Test
    public void anApplicationIsRefusedWhenHalfTheMembersRefuseAndOnlyOneIsOpenAtATime() throws Exception {
        String group = circleWithFund(me, "周末骑行", li, zhang);
        buySvip(li, 1, "298");
        loginAs(me);
        WelfareActions.Fund fund = welfare.funds.get(group);
        // Opens the withdraw screen directly with the group id and fund id extras, skipping the
        // info screen.
        app.start(new Intent(context, WelfareTiXianActivity.class).putExtra("groupId", group).putExtra("wekfareId", fund.id));
        app.waitFor(() -> text(R.id.tv_wallet_yue).startsWith("29.8"));
        type(R.id.edt_outmoney, "20");
        type(R.id.edt_translate_account, "wang@example.com");
        type(R.id.edt_translate_again_account, "wang@example.com");
        type(R.id.edt_name, "王大");
        tap(R.id.btn_conform);
        app.waitFor(() -> welfare.applies.get(group) != null);
        // A second send while the first application is pending is refused, and the same pending
        // application also blocks closing the fund.
        tap(R.id.btn_conform);
        waitForToast("还有待处理的申请");

        // while it is open the fund cannot be closed
        open(GropWelfareInfoActivity.class, GropWelfareInfoActivity.KEY_ID, group);
        app.waitFor(() -> ((MySwitchButton) view(R.id.switch_target)).isSwitchOpen());
        tap(R.id.switch_target);
        waitForToast("还有待处理的申请，不能关闭");

        // a member who is not the owner may not spend the fund
        loginAs(li);
        WelfareTxXianInfoBean other = new WelfareTxXianInfoBean();
        other.setWelfareId(String.valueOf(fund.id));
        other.setMoney("10");
        other.setZfb("li@example.com");
        other.setZfbmz("李");
        // A direct withdrawal request from li, who is not the owner, is refused by the server.
        assertEquals("只有群主可以提现", send(EventCode.HTTP_WITHDRAWWELFARE, other, ActionType.WITHDRAWWELFARE).getFailMessage());
        open(GropWelfareAuthActivity.class, "groupId", group);
        AbsListView list = view(R.id.list);
        waitForRows(list, 2);
        row(list, 0).findViewById(R.id.handle).performClick();
        // Li refuses, and one of two other members is already half, so the application is dropped.
        // The fund keeps its 29.80, the ledger's second entry is marked REFUSED, and nothing is
        // withdrawn.
        tapInDialog(R.id.tv_refuse);
        waitForToast("已拒绝授权");
        assertNull(welfare.applies.get(group));
        assertEquals("29.80", fund.money.toPlainString());
        assertEquals(WelfareActions.REFUSED, fund.ledger.get(1).get("status"));
        assertTrue(welfare.withdrawals.isEmpty());
    }

    @Test
    public void theOwnerClaimsGoodsWithShippingDetailsAndTheRanksShowTheOwnersIncome() throws Exception {
        // Me owns a circle with nobody else in it, and li's circle contains zhang. Me's yearly 298
        // puts 29.80 into me's fund, and zhang's quarterly 80 puts 8.00 into li's.
        String group = circleWithFund(me, "独自旅行");
        circleWithFund(li, "小李的圈", zhang);
        buySvip(me, 1, "298");
        buySvip(zhang, 0, "80");
        loginAs(me);
        open(WelfareGoodsActivity.class, "groupId", group);
        AbsListView goods = view(R.id.lv_liushui);
        // The goods list shows ten rows at first; once row 9 is reached it grows to twelve.
        waitForRows(goods, 10);
        row(goods, 9);
        waitForRows(goods, 12);
        View bottle = row(goods, 5);
        assertEquals("运动水壶", text(bottle, R.id.title));
        assertEquals("￥29.00", text(bottle, R.id.money));
        bottle.findViewById(R.id.buy).performClick();
        assertSame(WelfareByGoodsActivity.class, app.follow().getClass());
        assertEquals("运动水壶", text(R.id.tv_wallet_yue));
        type(R.id.edt_translate_account, "王大");
        type(R.id.edt_translate_again_account, "北京市朝阳区1号");
        // A ten-digit number fails the eleven-digit phone check and is refused before sending.
        type(R.id.edt_outmoney, "2345678901");
        tap(R.id.btn_conform);
        assertEquals("请输入正确的11位联系电话", ShadowToast.getTextOfLatestToast());
        type(R.id.edt_outmoney, "13700137000");
        tap(R.id.btn_conform);
        // nobody else is in the circle: the order goes ahead at once
        app.waitFor(() -> welfare.orders.size() == 1);
        // The 29.00 bottle is paid from the 29.80 fund, which leaves 0.80.
        Map<String, Object> order = welfare.orders.get(0);
        assertEquals("北京市朝阳区1号", order.get("address"));
        assertEquals("13700137000", order.get("phone"));
        assertEquals("0.80", welfare.funds.get(group).money.toPlainString());

        open(WelfareRanksActivity.class);
        AbsListView ranks = view(R.id.ranks);
        // Total income ranks the owners: me first with 29.80, li second with 8.00, and the third
        // place shown as vacant.
        app.waitFor(() -> "老王".equals(text(row(ranks, 0), R.id.total_name)));
        View first = row(ranks, 0);
        assertEquals("29.80", text(first, R.id.total_price));
        assertEquals("小李", text(row(ranks, 1), R.id.total_name));
        assertEquals("8.00", text(row(ranks, 1), R.id.total_price));
        // today's incomes come back through the local table (which orders the money as text)
        assertEquals(new HashSet<>(Arrays.asList("小李", "老王")),
                new HashSet<>(Arrays.asList(text(row(ranks, 0), R.id.totay_name), text(row(ranks, 1), R.id.totay_name))));
        assertEquals("虚位以待", text(row(ranks, 2), R.id.total_name));
    }

    // ------------------------------------------------------------------ job 34: VIP

    @Test
    public void aYearsBuyerGetsAnInviteCodeThatGivesAnotherTheRebateAndABlankCodeIsNone() throws Exception {
        // Li owns a circle with me as its member, so a tenth of each purchase me makes flows into
        // li's fund.
        String group = circleWithFund(li, "小李的圈", me);
        // 小张 buys a year: the result screen promises an invite code, and his wallet shows it
        buySvip(zhang, 1, "298");
        // The result dialog is still the latest dialog, and its text promises the invite code that
        // the wallet shows next.
        assertEquals("你的个人钱包中将获得一个邀请码，他人购买时填写该邀请码能享受超级优惠价格",
                ((TextView) app.latestDialog().findViewById(R.id.tv_alert_detail)).getText().toString());
        open(MyPrivateWalletActivity.class);
        // The wallet shows the invite code as six characters.
        app.waitFor(() -> text(R.id.incode_text).length() == 6);
        String code = text(R.id.incode_text);
        assertEquals(6, code.length());

        // six blanks are no code: the full price, and no use of a code is counted
        app.server.store.user(me).put("codeUse", "3");
        wallets.payPasswords.put(me, "123456");
        loginAs(me);
        app.recharge("300");
        // Six spaces count as no code. A wrong password is refused first; the quarter then costs
        // the full 80, so 300 becomes 220 and codeUse stays 3.
        chooseSvip(0, "      ");
        pay("654321");
        waitForToast("支付密码错误");
        pay("123456");
        assertSame(PayResultActivity.class, next().getClass());
        assertEquals("220.00", wallets.balance(me).toPlainString());
        assertEquals("3", app.server.store.user(me).get("codeUse"));
        assertEquals("ROLE_SVIP", app.server.main.userView(me).get("roleName"));
        // a code nobody else holds is refused
        chooseSvip(0, "NOSUCH");
        pay("123456");
        waitForToast("邀请码无效");
        assertEquals("220.00", wallets.balance(me).toPlainString());
        // 小张's code: the rebate, and a tenth to the fund of the buyer's circle
        chooseSvip(0, code);
        pay("123456");
        assertSame(PayResultActivity.class, next().getClass());
        assertEquals("152.00", wallets.balance(me).toPlainString());
        assertEquals("2", app.server.store.user(me).get("codeUse"));
        assertEquals("14.80", welfare.funds.get(group).money.toPlainString());

        // given to another user: the code is switched off first, the full price is paid
        open(VipDetailsActivity.class);
        AbsListView again = view(R.id.lv_vip);
        waitForRows(again, 2);
        app.waitFor(() -> view(R.id.code_content).getVisibility() == View.VISIBLE);
        again.performItemClick(row(again, 0), 0, 0);
        // Giving is refused while the code field is on. code_select switches the field off, after
        // which the gift costs the full 80, taking 152 to 72, and li becomes a super VIP.
        tap(R.id.give_user);
        assertEquals("赠送无法使用邀请码", ShadowToast.getTextOfLatestToast());
        tap(R.id.code_select);
        tap(R.id.give_user);
        pick(li, "小李");
        tapInDialog(R.id.tv_right);
        assertSame(ZhiFuPayActivity.class, next().getClass());
        pay("123456");
        assertSame(PayResultActivity.class, next().getClass());
        assertEquals("72.00", wallets.balance(me).toPlainString());
        assertEquals("ROLE_SVIP", app.server.main.userView(li).get("roleName"));
    }

    @Test
    public void vipIsExchangedForGoldWhileThereIsEnoughAndNotDuringSuperVip() throws Exception {
        // the recharge page only takes a choice of period
        open(HuiYuanActivity.class);
        // With no period chosen, confirming is refused; tapping the six-month row selects its
        // icon.
        tap(R.id.btn_confirm);
        assertEquals("请选择对应时间", ShadowToast.getTextOfLatestToast());
        tap(R.id.rl_sixmonth);
        assertTrue(view(R.id.iv_sixmonth).isSelected());

        // A walk of 1.35 degrees is exchanged for 150 gold.
        walk(me, 1.35);
        loginAs(me);
        open(VipListActivity.class);
        tap(R.id.gold);
        assertSame(GoldVipListActivity.class, app.follow().getClass());
        assertEquals("我的圈宝：150", text(R.id.tv_gold));
        AbsListView plans = view(R.id.lv_vip);
        waitForRows(plans, 2);
        assertEquals("280圈宝", text(row(plans, 1), R.id.tv_price));
        // The year at 280 is more than the 150 held and is refused. The month then costs 100,
        // leaving 50, and VIP runs until one month from today less one day.
        plans.performItemClick(row(plans, 1), 1, 1);
        tap(R.id.btn_confirm);
        waitForToast("圈宝余额不足");
        assertTrue(app.latestDialog().isShowing());
        assertEquals(150, gold(me));
        plans.performItemClick(row(plans, 0), 0, 0);
        tap(R.id.btn_confirm);
        assertSame(PayResultActivity.class, next().getClass());
        assertEquals(50, gold(me));
        assertEquals("ROLE_VIP", app.server.main.userView(me).get("roleName"));
        assertEquals(LocalDate.now().plusMonths(1).minusDays(1), app.server.main.vipUntil.get(me));

        // While super VIP still has three days to run, exchanging gold for VIP is refused and gold
        // stays at 50.
        app.server.main.svipUntil.put(me, LocalDate.now().plusDays(3));
        open(GoldVipListActivity.class);
        AbsListView list = view(R.id.lv_vip);
        waitForRows(list, 2);
        list.performItemClick(row(list, 0), 0, 0);
        tap(R.id.btn_confirm);
        waitForToast("您的超级会员还没有到期，不能换取免费会员！");
        assertEquals(50, gold(me));
    }

    // ------------------------------------------------------------------ job 35: vehicles

    @Test
    public void aVehicleIsBoughtFromItsCategoryAndTheUserChoosesWhichToShow() throws Exception {
        wallets.payPasswords.put(me, "123456");
        // After a 100 recharge, the red car is paid from the wallet and leaves 1.00, so it is
        // charged 99.
        app.recharge("100");
        open(ZuoJiaActivity.class);
        assertEquals("座驾", text(R.id.tv_title));
        tap(R.id.rl_goumai);
        assertSame(GouMaiZuoJiaActivity.class, app.follow().getClass());
        AdapterView<?> categories = view(R.id.lv_goumai);
        waitForRows((AbsListView) categories, 3);
        categories.performItemClick(row((AbsListView) categories, 1), 1, 1);
        assertSame(ZuoJiaListActivity.class, app.follow().getClass());
        assertEquals("跑车", text(R.id.tv_title));
        AbsListView cars = view(R.id.lv_zuojia);
        waitForRows(cars, 2);
        View red = row(cars, 0);
        assertEquals("红色跑车", text(red, R.id.tv_name));
        assertEquals("900圈宝", text(red, R.id.tv_gold));
        red.findViewById(R.id.btn_buy).performClick();
        tapInDialog(R.id.buy);
        assertSame(ZhiFuPayActivity.class, app.follow().getClass());
        pay("123456");
        assertSame(PayResultActivity.class, next().getClass());
        assertEquals("1.00", wallets.balance(me).toPlainString());

        // the second is paid in gold: first too little, then enough from 800 km of footprints
        for (int i = 0; i < 2; i++) {
            listCategory("越野车", "3");
            AbsListView jeeps = view(R.id.lv_zuojia);
            waitForRows(jeeps, 1);
            row(jeeps, 0).findViewById(R.id.btn_buy).performClick();
            tapInDialog(R.id.goldbuy);
            if (i == 0) {
                waitForToast("圈宝余额不足");
                walk(me, 7.2);
            }
        }
        assertSame(PayResultActivity.class, next().getClass());
        assertEquals(0, gold(me));

        open(ZuoJiaActivity.class);
        app.waitFor(() -> "红色跑车".equals(text(R.id.tv_name)));
        // The owned list holds both vehicles. Choosing the second and confirming stores "z5" as
        // the user's mount.
        tap(R.id.rl_yiyouzuojia);
        assertSame(HavedZuoJiaActivity.class, app.follow().getClass());
        AbsListView mine = view(R.id.gv_havedzuojia);
        assertEquals(2, mine.getAdapter().getCount());
        mine.performItemClick(row(mine, 1), 1, 1);
        tap(R.id.iv_right);
        waitForToast("设置坐驾成功");
        app.waitFor(app.current::isFinishing);
        assertEquals("z5", welfare.mounts.get(me));
    }

    @Test
    public void aVehicleIsGivenOnlyToSomeoneWhoHasNotGotIt() throws Exception {
        wallets.payPasswords.put(me, "123456");
        app.recharge("200");
        // Zhang already owns z3, so the gift to zhang is refused and only the gift to li goes
        // through. The balance falls from 200 to 101, a single charge of 99.
        welfare.userZuos.put(zhang, new CopyOnWriteArrayList<>(Collections.singletonList("z3")));
        for (String to : new String[] {zhang, li}) {
            listCategory("跑车", "2");
            AbsListView cars = view(R.id.lv_zuojia);
            waitForRows(cars, 2);
            row(cars, 0).findViewById(R.id.btn_buy).performClick();
            tapInDialog(R.id.give);
            pick(to, "友");
            tapInDialog(R.id.tv_right);
            assertSame(ZhiFuPayActivity.class, app.follow().getClass());
            pay("123456");
            if (to.equals(zhang)) {
                waitForToast("对方已拥有该座驾");
            }
        }
        assertSame(PayResultActivity.class, next().getClass());
        assertEquals(Arrays.asList("z3"), welfare.userZuos.get(li));
        assertEquals("101.00", wallets.balance(me).toPlainString());
        // Giving a vehicle away adds nothing to the giver's own list.
        assertNull(welfare.userZuos.get(me));
    }

    // ------------------------------------------------------------------ job 36: gold

    @Test
    public void goldIsGivenToAMemberAfterTheWalletCheckAndBothLedgersShowIt() throws Exception {
        // A walk of 0.9 degrees is exchanged for 100 gold.
        walk(me, 0.9);
        open(MyGoldActivity.class);
        app.waitFor(() -> "100".equals(text(R.id.tv_gold)));
        // its help rows open the pages the server serves
        assertTrue(helpPage(R.id.rl_help1).contains("如何获得圈宝"));
        assertTrue(helpPage(R.id.rl_help2).contains("如何使用圈宝"));
        // With no pay password set, the wallet check shows the wallet-not-opened dialog instead of
        // the member picker.
        tap(R.id.rl_zsgold);
        app.waitFor(() -> app.latestDialog() != null && app.latestDialog().findViewById(R.id.tv_content) != null);
        assertEquals("还未开通个人钱包!", ((TextView) app.latestDialog().findViewById(R.id.tv_content)).getText().toString());
        app.latestDialog().dismiss();

        wallets.payPasswords.put(me, "123456");
        tap(R.id.rl_zsgold);
        app.waitFor(() -> started() != null);
        pick(li, "小李");
        Dialog amount = app.latestDialog();
        ((TextView) amount.findViewById(R.id.tv_code)).setText("130");
        amount.findViewById(R.id.tv_confirm).performClick();
        tapInDialog(R.id.tv_right);
        waitForToast("圈宝余额不足");
        assertEquals(100, gold(me));
        amount.show();
        assertEquals("", ((TextView) amount.findViewById(R.id.tv_code)).getText().toString());
        ((TextView) amount.findViewById(R.id.tv_code)).setText("30");
        amount.findViewById(R.id.tv_confirm).performClick();
        tapInDialog(R.id.tv_right);
        waitForToast("赠送成功");
        assertEquals(70, gold(me));
        assertEquals(30, gold(li));

        tap(R.id.rl_liushui);
        assertSame(MyGoldLiuShuiActivity.class, app.follow().getClass());
        AbsListView ledger = view(R.id.lv_liushui);
        waitForRows(ledger, 2);
        // The giver's ledger shows the gift to li as -30, and li's ledger note names the giver's
        // nickname.
        assertEquals("赠送给小李", text(row(ledger, 0), R.id.tv_title));
        assertEquals("-30", text(row(ledger, 0), R.id.tv_money));
        assertEquals("小李", app.server.store.user(li).get("nickName"));
        assertEquals("老王赠送", welfare.goldLedgers.get(li).get(0).get("note"));
    }

    /** Taps a help row of the gold screen (which waits for the config) and returns the page it opens */
    private String helpPage(int id) throws Exception {
        // The tap is retried inside the wait until a start is recorded, because the help rows
        // start nothing until the config has loaded.
        app.waitFor(() -> {
            tap(id);
            return started() != null;
        });
        Intent page = shadowOf(app.current).getNextStartedActivity();
        assertEquals(UrlWebClientActivity.class.getName(), page.getComponent().getClassName());
        // Fetches the page's url directly and decodes it as UTF-8 so its text can be checked.
        try (InputStream in = new URL(page.getStringExtra("url")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ------------------------------------------------------------------ job 37: footprints

    /** The app uploads the user's position, as MainActivity's location listener does */
    private void upload(String userId, double lat, double lng) throws Exception {
        loginAs(userId);
        UploadPostionBean bean = new UploadPostionBean();
        bean.setLat(String.valueOf(lat));
        bean.setLng(String.valueOf(lng));
        Event[] answer = new Event[1];
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_SETUSERPOS, event -> answer[0] = event,
                CommonUtils.getParams(bean, ActionType.SETUSERPOS));
        app.waitFor(() -> answer[0] != null);
        assertTrue(answer[0].isSuccess());
        Thread.sleep(3);
    }

    @Test
    public void footprintsAddUpTheUploadedPositionsAreExchangedForGoldAndRanked() throws Exception {
        app.server.main.addGroup(me, "周末骑行", li);
        // Me moves 0.02 degrees, about 2.22 km, and li moves 0.05 degrees, about 5.56 km; both
        // belong to one circle.
        upload(me, 39.90, 116.40);
        upload(me, 39.92, 116.40);
        upload(li, 39.90, 116.40);
        upload(li, 39.95, 116.40);
        loginAs(me);
        // The me tab is hosted in a bare FragmentActivity, which is set as app.current so the
        // helpers act on the screens it starts.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeFragemnt tab = new MeFragemnt();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        app.current = host;
        tab.getView().findViewById(R.id.rl_footprint).performClick();
        assertSame(MyLocationActivity.class, next().getClass());
        // Today's and total mileage both read 2.22 km, and the diligence figure reads 2.
        app.waitFor(() -> "2.22".equals(text(R.id.day_mileage)));
        assertEquals("2", text(R.id.day_diligent));
        app.waitFor(() -> "2.22".equals(text(R.id.all_mileage)));
        // 2.22 km is exchanged for 2 gold. A second tap the same day shows no toast and adds no
        // gold.
        tap(R.id.quanbao);
        waitForToast("兑换成功");
        assertEquals(2, gold(me));
        assertEquals("足迹兑换", welfare.goldLedgers.get(me).get(0).get("note"));
        ShadowToast.reset();
        tap(R.id.quanbao);
        app.settle(300);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(2, gold(me));

        tap(R.id.tv_right);
        assertSame(TraceRanksActivity.class, app.follow().getClass());
        AbsListView ranks = view(R.id.ranks);
        // Li's 5.56 km, worth 5, ranks first both today and in total, with me second.
        app.waitFor(() -> "小李".equals(text(row(ranks, 0), R.id.today_name)) && "小李".equals(text(row(ranks, 0), R.id.total_name)));
        View first = row(ranks, 0);
        assertEquals("5.56", text(first, R.id.today_km));
        assertEquals("5", text(first, R.id.today_val));
        assertEquals("老王", text(row(ranks, 1), R.id.today_name));
        // the first three places each show their own badge
        assertEquals(R.drawable.notree, shadowOf(((ImageView) row(ranks, 2).findViewById(R.id.label_icon)).getDrawable()).getCreatedFromResId());
        // The first row's rank badge becomes visible and shows rank 1.
        app.waitFor(() -> row(ranks, 0).findViewById(R.id.first_rank_view).getVisibility() == View.VISIBLE);
        assertEquals("1", text(row(ranks, 0), R.id.first_rank_day));
        assertNotNull(welfare.mileage.get(li));
    }
}
