/*
 * Tests the older booking flow against the server: the home reached by the
 * carfriend_bus.open.bookcar action, BKHomeNewActivity's per-date slot list, the car picker, the
 * records tabs, BKHomeActivity's booked-cars tab and the training history. Most tests log in
 * through loginOldFlow, and book inserts a booking directly through the server so a screen can
 * open with one already in place. Lists are reached through fragments: slotList finds the booking
 * ListView, promiseList finds the visible fragment's list, and fragment, adapter and bound reach
 * the records RecyclerView and bind one row by hand. After each action the server's records,
 * balance and spending list are read back.
 */
package com.wellano.chat.carfriend_bus.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.book.car.BKHomeActivity;
import com.wellano.chat.carfriend_bus.book.car.BKHomeNewActivity;
import com.wellano.chat.carfriend_bus.book.car.PersonTrainInfoActivity;
import com.wellano.chat.carfriend_bus.book.car.SelectedCarActivity;
import com.wellano.chat.carfriend_bus.book.car.StudentBookingCarFragment;
import com.wellano.chat.carfriend_bus.book.car.TrainPositionActivity;
import com.wellano.chat.carfriend_bus.book.car.TrainingCarActivity;
import com.wellano.chat.carfriend_bus.book.car.YiYueCarActivity;
import com.wellano.chat.carfriend_bus.book.car.YiYueCarFragment;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** B4 and B11-B15: the older booking home, per-date slot booking, picking a car, records, booked cars and history. */
public class OldFlowTest extends BookingTestBase {

    /** Logs in and makes the student one of the older flow, as a binding with TYPE other than "1" would. */
    private static void loginOldFlow() {
        // XPHF_TYPE must be overwritten only after login returns, because login waits until the
        // binding has stored a non-empty value there.
        login();
        PreferenceUtils.setString("XPHF_TYPE", "2");
    }

    /** The button of the slot row whose time text is given. */
    private static Button slotButton(View dayRow, String time) {
        // Each child of ll_booking_show_data is one slot row with a tv_date time label and a
        // bt_yuyue button; the first child whose label equals time is used.
        ViewGroup subs = dayRow.findViewById(R.id.ll_booking_show_data);
        for (int i = 0; i < subs.getChildCount(); i++) {
            if (time.equals(text(subs.getChildAt(i), R.id.tv_date))) {
                return subs.getChildAt(i).findViewById(R.id.bt_yuyue);
            }
        }
        // Throwing rather than returning null makes a missing slot fail with its time in the
        // message.
        throw new AssertionError("no slot " + time);
    }

    private static ListView slotList(FragmentActivity host) {
        // Null until the booking fragment has inflated its view, which is why the waits check it
        // before reading the adapter.
        return host.findViewById(R.id.lv_Booking);
    }

    private static void book(String trainType, String car, String yyrq, String xnsd) throws Exception {
        // params joins car, date and slot with dots and ends with a dot, e.g.
        // "C02.2027/01/16.812."; any reply code other than 0 fails the test.
        assertEquals(0, server("/KM2/ClYyAddByMutil", "xxzh", XXZH, "trainType", trainType,
                "params", car + "." + yyrq + "." + xnsd + ".").getInt("code"));
    }

    @Test
    public void bookingActionOpensTheOldHomeWhoseStagesLeadOn() {
        loginOldFlow();
        // setPackage keeps resolution inside the app, and the check proves the action resolves to
        // TrainingCarActivity before the screen is started with it.
        Intent action = new Intent("carfriend_bus.open.bookcar").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(TrainingCarActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(action, 0).activityInfo.name);
        TrainingCarActivity home = start(TrainingCarActivity.class, action);
        waitFor(() -> text(home.findViewById(android.R.id.content), R.id.tv_shengyu_xueshi).startsWith("剩余课时："), 5000);
        assertEquals("违约课时：0", text(home.findViewById(android.R.id.content), R.id.tv_zuifei_xueshi));
        AbsListView stages = home.findViewById(R.id.lv_kemu);
        // Row 0 leads to the per-date slot list with type 2, and row 1 leads to the simulator
        // positions with type 5.
        row(stages, 0).findViewById(R.id.rel_home_list_item_img).performClick();
        Intent next = started(BKHomeNewActivity.class);
        assertEquals("2", next.getStringExtra("type"));
        row(stages, 1).findViewById(R.id.rel_home_list_item_img).performClick();
        assertEquals("5", started(TrainPositionActivity.class).getStringExtra("type"));
        home.findViewById(R.id.title_other).performClick();
        started(YiYueCarActivity.class);
    }

