/*
 * Drives the profile and settings screens of a logged-in user with Robolectric against the
 * in-process backend reached through app.server. It checks both what the screens show and what the
 * server keeps. Before each test, logIn creates the user, stores the server's cookie, saves the
 * user bean and sets the login flag, so every screen starts as in a signed-in session. The small
 * helpers open a screen, tap a view and drain the main looper. Because server answers arrive
 * asynchronously, the tests poll conditions through app.waitFor and only then assert. The user map
 * is the one the store handed back, so each server-side change can be read from it directly.
 */
package com.app.quaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.AppTest;
import com.app.quaner.R;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.newim.DemoHelper;
import com.app.quaner.server.BackendServer;
import com.app.quaner.utils.FileStorageUtils;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.ChangeHeadDialog;
import com.app.quaner.view.MyAlertDialog;
import com.app.quaner.view.MySwitchButton;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/** The me tab's profile screens (avatar, name, gender, signature, area, online time) and the settings */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends AppTest {

    /**
     * The map the store returned for this user; the tests read server-side changes such as
     * nickName, gender, autograph, address, portraitUrl, openPos, notice and disable straight from
     * it.
     */
    private Map<String, Object> user;
    private String userId;

    @Before
    public void logIn() {
        // Order matters: the user must exist before login can give a cookie, and the nickname is
        // set before bean() runs, so the cached LOGIN_USER_KEY bean already carries it.
        user = app.server.store.addUser("13800000002", "secret1");
        user.put("nickName", "小明");
        userId = (String) user.get("id");
        PreManager.saveCookie(context, app.server.login(userId));
        PreManager.put(context, "LOGIN_USER_KEY", bean());
        PreManager.saveLogin(context, true);
    }

    /** The user as getUserInfo tells the app */
    private LoginOrRegisterResponseInfoBean bean() {
        Gson gson = new Gson();
        // Round-trips the server's user view through JSON, so the bean holds the fields the app
        // would parse from that answer and no others.
        return gson.fromJson(gson.toJson(app.server.main.userView(userId)), LoginOrRegisterResponseInfoBean.class);
    }

    private Activity open(Class<? extends Activity> screen) throws ClassNotFoundException {
        return app.start(new Intent(context, screen));
    }

    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void tap(Activity screen, int id) {
        // performClick runs the listener at once; app.idle then drains queued main-thread work, so
        // UI changes posted by the listener are visible to the next assertion.
        screen.findViewById(id).performClick();
        app.idle();
    }

    /** Opens the profile screen and waits for the user's info */
    private ActivityController<? extends Activity> openProfile() throws Exception {
        Activity info = open(MyInfoActivity.class);
        // The phone label is only filled once the user info has arrived, so it serves as the
        // signal that loading finished. The controller is returned so a test can pause and resume
        // this same screen later.
        app.waitFor(() -> "13800000002".equals(text(info, R.id.tv_sjhm)));
        return app.controller;
    }

    /** On the profile screen taps a row and follows to its editor */
    private Activity edit(Activity info, int row) throws Exception {
        tap(info, row);
        // The tapped row starts its editor, and app.follow hands back that newly started screen.
        return app.follow();
    }

    /** The editor sends its change; waits until the server's answer closes it */
    private void save(Activity editor) throws InterruptedException {
        // tv_right is the editor's send button. The screen finishing is the sign that the server
        // accepted the change, and the success toast separates this case from other ways of
        // closing.
        tap(editor, R.id.tv_right);
        app.waitFor(editor::isFinishing);
        assertTrue(editor.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameGenderSignatureAndAreaChangedInTheirEditorsShowWhenTheProfileReloads() throws Exception {
        ActivityController<? extends Activity> profile = openProfile();
        Activity info = profile.get();
        assertEquals("小明", text(info, R.id.tv_name));

        Activity name = edit(info, R.id.rl_name);
        // The editor receives the current name as its KEY_DATA extra and prefills the field with
        // it.
        assertEquals("小明", name.getIntent().getStringExtra(NameActivity.KEY_DATA));
        assertEquals("小明", text(name, R.id.edt_name));
        ((EditText) name.findViewById(R.id.edt_name)).setText("小红");
        save(name);
        // The server record already holds the new name as soon as the editor has closed, before
        // the profile reloads.
        assertEquals("小红", user.get("nickName"));

        Activity gender = edit(info, R.id.rl_gender);
        // The female mark starts hidden for this user. Tapping the female row marks it and saves
        // at once, with no send button, and then the screen closes by itself. The server stores
        // the female choice as "2".
        assertEquals(View.GONE, gender.findViewById(R.id.iv_female).getVisibility());
        tap(gender, R.id.rl_female);
        assertEquals(View.VISIBLE, gender.findViewById(R.id.iv_female).getVisibility());
        app.waitFor(gender::isFinishing);
        assertEquals("2", user.get("gender"));

        Activity sign = edit(info, R.id.rl_sign);
        ((EditText) sign.findViewById(R.id.et_input)).setText("周末一起爬山");
        // Six characters typed leave the counter reading 194.
        assertEquals("194字", text(sign, R.id.tv_cgsignature));
        save(sign);
        assertEquals("周末一起爬山", user.get("autograph"));

        Activity zone = edit(info, R.id.rl_zone);
        ((EditText) zone.findViewById(R.id.edt_zone)).setText("上海 浦东");
        save(zone);
        assertEquals("上海 浦东", user.get("address"));

        // back on the profile: it reloads
        profile.pause().resume();
        // The resume makes the profile reload asynchronously, so the area label, the last field
        // changed, is waited on before the others are checked. The reload also rewrites the bean
        // cached under LOGIN_USER_KEY with the new name.
        app.waitFor(() -> "上海 浦东".equals(text(info, R.id.tv_zone)));
        assertEquals("小红", text(info, R.id.tv_name));
        assertEquals("女", text(info, R.id.tv_gender));
        assertEquals("周末一起爬山", text(info, R.id.tv_sign));
        assertEquals("上海 浦东", text(info, R.id.tv_zone));
        assertEquals("小红", PreManager.get(context, "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class).getNickName());

        // the editors open with the values now held
        Activity again = edit(info, R.id.rl_sign);
        // Editors reopened now are seeded from the reloaded values: the signature counter again
        // reads 194, and only the female mark shows.
        assertEquals("周末一起爬山", text(again, R.id.et_input));
        assertEquals("194字", text(again, R.id.tv_cgsignature));
        again = edit(info, R.id.rl_gender);
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_female).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.iv_male).getVisibility());
    }

    @Test
    public void anEmptyNameSignatureOrAreaIsNotSent() throws Exception {
        // Each editor is opened directly, without the profile. rl_clear empties the field, and
        // sending an empty value only raises the incomplete-input toast.
        Activity name = open(NameActivity.class);
        ((EditText) name.findViewById(R.id.edt_name)).setText("小红");
        tap(name, R.id.rl_clear);
        assertEquals("", text(name, R.id.edt_name));
        tap(name, R.id.tv_right);
        assertEquals("输入完整", ShadowToast.getTextOfLatestToast());

        Activity sign = open(SignActivity.class);
        // The toast is reset before each send, so the assertion sees the toast this tap produced
        // and not the one the previous editor left.
        ShadowToast.reset();
        tap(sign, R.id.tv_right);
        assertEquals("输入完整", ShadowToast.getTextOfLatestToast());

        Activity zone = open(ZoneActivity.class);
        ((EditText) zone.findViewById(R.id.edt_zone)).setText("上海");
        tap(zone, R.id.rl_clear);
        ShadowToast.reset();
        tap(zone, R.id.tv_right);
        assertEquals("输入完整", ShadowToast.getTextOfLatestToast());

        // settle gives any stray request time to arrive. The checks then confirm that no editor
        // closed and that the record kept the name from logIn and its empty signature and address.
        app.settle(300);
        assertFalse(name.isFinishing() || sign.isFinishing() || zone.isFinishing());
        assertEquals("小明", user.get("nickName"));
        assertEquals("", user.get("autograph"));
        assertEquals("", user.get("address"));
    }

    @Test
    public void aSignatureTheServerRefusesKeepsItsEditorOpen() throws Exception {
        // From here on every updateUserInfo call fails with an API error. The app shows that
        // error's message as a toast, and the editor must stay open.
        app.server.action("updateUserInfo", true, call -> {
            throw new BackendServer.ApiException("服务器繁忙");
        });
        Activity sign = open(SignActivity.class);
        ((EditText) sign.findViewById(R.id.et_input)).setText("周末一起爬山");
        tap(sign, R.id.tv_right);
        app.waitFor(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isFinishing());
    }

    @Test
    public void aPictureFromTheGalleryIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        // a 640 × 480 photo in the gallery
        File photo = new File(context.getCacheDir(), "photo.png");
        // A 640 × 480 solid-colour PNG is written to the cache directory; the gallery result below
        // hands back its file uri.
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(0x20, 0x90, 0xE0));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Storage permissions are granted up front, so confirming the dialog goes straight to the
        // gallery pick instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FileStorageUtils.getStoragePermissions());

        Activity head = open(HeadActivity.class);
        // The top-right icon opens the change-head sheet. Its picture entry shows a confirmation
        // dialog, and confirming that dialog starts the ACTION_PICK intent on the external images
        // collection.
        tap(head, R.id.iv_right);
        ChangeHeadDialog sheet = (ChangeHeadDialog) app.latestDialog();
        sheet.findViewById(R.id.tv_pic).performClick();
        MyAlertDialog ask = (MyAlertDialog) app.latestDialog();
        ask.findViewById(R.id.tv_confirm).performClick();
        app.idle();
        // getNextStartedActivity consumes the pick intent. The crop request that follows later is
        // therefore the next intent left in the queue.
        Intent pick = shadowOf(head).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // the gallery hands back the photo; the crop screen opens with it
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        cropAndSave(head);
    }

    @Test
    public void aPhotoFromTheCameraIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        // the host: the camera allowed, its storage mounted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The camera branch needs both the camera permission and mounted external storage, so both
        // are set before opening the screen.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity head = open(HeadActivity.class);
        tap(head, R.id.iv_right);
        ((ChangeHeadDialog) app.latestDialog()).findViewById(R.id.tv_capture).performClick();
        app.latestDialog().findViewById(R.id.tv_confirm).performClick();
        app.idle();
        Intent capture = shadowOf(head).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // the host's camera writes a 640 × 480 photo where the app asked and answers OK
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(0xE0, 0x60, 0x20));
        // The photo is written to the uri the app passed as EXTRA_OUTPUT. The result intent is
        // null, so the app has to read the capture from that uri.
        try (java.io.OutputStream out = context.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(head).receiveResult(capture, Activity.RESULT_OK, null);
        cropAndSave(head);
    }

    /** The crop screen the avatar screen opened: rotated and taken; the crop shows, is uploaded and saved as the portrait */
    private void cropAndSave(Activity head) throws Exception {
        Activity crop = app.follow();
        assertEquals(CropActivity.class, crop.getClass());
        ImageView cropImage = crop.findViewById(R.id.crop_image);
        // Waits until the crop image both has a drawable and has been laid out with a width, so
        // that rotating and cropping act on a loaded, sized view.
        app.waitFor(() -> cropImage.getDrawable() != null && cropImage.getWidth() > 0);
        // Rotates once clockwise and then takes the crop. The crop screen finishes with RESULT_OK
        // and a result intent that carries the crop.
        tap(crop, R.id.clockwise);
        tap(crop, R.id.crop_done);
        assertTrue(crop.isFinishing());
        Intent cropped = shadowOf(crop).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        // back on the avatar screen: the crop shows, is uploaded and saved as the user's portrait
        Intent cropRequest = shadowOf(head).peekNextStartedActivityForResult().intent;
        shadowOf(head).receiveResult(cropRequest, Activity.RESULT_OK, cropped);
        Bitmap shown = ((BitmapDrawable) ((ImageView) head.findViewById(R.id.iv_head)).getDrawable()).getBitmap();
        // The 640 × 480 source comes back as a 320-wide crop. The uploaded bytes decode to 320 ×
        // 320, a square.
        assertEquals(320, shown.getWidth());
        app.waitFor(head::isFinishing);
        assertTrue(head.isFinishing());
        // The server sets portraitUrl after the upload to a path under upload/, and the stored
        // bytes are fetched by that path.
        String portrait = (String) user.get("portraitUrl");
        assertTrue(portrait, portrait.startsWith("upload/"));
        Bitmap stored = BitmapFactory.decodeByteArray(app.server.getFile(portrait), 0, app.server.getFile(portrait).length);
        assertEquals(320, stored.getWidth());
        assertEquals(320, stored.getHeight());
    }

    @Test
    public void theMeTabOpensTheProfileTheSettingsWithTheUserAndTheOnlineTime() throws Exception {
        // The consent flag is stored and these static MainActivity fields are set before the
        // activity opens. The finally block stops any location client the activity created, so
        // nothing outlives the test.
        PreManager.putBoolean(context, "hasAgreePrivacy", true);
        MainActivity.mLocationClient = null;
        MainActivity.needUpload = false;
        MainActivity main = (MainActivity) open(MainActivity.class);
        try {
            main.findViewById(R.id.me_icon).performClick();
            View me = null;
            // Looks for the me tab's fragment among those attached after the icon tap and keeps
            // its root view.
            for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MeFragemnt) {
                    me = f.getView();
                }
            }
            // Copied into an effectively final local so the lambdas below can capture it.
            View tab = me;
            app.waitFor(() -> "小明".equals(((TextView) tab.findViewById(R.id.tv_name)).getText().toString()));
            tab.findViewById(R.id.rl_head).performClick();
            assertEquals(MyInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            tab.findViewById(R.id.rl_set).performClick();
            Intent settings = shadowOf(main).getNextStartedActivity();
            assertEquals(SetActivity.class.getName(), settings.getComponent().getClassName());
            // Settings receive the user as a serializable bean under KEY_DATA, and its id must be
            // the logged-in user's.
            assertEquals(userId, ((LoginOrRegisterResponseInfoBean) settings.getSerializableExtra(SetActivity.KEY_DATA)).getId());
            tab.findViewById(R.id.online_time).performClick();
            assertEquals(OnLineTimeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        } finally {
            app.controller.pause().stop().destroy();
            if (MainActivity.mLocationClient != null) {
                MainActivity.mLocationClient.stop();
            }
        }
    }

    @Test
    public void theOnlineTimeShowsTodayAndTheTotal() throws Exception {
        // Both values are stored as strings. The screen shows today's 30 and a total of 150, the
        // sum of todayOnline and online (30 + 120).
        user.put("todayOnline", "30");
        user.put("online", "120");
        Activity screen = open(OnLineTimeActivity.class);
        app.waitFor(() -> text(screen, R.id.day_line_time).length() > 0);
        assertEquals("30", text(screen, R.id.day_line_time));
        assertEquals("150", text(screen, R.id.count_line_time));
    }

    private Activity openSettings() throws ClassNotFoundException {
        // Opens settings the way the me tab does, passing a bean built from the server's current
        // view. A reopened screen therefore reflects whatever the server now keeps.
        return app.start(new Intent(context, SetActivity.class).putExtra(SetActivity.KEY_DATA, bean()));
    }

    private boolean on(Activity screen, int id) {
        return ((MySwitchButton) screen.findViewById(id)).isSwitchOpen();
    }

    /** Taps a switch, waits until the server's answer moves it and the settings the app then reads back have come */
    private void flip(Activity screen, int id) throws InterruptedException {
        // Both group settings are first set to "?". The wait can then tell when the app has
        // fetched them again after the switch's answer. It ends only when the switch has moved and
        // both values differ from "?".
        boolean before = on(screen, id);
        PreManager.putString(context, "joingroup", "?");
        PreManager.putString(context, "disablejoingroup", "?");
        tap(screen, id);
        app.waitFor(() -> on(screen, id) != before && !"?".equals(PreManager.getString(context, "joingroup"))
                && !"?".equals(PreManager.getString(context, "disablejoingroup")));
        assertEquals(!before, on(screen, id));
    }

    @Test
    public void eachPrivacySwitchIsKeptByTheServerAndShownWhenTheSettingsOpenAgain() throws Exception {
        Activity set = openSettings();
        // A new user starts with location shown on and the other four switches off.
        assertTrue(on(set, R.id.switch_location));
        for (int id : new int[]{R.id.switch_add_confirm, R.id.switch_add_disable, R.id.switch_join_newquaner, R.id.switch_join_newquaner_needknow}) {
            assertFalse(on(set, id));
        }
        flip(set, R.id.switch_location);
        // Each flip is checked on the server. Turning location off stores openPos "0". The other
        // switches store "1", either in the user map or in the join-group maps keyed by user id.
        assertEquals("0", user.get("openPos"));
        flip(set, R.id.switch_add_confirm);
        assertEquals("1", user.get("notice"));
        flip(set, R.id.switch_add_disable);
        assertEquals("1", user.get("disable"));
        flip(set, R.id.switch_join_newquaner);
        assertEquals("1", app.server.main.disabledJoinGroup.get(userId));
        flip(set, R.id.switch_join_newquaner_needknow);
        assertEquals("1", app.server.main.joinGroup.get(userId));
        // after each change the app reads the settings back and keeps them
        assertEquals("1", PreManager.getString(context, "joingroup"));
        assertEquals("1", PreManager.getString(context, "disablejoingroup"));
        // The disable flag reaches the cached login bean later than the switch moves, so it gets
        // its own wait.
        app.waitFor(() -> "1".equals(PreManager.get(context, "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class).getDisable()));

        // the settings open again (from the me tab, with the user it fetched) as the server keeps them
        set = openSettings();
        // A fresh settings screen built from the server's current view shows every switch flipped.
        // The three further flips then store the opposite values back.
        assertFalse(on(set, R.id.switch_location));
        assertTrue(on(set, R.id.switch_add_confirm));
        assertTrue(on(set, R.id.switch_add_disable));
        assertTrue(on(set, R.id.switch_join_newquaner));
        assertTrue(on(set, R.id.switch_join_newquaner_needknow));

        flip(set, R.id.switch_add_confirm);
        assertEquals("0", user.get("notice"));
        flip(set, R.id.switch_join_newquaner);
        assertEquals("0", app.server.main.disabledJoinGroup.get(userId));
        flip(set, R.id.switch_location);
        assertEquals("1", user.get("openPos"));
    }

    @Test
    public void aSwitchTheServerDoesNotTakeStaysWhereItWasAndAnEndedSessionLeadsToTheLogin() throws Exception {
        Activity set = openSettings();
        // Ending the session on the server first makes the next switch request fail with the
        // expired-login toast. The switch stays off, notice is never written, and the app clears
        // its login flag.
        app.server.logout(userId);
        tap(set, R.id.switch_add_confirm);
        app.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(on(set, R.id.switch_add_confirm));
        assertEquals(null, user.get("notice"));
        app.waitFor(() -> !PreManager.getIsLogin(context));
        assertFalse(PreManager.getIsLogin(context));
    }

    @Test
    public void theMessageSwitchesAreKeptInTheChatSettingsAndAboutShowsTheVersion() throws Exception {
        Activity message = open(MessageActivity.class);
        // Both message switches start on. Each tap is written to the chat model's settings at
        // once, and a reopened screen reads those settings back.
        assertTrue(on(message, R.id.switch_sound));
        assertTrue(on(message, R.id.switch_virbe));
        tap(message, R.id.switch_sound);
        assertFalse(on(message, R.id.switch_sound));
        assertFalse(DemoHelper.getInstance().getModel().getSettingMsgSound());
        assertTrue(DemoHelper.getInstance().getModel().getSettingMsgVibrate());

        message = open(MessageActivity.class);
        assertFalse(on(message, R.id.switch_sound));
        tap(message, R.id.switch_virbe);
        tap(message, R.id.switch_sound);
        assertTrue(DemoHelper.getInstance().getModel().getSettingMsgSound());
        assertFalse(DemoHelper.getInstance().getModel().getSettingMsgVibrate());

        Activity set = openSettings();
        tap(set, R.id.rl_about);
        Activity about = app.follow();
        assertEquals("圈儿", text(about, R.id.tv_app_name));
        // The about screen shows the app name and a version label that begins with the version
        // prefix followed by V.
        assertTrue(text(about, R.id.tv_version).startsWith("版本号：V"));
    }

    @Test
    public void loggingOutGoesToTheLoginScreenAndForgetsTheLogin() throws Exception {
        Activity set = openSettings();
        tap(set, R.id.btn_exit);
        // The login screen is started asynchronously after the exit tap, so the test waits for it.
        // Settings also clears the login flag and finishes.
        app.waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
        assertEquals(LoginOrRegisterActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PreManager.getIsLogin(context));
        assertTrue(set.isFinishing());
    }
}
