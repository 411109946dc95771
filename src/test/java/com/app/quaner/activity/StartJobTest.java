/*
 * Runs the app's start sequence from launch and follows each branch. The privacy consent dialogs
 * come first, then the countdown before the continue button shows, then the battery-optimisation
 * exemption. After that the splash screen leads to either the guide or the login screen. Time is
 * moved with app.advance instead of real waiting, and the exemption is granted through the shadow
 * PowerManager.
 */
package com.app.quaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.PowerManager;
import android.view.View;

import com.app.quaner.AppTest;
import com.app.quaner.R;
import com.app.quaner.utils.PreManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start job: privacy consent, countdown, battery exemption, splash, guide, login screen */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest extends AppTest {

    private void grantBatteryExemption() {
        // Marks the app's own package as ignoring battery optimisations, which lets the launch
        // screen move on.
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations(context.getPackageName(), true);
    }

    @Test
    public void firstRunAgreesWaitsAndReachesTheGuide() throws Exception {
        app.launch();
        Dialog privacy = app.latestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.tv_confirm).performClick();
        assertFalse(privacy.isShowing());
        assertTrue(PreManager.getBoolean(context, "hasAgreePrivacy"));

        View btn = app.current.findViewById(R.id.btn);
        // After one second the button is still hidden; after two it shows, so the countdown lasts
        // two seconds.
        app.advance(Duration.ofSeconds(1));
        assertEquals(View.GONE, btn.getVisibility());
        app.advance(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, btn.getVisibility());

        btn.performClick();
        // not exempt yet: the app asks the system, then goes on once it is granted
        assertFalse(app.current.isFinishing());
        // The tap alone does not finish the launch screen. Once the exemption is granted and the
        // screen is left and returned to, it finishes and the splash StartActivity follows.
        grantBatteryExemption();
        app.leaveAndReturn();
        assertTrue(app.current.isFinishing());
        assertSame(StartActivity.class, app.follow().getClass());

        // After 4.5 s of splash a first run reaches the guide, and the guide flag is then stored
        // as the string "true".
        app.advance(Duration.ofMillis(4500));
        assertSame(GuideActivity.class, app.follow().getClass());
        assertEquals("true", PreManager.getString(context, "showGuide_"));
    }

    @Test
    public void laterStartWithoutLoginOpensTheLoginScreen() throws Exception {
        // With consent, the guide flag and the exemption already in place, launch finishes at
        // once. With no login stored, the splash then leads to the login screen.
        PreManager.putBoolean(context, "hasAgreePrivacy", true);
        PreManager.putString(context, "showGuide_", "true");
        grantBatteryExemption();
        app.launch();
        assertTrue(app.current.isFinishing());
        assertSame(StartActivity.class, app.follow().getClass());
        app.advance(Duration.ofMillis(4500));
        assertSame(LoginOrRegisterActivity.class, app.follow().getClass());
    }

    @Test
    public void decliningLeadsToTheSecondAndThirdDialogThenCloses() throws Exception {
        app.launch();
        Dialog first = app.latestDialog();
        first.findViewById(R.id.tv_cancle).performClick();
        Dialog second = app.latestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        second.findViewById(R.id.tv_cancle).performClick();
        Dialog third = app.latestDialog();
        assertTrue(third.isShowing());
        // Declining twice still leaves consent unrecorded, and the third decline closes the launch
        // screen.
        assertFalse(PreManager.getBoolean(context, "hasAgreePrivacy"));
        third.findViewById(R.id.tv_cancle).performClick();
        assertTrue(app.current.isFinishing());
    }
}
