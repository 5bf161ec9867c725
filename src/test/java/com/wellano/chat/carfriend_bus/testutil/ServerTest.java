package com.wellano.chat.carfriend_bus.testutil;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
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
