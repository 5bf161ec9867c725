/*
 * Opens the learning-record screens for the logged-in student and checks what they show from the
 * seeded server data. TIHomeActivity is driven through its title buttons into its tabs, and each
 * tab fills after a reply, so each check first waits on a view that only holds its value once
 * loaded. The stage diagram is reached by tapping the status line and is judged by the drawable
 * resource of each stage icon. The detail screen is started directly from extras built in the
 * test.
 */
package com.wellano.chat.carfriend_bus.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.traininfo.TIHomeActivity;
import com.wellano.chat.carfriend_bus.traininfo.TrainDetailActivity;
import com.wellano.chat.carfriend_bus.traininfo.TrainStatusActivity;

import org.junit.Test;

/** Jobs T1-T3: the learning record's three tabs, the stage diagram and one record's detail. */
public class TrainRecordJobsTest extends SigninTestBase {

    @Test
    public void t1BaseTrainingAndExamTabs() {
        TIHomeActivity home = start(TIHomeActivity.class, new Intent());
        // The name is the first value waited for; once it has arrived, the tab's other fields are
        // read without a wait of their own.
        waitFor(() -> text(home.getWindow().getDecorView(), R.id.tv_content_name).equals("张伟"), 5000);
        View page = home.getWindow().getDecorView();
        assertEquals("2026-03-01", text(page, R.id.tv_content_baomingxinxi));
        assertTrue(text(page, R.id.tv_status).startsWith("您目前处于科目二，学车有效期还剩"));
        assertEquals("科目二考试请携带身份证原件", text(page, R.id.tv_imptip));

        // title_center and title_right switch tabs; executePendingTransactions makes the new
        // fragment's views findable at once.
        home.findViewById(R.id.title_center).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        LinearLayout theory = home.findViewById(R.id.train_info_1);
        // The theory list must reach three children; the third one reads as absent.
        waitFor(() -> theory.getChildCount() == 3, 5000);
        assertEquals("缺勤", text(theory.getChildAt(2), R.id.record_item_state));
        LinearLayout field = home.findViewById(R.id.train_info_2);
        assertTrue(field.getChildCount() >= 4);

        home.findViewById(R.id.title_right).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        LinearLayout km2 = home.findViewById(R.id.record_exam2_lv);
        waitFor(() -> km2.getChildCount() == 1, 5000);
        assertEquals("70", text(km2.getChildAt(0), R.id.record_item_state));
        assertEquals("科目二", text(km2.getChildAt(0), R.id.record_item_type));
    }

    @Test
    public void t2StatusLineOpensTheStageReached() {
        TIHomeActivity home = start(TIHomeActivity.class, new Intent());
        View status = home.findViewById(R.id.tv_status);
        // The status line is waited on until it has a click listener, and only then tapped.
        waitFor(() -> status.hasOnClickListeners(), 5000);
        status.performClick();
        TrainStatusActivity stages = start(TrainStatusActivity.class, started(TrainStatusActivity.class));
        // Each stage icon is compared by the drawable resource it was created from.
        assertEquals(R.drawable.v, drawn(stages, R.id.km1_flag));
        assertEquals(R.drawable.cat, drawn(stages, R.id.km2_flag));
        assertEquals(R.drawable.x, drawn(stages, R.id.km3_flag));
        assertEquals(R.drawable.status_2ed, drawn(stages, R.id.km2_status));
    }

    @Test
    public void t3DetailShowsTheRecordItIsGiven() {
        Intent record = new Intent().putExtra("type", 2).putExtra("date", "2026-06-01").putExtra("datePeriod", "08:00-10:00")
                .putExtra("upTime", "08:01").putExtra("downTime", "09:58").putExtra("status", "已训练").putExtra("spaceNum", "1001");
        View page = start(TrainDetailActivity.class, record).getWindow().getDecorView();
        assertEquals("训练详情", text(page, R.id.title_content));
        assertEquals("09:58", text(page, R.id.dialog_traininfo_off));
        assertEquals("1001", text(page, R.id.dialog_traininfo_cnbh));

        // putExtra changes record in place, so this second page gets the same extras with only
        // type changed to 1.
        View theory = start(TrainDetailActivity.class, record.putExtra("type", 1)).getWindow().getDecorView();
        // With type 1, the row holding the space number is hidden.
        assertEquals(View.GONE, theory.findViewById(R.id.dialog_traininfo_cnbh_ll).getVisibility());
    }

    private static int drawn(TrainStatusActivity page, int id) {
        // Robolectric records the resource id a drawable was created from; that id is what the
        // stage checks compare.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
