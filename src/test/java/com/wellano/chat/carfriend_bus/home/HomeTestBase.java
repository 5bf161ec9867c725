/*
 * Shared helpers for the home tests. They log in through the app's own LoginUtil, build the main
 * screen once its first requests settle, switch bottom tabs, and read the intents, urls and
 * WebView loads the app produced. Helpers that read started intents consume Robolectric's queue,
 * so every call takes the next intent in start order.
 */
package com.wellano.chat.carfriend_bus.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.wellano.chat.carfriend_bus.MainActivity;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.login.LoginUtil;
import com.wellano.chat.carfriend_bus.testutil.ServerTest;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app's main screen and its tabs, the app's own login, and what a tap led to. */
public abstract class HomeTestBase extends ServerTest {

    /**
     * BOUND is the account the home tests expect to have trainings left to rate, and UNBOUND the
     * one with none.
     */
    static final String BOUND = "13800000001";
    static final String UNBOUND = "13800000002";

    /**
     * The server's base address, read from the system property named by SERVER_PROPERTY.
     */
    static String base() {
        return System.getProperty(SERVER_PROPERTY);
    }

    static void logIn(String phone, String password) {
        Activity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Login answers asynchronously, so completion is detected by the saved user name; when a
        // book url was saved, the helper also waits until getYiTui is non-empty.
        LoginUtil.login(0, phone, password, "", host, null);
        waitFor(() -> phone.equals(PreferenceUtils.getUserName()), 5000);
        if (!PreferenceUtils.getBookUrl().isEmpty()) {
            waitFor(() -> !PreferenceUtils.getYiTui().isEmpty(), 5000);
        }
        // The login screen and the login itself may start activities, and clearing the queue keeps
        // those from being taken for the test's own taps.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The main screen, once the home tab's first requests have answered. */
    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            // An interrupted settleRequests becomes an AssertionError, so callers need no checked
            // exception.
            settleRequests();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return main;
    }

    /** The page a bottom tab shows, after tapping the tab. */
    static View tab(MainActivity main, int tabId) {
        main.findViewById(tabId).performClick();
        // The tab click commits a fragment transaction that has not run yet; executing pending
        // transactions lets findFragmentById return the new tab's fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.home_content);
        return page.getView();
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

    static void assertStarted(Class<?> cls, String url) {
        // Compares the "url" extra of the intent that started(cls) returns.
        assertEquals(url, urlOf(started(cls)));
    }
}
