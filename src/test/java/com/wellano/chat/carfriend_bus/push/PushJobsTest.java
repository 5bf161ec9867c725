/*
 * Checks the push message centre, its category screens and how JPush and Baidu push broadcasts are
 * handled, against server-side unread counts per category. Tests log in through LoginUtil with
 * login(), which blocks on its callback. Screen content is compared with the counts that unread()
 * reads from the server. Broadcasts go to the application, and the main looper is idled so
 * receivers run before the checks. setUp resets BCGlobalParams.xxzh before each test, and tap
 * routing is read from Robolectric's started-activity queue.
 */
package com.wellano.chat.carfriend_bus.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.android.pushservice.PushConstants;
import com.wellano.chat.carfriend_bus.MainActivity;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.SettingActivityNew;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
import com.wellano.chat.carfriend_bus.constant.GlobalParameter;
import com.wellano.chat.carfriend_bus.db.dao.PushDao;
import com.wellano.chat.carfriend_bus.login.BindSchoolActivityNew;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.login.LoginUtil;
import com.wellano.chat.carfriend_bus.pulldown.PullDownView;
import com.wellano.chat.carfriend_bus.testutil.ServerTest;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.util.UserInfoSp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;


public class PushJobsTest extends ServerTest {

    /**
     * The Robolectric application: the target of sent broadcasts and the source of started
     * intents.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BCGlobalParams.xxzh = "";
    }

    @Test
    public void openingACategoryClearsItsUnreadCountAndListsItsMessagesByPage() {
        // Category 1 starts with 21 unread for the logged-in student, and the centre lists four
        // categories.
        login();
        assertEquals("21", unread("1"));
        PushMsgCenterActivity center = Robolectric.buildActivity(PushMsgCenterActivity.class).setup().get();
        RecyclerView rows = center.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 4 && rows.getChildCount() > 0, 5000);
        assertEquals("公交驾校", text(rows.getChildAt(0), R.id.tv_push_msg_title));
        assertEquals("21", text(rows.getChildAt(0), R.id.tv_push_msg_num));

        // Tapping the category opens MsgJxActivity with its id and clears its server count, after
        // which the row's badge hides.
        rows.getChildAt(0).performClick();
        Intent next = shadowOf(center).getNextStartedActivity();
        assertEquals(MsgJxActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("MsgClassifyId"));
        waitFor(() -> "0".equals(unread("1")), 5000);
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.tv_push_msg_num).getVisibility());

        MsgJxActivity jx = Robolectric.buildActivity(MsgJxActivity.class, next).setup().get();
        RecyclerView msgs = jx.findViewById(R.id.recycler_view);
        // The first page gives 21 items; scrolling far past the end loads the next page, bringing
        // the count to 23.
        waitFor(() -> msgs.getAdapter().getItemCount() == 21, 5000);
        assertEquals("学费票据领取（第21期）", text(msgs.getChildAt(2), R.id.tv_jxmsg_title));
        msgs.scrollBy(0, 100000);
        waitFor(() -> msgs.getAdapter().getItemCount() == 23, 5000);
    }

    @Test
    public void loggedOutTheCentreListsTheCommonCategoriesAndATapAsksForLogin() {
        // Logged out, only three categories show, with no unread badge, and a tap opens
        // LoginActivity.
        PushMsgCenterActivity center = Robolectric.buildActivity(PushMsgCenterActivity.class).setup().get();
        RecyclerView rows = center.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() == 3, 5000);
        assertEquals("系统消息", text(rows.getChildAt(2), R.id.tv_push_msg_title));
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.tv_push_msg_num).getVisibility());

        rows.getChildAt(2).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void studyRemindersAreMarkedReadAndLeavingThemClearsTheCount() {
        login();
        // PushMsg is the stored counter shown as the red dot; starting it at 2 lets the test see
        // the screen reset it. Opening the screen marks category 2 read on the server, and pausing
        // then stopping it sets the counter to 0.
        PreferenceUtils.setInt("PushMsg", 2);
        Intent intent = new Intent(app, MsgStudyWarnActivity.class).putExtra("MsgClassifyId", "2")
                .putExtra("MsgClassifyName", "学车提醒");
        ActivityController<MsgStudyWarnActivity> warn = Robolectric.buildActivity(MsgStudyWarnActivity.class, intent).setup();
        RecyclerView msgs = warn.get().findViewById(R.id.recycler_view);
        waitFor(() -> msgs.getAdapter().getItemCount() == 3 && msgs.getChildCount() == 3, 5000);
        assertEquals("明日训练提醒", text(msgs.getChildAt(0), R.id.tv_jxmsg_title));
        assertEquals("0", unread("2"));

        warn.pause().stop();
        assertEquals(0, PreferenceUtils.getInt("PushMsg"));
    }

    @Test
    public void aDeliveredPushRaisesTheRedDotAndItsTapOpensItsCategory() {
        // The stored phone and password let MainActivity log in by itself; user id 1001 and jgid
        // 124001 appearing shows it did.
        PreferenceUtils.setUserPhone("13800000001");
        PreferenceUtils.setUserPassWord("abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> "1001".equals(PreferenceUtils.getUserId()) && "124001".equals(PreferenceUtils.getJgid()), 5000);
        // Opening the mine tab puts the red dot view into the hierarchy.
        main.findViewById(R.id.mine_layout).performClick();
        shadowOf(main.getMainLooper()).idle();
        View dot = main.findViewById(R.id.tv_user_center_msg);

        // msgId keys the local PushDao record, and MsgClassifyId chooses the screen a tap opens.
        String extras = "{\"msgId\":\"m2001\",\"MsgClassifyId\":\"2\"}";
        // A received notification stores the notice, raises the counter to 1 and shows the dot.
        app.sendBroadcast(jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "明日训练提醒", extras));
        shadowOf(main.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals(1, PreferenceUtils.getInt("PushMsg"));
        assertEquals("明日训练提醒", new PushDao(app).getNoticeById("m2001").getTitle());

        // Opening the notification routes category 2 to MsgStudyWarnActivity; pausing and stopping
        // that screen resets the counter, which hides the dot.
        app.sendBroadcast(jpush(JPushInterface.ACTION_NOTIFICATION_OPENED, "明日训练提醒", extras));
        shadowOf(main.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgStudyWarnActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(MsgStudyWarnActivity.class, next).setup().pause().stop();
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void aTapRoutesByCategoryAndLoginState() {
        // Routing traced: with no user id, category 1 goes to login. With a user id but no jgid,
        // category 2 goes to BindSchoolActivityNew with FLAG_ACTIVITY_NEW_TASK, as needed for a
        // start from the application context. With both set, category 1 opens MsgJxActivity, 4
        // passes its id, and 9 starts nothing.
        assertEquals(LoginActivity.class.getName(), routed("1").getComponent().getClassName());
        PreferenceUtils.setUserId("1001");
        Intent bind = routed("2");
        assertEquals(BindSchoolActivityNew.class.getName(), bind.getComponent().getClassName());
        assertTrue((bind.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        PreferenceUtils.setJgid("124001");
        assertEquals(MsgJxActivity.class.getName(), routed("1").getComponent().getClassName());
        assertEquals("4", routed("4").getStringExtra("MsgClassifyId"));
        assertNull(routed("9"));

        // An opened notification without MsgClassifyId shows ShowPushMessgeActivity with the title
        // and the alert text that jpush() built.
        app.sendBroadcast(jpush(JPushInterface.ACTION_NOTIFICATION_OPENED, "考试通知", "{\"msgId\":\"m9\"}"));
        shadowOf(app.getMainLooper()).idle();
        Intent show = shadowOf(app).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(ShowPushMessgeActivity.class, show).setup().get();
        assertEquals("考试通知", text(shown.getWindow().getDecorView(), R.id.from_where));
        assertEquals("考试通知正文", text(shown.getWindow().getDecorView(), R.id.msg_content));
    }

    @Test
    public void aNoticeReceivedLoggedOutIsInTheInboxAndATapMarksItRead() {
        // A Baidu notice that arrives while logged out is stored locally, and the ACTION_OPEN_MSG
        // action has to resolve to PushMsgListActivity.
        app.sendBroadcast(baidu(PushConstants.ACTION_NOTIFICATION_ARRIVED, "{\"msgId\":\"m4002\"}"));
        shadowOf(app.getMainLooper()).idle();
        Intent open = new Intent(BdMessageReceiver.ACTION_OPEN_MSG);
        assertEquals(PushMsgListActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        Activity inbox = Robolectric.buildActivity(PushMsgListActivity.class, open).setup().get();
        ListView list = ((PullDownView) inbox.findViewById(R.id.pullDownView)).getListView();
        shadowOf(app.getMainLooper()).idle();
        // The stored notice is the list's child at position 1; clicking it opens the notice with
        // its id and marks the PushDao record read.
        View row = list.getChildAt(1);
        assertEquals("系统维护通知", text(row, R.id.msg_item_tv_title));

        list.performItemClick(row, 1, 0);
        Intent show = shadowOf(inbox).getNextStartedActivity();
        assertEquals("m4002", show.getStringExtra("id"));
        waitFor(() -> new PushDao(app).getNoticeById("m4002").isReaded(), 5000);
    }

    @Test
    public void openingABaiduNotificationShowsItAndMarksItReadOnTheServer() {
        login();
        // Category 5 has one unread. The click after arrival opens the message, which shows its
        // title and brings both the server count and the local record to read.
        assertEquals("1", unread("5"));
        app.sendBroadcast(baidu(PushConstants.ACTION_NOTIFICATION_ARRIVED, "{\"msgId\":\"m5001\"}"));
        app.sendBroadcast(baidu(PushConstants.ACTION_RECEIVER_NOTIFICATION_CLICK, "{\"msgId\":\"m5001\"}"));
        shadowOf(app.getMainLooper()).idle();
        Intent show = shadowOf(app).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(ShowPushMessgeActivity.class, show).setup().get();
        waitFor(() -> "冬季报名优惠".equals(text(shown.getWindow().getDecorView(), R.id.from_where)), 5000);
        waitFor(() -> "0".equals(unread("5")), 5000);
        waitFor(() -> new PushDao(app).getNoticeById("m5001").isReaded(), 5000);
    }

    @Test
    public void theRegistrationIdIsBoundAtLoginTaggedAndUnboundAtLogout() {
        // Cleared so the later wait sees only the tag id set by this login.
        GlobalParameter.tuiCheTagId = null;
        String rid = JPushInterface.getRegistrationID(app);
        // Broadcasting the registration id stores it through UserInfoSp.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, rid));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(rid, UserInfoSp.getPushBaseInfo(app));

        login();
        // After login the "push" log shows the binding with the student number X2026001, and the
        // tag id becomes jgid plus "tui_che_tip"; logging out from settings and confirming
        // unbinds, which is logged under JPushReceiver.
        waitFor(() -> log("push").contains("绑定成功") && log("push").contains("X2026001"), 5000);
        waitFor(() -> "124001tui_che_tip".equals(GlobalParameter.tuiCheTagId), 8000);

        SettingActivityNew settings = Robolectric.buildActivity(SettingActivityNew.class).setup().get();
        settings.findViewById(R.id.set_logout_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        waitFor(() -> log("JPushReceiver").contains("解除绑定成功"), 5000);
    }

    private void login() {
        Activity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A one-element array lets the anonymous callback set the flag; on failure it stays false
        // and the wait runs out.
        final boolean[] done = new boolean[1];
        LoginUtil.login(1, "13800000001", "abc123", "", host, new LoginUtil.GetInfoListener() {
            @Override
            public void success(String url) {
                done[0] = true;
            }

            @Override
            public void failure(String content) {
            }
        });
        waitFor(() -> done[0], 5000);
    }

    private Intent routed(String classifyId) {
        // Returns the started intent, or null when the classify id starts nothing.
        JpushUtils.startSelectActivity(app, classifyId);
        return shadowOf(app).getNextStartedActivity();
    }

    private static Intent jpush(String action, String title, String extras) {
        // The alert text is the title plus "正文", which the shown message's content is checked
        // against.
        return new Intent(action).putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(JPushInterface.EXTRA_ALERT, title + "正文").putExtra(JPushInterface.EXTRA_EXTRA, extras);
    }

    private static Intent baidu(String action, String custom) {
        // The title is chosen by msgId: m5001 gets one title and every other id the other; the
        // content is the title plus "详情".
        String title = custom.contains("m5001") ? "冬季报名优惠" : "系统维护通知";
        return new Intent(action).putExtra(PushConstants.EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(PushConstants.EXTRA_NOTIFICATION_CONTENT, title + "详情").putExtra(PushConstants.EXTRA_EXTRA, custom);
    }

    private static String log(String tag) {
        // Joins the messages logged under the tag, one per line, so that contains() searches all
        // of them.
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    /** The student's unread count of a category, as the server answers it. */
    private static String unread(String classifyId) {
        try {
            JSONArray data = new JSONObject(get("/api/push/GetPushClassifyList?uid=X2026001")).getJSONArray("data");
            // Linear search over the returned categories; null when the id is absent, and any JSON
            // or request failure becomes an AssertionError.
            for (int i = 0; i < data.length(); i++) {
                if (classifyId.equals(data.getJSONObject(i).getString("CLASSIFYID"))) {
                    return data.getJSONObject(i).getString("UNREADNUM");
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
