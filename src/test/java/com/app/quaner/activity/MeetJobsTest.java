/*
 * Robolectric tests for the meet features: they build a circle on the in-process server, start
 * each meet screen with the intent its opener would build, and check what the server keeps
 * afterwards. A test usually calls circle() first, then roles() to write meet roles, then logIn()
 * to store the session cookie, and signInToChat() when the chat screen is used. The helpers view,
 * text, tap and type all act on app.current, so app.follow() or a new start moves them to the next
 * screen. The Held runner pauses one kind of request, which lets a test choose the order in which
 * answers arrive.
 */
package com.app.quaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.quaner.AppTest;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.server.BackendServer;
import com.app.quaner.daohang.DaoHangActivity;
import com.app.quaner.tts.InitConfig;
import com.app.quaner.tts.NonBlockSyntherizer;
import com.baidu.tts.client.TtsMode;
import com.app.quaner.net.response.GetGroupInfoByIdParams;
import com.app.quaner.net.response.GroupBeanInfo;
import com.app.quaner.utils.PreManager;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.app.quaner.view.ChongSheJuDianDialog;
import com.app.quaner.view.ChuXingFangShiDialog;
import com.app.quaner.view.OpenOrCloseMapDialog;
import com.app.quaner.bean.GroupRoleType;
import com.app.quaner.view.MySwitchButton;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.im.dao.PoiBean;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The meet jobs: members' positions and arrivals on the group map, the meeting point and its notice, meet roles
 * and lateness rules, travel mode, and car navigation to the meeting point. The meet screens are started with the
 * intents their openers build, for a circle made on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetJobsTest extends AppTest {

    /**
     * The meeting point used across the tests; a fix 0.0005 degrees of latitude north of it lies
     * about 55 m away and counts as arrived.
     */
    private static final double POINT_LAT = 39.9087;
    private static final double POINT_LNG = 116.3975;

    /**
     * Ids of the three users circle() creates. The owner makes the circle; the member and the
     * visitor join it.
     */
    private String owner;
    private String member;
    private String visitor;
    /**
     * The server's own record of the circle: puts on it change what the app is served, and gets
     * read back what the app saved.
     */
    private Map<String, Object> group;
    private String groupId;

    /**
     * Must run before roles() or any server call that uses groupId. The owner goes first and the
     * other two are passed as members.
     */
    private void circle() {
        owner = user("13800000001", "小明");
        member = user("13800000002", "小红");
        visitor = user("13800000003", "小刚");
        group = app.server.main.addGroup(owner, "周末聚会", member, visitor);
        groupId = (String) group.get("id");
    }

    /**
     * Every user gets the same password; the nickName set here is what member rows and titles
     * show, such as "小红".
     */
    private String user(String mobile, String nick) {
        Map<String, Object> user = app.server.store.addUser(mobile, "secret1");
        user.put("nickName", nick);
        return (String) user.get("id");
    }

    /** What a login leaves behind (the session) and the last fix MainActivity stored */
    private void logIn(String userId) {
        // Calling this again with another id switches the signed-in user partway through a test,
        // as the notice and lateness tests do. The two position keys are spelled as the app stores
        // them.
        PreManager.saveCookie(context, app.server.login(userId));
        PreManager.putString(context, "latitude", "39.91");
        PreManager.putString(context, "longtitude", "116.40");
    }

    /**
     * Extras come as key/value pairs and are all strings. An odd count throws at extras[i + 1];
     * for example open(X, KEY_DATA, groupId) adds one extra.
     */
    private Activity open(Class<? extends Activity> screen, String... extras) throws ClassNotFoundException {
        Intent intent = new Intent(context, screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return app.start(intent);
    }

    /**
     * Unchecked cast: asking for the wrong view type throws ClassCastException where the result is
     * assigned, not here.
     */
    private <T extends View> T view(int id) {
        return app.current.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Idles after the click so work the click posted has run before the test asserts.
     */
    private void tap(int id) {
        view(id).performClick();
        app.idle();
    }

    /**
     * setText fires the field's text watchers, which is how an hour of "25" gets cleared and a
     * toast shown.
     */
    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private String title() {
        return text(R.id.tv_title);
    }

    /**
     * Waits first because the toast comes from a server answer; the assert then reports which text
     * was there if the wait gave up.
     */
    private void waitForToast(String text) throws InterruptedException {
        app.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Pairs of user id and role; putting a role again for the same user overwrites the earlier
     * one.
     */
    private void roles(String... userAndRole) {
        for (int i = 0; i < userAndRole.length; i += 2) {
            app.server.meet.rolesOf(groupId).put(userAndRole[i], userAndRole[i + 1]);
        }
    }

    /** The IM sign-in goes with the test, as the process would end */
    @After
    public void signOutOfChat() {
        // Runs after every test, including those that never signed in, so the next test starts
        // with nobody signed in.
        EMClient.getInstance().logout(true, null);
    }

    /** What MainActivity leaves for the chat: the user as they logged in, signed in to the IM service */
    private void signInToChat(String userId) throws InterruptedException {
        // The agreement flag has to be saved before initSdk so the SDKs start. The user record is
        // turned into a LoginOrRegisterResponseInfoBean by a Gson round trip through the server's
        // view of it.
        PreManager.putBoolean(context, "hasAgreePrivacy", true);
        MyApplication.instance.initSdk();
        Map<String, Object> user = app.server.store.user(userId);
        Gson gson = new Gson();
        PreManager.put(context, "LOGIN_USER_KEY",
                gson.fromJson(gson.toJson(app.server.store.view(user)), LoginOrRegisterResponseInfoBean.class));
        EMClient.getInstance().logout(true, null);   // whoever an earlier test left signed in
        // Waits for the connection, because the chat screen needs the IM session once it opens.
        EMClient.getInstance().login((String) user.get("hxUsername"), (String) user.get("hxPassword"), null);
        app.waitFor(() -> EMClient.getInstance().isConnected());
    }

    /**
     * Time and elapsed-realtime are set to now so the fix counts as current.
     */
    private static android.location.Location fix(double lat, double lng) {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /** The members' markers on the map (a marker is the member's picture and a head) */
    private static int memberMarkers(MapView map) {
        int heads = 0;
        for (int i = 0; i < map.getChildCount(); i++) {
            heads += map.getChildAt(i).findViewById(R.id.iv_head) != null ? 1 : 0;
        }
        return heads;
    }

    /**
     * Builds each row with a null convertView, which works even when the list has not been laid
     * out, and reads its tv_name.
     */
    private static List<String> rowNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    // ---- job 11: positions on the group map, arrivals, the member lists ----

    @Test
    public void fixesInAnOpenGroupChatAreTheMeetTrackAndArrivalsFillTheMemberStatusLists() throws Exception {
        circle();
        // The visitor only watches, so they are counted under 参观 and are not drawn on the map.
        roles(owner, "Joiner", member, "Joiner", visitor, "Visitor");
        // The circle's meet is on, its map is open, and its point is set, so the chat shows the
        // map.
        group.put("hasMeet", "true");
        group.put("openMap", "1");
        group.put("lat", String.valueOf(POINT_LAT));
        group.put("lng", String.valueOf(POINT_LNG));
        // Owner and visitor positions are seeded on the server; the member's position comes from
        // the simulated fixes.
        app.server.main.positions.put(owner, position(39.93, 116.42));
        app.server.main.positions.put(visitor, position(39.92, 116.41));
        logIn(member);
        signInToChat(member);
        // Fine location permission plus an enabled GPS provider let the chat start listening for
        // fixes.
        shadowOf(MyApplication.instance).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager locations = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);

        // the circle's chat as the circles list opens it: the map with the members on it
        ChatActivity chat = (ChatActivity) app.start(new Intent(context, ChatActivity.class)
                .putExtra(ChatActivity.KEY_ID, (String) group.get("huanXinGroupId")));
        app.waitFor(() -> chat.findViewById(R.id.rl_map).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_map).getVisibility());
        // each fix of the open chat is the member's meet track; within reach of the point they have arrived
        shadowOf(locations).simulateLocation(fix(39.95, 116.45));   // some km away
        // The first fix creates the circle's track entry on the server and also updates the
        // member's last position.
        app.waitFor(() -> app.server.meet.tracks.containsKey(groupId));
        assertEquals(39.95, app.server.main.positions.get(member).lat, 1e-9);
        // At some km away the member has not arrived yet.
        assertFalse(app.server.meet.arrivedOf(groupId).contains(member));
        app.advance(java.time.Duration.ofSeconds(1));   // the listener asks for a fix at most every 100 ms
        shadowOf(locations).simulateLocation(fix(POINT_LAT + 0.0005, POINT_LNG));   // about 55 m from the meeting point
        // The second fix makes the member's track two points long, and being near the point marks
        // them arrived.
        app.waitFor(() -> app.server.meet.tracks.get(groupId).get(member).size() == 2);
        assertTrue(app.server.meet.arrivedOf(groupId).contains(member));
        // One joiner in (the member) and one not in (the owner).
        assertEquals("1", group.get("inCount"));
        assertEquals("1", group.get("notInCount"));
        // the polled positions: both joiners are drawn on the map, the visitor is not
        MapView map = chat.findViewById(R.id.bmapView);
        app.advance(java.time.Duration.ofSeconds(2));   // the map polls every 2 s
        // Only the two joiners are drawn: the owner's seeded position and the member's own.
        app.waitFor(() -> memberMarkers(map) == 2);
        assertEquals(2, memberMarkers(map));
        // a member who stopped sharing their position is not tracked
        app.server.store.user(member).put("openPos", "0");
        app.advance(java.time.Duration.ofSeconds(1));
        shadowOf(locations).simulateLocation(fix(39.95, 116.45));
        app.settle(300);
        assertEquals(2, app.server.meet.tracks.get(groupId).get(member).size());
        // The chat is destroyed so its location listening stops before the next screen starts.
        app.controller.pause().stop().destroy();

        // the status hub: counts from the server; its entries open the lists
        Intent status = new Intent(context, MemberStatusActivity.class).putExtra(MemberStatusActivity.GROUP_ID, groupId);
        app.start(status);
        // Counts come from the server: one arrived (小红) and one watcher (小刚).
        app.waitFor(() -> "1".equals(text(R.id.yidao_num)) && "1".equals(text(R.id.canguan_num)));
        assertEquals("1", text(R.id.yidao_num));
        assertEquals("1", text(R.id.canguan_num));
        tap(R.id.rl_yidao);
        // follow() moves app.current to the list screen that the tap started, so title() and
        // view() read it.
        app.follow();
        app.waitFor(() -> "已到(1)".equals(title()));
        assertEquals(Collections.singletonList("小红"), rowNames(view(R.id.lv_inuser)));
        // The watchers list is opened straight from its intent rather than through the hub.
        open(ObserveActivity.class, ObserveActivity.KEY_DATA, groupId);
        app.waitFor(() -> "参观(1)".equals(title()));
        assertEquals(Collections.singletonList("小刚"), rowNames(view(R.id.lv_observe)));
    }

    // ---- job 12: the meeting point (drag, saved places, navigation picks) and its notice ----

    @Test
    public void theMeetingPointIsPickedOnTheMapOrFromSavedPlacesAndSavedWithTheMembersToNavigate() throws Exception {
        circle();
        roles(owner, "Joiner", member, "Joiner", visitor, "Visitor");
        // The circle's current point, which the screen is also given as extras; it differs from
        // POINT so a save shows up.
        group.put("lat", "39.80");
        group.put("lng", "116.30");
        // The member stands at POINT, so saving POINT as the new meeting point makes them arrived.
        app.server.main.positions.put(member, position(POINT_LAT, POINT_LNG));
        logIn(owner);
        // a place saved earlier, in the app's own table
        PoiInfo place = new PoiInfo();
        place.uid = "p1";
        place.name = "天安门";
        place.address = "东长安街";
        place.location = new LatLng(POINT_LAT, POINT_LNG);
        PoiBean saved = new PoiBean();
        saved.setData(place);
        saved.setTime(String.valueOf(System.currentTimeMillis()));
        new MyDatabaseOperator(context).refreshPoi(saved);

        // as ChongSheJuDianDialog opens it: the circle and its current point
        open(MeetLocationActivity.class, MeetLocationActivity.KEY_DATA, groupId,
                MeetLocationActivity.KEY_LAT, "39.80", MeetLocationActivity.KEY_LNG, "116.30");
        RecyclerView chooser = view(R.id.rv_choose_member);
        // The navigation chooser lists the two joiners and not the visitor.
        app.waitFor(() -> chooser.getAdapter().getItemCount() == 2);   // the joiners, not the visitor
        assertEquals(2, chooser.getAdapter().getItemCount());
        assertFalse(((CheckBox) view(R.id.cb_check_all)).isChecked());

        // nobody picked for navigation: nothing is saved
        tap(R.id.tv_right);
        assertEquals("请至少选择一个人员", ShadowToast.getTextOfLatestToast());
        // The refused save left the server's point unchanged.
        assertEquals("39.80", group.get("lat"));

        // drag the map, then take the saved place instead, and navigate everyone there
        MapView map = view(R.id.mv_map);
        // Dragging the map moves the picked point to 39.85/116.35, which the saved place then
        // replaces.
        map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.85, 116.35)));
        app.idle();
        RecyclerView places = view(R.id.rv_meet_local);
        // Measure and layout make the RecyclerView create its row views; without them
        // getChildAt(0) would be null.
        places.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        places.layout(0, 0, 1080, 400);
        assertEquals(1, places.getAdapter().getItemCount());
        TextView placeName = places.getChildAt(0).findViewById(R.id.location);
        assertEquals("天安门", placeName.getText().toString());
        // Tapping the place's name picks its location and shows its name in tv_location.
        placeName.performClick();
        app.idle();
        assertEquals("天安门", text(R.id.tv_location));
        ((CheckBox) view(R.id.cb_check_all)).performClick();
        tap(R.id.tv_right);
        waitForToast("设置成功");
        // The server holds the saved place's coordinates and address, not those of the dragged
        // map.
        assertEquals(String.valueOf(POINT_LAT), group.get("lat"));
        assertEquals(String.valueOf(POINT_LNG), group.get("lng"));
        assertEquals("东长安街", group.get("address"));
        // the member standing there has arrived at the new point
        assertTrue(app.server.meet.arrivedOf(groupId).contains(member));
        // A successful save closes the screen.
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void withTheMembersNotLoadedTheMeetingPointAsksForSomeoneToNavigate() throws Exception {
        circle();
        logIn(owner);
        AtomicBoolean asked = new AtomicBoolean();
        // Every getMeetUserPos request now fails with an API error, so the chooser never gets
        // members.
        app.server.action("getMeetUserPos", true, call -> {
            asked.set(true);
            throw new BackendServer.ApiException("网络繁忙");
        });
        open(MeetLocationActivity.class, MeetLocationActivity.KEY_DATA, groupId,
                MeetLocationActivity.KEY_LAT, "39.80", MeetLocationActivity.KEY_LNG, "116.30");
        // Waits until the request was really sent, then lets the failure be handled before
        // tapping.
        app.waitFor(asked::get);
        app.settle(300);
        ((CheckBox) view(R.id.cb_check_all)).performClick();
        tap(R.id.tv_right);
        assertEquals("请至少选择一个人员", ShadowToast.getTextOfLatestToast());
        assertFalse(app.current.isFinishing());
    }

    @Test
    public void theDestinationNoticeIsSavedForTheCircleAndAnEmptyOneIsRefused() throws Exception {
        circle();
        logIn(member);
        // Opened with an empty notice: saving with nothing typed is refused.
        open(NoticeActivity.class, NoticeActivity.KEY_DATA, "", NoticeActivity.KEY_GROUPID, groupId);
        tap(R.id.tv_right);
        assertEquals("输入完整", ShadowToast.getTextOfLatestToast());
        type(R.id.et_input, "下午三点在东门集合");
        // The counter shows the characters left: the nine typed leave 191 of its 200.
        assertEquals("191字", text(R.id.tv_cgsignature));
        tap(R.id.tv_right);
        waitForToast("修改成功");
        assertEquals("下午三点在东门集合", group.get("forgatherNotice"));
        assertTrue(app.current.isFinishing());
        // opened again as the chat's map opens it: the notice as it stands
        open(NoticeActivity.class, NoticeActivity.KEY_DATA, (String) group.get("notice"), NoticeActivity.KEY_GROUPID, groupId);
        assertEquals("下午三点在东门集合", text(R.id.et_input));

        // not a member of the circle: the server refuses
        logIn(user("13800000009", "路人"));
        open(NoticeActivity.class, NoticeActivity.KEY_GROUPID, groupId);
        type(R.id.et_input, "改掉");
        tap(R.id.tv_right);
        // The progress dialog closing means the refused answer was handled; the notice is
        // unchanged and the screen stays open.
        app.waitFor(() -> app.shown(com.app.quaner.view.ProgressDialog.class) == null);
        assertEquals("下午三点在东门集合", group.get("forgatherNotice"));
        assertFalse(app.current.isFinishing());
    }

    @Test
    public void theMeetingPointIsForwardedWithItsNoticeToAnotherCircleWhoseMapIsOn() throws Exception {
        circle();
        // A second circle with the same owner and member, but without its meet turned on.
        Map<String, Object> other = app.server.main.addGroup(owner, "公司同事", member);
        logIn(owner);
        // the point's menu in the circle's chat: 转发 lists the owner's other circles
        open(MemberStatusActivity.class, MemberStatusActivity.GROUP_ID, groupId);
        ChongSheJuDianDialog menu = new ChongSheJuDianDialog(app.current);
        menu.setData(groupId, String.valueOf(POINT_LAT), String.valueOf(POINT_LNG), (String) group.get("huanXinGroupId"), "东门集合");
        menu.show();
        // 转发 opens the list of the owner's other circles, and follow() makes it app.current.
        menu.findViewById(R.id.tv_zhuanfa).performClick();
        Activity circles = app.follow();
        ListView list = view(R.id.lv_quaner);
        // Only the other circle is listed, not the one the point comes from.
        app.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());

        // its map is off: nothing is set
        list.performItemClick(null, 0, 0);
        // The map-off alert is shown and no point is saved.
        app.waitFor(() -> app.shown(com.app.quaner.view.MyAlertDialog.class) != null);
        assertFalse(other.containsKey("lat"));

        // its map is on: the point (no place named where the geocoder has none) and the notice are set there
        other.put("hasMeet", "true");
        // Tapping the same row again, now that the meet is on, sets the point there.
        list.performItemClick(null, 0, 0);
        waitForToast("设置成功");
        assertEquals(String.valueOf(POINT_LAT), other.get("lat"));
        assertEquals(String.valueOf(POINT_LNG), other.get("lng"));
        // The notice is waited for on its own, after the success toast.
        app.waitFor(() -> "东门集合".equals(other.get("forgatherNotice")));
        assertEquals("东门集合", other.get("forgatherNotice"));
        // The circles list closes once the point is forwarded.
        assertTrue(circles.isFinishing());
    }

    // ---- job 13: roles and lateness ----

    @Test
    public void theOwnerPicksWhoJoinsFromTheMapMenuOrSetsEachRoleAndSavesThemTogether() throws Exception {
        circle();
        logIn(owner);
        // the chat's map menu on a circle whose map is open: everyone but the owner joins
        open(MemberStatusActivity.class, MemberStatusActivity.GROUP_ID, groupId);
        // A local group record with its meet on, enough for the menu to offer its choices.
        GroupBeanInfo info = new GroupBeanInfo();
        info.setId(groupId);
        info.setHasMeet("true");
        boolean[] refreshed = new boolean[1];
        OpenOrCloseMapDialog menu = new OpenOrCloseMapDialog(app.current);
        // The owner's role type, so the menu acts on the whole circle.
        menu.setData(info, GroupRoleType.MAIN);
        // Only refresh is recorded; the test waits on it as the sign that the roles were saved.
        menu.setOpenOrCloseListener(new OpenOrCloseMapDialog.OpenOrCloseListener() {
            @Override
            public void refresh() {
                refreshed[0] = true;
            }

            @Override
            public void mapClosed() {
            }

            @Override
            public void roleFaile() {
            }
        });
        menu.show();
        // "Everyone but the owner": the owner becomes Nothing and the other two Joiner.
        menu.findViewById(R.id.tv_exceptowner).performClick();
        app.waitFor(() -> refreshed[0]);
        assertEquals("Nothing", app.server.meet.role(groupId, owner));
        assertEquals("Joiner", app.server.meet.role(groupId, member));
        assertEquals("Joiner", app.server.meet.role(groupId, visitor));

        // each member's role on the roles screen: here all of them join, then one only watches
        roles(visitor, "Visitor");
        open(AddMeetMemeberActivity.class, AddMeetMemeberActivity.KEY_GROUPID, groupId);
        ListView members = view(R.id.lv_member);
        app.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 3);
        assertEquals(3, members.getAdapter().getCount());
        // switch_join is off while anyone is not a joiner; tapping it makes all three join.
        MySwitchButton join = view(R.id.switch_join);
        assertFalse(join.isSwitchOpen());
        tap(R.id.switch_join);
        assertTrue(join.isSwitchOpen());
        // Row 2 is 小刚. Turning his watcher switch on turns join-all off again.
        View row = members.getAdapter().getView(2, null, members);
        assertEquals("小刚", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.switch_observer).performClick();
        assertFalse(join.isSwitchOpen());
        tap(R.id.tv_right);
        waitForToast("设置成功");
        // After saving, two joiners and one visitor, with the circle's counts matching.
        assertEquals("Joiner", app.server.meet.role(groupId, owner));
        assertEquals("Joiner", app.server.meet.role(groupId, member));
        assertEquals("Visitor", app.server.meet.role(groupId, visitor));
        assertEquals("2", group.get("joinerCount"));
        assertEquals("1", group.get("visitorCount"));
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void theOwnerSetsTheLatenessRulesWhichComeBackOnTheNextVisitAndBadOnesAreRefused() throws Exception {
        circle();
        logIn(owner);
        open(LateActivity.class, LateActivity.KEY_ID, groupId);
        // An hour over 23 is cleared as it is typed and a toast explains why.
        type(R.id.edt_hour, "25");
        assertEquals("", text(R.id.edt_hour));
        assertEquals("非24小时制", ShadowToast.getTextOfLatestToast());
        tap(R.id.switch_function);
        type(R.id.edt_hour, "18");
        type(R.id.edt_minute, "30");
        // ll_chidao1 and ll_chidao2 choose rules 1 and 2; rule 2 has minutes but no fine yet.
        tap(R.id.ll_chidao1);
        type(R.id.edt_minute1, "10");
        type(R.id.edt_money1, "20");
        tap(R.id.ll_chidao2);
        type(R.id.edt_minute2, "30");
        // a chosen rule without its fine is refused
        tap(R.id.iv_right);
        waitForToast("请填写第2条规则的分钟数和金额");
        assertFalse(app.server.meet.lateSettings.containsKey(groupId));
        type(R.id.edt_money2, "50");
        tap(R.id.iv_right);
        waitForToast("设置成功");
        assertEquals("true", app.server.meet.lateSettings.get(groupId).get("openLateSetting"));

        // Reopening loads the saved rules: the switch on, 18:30, rules 1 and 2 chosen with their
        // fines, rule 3 not chosen.
        open(LateActivity.class, LateActivity.KEY_ID, groupId);
        app.waitFor(() -> "18".equals(text(R.id.edt_hour)));
        assertTrue(((MySwitchButton) view(R.id.switch_function)).isSwitchOpen());
        assertEquals("30", text(R.id.edt_minute));
        assertTrue(((ImageView) view(R.id.iv_select1)).isSelected());
        assertTrue(((ImageView) view(R.id.iv_select2)).isSelected());
        assertFalse(((ImageView) view(R.id.iv_select3)).isSelected());
        assertEquals("20", text(R.id.edt_money1));
        assertEquals("50", text(R.id.edt_money2));

        // a member who does not own the circle may read but not change them
        logIn(member);
        open(LateActivity.class, LateActivity.KEY_ID, groupId);
        app.waitFor(() -> "18".equals(text(R.id.edt_hour)));
        type(R.id.edt_hour, "9");
        tap(R.id.iv_right);
        waitForToast("非群主，无法使用此功能");
        assertEquals("18", app.server.meet.lateSettings.get(groupId).get("lateHour"));
    }

    @Test
    public void aMemberPicksTheirTravelModeFromTheMeetingPointMenuAndOnlyTheOwnerSetsOthers() throws Exception {
        circle();
        logIn(member);
        open(MemberStatusActivity.class, MemberStatusActivity.GROUP_ID, groupId);
        // The member's own menu for the point; the dialog is shown on the status screen as host.
        ChongSheJuDianDialog menu = new ChongSheJuDianDialog(app.current);
        menu.setData(groupId, String.valueOf(POINT_LAT), String.valueOf(POINT_LNG), (String) group.get("huanXinGroupId"), "");
        menu.show();
        menu.findViewById(R.id.tv_chuxing).performClick();
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChuXingFangShiDialog);
        ChuXingFangShiDialog modes = (ChuXingFangShiDialog) ShadowDialog.getLatestDialog();
        // With no mode saved, driving is shown as the current one.
        assertEquals("当前为驾车", ((TextView) modes.findViewById(R.id.tv_car)).getText().toString());
        modes.findViewById(R.id.tv_walk).performClick();
        // getOrDefault keeps the lambda from failing before the circle has any saved modes.
        app.waitFor(() -> "3".equals(app.server.meet.travelModes.getOrDefault(groupId, Collections.emptyMap()).get(member)));
        assertEquals("3", app.server.meet.travelModes.get(groupId).get(member));

        // a member may not change another's
        ChuXingFangShiDialog other = new ChuXingFangShiDialog(app.current);
        other.setData(groupId, "1");
        other.setUserId(owner);
        other.show();
        other.findViewById(R.id.tv_bus).performClick();
        waitForToast("非群主，无法使用此功能");
        assertFalse(app.server.meet.travelModes.get(groupId).containsKey(owner));
    }

    // ---- job 14: car navigation to the meeting point ----

    @Test
    public void carNavigationShowsTheGuidanceWithItsVoiceOnTheAppsSynthesizerUntilTheUserLeaves() throws Exception {
        // The synthesizer keeps a shared list of phrases across tests, so it is cleared first.
        List<String> spoken = com.baidu.tts.client.SpeechSynthesizer.getInstance().spoken;
        spoken.clear();
        // The app's synthesizer is replaced before initNavi, so the guidance speaks through it.
        MyApplication.instance.synthesizer = new NonBlockSyntherizer(context,
                new InitConfig("id", "key", "secret", TtsMode.ONLINE, new java.util.HashMap<>(), null), null);
        MyApplication.instance.initNavi();
        assertTrue(BaiduNaviManagerFactory.getBaiduNaviManager().isInited());
        BNRoutePlanNode start = new BNRoutePlanNode.Builder().latitude(39.91).longitude(116.40).name("我的位置").description("我的位置").build();
        Intent intent = new Intent(context, DaoHangActivity.class);
        android.os.Bundle bundle = new android.os.Bundle();
        // The start node goes under the key the chat uses; without it the screen reports no route.
        bundle.putParcelable(MyNewChatFragment.ROUTE_PLAN_NODE, start);
        intent.putExtras(bundle);
        Activity navi = app.start(intent);
        assertEquals("正在导航", text(R.id.tv_navi_state));
        android.view.ViewGroup content = (android.view.ViewGroup) view(R.id.tv_navi_state).getParent();
        // The label just before the state text names the guidance as car navigation.
        assertEquals("驾车导航", ((TextView) content.getChildAt(content.indexOfChild(view(R.id.tv_navi_state)) - 1)).getText().toString());
        // The navigation screen registers itself in the list while it is open and is removed from
        // it once destroyed.
        assertTrue(MyNewChatFragment.activityList.contains(navi));
        app.waitFor(() -> !spoken.isEmpty());
        assertEquals(Collections.singletonList("开始导航"), spoken);
        tap(R.id.btn_exit_navi);
        assertTrue(navi.isFinishing());
        app.controller.pause().stop().destroy();
        assertFalse(MyNewChatFragment.activityList.contains(navi));

        // without a planned route there is nothing to guide
        app.start(new Intent(context, DaoHangActivity.class));
        assertEquals("没有可用的路线", text(R.id.tv_navi_state));
        app.controller.pause().stop().destroy();
        assertEquals(1, spoken.size());

        // Released and cleared so later tests do not reach this synthesizer.
        MyApplication.instance.synthesizer.release();
        MyApplication.instance.synthesizer = null;
    }

    /** Runs the app's requests of one kind only once let go; counts those sent */
    private static final class Held implements com.app.quaner.net.EventManager.OnEventRunner {
        /**
         * Opened once with countDown; after that every later request of this kind runs at once,
         * which the last step of the navigation test relies on.
         */
        final java.util.concurrent.CountDownLatch go = new java.util.concurrent.CountDownLatch(1);
        final java.util.concurrent.atomic.AtomicInteger sent = new java.util.concurrent.atomic.AtomicInteger();
        final com.app.quaner.net.EventManager.OnEventRunner runner;

        Held(int eventCode, com.app.quaner.net.EventManager.OnEventRunner runner) {
            this.runner = runner;
            com.app.quaner.net.AndroidEventManager.getInstance().registerEventRunner(eventCode, this);
        }

        @Override
        public void onEventRun(com.app.quaner.net.Event event) throws Exception {
            // Counted before waiting, so the test can see a request was sent while its answer is
            // still held.
            sent.incrementAndGet();
            go.await();
            runner.onEventRun(event);
        }
    }

    @Test
    public void navigationFromTheChatStartsOnlyOnceTheMeetingPointIsDrawnAgain() throws Exception {
        circle();
        // Only the two joiners; the visitor keeps no role.
        roles(owner, "Joiner", member, "Joiner");
        group.put("hasMeet", "true");
        group.put("openMap", "1");
        group.put("lat", String.valueOf(POINT_LAT));
        group.put("lng", String.valueOf(POINT_LNG));
        app.server.main.positions.put(owner, position(39.93, 116.42));
        logIn(member);
        signInToChat(member);
        // Navigation is initialised so that tapping the navigation button can plan a route.
        MyApplication.instance.initNavi();
        ChatActivity chat = (ChatActivity) app.start(new Intent(context, ChatActivity.class)
                .putExtra(ChatActivity.KEY_ID, (String) group.get("huanXinGroupId")));
        app.waitFor(() -> chat.findViewById(R.id.rl_daohang).getVisibility() == View.VISIBLE);
        // the map's regular refresh reloads the circle, then asks for the positions: that answer is held
        Held positions = new Held(com.app.quaner.net.EventCode.HTTP_GETMEETUSERPOS,
                new com.app.quaner.net.httprunner.GetMeetUserPosHttpRunner());
        // Two seconds start the map's refresh, whose positions request is then held.
        app.advance(java.time.Duration.ofSeconds(2));
        app.waitFor(() -> positions.sent.get() > 0);
        // meanwhile the user picks driving from the navigation button: the point is cleared and the circle reloads
        Held reload = new Held(com.app.quaner.net.EventCode.HTTP_GETGROUPBYID,
                new com.app.quaner.net.httprunner.GetGroupByIdHttpRunner());
        // Picking driving from the navigation button's mode dialog clears the point and sends a
        // circle reload, which is also held.
        chat.findViewById(R.id.rl_daohang).performClick();
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChuXingFangShiDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_car).performClick();
        app.waitFor(() -> reload.sent.get() > 0);
        // the positions come first: no point, no navigation yet
        ShadowToast.reset();
        // Answered before the reload, the positions find no point, so no route is planned and no
        // toast appears.
        positions.go.countDown();
        app.settle(300);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // the reload draws the point again, and the next positions answer starts the route planning
        reload.go.countDown();
        app.advance(java.time.Duration.ofSeconds(2));
        // The route-planning failure toast shows that navigation was attempted once the point was
        // back.
        waitForToast("算路失败");
        app.controller.pause().stop().destroy();
    }

    /**
     * Builds a server position through its non-public constructor (latitude, longitude, time),
     * stamped now; a reflection failure fails the test.
     */
    private static com.app.quaner.server.MainActions.Position position(double lat, double lng) {
        try {
            java.lang.reflect.Constructor<com.app.quaner.server.MainActions.Position> c = com.app.quaner.server.MainActions.Position.class
                    .getDeclaredConstructor(double.class, double.class, long.class);
            c.setAccessible(true);
            return c.newInstance(lat, lng, System.currentTimeMillis());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
