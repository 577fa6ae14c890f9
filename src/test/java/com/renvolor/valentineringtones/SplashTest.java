/*
 * Checks that Splash starts HomeScreen only after a delay: nothing is started right after setup,
 * and a started intent appears within about 5 s.
 */
package com.renvolor.valentineringtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.renvolor.valentineringtones.activity.HomeScreen;
import com.renvolor.valentineringtones.activity.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void opensHomeScreenOnceItsTimerHasRun() throws InterruptedException {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());

        Intent next = null;
        // Sleeps in real time in 50 ms steps and idles the main looper after each one, so both a
        // timer that waits on the wall clock and anything it posts get to run. If 5 s pass with
        // nothing started, next stays null and the assertion below throws.
        for (int waited = 0; next == null && waited < 5000; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
    }
}
