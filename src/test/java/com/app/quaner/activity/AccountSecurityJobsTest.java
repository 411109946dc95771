/*
 * Drives the account-security screens under Robolectric with the typing and tapping helpers of
 * AccountScreens, and checks each outcome in two places: on screen (toasts, titles, visibility,
 * started activities) and in the user map the server stores. Two helpers set up state. loggedIn
 * writes what a login leaves in PreManager and signs the IM client in. logsIn replays a real login
 * on a fresh login screen and reports whether it got through. Each job is also checked for its
 * refusals: a bad captcha, an unknown number, missing fields, a mismatched repeat and a wrong or
 * reused SMS code.
 */
package com.app.quaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.app.quaner.R;
import com.app.quaner.net.response.LoginOrRegisterResponseInfoBean;
import com.app.quaner.utils.PreManager;
import com.app.quaner.view.GetBackPwdDialog;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** Jobs that guard the account: recover or change the password, log out, the SMS check, removal */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityJobsTest extends AccountScreens {

    /** The user as the app holds it after a login: session, stored user, IM account */
    private LoginOrRegisterResponseInfoBean loggedIn(Map<String, Object> user) throws InterruptedException {
        // Stores the session the server issues for this user id and sets the login flag, so later
        // screens start as a signed-in user.
        PreManager.saveCookie(context, app.server.login((String) user.get("id")));
        PreManager.saveLogin(context, true);
        Gson gson = new Gson();
        // Serialises the server's view of the user and parses it back as the app's bean, so the
        // stored user holds the fields that view exposes; the same bean is returned for tests that
        // hand it to SetActivity.
        LoginOrRegisterResponseInfoBean bean = gson.fromJson(gson.toJson(app.server.store.view(user)), LoginOrRegisterResponseInfoBean.class);
        PreManager.put(context, "LOGIN_USER_KEY", bean);
        PreManager.put(context, "HX_USERNAME", user.get("hxUsername"));
        // The IM login answers on a callback. Only onSuccess sets the flag, so a failed IM login
        // leaves it false and the wait below never sees it true.
        AtomicBoolean done = new AtomicBoolean();
        EMClient.getInstance().login((String) user.get("hxUsername"), (String) user.get("hxPassword"), new EMCallBack() {
            public void onSuccess() { done.set(true); }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        });
        app.waitFor(done::get);
        return bean;
    }

    /** Logs in on a fresh login screen; true when the server let the user in, false when it said the password is wrong */
    private boolean logsIn(String phone, String password) throws Exception {
        open(LoginOrRegisterActivity.class);
        // Clears the latest toast first, so a toast left by an earlier step is not taken as this
        // login's answer.
        ShadowToast.reset();
        logIn(phone, password);
        // Either outcome ends the wait: HX_USERNAME is stored on success, and a toast appears on
        // refusal.
        app.waitFor(() -> PreManager.getString(context, "HX_USERNAME") != null || ShadowToast.getTextOfLatestToast() != null);
        if (PreManager.getString(context, "HX_USERNAME") != null) {
            return true;
        }
        // Any refusal other than the wrong-password toast fails the test here instead of returning
        // false.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        return false;
    }

    @Test
    public void aWrongPasswordLeadsToRecoveryAndTheNewPasswordLogsIn() throws Exception {
        app.server.store.addUser(PHONE, "oldpass1");
        open(LoginOrRegisterActivity.class);
        logIn(PHONE, "forgot");
        // A wrong password makes the login screen offer recovery in a GetBackPwdDialog; confirming
        // it closes the dialog and starts GetBackPwdActivity, which follow opens.
        app.waitFor(() -> app.latestDialog() instanceof GetBackPwdDialog);
        Dialog offer = app.latestDialog();
        offer.findViewById(R.id.tv_confirm).performClick();
        assertFalse(offer.isShowing());
        assertSame(GetBackPwdActivity.class, app.follow().getClass());
        assertEquals("找回密码", text(R.id.tv_title));

        type(R.id.edt_phone, PHONE);
        typeCaptcha();
        // The code is read from the server's record of the SMS sent to this phone, not from
        // anything the screen shows.
        String code = requestSms(R.id.tv_send, PHONE);
        waitForToast("验证码发送成功，请注意查收短信");
        type(R.id.edt_code, code);
        tap(R.id.btn_conform);
        // The screen moves on to ReSetPwdActivity; the code itself is only judged by the server
        // once the new password is sent.
        assertSame(ReSetPwdActivity.class, app.follow().getClass());

        type(R.id.edt_pwd, "newpass1");
        type(R.id.edt_repwd, "newpass1");
        tap(R.id.btn_conform);
        // The reset is asynchronous, so the test waits for the screen to finish, then reads the
        // password straight from the server's user map.
        app.waitFor(() -> app.current.isFinishing());
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", user(PHONE).get("password"));

        // The failing login must come first. A successful one stores HX_USERNAME, and logsIn would
        // then report true for any later call.
        assertFalse(logsIn(PHONE, "oldpass1"));
        assertTrue(logsIn(PHONE, "newpass1"));
    }

    @Test
    public void recoveryChecksTheCaptchaTheNumberTheCodeAndTheRepeat() throws Exception {
        app.server.store.addUser(PHONE, "oldpass1");
        open(GetBackPwdActivity.class);
        type(R.id.edt_phone, PHONE);
        typeCaptcha();
        // Overwrites the captcha typeCaptcha entered. The refusal is asserted right after the tap,
        // with no wait.
        type(R.id.code_txyzm, "????");
        tap(R.id.tv_send);
        assertEquals("图形验证码错误", ShadowToast.getTextOfLatestToast());

        // A fresh captcha is needed before the unknown number is tried; the server refuses that
        // number and records no SMS to it.
        typeCaptcha();
        type(R.id.edt_phone, "13900000000");
        tap(R.id.tv_send);
        waitForToast("该手机号未注册");
        assertTrue(app.server.account.smsTo("13900000000").isEmpty());

        // With no code typed, the confirm button is refused on the screen itself.
        type(R.id.edt_phone, PHONE);
        tap(R.id.btn_conform);
        assertEquals("请输入完整", ShadowToast.getTextOfLatestToast());
        String code = requestSms(R.id.tv_send, PHONE);

        // a wrong code is refused when the new password is sent
        type(R.id.edt_code, code.equals("000000") ? "111111" : "000000");
        // The wrong code still reaches ReSetPwdActivity. The mismatched repeat is caught on screen
        // before anything is sent, and the server refuses the code only on the second tap.
        tap(R.id.btn_conform);
        app.follow();
        type(R.id.edt_pwd, "newpass1");
        type(R.id.edt_repwd, "newpass2");
        tap(R.id.btn_conform);
        assertEquals("两次输入不一致", ShadowToast.getTextOfLatestToast());
        type(R.id.edt_repwd, "newpass1");
        tap(R.id.btn_conform);
        waitForToast("验证码错误");
        assertFalse(app.current.isFinishing());
        assertEquals("oldpass1", user(PHONE).get("password"));

        // the right code works once
        Intent again = new Intent(context, ReSetPwdActivity.class)
                .putExtra(ReSetPwdActivity.KEY_PHONE, PHONE).putExtra(ReSetPwdActivity.KEY_CODE, code);
        // Starts the reset screen twice with the same phone and the right code. The first reset
        // succeeds and the second is answered 请先获取验证码, so one SMS code serves one reset only.
        for (String expected : new String[] {"重置成功", "请先获取验证码"}) {
            app.start(again);
            type(R.id.edt_pwd, "newpass1");
            type(R.id.edt_repwd, "newpass1");
            // Clears the previous pass's toast before each tap, so each pass waits for its own
            // answer.
            ShadowToast.reset();
            tap(R.id.btn_conform);
            waitForToast(expected);
        }
    }

    @Test
    public void changeThePasswordFromTheSettingsThenLogInAgain() throws Exception {
        Map<String, Object> user = app.server.store.addUser(PHONE, "oldpass1");
        LoginOrRegisterResponseInfoBean bean = loggedIn(user);
        // SetActivity takes the logged-in bean as its KEY_DATA extra.
        app.start(new Intent(context, SetActivity.class).putExtra(SetActivity.KEY_DATA, bean));
        assertEquals("设置", text(R.id.tv_title));
        tap(R.id.reset_pass);
        assertSame(ResetPassActivity.class, app.follow().getClass());

        // The checks come in order: empty fields, then a mismatched repeat (both answered on
        // screen, with no wait), then a wrong old password (answered by the server).
        tap(R.id.btn_conform);
        assertEquals("请输入完整", ShadowToast.getTextOfLatestToast());
        type(R.id.edt_oldpwd, "guess");
        type(R.id.edt_newpwd, "newpass1");
        type(R.id.edt_renewpwd, "newpass2");
        tap(R.id.btn_conform);
        assertEquals("两次输入不一致", ShadowToast.getTextOfLatestToast());
        type(R.id.edt_renewpwd, "newpass1");
        tap(R.id.btn_conform);
        waitForToast("原密码错误");
        // The map returned by addUser is the one the server updates, so reading it shows the
        // server's state.
        assertEquals("oldpass1", user.get("password"));

        type(R.id.edt_oldpwd, "oldpass1");
        tap(R.id.btn_conform);
        app.waitFor(() -> app.current.isFinishing());
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", user.get("password"));
        // After a successful change the app logs the user out: it starts the login screen, clears
        // the login flag and signs out of the IM client.
        assertEquals(LoginOrRegisterActivity.class.getName(), started());
        assertFalse(PreManager.getIsLogin(context));
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void logOutFromTheSettings() throws Exception {
        LoginOrRegisterResponseInfoBean bean = loggedIn(app.server.store.addUser(PHONE, "secret1"));
        app.start(new Intent(context, SetActivity.class).putExtra(SetActivity.KEY_DATA, bean));
        tap(R.id.btn_exit);
        // Asserted right after the tap with no wait, so logging out finishes the screen at once.
        assertTrue(app.current.isFinishing());
        assertEquals(LoginOrRegisterActivity.class.getName(), started());
        assertFalse(PreManager.getIsLogin(context));
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void theSmsCheckConfirmsThePhone() throws Exception {
        Map<String, Object> user = app.server.store.addUser(PHONE, "secret1");
        loggedIn(user);
        // as the "me" tab opens it for a user not checked yet
        app.start(new Intent(context, SmsVerificationActivity.class)
                .putExtra(SmsVerificationActivity.KEY_TITLE, "短信验证")
                .putExtra(SmsVerificationActivity.KEY_VERIFICATION, "0")
                .putExtra(SmsVerificationActivity.KEY_MOBILE, PHONE));
        assertEquals("短信验证", text(R.id.tv_title));
        assertEquals(PHONE, text(R.id.edt_phone));
        assertEquals(View.VISIBLE, view(R.id.sms_verification_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.sms_verification_tip).getVisibility());

        typeCaptcha();
        String code = requestSms(R.id.tv_send, PHONE);
        waitForToast("验证码发送成功，请注意查收短信");
        // Picks a code that surely differs from the real one: 111111 when the real code is 000000,
        // else 000000.
        type(R.id.edt_code, code.equals("000000") ? "111111" : "000000");
        tap(R.id.btn_conform);
        waitForToast("验证码错误");
        assertEquals(View.VISIBLE, view(R.id.sms_verification_layout).getVisibility());

        type(R.id.edt_code, code);
        tap(R.id.btn_conform);
        // Success swaps the input layout for the tip. The server sets the user's auth to "1", and
        // the app updates its stored bean as well.
        app.waitFor(() -> view(R.id.sms_verification_tip).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.sms_verification_layout).getVisibility());
        assertEquals("1", user.get("auth"));
        assertEquals("1", PreManager.get(context, "LOGIN_USER_KEY", LoginOrRegisterResponseInfoBean.class).getAuth());
    }

    @Test
    public void theSmsCheckScreenChecksItsFields() throws Exception {
        loggedIn(app.server.store.addUser(PHONE, "secret1"));
        app.start(new Intent(context, SmsVerificationActivity.class)
                .putExtra(SmsVerificationActivity.KEY_VERIFICATION, "0")
                .putExtra(SmsVerificationActivity.KEY_MOBILE, PHONE));
        typeCaptcha();
        tap(R.id.btn_conform);
        assertEquals("请输入完整", ShadowToast.getTextOfLatestToast());
        type(R.id.edt_code, "123456");
        type(R.id.code_txyzm, "????");
        tap(R.id.btn_conform);
        assertEquals("图形验证码错误", ShadowToast.getTextOfLatestToast());

        // a tap on the image fetches a new captcha
        ((ImageView) view(R.id.img_txyzm)).setImageDrawable(null);
        // The image was cleared just before, so typeCaptcha must wait for the drawable this tap
        // loads; that proves a new captcha arrived.
        tap(R.id.img_txyzm);
        typeCaptcha();
        // The captcha is four characters, each a digit from 2 to 8 or a capital letter.
        assertTrue(app.server.account.lastCaptcha().matches("[2-8A-Z]{4}"));
        // the right captcha, but no SMS was asked for
        tap(R.id.btn_conform);
        // The captcha is right but no SMS was requested, so the server refuses and the input
        // layout stays.
        waitForToast("请先获取验证码");
        assertEquals(View.VISIBLE, view(R.id.sms_verification_layout).getVisibility());
    }

    @Test
    public void removeTheAccountWithAnSmsCode() throws Exception {
        app.server.store.addUser(PHONE, "secret1");
        open(LoginOrRegisterActivity.class);
        // The removal screen is reached from the login screen, with no login needed.
        tap(R.id.tv_cancellation);
        assertSame(CancellationActivity.class, app.follow().getClass());
        assertEquals("注销账号", text(R.id.tv_title));

        type(R.id.edt_phone, PHONE);
        typeCaptcha();
        String code = requestSms(R.id.tv_send, PHONE);
        type(R.id.edt_code, code);
        tap(R.id.btn_conform);
        // Confirming does not remove the account yet: it shows a dialog whose right button goes
        // ahead.
        Dialog confirm = app.latestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.tv_right).performClick();
        app.waitFor(() -> app.current.isFinishing());
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        // The user is gone from the server, and a later login with the old password is told the
        // number is not registered.
        assertNull(user(PHONE));

        open(LoginOrRegisterActivity.class);
        logIn(PHONE, "secret1");
        waitForToast("该手机号未注册");
    }

    @Test
    public void removalChecksTheCaptchaTheCodeAndAsksFirst() throws Exception {
        app.server.store.addUser(PHONE, "secret1");
        open(CancellationActivity.class);
        type(R.id.edt_phone, PHONE);
        // With only the phone typed, the confirm button is refused on the screen.
        tap(R.id.btn_conform);
        assertEquals("请输入完整", ShadowToast.getTextOfLatestToast());
        typeCaptcha();
        type(R.id.code_txyzm, "????");
        tap(R.id.tv_send);
        assertEquals("图形验证码错误", ShadowToast.getTextOfLatestToast());

        typeCaptcha();
        String code = requestSms(R.id.tv_send, PHONE);
        type(R.id.edt_code, code);
        tap(R.id.btn_conform);
        // The dialog's left button only closes it: nothing is sent and the user remains.
        app.latestDialog().findViewById(R.id.tv_left).performClick();
        assertFalse(app.latestDialog().isShowing());
        assertNotNull(user(PHONE));

        type(R.id.edt_code, code.equals("000000") ? "111111" : "000000");
        tap(R.id.btn_conform);
        // The wrong code is sent only after the dialog is confirmed. The server refuses it, the
        // user stays and the screen stays open.
        app.latestDialog().findViewById(R.id.tv_right).performClick();
        waitForToast("验证码错误");
        assertNotNull(user(PHONE));
        assertFalse(app.current.isFinishing());
    }
}
