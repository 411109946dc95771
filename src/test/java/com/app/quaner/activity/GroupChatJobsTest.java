package com.app.quaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.text.style.ImageSpan;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.quaner.AppTest;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.PreManager;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Job 9: chatting in a circle (text, pictures, video, emoji, @mention, the message menu, forward, search) */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobsTest extends AppTest {

    private Map<String, Object> me;
    private Map<String, Object> friend;
    private Map<String, Object> group;
    private String hxGroup;
    private ChatActivity chat;

    @Before
    public void signIn() throws Exception {
        for (String id : new ArrayList<>(EMClient.getInstance().chatManager().getAllConversations().keySet())) {
            EMClient.getInstance().chatManager().deleteConversation(id, true);
        }
        PreManager.putBoolean(context, "hasAgreePrivacy", true);
        MyApplication.instance.initSdk();
        me = app.server.store.addUser("13800000001", "secret1");
        me.put("nickName", "小明");
        friend = app.server.store.addUser("13800000002", "secret2");
        friend.put("nickName", "小红");
        group = app.server.main.addGroup((String) me.get("id"), "周末爬山", (String) friend.get("id"));
        hxGroup = (String) group.get("huanXinGroupId");

        PreManager.saveCookie(context, app.server.login((String) me.get("id")));
        Gson gson = new Gson();
        PreManager.put(context, "LOGIN_USER_KEY",
                gson.fromJson(gson.toJson(app.server.store.view(me)), LoginOrRegisterResponseInfoBean.class));
        PreManager.put(context, "HX_USERNAME", me.get("hxUsername"));
        PreManager.put(context, "HX_PWD", me.get("hxPassword"));
        PreManager.saveLogin(context, true);
        EMClient.getInstance().login((String) me.get("hxUsername"), (String) me.get("hxPassword"), null);
        app.waitFor(() -> EMClient.getInstance().isConnected());
    }

    @After
    public void leave() {
        if (chat != null && !chat.isDestroyed()) {
            app.controller.pause().stop().destroy();
        }
    }

    private ChatActivity openChat() throws Exception {
        Intent intent = new Intent(context, ChatActivity.class)
                .putExtra(ChatActivity.KEY_ID, hxGroup).putExtra(ChatActivity.KEY_TYPE, 2);
        chat = (ChatActivity) app.start(intent);
        TextView title = chat.findViewById(R.id.title_bar).findViewById(R.id.tv_title);
        app.waitFor(() -> "周末爬山".contentEquals(title.getText()));
        return chat;
    }

    private MyNewChatFragment fragment() {
        for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyNewChatFragment) {
                return (MyNewChatFragment) f;
            }
        }
        return null;
    }

    private EMConversation conversation() {
        return EMClient.getInstance().chatManager().getConversation(hxGroup);
    }

    private ListView messageList() {
        return chat.findViewById(R.id.list);
    }

    /** The text the row of the message at this position shows */
    private String rowText(int position) {
        ListView list = messageList();
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString();
    }

    private void send(String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        app.idle();
    }

    /** A message of the circle that the IM server delivers from the friend */
    private EMMessage receive(String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setFrom((String) friend.get("hxUsername"));
        message.setTo(hxGroup);
        message.addBody(new EMTextMessageBody(text));
        EMClient.getInstance().chatManager().receiveMessage(message);
        return message;
    }

    @Test
    public void textMessagesAreSentAndReceivedInTheCircle() throws Exception {
        receive("我们几点出发？");
        assertEquals(1, conversation().getUnreadMsgCount());
        openChat();
        // the message that came before the chat opened shows, and is read now
        assertEquals(1, messageList().getAdapter().getCount());
        assertEquals("我们几点出发？", rowText(0));
        assertEquals(0, conversation().getUnreadMsgCount());

        send("今晚七点集合");
        List<EMMessage> messages = conversation().getAllMessages();
        assertEquals(2, messages.size());
        EMMessage sent = messages.get(1);
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
        assertEquals(hxGroup, sent.getTo());
        assertEquals("今晚七点集合", ((EMTextMessageBody) sent.getBody()).getMessage());
        assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
        assertEquals("今晚七点集合", rowText(1));

        // a message that arrives while the chat is open shows at once
        receive("好的");
        app.idle();
        assertEquals(3, messageList().getAdapter().getCount());
        assertEquals("好的", rowText(2));
        assertEquals(0, conversation().getUnreadMsgCount());
    }
    @Test
    public void theHistoryLoadsPageByPageWhenScrolledToTheTop() throws Exception {
        for (int i = 1; i <= 45; i++) {
            receive("第" + i + "条");
        }
        openChat();
        ListView list = messageList();
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("第26条", rowText(0));
        assertEquals(19, list.getSelectedItemPosition());
        for (int shown : new int[]{40, 45, 45}) {
            scrollToTop(list);
            assertEquals(shown, list.getAdapter().getCount());
        }
        assertEquals("第1条", rowText(0));
    }

    /** The user scrolls the list up to its first row and lets go */
    private void scrollToTop(ListView list) {
        list.setSelection(0);
        app.advance(Duration.ofMillis(100));
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        app.idle();
    }

    @Test
    public void emojiAndMentionGoIntoTheText() throws Exception {
        openChat();
        EditText input = chat.findViewById(R.id.et_sendmessage);
        View menu = chat.findViewById(R.id.emojicon);
        assertEquals(View.GONE, menu.getVisibility());
        chat.findViewById(R.id.iv_face).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        GridView grid = (GridView) ((android.view.ViewGroup) menu).getChildAt(0);
        grid.performItemClick(null, 1, 1);
        assertEquals("[:D]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        // the delete key takes the emoji away again as one
        input.setSelection(input.length());
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        assertEquals("", input.getText().toString());

        // typing "@" asks for a member; the picked nickname goes in after it
        input.getText().append("集合了 ");
        input.getText().append("@");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MarkSomeoneActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(hxGroup, pick.getStringExtra("groupId"));
        shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("nickName", "小红"));
        app.idle();
        assertEquals("集合了 @小红 ", input.getText().toString());
        input.getText().append("[:D]");
        chat.findViewById(R.id.btn_send).performClick();
        app.idle();
        EMMessage sent = conversation().getLastMessage();
        assertEquals("集合了 @小红 [:D]", ((EMTextMessageBody) sent.getBody()).getMessage());
        View row = messageList().getAdapter().getView(0, null, messageList());
        TextView content = row.findViewById(R.id.tv_chatcontent);
        assertEquals(1, ((android.text.Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class).length);
    }
}
