/*
 * Robolectric tests that drive the app's circle wallet screens against the in-process server held
 * by `app.server`, checking both what the screens show and what the server's stores hold
 * afterwards. Before each test, `circle` builds a circle of three users. The helpers `as`, `open`,
 * `type`, `tap`, `until` and `waitForToast` act as a user would: log in, open a screen with
 * extras, type, tap, then wait for background work or a toast. `as` only rewrites the stored
 * session, so requests sent after it go out as the new user, even from a screen that is already
 * open. Money is compared as `BigDecimal` values read straight from the server's wallets.
 */
package com.app.quaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.quaner.AppContext;
import com.app.quaner.AppDriver.PaidAlipay;
import com.app.quaner.AppTest;
import com.app.quaner.R;
import com.app.quaner.im.ui.chatrow.EaseChatRowText;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.EmptyInfoBean;
import com.app.quaner.net.response.DoSignResponseBean;
import com.app.quaner.net.response.DoSignResponseParam;
import com.app.quaner.net.response.GroupWalletInfoResponseBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.server.GroupWalletActions;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.MyAlertDialog;
import com.app.quaner.view.MySwitchButton;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/**
 * Jobs 29–32: a circle's group wallet (info, settings, ledger), its income (donation, share, fine), its receivables
 * and urging, money going out (distribution, transfer out) with the members' authorization, and red packs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaidAlipay.class)
public class GroupWalletJobsTest extends AppTest {

    private Map<String, Object> owner;
    private Map<String, Object> red;
    private Map<String, Object> gang;
    private Map<String, Object> group;
    private String groupId;
    private GroupWalletActions wallets;

    @Before
    public void circle() throws Exception {
        owner = user("13900000001", "群主");
        red = user("13900000002", "小红");
        gang = user("13900000003", "小刚");
        group = app.server.main.addGroup(id(owner), "周末圈", id(red), id(gang));
        groupId = (String) group.get("id");
        wallets = app.server.groupWallet;
    }

    private Map<String, Object> user(String mobile, String name) {
        Map<String, Object> u = app.server.store.addUser(mobile, "secret1");
        // The nickname is what the member lists show in `tv_name`, and `row(listId, name)` finds
        // rows by that text.
        u.put("nickName", name);
        // Every user gets the same pay password, which is what `payWith("135790")` types. Any
        // other value, such as "000000", is therefore wrong.
        app.server.store.wallets.payPasswords.put(id(u), "135790");
        return u;
    }

    private static String id(Map<String, Object> user) {
        return (String) user.get("id");
    }

    /** The user as a login leaves the app: session and stored user */
    private void as(Map<String, Object> user) {
        // The cookie comes from a fresh server login, so the app's later requests are sent with
        // that user's session.
        PreManager.saveCookie(context, app.server.login(id(user)));
        PreManager.saveLogin(context, true);
        Gson gson = new Gson();
        // The server's user map is serialized and parsed again so it becomes a
        // `LoginOrRegisterResponseInfoBean`, the type stored under `LOGIN_USER_KEY`.
        PreManager.put(context, "LOGIN_USER_KEY", gson.fromJson(gson.toJson(app.server.main.userView(id(user))), LoginOrRegisterResponseInfoBean.class));
    }

    private Activity open(Class<? extends Activity> screen, String... extras) throws ClassNotFoundException {
        Intent intent = new Intent(context, screen);
        // Extras come as key/value pairs, so the count must be even; an odd count makes `extras[i
        // + 1]` throw.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // Toasts are cleared before the screen starts, so a later `waitForToast` cannot be
        // satisfied by a toast from an earlier screen.
        ShadowToast.reset();
        return app.start(intent);
    }

    private <T extends View> T view(int id) {
        // Looks the id up in `app.current`, the activity the test is acting on at that moment.
        return app.current.findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void tap(int id) {
        view(id).performClick();
        // Idling after the click runs the work the click posted before the test goes on.
        app.idle();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Waits for the app's background work until done says so; fails when it never does */
    private void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        app.waitFor(done);
        // `waitFor` may return without the condition holding, so the assertion turns a wait that
        // never ends into a test failure.
        assertTrue(done.getAsBoolean());
    }

    private void waitForToast(String text) throws InterruptedException {
        // Only the latest toast counts, which is why screens and steps call `ShadowToast.reset()`
        // first: a stale toast with the same text would end the wait at once.
        app.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The list laid out, and the row showing its item at the position */
    private View row(int listId, int position) {
        ListView list = view(listId);
        // The list is measured and laid out at a fixed 1080×1920 so the ListView creates its child
        // rows. Positions are adapter positions, headers included, so `getChildAt` returns null
        // for a row that did not fit on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The laid-out row of the list that names the member; null when none does */
    private View row(int listId, String name) {
        ListView list = view(listId);
        // Called only for its layout side effect, so that `getChildCount` below counts real rows.
        row(listId, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tvName = list.getChildAt(i).findViewById(R.id.tv_name);
            // Rows without a `tv_name` view, such as headers, are skipped by the null check.
            if (tvName != null && name.equals(tvName.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private int rows(int listId) {
        ListView list = view(listId);
        // Counts only the items: for example, with one header and one item, the adapter count is 2
        // but this returns 1.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private String started() {
        // `peek` leaves the intent queued, so `started()` can be polled repeatedly inside `until`.
        // `getNextStartedActivity`, used below, removes it instead.
        Intent next = shadowOf(app.current).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private BigDecimal balance(Map<String, Object> user) {
        return app.server.store.wallets.balance(id(user));
    }

    private GroupWalletActions.GroupWallet groupWallet() {
        return wallets.wallet(group);
    }

    private static BigDecimal yuan(String value) {
        return new BigDecimal(value);
    }

    /** The payables the group's share and fine made in the members' private wallets */
    private long receivables() {
        // Flattens the payables of every user and counts those that belong to this circle's group.
        return app.server.wallet.payables.values().stream().flatMap(List::stream).filter(p -> groupId.equals(p.get("groupId"))).count();
    }

    /** The user answers the group's pending assignment on their own wallet's authorization screen */
    private void decide(Map<String, Object> user, int button, String toast) throws Exception {
        as(user);
        open(MyPrivateWalletShouQuanActivity.class);
        // Waits for exactly one pending assignment, then answers it with the given button on row
        // 0.
        until(() -> rows(R.id.lv_shouquan_tongguo) == 1);
        row(R.id.lv_shouquan_tongguo, 0).findViewById(button).performClick();
        waitForToast(toast);
    }

    /** On the pay-password screen the current one started: types the password and taps next */
    private void payWith(String password) throws Exception {
        // `app.follow` moves the test onto the activity the current screen started. The toast
        // reset comes after it, so only this payment's toast is seen.
        app.follow();
        ShadowToast.reset();
        type(R.id.edt_pwd, password);
        tap(R.id.tv_right);
    }

    @Test
    public void theWalletScreenShowsItsAccountAndTheVipOwnerChangesItsSettings() throws Exception {
        // One month of VIP starting today puts the owner in the VIP case that these settings steps
        // exercise.
        app.server.main.setVip(id(owner), LocalDate.now().plusMonths(1));
        as(owner);
        openWallet();
        tap(R.id.rl_pay);
        // This call consumes the started intent, so the check after the next tap sees only the
        // activity that tap started.
        assertEquals(QuanerWalletPayActivity.class.getName(), shadowOf(app.current).getNextStartedActivity().getComponent().getClassName());
        tap(R.id.rl_in);
        assertEquals(groupId, shadowOf(app.current).getNextStartedActivity().getStringExtra("key_QuanerWalletShoudInActivity_id"));

        // settings: the screen opens with what the server holds; the VIP owner closes the wallet to the members,
        // asks for their authorization and sets an own 收水 ratio, which the server takes as a percentage only
        openSettings();
        // Initial state from the server: open to members, no authorization, and a ratio field the
        // owner can edit.
        MySwitchButton members = view(R.id.switch_kaifang);
        assertTrue(members.isSwitchOpen());
        assertFalse(((MySwitchButton) view(R.id.switch_shouquan)).isSwitchOpen());
        assertTrue(view(R.id.edt_qutobili).isEnabled());
        tap(R.id.rl_kaifang);
        assertFalse(members.isSwitchOpen());
        tap(R.id.rl_shouquan);
        tap(R.id.iv_autobili);
        // 150 is outside 0–100, so it is refused with a toast and the screen stays open. The later
        // 8 is accepted, and the screen finishes.
        type(R.id.edt_qutobili, "150");
        tap(R.id.iv_right);
        waitForToast("收水比例须在0到100之间");
        type(R.id.edt_qutobili, "8");
        tap(R.id.iv_right);
        waitForToast("设置成功");
        assertTrue(app.current.isFinishing());
        // The server keeps members-closed as the string "0" and the ratio as the string "8".
        assertEquals("0", groupWallet().allowOther);
        assertTrue(groupWallet().openGroupAssign);
        assertEquals("8", groupWallet().shoushui);

        // a member: the pay entry says the wallet is closed; the settings open as saved, and are not his to change
        as(red);
        openWallet();
        tap(R.id.rl_pay);
        // For a member, the pay entry only shows a `MyAlertDialog` and starts no activity.
        assertTrue(app.latestDialog() instanceof MyAlertDialog && app.latestDialog().isShowing());
        assertNull(started());
        openSettings();
        assertTrue(view(R.id.iv_autobili).isSelected());
        assertEquals("8", text(R.id.edt_qutobili));
        assertFalse(view(R.id.edt_qutobili).isEnabled());
        tap(R.id.rl_kaifang);
        assertEquals("非群主，无法使用此功能", ((TextView) app.latestDialog().findViewById(R.id.tv_alert_detail)).getText().toString());
        tap(R.id.iv_right);
        // The member's save is refused, and the owner's authorization setting on the server stays
        // on.
        waitForToast("非群主，无法设置群钱包");
        assertTrue(groupWallet().openGroupAssign);
    }

    /** The circle's wallet screen, with its wallet and its circle loaded */
    private void openWallet() throws Exception {
        open(GropWalletInfoActivity.class, GropWalletInfoActivity.KEY_ID, groupId);
        // The account label equal to the server's `groupNo` shows the wallet has loaded.
        until(() -> text(R.id.tv_account).equals(groupWallet().groupNo));
        app.settle(200);
    }

    /** The settings screen, opened from the wallet screen once the server answered with them */
    private void openSettings() throws Exception {
        tap(R.id.rl_wallet_set);
        // The settings screen is started only once the server has answered, so the test waits for
        // the start before checking it.
        until(() -> started() != null);
        assertEquals(QuanerWalletSetActivity.class.getName(), started());
        app.follow();
    }

    /** The user brings money into the circle's wallet as the app does: a paid recharge, then a donation */
    private void donate(Map<String, Object> user, String money) throws Exception {
        as(user);
        // The recharge fills the private wallet first, because the donation is paid from it.
        app.recharge(money);
        open(QuanerWalletJuanXianActivity.class, QuanerWalletJuanXianActivity.KEY_ID, groupId);
        type(R.id.edt_jine, money);
        tap(R.id.tv_right);
        payWith("135790");
        until(() -> started() != null);
        assertEquals(PayResultActivity.class.getName(), started());
    }

    @Test
    public void aDonationMovesMoneyFromThePrivateWalletAfterThePayPasswordAndShowsInTheLedger() throws Exception {
        as(red);
        app.recharge("50");
        open(QuanerWalletJuanXianActivity.class, QuanerWalletJuanXianActivity.KEY_ID, groupId);
        type(R.id.edt_jine, "20");
        tap(R.id.tv_right);
        // Tapping next only opens the pay-password screen; no money has moved yet.
        assertEquals(ZhiFuPayActivity.class.getName(), started());

        payWith("000000");
        waitForToast("支付密码错误");
        // With a wrong password nothing is charged, so 50.00 is still there.
        assertEquals(yuan("50.00"), balance(red));

        // The test is still on the pay-password screen, so the correct password can be retyped
        // there.
        type(R.id.edt_pwd, "135790");
        tap(R.id.tv_right);
        until(() -> started() != null);
        assertEquals(PayResultActivity.class.getName(), started());
        // 50.00 − 20.00 = 30.00 stays private; the group now holds 20.00.
        assertEquals(yuan("30.00"), balance(red));
        assertEquals(yuan("20.00"), groupWallet().balance);

        // more than the private wallet holds
        open(QuanerWalletJuanXianActivity.class, QuanerWalletJuanXianActivity.KEY_ID, groupId);
        // 31 is more than the 30.00 left, so the payment is refused and the group's balance does
        // not change.
        type(R.id.edt_jine, "31");
        tap(R.id.tv_right);
        payWith("135790");
        waitForToast("余额不足");
        assertEquals(yuan("20.00"), groupWallet().balance);

        // the ledger: this month's income and the donation
        open(QuanerWalletLiuShuiActivity.class, QuanerWalletLiuShuiActivity.KEY_ID, groupId);
        // The ledger is grouped by month: one month row, with its entries in the nested list
        // `mlv_liushui`.
        until(() -> ((ListView) view(R.id.lv_liushui)).getCount() == 1);
        View month = row(R.id.lv_liushui, 0);
        assertEquals("收入￥20.00", ((TextView) month.findViewById(R.id.tv_allmoney)).getText().toString());
        ListView entries = month.findViewById(R.id.mlv_liushui);
        // The nested list is not laid out, so its first entry's view is built directly from its
        // adapter.
        View entry = entries.getAdapter().getView(0, null, entries);
        assertEquals("小红捐款", ((TextView) entry.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("+20.00", ((TextView) entry.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void aShareAndAFineMakeReceivablesThatAreListedAndUrged() throws Exception {
        as(red);
        open(QuanerWalletFenTanActivity.class, QuanerWalletFenTanActivity.KEY_ID, groupId);
        until(() -> row(R.id.lv_fentan, "小刚") != null);
        tap(R.id.tv_area);
        for (String name : new String[] {"群主", "小红", "小刚"}) {
            row(R.id.lv_fentan, name).findViewById(R.id.iv_select).performClick();
        }
        type(R.id.edt_resason, "烧烤");
        // a total that divides evenly is split evenly
        type(R.id.edt_fentan, "10.2");
        for (String name : new String[] {"群主", "小红", "小刚"}) {
            assertEquals(3.40, Double.parseDouble(((EditText) row(R.id.lv_fentan, name).findViewById(R.id.edt_money)).getText().toString()), 1e-9);
        }
        tap(R.id.iv_right);
        waitForToast("分摊成功！");
        // One payable is created per chosen member, the owner included.
        assertEquals(3, receivables());
        // amounts typed by hand count only for the members who are chosen
        open(QuanerWalletFenTanActivity.class, QuanerWalletFenTanActivity.KEY_ID, groupId);
        until(() -> row(R.id.lv_fentan, "小刚") != null);
        // On a fresh screen only 小红 is chosen. 小刚's typed 5 is ignored, so the detail sums to 5
        // and does not match the total of 10; the share is refused and no payable is added.
        row(R.id.lv_fentan, "小红").findViewById(R.id.iv_select).performClick();
        for (String name : new String[] {"小红", "小刚"}) {
            ((EditText) row(R.id.lv_fentan, name).findViewById(R.id.edt_money)).setText("5");
        }
        type(R.id.edt_resason, "烧烤");
        type(R.id.edt_fentan, "10");
        tap(R.id.iv_right);
        waitForToast("你的分摊金额和分摊明细不相等，请检查");
        assertEquals(3, receivables());

        // only the owner fines
        open(QuanerWalletFaKuanActivity.class, "key_QuanerWalletFaKuanActivity_id", groupId);
        until(() -> row(R.id.lv_fakuan, "小刚") != null);
        View gangRow = row(R.id.lv_fakuan, "小刚");
        gangRow.findViewById(R.id.iv_select).performClick();
        ((EditText) gangRow.findViewById(R.id.edt_money)).setText("3");
        type(R.id.edt_resason, "迟到");
        tap(R.id.iv_right);
        // 小红 is still logged in, so the fine is refused. After `as(owner)`, tapping the same open
        // screen succeeds because the request uses the new session.
        waitForToast("非群主，无法罚款");
        as(owner);
        tap(R.id.iv_right);
        waitForToast("罚款通知已发出");
        assertEquals(4, receivables());

        // receivables: one row per member who owes, the total, the member's entries, urging
        open(QuanerWalletShoudInActivity.class, "key_QuanerWalletShoudInActivity_id", groupId);
        // 3 × 3.40 + 3.00 = 13.20 owed in all, in one row each for the owner, 小红 and 小刚.
        until(() -> text(R.id.tv_inaccount).equals("13.20"));
        assertEquals(3, rows(R.id.lv_in));
        tap(R.id.btn_delete);
        waitForToast("成功催收");
        // Urging reaches every member who owes, the owner included. 小刚's urge is 3.40 + 3.00 =
        // 6.40.
        assertEquals(1, wallets.urges.get(id(owner)).size());
        assertEquals("6.40", wallets.urges.get(id(gang)).get(0).get("money"));

        ListView owing = view(R.id.lv_in);
        View gangOwes = row(R.id.lv_in, "小刚");
        owing.performItemClick(gangOwes, owing.getPositionForView(gangOwes), 0);
        // 小刚's detail screen is kept so the test can return to it after he has paid.
        Activity gangDetail = app.follow();
        assertEquals("6.40", text(R.id.tv_inaccount));
        // His two entries are the share and the fine; the fine is the one at position 1.
        until(() -> ((ListView) view(R.id.lv_in)).getCount() == 2);
        View fine = row(R.id.lv_in, 1);
        assertEquals("迟到", ((TextView) fine.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("￥3.00", ((TextView) fine.findViewById(R.id.tv_money)).getText().toString());

        // 小刚 pays both from his private wallet's payables: they leave the group's lists and fill its wallet
        as(gang);
        app.recharge("10");
        open(MyPrivateWalletYingFuActivity.class);
        // His payable total is 6.40 across the share and the fine.
        until(() -> text(R.id.tv_yingfu).equals("6.40"));
        ListView payables = view(R.id.lv_yingfu);
        assertEquals("周末圈", ((TextView) row(R.id.lv_yingfu, 0).findViewById(R.id.tv_name)).getText().toString());
        // Each item click selects one payable, so both are paid together.
        payables.performItemClick(row(R.id.lv_yingfu, 0), 0, 0);
        payables.performItemClick(row(R.id.lv_yingfu, 1), 1, 1);
        tap(R.id.btn_pay);
        payWith("135790");
        until(() -> started() != null);
        assertEquals(PayResultActivity.class.getName(), started());
        assertEquals(yuan("6.40"), groupWallet().balance);
        // The group receives 6.40, and 小刚 keeps 10 − 6.40 = 3.60.
        assertEquals(yuan("3.60"), balance(gang));
        assertTrue(groupWallet().ledger.stream().anyMatch(e -> "小刚支付：迟到".equals(e.get("note"))));
        as(owner);
        open(QuanerWalletShoudInActivity.class, "key_QuanerWalletShoudInActivity_id", groupId);
        // After 小刚 pays, 13.20 − 6.40 = 6.80 is still owed, by the two remaining members.
        until(() -> text(R.id.tv_inaccount).equals("6.80"));
        assertEquals(2, rows(R.id.lv_in));
        // Switches back to the kept detail screen, where urging now finds nothing left to collect.
        app.current = gangDetail;
        tap(R.id.btn_cuishou);
        waitForToast("没有需要催收的款项");
    }

    @Test
    public void moneyGoesOutAtOnceOrAfterHalfTheMembersAuthorizedIt() throws Exception {
        // Leaves 100 in the group's wallet and 0 in the owner's private wallet.
        donate(owner, "100");
        Intent split = new Intent(context, QuanerWalletFenPeiActivity.class)
                .putExtra(QuanerWalletFenPeiActivity.KEY_ID, groupId)
                .putExtra(QuanerWalletFenPeiActivity.KEY_DATA, new GroupWalletInfoResponseBean());
        app.start(split);
        until(() -> row(R.id.lv_fenpei, "小刚") != null);
        tap(R.id.tv_area);
        for (String name : new String[] {"群主", "小红", "小刚"}) {
            row(R.id.lv_fenpei, name).findViewById(R.id.iv_select).performClick();
        }
        type(R.id.edt_resason, "退押金");
        // a total that divides evenly is paid out evenly
        type(R.id.edt_fenpei, "30.3");
        ShadowToast.reset();
        tap(R.id.iv_right);
        waitForToast("转账成功");
        assertEquals(yuan("10.10"), balance(owner));
        assertEquals(yuan("10.10"), balance(red));
        assertEquals(yuan("10.10"), balance(gang));
        assertEquals(yuan("69.70"), groupWallet().balance);

        // with authorization on, a transfer out is locked until half the other members agreed
        groupWallet().openGroupAssign = true;
        open(QuanerWalletInTranslateActivity.class, QuanerWalletInTranslateActivity.KEY_ID, groupId);
        type(R.id.edt_resason, "买菜");
        type(R.id.edt_inaccount, (String) red.get("mobile"));
        type(R.id.edt_inmoney, "80");
        tap(R.id.tv_right);
        // 80 is more than the 69.70 in the group wallet, so the transfer is refused.
        waitForToast("群钱包余额不足");
        type(R.id.edt_inmoney, "20");
        tap(R.id.tv_right);
        waitForToast("授权请求已经发出");
        assertEquals(QuanerWalletShouQuanActivity.class.getName(), started());
        // The 20 is locked at once (69.70 − 20 = 49.70), but the payee is not paid until the
        // members authorize it.
        assertEquals(yuan("49.70"), groupWallet().balance);
        assertEquals(yuan("10.10"), balance(red));

        Activity status = app.follow();
        // The status screen lists only the two other members, and nobody has agreed yet.
        until(() -> text(R.id.tv_status).equals("0.00%"));
        assertEquals(2, rows(R.id.lv_shouquan));
        ShadowToast.reset();
        // `btn_tishi` sends 小刚 a reminder, which is recorded in `wallets.notices`.
        row(R.id.lv_shouquan, "小刚").findViewById(R.id.btn_tishi).performClick();
        waitForToast("提示成功");
        assertEquals(1, wallets.notices.get(id(gang)).size());

        // 小红 agrees on her own wallet's authorization screen: the money moves
        decide(red, R.id.btn_shouquan, "授权成功！");
        assertEquals(yuan("30.10"), balance(red));
        as(owner);
        app.current = status;
        tap(R.id.btn_refresh);
        until(() -> text(R.id.tv_status).equals("50.00%"));
        assertEquals("已授权", ((TextView) row(R.id.lv_shouquan, "小红").findViewById(R.id.btn_tishi)).getText().toString());
        ShadowToast.reset();
        row(R.id.lv_shouquan, "小刚").findViewById(R.id.btn_tishi).performClick();
        // The transfer is complete, so 小刚 has nothing left to authorize.
        waitForToast("该成员没有待授权的支出");

        // refused by more than half: the locked money goes back
        open(QuanerWalletInTranslateActivity.class, QuanerWalletInTranslateActivity.KEY_ID, groupId);
        type(R.id.edt_resason, "买酒");
        // This time the payee is a wallet number: that of a new circle owned by 小刚.
        type(R.id.edt_inqunaccount, wallets.wallet(app.server.main.addGroup(id(gang), "酒友")).groupNo);
        type(R.id.edt_inmoney, "10");
        tap(R.id.tv_right);
        waitForToast("授权请求已经发出");
        assertEquals(yuan("39.70"), groupWallet().balance);
        decide(red, R.id.tv_hulve, "忽略成功！");
        // One refusal out of two leaves the money locked. After the second refusal the 10 returns,
        // and the balance goes back to 49.70.
        assertEquals(yuan("39.70"), groupWallet().balance);
        decide(gang, R.id.tv_hulve, "忽略成功！");
        assertEquals(yuan("49.70"), groupWallet().balance);
        as(owner);

        // a red pack from the group wallet waits for the authorization too
        open(QuanWalletFaQiActivity.class, QuanWalletFaQiActivity.KEY_ID, groupId);
        type(R.id.edt_liuyan, "辛苦了");
        type(R.id.edt_jine, "20");
        tap(R.id.rl_quanerwallet);
        // Choosing the group wallet as the source fills in the whole amount of 20 to be paid from
        // it.
        assertEquals("20", text(R.id.edt_quanerwallet));
        type(R.id.edt_fenshu, "4");
        tap(R.id.btn_fa);
        payWith("135790");
        waitForToast("授权请求已经发出");
        assertEquals(QuanerWalletShouQuanActivity.class.getName(), started());
        // The group's 20 is locked (49.70 − 20 = 29.70), the owner's private wallet is untouched,
        // and no red pack exists yet.
        assertEquals(yuan("29.70"), groupWallet().balance);
        assertEquals(yuan("10.10"), balance(owner));
        assertTrue(wallets.redPacks.isEmpty());
        decide(gang, R.id.btn_shouquan, "授权成功！");
        // 小刚's single agreement is half of the two members, so the red pack is created.
        assertEquals(1, wallets.redPacks.size());
    }

    @Test
    public void aUserSignsInOnceADay() throws Exception {
        as(red);
        // A one-element array lets the callback lambda set the answer.
        Event[] answer = new Event[1];
        for (int i = 0; i < 2; i++) {
            answer[0] = null;
            // The sign-in request is pushed straight to the event manager twice. The first answer
            // reports one sign-in; the second is refused.
            AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_DOSIGN, event -> answer[0] = event,
                    CommonUtils.getParams(new EmptyInfoBean(), ActionType.DOSIGN));
            until(() -> answer[0] != null);
            if (i == 0) {
                DoSignResponseBean sign = ((DoSignResponseParam) answer[0].getReturnParamAtIndex(0)).getInfo().get(0);
                assertEquals("1", sign.getSignCount());
                assertEquals("1", sign.getLoseDay());
            }
        }
        assertFalse(answer[0].isSuccess());
        assertEquals("今天已经签到过了", answer[0].getFailMessage());
    }

    @Test
    public void aRedPackIsPaidGrabbedOnceByEachMemberAndShownInTheRecords() throws Exception {
        as(owner);
        app.recharge("100");
        // The chat client is logged in as the owner, so the circle's conversation can be read
        // below.
        EMClient.getInstance().logout(true, null);
        EMClient.getInstance().login((String) owner.get("hxUsername"), (String) owner.get("hxPassword"), null);
        sendRedPack("新年快乐", "10", "2");
        until(() -> started() != null);
        assertEquals(PayResultActivity.class.getName(), started());
        // The 10 is paid from the private wallet: 100 − 10 = 90.00.
        assertEquals(yuan("90.00"), balance(owner));
        assertEquals(1, wallets.redPacks.size());
        String redId = (String) wallets.redPacks.get(0).get("id");
        // the server puts the red pack into the circle's chat
        List<EMMessage> chat = EMClient.getInstance().chatManager().getConversation((String) group.get("huanXinGroupId")).getAllMessages();
        // The last message in the circle's conversation carries the red pack's id as an attribute.
        EMMessage pack = chat.get(chat.size() - 1);
        assertEquals(redId, pack.getStringAttribute(AppContext.REDWALLET_REDID, null));

        // 小红 taps the red pack in the chat: her share goes to her wallet, then its details open
        as(red);
        open(QuanerWalletRedPackRecordActivity.class, QuanerWalletRedPackRecordActivity.KEY_ID, groupId);
        until(() -> rows(R.id.lv_poi) == 1 && "10.00".equals(text(R.id.tv_money_count)));
        assertEquals("10.00", text(R.id.tv_money_count));
        // Position 1 is the first item, because the record list has a header at position 0.
        assertEquals("群主", ((TextView) row(R.id.lv_poi, 1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("10.00元", ((TextView) row(R.id.lv_poi, 1).findViewById(R.id.tv_money)).getText().toString());
        grab(pack);
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        String got = ShadowToast.getTextOfLatestToast();
        assertTrue(got, got.startsWith("恭喜你抢得"));
        BigDecimal share = balance(red);
        // 小红's first grab gives a random share, strictly between 0 and the 10 total.
        assertTrue(share.signum() > 0 && share.compareTo(yuan("10")) < 0);
        // The details screen starts only after a delay, so the clock is advanced 600 ms.
        app.advance(Duration.ofMillis(600));
        assertEquals(QuanerWalletDetailActivity.class.getName(), started());
        app.follow();
        // One of the two shares has been taken.
        until(() -> text(R.id.tv_faqi_percent).equals("1/2"));
        assertEquals("群主", text(R.id.tv_faqi));
        assertEquals("新年快乐", text(R.id.tv_faqi_description));
        assertEquals("10.00", text(R.id.tv_faqi_money));
        assertEquals(share.toPlainString(), text(R.id.tv_me_money));
        assertEquals("小红", ((TextView) row(R.id.lv_quanerwalletdetail, 0).findViewById(R.id.tv_name)).getText().toString());

        // once each; the last share to 小刚; then none is left
        grab(pack);
        waitForToast("你已经抢过这个红包了");
        as(gang);
        grab(pack);
        until(() -> balance(gang).signum() > 0);
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("恭喜你抢得"));
        // The last share is whatever remains, so the two shares always add up to 10.00.
        assertEquals(yuan("10.00"), balance(red).add(balance(gang)));
        as(owner);
        grab(pack);
        waitForToast("红包已被抢完");

        // 小刚's record: what he got and from whom; the best share of a finished pack counts
        as(gang);
        open(MyPrivateWalletRecordActivity.class);
        until(() -> rows(R.id.lv_poi) == 1);
        View record = row(R.id.lv_poi, 1);
        assertEquals("群主", ((TextView) record.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(balance(gang).toPlainString() + "元", ((TextView) record.findViewById(R.id.tv_money)).getText().toString());
        until(() -> !text(R.id.tv_money_count).isEmpty());
        assertEquals(balance(gang).toPlainString(), text(R.id.tv_money_count));
        // A finished pack counts as "1" for 小刚 only if his share is larger than 小红's.
        assertEquals(balance(gang).compareTo(balance(red)) > 0 ? "1" : "0", text(R.id.tv_vip_count));

        // an amount in yuan and jiao is paid in fen
        as(owner);
        sendRedPack("加油", "1.5", "2");
        until(() -> wallets.redPacks.size() == 2);
        // 1.5 yuan is charged exactly, in fen: 90.00 − 1.50 = 88.50.
        assertEquals(yuan("88.50"), balance(owner));
    }

    /** The current user sends a red pack from the circle's red pack screen, paid from the private wallet */
    private void sendRedPack(String greeting, String amount, String shares) throws Exception {
        open(QuanWalletFaQiActivity.class, QuanWalletFaQiActivity.KEY_ID, groupId);
        type(R.id.edt_liuyan, greeting);
        type(R.id.edt_jine, amount);
        type(R.id.edt_fenshu, shares);
        tap(R.id.btn_fa);
        payWith("135790");
    }

    /** The member taps the red pack's message in the chat */
    private void grab(EMMessage message) {
        // A chat row is built for the message on the current activity, and its bubble is clicked
        // as a member tapping it in the chat.
        EaseChatRowText row = new EaseChatRowText(app.current, message, 0, null);
        ShadowToast.reset();
        row.findViewById(R.id.bubble).performClick();
        app.idle();
    }
}
