/*
 * Helpers shared by the video tests: an app login that waits for the stored user ID, a fake active
 * network of Wi-Fi or mobile type, the video screen opened by an explicit intent, and lookups of a
 * tab's view and of its section cells by text. tab() waits until the chapter rows exist, so
 * section() calls made after it find built cells.
 */
package com.wellano.chat.carfriend_bus.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.login.LoginUtil;
import com.wellano.chat.carfriend_bus.testutil.ServerTest;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** A student logged in through the app, the video screen on Wi-Fi or mobile data, its section cells and the server's view. */
public abstract class VideoTestBase extends ServerTest {

    /**
     * Logs in through the app's own login with a fixed password, then waits until preferences hold
     * the expected user ID.
     */
    protected static void login(String phone, String userId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginUtil.login(0, phone, "abc123", "", host, null);
        waitFor(() -> userId.equals(PreferenceUtils.getUserId()), 5000);
    }

    protected static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, available network of the given type, with subtype 0.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        // Set by reflection so the type name reads "WIFI" for Wi-Fi and "MOBILE" for any other
        // type.
        ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * setClass makes the intent explicit and keeps any action, so either the grid's action intent
     * or an empty one opens the screen.
     */
    protected VideoHomeActivity open(Intent intent) {
        return Robolectric.buildActivity(VideoHomeActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), VideoHomeActivity.class)).setup().get();
    }

    /** The tab fragment of the given class once its chapter rows are built. */
    protected static View tab(VideoHomeActivity home, Class<? extends Fragment> cls) {
        // Waits for a view whose row container has at least one child; the findFirst().get() below
        // relies on this and would throw if no fragment of the class were present.
        waitFor(() -> rows(home, cls) != null && ((ViewGroup) rows(home, cls)).getChildCount() > 0, 5000);
        return home.getSupportFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get().getView();
    }

    /**
     * Row container of the first fragment of the class that has a view, or null while none has
     * one.
     */
    private static View rows(VideoHomeActivity home, Class<? extends Fragment> cls) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.vertical_ll);
            }
        }
        return null;
    }

    /** The section cell with the given text. */
    protected static TextView section(View tab, String name) {
        // Walks rows, then cells, comparing text exactly; a missing name fails with an
        // AssertionError rather than returning null.
        LinearLayout rows = (LinearLayout) tab.findViewById(R.id.vertical_ll);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup cells = (ViewGroup) rows.getChildAt(i).findViewById(R.id.horizontal_ll);
            for (int j = 0; j < cells.getChildCount(); j++) {
                TextView tv = (TextView) cells.getChildAt(j).findViewById(R.id.video_section_item_tv);
                if (tv.getText().toString().equals(name)) {
                    return tv;
                }
            }
        }
        throw new AssertionError("no section " + name);
    }

    protected static JSONObject server(String pathAndQuery) throws Exception {
        return new JSONObject(get(pathAndQuery));
    }
}
