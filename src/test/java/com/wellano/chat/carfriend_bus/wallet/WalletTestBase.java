package com.wellano.chat.carfriend_bus.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.login.LoginUtil;
import com.wellano.chat.carfriend_bus.testutil.ServerTest;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The app's own login as the seeded student 2026001, and a look at the server's answers. */
public abstract class WalletTestBase extends ServerTest {

    protected void login() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginUtil.login(0, "13800000001", "abc123", "", host, null);
        waitFor(() -> "2026001".equals(PreferenceUtils.getXybh()), 5000);
    }

    /** Another seeded wallet, for the branches that rest on its state. */
    protected static void asStudent(String xybh) {
        PreferenceUtils.setBookUrl(System.getProperty(SERVER_PROPERTY));
        PreferenceUtils.setXybh(xybh);
    }

    private final List<ActivityController<?>> started = new ArrayList<>();

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Screens left registered with EventBus would catch the next test's events. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    protected static void waitForText(Activity a, int id, String text) {
        waitFor(() -> text.equals(((TextView) a.findViewById(id)).getText().toString()), 5000);
    }

    protected static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text), 5000);
    }

    protected static Dialog waitForDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        return ShadowDialog.getLatestDialog();
    }

    protected static String get(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(System.getProperty(SERVER_PROPERTY) + pathAndQuery).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }
}
