package com.app.quaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alipay.sdk.app.PayTask;
import com.app.quaner.activity.MyPrivateWalletChongZhiActivity;
import com.app.quaner.server.BackendServer;
import com.app.quaner.socket.JWebSocketClientService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drives the app under Robolectric as the host does: the backend stand-in on loopback, the launcher from the
 * manifest, the activities the app starts, the main looper, and PNGs of what is on screen.
 */
public class AppDriver {

    public final BackendServer server;
    public Activity current;
    public ActivityController<? extends Activity> controller;

    private final ServiceController<JWebSocketClientService> socketService;

    public AppDriver() throws IOException {
        server = BackendServer.start(0);
        PaidAlipay.server = server;
        System.setProperty("quaner.server", server.getBaseUrl());
        // the system's part: binding JWebSocketClientService hands over the service's own binder
        socketService = Robolectric.buildService(JWebSocketClientService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), JWebSocketClientService.class), socketService.get().onBind(null));
    }

    public void stop() {
        // the IM client of this process ends with it, so the next test's sign-in starts afresh
        com.hyphenate.chat.EMClient.getInstance().logout(true, null);
        socketService.destroy();
        server.stop();
        System.clearProperty("quaner.server");
    }

    /** Alipay as the tests play it (a test's @Config(shadows = PaidAlipay.class)): the order is paid and Alipay tells the server so */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        static BackendServer server;
        public static String lastOrder;

        @Implementation
        protected String pay(String orderInfo) throws Exception {
            lastOrder = orderInfo;
            Matcher no = Pattern.compile("\"out_trade_no\":\"(\\w+)\"").matcher(orderInfo);
            if (!no.find()) {
                return "resultStatus={4000};memo={订单错误};result={}";
            }
            server.wallet.chargePaid(no.group(1));
            return "resultStatus={9000};memo={};result={\"out_trade_no\":\"" + no.group(1) + "\"}";
        }
    }

    /** The logged-in user recharges the open wallet on the recharge screen with an order that PaidAlipay pays */
    public void recharge(String yuan) throws Exception {
        start(new Intent(RuntimeEnvironment.getApplication(), MyPrivateWalletChongZhiActivity.class));
        ((EditText) current.findViewById(R.id.edt_money)).setText(yuan);
        current.findViewById(R.id.tv_right).performClick();
        waitFor(current::isFinishing);
        if (!current.isFinishing()) {
            throw new AssertionError("the recharge of " + yuan + " was not paid");
        }
    }

    /** Starts the manifest's MAIN/LAUNCHER activity */
    public Activity launch() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        return start(main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
    }

    /**
     * Creates, shows, starts and resumes the activity of the intent. The window is up before the first answer
     * can come: on a device the network is slower than the first frame; the loopback server here is not.
     */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(type, intent);
        controller.create().visible().start().postCreate(null).resume();
        current = controller.get();
        idle();
        return current;
    }

    /** Follows the activity that the current one started last; null when it started none */
    public Activity follow() throws ClassNotFoundException {
        Intent next = shadowOf(current).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /** The user leaves the current activity for another app and comes back */
    public void leaveAndReturn() {
        controller.pause().stop().restart().start().resume();
        idle();
    }

    /** Lets the main looper run what is due */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock on, running what falls due */
    public void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Waits (up to 10 s) for the background work of the app, running the main looper meanwhile, until done says so */
    public void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        idle();
    }

    /** Lets the app's background work run for a while (real time), running the main looper meanwhile */
    public void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    public Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The latest dialog of the type that is showing, or null */
    public <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = type.cast(dialog);
            }
        }
        return found;
    }

    /** The fragment of the type that the screen holds */
    public <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Saves a PNG of the current activity's window */
    public File screenshot(String name) throws IOException {
        return screenshot(name, current.getWindow().getDecorView());
    }

    /** Saves a PNG of a view (e.g. a dialog's decor view) to target/screens/name.png */
    public File screenshot(String name, View view) throws IOException {
        int w = view.getWidth() > 0 ? view.getWidth() : 1080;
        int h = view.getHeight() > 0 ? view.getHeight() : 1920;
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            h = Math.max(view.getMeasuredHeight(), 1);
            view.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
