/*
 * Books and cancels theory-lesson terms through the lesson home screen, where one term spans
 * several days and booking it takes one seat on each of them. open() logs in and waits until the
 * two seeded terms are listed. The server's per-day counts, read with lessonDays(), confirm each
 * change. One test adds a booking on the server directly before open(), so the booked tab loads it
 * alongside a term that has already been attended.
 */
package com.wellano.chat.carfriend_bus.book.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.wellano.chat.carfriend_bus.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** L1-L2: booking a theory-lesson term from its tab, the booked terms and cancelling one. */
public class LessonJobsTest extends LessonTestBase {

    private static BLHomeActivity open() {
        login();
        BLHomeActivity home = start(BLHomeActivity.class, new Intent());
        ListView terms = list(home, R.id.lv_Booking);
        // The two seeded terms are listed: term 101 with seats, and a second term with none left.
        waitFor(() -> adapter(terms).getCount() == 2, 5000);
        return home;
    }

    private static Button button(ListView list, int position, int id) {
        return listRow(list, position).findViewById(id);
    }

    @Test
    public void bookingATermTakesASeatOnEachOfItsDays() throws Exception {
        ListView terms = list(open(), R.id.lv_Booking);
        View row = listRow(terms, 0);
        assertEquals("第一期08:00-12:00", text(row, R.id.booklesson_tv_name));
        // Each of term 101's three days shows its own seat count, 30 apiece.
        assertEquals("30|30|30", texts(row.findViewById(R.id.booklesson_ll_sl)));
        row.findViewById(R.id.booklesson_bt_yuyue).performClick();

        Dialog days = dialog();
        // The dialog lists the term's days in order, starting with day 1 on 18 January, before the
        // booking is confirmed.
        assertTrue(texts(days.findViewById(R.id.bl_dialog_ll)).startsWith("第1天：|01月18日 星期一|第2天："));
        click(days, R.id.btn_pos);
        // The button label turns to booked only after the server reply rebinds the row.
        waitFor(() -> "已约".contentEquals(button(terms, 0, R.id.booklesson_bt_yuyue).getText()), 5000);

        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        JSONArray seats = lessonDays("101");
        for (int i = 0; i < 3; i++) {
            // All three days drop from 30 to 29 seats and are flagged as booked, since one booking
            // takes a seat on every day of the term.
            assertEquals(29, seats.getJSONObject(i).getInt("SL"));
            assertEquals(1, seats.getJSONObject(i).getInt("IsBpked_SK"));
        }
    }

    @Test
    public void aBookedTermIsListedAndCancellingGivesItsSeatsBack() throws Exception {
        login();
        // Books term 101 on the server before the screen opens, so the booked tab already holds
        // it.
        server("/Student/StuYySkAdd", "xxzh", XXZH, "qsid", "101", "yykm", "1", "yyrqxh", "123");
        BLHomeActivity home = open();
        tab(home, 1);
        ListView booked = list(home, R.id.lv_promise);
        // Two rows: the attended term that is always seeded, then the term booked just above.
        waitFor(() -> booked.getAdapter() != null && adapter(booked).getCount() == 2, 5000);

        View row = listRow(booked, 1);
        // A booked row lists the term's name, each of its dates and the cancel label.
        assertEquals("第一期08:00-12:00|2027年01月18日|2027年01月19日|2027年01月20日|取消", texts(row));
        row.findViewById(R.id.booklesson_promise_bt_yuyue).performClick();
        click(dialog(), R.id.bt_ok);
        // Cancelling drops the list from two rows to one.
        waitFor(() -> adapter(booked).getCount() == 1, 5000);

        assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals(30, lessonDays("101").getJSONObject(0).getInt("SL"));
        // Seats and flags come back on every day: day 0 is at 30 again and day 2 is no longer
        // flagged.
        assertEquals(0, lessonDays("101").getJSONObject(2).getInt("IsBpked_SK"));
    }

    @Test
    public void aTermWithNoSeatsLeftCannotBeBooked() {
        ListView terms = list(open(), R.id.lv_Booking);
        View row = listRow(terms, 1);
        // Both days of the second term show 0 seats, so its button is disabled.
        assertEquals("0|0", texts(row.findViewById(R.id.booklesson_ll_sl)));
        Button book = row.findViewById(R.id.booklesson_bt_yuyue);
        assertEquals("无", book.getText().toString());
        assertFalse(book.isEnabled());
    }

    @Test
    public void anAttendedTermIsListedWithoutCancelling() {
        BLHomeActivity home = open();
        tab(home, 1);
        ListView booked = list(home, R.id.lv_promise);
        waitFor(() -> booked.getAdapter() != null && adapter(booked).getCount() == 1, 5000);

        View row = listRow(booked, 0);
        assertEquals("第零期08:00-12:00|2026年12月01日|2026年12月02日|取消", texts(row));
        // The attended term still shows the cancel label, but its button does not take clicks.
        assertFalse(row.findViewById(R.id.booklesson_promise_bt_yuyue).isClickable());
    }
}
