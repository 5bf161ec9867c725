package com.wellano.chat.carfriend_bus.signin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.login.LoginUtil;
import com.wellano.chat.carfriend_bus.testutil.ServerTest;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import me.dm7.barcodescanner.ScannerActivity;

/**
 * The seeded student 2026001 (stars evaluation, XPHF_TYPE "1") logged in through the app, the sign-in
 * lists' rows found by their period, and the scanner stand-in run on what the list asks for.
 */
public abstract class SigninTestBase extends ServerTest {

    protected static final String PHONE = "13800000001";

    @Before
    public void logIn() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginUtil.login(0, PHONE, "abc123", "", host, null);
        waitFor(() -> "1".equals(PreferenceUtils.getString("XPHF_TYPE")) && !PreferenceUtils.getBookUrl().isEmpty(), 5000);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    protected static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** The list of the tab fragment with the given tag, once its rows have loaded. */
    protected static RecyclerView list(FragmentActivity home, String tag) {
        home.getSupportFragmentManager().executePendingTransactions();
        RecyclerView rv = home.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() > 1, 5000);
        return rv;
    }

    /** The row whose lesson is in the given period (e.g. "08:00-10:00"), bound afresh from the adapter. */
    protected static View row(RecyclerView rv, String period) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) != 0) {
                continue;
            }
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
            adapter.bindViewHolder(holder, i);
            if (text(holder.itemView, R.id.tv_sign_xunlian_content).contains(period)) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no lesson " + period);
    }

    protected static String button(RecyclerView rv, String period) {
        View b = row(rv, period).findViewById(R.id.tv_sign_fankui);
        return b.getVisibility() == View.VISIBLE ? ((TextView) b).getText().toString() : "";
    }

    protected static void waitForButton(RecyclerView rv, String period, String text) {
        waitFor(() -> text.equals(button(rv, period)), 5000);
    }

    /** Runs the scanner the screen asked for, with the given code in front of its camera, and hands back its answer. */
    protected static void scan(Activity home, String code) {
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        if (asked == null || !ScannerActivity.class.getName().equals(asked.intent.getComponent().getClassName())) {
            throw new AssertionError("the scanner was not started");
        }
        Activity scanner = Robolectric.buildActivity(ScannerActivity.class,
                new Intent(asked.intent).putExtra(ScannerActivity.EXTRA_SCAN_TEXT, code)).setup().get();
        shadowOf(home).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }
}
