package com.app.quaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.app.quaner.AppTest;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.net.response.ContactBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.PreManager;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

/** Calls (job 18): a contact is called by voice and by video from their detail screen, until hang-up */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest extends AppTest {

    private Map<String, Object> me;
    private Map<String, Object> hong;
    private Activity detail;

    /** 小明 and 小红 have each other in their books; the app is signed in as 小明 and shows her detail */
    @Before
    public void signIn() throws Exception {
        for (String id : new ArrayList<>(EMClient.getInstance().chatManager().getAllConversations().keySet())) {
            EMClient.getInstance().chatManager().deleteConversation(id, true);
        }
        me = app.server.store.addUser("13800000001", "secret1");
        hong = app.server.store.addUser("13800000002", "secret2");
        hong.put("nickName", "小红");
        app.server.contacts.addContact((String) me.get("id"), "13800000002", "红红");
        app.server.contacts.addContact((String) hong.get("id"), "13800000001", "明明");
        PreManager.putBoolean(context, "hasAgreePrivacy", true);
        MyApplication.instance.initSdk();
        PreManager.saveCookie(context, app.server.login((String) me.get("id")));
        Gson gson = new Gson();
        PreManager.put(context, "LOGIN_USER_KEY",
                gson.fromJson(gson.toJson(app.server.store.view(me)), LoginOrRegisterResponseInfoBean.class));
        PreManager.put(context, "HX_USERNAME", me.get("hxUsername"));
        PreManager.saveLogin(context, true);
        EMClient.getInstance().logout(false, null);
        EMClient.getInstance().login((String) me.get("hxUsername"), (String) me.get("hxPassword"), null);
        app.waitFor(() -> me.get("hxUsername").equals(EMClient.getInstance().getCurrentUser()));
        ContactBean bean = gson.fromJson(gson.toJson(app.server.contacts.addressList((String) me.get("id")).get(0)), ContactBean.class);
        detail = app.start(new Intent(context, ContactDetailActivity.class).putExtra(ContactDetailActivity.KEY_DATA, bean));
        app.waitFor(() -> "小红".equals(text(detail, R.id.tv_name)));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps call on the detail screen and the kind of call in its dialog; the call screen comes up */
    private Activity call(int kind) throws Exception {
        detail.findViewById(R.id.btn_call).performClick();
        app.latestDialog().findViewById(kind).performClick();
        return app.start(shadowOf(detail).getNextStartedActivity());
    }

    /** Taps hang-up: the call ends and the screen closes (and goes, as the system does with it) */
    private void hangUp(Activity screen) {
        screen.findViewById(R.id.btn_hangup_call).performClick();
        assertTrue(screen.isFinishing());
        app.controller.pause().stop().destroy();
    }

    @Test
    public void aContactIsCalledByVoiceAndByVideoAndNobodyAnswersUntilHangUp() throws Exception {
        Activity voice = call(R.id.tv_voice);
        assertEquals(VoiceCallActivity.class, voice.getClass());
        assertEquals(hong.get("hxUsername"), text(voice, R.id.tv_nick));
        assertEquals("正在呼叫…", text(voice, R.id.tv_call_state));
        app.advance(Duration.ofSeconds(1));
        assertEquals("对方已响铃，等待接听…", text(voice, R.id.tv_call_state));
        hangUp(voice);
        assertEquals("通话已结束", text(voice, R.id.tv_call_state));

        Activity video = call(R.id.tv_video);
        assertEquals(VideoCallActivity.class, video.getClass());
        assertEquals("正在呼叫…", text(video, R.id.tv_call_state));
        app.advance(Duration.ofSeconds(1));
        assertEquals("对方已响铃，等待接听…", text(video, R.id.tv_call_state));
        hangUp(video);
        assertEquals("通话已结束", text(video, R.id.tv_call_state));
    }

    @Test
    public void aCallThatCannotGoThroughSaysWhy() throws Exception {
        // a user name the IM server holds no account for: the call ends unanswered
        Activity voice = app.start(new Intent(context, VoiceCallActivity.class).putExtra("username", "qe999"));
        app.advance(Duration.ofSeconds(1));
        assertEquals("对方不在线，无法接通", text(voice, R.id.tv_call_state));
        hangUp(voice);

        // signed out of the IM meanwhile: the screen says so
        EMClient.getInstance().logout(false, null);
        Activity again = app.start(new Intent(context, VoiceCallActivity.class).putExtra("username", (String) hong.get("hxUsername")));
        assertEquals("未连接到服务器", text(again, R.id.tv_call_state));
        hangUp(again);
    }
}
