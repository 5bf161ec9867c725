package com.wellano.chat.carfriend_bus.book;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.login.LoginUtil;
import com.wellano.chat.carfriend_bus.testutil.ServerTest;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/** The bound pay-per-hour student logged in through the app, the screens' lists, and the server's state. */
public abstract class BookingTestBase extends ServerTest {

    protected static final String PHONE = "13800000001";
    protected static final String XYBH = "2026001";
    protected static final String XXZH = "X2026001";

    /** Logs in through LoginUtil; the school binding it triggers stores XPHF_TYPE and the booking URL. */
    protected static void login() {
        login(PHONE);
    }

    protected static void login(String phone) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginUtil.login(0, phone, "abc123", "", host, null);
        waitFor(() -> !PreferenceUtils.getString("XPHF_TYPE").isEmpty() && !PreferenceUtils.getBookUrl().isEmpty(), 5000);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Row position of a list or grid, bound by its adapter into a parent of its own. */
    protected static View row(AbsListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        new android.widget.FrameLayout(list.getContext()).addView(row);
        return row;
    }

    protected static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Row position of a list's own adapter, past any header, bound into a parent of its own. */
    protected static View listRow(ListView list, int position) {
        View row = adapter(list).getView(position, null, list);
        new android.widget.FrameLayout(list.getContext()).addView(row);
        return row;
    }

    /** All the texts under a view, joined by "|". */
    protected static String texts(View root) {
        if (root instanceof TextView) {
            return ((TextView) root).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                String t = texts(((ViewGroup) root).getChildAt(i));
                if (!t.isEmpty()) {
                    b.append(b.length() > 0 ? "|" : "").append(t);
                }
            }
        }
        return b.toString();
    }

    protected static JSONObject server(String path, String... params) throws Exception {
        StringBuilder q = new StringBuilder(path).append('?');
        for (int i = 0; i + 1 < params.length; i += 2) {
            q.append(URLEncoder.encode(params[i], "UTF-8")).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
        }
        return new JSONObject(get(q.toString()));
    }

    /** The student's records of a training type as the server lists them. */
    protected static JSONArray records(String trainType) throws Exception {
        return server("/KM2/GetXyXlDetails", "xybh", XYBH, "xllx", trainType, "pageSize", "100")
                .getJSONObject("data").getJSONArray("Result");
    }

    protected static JSONObject record(String trainType, String yyrq, String xnsd) throws Exception {
        JSONArray all = records(trainType);
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (r.getString("Yyrq").equals(yyrq) && r.getString("Xnsd").equals(xnsd) && "1".equals(r.getString("Xlzt"))) {
                return r;
            }
        }
        return null;
    }

    /** The student's balance as the booking home reads it; the wallet shows the same one. */
    protected static String balance() throws Exception {
        String home = server("/KM2/GetXyXlZtInfo", "xybh", XYBH).getJSONArray("data").getJSONObject(0).getString("XYYE");
        assertEquals(home, server("/Qianbao/GetXYQianBaoInfo", "xybh", XYBH).getJSONObject("data").getString("LSZH"));
        return home;
    }

    /** The newest row of the wallet's spending list, as "text amount". */
    protected static String lastSpending() throws Exception {
        JSONObject row = server("/Qianbao/GetXFMXList", "xybh", XYBH, "pageindex", "1", "pagesize", "1")
                .getJSONObject("data").getJSONArray("Result").getJSONObject(0);
        return row.getString("XFNR") + " " + row.getString("XFJE");
    }
}
