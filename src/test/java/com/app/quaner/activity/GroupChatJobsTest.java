/*
 * Robolectric tests that drive the circle's group chat screen and the screens it opens, against
 * the server and IM backend that the AppTest harness reaches through app. Before each test, signIn
 * creates two users and a circle owned by the first with the second as a member, then signs the
 * first in to both the app and the IM client. Messages from other phones are injected through
 * deliver, which hands a received group message to ImServer. openChat starts ChatActivity and
 * stores it and its controller in the chat and chatController fields, so any helper that reads
 * those fields must run after it. Helpers such as messageMenu, moreItem and confirmDialog act as
 * the user would, and leave() destroys the chat after each test.
 */
package com.app.quaner.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.Manifest;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.net.Uri;
import android.widget.Button;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.text.style.ImageSpan;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.quaner.AppContext;
import com.app.quaner.AppTest;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.FileStorageUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.CustomViewPager;
import com.app.quaner.view.TabPagerAdapter;
import com.app.quaner.im.ui.ContextMenuActivity;
import com.app.quaner.im.ui.EaseBaiduMapActivity;
import com.app.quaner.im.ui.EaseShowVideoActivity;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.Event;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.ResponseParams;
import com.app.quaner.net.request.GetUserInfoBean;
import com.app.quaner.net.request.IDSInfoBean;
import com.app.quaner.net.response.GetGroupByIdsResponseParams;
import com.app.quaner.net.response.LoginRegisterResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.hyphenate.chat.EMLocationMessageBody;
import com.baidu.tts.tools.SharedPreferencesUtils;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Job 9: chatting in a circle (text, pictures, video, emoji, @mention, the message menu, forward, search) */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobsTest extends AppTest {

    /**
     * The signed-in user's record as the server store returns it; signIn writes its nickname into
     * this same map, and later steps read its id and IM credentials from it.
     */
    private Map<String, Object> me;
    /**
     * The circle's other member, who sends every received message in these tests and signs in
     * herself in one of them.
     */
    private Map<String, Object> friend;
    private Map<String, Object> group;
    /**
     * The circle's IM group id, read from the record's "huanXinGroupId"; it is both the chat's
     * KEY_ID and the conversation id that conversation() looks up.
     */
    private String hxGroup;
    /**
     * Null until openChat runs, which is why leave() checks it before tearing anything down.
     */
    private ChatActivity chat;
    /**
     * Taken from app.controller right after the chat starts, because later starts replace
     * app.controller; helpers use it to pause, resume or destroy the chat.
     */
    private org.robolectric.android.controller.ActivityController<? extends android.app.Activity> chatController;

    @Before
    public void signIn() throws Exception {
        // The steps run in order: the privacy flag, then SDK set-up, then the users and the
        // circle, then the sign-in, which uses the IM client.
        PreManager.putBoolean(context, "hasAgreePrivacy", true);
        MyApplication.instance.initSdk();
        me = app.server.store.addUser("13800000001", "secret1");
        me.put("nickName", "小明");
        friend = app.server.store.addUser("13800000002", "secret2");
        friend.put("nickName", "小红");
        // The third argument adds the friend as a member, which is why her sign-in later finds the
        // circle's messages waiting for her.
        group = app.server.main.addGroup((String) me.get("id"), "周末爬山", (String) friend.get("id"));
        hxGroup = (String) group.get("huanXinGroupId");
        signInAs(me);
    }

    /** What a login of the user leaves behind, the IM signed in */
    private void signInAs(Map<String, Object> user) throws InterruptedException {
        // The server's session cookie is stored, so the app's HTTP requests that follow run as
        // this user.
        PreManager.saveCookie(context, app.server.login((String) user.get("id")));
        Gson gson = new Gson();
        // The round trip through Gson turns the store's map view of the user into the bean that
        // the app reads under LOGIN_USER_KEY.
        PreManager.put(context, "LOGIN_USER_KEY",
                gson.fromJson(gson.toJson(app.server.store.view(user)), LoginOrRegisterResponseInfoBean.class));
        PreManager.put(context, "HX_USERNAME", user.get("hxUsername"));
        PreManager.put(context, "HX_PWD", user.get("hxPassword"));
        PreManager.saveLogin(context, true);
        // whoever an earlier test left signed in goes first, so that "connected" means this sign-in
        EMClient.getInstance().logout(true, null);
        // The login passes no callback, so the next line polls isConnected until the sign-in
        // completes.
        EMClient.getInstance().login((String) user.get("hxUsername"), (String) user.get("hxPassword"), null);
        app.waitFor(() -> EMClient.getInstance().isConnected());
    }

    @After
    public void leave() {
        // the chat goes (with its IM listener), as the process would end
        if (chat != null && !chat.isDestroyed()) {
            // pause, stop and destroy run in the order the lifecycle requires.
            chatController.pause().stop().destroy();
        }
    }

    private ChatActivity openChat() throws Exception {
        // The extras carry the IM group id and the type value 2, which together open the circle's
        // group chat.
        Intent intent = new Intent(context, ChatActivity.class)
                .putExtra(ChatActivity.KEY_ID, hxGroup).putExtra(ChatActivity.KEY_TYPE, 2);
        chat = (ChatActivity) app.start(intent);
        // Read right away, before any other start replaces it.
        chatController = app.controller;
        TextView title = chat.findViewById(R.id.title_bar).findViewById(R.id.tv_title);
        // The title is a CharSequence, so contentEquals compares it as text; the wait lasts until
        // the circle's name has loaded.
        app.waitFor(() -> "周末爬山".contentEquals(title.getText()));
        // the members' profiles are loaded, so no reply of this chat is left for the next test
        app.waitFor(() -> !new MyDatabaseOperator(context).queryUserList().isEmpty());
        return chat;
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
        // A null convertView makes the adapter build a fresh row, so any position can be checked
        // whether it is on screen or not.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString();
    }

    private void send(String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        // The click alone only posts work; idle runs it, so the sent message and the cleared input
        // are in place for the assertions that follow.
        chat.findViewById(R.id.btn_send).performClick();
        app.idle();
    }

    /** A text of the friend in the circle, sent from her phone */
    private void receive(String text) {
        deliver(EMMessage.Type.TXT, new EMTextMessageBody(text), (String) friend.get("hxUsername"), hxGroup);
    }

    /** A message of a sender in a circle's group chat, sent from the sender's phone through the IM server */
    private static void deliver(EMMessage.Type type, EMMessageBody body, String from, String group) {
        // A receive-type message marks it as coming in rather than going out; the group chat type
        // and the group as its target put it into the circle's conversation.
        EMMessage message = EMMessage.createReceiveMessage(type);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setFrom(from);
        message.setTo(group);
        message.addBody(body);
        ImServer.send(message);
    }

    @Test
    public void textMessagesAreSentAndReceivedInTheCircle() throws Exception {
        // One message arrives before the chat exists, so it is counted as unread until the screen
        // shows it.
        receive("我们几点出发？");
        assertEquals(1, conversation().getUnreadMsgCount());
        openChat();
        // the circle has no meet: its map stays closed over the chat
        assertEquals(View.GONE, chat.findViewById(R.id.rl_map).getVisibility());
        // the message that came before the chat opened shows, and is read now
        assertEquals(1, messageList().getAdapter().getCount());
        assertEquals("我们几点出发？", rowText(0));
        assertEquals(0, conversation().getUnreadMsgCount());

        // Input that is only spaces is not sent, so the count stays at the one received message.
        send("   ");
        assertEquals(1, conversation().getAllMsgCount());
        send("今晚七点集合");
        List<EMMessage> messages = conversation().getAllMessages();
        assertEquals(2, messages.size());
        EMMessage sent = messages.get(1);
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
        assertEquals(hxGroup, sent.getTo());
        assertEquals("今晚七点集合", ((EMTextMessageBody) sent.getBody()).getMessage());
        // The input is cleared after a successful send, and the new row comes after the received
        // one, at position 1.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
        assertEquals("今晚七点集合", rowText(1));

        // a message that arrives while the chat is open shows at once
        receive("好的");
        app.idle();
        // Three rows: the first received message, the sent one and this new arrival, which is
        // marked read at once because the chat is open.
        assertEquals(3, messageList().getAdapter().getCount());
        assertEquals("好的", rowText(2));
        assertEquals(0, conversation().getUnreadMsgCount());
    }

    @Test
    public void myMessageInTheCircleWaitsForHerUntilSheSignsIn() throws Exception {
        openChat();
        send("今晚七点集合");
        // The chat is destroyed before switching users, so its IM listener is gone before the
        // friend's session starts.
        chatController.pause().stop().destroy();
        signInAs(friend);
        // For the friend, the message the first user sent is one unread message in the same circle
        // conversation.
        assertEquals(1, conversation().getUnreadMsgCount());
        openChat();
        assertEquals("今晚七点集合", rowText(0));
    }

    @Test
    public void theHistoryLoadsPageByPageWhenScrolledToTheTop() throws Exception {
        // With 45 messages, the first page holds the newest 20, which are 26 through 45, so row 0
        // is "第26条" and the selection sits on the last row, 19.
        for (int i = 1; i <= 45; i++) {
            receive("第" + i + "条");
        }
        openChat();
        ListView list = messageList();
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("第26条", rowText(0));
        assertEquals(19, list.getSelectedItemPosition());
        // Each pull to the top loads up to 20 older messages: 20 becomes 40, then 45 when only 5
        // are left, then stays at 45 once none remain.
        for (int shown : new int[]{40, 45, 45}) {
            scrollToTop(list);
            assertEquals(shown, list.getAdapter().getCount());
        }
        assertEquals("第1条", rowText(0));
    }

    /** The user scrolls the list up to its first row and lets go */
    private void scrollToTop(ListView list) {
        // No real touch gesture runs here, so after the list is moved to row 0 and the clock is
        // advanced, the idle callback the list would get on release is invoked by hand from the
        // shadow.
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
        // The emoji panel starts hidden, and the face button toggles it.
        assertFalse(menu.isShown());
        chat.findViewById(R.id.iv_face).performClick();
        assertTrue(menu.isShown());
        GridView grid = (GridView) ((android.view.ViewGroup) menu).getChildAt(0);
        // Cell 1 inserts its code "[:D]"; the text keeps that code, and a single ImageSpan draws
        // the picture over it.
        grid.performItemClick(null, 1, 1);
        assertEquals("[:D]", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        // the delete key takes the emoji away again as one
        input.setSelection(input.length());
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        assertEquals("", input.getText().toString());

        // typing "@" asks for a member; the picked nickname goes in after it
        input.getText().append("集合了 ");
        // The "@" is appended by itself, as a typed key, so the text watcher sees that character
        // and starts the member picker for a result.
        input.getText().append("@");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MarkSomeoneActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(hxGroup, pick.getStringExtra("groupId"));
        // The picker's answer carries only a nickname; the chat places it after the "@" and adds a
        // space, which gives "集合了 @小红 ".
        shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().putExtra("nickName", "小红"));
        app.idle();
        assertEquals("集合了 @小红 ", input.getText().toString());
        input.getText().append("[:D]");
        chat.findViewById(R.id.btn_send).performClick();
        app.idle();
        EMMessage sent = conversation().getLastMessage();
        // The message body keeps the raw "[:D]" code, while the row at position 0 (the chat was
        // empty) shows it as one ImageSpan again.
        assertEquals("集合了 @小红 [:D]", ((EMTextMessageBody) sent.getBody()).getMessage());
        View row = messageList().getAdapter().getView(0, null, messageList());
        TextView content = row.findViewById(R.id.tv_chatcontent);
        assertEquals(1, ((android.text.Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class).length);
    }
    /** The user grants the app the storage permissions */
    private void grantStorage() {
        // The set comes from FileStorageUtils, which gives the same permissions the app asks for,
        // so no system prompt appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FileStorageUtils.getStoragePermissions());
    }

    /** A file on the phone (a picture or video the gallery holds) */
    private File phoneFile(String name, int size) throws Exception {
        // The app's external pictures folder may not exist yet, so its parent is created; the file
        // holds size zero bytes.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /**
     * Builds a picker result with only a path and a MIME type; the tests use the MIME type to mark
     * an item as a picture or a video.
     */
    private static LocalMedia media(File file, String mimeType) {
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setMimeType(mimeType);
        return media;
    }

    /** Confirms the app's explanation dialog */
    private void confirmDialog() {
        // Asserting that the dialog is showing makes a missing dialog fail here, with a clear
        // message, rather than in the click.
        Dialog dialog = app.latestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        app.idle();
    }

    /** Opens the "+" menu and taps its item with this label */
    private void moreItem(String label) {
        // Each cell is built through the adapter and matched on its second child's text; a label
        // that matches no cell throws, so a renamed item fails by name.
        chat.findViewById(R.id.btn_more).performClick();
        GridView more = chat.findViewById(R.id.extend_menu);
        for (int i = 0; i < more.getAdapter().getCount(); i++) {
            View cell = more.getAdapter().getView(i, null, more);
            if (label.equals(((TextView) ((android.view.ViewGroup) cell).getChildAt(1)).getText().toString())) {
                more.performItemClick(cell, i, more.getAdapter().getItemId(i));
                app.idle();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    @Test
    public void picturesAndVideoPickedFromTheAlbumAreSentAndShownFullScreen() throws Exception {
        grantStorage();
        openChat();
        File picture = phoneFile("hill.jpg", 2048);
        File video = phoneFile("walk.mp4", 4096);
        // The third file is 11 MB, over the 10 MB limit for video, so it is expected to be refused
        // with a toast.
        File tooLarge = phoneFile("long.mp4", 11 * 1024 * 1024);
        // what the phone's media framework reads from the video
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        // A duration and a frame are registered for the small video's path, so the app's metadata
        // reads get a length and a bitmap to make the thumbnail from.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addFrame(source, -1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));

        moreItem("相册");
        confirmDialog();
        // the picker's own screen can't run here: its result goes to the app's listener as the picker hands it
        OnResultCallbackListener<LocalMedia> picker = PictureSelectionConfig.listener;
        assertNotNull(picker);
        // Of the three picked files only the picture and the small video become messages; that is
        // why the wait is for 2 messages, not 3.
        picker.onResult(Arrays.asList(media(picture, "image/jpeg"), media(video, "video/mp4"), media(tooLarge, "video/mp4")));
        app.waitFor(() -> conversation().getAllMsgCount() == 2);
        assertEquals("视频不能大于10M", ShadowToast.getTextOfLatestToast());
        List<EMMessage> sent = conversation().getAllMessages();
        assertEquals(EMMessage.Type.IMAGE, sent.get(0).getType());
        assertEquals(picture.getAbsolutePath(), ((EMImageMessageBody) sent.get(0).getBody()).getLocalUrl());
        assertEquals(EMMessage.Type.VIDEO, sent.get(1).getType());
        EMVideoMessageBody videoBody = (EMVideoMessageBody) sent.get(1).getBody();
        assertEquals(video.getAbsolutePath(), videoBody.getLocalUrl());
        // The video message carries a thumbnail file built from the registered frame, and a
        // non-empty length shows that it was written.
        assertTrue(new File(videoBody.getThumbnailUrl()).length() > 0);
        assertEquals(2, messageList().getAdapter().getCount());

        // a tap on the picture shows it full screen, paging over the pictures and videos of the chat
        View row = messageList().getAdapter().getView(0, null, messageList());
        row.findViewById(R.id.bubble).performClick();
        ChatShowActivity show = (ChatShowActivity) app.follow();
        CustomViewPager pager = show.findViewById(R.id.viewpager);
        // Two pages: the chat's one picture and its one video, with the tapped picture at page 0.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // a long press on the picture saves it into the phone's pictures
        ChatShowImageFragemnt picturePage = (ChatShowImageFragemnt) ((TabPagerAdapter) pager.getAdapter()).getItem(0);
        picturePage.getView().findViewById(R.id.image).performLongClick();
        app.latestDialog().findViewById(R.id.tv_save).performClick();
        confirmDialog();
        // Saving goes through the content resolver, so the wait lasts until an insert is recorded;
        // its MIME type matches the saved JPEG.
        app.waitFor(() -> !shadowOf(context.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals("image/jpeg", shadowOf(context.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(android.provider.MediaStore.MediaColumns.MIME_TYPE));
        assertTrue(ShadowToast.showedToast("成功保存到本地"));
        show.findViewById(R.id.toList).performClick();
        SearchImgVideoActivity grid = (SearchImgVideoActivity) app.follow();
        GridView items = grid.findViewById(R.id.gridView);
        assertEquals(2, items.getAdapter().getCount());
        // Cell 1 of the grid is the video, so the viewer opens at page 1.
        items.performItemClick(null, 1, 1);
        show = (ChatShowActivity) app.follow();
        pager = show.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        // turning the phone rebuilds the screen, and the pages it keeps still hold their messages
        show = (ChatShowActivity) app.controller.recreate().get();
        // the video page plays the video
        ChatShowVideoFragment page = (ChatShowVideoFragment) show.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof ChatShowVideoFragment).findFirst().get();
        page.getView().findViewById(R.id.click_).performClick();
        Intent play = shadowOf(show).getNextStartedActivity();
        assertEquals(EaseShowVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), play.getStringExtra("localpath"));
        EaseShowVideoActivity player = Robolectric.buildActivity(EaseShowVideoActivity.class, play).setup().get();
        // The player loads the local file that the localpath extra names, as a file URI.
        assertEquals(Uri.fromFile(video).toString(), shadowOf((android.widget.VideoView) player.findViewById(R.id.video_view)).getVideoURIString());
    }
    /** The first view under root showing this text */
    private static View withText(View root, String text) {
        // Depth-first search in pre-order: a node is checked before its children, and the first
        // match found wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Long-presses the bubble of the message at this position, picks the menu item with this label
     * and hands the menu's answer back to the chat; returns the menu's result code
     */
    private int messageMenu(int position, String item) {
        // The row is built fresh, and its bubble's long press starts the menu activity for a
        // result.
        View row = messageList().getAdapter().getView(position, null, messageList());
        row.findViewById(R.id.bubble).performLongClick();
        Intent menuIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ContextMenuActivity.class.getName(), menuIntent.getComponent().getClassName());
        // the menu comes over the chat, and the chat gets its answer as it comes back to the front
        chatController.pause();
        ContextMenuActivity menu = Robolectric.buildActivity(ContextMenuActivity.class, menuIntent).setup().get();
        withText(menu.getWindow().getDecorView(), item).performClick();
        int result = shadowOf(menu).getResultCode();
        shadowOf(chat).receiveResult(menuIntent, result, shadowOf(menu).getResultIntent());
        chatController.resume();
        app.idle();
        return result;
    }

    @Test
    public void theMessageMenuCopiesDeletesAndForwards() throws Exception {
        // A second circle holding one message, so that it appears among the recent conversations
        // the forward picker lists.
        Map<String, Object> family = app.server.main.addGroup((String) me.get("id"), "家人");
        String hxFamily = (String) family.get("huanXinGroupId");
        deliver(EMMessage.Type.TXT, new EMTextMessageBody("晚饭吃什么"), (String) friend.get("hxUsername"), hxFamily);
        receive("山脚停车场见");
        receive("带上水");
        openChat();

        // After the chat opens, row 0 is "山脚停车场见" and row 1 is "带上水"; copy puts row 0's text on
        // the clipboard.
        assertEquals(ContextMenuActivity.RESULT_CODE_COPY, messageMenu(0, "复制"));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("山脚停车场见", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Deleting row 1 leaves one message, both in the conversation and in the list.
        assertEquals(ContextMenuActivity.RESULT_CODE_DELETE, messageMenu(1, "删除"));
        assertEquals(1, conversation().getAllMsgCount());
        assertEquals(1, messageList().getAdapter().getCount());

        // forward: the recent conversations to pick from, then the picked one opens with the message in it
        messageMenu(0, "转发");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(SelectConversation.class.getName(), pick.getComponent().getClassName());
        SelectConversation select = Robolectric.buildActivity(SelectConversation.class, pick).setup().get();
        app.idle();
        ListView recent = select.findViewById(R.id.list);
        // at stays -1 if the family conversation is not listed, and the loop keeps the last index
        // that matches.
        int at = -1;
        for (int i = 0; i < recent.getAdapter().getCount(); i++) {
            if (hxFamily.equals(((EMConversation) recent.getAdapter().getItem(i)).conversationId())) {
                at = i;
            }
        }
        recent.performItemClick(null, at, at);
        assertEquals(SelectConversation.TYPE_SELECT, shadowOf(select).getResultCode());
        // The picker answers with TYPE_SELECT as its result code, and the chat takes that as the
        // choice.
        shadowOf(chat).receiveResult(pick, SelectConversation.TYPE_SELECT, shadowOf(select).getResultIntent());
        app.idle();
        EMMessage forwarded = EMClient.getInstance().chatManager().getConversation(hxFamily).getLastMessage();
        assertEquals("山脚停车场见", ((EMTextMessageBody) forwarded.getBody()).getMessage());
        assertEquals(EMMessage.ChatType.GroupChat, forwarded.getChatType());
        assertEquals(EMMessage.Direct.SEND, forwarded.direct());
        // After forwarding, the chat closes and opens the chosen conversation, with the message
        // sent into it as a group message.
        assertTrue(chat.isFinishing());
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(hxFamily, opened.getStringExtra(ChatActivity.KEY_ID));
        assertEquals(2, opened.getIntExtra(ChatActivity.KEY_TYPE, 2));
    }
    @SuppressWarnings("unchecked")
    private List<String> savedPictures() {
        // The list is stored as JSON under KEY_BIG_IMG; a missing value gives an empty list, and
        // Gson reads the array into a raw List of strings.
        String saved = SharedPreferencesUtils.getString(context, AppContext.KEY_BIG_IMG);
        return saved == null ? new ArrayList<>() : new Gson().fromJson(saved, List.class);
    }

    @Test
    public void aReceivedFileIsFetchedAndThenOpenedThroughTheAppsFileProvider() throws Exception {
        File sent = phoneFile("route.pdf", 4);
        // The remote URL is the file URI of a local file, so the fetch reads from the phone rather
        // than from the server.
        EMFileMessageBody body = new EMFileMessageBody("");
        body.setFileName("route.pdf");
        body.setRemoteUrl(sent.toURI().toString());
        deliver(EMMessage.Type.FILE, body, (String) friend.get("hxUsername"), hxGroup);
        openChat();
        ListView list = messageList();
        // The first tap on the last row starts the download; the body's status is polled until it
        // reports success.
        list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.bubble).performClick();
        EMFileMessageBody received = (EMFileMessageBody) conversation().getLastMessage().getBody();
        app.waitFor(() -> received.downloadStatus() == EMFileMessageBody.EMDownloadStatus.SUCCESSED);
        // Once the file has been fetched, a second tap opens it with ACTION_VIEW instead of
        // downloading again.
        list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.bubble).performClick();
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // another app gets the file as the app's own content uri, as a file uri would not pass to it
        assertEquals("content", open.getData().getScheme());
        // Reading through the content URI must give back exactly the bytes of the original file.
        try (java.io.InputStream in = context.getContentResolver().openInputStream(open.getData())) {
            assertArrayEquals(Files.readAllBytes(sent.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aPictureAddedToTheEmojisIsSentFromThereAndManaged() throws Exception {
        grantStorage();
        byte[] jpeg = new byte[1500];
        jpeg[0] = (byte) 0xFF;
        // The server serves these bytes under res/chat/wave.jpg, and the message's local path
        // points at a file that does not exist, so adding the picture makes the app fetch it.
        app.server.putFile("chat/wave.jpg", jpeg);
        EMImageMessageBody body = new EMImageMessageBody(new File(context.getCacheDir(), "not-fetched.jpg"));
        body.setRemoteUrl(app.server.getBaseUrl() + "res/chat/wave.jpg");
        deliver(EMMessage.Type.IMAGE, body, (String) friend.get("hxUsername"), hxGroup);
        openChat();

        assertEquals(ContextMenuActivity.RESULT_CODE_ADD_IMG, messageMenu(0, "添加到表情"));
        confirmDialog();
        // The add finishes in the background, so the wait lasts until the stored list holds one
        // path; the file at that path holds the server's bytes.
        app.waitFor(() -> savedPictures().size() == 1);
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        File saved = new File(savedPictures().get(0));
        assertArrayEquals(jpeg, Files.readAllBytes(saved.toPath()));

        // the emoji menu offers it under the emojis; a tap sends it as a picture
        chat.findViewById(R.id.iv_face).performClick();
        GridView pictures = chat.findViewById(R.id.gv_big_img);
        // Two cells: the manage cell at 0, then the added picture at 1.
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.performItemClick(null, 1, 1);
        app.idle();
        EMMessage sent = conversation().getLastMessage();
        assertEquals(EMMessage.Direct.SEND, sent.direct());
        // A tap on the picture sends it as a sent message that is marked with the "CustomGif" type
        // attribute and points at the saved file.
        assertEquals("CustomGif", sent.getStringAttribute("type", null));
        assertEquals(saved.getAbsolutePath(), ((EMFileMessageBody) sent.getBody()).getLocalUrl());

        // its first cell manages them: pick one and delete it
        chat.findViewById(R.id.iv_face).performClick();
        pictures.performItemClick(null, 0, 0);
        Intent manage = shadowOf(chat).getNextStartedActivity();
        assertEquals(ManagerBigImgActivity.class.getName(), manage.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<ManagerBigImgActivity> managerController =
                Robolectric.buildActivity(ManagerBigImgActivity.class, manage).setup();
        ManagerBigImgActivity manager = managerController.get();
        GridView grid = manager.findViewById(R.id.gridView);
        // The manager grid starts with two cells, and its cell 0 adds a picture from the album.
        assertEquals(2, grid.getAdapter().getCount());
        // a picture from the album goes in front
        grid.performItemClick(null, 0, 0);
        confirmDialog();
        File fromAlbum = phoneFile("smile.gif", 800);
        // The new picture goes to the front of the stored list: the 800-byte gif at 0, the fetched
        // picture at 1, and three cells in the grid.
        PictureSelectionConfig.listener.onResult(Arrays.asList(media(fromAlbum, "image/gif")));
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(saved.getAbsolutePath(), savedPictures().get(1));
        assertEquals(800, new File(savedPictures().get(0)).length());
        // manage: the picked ones move to the front, or are deleted
        manager.findViewById(R.id.tv_right).performClick();
        assertTrue(manager.findViewById(R.id.manager).isShown());
        // Grid cell 2 is the fetched picture, the second stored entry; move puts it first in the
        // stored list.
        grid.performItemClick(null, 2, 2);
        manager.findViewById(R.id.move).performClick();
        assertEquals(saved.getAbsolutePath(), savedPictures().get(0));
        // The selection is still in place after the move, so delete removes the fetched picture;
        // the 800-byte gif is all that is left.
        manager.findViewById(R.id.del).performClick();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(1, savedPictures().size());
        assertEquals(800, new File(savedPictures().get(0)).length());
        // With the manager closed, the chat's grid shows the manage cell plus one picture again.
        managerController.pause().stop().destroy();
        app.idle();
        assertEquals(2, pictures.getAdapter().getCount());
    }

    @Test
    public void aVideoRecordedWithTheCameraIsSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        openChat();
        moreItem("拍摄");
        // The shoot menu's dialog offers a choice; tv_pic is tapped, and after the explanation
        // dialog the recorder starts for a result.
        app.latestDialog().findViewById(R.id.tv_pic).performClick();
        confirmDialog();
        Intent record = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(RecorderVideoActivity.class.getName(), record.getComponent().getClassName());
        chatController.pause();
        RecorderVideoActivity recorder = Robolectric.buildActivity(RecorderVideoActivity.class, record).setup().get();
        Button button = recorder.findViewById(R.id.btn_record);
        button.performClick();
        assertEquals("停止", button.getText().toString());
        // The recorder is read from the activity's field named "recorder" through reflection, so
        // its shadow can report the sources and the output path.
        MediaRecorder mediaRecorder = (MediaRecorder) ReflectionHelpers.getField(recorder, "recorder");
        ShadowMediaRecorder shadowRecorder = shadowOf(mediaRecorder);
        assertEquals(MediaRecorder.VideoSource.CAMERA, shadowRecorder.getVideoSource());
        assertEquals(MediaRecorder.AudioSource.CAMCORDER, shadowRecorder.getAudioSource());
        File video = new File(shadowRecorder.getOutputPath());
        // what the camera recorded into the file
        Files.write(video.toPath(), new byte[3000]);
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addFrame(source, -1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        // The second tap stops recording; the recorder finishes with RESULT_OK and the file's URI
        // in the "uri" extra.
        button.performClick();
        assertTrue(recorder.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        Intent result = shadowOf(recorder).getResultIntent();
        assertEquals(Uri.fromFile(video), result.getParcelableExtra("uri"));

        // The result is delivered before resume, as the platform would do; the chat then sends one
        // video message from that file.
        shadowOf(chat).receiveResult(record, android.app.Activity.RESULT_OK, result);
        chatController.resume();
        app.waitFor(() -> conversation().getAllMsgCount() == 1);
        EMMessage sent = conversation().getLastMessage();
        assertEquals(EMMessage.Type.VIDEO, sent.getType());
        assertEquals(video.getAbsolutePath(), ((EMVideoMessageBody) sent.getBody()).getLocalUrl());
    }

    @Test
    public void aMessageFoundInTheHistoryIsShownInTheChat() throws Exception {
        for (int i = 1; i <= 45; i++) {
            // Message 3 is the only one that contains "集合", so the search below expects exactly
            // one hit.
            receive(i == 3 ? "明早七点集合" : "第" + i + "条");
        }
        openChat();
        assertEquals(20, messageList().getAdapter().getCount());
        SearchMessageActivity search = Robolectric.buildActivity(SearchMessageActivity.class,
                new Intent(context, SearchMessageActivity.class).putExtra(SearchMessageActivity.KEY_HXGROUPID, hxGroup)).setup().get();
        ((EditText) search.findViewById(R.id.search)).setText("集合");
        ListView found = search.findViewById(R.id.list);
        assertTrue(found.isShown());
        assertEquals(1, found.getAdapter().getCount());
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("明早七点集合", ((TextView) row.findViewById(R.id.text)).getText().toString());
        ((EditText) search.findViewById(R.id.search)).setText("没有的话");
        assertEquals(0, found.getAdapter().getCount());
        ((EditText) search.findViewById(R.id.search)).setText("集合");

        // picking it closes the search; the chat goes back through its history to it
        found.performItemClick(row, 0, 0);
        app.idle();
        assertTrue(search.isFinishing());
        // The hit is the third oldest message, so the chat loads the whole history of 45 and
        // selects index 2.
        assertEquals(45, messageList().getAdapter().getCount());
        assertEquals(2, messageList().getSelectedItemPosition());
        assertEquals("明早七点集合", rowText(2));
    }

    @Test
    public void aSendersAvatarOpensTheirProfileAndALocationItsMap() throws Exception {
        receive("我到了");
        deliver(EMMessage.Type.LOCATION, new EMLocationMessageBody("香山公园东门", 39.99, 116.19), (String) friend.get("hxUsername"), hxGroup);
        openChat();

        View row = messageList().getAdapter().getView(0, null, messageList());
        row.findViewById(R.id.iv_userhead).performClick();
        // The profile opens only after an asynchronous step, so the test waits until an activity
        // start is queued.
        app.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(FriendCircleActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives the sender as a serialized bean whose id and nickname are
        // the friend's.
        LoginOrRegisterResponseInfoBean who = (LoginOrRegisterResponseInfoBean) profile.getSerializableExtra("key_FriendCircleActivity_friend_info");
        assertEquals(friend.get("id"), who.getId());
        assertEquals("小红", who.getNickName());

        // the location row opens the map at its point
        View locationRow = messageList().getAdapter().getView(1, null, messageList());
        // The location row's first child is the text view that shows the address, and tapping it
        // opens the map.
        TextView location = (TextView) ((android.view.ViewGroup) locationRow).getChildAt(0);
        assertTrue(location.getText().toString().contains("香山公园东门"));
        location.performClick();
        Intent map = shadowOf(chat).getNextStartedActivity();
        EaseBaiduMapActivity mapScreen = Robolectric.buildActivity(EaseBaiduMapActivity.class, map).setup().get();
        assertEquals("香山公园东门", ((TextView) mapScreen.findViewById(R.id.tv_address)).getText().toString());
        // The map intent carries the message's latitude, checked to within 1e-9.
        assertEquals(39.99, map.getDoubleExtra("latitude", 0), 1e-9);
    }

    @Test
    public void theServerFindsChatMembersAndCirclesById() throws Exception {
        // the avatar of someone the server does not know
        openChat();
        // The sender is sent after the chat is open; since the chat held no messages before, its
        // row is position 0.
        deliver(EMMessage.Type.TXT, new EMTextMessageBody("在吗"), "qe-gone", hxGroup);
        app.idle();
        View row = messageList().getAdapter().getView(0, null, messageList());
        row.findViewById(R.id.iv_userhead).performClick();
        // A tap on an unknown sender's avatar shows a toast and opens nothing.
        app.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(chat).getNextStartedActivity());

        // a member by user id; circles by id or IM group id, only the caller's own
        Map<String, Object> other = app.server.main.addGroup((String) friend.get("id"), "别人的圈");
        GetUserInfoBean byId = new GetUserInfoBean();
        byId.setUserId((String) friend.get("id"));
        ResponseParams user = call(EventCode.HTTP_GETUSERBYID, CommonUtils.getParams(byId, ActionType.GETUSERBYID));
        assertEquals("13800000002", ((LoginRegisterResponseParams) user).getInfo().get(0).getMobile());
        IDSInfoBean ids = new IDSInfoBean();
        // One id is this circle's IM group id; the other is the plain id of a circle the friend
        // owns, so only the caller's own circle comes back and the size is 1.
        ids.setIds(Arrays.asList(hxGroup, (String) other.get("id")));
        GetGroupByIdsResponseParams groups = (GetGroupByIdsResponseParams) call(EventCode.HTTP_GETGROUPBYIDS,
                CommonUtils.getParams(ids, ActionType.GETGROUPBYIDS));
        assertEquals(1, groups.getInfo().size());
    }

    /** Sends a request as the app's screens do and waits for its answer */
    private ResponseParams call(int eventCode, Object params) throws Exception {
        // A one-element array lets the lambda store the event; waitFor polls until it is set, and
        // the first return parameter is the response.
        Event[] done = new Event[1];
        AndroidEventManager.getInstance().pushEventEx(eventCode, event -> done[0] = event, params);
        app.waitFor(() -> done[0] != null);
        assertTrue(done[0].isSuccess());
        return (ResponseParams) done[0].getReturnParamAtIndex(0);
    }

    @Test
    public void aVideoIsSavedToThePhoneFromTheMessageMenu() throws Exception {
        grantStorage();
        byte[] mp4 = new byte[5000];
        mp4[4] = 'f';
        // The server serves this video under res/chat/trip.mp4, and the message's local path is in
        // the cache, where the file is not present.
        app.server.putFile("chat/trip.mp4", mp4);
        EMVideoMessageBody body = new EMVideoMessageBody(new File(context.getCacheDir(), "trip.mp4").getPath());
        body.setRemoteUrl(app.server.getBaseUrl() + "res/chat/trip.mp4");
        deliver(EMMessage.Type.VIDEO, body, (String) friend.get("hxUsername"), hxGroup);
        openChat();

        // Choosing save video shows a toast as the download starts; the rest runs in the
        // background.
        assertEquals(ContextMenuActivity.RESULT_CODE_SAVE, messageMenu(0, "保存视频"));
        assertEquals("开始下载视频", ShadowToast.getTextOfLatestToast());
        // fetched into the app's movies, then copied into the phone's video library
        app.waitFor(() -> !shadowOf(context.getContentResolver()).getInsertStatements().isEmpty());
        File saved = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "trip.mp4");
        assertArrayEquals(mp4, Files.readAllBytes(saved.toPath()));
        android.content.ContentValues added = shadowOf(context.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The library entry keeps the file's name and the video MIME type.
        assertEquals("trip.mp4", added.getAsString(android.provider.MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("video/mp4", added.getAsString(android.provider.MediaStore.MediaColumns.MIME_TYPE));
    }
}
