/*
 * Drives the circle screens end to end under Robolectric, against the server in app.server and the
 * IM client EMClient. Results are checked in three places: the screens, the server's group and
 * user maps, and the IM groups and conversations. setUpApp stops any leftover location client,
 * stores the privacy agreement, initialises the SDKs and adds two verified users. Every screen a
 * test opens goes through open, so closeScreens can destroy it afterwards. logIn writes what a
 * login leaves behind, so a test can switch user part-way by calling it again, and send posts
 * requests through the app's own event runner to check refusals the screens do not offer.
 */
package com.app.quaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.quaner.AppDriver;
import com.app.quaner.AppTest;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.FriendGroupIdInfoBean;
import com.app.quaner.net.request.GroupIdBean;
import com.app.quaner.net.request.SendGroupMsgInfoBean;
import com.app.quaner.net.request.UploadAddressListBean;
import com.app.quaner.net.response.GetGroupInfoByIdParams;
import com.app.quaner.net.response.GroupBeanInfo;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.AddGroupCodeDialog;
import com.app.quaner.view.GroupCodeDialog;
import com.app.quaner.view.MyAlertDialog;
import com.app.quaner.view.MySwitchButton;
import com.app.quaner.view.NewQuanerDialog;
import com.app.quaner.view.QuanerSetDialog;
import com.app.quaner.view.SmsVerificationDialog;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Circles: browse my circles (job 7), create one, invite and join by code, share the app (job 8), manage a
 * circle (job 15), and the rules they rest on: only the owner renames, dissolves and switches the modes, the
 * owner cannot quit, a wrong or expired code joins nothing, an unverified user is sent to the SMS check.
 */
@RunWith(RobolectricTestRunner.class)
public class CirclesJobsTest extends AppTest {

    /**
     * The two users every test starts with, 小明 and 小红, held as the server's own maps: changes the
     * server makes show in them, and changes a test makes, such as auth or hasFixed, reach the
     * server.
     */
    private Map<String, Object> me;
    private Map<String, Object> friend;
    /**
     * Controllers of every screen opened through open, kept so closeScreens can tear down those
     * still alive.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    /**
     * settingsFromChat fills these two, and backToChat uses them to hand the settings' result back
     * to the chat that asked for it.
     */
    private ChatActivity chat;
    private Intent settingsRequest;

