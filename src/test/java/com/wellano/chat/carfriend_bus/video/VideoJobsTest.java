/*
 * Robolectric tests that drive the study-video screen against the test server: reaching it from
 * home grid entry 7, the colours and progress text of its section cells, playing a section to its
 * end and what the server then records, and the study info page. Each test first logs in through
 * the app and sets the network to Wi-Fi. Values that vary are read back from the server's own
 * endpoints, so the assertions compare screen with server rather than with fixed data.
 */
package com.wellano.chat.carfriend_bus.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.bean.AppInfo;
import com.wellano.chat.carfriend_bus.constant.BCGlobalParams;
import com.wellano.chat.carfriend_bus.home.AppInfoProvider;
import com.wellano.chat.carfriend_bus.home.FunctionControl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs V1-V3: the study screen from home grid 7, playing a section to its end, the study info page. */
public class VideoJobsTest extends VideoTestBase {

    /**
     * Colour of a watched section cell, as V2 shows after playing one to its end; the section to
     * study is Color.BLUE and later ones are Color.BLACK.
     */
    private static final int GREY = 0xFF555555;

    /**
     * The grid entry starts an implicit intent by action, so the test checks both the action and
     * that it resolves to VideoHomeActivity before opening the screen with it.
     */
    @Test
    public void v1GridSevenOpensSubjectOneAtTheSectionToStudyAndSubjectFourOnItsTab() throws Exception {
        login("13800000001", "1001");
        network(ConnectivityManager.TYPE_WIFI);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionControl grid = new FunctionControl((ViewGroup) LayoutInflater.from(host).inflate(R.layout.home_layout, null), host);
        // The grid's app list fills in after login; scanning it while empty would find no entry 7,
        // start nothing and leave getNextStartedActivity null.
        waitFor(() -> !AppInfoProvider.mAppInfoList.isEmpty(), 5000);
        for (AppInfo info : AppInfoProvider.mAppInfoList) {
            if (info.getId() == 7) {
                grid.funtionControlDetail(info);
            }
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("carfriend_bus.open.video", next.getAction());
        // Limiting the intent to the app's own package makes resolveActivity match only this app's
        // entry for the action.
        next.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(VideoHomeActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);

        VideoHomeActivity home = open(next);
        View one = tab(home, VideoOneFragment.class);
        // The section to study is whatever the server names in ZJMC, so the blue cell is found by
        // that name, not a fixed title.
        String study = server("/videoapi/video/GetShouldChapter?xybh=2026001").getJSONObject("data").getString("ZJMC");
        assertEquals("第一章 道路交通安全法律法规", text(((ViewGroup) one.findViewById(R.id.vertical_ll)).getChildAt(0), R.id.video_chapter));
        assertEquals(GREY, section(one, "1.1 机动车驾驶证申领").getCurrentTextColor());
        assertEquals(Color.BLUE, section(one, study).getCurrentTextColor());
        assertEquals(Color.BLACK, section(one, "2.2 交通标志与标线").getCurrentTextColor());
        waitFor(() -> text(one, R.id.time_info).startsWith("科目一：已完成"), 5000);

        // The right title control switches to the subject-four tab and hides the subject-one view;
        // subject four then reads 0 of 3 sections and 0 minutes 0 seconds.
        home.findViewById(R.id.title_right).performClick();
        View four = tab(home, VideoFourFragment.class);
        assertEquals(View.GONE, one.getVisibility());
        assertEquals(Color.BLACK, section(four, "2.1 雨天驾驶").getCurrentTextColor());
        waitFor(() -> text(four, R.id.time_info).equals("科目四：已完成 0/3 节，累计观看 0 分 0 秒"), 5000);
    }

    /**
     * V2: playback starts at the saved XBSJ seconds times 1000, so XBSJ 54 gives a position of
     * 54000 ms.
     */
    @Test
    public void v2SectionPlayedToItsEndIsReportedAndShownWatchedOnTheNextLoad() throws Exception {
        login("13800000001", "1001");
        network(ConnectivityManager.TYPE_WIFI);
        JSONObject study = server("/videoapi/video/GetShouldChapter?xybh=2026001").getJSONObject("data");
        VideoHomeActivity home = open(new Intent("carfriend_bus.open.video"));
        View one = tab(home, VideoOneFragment.class);
        IjkVideoView player = (IjkVideoView) one.findViewById(R.id.video_view);
        waitFor(player::isPlaying, 5000);
        assertEquals(study.getInt("XBSJ") * 1000, player.getCurrentPosition());
        waitFor(() -> text(one, R.id.time_info).startsWith("科目一"), 5000);
        // The regex cuts the done count out of the progress text, so "已完成 2/5" yields 2 and the
        // reload later expects 3/5.
        int done = Integer.parseInt(text(one, R.id.time_info).replaceAll(".*已完成 (\\d+)/.*", "$1"));

        // Old toasts are cleared so the wait below sees only one raised by this playback.
        ShadowToast.reset();
        // Advancing the main looper by the player's full length in seconds plays the section to
        // its end.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(IjkVideoView.DURATION_MS / 1000));
        waitFor(() -> "您该章节的学习已完成，请点击下一章节进行学习".equals(ShadowToast.getTextOfLatestToast()), 5000);
        JSONObject played = server("/videoapi/video/GetChapterByID?xybh=2026001&id=" + study.getString("ID")).getJSONObject("data");
        assertEquals(60, played.getInt("GKSJ"));
        // Waiting until the global current ID has moved off the finished section and the player
        // has stopped keeps the reload below from running before that switch.
        waitFor(() -> !study.optString("ID").equals(BCGlobalParams.currentID)
                && !player.isPlaying(), 5000);

        // A new screen reads the list again, so the grey cell and the count one higher come from
        // the server, not from the first activity.
        View again = tab(open(new Intent("carfriend_bus.open.video")), VideoOneFragment.class);
        assertEquals(GREY, section(again, study.getString("ZJMC")).getCurrentTextColor());
        waitFor(() -> text(again, R.id.time_info).contains("已完成 " + (done + 1) + "/5"), 5000);
    }

    /**
     * V3: done plus left equals the total in both reads, 0.02 + 0.06 and 0.03 + 0.05 against 0.08.
     */
    @Test
    public void v3RightTitleTextOpensTheStudyInfoPageWithTheSubjectsHours() throws Exception {
        login("13800000001", "1001");
        network(ConnectivityManager.TYPE_WIFI);
        VideoHomeActivity home = open(new Intent("carfriend_bus.open.video"));
        tab(home, VideoOneFragment.class);
        View right = home.findViewById(R.id.title_comment_right);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("学习信息", ((android.widget.TextView) right).getText().toString());
        right.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoInfoActivity.class.getName(), next.getComponent().getClassName());
        View page = Robolectric.buildActivity(VideoInfoActivity.class, next).setup().get().getWindow().getDecorView();
        assertEquals("学习信息", text(page, R.id.title_content));
        waitFor(() -> !text(page, R.id.video_tv_time_all).isEmpty(), 5000);
        assertEquals("公交驾校 张伟 科目一 0.08 0.02 0.06", info(page));

        get("/videoapi/Student/UpdatePlay?xybh=2026001&id=1102&type=3&beforeWatchTime=20&thisWatchTime=34&thisWatchLocation=54");
        // After UpdatePlay reports 34 more seconds for section 1102, a newly built page shows done
        // 0.03 and left 0.05.
        VideoInfoActivity again = Robolectric.buildActivity(VideoInfoActivity.class, next).setup().get();
        waitFor(() -> !text(again.getWindow().getDecorView(), R.id.video_tv_time_all).isEmpty(), 5000);
        assertEquals("公交驾校 张伟 科目一 0.08 0.03 0.05", info(again.getWindow().getDecorView()));
        again.findViewById(R.id.title_back).performClick();
        assertTrue(again.isFinishing());
    }

    /**
     * Joins the six fields with single spaces and no leading space, in the order school, name,
     * subject, total, done, left.
     */
    private static String info(View page) {
        StringBuilder b = new StringBuilder();
        for (int id : new int[]{R.id.video_tv_jxname, R.id.video_tv_sname, R.id.video_tv_km, R.id.video_tv_time_all,
                R.id.video_tv_time_done, R.id.video_tv_time_left}) {
            b.append(b.length() > 0 ? " " : "").append(text(page, id));
        }
        return b.toString();
    }
}
