package com.app.quaner.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.quaner.AppTest;
import com.app.quaner.R;

import org.robolectric.shadows.ShadowToast;


import java.util.Map;

/** What the account job tests share: the app against the stand-in, and a user's typing and tapping */
abstract class AccountScreens extends AppTest {

    static final String PHONE = "13800138000";


    Activity open(Class<? extends Activity> screen) throws ClassNotFoundException {
        return app.start(new Intent(context, screen));
    }

    <T extends View> T view(int id) {
        return app.current.findViewById(id);
    }

    void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    void tap(int id) {
        view(id).performClick();
        app.idle();
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The class name of the activity the current one started last, without taking it */
    String started() {
        Intent next = shadowOf(app.current).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    void waitForToast(String text) throws InterruptedException {
        app.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the current screen started another one, then opens it */
    Activity next() throws Exception {
        app.waitFor(() -> started() != null);
        return app.follow();
    }

    /** On the pay-password screen: types the password and taps "下一步" */
    void pay(String password) {
        type(R.id.edt_pwd, password);
        tap(R.id.tv_right);
    }

    /** The row a list shows for an item */
    View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits for the captcha of the current screen, then types what its image shows */
    void typeCaptcha() throws InterruptedException {
        ImageView image = view(R.id.img_txyzm);
        app.waitFor(() -> image.getDrawable() != null);
        type(R.id.code_txyzm, app.server.account.lastCaptcha());
    }

    /** Taps "get code" and waits for the SMS to the phone; returns its code */
    String requestSms(int button, String phone) throws InterruptedException {
        int before = app.server.account.smsTo(phone).size();
        String label = ((android.widget.TextView) view(button)).getText().toString();
        tap(button);
        app.waitFor(() -> app.server.account.smsTo(phone).size() > before);
        // and the screen has the answer (its toast or its countdown), so that its toast does not come after the next step's
        app.waitFor(() -> "验证码发送成功，请注意查收短信".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                || !label.equals(((android.widget.TextView) view(button)).getText().toString()));
        return app.server.account.lastSms(phone);
    }

    Map<String, Object> user(String phone) {
        return app.server.account.userByMobile(phone);
    }

    /** On the login screen: types phone and password, agrees to the terms and taps the button */
    void logIn(String phone, String password) {
        type(R.id.edt_phone, phone);
        type(R.id.edt_pwd, password);
        ((android.widget.RadioButton) view(R.id.rb_check_protocol)).setChecked(true);
        tap(R.id.btn_loginregister);
    }
}