    @Before
    public void setUpApp() throws Exception {
        // MainActivity keeps its location client in a static field, so a client from an earlier
        // test may still be there; it is stopped and cleared before this test's main screen
        // starts.
        if (MainActivity.mLocationClient != null) {
            MainActivity.mLocationClient.stop();
        }
        MainActivity.mLocationClient = null;
        PreManager.putBoolean(context, "hasAgreePrivacy", true);
        MyApplication.instance.initSdk();
        me = user("13800000001", "小明");
        friend = user("13800000002", "小红");
    }

    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> screen : opened) {
            // Screens already destroyed, for example by the system after they finished, are left
            // alone.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        if (MainActivity.mLocationClient != null) {
            MainActivity.mLocationClient.stop();
        }
    }

    /**
     * Adds a user with password secret1 and marks them verified (auth "1"), so creating a circle
     * does not send them to the SMS check unless a test sets auth back to "0".
     */
    private Map<String, Object> user(String mobile, String nick) {
        Map<String, Object> user = app.server.store.addUser(mobile, "secret1");
        user.put("nickName", nick);
        user.put("auth", "1");
        return user;
    }

    private static String id(Map<String, Object> map) {
        return (String) map.get("id");
    }

    /** What a login leaves behind: session, user, IM account, login flag, IM signed in */
    private void logIn(Map<String, Object> user) throws InterruptedException {
        PreManager.saveCookie(context, app.server.login(id(user)));
        Gson gson = new Gson();
        // The stored user bean comes from main.userView, so it carries fields such as auth and
        // hasFixed as the server holds them for this id.
        PreManager.put(context, "LOGIN_USER_KEY", gson.fromJson(gson.toJson(app.server.main.userView(id(user))),
                LoginOrRegisterResponseInfoBean.class));
        PreManager.put(context, "HX_USERNAME", user.get("hxUsername"));
        PreManager.put(context, "HX_PWD", user.get("hxPassword"));
        PreManager.saveLogin(context, true);
        EMClient.getInstance().login((String) user.get("hxUsername"), (String) user.get("hxPassword"), null);
        // Waits until the IM client reports this user as current. Calling logIn for a second user
        // in the same test therefore ends only once the IM account has changed over.
        app.waitFor(() -> user.get("hxUsername").equals(EMClient.getInstance().getCurrentUser()));
    }

    private Activity open(Intent intent) throws ClassNotFoundException {
        Activity screen = app.start(intent);
        // app.controller points at the screen just started; it is recorded now because the next
        // start replaces it.
        opened.add(app.controller);
        return screen;
    }

    private MainActivity openMain() throws Exception {
        MainActivity main = (MainActivity) open(new Intent(context, MainActivity.class));
        // Lets the main screen's start-up work run before the test touches its tabs.
        app.settle(300);
        return main;
    }

    /** Waits for the next activity started of this class; the ones started before it are passed over */
    private Intent started(Class<? extends Activity> type) throws InterruptedException {
        // A one-element array holds the match, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        app.waitFor(() -> {
            Intent next;
            // Drains the application's queue of started intents inside the wait, dropping every
            // intent of another class. The loop stops at the first match, so intents started later
            // stay queued for the next call.
            while (found[0] == null && (next = shadowOf(MyApplication.instance).getNextStartedActivity()) != null) {
                // Intents with no component, such as a chooser, never match.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        assertNotNull("no " + type.getSimpleName() + " started", found[0]);
        return found[0];
    }


    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void waitForToast(String text) throws InterruptedException {
        app.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Sends a request through the app's own runner and waits for its end */
    private Event send(int code, com.app.quaner.net.request.InfoBean info, ActionType action) throws InterruptedException {
        Event[] end = new Event[1];
        // CommonUtils builds the request parameters from the bean and the action. The callback
        // keeps the ending event, which is returned whether it succeeded or failed.
        AndroidEventManager.getInstance().pushEventEx(code, event -> end[0] = event, CommonUtils.getParams(info, action));
        app.waitFor(() -> end[0] != null);
        return end[0];
    }

    private void addressBook(Map<String, Object> owner, String name, String mobile) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("name", name);
        entry.put("mobile", mobile);
        // addressBooks maps an owner id to the address-book entries the picker lists; each entry
        // holds a name and a mobile.
        app.server.main.addressBooks.computeIfAbsent(id(owner), k -> new ArrayList<>()).add(entry);
    }

    /** On the member picker: waits for the address book, ticks the contacts and taps the finish button */
    private Intent pick(Intent pickerIntent, String... names) throws Exception {
        Activity picker = open(pickerIntent);
        ListView list = picker.findViewById(R.id.contact_list);
        // Waits until the list counts more than one item (headers included), then reads rows only
        // after the headers.
        app.waitFor(() -> list.getCount() > 1);
        int ticked = 0;
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (List.of(names).contains(text(row, R.id.tv_alias))) {
                row.findViewById(R.id.iv_select).performClick();
                ticked++;
            }
        }
        // Each name must tick exactly one row: four names must tick four rows, so an alias that is
        // missing or repeated fails here.
        assertEquals(names.length, ticked);
        picker.findViewById(R.id.iv_right).performClick();
        assertTrue(picker.isFinishing());
        // The finish button closes the picker. Its result intent is what the caller later hands to
        // the screen that started it, with receiveResult.
        return shadowOf(picker).getResultIntent();
    }

    private Map<String, Object> circle(Map<String, Object> owner, String name, Map<String, Object>... members) {
        String[] ids = new String[members.length];
        for (int i = 0; i < members.length; i++) {
            ids[i] = id(members[i]);
        }
        // The server creates the circle for the owner with these member ids, and circles.prepare
        // is run on it before it is returned.
        Map<String, Object> group = app.server.main.addGroup(id(owner), name, ids);
        app.server.circles.prepare(group);
        return group;
    }

    private Activity openSettings(Map<String, Object> group) throws Exception {
        // The settings screen is keyed by the IM group id, not by the server's circle id.
        return openSettings(new Intent(context, QuanerSetActivity.class)
                .putExtra(QuanerSetActivity.KEY_DATA, (String) group.get("huanXinGroupId")), group);
    }

    private Activity openSettings(Intent intent, Map<String, Object> group) throws Exception {
        Activity settings = open(intent);
        // The screen counts as open once its name field shows the circle's name.
        app.waitFor(() -> group.get("name").equals(text(settings.getWindow().getDecorView(), R.id.tv_name)));
        return settings;
    }

    /** Opens the circle's chat, taps its settings button and in the menu the circle's settings, which the chat starts for a result */
    private Activity settingsFromChat(Map<String, Object> group) throws Exception {
        chat = (ChatActivity) open(new Intent(context, ChatActivity.class)
                .putExtra(ChatActivity.KEY_ID, (String) group.get("huanXinGroupId")).putExtra(ChatActivity.KEY_TYPE, 2));
        View titleBar = chat.findViewById(R.id.title_bar);
        app.waitFor(() -> group.get("name").equals(text(titleBar, R.id.tv_title)));
        titleBar.findViewById(R.id.iv_right).performClick();
        app.shown(QuanerSetDialog.class).findViewById(R.id.rl_quanerset).performClick();
        // The request intent is kept, because the chat's result must be delivered against the same
        // intent it started the settings with.
        settingsRequest = started(QuanerSetActivity.class);
        return openSettings(settingsRequest, group);
    }

    /** Hands the closed settings screen's answer to the chat that started it; the chat closes */
    private void backToChat(Activity settings, String response) {
        Intent result = shadowOf(settings).getResultIntent();
        // The settings screen answers with KEY_RESPONSE, such as RESPONSE_DELETE or RESPONSE_QUIT.
        // receiveResult delivers that to the chat as its activity result, and the chat finishes on
        // it.
        assertEquals(response, result.getStringExtra(QuanerSetActivity.KEY_RESPONSE));
        shadowOf(chat).receiveResult(settingsRequest, shadowOf(settings).getResultCode(), result);
        assertTrue(chat.isFinishing());
    }

    /** The circle as the settings screen last loaded it from the server (its switches act on it) */
    private static GroupBeanInfo loaded(Activity settings) {
        try {
            // Reads the screen's private groupParam field by reflection, because the switches act
            // on that loaded copy of the circle.
            java.lang.reflect.Field field = QuanerSetActivity.class.getDeclaredField("groupParam");
            field.setAccessible(true);
            GetGroupInfoByIdParams params = (GetGroupInfoByIdParams) field.get(settings);
            // Before the first load an empty GroupBeanInfo is returned. Its fields do not equal
            // the awaited values, so the waits keep polling instead of failing.
            return params == null || params.getInfo() == null ? new GroupBeanInfo() : params.getInfo().get(0);
        } catch (ReflectiveOperationException e) {
            // Reflection errors become test failures.
            throw new AssertionError(e);
        }
    }

    private static List<String> lastTexts(String conversationId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        List<String> texts = new ArrayList<>();
        // A conversation that does not exist gives an empty list. Every message is expected to
        // have a text body.
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                texts.add(((EMTextMessageBody) message.getBody()).getMessage());
            }
        }
        return texts;
    }

    @Test
    public void browseMyCirclesWithTheirLastMessagesAndTheSystemNotices() throws Exception {
        // The circle is created on the server before the login, so the main screen finds it as
        // soon as it loads.
        Map<String, Object> hiking = circle(me, "周末爬山", friend);
        String hx = (String) hiking.get("huanXinGroupId");
        app.server.main.addNotice("系统公告", "圈儿 2.6 版本上线啦");
        logIn(me);
        // 小红 writes from her phone
        EMMessage message = EMMessage.createTxtSendMessage("今晚七点集合", hx);
        // Sent as a group message from 小红's IM account, it reaches 小明 as one unread message in the
        // circle's conversation.
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setFrom((String) friend.get("hxUsername"));
        ImServer.send(message);

        MainActivity main = openMain();
        View tab = app.fragment(main, QuanerFragment.class).getView();
        ListView list = tab.findViewById(R.id.list);
        // The first row must show the circle's name before its other fields are read.
        app.waitFor(() -> list.getChildAt(0) != null && "周末爬山".equals(text(list.getChildAt(0), R.id.name)));
        View row = list.getChildAt(0);
        assertEquals("周末爬山", text(row, R.id.name));
        assertEquals("今晚七点集合", text(row, R.id.message));
        assertEquals("1", text(row, R.id.unread_msg_number));

        // the notice row opens the notice list, which shows the server's notices and marks them read
        View notice = tab.findViewById(R.id.rl_gonggao);
        app.waitFor(() -> notice.getVisibility() == View.VISIBLE);
        notice.performClick();
        Activity notices = open(started(SystemNoticeActivity.class));
        ListView noticeList = notices.findViewById(R.id.lv_notice);
        app.waitFor(() -> noticeList.getCount() == 1);
        View noticeRow = noticeList.getAdapter().getView(0, null, noticeList);
        assertEquals("系统公告", text(noticeRow, R.id.tv_title));
        assertEquals("圈儿 2.6 版本上线啦", text(noticeRow, R.id.tv_content));
        // Opening the notice list marks the notice read: its status is "1" in the app's own notice
        // table.
        assertEquals("1", new MyDatabaseOperator(context).queryNoticeList().get(0).getStatus());

        // my circles as a list: named as the IM group, a tap opens its chat
        Activity groups = open(new Intent(context, QuanListActivity.class));
        ListView groupList = groups.findViewById(R.id.lv_quaner);
        app.waitFor(() -> groupList.getCount() == 1);
        assertEquals("周末爬山", text(groupList.getAdapter().getView(0, null, groupList), R.id.tv_name));
        // Tapping row 0 starts ChatActivity, with the IM group id as KEY_ID.
        groupList.performItemClick(null, 0, 0);
        assertEquals(hx, started(ChatActivity.class).getStringExtra(ChatActivity.KEY_ID));
    }

    @Test
    public void createACircleWithPickedContactsAndShareTheApp() throws Exception {
        // 小刚 approves circles himself, 小美 joins none, 老王 has no account
        Map<String, Object> approves = user("13800000004", "小刚");
        Map<String, Object> refuses = user("13800000005", "小美");
        // joinGroup marks 小刚 as approving circles himself; disabledJoinGroup marks 小美 as joining
        // none. Both are keyed by user id.
        app.server.main.joinGroup.put(id(approves), "1");
        app.server.main.disabledJoinGroup.put(id(refuses), "1");
        addressBook(me, "小红", (String) friend.get("mobile"));
        addressBook(me, "小刚", (String) approves.get("mobile"));
        addressBook(me, "小美", (String) refuses.get("mobile"));
        addressBook(me, "老王", "13900000000");
        logIn(me);
        MainActivity main = openMain();
        // Keeps the main screen's controller, because opening the picker replaces app.controller.
        ActivityController<? extends Activity> mainScreen = app.controller;
        app.fragment(main, QuanerFragment.class).getView().findViewById(R.id.rl_add).performClick();
        app.shown(NewQuanerDialog.class).findViewById(R.id.rl_faqi).performClick();
        // verified: the server's userAuth lets the picker open
        Intent pickerIntent = started(SelectQuanerMemberNewActivity.class);
        Intent picked = pick(pickerIntent, "小红", "小刚", "小美", "老王");

        // Handing the picker's result back to the main screen as RESULT_OK is what makes it ask
        // the server for the circle.
        shadowOf(mainScreen.get()).receiveResult(pickerIntent, Activity.RESULT_OK, picked);
        app.waitFor(() -> app.server.main.groupsOf(id(me)).size() == 1);
        Map<String, Object> group = app.server.main.groupsOf(id(me)).get(0);
        assertEquals(id(me), group.get("ownerId"));
        // Of the four picked, only 小红 is added: 小刚 is asked instead, 小美 refuses circles and 老王 has
        // no account, which leaves the owner and 小红.
        assertEquals(List.of(id(me), id(friend)), group.get("members"));
        // who approves circles himself is asked (a join request through the IM), not added
        assertEquals("AssignJoinGroup", app.server.contacts.imMessagesTo((String) approves.get("hxUsername")).get(0).get("type"));
        // The name joins the nicknames of the owner and the added members with 、, in member order.
        assertEquals("小明、小红", group.get("name"));
        // the IM group of the circle is joined, and the welcome goes into it and onto the circles list
        String hx = (String) group.get("huanXinGroupId");
        assertEquals("小明、小红", EMClient.getInstance().groupManager().getGroup(hx).getGroupName());
        app.waitFor(() -> !lastTexts(hx).isEmpty());
        assertEquals(List.of("欢迎大家加入我的圈"), lastTexts(hx));
        ListView list = app.fragment(main, QuanerFragment.class).getView().findViewById(R.id.list);
        app.waitFor(() -> list.getCount() == 1);
        // The circles list now holds exactly one item, the new circle's IM conversation.
        assertEquals(hx, ((EMConversation) list.getItemAtPosition(0)).conversationId());

        // share the app: the share panel gets the config's share text and link
        app.fragment(main, QuanerFragment.class).getView().findViewById(R.id.rl_add).performClick();
        app.shown(NewQuanerDialog.class).findViewById(R.id.rl_share).performClick();
        // The chooser is taken from the application's queue of started activities, and the intent
        // it wraps carries the subject and text.
        Intent chooser = shadowOf(MyApplication.instance).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("圈儿", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text ends with the server's base URL followed by res/share.html.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.server.getBaseUrl() + "res/share.html"));
    }

    @Test
    public void aMemberShowsTheCirclesCodeAndAnotherUserJoinsWithIt() throws Exception {
        Map<String, Object> group = circle(me, "周末爬山");
        logIn(me);
        openSettings(group);
        app.current.findViewById(R.id.rl_share).performClick();
        GroupCodeDialog codeDialog = app.shown(GroupCodeDialog.class);
        TextView code = codeDialog.findViewById(R.id.tv_alert_detail);
        // no code yet: the dialog offers to make one
        app.waitFor(() -> "请刷新动态码".equals(code.getText().toString()) && code.hasOnClickListeners());
        // Clicking the prompt asks the server for a code. The wait ends when six digits show, and
        // those must equal the circle's stored "code".
        code.performClick();
        app.waitFor(() -> code.getText().toString().matches("\\d{6}"));
        assertEquals(group.get("code"), code.getText().toString());
        String theCode = code.getText().toString();

        // Logging in as 小红 switches the session, the stored user and the IM account within the
        // same app.
        logIn(friend);
        MainActivity main = openMain();
        app.fragment(main, QuanerFragment.class).getView().findViewById(R.id.rl_add).performClick();
        app.shown(NewQuanerDialog.class).findViewById(R.id.rl_add_group).performClick();
        AddGroupCodeDialog join = app.shown(AddGroupCodeDialog.class);
        ((EditText) join.findViewById(R.id.et_code)).setText(theCode);
        join.findViewById(R.id.tv_confirm).performClick();
        waitForToast("加入成功");
        assertFalse(join.isShowing());
        // 小红 is appended after the owner, and her IM client now holds the group under the circle's
        // name.
        assertEquals(List.of(id(me), id(friend)), group.get("members"));
        assertEquals("周末爬山", EMClient.getInstance().groupManager().getGroup((String) group.get("huanXinGroupId")).getGroupName());
    }

    @Test
    public void aWrongOrExpiredCodeJoinsNothing() throws Exception {
        Map<String, Object> group = circle(me, "周末爬山");
        // The code is set directly on the circle, with an expiry one millisecond in the past, so
        // it is known and already expired.
        group.put("code", "135790");
        group.put("codeExpires", System.currentTimeMillis() - 1);
        logIn(friend);
        MainActivity main = openMain();
        app.fragment(main, QuanerFragment.class).getView().findViewById(R.id.rl_add).performClick();
        app.shown(NewQuanerDialog.class).findViewById(R.id.rl_add_group).performClick();
        AddGroupCodeDialog join = app.shown(AddGroupCodeDialog.class);
        EditText input = join.findViewById(R.id.et_code);

        input.setText("000000");
        join.findViewById(R.id.tv_confirm).performClick();
        // A wrong code is answered as incorrect even though the circle's code has expired, so the
        // match is checked before the expiry.
        waitForToast("动态码不正确");
        input.setText("135790");
        join.findViewById(R.id.tv_confirm).performClick();
        waitForToast("动态码已过期，请让群成员刷新动态码");
        // After both refusals the dialog stays open, nobody is added and 小红's IM client holds no
        // such group.
        assertTrue(join.isShowing());
        assertEquals(List.of(id(me)), group.get("members"));
        assertNull(EMClient.getInstance().groupManager().getGroup((String) group.get("huanXinGroupId")));
    }

    @Test
    public void anUnverifiedUserIsSentToTheSmsCheckAndCannotCreateACircle() throws Exception {
        // Sets auth back to "0" before logging in, so both the server and the stored user see an
        // unverified user.
        me.put("auth", "0");
        logIn(me);
        MainActivity main = openMain();
        app.fragment(main, QuanerFragment.class).getView().findViewById(R.id.rl_add).performClick();
        app.shown(NewQuanerDialog.class).findViewById(R.id.rl_faqi).performClick();
        app.waitFor(() -> app.shown(SmsVerificationDialog.class) != null);
        SmsVerificationDialog check = app.shown(SmsVerificationDialog.class);
        // The dialog shows the number masked, keeping the first three and the last four digits.
        assertEquals("手机号：138****0001", text(check.getWindow().getDecorView(), R.id.tv_mobile));
        check.findViewById(R.id.tv_confirm).performClick();
        Intent sms = started(SmsVerificationActivity.class);
        // The SMS screen gets the mobile and verification "0" under the keys key_mobile and
        // key_verification.
        assertEquals("13800000001", sms.getStringExtra("key_mobile"));
        assertEquals("0", sms.getStringExtra("key_verification"));

        // the server refuses a circle to an unverified user however it is asked
        UploadAddressListBean contact = new UploadAddressListBean();
        contact.setMobile((String) friend.get("mobile"));
        // Asks for the circle directly, without the dialog, to show that the server itself
        // refuses.
        Event create = send(EventCode.HTTP_CREATEFRIENDGROUP, contact, ActionType.CREATEFRIENDGROUP);
        assertFalse(create.isSuccess());
        assertEquals("请先完成短信验证", create.getFailMessage());
        assertTrue(app.server.main.groupsOf(id(me)).isEmpty());
    }

    @Test
    public void manageACircleItsMembersNameAndPersonalTrack() throws Exception {
        Map<String, Object> newcomer = user("13800000003", "小李");
        addressBook(me, "小李", (String) newcomer.get("mobile"));
        Map<String, Object> group = circle(me, "周末爬山", friend);
        String hx = (String) group.get("huanXinGroupId");
        // The personal track switch is tried below, and 小明 is made a VIP for 30 days for it.
        app.server.main.setVip(id(me), LocalDate.now().plusDays(30));
        logIn(me);
        Activity settings = openSettings(group);
        ActivityController<? extends Activity> settingsScreen = app.controller;

        // members: the grid holds them and the add cell; the member list screen holds them all
        GridView grid = settings.findViewById(R.id.mgv_users);
        // Three cells: two members plus the add cell, which sits at position 2.
        app.waitFor(() -> grid.getCount() == 3);
        assertEquals("小红", text(grid.getAdapter().getView(1, null, grid), R.id.tv_name));
        settings.findViewById(R.id.rl_member).performClick();
        // The member list's title counts two members.
        Activity members = open(started(MemberActivity.class));
        assertEquals("群成员（2）", text(members.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(2, ((ListView) members.findViewById(R.id.lv_member)).getCount());

        // invite from the address book through the add cell
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.iv_avatar).performClick();
        Intent pickerIntent = started(SelectQuanerMemberNewActivity.class);
        Intent picked = pick(pickerIntent, "小李");
        // The pick goes back to the settings screen, whose controller was kept before the member
        // list and the picker replaced app.controller.
        shadowOf(settingsScreen.get()).receiveResult(pickerIntent, Activity.RESULT_OK, picked);
        waitForToast("添加成功");
        assertEquals(List.of(id(me), id(friend), id(newcomer)), group.get("members"));
        assertTrue(lastTexts(hx).contains("小李加入本群"));

        // the personal track switch (VIP) is kept in the circle's setting
        MySwitchButton personal = settings.findViewById(R.id.switch_persondongtai);
        assertFalse(personal.isSwitchOpen());
        personal.performClick();
        // The switch writes the circle's setting JSON on the server. Once it holds
        // "openPersonWhere":"true", settle lets the screen catch up before the switch is read.
        app.waitFor(() -> ((String) group.get("setting")).contains("\"openPersonWhere\":\"true\""));
        app.settle(200);
        assertTrue(personal.isSwitchOpen());

        // rename: the server keeps the name, the IM group follows, the chat is told
        settings.findViewById(R.id.rl_name).performClick();
        Activity rename = open(started(QuanerNameActivity.class));
        EditText name = rename.findViewById(R.id.edt_name);
        assertEquals("周末爬山", name.getText().toString());
        // Lets the rename screen's start-up work run before the new name is typed.
        app.settle(300);
        name.setText("家人群");
        rename.findViewById(R.id.tv_right).performClick();
        waitForToast("修改成功");
        assertTrue(rename.isFinishing());
        assertEquals("家人群", group.get("name"));
        assertEquals("家人群", EMClient.getInstance().groupManager().getGroup(hx).getGroupName());
        // A system message in the circle's IM conversation announces the new name.
        assertTrue(lastTexts(hx).contains("圈儿名称修改为家人群"));

        // do-not-disturb is kept on this phone, and the settings show it when they open again
        settings.findViewById(R.id.switch_notice).performClick();
        // Nothing is checked on the server here; opening a second settings screen for the same
        // circle is what shows the setting was kept.
        MySwitchButton notice = openSettings(group).findViewById(R.id.switch_notice);
        assertTrue(notice.isSwitchOpen());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theOwnerSwitchesTheMeetModesAndTheGroupTrackAndDissolvesTheCircleFromItsChat() throws Exception {
        Map<String, Object> group = circle(me, "周末爬山", friend);
        String hx = (String) group.get("huanXinGroupId");
        // a meet point set before, while the meet mode was off; the group track was bought before
        group.put("lat", "31.2304");
        group.put("lng", "121.4737");
        ((Map<String, String>) group.get("navigation")).put(id(friend), "1");
        me.put("hasFixed", true);
        app.server.main.setVip(id(me), LocalDate.now().plusDays(30));
        logIn(me);
        // The location permissions are granted to the application before the meet mode is switched
        // on.
        shadowOf(MyApplication.instance).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Activity settings = settingsFromChat(group);
        MySwitchButton meet = settings.findViewById(R.id.switch_target);
        MySwitchButton meetPoint = settings.findViewById(R.id.switch_over);

        // the meet point cannot be cleared while the meet mode is off
        meetPoint.performClick();
        assertEquals("地图模式已关闭，无法使用此功能", text(app.shown(MyAlertDialog.class).getWindow().getDecorView(), R.id.tv_alert_detail));
        // The dialog is dismissed by hand before the next switch is tried.
        app.shown(MyAlertDialog.class).dismiss();
        // meet mode on: the owner agrees to share the location, the server opens it
        meet.performClick();
        MyAlertDialog ask = app.shown(MyAlertDialog.class);
        assertEquals("为了您能和好友共享位置，为此向您获取位置权限", text(ask.getWindow().getDecorView(), R.id.tv_alert_detail));
        ask.findViewById(R.id.tv_confirm).performClick();
        // Waits for both the switch and the screen's loaded copy of the circle, so the next switch
        // acts on the updated state.
        app.waitFor(() -> meet.isSwitchOpen() && "true".equals(loaded(settings).getHasMeet()));
        assertEquals("true", group.get("hasMeet"));
        // clearing the meet point drops the location and stops the members' navigation
        meetPoint.performClick();
        // Clearing the meet point sets lat to "" on the server and empties the navigation map, and
        // the screen reloads both.
        app.waitFor(() -> !meetPoint.isSwitchOpen() && "".equals(loaded(settings).getLat()));
        assertEquals("未设置", text(settings.getWindow().getDecorView(), R.id.tv_location_name));
        assertEquals("", group.get("lat"));
        assertTrue(((Map<?, ?>) group.get("navigation")).isEmpty());
        // meet mode off
        meet.performClick();
        app.waitFor(() -> !meet.isSwitchOpen() && "false".equals(loaded(settings).getHasMeet()));
        assertEquals("false", group.get("hasMeet"));

        // the group track: on, and while it is on the personal track stays as it is
        MySwitchButton track = settings.findViewById(R.id.switch_qundongtai);
        // The group track row shows for the owner; for a member it is GONE.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_qundongtai).getVisibility());
        track.performClick();
        app.waitFor(() -> track.isSwitchOpen() && "true".equals(loaded(settings).getOpenGroupWhere()));
        assertEquals("true", group.get("openGroupWhere"));
        // While the group track is on, the personal switch only shows a dialog, and the setting
        // keeps "openPersonWhere":"false".
        settings.findViewById(R.id.switch_persondongtai).performClick();
        assertEquals("群行踪动态已开启，无法使用此功能", text(app.shown(MyAlertDialog.class).getWindow().getDecorView(), R.id.tv_alert_detail));
        assertTrue(((String) group.get("setting")).contains("\"openPersonWhere\":\"false\""));

        // dissolve: the circle is gone on the server, the chat closes and its IM group is dissolved
        settings.findViewById(R.id.btn_delete).performClick();
        app.waitFor(settings::isFinishing);
        // groups is the server's list of all circles; the dissolved one is no longer in it.
        assertFalse(app.server.main.groups.contains(group));
        backToChat(settings, QuanerSetActivity.RESPONSE_DELETE);
        assertEquals("成功删除", ShadowToast.getTextOfLatestToast());
        // Delivering RESPONSE_DELETE closes the chat, and the client then drops the IM group.
        app.waitFor(() -> EMClient.getInstance().groupManager().getGroup(hx) == null);
        assertNull(EMClient.getInstance().groupManager().getGroup(hx));
    }

    @Test
    @Config(shadows = AppDriver.PaidAlipay.class)
    public void theOwnerBuysTheGroupTrackFromTheWallet() throws Exception {
        Map<String, Object> group = circle(me, "周末爬山", friend);
        // Sets 小明's pay password on the server; app.recharge then puts 25 in the wallet.
        app.server.store.wallets.payPasswords.put(id(me), "123456");
        // the price as the main screen read it from the config
        MainActivity.FixedPrice = (String) app.server.store.config.get("FixedPrice");
        logIn(me);
        app.recharge("25");
        Activity settings = settingsFromChat(group);
        settings.findViewById(R.id.switch_qundongtai).performClick();
        // "needs its own purchase", then the price: both answered with 开通
        app.shown(com.app.quaner.view.AddFriendAlertDialog.class).findViewById(R.id.tv_right).performClick();
        app.shown(com.app.quaner.view.AddFriendAlertDialog.class).findViewById(R.id.tv_right).performClick();
        Activity pay = open(started(ZhiFuPayActivity.class));
        ((EditText) pay.findViewById(R.id.edt_pwd)).setText("654321");
        pay.findViewById(R.id.tv_right).performClick();
        // A wrong pay password is refused, and hasFixed stays FALSE on the server.
        app.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Boolean.FALSE, me.get("hasFixed"));
        ((EditText) pay.findViewById(R.id.edt_pwd)).setText("123456");
        pay.findViewById(R.id.tv_right).performClick();
        app.waitFor(pay::isFinishing);
        assertEquals(Boolean.TRUE, me.get("hasFixed"));
        // The wallet drops from the 25 recharged to 15.00, a charge of 10.00, and the stored user
        // now reports hasFixed.
        assertEquals(new java.math.BigDecimal("15.00"), app.server.store.wallets.balance(id(me)));
        assertTrue(PreManager.get(context, "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class).isHasFixed());
    }

    @Test
    public void aMemberCannotRenameDissolveOrSwitchTheModesButQuitsAndTheOwnerCannotQuit() throws Exception {
        Map<String, Object> group = circle(me, "周末爬山", friend);
        String hx = (String) group.get("huanXinGroupId");
        logIn(friend);
        Activity settings = settingsFromChat(group);

        // a member's rename is refused: the name stays and the screen stays open
        settings.findViewById(R.id.rl_name).performClick();
        Activity rename = open(started(QuanerNameActivity.class));
        ((EditText) rename.findViewById(R.id.edt_name)).setText("我的圈");
        rename.findViewById(R.id.tv_right).performClick();
        // the screen's progress shows until the answer came
        app.waitFor(() -> app.shown(com.app.quaner.view.ProgressDialog.class) == null);
        assertFalse(rename.isFinishing());
        assertEquals("周末爬山", group.get("name"));
        // the meet mode is the owner's, and a member has no group track switch
        ((MySwitchButton) settings.findViewById(R.id.switch_target)).performClick();
        // The meet switch is refused for a member on the screen, before anything is sent.
        assertEquals("非群主，无法使用此功能", text(app.shown(MyAlertDialog.class).getWindow().getDecorView(), R.id.tv_alert_detail));
        assertEquals(View.GONE, settings.findViewById(R.id.rl_qundongtai).getVisibility());
        // nor does the server let a member dissolve or switch the modes when asked otherwise
        GroupIdBean target = new GroupIdBean();
        // Both request beans carry the circle's server id. They are sent with 小红's session, so the
        // server sees a member asking.
        target.setFriendGroupId(id(group));
        FriendGroupIdInfoBean meet = new FriendGroupIdInfoBean();
        meet.setFriendGroupId(id(group));
        // Each request is refused with a message naming the owner's right, and the circle keeps
        // its state.
        assertEquals("只有群主可以解散圈子", send(EventCode.HTTP_DELETEMYGROUP, target, ActionType.DELETEMYGROUP).getFailMessage());
        assertEquals("只有群主可以开启据点模式", send(EventCode.HTTP_OPENPOINTMODEL, target, ActionType.OPENPOINTMODEL).getFailMessage());
        assertEquals("只有群主可以开启群行踪动态", send(EventCode.HTTP_OPENGROUPWHERE, meet, ActionType.OPENGROUPWHERE).getFailMessage());
        assertTrue(app.server.main.groups.contains(group));
        assertEquals("false", group.get("hasMeet"));
        assertEquals("false", group.get("openGroupWhere"));

        // the member quits from the settings screen; the chat closes and its IM group is left
        settings.findViewById(R.id.btn_delete).performClick();
        app.waitFor(settings::isFinishing);
        // The server removes 小红 before the chat is told.
        assertEquals(List.of(id(me)), group.get("members"));
        backToChat(settings, QuanerSetActivity.RESPONSE_QUIT);
        assertEquals("成功退出圈儿", ShadowToast.getTextOfLatestToast());
        app.waitFor(() -> EMClient.getInstance().groupManager().getGroup(hx) == null);
        assertNull(EMClient.getInstance().groupManager().getGroup(hx));

        // the owner cannot quit, only dissolve
        PreManager.saveCookie(context, app.server.login(id(me)));
        // Only the session cookie is switched to the owner; the request needs nothing else. The
        // owner's quit is refused and the member list is unchanged.
        assertEquals("群主不能退出圈子，请解散圈子", send(EventCode.HTTP_QUITMYFRIENDGROUP, target, ActionType.QUITMYFRIENDGROUP).getFailMessage());
        assertEquals(List.of(id(me)), group.get("members"));
    }

    @Test
    public void theMeetNoticesGoIntoTheGroupChat() throws Exception {
        Map<String, Object> group = circle(me, "周末爬山", friend);
        String hx = (String) group.get("huanXinGroupId");
        logIn(me);
        // a meet notice (type 2: within 2 km) reaches the group's chat as a system message
        SendGroupMsgInfoBean notice = new SendGroupMsgInfoBean();
        notice.setFriendGroupId(id(group));
        // Type "2" makes the server post the within-2-km notice, naming the logged-in owner, into
        // the IM group.
        notice.setType("2");
        assertTrue(send(EventCode.HTTP_SENDGROUPMSG, notice, ActionType.SENDGROUPMSG).isSuccess());
        assertEquals(Collections.singletonList("小明距离聚点不足2公里"), lastTexts(hx));
        // The notice's sender is "admin", not a member.
        assertEquals("admin", EMClient.getInstance().chatManager().getConversation(hx).getLastMessage().getFrom());
        notice.setType("7");
        // An unknown type is refused, and groupNotices still holds only the first notice.
        assertEquals("参数错误 type", send(EventCode.HTTP_SENDGROUPMSG, notice, ActionType.SENDGROUPMSG).getFailMessage());
        assertEquals(1, app.server.circles.groupNotices.size());
    }
}
