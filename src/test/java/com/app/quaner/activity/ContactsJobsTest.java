package com.app.quaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.quaner.AppTest;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.net.response.ContactBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.DeleteFriendDialog;
import com.app.quaner.view.QuickAlphabeticBar;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Contacts (job 16), private chat (10), friend and join requests (17) and calls (18): the contacts tab, the
 * contact's detail, remark and privacy screens, the request rows of a chat, the call screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest extends AppTest {

    private static final String ME = "13800000001";
    private static final String HONG = "13800000002";
    private Map<String, Object> me;
    private Map<String, Object> hong;

    private String id(Map<String, Object> user) {
        return (String) user.get("id");
    }

    /** Users me and 小红; the app is signed in as the user as a login leaves it */
    private void logInAs(Map<String, Object> user) throws InterruptedException {
        PreManager.putBoolean(context, "hasAgreePrivacy", true);
        MyApplication.instance.initSdk();
        PreManager.saveCookie(context, app.server.login(id(user)));
        Gson gson = new Gson();
        PreManager.put(context, "LOGIN_USER_KEY",
                gson.fromJson(gson.toJson(app.server.store.view(user)), LoginOrRegisterResponseInfoBean.class));
        PreManager.put(context, "HX_USERNAME", user.get("hxUsername"));
        PreManager.saveLogin(context, true);
        EMClient.getInstance().logout(false, null);
        EMClient.getInstance().login((String) user.get("hxUsername"), (String) user.get("hxPassword"), null);
        app.waitFor(() -> user.get("hxUsername").equals(EMClient.getInstance().getCurrentUser()));
    }

    private void users() {
        me = app.server.store.addUser(ME, "secret1");
        me.put("nickName", "小明");
        hong = app.server.store.addUser(HONG, "secret2");
        hong.put("nickName", "小红");
        hong.put("gender", "2");
        hong.put("autograph", "爱爬山");
    }

    private <T extends View> T view(int id) {
        return app.current.findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
        app.idle();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String started() {
        Intent next = shadowOf(app.current).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The names the contacts list shows, in order (without its header row) */
    private List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i < list.getCount(); i++) {
            names.add(((ContactBean) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    private Map<String, Object> entry(Map<String, Object> owner, String mobile) {
        return app.server.contacts.entry(id(owner), mobile);
    }

    /** A finger on the letter bar at the letter of the index ("#", A, ..., Z), lifted again */
    private void touch(QuickAlphabeticBar bar, int letter) {
        float y = bar.getHeight() * (letter + 0.5f) / 27;
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5, y, 0));
    }

    /** The user pulls the list down */
    private void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** On the contacts tab's 添加好友 screen the user adds the number under the name, and the tab uploads it */
    private void addFriend(MainActivity main, String mobile, String name) throws ClassNotFoundException {
        ListView list = app.fragment(main, ContactFragment.class).getView().findViewById(R.id.contact_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_addfriend).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        Activity add = app.start(request);
        ((EditText) add.findViewById(R.id.edt_phone)).setText(mobile);
        ((EditText) add.findViewById(R.id.edt_name)).setText(name);
        add.findViewById(R.id.btn_conform).performClick();
        assertTrue(add.isFinishing());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());
    }

    @Test
    public void addingAFriendUploadsThemAndTheListSortsSearchesAndDeletes() throws Exception {
        users();
        app.server.contacts.addContact(id(me), "13900000009", "Zoe");
        logInAs(me);
        MainActivity main = (MainActivity) app.start(new Intent(context, MainActivity.class));
        ContactFragment fragment = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactFragment) {
                fragment = (ContactFragment) f;
            }
        }
        ListView list = fragment.getView().findViewById(R.id.contact_list);
        app.waitFor(() -> list.getCount() == 2);
        assertEquals("[Zoe]", names(list).toString());

        // add 小红 by her number under the name "amy"
        addFriend(main, HONG, "amy");
        app.waitFor(() -> entry(me, HONG) != null);
        assertEquals("amy", entry(me, HONG).get("name"));
        // the upload's answer (the whole list as it then was) is on screen before the next reload
        app.waitFor(() -> names(list).contains("amy"));
        app.settle(500);
        // she is told, and may add me back
        List<Map<String, Object>> told = app.server.contacts.imMessagesTo((String) hong.get("hxUsername"));
        assertEquals(1, told.size());
        assertEquals("AddedFriend", told.get(0).get("type"));
        assertEquals(ME, told.get(0).get("target_mobile"));
        // numbers that are no users, one of them filed under "#" (added on another phone): the user pulls to refresh
        app.server.contacts.addContact(id(me), "13900000010", "8哥");
        for (int i = 10; i < 30; i++) {
            app.server.contacts.addContact(id(me), "139000001" + i, "K" + i);
        }
        pull(fragment.getView().findViewById(R.id.srl_contactlist));
        // the answers of the upload and of the two reloads come in turn: the last one stands
        app.waitFor(() -> names(list).size() == 23 && "amy".equals(names(list).get(0)) && "8哥".equals(names(list).get(22)));
        // sorting ignores case; "#" goes last
        List<String> names = names(list);
        assertEquals("amy", names.get(0));
        assertEquals("K10", names.get(1));
        assertEquals("Zoe", names.get(21));
        assertEquals("8哥", names.get(22));

        // the letter bar scrolls to a letter's first contact, and "#" to the end
        QuickAlphabeticBar bar = fragment.getView().findViewById(R.id.fast_scroller);
        touch(bar, 11);
        app.advance(java.time.Duration.ofMillis(100));
        assertEquals(2, list.getFirstVisiblePosition());
        touch(bar, 0);
        app.advance(java.time.Duration.ofMillis(100));
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        assertTrue(list.getFirstVisiblePosition() > 2);
        touch(bar, 1);
        app.advance(java.time.Duration.ofMillis(100));
        assertEquals(1, list.getFirstVisiblePosition());

        // search filters locally
        EditText search = list.getAdapter().getView(0, null, list).findViewById(R.id.edt_search);
        search.setText("Zo");
        assertEquals("[Zoe]", names(list).toString());
        search.setText("");
        assertEquals(23, names(list).size());

        // a tap opens the contact's detail
        list.performItemClick(null, 2, 2);
        ContactBean tapped = (ContactBean) shadowOf(main).getNextStartedActivity().getSerializableExtra(ContactDetailActivity.KEY_DATA);
        assertEquals("K10", tapped.getName());

        // a long press on Zoe asks, and confirming deletes her from the book
        list.getOnItemLongClickListener().onItemLongClick(list, null, 22, 22);
        DeleteFriendDialog dialog = app.shown(DeleteFriendDialog.class);
        assertNotNull(dialog);
        assertEquals("Zoe", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.mrl_dialog_confirm).performClick();
        app.waitFor(() -> names(list).size() == 22);
        assertFalse(names(list).contains("Zoe"));
        assertNull(entry(me, "13900000009"));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The owner's contact as the list gives it (ContactBean) opens the detail screen */
    private Activity openDetail(Map<String, Object> owner, String mobile) throws Exception {
        Gson gson = new Gson();
        for (Map<String, Object> contact : app.server.contacts.addressList(id(owner))) {
            if (mobile.equals(contact.get("mobile"))) {
                ContactBean bean = gson.fromJson(gson.toJson(contact), ContactBean.class);
                return app.start(new Intent(context, ContactDetailActivity.class).putExtra(ContactDetailActivity.KEY_DATA, bean));
            }
        }
        throw new AssertionError("no contact " + mobile);
    }

    @Test
    public void theDetailShowsTheFriendAndTheirSignatureAndChangesTheRemarkThePrivacyAndDeletesThem() throws Exception {
        users();
        app.server.contacts.addContact(id(me), HONG, "红红");
        app.server.contacts.addContact(id(hong), ME, "明明");
        logInAs(me);
        Activity detail = openDetail(me, HONG);
        app.waitFor(() -> "小红".equals(text(detail, R.id.tv_name)));
        assertEquals("红红", text(detail, R.id.tv_remark));
        assertEquals(HONG, text(detail, R.id.tv_number));
        assertEquals("女", text(detail, R.id.tv_gender));
        assertEquals("爱爬山", text(detail, R.id.tv_sign));
        // the signature row opens the signature
        detail.findViewById(R.id.rl_sign).performClick();
        Activity sign = app.start(shadowOf(detail).getNextStartedActivity());
        assertEquals(SignDetailActivity.class, sign.getClass());
        assertEquals("个性签名", text(sign, R.id.tv_title));
        assertEquals("爱爬山", text(sign, R.id.tv_sign));

        // the remark: an empty one is refused, a new one is kept and shown
        detail.findViewById(R.id.rl_remark).performClick();
        Intent request = shadowOf(detail).getNextStartedActivity();
        Activity remark = app.start(request);
        EditText name = remark.findViewById(R.id.edt_remarkname);
        assertEquals("红红", name.getText().toString());
        remark.findViewById(R.id.rl_clear).performClick();
        remark.findViewById(R.id.iv_right).performClick();
        assertEquals("输入完整", ShadowToast.getTextOfLatestToast());
        name.setText("小红同学");
        remark.findViewById(R.id.iv_right).performClick();
        app.waitFor(remark::isFinishing);
        assertEquals("小红同学", entry(me, HONG).get("name"));
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, shadowOf(remark).getResultIntent());
        assertEquals("小红同学", text(detail, R.id.tv_remark));

        // privacy: both switches start open; closing them hides her posts from me and mine from her
        detail.findViewById(R.id.iv_right).performClick();
        request = shadowOf(detail).getNextStartedActivity();
        Activity set = app.start(request);
        com.app.quaner.view.MySwitchButton seHer = set.findViewById(R.id.switch_seher);
        assertTrue(seHer.isSwitchOpen());
        set.findViewById(R.id.rl_switch_seher).performClick();
        set.findViewById(R.id.rl_switch_seme).performClick();
        assertFalse(seHer.isSwitchOpen());
        app.waitFor(() -> "true".equals(entry(me, HONG).get("seeMyFriendCircle")) && "true".equals(entry(me, HONG).get("seeHisFriendCircle")));
        assertEquals("true", entry(me, HONG).get("seeHisFriendCircle"));
        assertEquals("true", entry(me, HONG).get("seeMyFriendCircle"));
        // opening one again
        set.findViewById(R.id.rl_switch_seme).performClick();
        app.waitFor(() -> "false".equals(entry(me, HONG).get("seeMyFriendCircle")));
        assertEquals("false", entry(me, HONG).get("seeMyFriendCircle"));

        // delete: gone from my book (not I from hers), both screens close
        set.findViewById(R.id.btn_delete).performClick();
        app.waitFor(set::isFinishing);
        assertNull(entry(me, HONG));
        assertNotNull(entry(hong, ME));
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, shadowOf(set).getResultIntent());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void onlyAContactWhoHasMeTooIsChattedWithOrCalledAndAReportGoesToThePlatform() throws Exception {
        users();
        app.server.contacts.addContact(id(me), HONG, "红红");
        logInAs(me);
        // she has not added me: the server will not tell me more, the screen falls back on the list's data
        Activity detail = openDetail(me, HONG);
        app.waitFor(() -> "你不在对方的通讯录中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("红红", text(detail, R.id.tv_name));
        detail.findViewById(R.id.btn_sendmsg).performClick();
        detail.findViewById(R.id.btn_call).performClick();
        assertNotNull(app.shown(com.app.quaner.view.MyAlertDialog.class));
        assertNull(shadowOf(detail).peekNextStartedActivity());

        app.server.contacts.addContact(id(hong), ME, "明明");
        Activity friend = openDetail(me, HONG);
        app.waitFor(() -> "小红".equals(text(friend, R.id.tv_name)));
        friend.findViewById(R.id.btn_sendmsg).performClick();
        Intent chat = shadowOf(friend).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(hong.get("hxUsername"), chat.getStringExtra("key_ChatActivity_id"));
        assertEquals(1, chat.getIntExtra("key_ChatActivity_type", 0));

        // without the IM connection no call starts
        EMClient.getInstance().logout(false, null);
        friend.findViewById(R.id.btn_call).performClick();
        app.latestDialog().findViewById(R.id.tv_voice).performClick();
        assertNull(shadowOf(friend).peekNextStartedActivity());
        assertEquals("未连接到服务器", ShadowToast.getTextOfLatestToast());

        // a report needs a reason and goes as a chat message to the report account
        logInAs(me);
        friend.findViewById(R.id.btn_report).performClick();
        Activity report = app.start(shadowOf(friend).getNextStartedActivity());
        assertEquals("红红", text(report, R.id.tv_name));
        report.findViewById(R.id.btn_commit).performClick();
        assertEquals("请填写举报事由", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.et_reason)).setText("发广告");
        report.findViewById(R.id.btn_commit).performClick();
        app.idle();
        EMConversation sent = EMClient.getInstance().chatManager().getConversation("YOUR_REPORT_ACCOUNT_ID");
        assertEquals(1, sent.getAllMsgCount());
        assertTrue(((EMTextMessageBody) sent.getLastMessage().getBody()).getMessage().contains("事由：发广告"));
        assertEquals("收到举报，平台将对此用户进行审核！", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }

    /** The user's private chat with the other user, opened */
    private ChatActivity chatWith(Map<String, Object> other) throws ClassNotFoundException {
        return (ChatActivity) app.start(new Intent(context, ChatActivity.class)
                .putExtra(ChatActivity.KEY_ID, (String) other.get("hxUsername")).putExtra(ChatActivity.KEY_TYPE, 1));
    }

    /** In the chat, the bubble of the row of the nth message of the type is tapped */
    private void tapRow(ChatActivity chat, String type, int nth) {
        ListView rows = chat.findViewById(R.id.list);
        int seen = 0;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (type.equals(((EMMessage) rows.getAdapter().getItem(i)).getStringAttribute("type", "")) && seen++ == nth) {
                rows.getAdapter().getView(i, null, rows).findViewById(R.id.bubble).performClick();
                app.idle();
                return;
            }
        }
        throw new AssertionError("no " + type);
    }

    @Test
    public void aPrivateMessageWaitsForHerUntilSheSignsIn() throws Exception {
        users();
        logInAs(me);
        ChatActivity chat = chatWith(hong);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("周末去爬山吗");
        chat.findViewById(R.id.btn_send).performClick();
        app.controller.pause().stop().destroy();
        logInAs(hong);
        EMConversation fromMe = EMClient.getInstance().chatManager().getConversation((String) me.get("hxUsername"));
        assertEquals(1, fromMe.getUnreadMsgCount());
        assertEquals("周末去爬山吗", ((EMTextMessageBody) fromMe.getLastMessage().getBody()).getMessage());
        // my chat with her is still mine when I sign in again
        logInAs(me);
        assertEquals(EMMessage.Direct.SEND, EMClient.getInstance().chatManager().getConversation((String) hong.get("hxUsername")).getLastMessage().direct());
    }

    @SuppressWarnings("unchecked")
    private List<String> members(Map<String, Object> group) {
        return (List<String>) group.get("members");
    }

    @Test
    public void friendAndJoinRequestsArriveAsPrivateChatsAndAreAnsweredFromTheirRows() throws Exception {
        users();
        Map<String, Object> li = app.server.store.addUser("13800000003", "secret3");
        li.put("nickName", "老李");
        // 小红 wants to approve new friends: my adding her on the 添加好友 screen (and once more) makes one request
        app.server.store.user(id(hong)).put("notice", "1");
        logInAs(me);
        MainActivity mine = (MainActivity) app.start(new Intent(context, MainActivity.class));
        org.robolectric.android.controller.ActivityController<? extends Activity> mineShown = app.controller;
        addFriend(mine, HONG, "红红");
        app.waitFor(() -> !app.server.contacts.applies.isEmpty());
        app.server.contacts.addContact(id(me), HONG, "红红");
        assertEquals(1, app.server.contacts.applies.size());
        assertNull(entry(me, HONG));
        mineShown.pause().stop().destroy();
        // without approval 老李 adds her at once, and she is told; while she forbids adding her, nobody may
        app.server.store.user(id(hong)).put("notice", "0");
        app.server.store.user(id(hong)).put("disable", "1");
        try {
            app.server.contacts.addContact(id(li), HONG, "小红");
            fail("added while forbidden");
        } catch (com.app.quaner.server.BackendServer.ApiException e) {
            assertEquals("对方已禁止添加好友", e.getMessage());
        }
        app.server.store.user(id(hong)).put("disable", "0");
        app.server.contacts.addContact(id(li), HONG, "小红");
        assertNotNull(entry(li, HONG));
        // she wants to approve joining circles
        app.server.main.joinGroup.put(id(hong), "1");
        Map<String, Object> hike = app.server.main.addGroup(id(me), "周末爬山");
        Map<String, Object> family = app.server.main.addGroup(id(me), "家人");
        assertFalse(app.server.contacts.askToJoin(hike, id(me), id(hong)));
        assertFalse(app.server.contacts.askToJoin(family, id(me), id(hong)));
        assertFalse(members(hike).contains(id(hong)));

        logInAs(hong);
        // her private chats, from the contacts tab: one with me, one with 老李; a tap opens the chat
        MainActivity main = (MainActivity) app.start(new Intent(context, MainActivity.class));
        ListView contacts = app.fragment(main, ContactFragment.class).getView().findViewById(R.id.contact_list);
        contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.rl_siliao).performClick();
        Activity chats = app.follow();
        assertEquals(PrivateChatActivity.class, chats.getClass());
        ListView list = chats.findViewById(R.id.list);
        app.waitFor(() -> list.getCount() == 2);
        assertEquals(2, list.getCount());
        String first = ((EMConversation) list.getItemAtPosition(0)).conversationId();
        assertTrue(first.equals(me.get("hxUsername")) || first.equals(li.get("hxUsername")));
        assertEquals(4, EMClient.getInstance().chatManager().getConversation((String) me.get("hxUsername")).getAllMsgCount()
                + EMClient.getInstance().chatManager().getConversation((String) li.get("hxUsername")).getAllMsgCount());
        list.performItemClick(null, 0, 0);
        Intent chat = shadowOf(chats).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(first, chat.getStringExtra("key_ChatActivity_id"));
        assertEquals(1, chat.getIntExtra("key_ChatActivity_type", 0));
        // the chat's title bar names whom it is with (by nickname once the phone knows it, else by IM name)
        Activity opened = app.start(chat);
        assertTrue(List.of(first, "小明", "老李").contains(text(opened, R.id.tv_title)));
        app.controller.pause().stop().destroy();

        // the private chat's settings screen
        Activity settings = app.start(new Intent(context, SingChatSetActivity.class));
        assertEquals("私聊设置", text(settings, R.id.tv_title));
        settings.findViewById(R.id.rl_back).performClick();
        assertTrue(settings.isFinishing());

        // my request: she agrees, and I have her in my book; it is answered once only
        ChatActivity withMe = chatWith(me);
        tapRow(withMe, "AddedFriendSureAssign", 0);
        Dialog request = app.shown(com.app.quaner.view.AddedFriendSureAssignDialog.class);
        assertTrue(((TextView) request.findViewById(R.id.tv_content)).getText().toString().contains(ME));
        request.findViewById(R.id.tv_agree).performClick();
        app.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("红红", entry(me, HONG).get("name"));
        tapRow(withMe, "AddedFriendSureAssign", 0);
        app.shown(com.app.quaner.view.AddedFriendSureAssignDialog.class).findViewById(R.id.tv_refuse).performClick();
        app.waitFor(() -> "好友请求不存在或已处理".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(entry(me, HONG));

        // the circles: she joins the hike (and its IM group) and refuses the family circle
        tapRow(withMe, "AssignJoinGroup", 0);
        app.shown(com.app.quaner.view.AssignJoinGroupDialog.class).findViewById(R.id.tv_agree).performClick();
        app.waitFor(() -> members(hike).contains(id(hong)));
        assertNotNull(EMClient.getInstance().groupManager().getGroup((String) hike.get("huanXinGroupId")));
        tapRow(withMe, "AssignJoinGroup", 1);
        app.shown(com.app.quaner.view.AssignJoinGroupDialog.class).findViewById(R.id.tv_refuse).performClick();
        app.waitFor(() -> app.server.contacts.applies.isEmpty());
        assertTrue(app.server.contacts.applies.isEmpty());
        assertFalse(members(family).contains(id(hong)));
        app.controller.pause().stop().destroy();

        // 老李 added her: she adds him back
        tapRow(chatWith(li), "AddedFriend", 0);
        app.shown(com.app.quaner.view.AddFriendDialog.class).findViewById(R.id.tv_confirm).performClick();
        app.waitFor(() -> entry(hong, "13800000003") != null);
        assertEquals("老李", entry(hong, "13800000003").get("name"));
        app.controller.pause().stop().destroy();

        // agreed friends: each opens a chat with the other from the contact's detail
        assertEquals(me.get("hxUsername"), chatFromDetail(hong, ME).getStringExtra("key_ChatActivity_id"));
        logInAs(me);
        assertEquals(hong.get("hxUsername"), chatFromDetail(me, HONG).getStringExtra("key_ChatActivity_id"));
    }

    /** The owner opens the contact's detail and taps 发消息 once the server has answered: the chat it starts */
    private Intent chatFromDetail(Map<String, Object> owner, String mobile) throws Exception {
        Activity detail = openDetail(owner, mobile);
        app.waitFor(() -> {
            detail.findViewById(R.id.btn_sendmsg).performClick();
            return shadowOf(detail).peekNextStartedActivity() != null;
        });
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        return chat;
    }

    /** Sends handleApply as the app's welfare screens do, and returns the answer's failure message (null: done) */
    private String handleApply(String logId, int flag) throws InterruptedException {
        com.app.quaner.net.request.WelfareHandleApplyBean bean = new com.app.quaner.net.request.WelfareHandleApplyBean();
        bean.setLogId(logId);
        bean.setFlag(flag);
        String[] answer = new String[1];
        boolean[] done = new boolean[1];
        com.app.quaner.net.AndroidEventManager.getInstance().pushEventEx(com.app.quaner.net.EventCode.HTTP_HANDLEAPPLY, event -> {
            answer[0] = event.isSuccess() ? null : event.getFailMessage();
            done[0] = true;
        }, com.app.quaner.utils.CommonUtils.getParams(bean, com.app.quaner.net.ActionType.HANDLEAPPLY));
        app.waitFor(() -> done[0]);
        assertTrue(done[0]);
        return answer[0];
    }

    @Test
    public void anApplicationIsAnsweredByItsLogIdOnlyOnceAndOnlyByWhomItAsks() throws Exception {
        users();
        app.server.store.user(id(hong)).put("notice", "1");
        app.server.store.user(id(me)).put("notice", "1");
        app.server.contacts.addContact(id(me), HONG, "红红");
        app.server.contacts.addContact(id(hong), ME, "明明");
        String toHong = null;
        for (Map<String, Object> apply : app.server.contacts.applies.values()) {
            if (id(hong).equals(apply.get("toId"))) {
                toHong = (String) apply.get("logId");
            }
        }
        logInAs(hong);
        assertEquals("申请不存在或已处理", handleApply("999", 1));
        for (Map<String, Object> apply : app.server.contacts.applies.values()) {
            if (id(me).equals(apply.get("toId"))) {
                assertEquals("无权处理该申请", handleApply((String) apply.get("logId"), 1));
            }
        }
        // refused: I do not get her
        assertNull(handleApply(toHong, 0));
        assertNull(entry(me, HONG));
        assertEquals("申请不存在或已处理", handleApply(toHong, 1));
        assertEquals(1, app.server.contacts.applies.size());
    }

    @Test
    public void contactsAreFiledUnderTheFirstLetterOfTheirNamesPinyin() throws Exception {
        users();
        app.server.contacts.addContact(id(me), "13900000021", "周师傅");
        app.server.contacts.addContact(id(me), "13900000022", "骑行队美美");
        app.server.contacts.addContact(id(me), "13900000023", "bob");
        logInAs(me);
        MainActivity main = (MainActivity) app.start(new Intent(context, MainActivity.class));
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof ContactFragment ? f.getView() : tab;
        }
        ListView list = tab.findViewById(R.id.contact_list);
        app.waitFor(() -> list.getCount() == 4);
        assertEquals("[bob, 骑行队美美, 周师傅]", names(list).toString());
        StringBuilder letters = new StringBuilder();
        for (int i = 1; i < 4; i++) {
            letters.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_alpha)).getText());
        }
        assertEquals("BQZ", letters.toString());
    }
}
