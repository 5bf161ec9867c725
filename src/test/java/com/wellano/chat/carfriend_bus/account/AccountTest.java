/*
 * Drives account flows for the tests against a server whose replies are JSON objects, and drives
 * app screens under Robolectric. newAccount first asks the server for a registration code, reads
 * it back through smsCode and registers with it, so the request must come before the read. logIn
 * runs the app's LoginUtil from a freshly set-up LoginActivity. open, type, click and
 * assertStarted act on screens and on the application's queue of started intents.
 */
package com.wellano.chat.carfriend_bus.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.login.LoginUtil;
import com.wellano.chat.carfriend_bus.testutil.ServerTest;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

/** Helpers of the account tests: the user's taps and typing, and the server's SMS outbox. */
public abstract class AccountTest extends ServerTest {

    /**
     * Throws if the reply does not parse as a JSON object; callers build the query by plain
     * concatenation, so phone and password must already be URL-safe.
     */
    static JSONObject server(String pathAndQuery) throws Exception {
        return new JSONObject(get(pathAndQuery));
    }

    /** The last code the stand-in SMS gateway sent to phone. */
    static String smsCode(String phone) throws Exception {
        return server("/stubserver/sms?phone=" + phone).getString("data");
    }

    static void newAccount(String phone, String password) throws Exception {
        // The reply is not checked; this call only has to make the server hold a code for the
        // phone before smsCode reads it on the next line.
        server("/sms/GetSmsRandCode?Phonenum=" + phone + "&sfregister=1&codemark=1");
        JSONObject reply = server("/user/Register?username=" + phone + "&password=" + password
                + "&phonecode=" + smsCode(phone));
        // Only a reply code of 0 passes; any other code fails the test with both values shown.
        assertEquals(0, reply.getInt("code"));
    }

    /** Logs in through the app's own LoginUtil, as the silent re-login does, and waits for the binding check. */
    static void logIn(String phone, String password) {
        Activity host = open(LoginActivity.class);
        // Set only by the success callback; failure throws an AssertionError from inside the
        // callback instead.
        AtomicBoolean done = new AtomicBoolean();
        LoginUtil.login(0, phone, password, "", host, new LoginUtil.GetInfoListener() {
            @Override
            public void success(String url) {
                done.set(true);
            }

            @Override
            public void failure(String content) {
                throw new AssertionError(content);
            }
        });
        waitFor(done::get, 5000);
        // The stored booking URL is read only after success has fired; when it is non-empty the
        // wait goes on until XPHF_TYPE or 302codeMsg is set, so either outcome of the binding
        // check ends it.
        if (!PreferenceUtils.getBookUrl().isEmpty()) {
            waitFor(() -> !PreferenceUtils.getString("XPHF_TYPE").isEmpty()
                    || !PreferenceUtils.getString("302codeMsg").isEmpty(), 5000);
        }
    }

    static <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // performClick returns false when the view has no click listener, so a tap on a view that
        // does nothing fails the test.
        assertTrue(a.findViewById(id).performClick());
    }

    static void clickTitleRight(Activity a) {
        click(a, R.id.title_other);
    }

    /** Asserts that screen was among the activities started since the last check. */
    static Intent assertStarted(Class<?> screen) {
        Intent found = null;
        // Drains the whole queue of started intents and keeps the last match, so a later call only
        // sees activities started after this one; intents without a component are skipped.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                found = next;
            }
        }
        assertTrue(screen.getSimpleName() + " not started", found != null);
        return found;
    }
}
