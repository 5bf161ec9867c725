package com.wellano.chat.carfriend_bus.bus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.wellano.chat.carfriend_bus.login.LoginUtil;
import com.wellano.chat.carfriend_bus.testutil.ServerTest;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app's own login, screens opened by their actions, taps on map markers and a look at the server. */
public abstract class BusTestBase extends ServerTest {

    /** Logs the seeded student 1001 in; the bound station is first set on the server as given. */
    protected static void loginBoundTo(String zdid) throws Exception {
        get("/api/jxbc/BindBCZD?Userid=1001&zdid=" + zdid);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginUtil.login(0, "13800000001", "abc123", "", host, null);
        waitFor(() -> "1001".equals(PreferenceUtils.getUserId()), 5000);
    }

    /** The screen an implicit action of the home grid or settings resolves to. */
    protected static Intent action(String action, Class<?> expected) {
        Intent intent = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(expected.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    protected static com.baidu.mapapi.map.BaiduMap map(Activity a, int mapViewId) {
        return ((MapView) a.findViewById(mapViewId)).getMap();
    }

    /** The marker whose extra "index" (and "secondindex" when given) is the given one. */
    protected static Marker marker(com.baidu.mapapi.map.BaiduMap map, int index) {
        for (Marker m : map.getMarkers()) {
            if (m.getExtraInfo() != null && m.getExtraInfo().getInt("index", -1) == index) {
                return m;
            }
        }
        throw new AssertionError("no marker " + index);
    }

    protected static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
