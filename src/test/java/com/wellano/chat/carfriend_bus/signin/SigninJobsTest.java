/*
 * Drives the sign-in screens end to end against the server's seeded state, as the student that
 * SigninTestBase logs in. Each test opens SigninHomeActivity and finds lesson rows in the today or
 * history tab by their period text. It taps views in those rows, then either reads the rows again
 * or takes the Intent the app started and starts that next screen itself. The lists, scan results
 * and evaluation pages fill from network replies, so checks wait on the main looper until the
 * expected value appears.
 */
package com.wellano.chat.carfriend_bus.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.wellano.chat.carfriend_bus.MainActivity;
import com.wellano.chat.carfriend_bus.MyEvaluateActivity;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.WebviewActivity;
import com.wellano.chat.carfriend_bus.view.StarBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs G1-G6: the sign-in lists, a scanned sign-in and sign-out, evaluating the coach, the coach's phone, the course page and the coach's evaluation. */
public class SigninJobsTest extends SigninTestBase {

    private static final String TODAY = "signTodayFragment";

    /**
     * The server's base URL, kept in a system property by ServerTest so every Robolectric sandbox
     * finds the same server; expected web-page URLs are built on it.
     */
    private static String base() {
        return System.getProperty(SERVER_PROPERTY);
    }

    private static SigninHomeActivity home() {
        // start sets the activity class on this Intent, so it keeps its action but still opens
        // SigninHomeActivity directly.
        return start(SigninHomeActivity.class, new Intent("carfriend_bus.open.signin"));
    }

