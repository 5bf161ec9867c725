/*
 * Drives the community feed through whole user tasks by clicking real views: paging, liking,
 * commenting, deleting, publishing, opening images, a user's own page and a post's detail screen.
 * After each task the test checks what the screen shows and also what the server returns through
 * get. Every test starts from openHall, which waits for the first eight posts. Most tests log in
 * through the app's own login first, because likes, comments, deletes and publishing sit behind
 * that gate. Asynchronous results are awaited with waitFor under a five-second limit, and several
 * tests reopen the hall to show that a change survives a fresh load.
 */
package com.wellano.chat.carfriend_bus.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.DynamicComment;
import com.wellano.chat.carfriend_bus.ImagePagerActivity;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.bean.DynamicMsg;
import com.wellano.chat.carfriend_bus.custom.EditView;
import com.wellano.chat.carfriend_bus.pulldown.PullDownView;
import com.wellano.chat.carfriend_bus.usercenter.UserCenterActivity;
import com.wellano.chat.carfriend_bus.usercenter.UserCenterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs F1-F8: the community feed from its action, on a user's taps, against the stand-in server. */
public class FeedJobsTest extends FeedTestBase {

    @Test
    public void feedShowsNewestFirstLoadsMoreRefreshesAndCachesThePage() {
        DynamicHallFragmentActivity hall = openHall();
        List<DynamicMsg> page = adapter(hall).getMsgList();
        // The first page holds eight posts. The loop compares each issue time with the one before
        // it, so a later row that is newer than the row above it fails the newest-first order.
        assertEquals(8, page.size());
        for (int i = 1; i < page.size(); i++) {
            assertTrue(page.get(i - 1).getIssueTime().compareTo(page.get(i).getIssueTime()) >= 0);
        }
        ListView list = feed(hall).getPullDownView().getListView();
        // Clicking the footer asks for the next page. The wait passes only once the adapter holds
        // more than eight rows, and row index 8 must be no newer than the last row of the first
        // page, so the two pages join without going back in time.
        footer(list).performClick();
        waitFor(() -> adapter(hall).getCount() > 8, 5000);
        assertTrue(adapter(hall).getMsgList().get(8).getIssueTime().compareTo(page.get(7).getIssueTime()) <= 0);

        // A pull down reloads from the top, and the count must fall back to exactly eight, so a
        // refresh replaces the list instead of appending to it.
        pullDown(list);
        waitFor(() -> adapter(hall).getCount() == 8, 5000);

        // This second hall is checked straight after setup with no waitFor, so the eight rows must
        // be present as soon as it is created.
        DynamicHallFragmentActivity again = Robolectric.buildActivity(DynamicHallFragmentActivity.class).setup().get();
        assertEquals(8, adapter(again).getCount());
    }

    @Test
    public void likeIsCountedOncePerUserAndShownOnTheNextLoad() throws Exception {
        DynamicHallFragmentActivity hall = openHall();
        login(hall, BOUND_USER, "abc123");
        View row = row(hall, "p09");
        TextView count = (TextView) row.findViewById(R.id.like_count);
        // One tap must turn the count on p09 to "1", and the server's count for p09 must report
        // data 1, so the test relies on p09 starting with no likes.
        row.findViewById(R.id.like_btn).performClick();
        waitFor(() -> "1".equals(count.getText().toString()), 5000);
        assertTrue(get("/tucao/tucaopraisecount?contentid=p09").contains("\"data\":1"));

        // A fresh hall binds p09 from a new load, so the count shown there proves the like was
        // stored and not only drawn on the old row.
        DynamicHallFragmentActivity next = openHall();
        TextView shown = (TextView) row(next, "p09").findViewById(R.id.like_count);
        waitFor(() -> "1".equals(shown.getText().toString()), 5000);
    }

