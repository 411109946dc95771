package com.app.quaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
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
import com.app.quaner.bean.EvaluatesBean;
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
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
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
public class FriendCircleJobsTest extends AppTest {

    private Map<String, Object> me;
    private Map<String, Object> wang;

    private Map<String, Object> user(String mobile, String nickName) {
        Map<String, Object> user = app.server.store.addUser(mobile, "secret1");
        user.put("nickName", nickName);
        return user;
    }

    private static String id(Map<String, Object> user) {
        return (String) user.get("id");
    }

    /** 小明 is logged in; 老王 is another user */
    private void logIn() {
        me = user("13800000001", "小明");
        wang = user("13800000002", "老王");
        PreManager.saveCookie(context, app.server.login(id(me)));
        Gson gson = new Gson();
        PreManager.put(context, "LOGIN_USER_KEY",
                gson.fromJson(gson.toJson(app.server.store.view(me)), LoginOrRegisterResponseInfoBean.class));
    }

    private void addressBook(Map<String, Object> owner, String name, Map<String, Object> contact) {
        Map<String, Object> entry = new java.util.LinkedHashMap<>();
        entry.put("name", name);
        entry.put("mobile", contact.get("mobile"));
        app.server.main.addressBooks.computeIfAbsent(id(owner), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(entry);
    }

    /** Sends one request to the server as the user, as another phone would; returns the answer */
    private JsonObject call(Map<String, Object> user, String action, String... keyValues) throws Exception {
        JsonObject info = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            info.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return call(user, action, info);
    }

    private JsonObject call(Map<String, Object> user, String action, JsonObject info) throws Exception {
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
        http.setRequestProperty("Cookie", "sessionId=" + app.server.login(id(user)));
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return JsonParser.parseString(answer).getAsJsonArray().get(0).getAsJsonObject();
    }

    private static void assertError(String message, JsonObject answer) {
        assertEquals(answer.toString(), message, answer.get("message").getAsString());
        assertFalse("0".equals(answer.get("code").getAsString()));
    }

    private static String text(String base64) {
        return new String(Base64.decode(base64));
    }

    @SuppressWarnings("unchecked")
    private static List<String> list(Map<String, Object> post, String key) {
        return (List<String>) post.get(key);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> evaluates(Map<String, Object> post) {
        return (List<Map<String, Object>>) post.get("evaluates");
    }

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
        return app.start(new Intent(context, screen));
    }

    /** The row of the list's data item (headers skipped), as the list's adapter makes it */
    private static View row(ListView list, int index) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(list.getHeaderViewsCount() + index, null, list);
    }

    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        app.current.findViewById(id).performClick();
        app.idle();
    }

    private static <T extends android.app.Dialog> T shown(Class<T> type) {
        T found = null;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    /** A file on the phone, as the gallery holds it */
    private File photo(String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), ("photo " + name).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Opens the picker with the action, then hands the app what the picker's own screen would: the files */
    private void pick(Runnable open, File... files) throws InterruptedException {
        Thread.sleep(850); // the picker ignores a second opening within 800 ms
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
        PictureSelectionConfig.listener.onResult(result);
        app.idle();
    }

    /** Starts what the screen started for a result; returns the screen and the intent */
    private ShadowActivity.IntentForResult startedForResult(Activity from) throws ClassNotFoundException {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(next);
        app.start(next.intent);
        return next;
    }

    /** The child screen finished: its result goes back to the screen that started it */
    private void returnResult(Activity parent, ShadowActivity.IntentForResult started, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        app.current = parent;
        app.idle();
    }

    private void grant(String... permissions) {
        shadowOf(MyApplication.instance).grantPermissions(permissions);
        shadowOf((android.app.Application) context).grantPermissions(permissions);
    }

    /** The location screen, opened from the screen's button: the GPS fix is named by the geocoder, then taken */
    private void chooseLocation(Activity from, int button, String place) throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PreManager.putString(context, "latitude", "31.2304");
        PreManager.putString(context, "longtitude", "121.4737");
        Address address = new Address(java.util.Locale.CHINA);
        address.setFeatureName(place);
        address.setAddressLine(0, "上海市黄浦区" + place);
        address.setLatitude(31.2400);
        address.setLongitude(121.5000);
        shadowOf(new Geocoder(context)).setFromLocation(Collections.singletonList(address));
        from.findViewById(button).performClick();
        app.idle();
        ShadowActivity.IntentForResult started = startedForResult(from);
        Activity map = app.current;
        assertEquals(SetLocationActivity.class, map.getClass());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.24);
        fix.setLongitude(121.5);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TextView label = map.findViewById(R.id.tv_location);
        app.waitFor(() -> place.equals(label.getText().toString()));
        assertEquals(place, label.getText().toString());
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
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_delete).getVisibility());
        // the newest post is remembered: the discover tab's red point goes by it
        assertEquals(post.get("id"), PreManager.getString(context, AppContext.KEY_CIRCLE_ID));

        row(list, 0).findViewById(R.id.rl_star).performClick();
        app.waitFor(() -> text(row(list, 0), R.id.tv_dianzan).contains("人点赞"));
        assertEquals(Collections.singletonList(id(me)), list(post, "commends"));
        assertEquals("小明,等1人点赞", text(row(list, 0), R.id.tv_dianzan));

        row(list, 0).findViewById(R.id.rl_pinglun).performClick();
        assertEquals(View.VISIBLE, circle.findViewById(R.id.ll_circle_extend).getVisibility());
        assertEquals("评论", ((EditText) circle.findViewById(R.id.et_sendmessage)).getHint().toString());
        ((EditText) circle.findViewById(R.id.et_sendmessage)).setText("算我一个");
        tap(R.id.btn_send);
        app.waitFor(() -> evaluates(post).size() == 1);
        assertEquals("算我一个", text((String) evaluates(post).get(0).get("evalContent")));
        assertEquals(View.GONE, circle.findViewById(R.id.ll_circle_extend).getVisibility());
        app.waitFor(() -> ((ListView) row(list, 0).findViewById(R.id.mlv_pingliun)).getCount() == 1);

        // 老王 answers on his phone; 小明 replies to 老王's comment by tapping it
        assertEquals("0", call(wang, "evaluateFriendCircle", "circleId", (String) post.get("id"),
                "content", Base64.encode("几点出发？".getBytes())).get("code").getAsString());
        pullToRefresh(circle);
        app.waitFor(() -> ((ListView) row(list, 0).findViewById(R.id.mlv_pingliun)).getCount() == 2);
        ListView comments = row(list, 0).findViewById(R.id.mlv_pingliun);
        assertEquals(2, comments.getCount());
        assertEquals("小明:", text(comments.getAdapter().getView(0, null, comments), R.id.tv_name));
        assertEquals("老王:", text(comments.getAdapter().getView(1, null, comments), R.id.tv_name));
        // tapping one's own comment starts nothing; tapping 老王's starts a reply to him
        comments.performItemClick(null, 0, 0);
        assertEquals("评论", ((EditText) circle.findViewById(R.id.et_sendmessage)).getHint().toString());
        comments.performItemClick(null, 1, 1);
        assertEquals("回复", ((EditText) circle.findViewById(R.id.et_sendmessage)).getHint().toString());
        ((EditText) circle.findViewById(R.id.et_sendmessage)).setText("九点");
        tap(R.id.btn_send);
        app.waitFor(() -> evaluates(post).size() == 3);
        Map<String, Object> reply = evaluates(post).get(2);
        assertEquals("Revert", reply.get("evalType"));
        assertEquals(id(me), reply.get("evalUserId"));
        assertEquals(id(wang), reply.get("targetId"));
        app.waitFor(() -> ((ListView) row(list, 0).findViewById(R.id.mlv_pingliun)).getCount() == 3);
        ListView all = row(list, 0).findViewById(R.id.mlv_pingliun);
        View replyRow = all.getAdapter().getView(2, null, all);
        assertEquals("小明回复老王:", text(replyRow, R.id.tv_name));
        assertEquals("九点", text(replyRow, R.id.tv_cotent));

    }

    /** The user pulls the list down */
    private void pullToRefresh(Activity screen) throws Exception {
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout = screen.findViewById(R.id.srl_quanerlist);
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        app.idle();
    }
}
