/*
 * Gives the feed tests one way to reach the feed screen and its parts. openHall resolves the hall
 * from the action the home grid sends and waits for the first page. login goes through LoginUtil
 * and waits until the stored user name changes. The lookups feed, adapter, msg, row and footer all
 * start from the hall's fragment, so they see whatever the adapter holds at call time. pullDown
 * and the dialog helpers act on views the way a user would, and waitFor, get and started are
 * inherited.
 */
package com.wellano.chat.carfriend_bus.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.bean.DynamicMsg;
import com.wellano.chat.carfriend_bus.dynamic.adapter.DynamicMsgAdapter;
import com.wellano.chat.carfriend_bus.login.LoginUtil;
import com.wellano.chat.carfriend_bus.testutil.ServerTest;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The feed opened as the home grid opens it, the app's own login, and a look at the server's state. */
public abstract class FeedTestBase extends ServerTest {

    protected static final String BOUND_USER = "13800000001";
    protected static final String UNBOUND_USER = "13800000002";

    protected static void login(Activity host, String phone, String password) {
        // The login runs asynchronously, so this returns only after the preferences hold the phone
        // number as the user name.
        LoginUtil.login(0, phone, password, "", host, null);
        waitFor(() -> phone.equals(PreferenceUtils.getUserName()), 5000);
    }

    /** Opens the screen the home grid's action names and waits for the first page. */
    protected DynamicHallFragmentActivity openHall() {
        // Resolving the action within this package must pick DynamicHallFragmentActivity, so a
        // change to the manifest's action mapping fails here before any feed check runs.
        Intent intent = new Intent("carfriend_bus.open.dynamic")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(DynamicHallFragmentActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        DynamicHallFragmentActivity hall = Robolectric
                .buildActivity(DynamicHallFragmentActivity.class, intent).setup().get();
        waitFor(() -> adapter(hall).getCount() >= 8, 5000);
        return hall;
    }

    protected static DynMainMsgFragment feed(DynamicHallFragmentActivity hall) {
        // Running pending transactions first makes sure a fragment added during setup can already
        // be found by its container id.
        hall.getSupportFragmentManager().executePendingTransactions();
        return (DynMainMsgFragment) hall.getSupportFragmentManager().findFragmentById(R.id.dynamic_framelayout);
    }

    protected static DynamicMsgAdapter adapter(DynamicHallFragmentActivity hall) {
        return feed(hall).getAdapter();
    }

    /**
     * A linear search by info id. It returns null when the post is not loaded or the list is null.
     */
    protected static DynamicMsg msg(DynamicHallFragmentActivity hall, String contentid) {
        List<DynamicMsg> list = adapter(hall).getMsgList();
        if (list != null) {
            for (DynamicMsg m : list) {
                if (contentid.equals(m.getInfoId())) {
                    return m;
                }
            }
        }
        return null;
    }

    /** The row the list shows for a post, bound by the feed's adapter, in a parent of its own. */
    protected static View row(DynamicHallFragmentActivity hall, String contentid) {
        DynamicMsgAdapter adapter = adapter(hall);
        ListView list = feed(hall).getPullDownView().getListView();
        // A post that is not loaded makes msg return null and indexOf return -1, so callers must
        // name a loaded post. The FrameLayout gives the detached row a parent, as a list would.
        int position = adapter.getMsgList().indexOf(msg(hall, contentid));
        View row = adapter.getView(position, null, list);
        new FrameLayout(hall).addView(row);
        return row;
    }

    /** A pull down from the top of the list on screen, as a finger makes it. */
    protected static void pullDown(ListView list) {
        // Letting the main looper idle for 100 ms lets the list lay out, so it has children to
        // receive the touches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(list.getChildCount() > 0);
        // Twelve events: DOWN at i 0, UP at i 11 and MOVE in between, 20 ms apart at x 50. y
        // climbs from 10 by 40 per step to 410 at i 10 and stays there for the UP.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(0, i * 20, action, 50, 10 + Math.min(i, 10) * 40, 0);
            list.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    /** The list's "more" footer row. */
    protected static View footer(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // The footer is the adapter's last position, and its first child is the view that takes
        // the click.
        return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
    }

    protected static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown or the latest one is closed, so callers can
        // also test for absence.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }

    protected static void confirmDialog() {
        // Expects a dialog to have been shown already and clicks its OK button.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
    }
}
