/*
 * Robolectric tests that drive the login and registration screen through its widgets against a
 * simulated server, then check what the app stored and which screen it opened. Each test opens a
 * screen with open(), acts through type(), tap(), logIn() and requestSms(), and reads the result
 * from toasts, dialogs, preferences and started(). Server replies and timed steps arrive later, so
 * every such check first polls with app.waitFor() or moves simulated time with app.advance(), and
 * only then asserts. Users are seeded through app.server.store, and registered users are read back
 * with user().
 */
package com.app.quaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.app.quaner.R;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.im.dao.MyDatabaseOperator;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.GetBackPwdDialog;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Jobs on the login screen: register with an SMS code, log in with a password, a later start, the links */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends AccountScreens {

    /** After the server's answer the IM login runs 2 s later, then the main screen opens */
    private void waitForMainScreen() throws InterruptedException {
        // The order matters: the stored IM user name marks the server's answer, and advancing the
        // 2 s before that point could pass the delay before it is even scheduled.
        app.waitFor(() -> PreManager.getString(context, "HX_USERNAME") != null);
        app.advance(Duration.ofSeconds(2));
        app.waitFor(() -> app.current.isFinishing());
    }

    @Test
    public void registerWithAnSmsCodeLogsInAndOpensTheMainScreen() throws Exception {
        open(LoginOrRegisterActivity.class);
        // Switching to the new-user tab shows the registration fields, hides the login ones and
        // relabels the shared button.
        tap(R.id.rb_user_new);
        assertEquals(View.VISIBLE, view(R.id.ll_user_new).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_user_old).getVisibility());
        assertEquals("注册", text(R.id.btn_loginregister));
        assertFalse(((RadioButton) view(R.id.rb_user_old)).isChecked());

        type(R.id.edt_phone_new, PHONE);
        String code = requestSms(R.id.tv_get_code, PHONE);
        type(R.id.edt_code, code);
        type(R.id.edt_pwd_new, "abc123");
        tap(R.id.rb_check_protocol);
        tap(R.id.btn_loginregister);
        waitForMainScreen();

        // The server's record for the number is the reference that the preferences, the IM client
        // and the local database are each compared against below.
        Map<String, Object> user = user(PHONE);
        assertEquals("abc123", user.get("password"));
        assertEquals(user.get("hxUsername"), PreManager.getString(context, "HX_USERNAME"));
        assertEquals(user.get("hxPassword"), PreManager.getString(context, "HX_PWD"));
        assertEquals(PHONE, PreManager.getString(context, "KEY_ACCOUNT"));
        assertEquals("abc123", PreManager.getString(context, "KEY_PWD"));
        // The stored login bean must carry the same id the server gave the user.
        assertEquals(user.get("id"), PreManager.get(context, "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class).getId());
        assertNotNull(PreManager.getCookie(context));
        assertTrue(PreManager.getIsLogin(context));
        assertEquals(user.get("hxUsername"), EMClient.getInstance().getCurrentUser());
        assertEquals(PHONE, new MyDatabaseOperator(context).quryUserByHXID((String) user.get("hxUsername")).getMobile());
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void logInWithThePasswordAndALaterStartGoesStraightToTheMainScreen() throws Exception {
        // addUser returns the seeded record, so its hxUsername can be checked against the IM
        // client after login.
        Map<String, Object> user = app.server.store.addUser(PHONE, "secret1");
        open(LoginOrRegisterActivity.class);
        logIn(PHONE, "secret1");
        waitForMainScreen();
        assertEquals(MainActivity.class.getName(), started());
        assertTrue(PreManager.getIsLogin(context));
        assertEquals(user.get("hxUsername"), EMClient.getInstance().getCurrentUser());

        // the next start of the app: the splash finds the stored login
        PreManager.putString(context, "showGuide_", "true");
        open(StartActivity.class);
        app.advance(Duration.ofMillis(4500));
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void theLoginScreenChecksItsFieldsAndTheServerChecksThePassword() throws Exception {
        app.server.store.addUser(PHONE, "secret1");
        open(LoginOrRegisterActivity.class);
        type(R.id.edt_phone, PHONE);
        type(R.id.edt_pwd, "secret1");
        tap(R.id.btn_loginregister);
        // The agreement box was never ticked, so that is the check that fails first, even though
        // both fields are filled.
        assertEquals("请仔细阅读用户协议条款并勾选", ShadowToast.getTextOfLatestToast());

        logIn(PHONE, "");
        // After logIn the toast changes, which shows the agreement check no longer stops the
        // attempt.
        assertEquals("请输入完整", ShadowToast.getTextOfLatestToast());
        logIn("12345", "secret1");
        assertEquals("您输入的号码格式不正确", ShadowToast.getTextOfLatestToast());

        // Only PHONE was seeded, so this well-formed number gets the server's not-registered
        // answer.
        logIn("13900000000", "secret1");
        app.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());

        // a wrong password answers 512: the screen offers to recover the password
        logIn(PHONE, "wrong");
        // The test waits for the recovery dialog rather than the toast, since the dialog appears
        // only after the answer is handled.
        app.waitFor(() -> app.latestDialog() instanceof GetBackPwdDialog);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(app.latestDialog().isShowing());
        // A failed password must store no login and keep the screen open.
        assertFalse(PreManager.getIsLogin(context));
        assertFalse(app.current.isFinishing());
    }

    @Test
    public void registrationChecksTheCodeAndTheNumber() throws Exception {
        app.server.store.addUser("13900000000", "secret1");
        open(LoginOrRegisterActivity.class);
        tap(R.id.rb_user_new);
        tap(R.id.tv_get_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(R.id.edt_phone_new, "13900000000");
        tap(R.id.tv_get_code);
        app.waitFor(() -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该手机号已注册，请直接登录", ShadowToast.getTextOfLatestToast());
        // No SMS was recorded for the registered number, so the check happens before any code is
        // sent.
        assertTrue(app.server.account.smsTo("13900000000").isEmpty());

        type(R.id.edt_phone_new, PHONE);
        String code = requestSms(R.id.tv_get_code, PHONE);
        type(R.id.edt_pwd_new, "abc123");
        tap(R.id.rb_check_protocol);
        tap(R.id.btn_loginregister);
        // A code was requested but not typed, so the empty code field alone triggers the
        // completeness toast.
        assertEquals("请输入完整", ShadowToast.getTextOfLatestToast());

        // This always picks a code that differs from the one sent: if the sent code is 000000 it
        // types 111111, otherwise it types 000000.
        type(R.id.edt_code, code.equals("000000") ? "111111" : "000000");
        tap(R.id.btn_loginregister);
        app.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A rejected code must create no account.
        assertNull(user(PHONE));

        // the right code, but too late
        app.server.account.codeLifetimeMillis = -1;
        type(R.id.edt_code, code);
        tap(R.id.btn_loginregister);
        app.waitFor(() -> "验证码已过期，请重新获取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码已过期，请重新获取", ShadowToast.getTextOfLatestToast());
        assertNull(user(PHONE));
        assertFalse(app.current.isFinishing());
    }

    @Test
    public void theLinksOpenTheTermsThePrivacyPolicyRecoveryAndRemoval() throws Exception {
        open(LoginOrRegisterActivity.class);
        tap(R.id.tv_service);
        assertEquals(XieYiActivity.class.getName(), started());
        tap(R.id.tv_getbackpwd);
        assertEquals(GetBackPwdActivity.class.getName(), started());
        tap(R.id.tv_cancellation);
        assertEquals(CancellationActivity.class.getName(), started());
        tap(R.id.tv_yinsi);
        // The intent is read with peek, which leaves it queued, before started() checks it, so it
        // can be started again below.
        Intent privacy = shadowOf(app.current).peekNextStartedActivity();
        assertEquals(UrlWebClientActivity.class.getName(), started());

        app.start(privacy);
        assertEquals("示例单位", text(R.id.tv_title));
        // The relaunched screen must show the title and load the page carried by the privacy
        // intent.
        assertEquals("http://privacy.example/ysxy.php", shadowOf((WebView) view(R.id.web_view)).getLastLoadedUrl());

        open(XieYiActivity.class);
        assertFalse(text(R.id.tv_title).isEmpty());
        // The back row of the terms screen finishes it.
        tap(R.id.rl_back);
        assertTrue(app.current.isFinishing());
    }
}