    @Test
    public void commentIsKeptAndShownOnTheNextLoad() throws Exception {
        DynamicHallFragmentActivity hall = openHall();
        login(hall, BOUND_USER, "abc123");
        View row = row(hall, "p07");
        // The comment button opens the feed fragment's shared editor rather than a new screen, and
        // sending must hide it again.
        row.findViewById(R.id.comment_btn).performClick();
        EditView editor = feed(hall).getEditView();
        assertTrue(editor.isShown());
        editor.edit_text.setText("明天一起去约车");
        editor.findViewById(R.id.btn_send).performClick();
        waitFor(() -> ShadowToast.showedToast("成功评论"), 5000);
        assertFalse(editor.isShown());
        // Page one of p07's comments on the server must hold the sent text.
        assertTrue(get("/tucao/tucaocomentByid?contentid=p07&pageindex=1").contains("明天一起去约车"));

        LinearLayout comments = (LinearLayout) row(openHall(), "p07").findViewById(R.id.comment_ll);
        // The reopened row must show exactly one comment line, so p07 has to start with no
        // comments.
        waitFor(() -> comments.getChildCount() == 1, 5000);
        assertTrue(((TextView) comments.getChildAt(0)).getText().toString().contains("明天一起去约车"));
    }

    @Test
    public void authorDeletesOwnPostButGetsNoDeleteOnAnothers() throws Exception {
        DynamicHallFragmentActivity hall = openHall();
        login(hall, BOUND_USER, "abc123");
        // Long-pressing the user's own post raises the delete confirmation. Confirming it removes
        // the post from the adapter.
        row(hall, "p08").performLongClick();
        assertEquals("确定要删该信息?", dialogTitle());
        confirmDialog();
        waitFor(() -> msg(hall, "p08") == null, 5000);
        // The server's list, asked for with pagesize 99, must no longer contain the id in quotes,
        // and the quotes keep a longer id from matching.
        assertFalse(get("/tucao/tucaolist?dynamictype=1&schoolcode=340800035&pagesize=99").contains("\"p08\""));

        // For p09 no new dialog may appear: the latest dialog after the long press must be the
        // very same object as before it.
        Dialog before = ShadowDialog.getLatestDialog();
        row(hall, "p09").performLongClick();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void publishedPostShowsFirstInTheFeed() {
        DynamicHallFragmentActivity hall = openHall();
        login(hall, BOUND_USER, "abc123");
        // The title bar's right-hand text reads as the publish entry, and tapping it starts
        // PublishDynamicActivity. The started helper checks that start and returns the intent used
        // to build the screen.
        TextView publish = (TextView) hall.findViewById(R.id.title_other);
        assertEquals("发表", publish.getText().toString());
        publish.performClick();
        PublishDynamicActivity screen = Robolectric
                .buildActivity(PublishDynamicActivity.class, started(PublishDynamicActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.publish_content)).setText("今天科目二满分通过！");
        // Sending from the publish screen finishes it. The hall must then list the new post first,
        // authored by the logged-in user, without being reopened.
        screen.findViewById(R.id.title_other).performClick();
        waitFor(screen::isFinishing, 5000);
        waitFor(() -> "今天科目二满分通过！".equals(adapter(hall).getMsgList().get(0).getContent()), 5000);
        assertEquals(BOUND_USER, adapter(hall).getMsgList().get(0).getUserName());
    }

    @Test
    public void imageOpensThePagerAtTheTappedIndex() {
        DynamicHallFragmentActivity hall = openHall();
        GridView grid = (GridView) row(hall, "p10").findViewById(R.id.img_grid);
        // Builds the second image cell (index 1) from the grid's adapter and taps it. The pager
        // must hold p10's two images, open at index 1 and show "2/2", so the indicator counts from
        // one; moving to page 0 gives "1/2".
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.grid_img_rl).performClick();
        ImagePagerActivity pager = Robolectric
                .buildActivity(ImagePagerActivity.class, started(ImagePagerActivity.class)).setup().get();
        ViewPager pages = (ViewPager) pager.findViewById(R.id.image_pager);
        TextView indicator = (TextView) pager.findViewById(R.id.image_indicator);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        assertEquals("2/2", indicator.getText().toString());
        pages.setCurrentItem(0);
        assertEquals("1/2", indicator.getText().toString());
    }

