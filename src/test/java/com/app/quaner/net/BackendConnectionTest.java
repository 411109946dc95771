/*
 * Runs the app's backend requests under Robolectric against the BackendServer held in app.server.
 * The cases are config gating of the entry screen, server error answers, an expired session, an
 * unreachable server and a file upload. Server state (store entries, action handlers, stop) and
 * PreManager preferences are set before the request, so the answer is fixed when the event runs.
 * Each test then either launches the app and drives its screens with launch, advance and waitFor,
 * or posts one request event through run and checks the finished Event.
 */
package com.app.quaner.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.app.quaner.AppTest;
import com.app.quaner.R;
import com.app.quaner.activity.LoginOrRegisterActivity;
import com.app.quaner.activity.StartActivity;
import com.app.quaner.net.request.GetConfigBean;
import com.app.quaner.net.request.GetUserInfoBean;
import com.app.quaner.net.response.UploadResponseParams;
import com.app.quaner.server.BackendServer;
import com.app.quaner.utils.CommonUtils;
import com.app.quaner.utils.PreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

/** The app against its backend's stand-in: config, error answers, an expired session, no server, uploads */
@RunWith(RobolectricTestRunner.class)
public class BackendConnectionTest extends AppTest {

    /**
     * Pushes the request with a callback that stores the finished event in a one-slot array,
     * because a lambda cannot assign a local. It then blocks in app.waitFor until the slot is
     * filled and returns the event whether it succeeded or failed.
     */
    private Event run(int code, Object... params) throws InterruptedException {
        Event[] done = new Event[1];
        AndroidEventManager.getInstance().pushEventEx(code, event -> done[0] = event, params);
        app.waitFor(() -> done[0] != null);
        return done[0];
    }

    @Test
    public void configOpenZeroLetsTheEntryScreenGoOnWithoutTheExemption() throws Exception {
        app.server.store.config.put("ConfigAndroidOpen", 0);
        PreManager.putBoolean(context, "hasAgreePrivacy", true);
        app.launch();
        app.advance(Duration.ofSeconds(2));
        app.current.findViewById(R.id.btn).performClick();
        // back from the system prompt, not exempt: the entry screen goes on once the config has come
        app.waitFor(() -> {
            // Each poll leaves the activity and returns to it, as after the system prompt. Polling
            // repeats because the config may not have arrived on the first return, and the screen
            // only finishes once it has.
            app.leaveAndReturn();
            return app.current.isFinishing();
        });
        assertTrue(app.current.isFinishing());
        Intent next = shadowOf(app.current).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anErrorAnswerFailsTheEventWithTheServersMessageAsAToast() throws Exception {
        // Every getConfig call throws ApiException with code 900. Both the launch's own request
        // and the later direct request therefore fail with the same code and message.
        app.server.action("getConfig", false, call -> {
            throw new BackendServer.ApiException("900", "服务维护中");
        });
        PreManager.putBoolean(context, "hasAgreePrivacy", true);
        app.launch();
        app.waitFor(() -> "服务维护中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("服务维护中", ShadowToast.getTextOfLatestToast());

        // A second, direct request checks that the Event itself carries the server's code, not
        // only the toast.
        Event event = run(EventCode.HTTP_GETCONFIG, CommonUtils.getParams(new GetConfigBean(), ActionType.GETCONFIG));
        assertFalse(event.isSuccess());
        assertEquals("900", event.getmErrorCode());
    }

    @Test
    public void anExpiredSessionLogsOutAndOpensTheLoginScreen() throws Exception {
        PreManager.saveLogin(context, true);
        // The cookie names a session the server never issued. getUserInfo then answers 511, and
        // the app clears the login flag and starts the login screen from the application context,
        // which is why that context is checked.
        PreManager.saveCookie(context, "no-such-session");
        Event event = run(EventCode.HTTP_GETUSERINFO, CommonUtils.getParams(new GetUserInfoBean(), ActionType.GETUSERINFO));
        assertFalse(event.isSuccess());
        assertEquals("511", event.getmErrorCode());
        assertFalse(PreManager.getIsLogin(context));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginOrRegisterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anUnreachableServerFailsTheEventWithoutACrash() throws Exception {
        // With the server stopped, the connection fails, yet the event still completes with a fail
        // message instead of an escaping exception.
        app.server.stop();
        Event event = run(EventCode.HTTP_GETCONFIG, CommonUtils.getParams(new GetConfigBean(), ActionType.GETCONFIG));
        assertFalse(event.isSuccess());
        assertNotNull(event.getFailMessage());
    }

    @Test
    public void anUploadedFileComesBackFromItsUrl() throws Exception {
        // A user registered and logged in on the server yields a session cookie, so the upload
        // runs under a valid session.
        String user = (String) app.server.store.addUser("13800000001", "secret1").get("id");
        PreManager.saveCookie(context, app.server.login(user));
        File file = File.createTempFile("photo", ".jpg");
        byte[] data = "not really a jpeg".getBytes("UTF-8");
        Files.write(file.toPath(), data);

        Event event = run(EventCode.HTTP_UPLOAD, file.getAbsolutePath());
        assertTrue(event.getFailMessage(), event.isSuccess());
        // The returned url passes through dealUrl before it is opened. The bytes read back must
        // equal those written, so the file need not be a real JPEG.
        String url = CommonUtils.dealUrl(((UploadResponseParams) event.getReturnParamAtIndex(0)).getInfo().get(0).getUrl());
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(data, in.readAllBytes());
        }
    }
}
