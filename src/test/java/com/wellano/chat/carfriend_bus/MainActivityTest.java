/*
 * Exercises the main screen's bottom tabs, its reaction to losing the network, its
 * press-back-twice exit, and the auto-login it runs on creation with a stored phone and password.
 * `shownPage` reads the fragment in the content area after forcing pending fragment transactions,
 * so each tab check sees the page that the click committed. The login tests wait up to five
 * seconds for the server reply.
 */
package com.wellano.chat.carfriend_bus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;

import com.wellano.chat.carfriend_bus.home.HomeFragment;
import com.wellano.chat.carfriend_bus.home.MineFragmentNew;
import com.wellano.chat.carfriend_bus.home.SchoolRegistFragment;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.testutil.ServerTest;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ServerTest {

    @Test
    public void tabsShowTheirPagesLostNetworkIsToldAndBackTwiceLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no tab tapped yet, the home page is the one shown.
        assertTrue(shownPage(main) instanceof HomeFragment);

        main.findViewById(R.id.apply_layout).performClick();
        assertTrue(shownPage(main) instanceof SchoolRegistFragment);
        main.findViewById(R.id.mine_layout).performClick();
        assertTrue(shownPage(main) instanceof MineFragmentNew);
        main.findViewById(R.id.service_layout).performClick();
        // The service tab shows a dialog and leaves the shown page as it was.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        main.findViewById(R.id.home_layout).performClick();
        assertTrue(shownPage(main) instanceof HomeFragment);

        // A null active network followed by the connectivity broadcast makes the app see a
        // disconnect; idling the looper delivers the broadcast to the receiver.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals("网络已断开！", ShadowToast.getTextOfLatestToast());

        // The first back press only shows a toast asking for a second press; the second press
        // finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void autoLoginStoresTheProfile() {
        // Saving a phone and password before the activity is created is what makes it try an
        // automatic login.
        PreferenceUtils.setUserPhone("13800000001");
        PreferenceUtils.setUserPassWord("abc123");
        Robolectric.buildActivity(MainActivity.class).setup();

        waitFor(() -> "1001".equals(PreferenceUtils.getUserId()), 5000);
        assertEquals("张伟", PreferenceUtils.getXm());
        // The stored booking URL is expected to equal the server address the test run was given.
        assertEquals(System.getProperty(SERVER_PROPERTY), PreferenceUtils.getBookUrl());
    }

    @Test
    public void failedAutoLoginOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtils.setUserPhone("13800000001");
        // A wrong stored password makes the automatic login fail, which shows a toast and opens
        // the login screen.
        PreferenceUtils.setUserPassWord("wrong-password");
        Robolectric.buildActivity(MainActivity.class).setup();

        waitFor(() -> "登录失败，请重新登录！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Clicks commit fragment transactions asynchronously; executing them first makes
     * `findFragmentById` return the page the last click chose.
     */
    private static Fragment shownPage(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.home_content);
    }
}
