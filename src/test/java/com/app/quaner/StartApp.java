package com.app.quaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.PowerManager;

import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.app.quaner.utils.PreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

/**
 * The start: runs the app under Robolectric (its host) against the backend stand-in and follows the
 * screens as a first-time user sees them, saving a PNG of each to target/screens/. It does the host's
 * part (the system's battery-optimisation prompt) and no more. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver();
        try {
            show(app.launch());
            Dialog privacy = app.latestDialog();
            app.screenshot("01-privacy-dialog", privacy.getWindow().getDecorView());
            privacy.findViewById(R.id.tv_confirm).performClick();
            app.advance(Duration.ofSeconds(2));
            app.screenshot("02-entry");

            app.current.findViewById(R.id.btn).performClick();
            if (!app.current.isFinishing()) {
                // the app asked for the battery-optimisation exemption: the system grants it and the user comes back
                System.out.println("StartApp: system prompt " + shadowOf(app.current).getNextStartedActivity());
                PowerManager power = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
                shadowOf(power).setIgnoringBatteryOptimizations(RuntimeEnvironment.getApplication().getPackageName(), true);
                app.leaveAndReturn();
            }
            show(app.follow());
            app.screenshot("03-splash");
            app.advance(Duration.ofMillis(4500));
            show(app.follow());
            ViewPager guide = app.current.findViewById(R.id.viewpager);
            int pages = guide.getAdapter().getCount();
            for (int page = 0; page < pages; page++) {
                guide.setCurrentItem(page, false);
                app.idle();
                app.screenshot("04-guide-" + (page + 1));
            }
            // the last page is left by tapping it
            List<Fragment> shown = ((FragmentActivity) app.current).getSupportFragmentManager().getFragments();
            ((BaseFragment) shown.get(shown.size() - 1)).contentView.findViewById(R.id.img).performClick();
            show(app.follow());
            app.screenshot("05-login");

            // a new user registers with the code the SMS gateway's stand-in printed, and reaches the main screen
            String phone = "13900000000";
            app.current.findViewById(R.id.rb_user_new).performClick();
            ((EditText) app.current.findViewById(R.id.edt_phone_new)).setText(phone);
            app.current.findViewById(R.id.tv_get_code).performClick();
            app.waitFor(() -> app.server.account.lastSms(phone) != null);
            ((EditText) app.current.findViewById(R.id.edt_code)).setText(app.server.account.lastSms(phone));
            ((EditText) app.current.findViewById(R.id.edt_pwd_new)).setText("quaner123");
            ((RadioButton) app.current.findViewById(R.id.rb_check_protocol)).setChecked(true);
            app.screenshot("06-register");
            app.current.findViewById(R.id.btn_loginregister).performClick();
            app.waitFor(() -> PreManager.getString(app.current, "HX_USERNAME") != null);
            app.advance(Duration.ofSeconds(2));
            app.waitFor(() -> app.current.isFinishing());
            show(app.follow());
            app.settle(1500);
            app.screenshot("07-main");
            int[] tabs = {R.id.quaner_icon, R.id.contact_icon, R.id.look_icon, R.id.me_icon};
            String[] names = {"circles", "contacts", "discover", "me"};
            for (int i = 0; i < tabs.length; i++) {
                app.current.findViewById(tabs[i]).performClick();
                app.settle(1500);
                app.advance(Duration.ofSeconds(1));
                app.screenshot("08-tab-" + (i + 1) + "-" + names[i]);
            }
        } finally {
            app.stop();
        }
    }

    private static void show(Activity activity) {
        System.out.println("StartApp: showing " + (activity == null ? "nothing" : activity.getClass().getName()));
    }
}
