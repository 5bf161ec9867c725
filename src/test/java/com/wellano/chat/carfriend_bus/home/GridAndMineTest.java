/*
 * Checks the home screen's function grid and the mine tab by tapping their views. Each grid entry
 * must open a web page, send an action-named intent or start a screen. School entries first demand
 * a login, a bound school and a valid standing. The mine tab's rows send a logged-out user to
 * login and a logged-in one to their screens, and its unread dot follows message events and the
 * stored push count. Taps go through tap, and the inherited started, next and assertStarted
 * helpers read the intents that result.
 */
package com.wellano.chat.carfriend_bus.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.wellano.chat.carfriend_bus.FeedbackActivity;
import com.wellano.chat.carfriend_bus.MainActivity;
import com.wellano.chat.carfriend_bus.MyOrderActivity;
import com.wellano.chat.carfriend_bus.MyPurseActivity;
import com.wellano.chat.carfriend_bus.PersonalInfoActivityNew;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.SettingActivityNew;
import com.wellano.chat.carfriend_bus.WebviewActivity;
import com.wellano.chat.carfriend_bus.applysite.ApplyStationActivity;
import com.wellano.chat.carfriend_bus.bean.AppInfo;
import com.wellano.chat.carfriend_bus.bean.EventBusMsg;
import com.wellano.chat.carfriend_bus.book.car.QuerySalaryActivity;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.login.BindSchoolActivityNew;
import com.wellano.chat.carfriend_bus.login.ChangeInfoActivity;
import com.wellano.chat.carfriend_bus.login.ChangeSchoolActivity;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.push.PushMsgCenterActivity;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job H6 (the home function grid and its gates) and H8 (the 我的 tab's rows). */
public class GridAndMineTest extends HomeTestBase {

    @Test
    public void h6GridOpensWebPagesAndTheActionsOfItsEntries() {
        GridView grid = grid();
        // The grid has twelve entries, and tap takes ids counted from one.
        assertEquals(12, grid.getAdapter().getCount());

        tap(grid, 1);
        assertStarted(WebviewActivity.class, "http://m.drivingschool.example/gongjiao/article.html?pdcode=GJJX_JXJJ");
        // Entry 4 sends an action rather than naming a class. Within this package that action must
        // resolve to ApplyStationActivity.
        tap(grid, 4);
        Intent station = next();
        assertEquals("carfriend_bus.open.applystation", station.getAction());
        assertEquals(ApplyStationActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(station.setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0)
                .activityInfo.name);
        tap(grid, 9);
        assertEquals("carfriend_bus.open.busloc", next().getAction());
        tap(grid, 11);
        assertEquals("carfriend_bus.open.dynamic", next().getAction());
        tap(grid, 12);
        started(PushMsgCenterActivity.class);
    }

    @Test
    public void h6SchoolEntriesNeedALoginAndABoundSchool() {
        GridView grid = grid();
        // Logged out, a school entry goes straight to login.
        tap(grid, 6);
        started(LoginActivity.class);

        // The unbound user gets a toast for entry 7 and then the bind screen.
        logIn(UNBOUND, "qwe456");
        tap(grid, 7);
        waitForToast("未绑定驾校账号");
        started(BindSchoolActivityNew.class);
    }

    @Test
    public void h6BoundStudentOpensBookingVideoSignInAndRecord() {
        logIn(BOUND, "abc123");
        GridView grid = grid();
        // With the bound user, entry 6 first opens QuerySalaryActivity. After XPHF_TYPE is set to
        // "0", the same entry sends the bookcar action instead, so that preference chooses between
        // the two.
        tap(grid, 6);
        started(QuerySalaryActivity.class);
        PreferenceUtils.setString("XPHF_TYPE", "0");
        tap(grid, 6);
        assertEquals("carfriend_bus.open.bookcar", next().getAction());
        tap(grid, 7);
        assertEquals("carfriend_bus.open.video", next().getAction());
        tap(grid, 8);
        assertEquals("carfriend_bus.open.test", next().getAction());
        tap(grid, 10);
        assertEquals("carfriend_bus.open.signin", next().getAction());
        tap(grid, 5);
        assertStarted(WebviewActivity.class, "http://m.drivingschool.example/gongjiao/xuechedangan.html");

        // Index 10 of the provider's list is the eleventh entry, the one tap 11 showed sending the
        // feed's action. Its new-message count must rise above zero after login.
        AppInfo feed = AppInfoProvider.mAppInfoList.get(10);
        waitFor(() -> feed.getNewMsgs() > 0, 5000);
    }

    @Test
    public void h6LeftSchoolOrStaleInfoLeadsToTheirScreens() {
        // For this user, entry 10 raises a dialog showing the text stored under 302codeMsg, and
        // confirming it opens ChangeSchoolActivity.
        logIn("13800000003", "abc123");
        GridView grid = grid();
        tap(grid, 10);
        assertTrue(dialogShows(PreferenceUtils.getString("302codeMsg")));
        tapInDialog("确定");
        started(ChangeSchoolActivity.class);

        // With the left-school flag cleared and the update-info flag set, entry 5's dialog leads
        // to ChangeInfoActivity instead.
        PreferenceUtils.setYiTuiXue("no");
        PreferenceUtils.setUpDataUserInfo("yes");
        tap(grid, 5);
        tapInDialog("确定");
        started(ChangeInfoActivity.class);
    }

    @Test
    public void h8MineRowsAskALoggedOutUserToLogIn() {
        // Logged out, the tab shows the login label and hides the money row, and each of the four
        // listed rows leads to login.
        View mine = tab(main(), R.id.mine_layout);
        assertEquals("登录/注册", text(mine, R.id.mine_username_tv));
        assertEquals(View.GONE, mine.findViewById(R.id.mine_money_rl).getVisibility());
        for (int row : new int[]{R.id.mine_login_rl, R.id.mine_order_rl, R.id.mine_service_rl, R.id.mine_invoice_rl}) {
            mine.findViewById(row).performClick();
            started(LoginActivity.class);
        }
    }

    @Test
    public void h8MineRowsOpenTheirScreens() {
        logIn(BOUND, "abc123");
        MainActivity main = main();
        View mine = tab(main, R.id.mine_layout);
        assertEquals("小张", text(mine, R.id.mine_username_tv));

        mine.findViewById(R.id.mine_login_rl).performClick();
        started(PersonalInfoActivityNew.class);
        mine.findViewById(R.id.mine_money_rl).performClick();
        started(MyPurseActivity.class);
        mine.findViewById(R.id.mine_order_rl).performClick();
        // The order and service rows both start MyOrderActivity but with different pages. loadedBy
        // builds each screen and reads the address its WebView loaded.
        assertEquals(GlobalParameter.htmlUrl + "/gongjiao/order.html", loadedBy(started(MyOrderActivity.class)));
        mine.findViewById(R.id.mine_service_rl).performClick();
        assertEquals("http://m.carschool.example/gongjiao/xuechedangan.html", loadedBy(started(MyOrderActivity.class)));
        // The invoice row asks for a confirmation before its web page opens.
        mine.findViewById(R.id.mine_invoice_rl).performClick();
        tapInDialog("确定");
        assertStarted(WebviewActivity.class, GlobalParameter.htmlUrl + "/gongjiao/dianzifapiao.html");
        mine.findViewById(R.id.mine_home_rl).performClick();
        started(PushMsgCenterActivity.class);
        mine.findViewById(R.id.mine_feed_rl).performClick();
        started(FeedbackActivity.class);
        mine.findViewById(R.id.mine_set_rl).performClick();
        started(SettingActivityNew.class);
    }

    @Test
    public void h8UnreadDotFollowsTheMessageEvents() {
        View mine = tab(main(), R.id.mine_layout);
        View dot = mine.findViewById(R.id.tv_user_center_msg);
        // The dot is read right after each post with no wait, so the tab must update during
        // EventBus.post itself.
        assertEquals(View.GONE, dot.getVisibility());
        EventBusMsg show = new EventBusMsg();
        show.setMsg("msgShow");
        EventBus.getDefault().post(show);
        assertEquals(View.VISIBLE, dot.getVisibility());
        EventBusMsg hide = new EventBusMsg();
        hide.setMsg("msgHide");
        EventBus.getDefault().post(hide);
        assertEquals(View.GONE, dot.getVisibility());

        // A stored PushMsg count of 2 makes a freshly built main screen show the dot without any
        // event.
        PreferenceUtils.setInt("PushMsg", 2);
        View again = tab(main(), R.id.mine_layout);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_user_center_msg).getVisibility());
    }

    private static GridView grid() {
        View home = tab(main(), R.id.home_layout);
        return (GridView) home.findViewById(R.id.function_grid);
    }

    /** Taps the grid entry with the given id (1-12, in the grid's order). */
    private static void tap(GridView grid, int id) {
        // Resetting toasts lets waitForToast see only what this tap raises.
        ShadowToast.reset();
        // The adapter position is id - 1, and the click goes to the item's inner layout rather
        // than the row itself.
        View item = grid.getAdapter().getView(id - 1, null, grid);
        item.findViewById(R.id.re1_home_function_item).performClick();
    }

    private static String loadedBy(Intent intent) {
        // Builds MyOrderActivity from the given intent and returns what its WebView loaded, as
        // read by the loaded helper.
        MyOrderActivity page = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
        return loaded((WebView) page.findViewById(R.id.web_webview));
    }
}
