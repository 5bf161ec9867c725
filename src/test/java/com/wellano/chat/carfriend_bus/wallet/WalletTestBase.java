/*
 * Setup shared by the wallet tests: a real app login as student 2026001, a switch to another
 * seeded student by writing preferences, activity builders, and waits on a view's text or a
 * showing dialog.
 */
package com.wellano.chat.carfriend_bus.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.login.LoginUtil;
import com.wellano.chat.carfriend_bus.testutil.ServerTest;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


/** The app's own login as the seeded student 2026001, and a look at the server's answers. */
public abstract class WalletTestBase extends ServerTest {

    /**
     * Waits until the app has stored 2026001 as the student number.
     */
    protected void login() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginUtil.login(0, "13800000001", "abc123", "", host, null);
        waitFor(() -> "2026001".equals(PreferenceUtils.getXybh()), 5000);
    }

    /** Another seeded wallet, for the branches that rest on its state. */
    protected static void asStudent(String xybh) {
        // Skips login: points the stored book URL at the server address in the system property,
        // then sets the student number directly.
        PreferenceUtils.setBookUrl(System.getProperty(SERVER_PROPERTY));
        PreferenceUtils.setXybh(xybh);
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Waits until the view's text equals the given string exactly.
     */
    protected static void waitForText(Activity a, int id, String text) {
        waitFor(() -> text.equals(((TextView) a.findViewById(id)).getText().toString()), 5000);
    }

    /**
     * Returns the latest dialog once it is showing.
     */
    protected static Dialog waitForDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        return ShadowDialog.getLatestDialog();
    }
}
