package com.app.quaner.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.quaner.AppDriver;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.net.ActionType;
import com.app.quaner.net.AndroidEventManager;
import com.app.quaner.net.EventCode;
import com.app.quaner.net.request.GetConfigBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.server.MainActions;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.AlertDialog;
import com.app.quaner.view.ExpireTipsDialog;
import com.app.quaner.view.GoldRegDialog;
import com.app.quaner.view.NewQuanerDialog;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.ImServer;
import com.pelbelix.live_library.KeepAliveManager;
import com.xuexiang.xupdate._XUpdate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

/**
 * The main screen as a login leaves it: the four tabs, the background position upload, the notices, the
 * config and the update, the VIP-expiry tip, the unread count of the circles and the chat heartbeat.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private AppDriver app;
    private Application context;
    private Map<String, Object> user;
    private String userId;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        context = RuntimeEnvironment.getApplication();
        // a fresh start of the app's process: no location client, no installed update
        if (MainActivity.mLocationClient != null) {
            MainActivity.mLocationClient.stop();
        }
        MainActivity.mLocationClient = null;
        MainActivity.needUpload = true;
        _XUpdate.lastInstalled = null;
        // the user agreed to the privacy policy on an earlier start
        PreManager.putBoolean(context, "hasAgreePrivacy", true);
        MyApplication.instance.initSdk();

        user = app.server.store.addUser("13800000001", "secret1");
        user.put("nickName", "小明");
        userId = (String) user.get("id");
    }

    @After
    public void tearDown() {
        // the process ends: the screen, its service and the location go
        if (main != null && !main.isDestroyed()) {
            app.controller.pause().stop().destroy();
        }
        if (MainActivity.mLocationClient != null) {
            MainActivity.mLocationClient.stop();
        }
        app.stop();
    }

    /** What a login leaves behind: session, user, IM account, login flag, IM signed in */
    private void logIn() throws InterruptedException {
        PreManager.saveCookie(context, app.server.login(userId));
        Gson gson = new Gson();
        PreManager.put(context, "LOGIN_USER_KEY",
                gson.fromJson(gson.toJson(app.server.store.view(user)), LoginOrRegisterResponseInfoBean.class));
        PreManager.put(context, "HX_USERNAME", user.get("hxUsername"));
        PreManager.put(context, "HX_PWD", user.get("hxPassword"));
        PreManager.saveLogin(context, true);
        EMClient.getInstance().login((String) user.get("hxUsername"), (String) user.get("hxPassword"), null);
        app.waitFor(() -> EMClient.getInstance().isConnected());
    }

    private MainActivity startMain() throws ClassNotFoundException {
        return main = (MainActivity) app.start(new Intent(context, MainActivity.class));
    }

    /** Opens the main screen and waits until the me tab shows the user the server holds */
    private MainActivity openMain() throws Exception {
        startMain();
        TextView name = app.fragment(main, MeFragemnt.class).getView().findViewById(R.id.tv_name);
        app.waitFor(() -> "小明".equals(name.getText().toString()));
        return main;
    }


    private void grantLocation() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The GPS reports a fix */
    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        app.idle();
    }

    /** A request sent after everything before it was sent, answered */
    private void roundTrip() throws InterruptedException {
        boolean[] done = new boolean[1];
        AndroidEventManager.getInstance().pushEventEx(EventCode.HTTP_GETCONFIG, event -> done[0] = true,
                CommonUtils.getParams(new GetConfigBean(), ActionType.GETCONFIG));
        app.waitFor(() -> done[0]);
    }

    private int labelColour(int tab) {
        return ((TextView) ((RelativeLayout) main.findViewById(tab)).getChildAt(1)).getCurrentTextColor();
    }

    @Test
    public void theFourTabsOpenWithWhatTheServerHoldsAndSwitchByTheirFooterButtons() throws Exception {
        logIn();
        openMain();
        int selected = context.getColor(R.color.color_text_radio);
        int unselected = context.getColor(R.color.color_text_radio_unselected);

        // first start: the gold reward popup
        GoldRegDialog gold = app.shown(GoldRegDialog.class);
        assertNotNull(gold);
        gold.findViewById(R.id.close).performClick();
        assertFalse(gold.isShowing());

        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(selected, labelColour(R.id.quaner_icon));
        // the circles tab: no notice, no conversations
        assertEquals(View.GONE, app.fragment(main, QuanerFragment.class).getView().findViewById(R.id.rl_gonggao).getVisibility());

        main.findViewById(R.id.contact_icon).performClick();
        app.advance(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selected, labelColour(R.id.contact_icon));
        assertEquals(unselected, labelColour(R.id.quaner_icon));
        // an empty address book: the list holds its header row only
        ListView contacts = app.fragment(main, ContactFragment.class).getView().findViewById(R.id.contact_list);
        assertEquals(1, contacts.getCount());

        main.findViewById(R.id.look_icon).performClick();
        app.advance(Duration.ofSeconds(1));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(selected, labelColour(R.id.look_icon));
        assertEquals(View.GONE, app.fragment(main, LookFragment.class).getView().findViewById(R.id.view_redpoint).getVisibility());

        main.findViewById(R.id.me_icon).performClick();
        app.advance(Duration.ofSeconds(1));
        assertEquals(3, pager.getCurrentItem());
        assertEquals(selected, labelColour(R.id.me_icon));
        assertEquals("小明", ((TextView) app.fragment(main, MeFragemnt.class).getView().findViewById(R.id.tv_name)).getText().toString());

        main.findViewById(R.id.quaner_icon).performClick();
        app.advance(Duration.ofSeconds(1));
        assertEquals(0, pager.getCurrentItem());
        // every request the tabs sent on opening was answered: no error shown
        assertNull(ShadowToast.getTextOfLatestToast());
        // what the app keeps of the start: config, join settings, manager switch, keep-alive on
        assertEquals("10", MainActivity.FixedPrice);
        assertTrue(MainActivity.shareData.contains("圈儿"));
        app.waitFor(() -> PreManager.getString(context, "joingroup") != null && PreManager.getString(context, "disablejoingroup") != null && MainActivity.openZj == 1);
        assertEquals("0", PreManager.getString(context, "joingroup"));
        assertEquals("0", PreManager.getString(context, "disablejoingroup"));
        assertEquals(1, MainActivity.openZj);
        assertTrue(KeepAliveManager.keepingAlive);

        // a later start: no gold popup any more
        ShadowDialog.reset();
        startMain();
        assertNull(app.shown(GoldRegDialog.class));
    }

    @Test
    public void withExactlyOneCircleItsChatOpensOnStart() throws Exception {
        Map<String, Object> group = app.server.main.addGroup(userId, "周末爬山");
        logIn();
        openMain();
        app.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(group.get("huanXinGroupId"), chat.getStringExtra("key_ChatActivity_id"));
    }

    @Test
    public void aLocationFixIsUploadedAndTheServerKeepsTheLastPosition() throws Exception {
        grantLocation();
        logIn();
        openMain();
        // doUploadPos said to upload: the location client runs
        app.waitFor(() -> MainActivity.mLocationClient != null && MainActivity.mLocationClient.isStarted());
        assertTrue(MainActivity.needUpload);

        fix(31.2304, 121.4737);
        app.waitFor(() -> app.server.main.positions.containsKey(userId));
        MainActions.Position position = app.server.main.positions.get(userId);
        assertEquals(31.2304, position.lat, 1e-9);
        assertEquals(121.4737, position.lng, 1e-9);
        // the answer's meet count is kept by the app
        app.waitFor(() -> "0".equals(PreManager.getString(context, "meetCount")));
        assertEquals("0", PreManager.getString(context, "meetCount"));

        // the next fix, one scan span (10 s) later
        app.advance(Duration.ofSeconds(10));
        fix(31.2400, 121.5000);
        app.waitFor(() -> app.server.main.positions.get(userId).lat == 31.24);
        assertEquals(121.5, app.server.main.positions.get(userId).lng, 1e-9);
    }

    @Test
    public void noPositionIsUploadedWhilePositionSharingIsClosed() throws Exception {
        user.put("openPos", "0");
        grantLocation();
        logIn();
        openMain();
        // doUploadPos answers status 0: the app gives up uploading and runs no location
        app.waitFor(() -> !MainActivity.needUpload);
        assertFalse(MainActivity.needUpload);
        assertTrue(MainActivity.mLocationClient == null || !MainActivity.mLocationClient.isStarted());
        fix(31.2304, 121.4737);
        roundTrip();
        assertFalse(app.server.main.positions.containsKey(userId));
    }

    @Test
    public void closingPositionSharingOnTheCirclesTabStopsTheUpload() throws Exception {
        grantLocation();
        logIn();
        openMain();
        app.waitFor(() -> MainActivity.mLocationClient != null && MainActivity.mLocationClient.isStarted());
        fix(31.2304, 121.4737);
        app.waitFor(() -> app.server.main.positions.containsKey(userId));

        app.fragment(main, QuanerFragment.class).getView().findViewById(R.id.rl_add).performClick();
        NewQuanerDialog menu = app.shown(NewQuanerDialog.class);
        assertEquals("位置关", ((TextView) menu.findViewById(R.id.tv_location)).getText().toString());
        menu.findViewById(R.id.rl_location).performClick();
        app.waitFor(() -> "0".equals(PreManager.get(context, "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class).getOpenPos()));
        assertEquals("0", user.get("openPos"));
        assertEquals("0", PreManager.get(context, "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class).getOpenPos());

        fix(40.0, 116.0);
        roundTrip();
        assertEquals(31.2304, app.server.main.positions.get(userId).lat, 1e-9);
    }

    @Test
    public void aSystemNoticeOnTheServerShowsInTheCirclesTabsNoticeRow() throws Exception {
        app.server.main.addNotice("系统公告", "圈儿 2.6 版本上线啦");
        logIn();
        openMain();
        View circles = app.fragment(main, QuanerFragment.class).getView();
        View row = circles.findViewById(R.id.rl_gonggao);
        app.waitFor(() -> row.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("系统公告", ((TextView) circles.findViewById(R.id.msg_name)).getText().toString());
        assertEquals("圈儿 2.6 版本上线啦", ((TextView) circles.findViewById(R.id.message)).getText().toString());
        TextView unread = circles.findViewById(R.id.unread_msg_number);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("1", unread.getText().toString());

        row.performClick();
        assertEquals(SystemNoticeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVipAboutToExpireShowsTheExpiryTipWhenTheUserInfoComes() throws Exception {
        // the VIP's last day is today: one day left
        app.server.main.setVip(userId, LocalDate.now());
        logIn();
        openMain();
        assertNull(app.shown(ExpireTipsDialog.class));
        // the main screen fetches the user's info when the contacts tab is first opened
        main.findViewById(R.id.contact_icon).performClick();
        app.waitFor(() -> app.shown(ExpireTipsDialog.class) != null);
        ExpireTipsDialog tip = app.shown(ExpireTipsDialog.class);
        assertNotNull(tip);

        tip.findViewById(R.id.tv_confirm).performClick();
        assertFalse(tip.isShowing());
        assertEquals(VipListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreManager.getBoolean(context, "expireTips"));
    }

    @Test
    public void aVipWithDaysLeftGetsNoExpiryTip() throws Exception {
        app.server.main.setVip(userId, LocalDate.now().plusDays(9));
        PreManager.putBoolean(context, "expireTips", true);
        logIn();
        openMain();
        main.findViewById(R.id.contact_icon).performClick();
        // the answer resets the tip's flag, so it can come again when the VIP runs out
        app.waitFor(() -> !PreManager.getBoolean(context, "expireTips"));
        assertFalse(PreManager.getBoolean(context, "expireTips"));
        assertEquals("10", PreManager.get(context, "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class).getLoseDay());
        assertEquals("ROLE_VIP", PreManager.get(context, "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class).getRoleName());
        assertNull(app.shown(ExpireTipsDialog.class));
    }

    /** The server publishes the version with its APK; the storage permissions are granted */
    private AlertDialog offeredUpdate(String version, byte[] apk) throws Exception {
        app.server.main.publishVersion(version, apk);
        shadowOf(context).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        logIn();
        openMain();
        app.waitFor(() -> app.shown(AlertDialog.class) != null);
        AlertDialog offer = app.shown(AlertDialog.class);
        assertEquals("有新版本更新", ((TextView) offer.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("升级", ((TextView) offer.findViewById(R.id.tv_sure)).getText().toString());
        return offer;
    }

    @Test
    public void aNewerVersionIsOfferedAndItsApkDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] apk = "PK\u0003\u0004 quaner 9.0.0".getBytes(StandardCharsets.ISO_8859_1);
        AlertDialog offer = offeredUpdate("9.0.0", apk);
        // the system's package parser reads the downloaded file as this app, signed with its key
        PackageManager pm = context.getPackageManager();
        Signature key = new Signature("308201a53082010ea00302010202044d");
        shadowOf(pm).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[]{key};
        PackageInfo archive = new PackageInfo();
        archive.packageName = context.getPackageName();
        archive.versionName = "9.0.0";
        archive.signatures = new Signature[]{key};
        String target = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/update.apk";
        shadowOf(pm).setPackageArchiveInfo(target, archive);

        offer.findViewById(R.id.tv_sure).performClick();
        app.waitFor(() -> _XUpdate.lastInstalled != null);
        assertEquals(new File(target), _XUpdate.lastInstalled);
        assertArrayEquals(apk, Files.readAllBytes(_XUpdate.lastInstalled.toPath()));
    }

    @Test
    public void anApkThatIsNotThisAppsIsNotInstalled() throws Exception {
        // 2.10.0 is newer than the installed 2.5.1, part by part
        AlertDialog offer = offeredUpdate("2.10.0", "not an apk".getBytes(StandardCharsets.UTF_8));
        offer.findViewById(R.id.tv_sure).performClick();
        app.waitFor(() -> "安装包下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("安装包下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(_XUpdate.lastInstalled);
        assertFalse(new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk").exists());
    }

    @Test
    public void noUpdateIsOfferedWhenTheServerHasThisVersion() throws Exception {
        logIn();
        openMain();
        roundTrip();
        assertNull(app.shown(AlertDialog.class));
    }

    @Test
    public void aGroupMessageRaisesTheCirclesUnreadCount() throws Exception {
        Map<String, Object> friend = app.server.store.addUser("13800000002", "secret2");
        Map<String, Object> first = app.server.main.addGroup(userId, "周末爬山", (String) friend.get("id"));
        app.server.main.addGroup(userId, "家人");
        String hxGroup = (String) first.get("huanXinGroupId");
        logIn();
        openMain();
        View badge = main.findViewById(R.id.status_quaner);
        assertEquals(View.INVISIBLE, badge.getVisibility());

        // the friend writes from her phone
        EMMessage message = EMMessage.createTxtSendMessage("今晚七点集合", hxGroup);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setFrom((String) friend.get("hxUsername"));
        ImServer.send(message);
        app.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_msgcount_quaner)).getText().toString());
        // the circles list shows the conversation, named as the server names the circle
        ListView list = app.fragment(main, QuanerFragment.class).getView().findViewById(R.id.list);
        assertEquals(1, list.getCount());
        EMConversation conversation = (EMConversation) list.getItemAtPosition(0);
        assertEquals(hxGroup, conversation.conversationId());
        app.waitFor(() -> {
            View row = list.getChildAt(0);
            return row != null && "周末爬山".equals(((TextView) row.findViewById(R.id.name)).getText().toString());
        });
        assertEquals("周末爬山", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void theHeartbeatSignsTheChatInAgainWhenItDropped() throws Exception {
        logIn();
        openMain();
        EMClient.getInstance().logout(false, null);
        assertFalse(EMClient.getInstance().isConnected());
        app.waitFor(() -> EMClient.getInstance().isConnected());
        assertTrue(EMClient.getInstance().isConnected());
        assertEquals(user.get("hxUsername"), EMClient.getInstance().getCurrentUser());
    }
}