    @Test
    public void g1HomeGridOpensTodayAndHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_layout).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        GridView grid = main.getSupportFragmentManager().findFragmentById(R.id.home_content).getView().findViewById(R.id.function_grid);
        // Position 9 of the home grid is the sign-in entry, as the resolve check below confirms;
        // the adapter builds a fresh item view and the click goes to that item's own view.
        grid.getAdapter().getView(9, null, grid).findViewById(R.id.re1_home_function_item).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started Intent is resolved through the package manager rather than read for a
        // component, so the check holds whether the app opened the screen by class or by action.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(opened, 0);
        assertEquals(SigninHomeActivity.class.getName(), target.activityInfo.name);

        // Built from the exact Intent the grid sent, not through start, so the screen receives
        // that Intent unchanged.
        SigninHomeActivity home = Robolectric.buildActivity(SigninHomeActivity.class, opened).setup().get();
        RecyclerView today = list(home, TODAY);
        // button returns an empty string for a hidden label, so these checks also prove the label
        // is visible.
        assertEquals("签到", button(today, "20:00-22:00"));
        assertEquals("去评价", button(today, "14:00-16:00"));
        assertEquals(View.GONE, row(today, "16:00-18:00").findViewById(R.id.rel_item_contact).getVisibility());

        home.findViewById(R.id.title_comment_right).performClick();
        assertEquals(base() + "/xuechebu/strategy.html?124001", started(WebviewActivity.class).getStringExtra("url"));

        // title_right swaps in the history tab; list waits until its adapter holds more than one
        // item.
        home.findViewById(R.id.title_right).performClick();
        RecyclerView history = list(home, "signHistoryFragment");
        View evaluated = row(history, "08:00-10:00");
        assertEquals("查看评价", text(evaluated, R.id.tv_sign_fankui));
        assertEquals(View.VISIBLE, evaluated.findViewById(R.id.rel_item_chakan_mypingjia).getVisibility());
        assertEquals("本次训练作废1学时，点击查看说明", text(row(history, "10:00-12:00"), R.id.zfts_item));
    }

    @Test
    public void g2ScanSignsInThenOut() {
        // Camera and location must be granted, or tapping sign shows a permission dialog instead
        // of starting the scanner, as SigninRulesTest checks.
        grantAll();
        SigninHomeActivity home = home();
        RecyclerView today = list(home, TODAY);
        row(today, "08:00-10:00").findViewById(R.id.rel_item_sign).performClick();
        // Peeks, so the scanner request stays queued for scan, which takes it off the queue;
        // waitFor raises the 5000 ms to at least 20 s.
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null, 5000);
        scan(home, "/qd/scan/1001");
        waitForButton(today, "08:00-10:00", "签退");

        // The same code scanned again on the now signed-in row signs out, after which the label
        // moves on to evaluation.
        row(today, "08:00-10:00").findViewById(R.id.rel_item_sign).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null, 5000);
        scan(home, "/qd/scan/1001");
        waitForButton(today, "08:00-10:00", "去评价");
        assertTrue(text(row(today, "08:00-10:00"), R.id.tv_sign_xunlian_content).contains("签退时间"));
    }

    @Test
    public void g3StarsAreKeptAndShown() {
        SigninHomeActivity home = home();
        RecyclerView today = list(home, TODAY);
        // This row's label opens the evaluation page; logIn waited for XPHF_TYPE "1", the setting
        // under which the star form EvaluateActivityBusNew opens.
        row(today, "12:00-14:00").findViewById(R.id.rel_item_sign).performClick();
        Intent evaluate = started(EvaluateActivityBusNew.class);

        EvaluateActivityBusNew page = start(EvaluateActivityBusNew.class, evaluate);
        assertEquals("王海", text(page.getWindow().getDecorView(), R.id.name));
        StarBar stars = page.findViewById(R.id.evaluat_star);
        // Touches at x = 3.5 × 24 dp in pixels, for example 84 px at density 1 or 168 px at
        // density 2; the mark this leaves is read back and compared below, not assumed.
        stars.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 3.5f * 24 * stars.getResources().getDisplayMetrics().density, 5, 0));
        ((EditText) page.findViewById(R.id.evaluat_comment2)).setText("讲解很细");
        // title_other submits the form; the test waits for the page to finish before it reads the
        // toast.
        page.findViewById(R.id.title_other).performClick();
        waitFor(page::isFinishing, 5000);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // row binds a fresh view from the still-open list's adapter on every call, so the label
        // changes here once the list has reloaded.
        waitForButton(today, "12:00-14:00", "查看评价");

        row(today, "12:00-14:00").findViewById(R.id.rel_item_sign).performClick();
        EvaluateActivityBusNew view = start(EvaluateActivityBusNew.class, started(EvaluateActivityBusNew.class));
        StarBar shown = view.findViewById(R.id.evaluat_star);
        // The stored evaluation arrives by network, so the wait ends once the shown mark is above
        // zero.
        waitFor(() -> shown.getStarMark() > 0, 5000);
        // Delta 0: the stored mark must equal exactly the mark the touch produced.
        assertEquals(stars.getStarMark(), shown.getStarMark(), 0f);
        assertEquals("讲解很细", ((EditText) view.findViewById(R.id.evaluat_comment2)).getText().toString());
    }

    @Test
    public void g4g5CoachPhoneAndCoursePage() {
        grantAll();
        SigninHomeActivity home = home();
        RecyclerView today = list(home, TODAY);
        View lesson = row(today, "12:00-14:00");
        assertEquals("教练姓名：王海", text(lesson, R.id.tv_sign_textMsg));
        lesson.findViewById(R.id.rel_item_contact).performClick();
        // Polls by peeking, which leaves the Intent queued, until the next started screen is a
        // call to the coach's number; the get below then takes that same Intent and checks its
        // action.
        waitFor(() -> {
            Intent call = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return call != null && "tel:13900000102".equals(String.valueOf(call.getData()));
        }, 5000);
        assertEquals(Intent.ACTION_CALL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        lesson.findViewById(R.id.rel_item_miaoshu).performClick();
        Intent course = started(WebviewActivity.class);
        assertEquals("课程介绍", course.getStringExtra("title"));
        // Only part of the URL is compared, because it ends in an xlrq query value that the test
        // leaves unchecked.
        assertTrue(course.getStringExtra("url").contains("/xuechebu/kecheng.html?jgid=124001&stage=6&xlrq="));
    }

    @Test
    public void todaysFooterOffersTheCustomerServiceCall() {
        grantAll();
        RecyclerView today = list(home(), TODAY);
        RecyclerView.Adapter adapter = today.getAdapter();
        // The last item is taken as the footer; its holder is created for that view type and used
        // without binding.
        RecyclerView.ViewHolder footer = adapter.createViewHolder(today, adapter.getItemViewType(adapter.getItemCount() - 1));
        assertTrue(text(footer.itemView, R.id.layout_error_tv_kefu).contains("010-55501234"));
        footer.itemView.findViewById(R.id.layout_error_tv_kefu).performClick();
        assertTrue(dialogShows("是否拨打免费客服电话010-55501234？"));
    }

    @Test
    public void g6CoachsEvaluationOfMe() {
        SigninHomeActivity home = home();
        home.findViewById(R.id.title_right).performClick();
        RecyclerView history = list(home, "signHistoryFragment");
        // The history row's link opens MyEvaluateActivity; started skips any other Intents queued
        // ahead of it.
        row(history, "08:00-10:00").findViewById(R.id.rel_item_chakan_mypingjia).performClick();

        MyEvaluateActivity page = start(MyEvaluateActivity.class, started(MyEvaluateActivity.class));
        EditText comment = page.findViewById(R.id.edit_jlpingjia);
        waitFor(() -> comment.getText().length() > 0, 5000);
        assertEquals("倒车入库掌握得不错，继续保持", comment.getText().toString());
        GridView items = page.findViewById(R.id.search_lv_tips);
        // This last waitFor is itself the check: it throws an AssertionError if the grid never
        // reaches three items.
        waitFor(() -> items.getAdapter().getCount() == 3, 5000);
    }
}
