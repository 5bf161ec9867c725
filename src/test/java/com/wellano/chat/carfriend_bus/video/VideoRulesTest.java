/*
 * Robolectric tests of the video screen's rules: the mobile-data prompt when the screen opens and
 * when the network switches away from Wi-Fi, a student with every video watched, the end of the
 * last section, and tapping another section mid-play. Dialogs are found by the text of their title
 * view. Saved positions are read back from the server for student 2026004, so the player and the
 * server can be compared.
 */
package com.wellano.chat.carfriend_bus.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.wellano.chat.carfriend_bus.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The mobile-data prompts, a student with everything watched, and moving between sections. */
public class VideoRulesTest extends VideoTestBase {

    private static final String MOBILE_PROMPT = "现在是移动网络，移动网络观看视频将消耗较多流量，是否继续观看？";

    /**
     * Waits until the latest dialog is showing and its title view holds exactly the given text,
     * then returns it; a null or hidden dialog, or a title that is not a TextView, keeps it
     * waiting.
     */
    private static Dialog prompt(String title) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            View t = d == null || !d.isShowing() ? null : d.findViewById(R.id.title);
            return t instanceof TextView && title.equals(((TextView) t).getText().toString());
        }, 5000);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The section's saved position XBSJ on the server, in whole seconds, for student 2026004.
     */
    private static int savedPosition(String id) throws Exception {
        return server("/videoapi/video/GetChapterByID?xybh=2026004&id=" + id).getJSONObject("data").getInt("XBSJ");
    }

    /**
     * On mobile data bt_ok finishes the screen and bt_no stays and plays; the saved position is
     * read before the second open, so the start at saved * 1000 ms can be checked.
     */
    @Test
    public void onMobileDataTheStudentChoosesToLeaveOrToWatchTheSubjectOfTheSectionToStudy() throws Exception {
        login("13800000004", "1004");
        network(ConnectivityManager.TYPE_MOBILE);
        VideoHomeActivity leaving = open(new Intent());
        prompt(MOBILE_PROMPT).findViewById(R.id.bt_ok).performClick();
        assertTrue(leaving.isFinishing());

        int saved = savedPosition("4101");
        VideoHomeActivity home = open(new Intent());
        prompt(MOBILE_PROMPT).findViewById(R.id.bt_no).performClick();
        View four = tab(home, VideoFourFragment.class);
        assertEquals(Color.BLUE, section(four, "1.1 防御性驾驶").getCurrentTextColor());
        IjkVideoView player = (IjkVideoView) four.findViewById(R.id.video_view);
        waitFor(player::isPlaying, 5000);
        assertEquals(saved * 1000, player.getCurrentPosition());
    }

    @Test
    public void leavingWifiWhilePlayingPausesOnceAndAsks() throws Exception {
        login("13800000004", "1004");
        network(ConnectivityManager.TYPE_WIFI);
        VideoHomeActivity home = open(new Intent());
        IjkVideoView player = (IjkVideoView) tab(home, VideoFourFragment.class).findViewById(R.id.video_view);
        waitFor(player::isPlaying, 5000);
        // Five seconds of play give a position to save when the network changes.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));

        network(ConnectivityManager.TYPE_MOBILE);
        // The connectivity broadcast makes the screen act on the mobile network just set; the
        // player must then be paused and the prompt shown.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Dialog ask = prompt(MOBILE_PROMPT);
        assertFalse(player.isPlaying());
        // Position in whole seconds, as the server stores it, so a pause at 5300 ms must appear as
        // XBSJ 5.
        int position = player.getCurrentPosition() / 1000;
        waitFor(() -> {
            try {
                return savedPosition("4101") == position;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 5000);
        ask.findViewById(R.id.bt_no).performClick();
        assertTrue(player.isPlaying());

        // With the dialog record cleared, a second broadcast while still on mobile data must leave
        // the player running, so it pauses only once.
        ShadowDialog.reset();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertTrue(player.isPlaying());
    }

    /**
     * Student 2026003 has watched everything: the server's message shows in a dialog and no
     * fragment is added.
     */
    @Test
    public void everythingWatchedShowsTheServerMessageAndNoTab() {
        login("13800000003", "1003");
        network(ConnectivityManager.TYPE_WIFI);
        VideoHomeActivity home = open(new Intent());
        prompt("恭喜，您已完成全部视频的学习");
        assertTrue(home.getSupportFragmentManager().getFragments().isEmpty());
    }

    /**
     * The last cell, 2.1, turns blue and plays when tapped; at its end the toast text carries a
     * full-width exclamation mark that V2's does not.
     */
    @Test
    public void finishingTheLastSectionOfTheListTellsTheStudentItIsDone() {
        login("13800000004", "1004");
        network(ConnectivityManager.TYPE_WIFI);
        View four = tab(open(new Intent()), VideoFourFragment.class);
        IjkVideoView player = (IjkVideoView) four.findViewById(R.id.video_view);
        TextView last = section(four, "2.1 雨天驾驶");
        last.performClick();
        waitFor(() -> last.getCurrentTextColor() == Color.BLUE && player.isPlaying(), 5000);
        ShadowToast.reset();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(IjkVideoView.DURATION_MS / 1000));
        waitFor(() -> "您该章节的学习已完成，请点击下一章节进行学习！".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void tappingASectionKeepsThePlayedOneWhereItStoppedAndPlaysTheTappedOne() throws Exception {
        login("13800000004", "1004");
        network(ConnectivityManager.TYPE_WIFI);
        VideoHomeActivity home = open(new Intent());
        View four = tab(home, VideoFourFragment.class);
        IjkVideoView player = (IjkVideoView) four.findViewById(R.id.video_view);
        waitFor(player::isPlaying, 5000);
        // Three seconds of play give the section being left a non-zero position to save.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        int stoppedAt = player.getCurrentPosition() / 1000;

        TextView night = section(four, "1.2 夜间驾驶");
        night.performClick();
        waitFor(() -> night.getCurrentTextColor() == Color.BLUE && player.isPlaying(), 5000);
        // The section left by the tap turns grey and keeps where it stopped, while the server
        // still lists that first chapter with SFJS "0".
        assertEquals(0xFF555555, section(four, "1.1 防御性驾驶").getCurrentTextColor());
        assertEquals(stoppedAt, savedPosition("4101"));
        JSONObject first = server("/videoapi/video/GetChapterList?xybh=2026004&km=4").getJSONObject("data")
                .getJSONArray("ClassList").getJSONObject(0).getJSONArray("ChapterList").getJSONObject(0);
        assertEquals("0", first.getString("SFJS"));
    }
}
