/*
 * Checks the splash screen's two paths. On a first run it opens the guide, clears the first-run
 * flag and caches the school list from the server; on later runs it opens the main screen after a
 * delay, unless back was pressed before that. The later-run tests step the main looper's clock so
 * the exact delay boundary is tested without real waiting.
 */
package com.wellano.chat.carfriend_bus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.wellano.chat.carfriend_bus.testutil.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class SplashActivityTest extends ServerTest {

    @Test
    public void firstRunOpensGuideAndLoadsSchoolList() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Idling runs the tasks the splash posted without a delay, which is enough to start the
        // guide on a first run.
        shadowOf(getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivtiy.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // The default `true` means an absent flag counts as a first run; after the splash it must
        // have been written as false.
        assertFalse(app.getSharedPreferences("SystemConfig", Context.MODE_PRIVATE).getBoolean("isfirst", true));

        // The school list arrives asynchronously and is stored as text under `schoolInfo`; the
        // test waits until it contains a known school code.
        waitFor(() -> app.getSharedPreferences("schoolInfo", 0).getString("schoolInfo", "").contains("340800035"), 5000);
    }

    @Test
    public void laterRunOpensMainAfterThreeSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        // `commit` writes synchronously, so the flag is in place before the splash reads it in
        // `onCreate`.
        app.getSharedPreferences("SystemConfig", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // At 2900 ms nothing has started; 100 ms more reaches 3000 ms, when the main screen is
        // started.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheSplashOpensNoMainScreenLater() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("SystemConfig", Context.MODE_PRIVATE).edit().putBoolean("isfirst", false).commit();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back is pressed at 1000 ms, then the activity is destroyed; idling 3000 ms more passes
        // the 3000 ms mark, and still no activity has been started.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        splash.get().onBackPressed();
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
