package com.wellano.chat.carfriend_bus.testutil;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wellano.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: one stand-in server per JVM, named by the system property
 * carfriend.server before any app class reads it. Each Robolectric sandbox has its own copy of
 * the classes, so the property, not a static field, is what finds the running server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    public static final String SERVER_PROPERTY = "carfriend.server";

    @BeforeClass
    public static void startServer() throws IOException {
        if (System.getProperty(SERVER_PROPERTY) == null) {
            System.setProperty(SERVER_PROPERTY, StubServer.start(0).baseUrl());
        }
    }

    /** Each test starts from the server's seeded state, as when it runs alone. */
    @Before
    public void resetServer() throws IOException {
        get("/stubserver/reset");
    }

    /**
     * Lets the test's requests answer while its screens still stand, and drops the default EventBus,
     * so that neither a late reply nor a screen left open reaches the next test.
     */
    @After
    public void settle() throws Exception {
        settleRequests();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // The next test's application sets the image loader up again, its disk cache on that test's storage.
        ImageLoader.getInstance().destroy();
    }

    /** Waits (up to 5 s) for the requests in flight to answer, and runs their replies. */
    public static void settleRequests() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Runs the main looper's posted work until the condition holds; network replies arrive on
     * OkHttp's threads and are posted to the main looper.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        // A loaded machine answers slowly: no wait gives up before 20 s.
        long end = System.currentTimeMillis() + Math.max(timeoutMillis, 20000);
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMillis + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The server's answer to a GET, as the app's parsers read it. */
    protected static String get(String pathAndQuery) throws IOException {
        try (InputStream in = new URL(System.getProperty(SERVER_PROPERTY) + pathAndQuery).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    /** The next screen the app started of the given class, skipping any others. */
    protected static Intent started(Class<?> cls) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** Whether the latest dialog is showing the given text. */
    protected static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Taps the view of the latest dialog whose text is given. */
    protected static void tapInDialog(String text) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        button.performClick();
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