    @Test
    public void perDateListShowsSlotStatesAndBooksAVenueSlot() throws Exception {
        loginOldFlow();
        BKHomeNewActivity host = start(BKHomeNewActivity.class, new Intent().putExtra("type", "2").putExtra("sfmn", "0"));
        // Three date rows are expected; listRow goes through adapter, which unwraps any header
        // adapter, so positions count data rows only.
        waitFor(() -> slotList(host) != null && adapter(slotList(host)).getCount() == 3, 5000);
        View first = listRow(slotList(host), 0);
        assertEquals("2027年01月11日", text(first, R.id.tv_booking_date));
        // The button text carries each slot's state: 预约 is bookable, 无 is none, 未生成 is not
        // generated.
        assertEquals("预约", slotButton(first, "13:00-17:00").getText().toString());
        View second = listRow(slotList(host), 1);
        assertEquals("无", slotButton(second, "08:00-12:00").getText().toString());
        assertEquals("未生成", slotButton(second, "13:00-17:00").getText().toString());
        // This slot has a venue, so the click opens a confirm dialog naming it rather than the car
        // picker; the first bt_ok books and the second dismisses the success dialog, which starts
        // TrainingCarActivity.
        slotButton(first, "13:00-17:00").performClick();
        waitFor(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("场内编号：一号场"), 5000);
        click(dialog(), R.id.bt_ok);
        waitFor(() -> texts(dialog().getWindow().getDecorView()).contains("恭喜，预约成功!"), 5000);
        click(dialog(), R.id.bt_ok);
        started(TrainingCarActivity.class);
        assertNotNull(record("2", "2027/01/11", "1317"));

        // A fresh screen reloads from the server, where the booked slot now reads 已约 and its
        // button is disabled.
        BKHomeNewActivity again = start(BKHomeNewActivity.class, new Intent().putExtra("type", "2").putExtra("sfmn", "0"));
        waitFor(() -> slotList(again) != null && adapter(slotList(again)).getCount() == 3, 5000);
        Button booked = slotButton(listRow(slotList(again), 0), "13:00-17:00");
        assertEquals("已约", booked.getText().toString());
        assertTrue(!booked.isEnabled());
    }

