/*
 * Checks the rules behind the sign-in and evaluation screens: permission dialogs before the
 * scanner may start, refused scans, the wait before evaluating, a lesson without a coach, and the
 * option-based evaluation form. Each test taps a lesson row found by its period, then reads the
 * dialog, toast or started Intent that the tap produced. Tests that need the scanner grant
 * permissions first. One test sets a location through a system property, which backToTheField
 * clears afterwards.
 */
package com.wellano.chat.carfriend_bus.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** What the sign-in and evaluation jobs rest on: permissions, the scan's checks, the 30-minute wait, the two evaluation forms. */
public class SigninRulesTest extends SigninTestBase {

    /**
     * System properties outlive each test and each Robolectric sandbox, so a location set by one
     * test would otherwise reach every later test.
     */
    @After
    public void backToTheField() {
        System.clearProperty(AMapLocationClient.PROPERTY);
    }

    private static RecyclerView today() {
        return list(start(SigninHomeActivity.class, new Intent()), "signTodayFragment");
    }

    private static void tapSign(RecyclerView today, String period) {
        // Clears earlier toasts so getTextOfLatestToast can only report a toast shown after this
        // tap.
        ShadowToast.reset();
        row(today, period).findViewById(R.id.rel_item_sign).performClick();
    }

    @Test
    public void missingCameraThenMissingGpsPermissionLeadToTheAppSettings() {
        SigninHomeActivity home = start(SigninHomeActivity.class, new Intent());
        RecyclerView today = list(home, "signTodayFragment");
        // No permissions are granted yet, so the camera check is the one that fails first.
        tapSign(today, "20:00-22:00");
        assertTrue(dialogShows("当前应用缺少使用摄像头必要权限。请点击\"设置\"-\"权限\"-打开所需权限。"));
        tapInDialog("确定");
        // Confirming the dialog opens this app's details settings page, started for a result.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tapSign(today, "20:00-22:00");
        assertTrue(dialogShows("当前应用缺少GPS必要权限。请点击\"设置\"-\"权限\"-打开所需权限。"));
        // After the GPS dialog, every screen started for a result must have no component: scan
        // finds the scanner by its class name, so a component here would mean the scanner had
        // started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked;
        while ((asked = shadowOf(home).getNextStartedActivityForResult()) != null) {
            assertEquals(null, asked.intent.getComponent());
        }
    }

    @Test
    public void scanOfAnotherCarOrFarFromTheFieldIsRefused() {
        grantAll();
        SigninHomeActivity home = start(SigninHomeActivity.class, new Intent());
        RecyclerView today = list(home, "signTodayFragment");
        tapSign(today, "20:00-22:00");
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null, 5000);
        // The 20:00-22:00 lesson is scanned with code 1001 and the scan is refused with the
        // wrong-vehicle dialog.
        scan(home, "/qd/scan/1001");
        waitFor(() -> dialogShows("车辆不符，请扫描本次训练车辆上的二维码"), 5000);

        // The location client reports the coordinates set here, so the next scan, with a different
        // code, is refused for distance instead.
        System.setProperty(AMapLocationClient.PROPERTY, "31.23,121.47");
        tapSign(today, "20:00-22:00");
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null, 5000);
        scan(home, "/qd/scan/1003");
        waitFor(() -> dialogShows("您不在训练场范围内，请到训练场后再扫码"), 5000);
        // Neither refusal changes the lesson: its label still offers sign-in.
        assertEquals("签到", button(today, "20:00-22:00"));
    }

    @Test
    public void signOutShowsTheNoticeAndEvaluationWaitsThirtyMinutes() {
        grantAll();
        SigninHomeActivity home = start(SigninHomeActivity.class, new Intent());
        RecyclerView today = list(home, "signTodayFragment");
        tapSign(today, "10:00-12:00");
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null, 5000);
        scan(home, "/qd/scan/1001");
        // One scan is enough to reach the evaluation label, so this lesson was already signed in
        // and the scan signs it out.
        waitForButton(today, "10:00-12:00", "去评价");
        // Signing out leaves a popup window open, the notice this test is named for.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // Cleared so that the null check below sees only what the next tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tapSign(today, "10:00-12:00");
        assertEquals("请30分钟后评价！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void lessonWithoutCoachCannotBeEvaluated() {
        // This is the lesson whose contact view SigninJobsTest finds hidden; its evaluation page
        // refuses the submit.
        tapSign(today(), "16:00-18:00");
        EvaluateActivityBusNew page = start(EvaluateActivityBusNew.class, started(EvaluateActivityBusNew.class));
        page.findViewById(R.id.title_other).performClick();
        assertEquals("该训练无教练，不能做出评价！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionFormNeedsAnOptionAndShowsTheOneChosen() {
        // Set after logIn, which waited for "1"; with "2" the lesson opens the option form
        // EvaluateActivityBus instead of the star form.
        PreferenceUtils.setString("XPHF_TYPE", "2");
        RecyclerView today = today();
        tapSign(today, "18:00-20:00");
        EvaluateActivityBus page = start(EvaluateActivityBus.class, started(EvaluateActivityBus.class));
        GridView options = page.findViewById(R.id.search_lv_tips);
        waitFor(() -> options.getAdapter().getCount() == 5, 5000);
        page.findViewById(R.id.title_other).performClick();
        assertEquals("请选择评价选项", ShadowToast.getTextOfLatestToast());

        // Selects the option at position 1, passing a null view and an id of 1.
        options.performItemClick(null, 1, 1);
        page.findViewById(R.id.title_other).performClick();
        waitFor(page::isFinishing, 5000);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        waitForButton(today, "18:00-20:00", "查看评价");

        tapSign(today, "18:00-20:00");
        EvaluateActivityBus view = start(EvaluateActivityBus.class, started(EvaluateActivityBus.class));
        GridView shown = view.findViewById(R.id.search_lv_tips);
        // A chosen option's text is drawn white, so the wait ends once the stored choice is shown
        // at position 1.
        waitFor(() -> optionColor(shown, 1) == 0xffffffff, 5000);
        assertEquals("讲解清楚", ((TextView) shown.getAdapter().getView(1, null, shown).findViewById(R.id._textview)).getText());
        TextView other = (TextView) shown.getAdapter().getView(0, null, shown).findViewById(R.id._textview);
        // An option that was not chosen keeps the other style: coloured text on a white
        // background.
        assertEquals(0xff26a69a, other.getCurrentTextColor());
        assertEquals(0xffffffff, ((GradientDrawable) other.getBackground().getCurrent()).getColor().getDefaultColor());
    }

    /**
     * Builds a fresh view of the option from the adapter, so the colour reflects the adapter's
     * current state rather than a view already on screen.
     */
    private static int optionColor(GridView grid, int position) {
        View option = grid.getAdapter().getView(position, null, grid);
        return ((TextView) option.findViewById(R.id._textview)).getCurrentTextColor();
    }
}
