package com.wellano.chat.carfriend_bus.testutil;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import com.wellano.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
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
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(SERVER_PROPERTY) + "/stubserver/reset").openConnection();
        if (c.getResponseCode() != 200) {
            throw new IOException("server reset failed");
        }
        c.disconnect();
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
        long end = System.currentTimeMillis() + timeoutMillis;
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
}
