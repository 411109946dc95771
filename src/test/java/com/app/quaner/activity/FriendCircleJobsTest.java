/*
 * Drives the friend-circle screens under Robolectric against the in-process test server that
 * AppTest exposes as app.server, and checks both what the screens show and what the server's maps
 * hold afterwards. Each test first calls logIn to create two users, then seeds posts, address
 * books, adverts or wishes straight into the server's stores and opens a screen with app.start. It
 * acts on views and then calls app.idle or app.waitFor, so background requests and main-looper
 * work finish before anything is asserted. The call helpers speak the server's JSON protocol
 * directly, so the second user can act while the screen stays logged in as the first. A screen
 * started for a result is opened with startedForResult and answered with returnResult, which
 * points app.current back at the parent; the geocoder shadow and pick feed the location and
 * picture screens fixed data.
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
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.quaner.AppContext;
import com.app.quaner.AppTest;
import com.app.quaner.MyApplication;
import com.app.quaner.R;
import com.app.quaner.bean.StatusType;
import com.app.quaner.net.request.CircleSetInfoBean;
import com.app.quaner.net.response.GetAddressListSingleResponseBean;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.Base64;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.AddFriendAlertDialog;
import com.app.quaner.view.ChangeHeadDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;
import com.luck.picture.lib.PicturePreviewActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.PictureSelectorPreviewWeChatStyleActivity;
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity;
import com.luck.picture.lib.PictureVideoPlayActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The friend circle: browsing the square, my space and a friend's space with likes, comments, replies and the
 * cover; publishing a post with pictures or a video, a place and who may see it; the discover tab; the wish garden.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FriendCircleJobsTest.PlaceGeocoder.class)
public class FriendCircleJobsTest extends AppTest {

    /** The device's geocoder: names every point with the places the test gives */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static and volatile: a test writes it on the test thread, and volatile makes that write
         * visible to whatever thread calls getFromLocation. It starts empty, so a lookup made
         * before any test sets it finds no address. As a static it keeps its value across tests
         * until chooseLocation overwrites it.
         */
        static volatile List<Address> places = Collections.emptyList();

        /**
         * Reports a geocoder as present, so code that checks Geocoder.isPresent before a lookup
         * does not take its no-geocoder branch.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and maxResults: every point resolves to the same list, so
         * whatever fix arrives is named with the place the test chose.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return places;
        }
    }

    /**
     * Both fields are set by logIn, and every test calls it first; the helpers that read these
     * fields rely on that.
     */
    private Map<String, Object> me;
    private Map<String, Object> wang;

    /**
     * Every user gets the same password; only mobile and nickname differ. The map is used as the
     * server's own record: the cover test later waits for this same map's bg entry to change after
     * an upload.
     */
    private Map<String, Object> user(String mobile, String nickName) {
        Map<String, Object> user = app.server.store.addUser(mobile, "secret1");
        user.put("nickName", nickName);
        return user;
    }

    /**
     * Server ids are strings; a missing id gives null, and the equals call in postsOf would then
     * throw.
     */
    private static String id(Map<String, Object> user) {
        return (String) user.get("id");
    }

    /** 小明 is logged in; 老王 is another user */
    private void logIn() {
        // Creates both users before anything is stored, so each has an id for the session and for
        // the saved user record.
        me = user("13800000001", "小明");
        wang = user("13800000002", "老王");
        // The privacy flag is stored before initSdk on the next line runs.
        PreManager.putBoolean(context, "hasAgreePrivacy", true);
        MyApplication.instance.initSdk();
        // app.server.login hands back a session id for this user; saving it as the cookie makes
        // the app's own requests run as the first user.
        PreManager.saveCookie(context, app.server.login(id(me)));
        // Round-trips the server's view of the user through Gson, turning the plain map into the
        // bean type the app reads back under LOGIN_USER_KEY.
        Gson gson = new Gson();
        PreManager.put(context, "LOGIN_USER_KEY",
                gson.fromJson(gson.toJson(app.server.store.view(me)), LoginOrRegisterResponseInfoBean.class));
    }

    private void addressBook(Map<String, Object> owner, String name, Map<String, Object> contact) {
        // Each entry names the contact only by mobile, under a display name of the owner's
        // choosing; the friend-space test later expects that name in the space's title.
        Map<String, Object> entry = new java.util.LinkedHashMap<>();
        entry.put("name", name);
        entry.put("mobile", contact.get("mobile"));
        // computeIfAbsent creates the owner's list on the first entry; later entries are appended,
        // and a duplicate contact is not checked for.
        app.server.main.addressBooks.computeIfAbsent(id(owner), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(entry);
    }

    /** Sends one request to the server as the user, as another phone would; returns the answer */
    private JsonObject call(Map<String, Object> user, String action, String... keyValues) throws Exception {
        JsonObject info = new JsonObject();
        // keyValues are read in pairs of key and value; for example ("targetId", id) becomes
        // {"targetId": id}. An odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            info.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return call(user, action, info);
    }

    private JsonObject call(Map<String, Object> user, String action, JsonObject info) throws Exception {
        // Builds the batch the service endpoint takes: an array holding one request with the
        // action, an empty invoker, info as a one-item array, and a fixed page 1 with limit 10.
        JsonObject request = new JsonObject();
        request.addProperty("action", action);
        request.addProperty("invoker", "");
        JsonArray infos = new JsonArray();
        infos.add(info);
        request.add("info", infos);
        request.addProperty("page", 1);
        request.addProperty("limit", 10);
        JsonArray body = new JsonArray();
        body.add(request);
        HttpURLConnection http = (HttpURLConnection) new URL(app.server.getBaseUrl() + "service").openConnection();
        http.setDoOutput(true);
        http.setRequestMethod("POST");
        // Takes a fresh session for the given user, separate from the cookie stored in the app, so
        // a call can act as the second user without logging the app out.
        http.setRequestProperty("Cookie", "sessionId=" + app.server.login(id(user)));
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection's getInputStream throws an IOException for an error status of 400 or
        // above, so such an answer fails the test here instead of being parsed.
        String answer = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The answer mirrors the request batch: only its first element is returned.
        return JsonParser.parseString(answer).getAsJsonArray().get(0).getAsJsonObject();
    }

    /**
     * The message must match exactly, and any code other than "0" counts as a failure; "0" is what
     * the tests treat as success.
     */
    private static void assertError(String message, JsonObject answer) {
        assertEquals(answer.toString(), message, answer.get("message").getAsString());
        assertFalse("0".equals(answer.get("code").getAsString()));
    }

    private static String text(String base64) {
        // Post descriptions and comment contents are stored Base64-encoded, as the evaluate call
        // in the square test sends them, so they are decoded before comparing.
        return new String(Base64.decode(base64));
    }

    @SuppressWarnings("unchecked")
    private static List<String> list(Map<String, Object> post, String key) {
        // Unchecked cast: a wrong element type shows up only where an element is used.
        return (List<String>) post.get(key);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> evaluates(Map<String, Object> post) {
        // A post's comments and replies are kept in order of arrival, which the tests rely on when
        // they index them.
        return (List<Map<String, Object>>) post.get("evaluates");
    }

    /**
     * Keeps the server's order of circlePosts and filters by userId; an empty list means the user
     * has no posts.
     */
    private List<Map<String, Object>> postsOf(Map<String, Object> user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> post : app.server.main.circlePosts) {
            if (id(user).equals(post.get("userId"))) {
                list.add(post);
            }
        }
        return list;
    }

    private Activity open(Class<? extends Activity> screen) throws ClassNotFoundException {
        // app.start creates the screen and makes it app.current, so tap acts on it.
        return app.start(new Intent(context, screen));
    }

    /** The row of the list's data item (headers skipped), as the list's adapter makes it */
    private static View row(ListView list, int index) {
        // Asks the adapter with no recycled view, so each call builds a row from the current data.
        // A row taken earlier keeps the text it was built with, which is why the waits call row
        // again every time.
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(list.getHeaderViewsCount() + index, null, list);
    }

    private static int rows(ListView list) {
        // For example, a count of 3 with one header and no footers gives 2 data rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        // Looks the id up on app.current, so it acts on whichever screen was last started or
        // handed back by returnResult.
        app.current.findViewById(id).performClick();
        app.idle();
    }

    /** A file on the phone, as the gallery holds it */
    private File photo(String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        // The content is "photo " plus the name, so the server's stored copy can be compared byte
        // for byte; the video test expects "photo clip.mp4".
        Files.write(file.toPath(), ("photo " + name).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Opens the picker with the action, then hands the app what the picker's own screen would: the files */
    private void pick(Runnable open, File... files) throws InterruptedException {
        Thread.sleep(850); // the picker ignores a second opening within 800 ms
        // Clearing the static listener first makes the assertion below prove that this opening set
        // a new listener, not an earlier test.
        PictureSelectionConfig.listener = null;
        open.run();
        app.idle();
        assertNotNull("the picker was opened", PictureSelectionConfig.listener);
        List<LocalMedia> result = new ArrayList<>();
        for (File file : files) {
            LocalMedia media = new LocalMedia();
            media.setPath(file.getAbsolutePath());
            media.setRealPath(file.getAbsolutePath());
            result.add(media);
        }
        // Calls the picker's result listener directly with media whose path and real path are the
        // file, skipping the gallery screen, so the app handles them as if the user had chosen
        // them.
        PictureSelectionConfig.listener.onResult(result);
        app.idle();
    }

    /** Starts what the screen started for a result; returns the screen and the intent */
    private ShadowActivity.IntentForResult startedForResult(Activity from) throws ClassNotFoundException {
        // getNextStartedActivityForResult takes the record off the queue, so each started screen
        // is taken once; a null means the action started nothing for a result.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(next);
        // app.start creates the child and makes it app.current; the returned record is kept so
        // returnResult can answer the same request.
        app.start(next.intent);
        return next;
    }

    /** The child screen finished: its result goes back to the screen that started it */
    /** The address the location screen will hand back (its two geocoders answer apart; one also names the label) */
    private static String pickedAddress(Activity map) {
        // Reads the location screen's private field slb by reflection. chooseLocation waits for
        // both this field and the label to carry the place before it confirms.
        try {
            java.lang.reflect.Field field = map.getClass().getDeclaredField("slb");
            field.setAccessible(true);
            return ((com.app.quaner.net.request.SetMeetLocationBean) field.get(map)).getAddress();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void returnResult(Activity parent, ShadowActivity.IntentForResult started, Activity child) {
        // The child must already be finishing; a result from a screen that is still open would not
        // be a real return.
        assertTrue(child.isFinishing());
        // Delivers the child's result code and intent through the intent that started it, so
        // Robolectric matches the parent's original request code.
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Points app.current back at the parent, so later taps act on it.
        app.current = parent;
        app.idle();
    }

    private void grant(String... permissions) {
        // Grants on both the application instance and the test context, so a permission check made
        // through either object succeeds.
        shadowOf(MyApplication.instance).grantPermissions(permissions);
        shadowOf((android.app.Application) context).grantPermissions(permissions);
    }

    /** The location screen, opened from the screen's button: the GPS fix is named by the geocoder, then taken */
    private void chooseLocation(Activity from, int button, String place) throws Exception {
        // Both location permissions are granted before the button is clicked, so the location
        // screen can register for GPS updates.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The last known position is stored under the keys latitude and longtitude, as the app
        // reads them, before the screen opens.
        PreManager.putString(context, "latitude", "31.2304");
        PreManager.putString(context, "longtitude", "121.4737");
        Address address = new Address(java.util.Locale.CHINA);
        address.setFeatureName(place);
        address.setAddressLine(0, "上海市黄浦区" + place);
        address.setLatitude(31.2400);
        address.setLongitude(121.5000);
        // Every lookup now returns this one address, with the place as its feature name and as the
        // end of its address line.
        PlaceGeocoder.places = Collections.singletonList(address);
        from.findViewById(button).performClick();
        app.idle();
        ShadowActivity.IntentForResult started = startedForResult(from);
        Activity map = app.current;
        assertEquals(SetLocationActivity.class, map.getClass());
        // A GPS fix at 31.24, 121.5 with 10 m accuracy; this is the latitude that later shows up
        // on stored posts and wishes as "31.24".
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.24);
        fix.setLongitude(121.5);
        fix.setAccuracy(10);
        // Stamped with both wall-clock and elapsed-realtime time of now, so the fix reads as
        // current by either clock.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow LocationManager hands the fix to the listeners registered for the GPS
        // provider.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TextView label = map.findViewById(R.id.tv_location);
        // Waits until both the label and the picked address name the place, because they are
        // filled separately.
        app.waitFor(() -> place.equals(label.getText().toString()) && place.equals(pickedAddress(map)));
        assertEquals(place, label.getText().toString());
        // tv_right confirms on the location screen, which then finishes; returnResult checks that.
        tap(R.id.tv_right);
        returnResult(from, started, map);
    }

    @Test
    public void theSquareShowsPostsAndTakesALikeACommentAndAReply() throws Exception {
        logIn();
        Map<String, Object> post = app.server.friendCircle.addPost(id(wang), "周末去爬山", "Public");
        CircleActivity circle = (CircleActivity) open(CircleActivity.class);
        ListView list = circle.findViewById(R.id.lv_circle);
        app.waitFor(() -> rows(list) == 1);
        assertEquals(1, rows(list));
        assertEquals("老王", text(row(list, 0), R.id.tv_name));
        assertEquals("周末去爬山", text(row(list, 0), R.id.tv_content));
        // The delete control stays hidden on a post written by someone else.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_delete).getVisibility());
        // the newest post is remembered: the discover tab's red point goes by it
        assertEquals(post.get("id"), PreManager.getString(context, AppContext.KEY_CIRCLE_ID));

        // Clicking a freshly built row still fires that row's listener. The like is checked on the
        // server, where the post's commends list must hold only the first user's id.
        row(list, 0).findViewById(R.id.rl_star).performClick();
        app.waitFor(() -> text(row(list, 0), R.id.tv_dianzan).contains("人点赞"));
        assertEquals(Collections.singletonList(id(me)), list(post, "commends"));
        // Expected text for one like: the liker's nickname followed by a count of 1.
        assertEquals("小明,等1人点赞", text(row(list, 0), R.id.tv_dianzan));

        // Opening the comment panel sets the comment hint; sending hides the panel again.
        row(list, 0).findViewById(R.id.rl_pinglun).performClick();
        assertEquals(View.VISIBLE, circle.findViewById(R.id.ll_circle_extend).getVisibility());
        assertEquals("评论", ((EditText) circle.findViewById(R.id.et_sendmessage)).getHint().toString());
        ((EditText) circle.findViewById(R.id.et_sendmessage)).setText("算我一个");
        tap(R.id.btn_send);
        // The stored content decodes from Base64 to the typed text, so the app encodes comments
        // before sending them.
        app.waitFor(() -> evaluates(post).size() == 1);
        assertEquals("算我一个", text((String) evaluates(post).get(0).get("evalContent")));
        assertEquals(View.GONE, circle.findViewById(R.id.ll_circle_extend).getVisibility());
        app.waitFor(() -> ((ListView) row(list, 0).findViewById(R.id.mlv_pingliun)).getCount() == 1);

        // 老王 answers on his phone; 小明 replies to 老王's comment by tapping it
        assertEquals("0", call(wang, "evaluateFriendCircle", "circleId", (String) post.get("id"),
                "content", Base64.encode("几点出发？".getBytes())).get("code").getAsString());
        // The second user's comment was added on the server alone, so it appears only after the
        // list is reloaded.
        pullToRefresh(circle);
        app.waitFor(() -> ((ListView) row(list, 0).findViewById(R.id.mlv_pingliun)).getCount() == 2);
        ListView comments = row(list, 0).findViewById(R.id.mlv_pingliun);
        assertEquals(2, comments.getCount());
        assertEquals("小明:", text(comments.getAdapter().getView(0, null, comments), R.id.tv_name));
        assertEquals("老王:", text(comments.getAdapter().getView(1, null, comments), R.id.tv_name));
        // tapping one's own comment starts nothing; tapping 老王's starts a reply to him
        comments.performItemClick(null, 0, 0);
        assertEquals("评论", ((EditText) circle.findViewById(R.id.et_sendmessage)).getHint().toString());
        // Position 1 of the nested list is the other user's comment; clicking it switches the
        // input hint to the reply hint.
        comments.performItemClick(null, 1, 1);
        assertEquals("回复", ((EditText) circle.findViewById(R.id.et_sendmessage)).getHint().toString());
        ((EditText) circle.findViewById(R.id.et_sendmessage)).setText("九点");
        tap(R.id.btn_send);
        // The reply is stored as a third entry with type Revert, the first user as author and the
        // second as target.
        app.waitFor(() -> evaluates(post).size() == 3);
        Map<String, Object> reply = evaluates(post).get(2);
        assertEquals("Revert", reply.get("evalType"));
        assertEquals(id(me), reply.get("evalUserId"));
        assertEquals(id(wang), reply.get("targetId"));
        app.waitFor(() -> ((ListView) row(list, 0).findViewById(R.id.mlv_pingliun)).getCount() == 3);
        ListView all = row(list, 0).findViewById(R.id.mlv_pingliun);
        View replyRow = all.getAdapter().getView(2, null, all);
        // The reply row's name joins both nicknames, and its text sits in a separate view.
        assertEquals("小明回复老王:", text(replyRow, R.id.tv_name));
        assertEquals("九点", text(replyRow, R.id.tv_cotent));

    }

    @Test
    public void mySpaceListsMyPostsTakesANewCoverAndDeletesAPost() throws Exception {
        logIn();
        app.server.friendCircle.addPost(id(me), "第一条", "Public");
        app.server.friendCircle.addPost(id(wang), "老王的", "Public");
        Map<String, Object> newest = app.server.friendCircle.addPost(id(me), "只给自己看", "Private");
        MyCircleActivity space = (MyCircleActivity) open(MyCircleActivity.class);
        ListView list = space.findViewById(R.id.lv_circle);
        app.waitFor(() -> rows(list) == 2);
        assertEquals(2, rows(list));
        assertEquals("只给自己看", text(row(list, 0), R.id.tv_content));
        assertEquals("第一条", text(row(list, 1), R.id.tv_content));

        // the cover: tap it, choose the gallery, the picked picture is uploaded and becomes the cover
        View cover = list.getAdapter().getView(0, null, list).findViewById(R.id.iv_bg);
        // getView(0) skips no header, so it returns the list's header that carries the cover,
        // unlike row.
        cover.performClick();
        ChangeHeadDialog choice = app.shown(ChangeHeadDialog.class);
        assertNotNull(choice);
        File picture = photo("cover.jpg");
        pick(() -> choice.findViewById(R.id.tv_pic).performClick(), picture);
        // bg starts as an empty string. The upload is stored under upload/, and the user record
        // saved in preferences is updated to the same path.
        app.waitFor(() -> !"".equals(me.get("bg")));
        String bg = (String) me.get("bg");
        assertTrue(bg, bg.startsWith("upload/"));
        assertNotNull(app.server.getFile(bg));
        app.waitFor(() -> bg.equals(PreManager.get(context, "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class).getBg()));
        assertEquals(bg, PreManager.get(context, "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class).getBg());

        // the camera takes the same way to the cover
        cover.performClick();
        // The header built earlier keeps its click listener, so it opens the choice dialog again;
        // the camera choice goes through pick like the gallery.
        pick(() -> app.shown(ChangeHeadDialog.class).findViewById(R.id.tv_capture).performClick(), photo("shot.jpg"));
        // Waits for a path that differs from the first cover; the new file must also exist on the
        // server.
        app.waitFor(() -> !bg.equals(me.get("bg")));
        assertNotNull(app.server.getFile((String) me.get("bg")));

        // Row 0 is the newest post, the private one. Deleting it removes it from the server and
        // leaves one row.
        row(list, 0).findViewById(R.id.tv_delete).performClick();
        app.waitFor(() -> rows(list) == 1);
        assertFalse(app.server.main.circlePosts.contains(newest));
        assertEquals(1, postsOf(me).size());
        assertEquals("第一条", text(row(list, 0), R.id.tv_content));
    }

    @Test
    public void aFriendsSpaceOpensOnlyWhenEachIsInTheOthersAddressBook() throws Exception {
        logIn();
        app.server.friendCircle.addPost(id(wang), "公开的", "Public");
        app.server.friendCircle.addPost(id(wang), "私密的", "Private");
        app.server.friendCircle.addPost(id(wang), "不给小明看", "Public", (String) me.get("mobile"));
        Gson gson = new Gson();
        Intent byFriend = new Intent(context, FriendCircleActivity.class).putExtra(FriendCircleActivity.FRIEND_INFO,
                gson.fromJson(gson.toJson(app.server.store.view(wang)), LoginOrRegisterResponseInfoBean.class));
        // Opened with FRIEND_INFO while neither user is in the other's address book, the screen
        // asks first instead of listing posts.
        app.start(byFriend);
        app.waitFor(() -> app.shown(AddFriendAlertDialog.class) != null);
        AddFriendAlertDialog ask = app.shown(AddFriendAlertDialog.class);
        assertNotNull(ask);
        // cancelling leaves the space
        ask.findViewById(R.id.tv_right).performClick();
        // tv_right on that dialog cancels, and the space finishes.
        assertTrue(app.current.isFinishing());

        addressBook(me, "王叔", wang);
        // With only one side in the other's address book, the server still refuses the list.
        assertError("你不在对方通讯录中", call(me, "listHisFriendCircle", "targetId", id(wang)));
        addressBook(wang, "小明", me);

        GetAddressListSingleResponseBean contact = new GetAddressListSingleResponseBean();
        contact.setId(id(wang));
        contact.setName("王叔");
        contact.setNickName("老王");
        contact.setMobile((String) wang.get("mobile"));
        contact.setHxUsername((String) wang.get("hxUsername"));
        // Opened with KEY_DATA, the address-book contact bean; only the public post that is not
        // hidden from the first user is listed.
        Activity space = app.start(new Intent(context, FriendCircleActivity.class).putExtra(FriendCircleActivity.KEY_DATA, contact));
        ListView list = space.findViewById(R.id.lv_circle);
        app.waitFor(() -> rows(list) == 1);
        assertEquals(1, rows(list));
        assertEquals("公开的", text(row(list, 0), R.id.tv_content));
        // The title uses the address-book name the first user gave, not the nickname.
        assertEquals("王叔的空间", text(space.getWindow().getDecorView(), R.id.tv_title));
        // a like by 小明 shows under the name 老王 gave him
        row(list, 0).findViewById(R.id.rl_star).performClick();
        app.waitFor(() -> text(row(list, 0), R.id.tv_dianzan).contains("人点赞"));
        // The owner's own list returns all three posts, whatever their status or whom they are
        // hidden from.
        JsonObject seen = call(wang, "listMyFriendCircle");
        JsonObject mine = seen.getAsJsonArray("info").get(2).getAsJsonObject();
        assertEquals("小明", mine.getAsJsonArray("commends").get(0).getAsJsonObject().get("comenCommendName").getAsString());
        assertEquals(3, seen.getAsJsonArray("info").size());
    }

    @Test
    public void aPostWithPicturesAPlaceAndPrivateVisibilityIsPublished() throws Exception {
        logIn();
        grant("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        CircleActivity circle = (CircleActivity) open(CircleActivity.class);
        ListView list = circle.findViewById(R.id.lv_circle);
        // iv_right on the square starts the editor for a result; that record is kept so the square
        // can be answered once the post is published.
        tap(R.id.iv_right);
        ShadowActivity.IntentForResult compose = startedForResult(circle);
        NewCircleActivity editor = (NewCircleActivity) app.current;
        // nothing to publish yet
        tap(R.id.iv_right);
        // Publishing with no text and no media shows a toast and stays on the editor.
        assertEquals("发表内容不能为空!", ShadowToast.getTextOfLatestToast());

        ((EditText) editor.findViewById(R.id.edt_newcircle)).setText("外滩夜景");
        // The grid's last cell is the add button, so three picked pictures make four cells.
        GridView grid = editor.findViewById(R.id.mgv_pic);
        pick(() -> {
            grid.performItemClick(null, grid.getCount() - 1, 0);
            app.shown(ChangeHeadDialog.class).findViewById(R.id.tv_pic).performClick();
        }, photo("a.jpg"), photo("b.jpg"), photo("c.jpg"));
        app.waitFor(() -> grid.getCount() == 4);
        assertEquals(4, grid.getCount());

        // a picture opens the viewer, which deletes it
        grid.performItemClick(null, 1, 1);
        // Item 1 opens the viewer over the three pictures at the second one, shown as "2 / 3".
        ShadowActivity.IntentForResult view = startedForResult(editor);
        Activity viewer = app.current;
        assertEquals(ImageViewActivity.class, viewer.getClass());
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) viewer.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("2 / 3", text(viewer.getWindow().getDecorView(), R.id.tv_index));
        // tv_right on the viewer deletes the shown picture; once the result returns, the grid
        // holds two pictures plus the add cell.
        tap(R.id.tv_right);
        returnResult(editor, view, viewer);
        assertEquals(3, grid.getCount());

        // The location line on the editor takes the place the geocoder named.
        chooseLocation(editor, R.id.rl_location, "外滩");
        assertEquals("外滩", text(editor.getWindow().getDecorView(), R.id.tv_location));

        // rl_set opens the visibility settings for a result; rl_simi ticks private, and iv_right
        // confirms and returns it.
        tap(R.id.rl_set);
        ShadowActivity.IntentForResult set = startedForResult(editor);
        Activity settings = app.current;
        tap(R.id.rl_simi);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_simi_right).getVisibility());
        tap(R.id.iv_right);
        returnResult(editor, set, settings);

        // Publishing finishes the editor once the server has the post: two resources that exist on
        // the server, the place, the latitude as a string, and status Private.
        tap(R.id.iv_right);
        app.waitFor(editor::isFinishing);
        assertTrue(editor.isFinishing());
        List<Map<String, Object>> posts = postsOf(me);
        assertEquals(1, posts.size());
        Map<String, Object> post = posts.get(0);
        assertEquals("外滩夜景", text((String) post.get("description")));
        assertEquals(2, list(post, "resources").size());
        for (String path : list(post, "resources")) {
            assertNotNull(app.server.getFile(path));
        }
        assertEquals("外滩", post.get("address"));
        assertEquals("31.24", post.get("lat"));
        assertEquals("Private", post.get("status"));
        // the square takes the new post when the editor closes; 老王 doesn't see a private post
        returnResult(circle, compose, editor);
        // The square reloads after the editor's result and lists the new post with its place and
        // two pictures.
        app.waitFor(() -> rows(list) == 1);
        assertEquals("外滩夜景", text(row(list, 0), R.id.tv_content));
        assertEquals("外滩", text(row(list, 0), R.id.tv_location));
        GridView pictures = row(list, 0).findViewById(R.id.mgv_pic);
        assertEquals(2, pictures.getAdapter().getCount());
        // a picture of the post opens the viewer over the post's pictures
        pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.iv_pic).performClick();
        // The viewer intent carries the post's resource paths and the tapped index, 1.
        Intent viewing = shadowOf(circle).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewing.getComponent().getClassName());
        assertEquals(list(post, "resources"), viewing.getStringArrayListExtra(ImageViewActivity.KEY_DATA));
        assertEquals(1, viewing.getIntExtra(ImageViewActivity.KEY_INDEX, 0));
        // The second user's square is empty because the only post is private.
        assertEquals(0, call(wang, "listAllFriendCircle").getAsJsonArray("info").size());
    }

    @Test
    public void theSettingsTickTheStatusTheyAreOpenedWith() throws Exception {
        logIn();
        CircleSetInfoBean stored = new CircleSetInfoBean();
        stored.setStatus(StatusType.Private.getType());
        Activity settings = app.start(new Intent(context, CircleSetActivity.class).putExtra(CircleSetActivity.KEY_INITDATA, stored));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_simi_right).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.iv_gongkai_right).getVisibility());
    }

    @Test
    public void aShotOfTheCameraIsAddedToThePost() throws Exception {
        logIn();
        grant(Manifest.permission.CAMERA);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        NewCircleActivity editor = (NewCircleActivity) open(NewCircleActivity.class);
        GridView grid = editor.findViewById(R.id.mgv_pic);
        grid.performItemClick(null, grid.getCount() - 1, 0);
        app.shown(ChangeHeadDialog.class).findViewById(R.id.tv_capture).performClick();
        app.idle();
        // The capture choice starts the system capture action directly from the editor, not
        // through the picker.
        ShadowActivity.IntentForResult shot = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // the camera app gets the app's own content uri, as a file uri would not pass to it
        android.net.Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // Writes a 640x480 JPEG to the output uri, as a camera app would.
        try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result data is null, so the picture reaches the app only through the output uri; the
        // grid grows from the add cell alone to two cells.
        shadowOf(editor).receiveResult(shot.intent, Activity.RESULT_OK, null);
        app.waitFor(() -> grid.getCount() == 2);
        assertEquals(2, grid.getCount());
    }

    @Test
    public void aVideoPostCarriesTheUploadedVideo() throws Exception {
        logIn();
        grant("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        NewCircleActivity editor = (NewCircleActivity) open(NewCircleActivity.class);
        File video = photo("clip.mp4");
        // Registers a frame at time 1 for the file's path, so the shadow media metadata retriever
        // can give the app a thumbnail.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        GridView grid = editor.findViewById(R.id.mgv_pic);
        pick(() -> {
            grid.performItemClick(null, grid.getCount() - 1, 0);
            app.shown(ChangeHeadDialog.class).findViewById(R.id.tv_video).performClick();
        }, video);
        View preview = editor.findViewById(R.id.videoContent);
        app.waitFor(() -> preview.getVisibility() == View.VISIBLE);
        // While a video is chosen, the picture grid is hidden.
        assertEquals(View.GONE, grid.getVisibility());
        tap(R.id.iv_right);
        app.waitFor(editor::isFinishing);
        Map<String, Object> post = postsOf(me).get(0);
        String path = (String) post.get("videos");
        assertTrue(path, path.startsWith("video/"));
        // The stored file under video/ holds exactly the bytes that photo wrote.
        assertEquals("photo clip.mp4", new String(app.server.getFile(path), StandardCharsets.UTF_8));
        assertTrue(list(post, "resources").isEmpty());
        JsonObject seen = call(me, "listMyFriendCircle").getAsJsonArray("info").get(0).getAsJsonObject();
        assertEquals(path, seen.get("videos").getAsString());
        // The listing returns the video path and leaves the resources key out entirely, not even
        // as an empty array.
        assertFalse(seen.has("resources"));
    }

    @Test
    public void eachScreenThePickerStartsIsDeclared() throws Exception {
        logIn();
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageManager packages = context.getPackageManager();
        // the host's camera app
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers a host camera that handles the image-capture action, so the picker's capture
        // intent has something to resolve to.
        shadowOf(packages).addActivityIfNotPresent(camera);
        shadowOf(packages).addIntentFilterForActivity(camera, capture);

        // my cover from the camera, cropped: the picker's camera screen, the host's camera, the crop screen
        MyCircleActivity space = (MyCircleActivity) open(MyCircleActivity.class);
        ListView list = space.findViewById(R.id.lv_circle);
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_bg).performClick();
        Thread.sleep(850); // the picker ignores a second opening within 800 ms
        app.shown(ChangeHeadDialog.class).findViewById(R.id.tv_capture).performClick();
        app.idle();
        // app.follow opens the picker's own camera screen, the one the cover's capture choice
        // started.
        Activity shooter = app.follow();
        Intent shot = shadowOf(shooter).getNextStartedActivity();
        assertEquals(camera, shot.resolveActivity(packages));
        // Fills the picker's output uri with a JPEG before the result arrives, as the host camera
        // would.
        try (OutputStream out = context.getContentResolver().openOutputStream(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Thread.sleep(850); // the picker crops nothing within 800 ms of opening
        // RESULT_OK with null data makes the picker go on to cropping, and it starts the crop
        // screen next.
        shadowOf(shooter).receiveResult(shot, Activity.RESULT_OK, null);
        Intent crop = shadowOf(shooter).getNextStartedActivity();
        // A non-null resolution means the crop screen is declared; app.start must then create the
        // crop screen's class.
        assertNotNull(packages.resolveActivity(crop, 0));
        assertEquals(UCropActivity.class, app.start(crop).getClass());

        // its galleries (cover, post) and what their grids open on a tap: previews and the video player
        for (Class<?> screen : new Class<?>[]{PictureSelectorActivity.class, PictureSelectorWeChatStyleActivity.class,
                PicturePreviewActivity.class, PictureSelectorPreviewWeChatStyleActivity.class, PictureVideoPlayActivity.class}) {
            // A null resolution for any of these screens fails with that screen's name.
            assertNotNull(screen.getName(), packages.resolveActivity(new Intent(context, screen), 0));
        }
    }

    @Test
    public void wishesArePublishedMarkedFulfilledAndFiltered() throws Exception {
        logIn();
        VowGardenActivity garden = (VowGardenActivity) open(VowGardenActivity.class);
        ListView list = garden.findViewById(R.id.lv_circle);
        TextView open = list.getAdapter().getView(0, null, list).findViewById(R.id.wl_text);
        TextView done = list.getAdapter().getView(0, null, list).findViewById(R.id.yl_text);
        app.waitFor(() -> "0未了".equals(open.getText().toString()));
        assertEquals("0已了", done.getText().toString());

        for (String wish : new String[]{"全家健康", "考上大学"}) {
            tap(R.id.iv_right);
            ShadowActivity.IntentForResult started = startedForResult(garden);
            Activity editor = app.current;
            ((EditText) editor.findViewById(R.id.content)).setText(wish);
            tap(R.id.iv_right);
            // A wish with no place chosen is refused with a toast before any dialog appears.
            assertEquals("请选择地址!", ShadowToast.getTextOfLatestToast());
            chooseLocation(editor, R.id.selectLocation, "灵隐寺");
            assertEquals("灵隐寺", ((EditText) editor.findViewById(R.id.place)).getText().toString());
            tap(R.id.iv_right);
            // Publishing asks for confirmation in a dialog whose tv_right confirms it.
            AddFriendAlertDialog confirm = app.shown(AddFriendAlertDialog.class);
            assertEquals("确定", text(confirm.getWindow().getDecorView(), R.id.tv_right));
            confirm.findViewById(R.id.tv_right).performClick();
            app.waitFor(editor::isFinishing);
            returnResult(garden, started, editor);
            // Clears Robolectric's record of shown dialogs, so the next round finds its own
            // confirmation dialog.
            ShadowDialog.reset();
        }
        // Wishes list newest first: row 0 is the second wish, numbered 2, and still open.
        app.waitFor(() -> rows(list) == 2);
        assertEquals("2未了", open.getText().toString());
        assertEquals("考上大学", text(row(list, 0), R.id.content));
        assertEquals("2", text(row(list, 0), R.id.num));
        assertEquals("未了", text(row(list, 0), R.id.status_));
        // Wishes are stored per user, in order of publishing; index 0 is the first wish, with the
        // fix's latitude.
        List<Map<String, Object>> wishes = app.server.friendCircle.wishes.get(id(me));
        assertEquals("31.24", wishes.get(0).get("lat"));

        // Row 1 is the first wish. Marking it sets complete to "1" on the server and moves one
        // wish to the fulfilled count.
        row(list, 1).findViewById(R.id.status).performClick();
        app.waitFor(() -> "1已了".equals(done.getText().toString()));
        assertEquals("1", wishes.get(0).get("complete"));
        assertEquals("已了", text(row(list, 1), R.id.status_));
        // only the fulfilled ones, then all again
        list.getAdapter().getView(0, null, list).findViewById(R.id.yl_img).performClick();
        app.waitFor(() -> rows(list) == 1);
        assertEquals("全家健康", text(row(list, 0), R.id.content));
        list.getAdapter().getView(0, null, list).findViewById(R.id.yl_img).performClick();
        app.waitFor(() -> rows(list) == 2);
        assertEquals(2, rows(list));
        // nobody else's wish can be marked
        assertError("心愿不存在", call(wang, "SetWishStatus", "wishId", (String) wishes.get(0).get("id"), "flag", "0"));
        // A wish of another user is reported as not existing, and a flag of 2 is refused as a bad
        // parameter.
        assertError("参数错误 flag", call(me, "SetWishStatus", "wishId", (String) wishes.get(0).get("id"), "flag", "2"));
    }

    @Test
    public void theDiscoverTabShowsTheAdvertsAndTheNewestPostUntilTheSquareIsSeen() throws Exception {
        logIn();
        for (String title : new String[]{"春游", "年货"}) {
            Map<String, Object> advert = new java.util.LinkedHashMap<>();
            advert.put("title", title);
            advert.put("picUrl", "ad/" + title + ".png");
            advert.put("outUrl", "https://quaner.invalid/" + title);
            app.server.main.adverts.computeIfAbsent("KanKan", k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(advert);
        }
        app.server.friendCircle.addPost(id(wang), "新动态", "Public");
        // Stores the chat credentials, marks the login, and logs the chat client in, so the main
        // screen opens as logged in.
        PreManager.put(context, "HX_USERNAME", me.get("hxUsername"));
        PreManager.put(context, "HX_PWD", me.get("hxPassword"));
        PreManager.saveLogin(context, true);
        EMClient.getInstance().login((String) me.get("hxUsername"), (String) me.get("hxPassword"), null);
        // Clears the static location client, so the main screen creates its own and the finally
        // block stops only that one.
        MainActivity.mLocationClient = null;
        MainActivity main = (MainActivity) open(MainActivity.class);
        // The main screen's controller is kept now, so the lifecycle calls below reach it after
        // the square has been started.
        ActivityController<? extends Activity> mainScreen = app.controller;
        try {
            main.findViewById(R.id.look_icon).performClick();
            app.idle();
            LookFragment look = null;
            // The last LookFragment found wins; if none is found, look stays null and the next
            // line throws.
            for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof LookFragment) {
                    look = (LookFragment) fragment;
                }
            }
            View tab = look.getView();
            androidx.viewpager.widget.ViewPager adverts = tab.findViewById(R.id.viewpager_guanggao);
            // Waits for both the two adverts and the red point, since they may load at different
            // times.
            app.waitFor(() -> adverts.getAdapter().getCount() == 2 && tab.findViewById(R.id.view_redpoint).getVisibility() == View.VISIBLE);
            assertEquals(2, adverts.getAdapter().getCount());
            assertEquals(View.VISIBLE, tab.findViewById(R.id.view_redpoint).getVisibility());
            assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_circlehead).getVisibility());

            tab.findViewById(R.id.rl_circle).performClick();
            Intent square = shadowOf(main).getNextStartedActivity();
            assertEquals(CircleActivity.class.getName(), square.getComponent().getClassName());
            app.start(square);
            ListView list = app.current.findViewById(R.id.lv_circle);
            app.waitFor(() -> rows(list) == 1);
            // Finishing the square after its one row loads counts as having seen the newest post.
            app.current.finish();
            // back on the discover tab: the post has been seen
            app.current = main;
            // Drives the main screen back to the foreground, as after returning from the square.
            mainScreen.pause().stop().restart().start().resume();
            app.waitFor(() -> tab.findViewById(R.id.view_redpoint).getVisibility() == View.GONE);
            assertEquals(View.GONE, tab.findViewById(R.id.view_redpoint).getVisibility());
            assertEquals(View.GONE, tab.findViewById(R.id.iv_circlehead).getVisibility());

            tab.findViewById(R.id.rl_vowgarden).performClick();
            // The wish garden entry on the tab starts the garden screen.
            assertEquals(VowGardenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Runs whatever the outcome, so the main screen and its location client don't keep
            // running after the test.
            mainScreen.pause().stop().destroy();
            if (MainActivity.mLocationClient != null) {
                MainActivity.mLocationClient.stop();
            }
        }
    }

    /** The user pulls the list down */
    private void pullToRefresh(Activity screen) throws Exception {
        // setRefreshing(true) only shows the spinner and does not notify the listener, so the
        // private mListener is read by reflection and called as a real swipe would.
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout = screen.findViewById(R.id.srl_quanerlist);
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        app.idle();
    }
}
