package com.wellano.chat.carfriend_bus.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.MainActivity;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.login.LoginUtil;
import com.wellano.chat.carfriend_bus.testutil.ServerTest;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's main screen and its tabs, the app's own login, and what a tap led to. */
public abstract class HomeTestBase extends ServerTest {

    static final String BOUND = "13800000001";
    static final String UNBOUND = "13800000002";

    static String base() {
        return System.getProperty(SERVER_PROPERTY);
    }

    static void logIn(String phone, String password) {
        Activity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginUtil.login(0, phone, password, "", host, null);
        waitFor(() -> phone.equals(PreferenceUtils.getUserName()), 5000);
        if (!PreferenceUtils.getBookUrl().isEmpty()) {
            waitFor(() -> !PreferenceUtils.getYiTui().isEmpty(), 5000);
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The main screen, once the home tab's first requests have answered. */
    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            settleRequests();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return main;
    }

    /** The page a bottom tab shows, after tapping the tab. */
    static View tab(MainActivity main, int tabId) {
        main.findViewById(tabId).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.home_content);
        return page.getView();
    }

    /** The next screen started of the given class, skipping any others. */
    static Intent started(Class<?> cls) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String urlOf(Intent intent) {
        return intent.getStringExtra("url");
    }

    static String loaded(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** Taps the button of the showing dialog whose text is given. */
    static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        button.performClick();
    }

    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    static View find(View root, String text) {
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

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void assertStarted(Class<?> cls, String url) {
        assertEquals(url, urlOf(started(cls)));
    }
}