    @Test
    public void aRecreatedBookingScreenKeepsOneBookingListWithItsSlots() {
        loginOldFlow();
        // Built through a controller so that recreate can be called on it later.
        ActivityController<BKHomeNewActivity> screen = Robolectric.buildActivity(BKHomeNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BKHomeNewActivity.class).putExtra("type", "2").putExtra("sfmn", "0")).setup();
        waitFor(() -> slotList(screen.get()) != null && adapter(slotList(screen.get())).getCount() == 3, 5000);
        BKHomeNewActivity host = screen.recreate().get();
        // After recreation exactly one StudentBookingCarFragment must be attached, and its list
        // must load the same three dates again.
        assertEquals(1, host.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StudentBookingCarFragment).count());
        waitFor(() -> slotList(host) != null && adapter(slotList(host)).getCount() == 3, 5000);
    }

    @Test
    public void aSlotWithoutVenueOpensTheCarPickerWhichBooksTheChosenCar() throws Exception {
        loginOldFlow();
        BKHomeNewActivity host = start(BKHomeNewActivity.class, new Intent().putExtra("type", "2").putExtra("sfmn", "0"));
        waitFor(() -> slotList(host) != null && adapter(slotList(host)).getCount() == 3, 5000);
        // The 08:00-12:00 slot of the first date has no venue, so its button starts
        // SelectedCarActivity with the slot code as time1.
        slotButton(listRow(slotList(host), 0), "08:00-12:00").performClick();
        Intent pick = started(SelectedCarActivity.class);
        assertEquals("812", pick.getStringExtra("time1"));

        SelectedCarActivity picker = start(SelectedCarActivity.class, pick);
        AbsListView cars = picker.findViewById(R.id.gv_selected_car);
        waitFor(() -> cars.getAdapter() != null && cars.getAdapter().getCount() == 2, 5000);
        assertEquals("C02 李红", text(row(cars, 1), R.id.bt_selected));
        // Picks the second car, C02; the dialog then names it, and bt_ok books it.
        cars.performItemClick(row(cars, 1), 1, 1);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("场内编号：C02"));
        click(dialog(), R.id.bt_ok);
        waitFor(() -> texts(dialog().getWindow().getDecorView()).contains("恭喜，预约成功!"), 5000);
        assertEquals("C02", record("2", "2027/01/11", "812").getString("Cnbh"));

        // Restarting the picker with the same intent lists only the one car still free for that
        // slot.
        SelectedCarActivity later = start(SelectedCarActivity.class, pick);
        AbsListView left = later.findViewById(R.id.gv_selected_car);
        waitFor(() -> left.getAdapter() != null && left.getAdapter().getCount() == 1, 5000);
    }

    @Test
    public void recordsByTypeCancelABookingAndFreeTheSlot() throws Exception {
        // Plain login is used here; together with the booking made through book, the type-2
        // records tab shows two rows, the new one first and a trained one second.
        login();
        book("2", "C02", "2027/01/16", "812");
        YiYueCarActivity records = start(YiYueCarActivity.class, new Intent());
        // The type-2 tab is looked up again on every poll because its fragment, view and adapter
        // may appear later; this wait allows 8000 instead of 5000.
        waitFor(() -> fragment(records) != null && adapter(fragment(records)) != null
                && adapter(fragment(records)).getItemCount() == 2, 8000);
        RecyclerView.Adapter<RecyclerView.ViewHolder> list = adapter(fragment(records));
        View booked = bound(fragment(records), list, 0);
        assertEquals("2027/01/16 08:00-12:00", text(booked, R.id.tv_xunlian_shiduan));
        assertEquals("¥ 150", text(booked, R.id.tv_xunlian_jine));
        assertEquals("已训练", text(bound(fragment(records), list, 1), R.id.tv_xunlian_zhangtai));

        booked.findViewById(R.id.tv_xunlian_quxiao).performClick();
        // The cancel dialog is searched for whichever of btn_pos or btn_neg reads 确定要取消, and that
        // button is clicked.
        for (int id : new int[]{R.id.btn_pos, R.id.btn_neg}) {
            if ("确定要取消".equals(((Button) dialog().findViewById(id)).getText().toString())) {
                click(dialog(), id);
            }
        }
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Cancelling removes the record and refunds 150.00, so the balance is back at 350.00 and
        // the newest spending row shows +150.00.
        assertNull(record("2", "2027/01/16", "812"));
        assertEquals("350.00", balance());
        assertEquals("取消科目二实车 2027/01/16 08:00-12:00 +150.00", lastSpending());
    }

    @Test
    public void bookedCarsTabCancelsAndTheHistoryListsTrainedAndPendingDays() throws Exception {
        loginOldFlow();
        book("2", "C01", "2027/01/11", "812");
        PersonTrainInfoActivity history = start(PersonTrainInfoActivity.class, new Intent());
        ListView days = history.findViewById(R.id.lv_person_trian_info);
        // Two days are listed: the booking just made shows 未训 in row 0 and a trained day shows 已训
        // in row 1.
        waitFor(() -> days.getAdapter() != null && adapter(days).getCount() == 2, 5000);
        assertEquals("C01|08:00-12:00|未训", texts(listRow(days, 0).findViewById(R.id.ll_train_info)));
        assertEquals("C01|08:00-12:00|已训", texts(listRow(days, 1).findViewById(R.id.ll_train_info)));

        BKHomeActivity home = start(BKHomeActivity.class, new Intent());
        // title_right switches to the booked-cars tab; promiseList then finds the visible fragment
        // whose view holds lv_promise.
        home.findViewById(R.id.title_right).performClick();
        waitFor(() -> promiseList(home) != null && promiseList(home).getAdapter() != null
                && adapter(promiseList(home)).getCount() == 1, 5000);
        View day = listRow(promiseList(home), 0);
        assertEquals("08:00-12:00|C01", texts(day.findViewById(R.id.ll_promise_show_data)));
        // On this tab bt_yuyue cancels the booking, and bt_ok in the dialog confirms it.
        day.findViewById(R.id.bt_yuyue).performClick();
        click(dialog(), R.id.bt_ok);
        // showedToast matches any toast shown so far, not only the latest one.
        waitFor(() -> ShadowToast.showedToast("取消成功"), 5000);
        assertNull(record("2", "2027/01/11", "812"));
    }

    @Test
    public void aSchoolAskingForTheImageCheckListsSlotsOnceItIsPassed() throws Exception {
        // This phone's school asks for an image check, so the slot list stays empty until the
        // dialog is answered with the code the server issued for student X2026005.
        login("13800000005");
        BKHomeNewActivity host = start(BKHomeNewActivity.class, new Intent().putExtra("type", "2").putExtra("sfmn", "0"));
        waitFor(() -> dialog() != null && dialog().findViewById(R.id.input_edit) != null && captcha() != null, 5000);
        assertEquals(0, adapter(slotList(host)).getCount());
        ((android.widget.EditText) dialog().findViewById(R.id.input_edit)).setText(captcha());
        click(dialog(), R.id.bt_ok);
        waitFor(() -> adapter(slotList(host)).getCount() == 3, 5000);
        // Once the check is passed, the server's slot query for that student answers code 0.
        assertEquals(0, server("/KM2/ClYyTimeSectionUIQuery2", "xxzh", "X2026005", "trainType", "2").getInt("code"));
    }

    /**
     * Returns null both for an empty data field and for any request or parse error, so it can be
     * polled inside waitFor before a code exists.
     */
    private static String captcha() {
        try {
            String code = server("/stubserver/captcha", "xxzh", "X2026005").optString("data", "");
            return code.isEmpty() ? null : code;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the list of the first visible fragment whose view holds lv_promise; it is null until
     * the tab has been shown and inflated.
     */
    private static ListView promiseList(FragmentActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.isVisible() && f.getView().findViewById(R.id.lv_promise) != null) {
                return f.getView().findViewById(R.id.lv_promise);
            }
        }
        return null;
    }

    /**
     * Only the tab whose trainType argument is "2" is returned; a YiYueCarFragment without
     * arguments would throw here.
     */
    private static YiYueCarFragment fragment(FragmentActivity records) {
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (f instanceof YiYueCarFragment && "2".equals(f.getArguments().getString("trainType"))) {
                return (YiYueCarFragment) f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> adapter(YiYueCarFragment f) {
        // Null while the fragment has no view yet; the cast is unchecked, so the adapter's holder
        // type is not verified.
        if (f.getView() == null) {
            return null;
        }
        RecyclerView r = f.getView().findViewById(R.id.recycler_view);
        return (RecyclerView.Adapter<RecyclerView.ViewHolder>) r.getAdapter();
    }

    /**
     * Creates and binds a holder outside any layout pass, using the item's view type so each row
     * type gets its own layout; every call creates a new view.
     */
    private static View bound(YiYueCarFragment f, RecyclerView.Adapter<RecyclerView.ViewHolder> a, int position) {
        RecyclerView parent = f.getView().findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder h = a.createViewHolder(parent, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }
}
