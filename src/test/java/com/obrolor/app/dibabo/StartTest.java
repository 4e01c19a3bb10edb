/*
 * Starts the app the way a launch does, without a server. The launcher finishes and hands over to
 * the main screen within three seconds of simulated time. The main screen then starts the splash
 * screen and shows its four tabs with the home fragment visible. With nobody logged in, the zone
 * and me tabs send the user to the login screen instead.
 */
package com.obrolor.app.dibabo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.obrolor.app.dibabo.login.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainWithTabsAndZoneAndMeAskForLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // idleFor moves the simulated clock forward three seconds, running any delayed posts the
        // launcher scheduled in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Building main from the launcher's intent keeps any extras the launcher put on it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        for (int id : new int[] { R.id.main_rdo_home, R.id.main_rdo_product, R.id.main_rdo_zone, R.id.main_rdo_me }) {
            assertNotNull(main.findViewById(id));
        }
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").isVisible());

        for (int id : new int[] { R.id.main_rdo_zone, R.id.main_rdo_me }) {
            ((RadioButton) main.findViewById(id)).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