    @Test
    public void userCenterListsTheUsersPostsAndCounts() throws Exception {
        DynamicHallFragmentActivity hall = openHall();
        // The viewer is the unbound user, while the page opened is the bound user's, given with
        // the id "1001", so the posts shown belong to someone other than the viewer.
        login(hall, UNBOUND_USER, "qwe456");
        UserCenterActivity.lanuch(hall, BOUND_USER, "1001");
        UserCenterActivity center = Robolectric
                .buildActivity(UserCenterActivity.class, started(UserCenterActivity.class)).setup().get();
        UserCenterFragment fragment = (UserCenterFragment) center.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        waitFor(() -> fragment.getAdapter().getCount() > 0, 5000);
        for (int i = 0; i < fragment.getAdapter().getCount(); i++) {
            assertEquals(BOUND_USER, fragment.getAdapter().getMsgList().get(i).getUserName());
        }
        ListView list = fragment.getPullDownView().getListView();
        // The count-and-name header is read from position 1 of the header-wrapped adapter rather
        // than from the post rows.
        View header = ((HeaderViewListAdapter) list.getAdapter()).getView(1, null, list);
        TextView posts = (TextView) header.findViewById(R.id.msg_count);
        TextView likes = (TextView) header.findViewById(R.id.like_count);
        // The expected counts come from the server's JSON through data. The header must then show
        // exactly the same strings.
        String postCount = data(get("/tucao/getTuCaoCount?userid=1001"));
        String likeCount = data(get("/tucao/getTuCaoZanCount?userid=1001"));
        waitFor(() -> postCount.equals(posts.getText().toString()) && likeCount.equals(likes.getText().toString()), 5000);
        assertEquals(BOUND_USER, ((TextView) header.findViewById(R.id.username_tv)).getText().toString());
    }

    @Test
    public void postDetailSendsACommentTheFeedThenShows() throws Exception {
        DynamicHallFragmentActivity hall = openHall();
        login(hall, BOUND_USER, "abc123");
        // Opens the detail screen with p03's DynamicMsg taken from the feed. The "no more" toast
        // marks the end of the first comment load.
        DynamicComment.lanuch(hall, DynamicComment.class, msg(hall, "p03"));
        DynamicComment detail = Robolectric
                .buildActivity(DynamicComment.class, started(DynamicComment.class)).setup().get();
        waitFor(() -> ShadowToast.showedToast("没有更多信息了"), 5000);
        ListView list = ((PullDownView) detail.findViewById(R.id.info_comment_list)).getListView();
        String seeded = "看后视镜里的库角，多练几次就好。";
        // The comment already on p03 must appear exactly once.
        assertEquals(1, rowsReading(list, seeded));
        EditView editor = (EditView) detail.findViewById(R.id.edit_view);
        editor.edit_text.setText("请问教练是哪位？");
        editor.findViewById(R.id.btn_send).performClick();
        waitFor(() -> ShadowToast.showedToast("成功评论"), 5000);
        // The sent comment is added to the list once and is stored on the server.
        assertEquals(1, rowsReading(list, "请问教练是哪位？"));
        assertTrue(get("/UserDynamic/getcommentbyinfoid?dynamicid=p03&loadmode=0").contains("请问教练是哪位？"));
        // Clearing the toasts makes the next wait see only a fresh "no more" toast. Loading again
        // through the footer must still leave the earlier comment listed once, with no duplicate
        // rows.
        ShadowToast.reset();
        footer(list).performClick();
        waitFor(() -> ShadowToast.showedToast("没有更多信息了"), 5000);
        assertEquals(1, rowsReading(list, seeded));

        LinearLayout comments = (LinearLayout) row(openHall(), "p03").findViewById(R.id.comment_ll);
        // The feed row for p03 must now show two comment lines, with the new comment second.
        waitFor(() -> comments.getChildCount() == 2, 5000);
        assertTrue(((TextView) comments.getChildAt(1)).getText().toString().contains("请问教练是哪位？"));
    }

    /**
     * Builds the view for every adapter position and counts those whose issue_content matches the
     * text. Positions without that view, such as the footer, count zero because findViewById
     * returns null.
     */
    private static int rowsReading(ListView list, String text) {
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView content = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.issue_content);
            rows += content != null && text.equals(content.getText().toString()) ? 1 : 0;
        }
        return rows;
    }

    /**
     * The greedy leading .* makes the capture the digits after the last "data": in the string; for
     * {"code":0,"data":12} the result is "12". When nothing matches, the whole JSON comes back
     * unchanged.
     */
    private static String data(String json) {
        return json.replaceAll(".*\"data\":(\\d+).*", "$1");
    }
}
