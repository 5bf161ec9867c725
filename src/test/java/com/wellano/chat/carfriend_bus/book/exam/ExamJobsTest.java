/*
 * Books and cancels exam sessions through the exam home screen, checking both what the rows show
 * and the seat counts the server reports afterwards. open() logs in and waits until the two seeded
 * days are listed. book() adds a booking on the server directly, before open(), so a test can
 * begin with the exam already booked. slot() reads a section's button from a freshly bound row on
 * each call, so the waits see the latest binding rather than a stale view.
 */
package com.wellano.chat.carfriend_bus.book.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.book.lesson.LessonTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** L3-L4: booking an exam session from its tab, the booked exams and cancelling one. */
public class ExamJobsTest extends LessonTestBase {

    private static BEHomeActivity open() {
        login();
        BEHomeActivity home = start(BEHomeActivity.class, new Intent());
        ListView days = list(home, R.id.lv_Booking);
        // Two day rows are the seeded timetable; waiting for that count keeps later row lookups
        // from landing on an empty adapter.
        waitFor(() -> adapter(days).getCount() == 2, 5000);
        return home;
    }

    /** The button of a section on a day row, bound afresh. */
    private static Button slot(ListView days, int day, int section) {
        ViewGroup sections = listRow(days, day).findViewById(R.id.ll_booking_show_data);
        return sections.getChildAt(section).findViewById(R.id.bt_yuyue);
    }

    private static void book(String kmid, String yyrq, String xnsd) throws Exception {
        // The server answers with code 0 on success; any other code fails the test at this setup
        // step instead of in a later assertion.
        assertEquals(0, server("/Exam/KsYyAdd", "xxzh", XXZH, "examType", kmid, "yyrq", yyrq, "xnsd", xnsd).getInt("code"));
    }

    @Test
    public void bookingASessionTakesASeat() throws Exception {
        ListView days = list(open(), R.id.lv_Booking);
        // The row text joins the date, then each section's time, seat count and button label: the
        // first section has 20 seats, the second has 0 and shows the no-booking label.
        assertEquals("2027年02月01日  星期一|上午08:30-11:30|20|预约|下午13:30-16:30|0|无", texts(listRow(days, 0)));
        slot(days, 0, 0).performClick();
        // The confirm dialog names the date and time of the tapped section before anything is
        // booked.
        assertEquals("日期:2027年02月01日时段:上午08:30-11:30", texts(dialog().findViewById(R.id.tip_content)));
        click(dialog(), R.id.bt_ok);
        // The button label turns to booked only after the server reply rebinds the row, so the
        // wait has to read a freshly bound button.
        waitFor(() -> "已约".contentEquals(slot(days, 0, 0).getText()), 5000);

        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // The server's seat count drops from 20 to 19, and the session is flagged as booked for
        // this student.
        assertEquals("19", examSession("2027/02/01", "1").getString("SL"));
        assertTrue(examSession("2027/02/01", "1").getBoolean("IsBpked"));
    }

    @Test
    public void aBookedExamIsListedAndCancellingGivesItsSeatBack() throws Exception {
        login();
        book("1", "2027年02月01日", "1");
        BEHomeActivity home = open();
        tab(home, 1);
        ListView booked = list(home, R.id.lv_promise);
        // The booked tab's adapter can still be null while it loads, so the null check guards the
        // count.
        waitFor(() -> booked.getAdapter() != null && adapter(booked).getCount() == 1, 5000);

        View row = listRow(booked, 0);
        assertEquals("科目一|2027年02月01日 星期一 上午08:30-11:30|取消", texts(row));
        row.findViewById(R.id.bt_yuyue).performClick();
        click(dialog(), R.id.bt_ok);
        View empty = home.findViewById(R.id.lv_no_promise);
        // The empty view appears once the only booked exam has been cancelled.
        waitFor(() -> empty.getVisibility() == View.VISIBLE, 5000);

        assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
        // Cancelling returns the seat, so the count goes from 19 back to 20.
        assertEquals("20", examSession("2027/02/01", "1").getString("SL"));
    }

    @Test
    public void aFullSessionCannotBeBooked() {
        // Section 1 of day 0 has no seats, so its button is disabled rather than refused by the
        // server.
        Button full = slot(list(open(), R.id.lv_Booking), 0, 1);
        assertEquals("无", full.getText().toString());
        assertFalse(full.isEnabled());
    }

    @Test
    public void aSecondSessionOfTheSameSubjectIsRefused() throws Exception {
        login();
        book("1", "2027年02月01日", "1");
        ListView days = list(open(), R.id.lv_Booking);
        // Day 1's first section is another session of subject 1; the server refuses it, and its
        // seat count stays at 5.
        slot(days, 1, 0).performClick();
        click(dialog(), R.id.bt_ok);
        waitFor(() -> "预约失败:您已预约过该科目的考试".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("5", examSession("2027/02/02", "1").getString("SL"));
    }

    @Test
    public void theBookedListShowsTheCurrentSubjectOnly() throws Exception {
        login();
        book("1", "2027年02月01日", "1");
        // A subject 4 booking is seeded as well, but the booked list loads subject 1 only, so it
        // holds one row.
        book("4", "2027年02月03日", "1");
        BEHomeActivity home = open();
        tab(home, 1);
        ListView booked = list(home, R.id.lv_promise);
        waitFor(() -> booked.getAdapter() != null, 5000);
        assertEquals(1, adapter(booked).getCount());
        assertEquals("科目一", text(listRow(booked, 0), R.id.tv_promise_examtype));
    }
}
