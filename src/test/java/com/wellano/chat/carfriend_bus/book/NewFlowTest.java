/*
 * Tests the pay-per-hour booking screens against the server, and every test starts by logging in
 * through BookingTestBase.login. Screens are started with intents carrying type, sfmn, tcqy and
 * the chosen slot, and each step checks both what the screen shows and the intent it starts. That
 * intent is often fed straight into the next screen. Grids are read through their adapters:
 * slotStates joins each slot's TYPE, and pick clicks a bound row then runs the main looper for 300
 * ms. Tests that book read the server's records, balance and spending list afterwards to check the
 * charge.
 */
package com.wellano.chat.carfriend_bus.book;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.custom.vg.list.CustomListView;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.RechargeActivity;
import com.wellano.chat.carfriend_bus.bean.TrainTimeBean;
import com.wellano.chat.carfriend_bus.book.car.StarTrainnerActivity;
import com.wellano.chat.carfriend_bus.book.car.TrainPositionActivity;
import com.wellano.chat.carfriend_bus.book.car.TrainTimeActivity;
import com.wellano.chat.carfriend_bus.book.car.TrainersListActivity;
import com.wellano.chat.carfriend_bus.book.car.TrainingCarActivityNew;
import com.wellano.chat.carfriend_bus.book.car.YuYueResultActivity;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** B5-B10: the pay-per-hour booking home, simulator positions, date and slot, coach or car, the result, star coaches. */
public class NewFlowTest extends BookingTestBase {

    /**
     * The cast is unchecked, so the id must name an AbsListView in the screen's layout; an id that
     * is not found gives null.
     */
    private static AbsListView list(android.app.Activity screen, int id) {
        return (AbsListView) screen.findViewById(id);
    }

    /**
     * Concatenates getTYPE of each adapter item in order, e.g. two slots of TYPE 1 and 3 give
     * "13"; every item must be a XnsdlistBean or the cast throws.
     */
    private static String slotStates(AbsListView grid) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            b.append(((TrainTimeBean.DataBean.YyBean.XnsdlistBean) grid.getAdapter().getItem(i)).getTYPE());
        }
        return b.toString();
    }

    private static void pick(AbsListView grid, int position) {
        // row binds a fresh view for the position and passes it as the clicked view, with the
        // position also used as the id; idling 300 ms lets delayed main-looper work posted by the
        // click run before the caller asserts.
        grid.performItemClick(row(grid, position), position, position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static TrainTimeActivity timeScreen(String type, String sfmn, String tcqy) {
        TrainTimeActivity time = start(TrainTimeActivity.class, new Intent().putExtra("type", type)
                .putExtra("sfmn", sfmn).putExtra("tcqy", tcqy));
        // The screen is returned only once its date grid has at least one entry, so callers can
        // read dates and slots at once; tcqy may be null, as the car-slot tests pass it.
        waitFor(() -> list(time, R.id.gridview_date).getAdapter().getCount() > 0, 5000);
        return time;
    }

    @Test
    public void bookingHomeShowsBalanceTipAndGatesEachStage() {
        login();
        TrainingCarActivityNew home = start(TrainingCarActivityNew.class, new Intent());
        // The balance label and the tip text are both filled from the server, so the wait covers
        // both before anything is asserted.
        waitFor(() -> text(home.findViewById(android.R.id.content), R.id.tv_yiyue_xueshi).startsWith("余额：")
                && !text(home.findViewById(android.R.id.content), R.id.tv_content).isEmpty(), 5000);
        assertEquals("余额：350.00", text(home.findViewById(android.R.id.content), R.id.tv_yiyue_xueshi));
        // The same balance is also kept in preferences under XYYE;
        // aSlotDearerThanTheBalanceSendsTheStudentToRecharge overwrites this key to lower it.
        assertEquals("350.00", PreferenceUtils.getString("XYYE"));
        assertTrue(text(home.findViewById(android.R.id.content), R.id.tv_content).contains("提前10分钟"));
        AbsListView stages = list(home, R.id.lv_kemu);
        assertEquals(3, stages.getAdapter().getCount());

        // The third stage is refused with a toast; the first is allowed but first raises a dialog
        // about a training that has not been rated.
        row(stages, 2).findViewById(R.id.rel_home_list_item_img).performClick();
        assertEquals("您不可预约该阶段", ShadowToast.getTextOfLatestToast());
        row(stages, 0).findViewById(R.id.rel_home_list_item_img).performClick();
        waitFor(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("您当前有未评价的训练"), 5000);
        home.findViewById(R.id.rl_star_trainner).performClick();
        started(com.wellano.chat.carfriend_bus.book.car.StarTrainnerActivity.class);
    }

    @Test
    public void simulatorPositionLeadsToTheSlotsOfThatArea() {
        login();
        // type 5 with sfmn 1 asks for simulator positions; the server lists two areas here.
        TrainPositionActivity positions = start(TrainPositionActivity.class, new Intent().putExtra("type", "5").putExtra("sfmn", "1"));
        AbsListView rows = list(positions, R.id.listview);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 5000);
        assertEquals("A区模拟训练室", text(row(rows, 0), R.id.tv_position));
        row(rows, 0).findViewById(R.id.re1).performClick();
        Intent next = started(TrainTimeActivity.class);
        // The chosen row's area letter travels on as tcqy, and type is passed through unchanged.
        assertEquals("A", next.getStringExtra("tcqy"));
        assertEquals("5", next.getStringExtra("type"));
    }

    @Test
    public void slotGridShowsBookableNoCarAndNotReleasedAndPassesTheSlotOn() {
        login();
        TrainTimeActivity time = timeScreen("2", "0", null);
        AbsListView dates = list(time, R.id.gridview_date);
        AbsListView slots = list(time, R.id.gridview_time);
        assertEquals(3, dates.getAdapter().getCount());
        // On the first date both slots have TYPE 0 and the price list starts at 150; on the second
        // date "13" mixes a 1 and a 3, and picking the TYPE 3 slot only shows the not-released
        // toast.
        assertEquals("00", slotStates(slots));
        assertEquals("150", ((TrainTimeBean.DataBean.YyBean.XnsdlistBean) list(time, R.id.lv_price2).getAdapter().getItem(0)).getZMSDJG());

        pick(dates, 1);
        assertEquals("13", slotStates(slots));
        pick(slots, 1);
        row(slots, 1);
        assertEquals("当前时段还未放量", ShadowToast.getTextOfLatestToast());
        // Back on the first date, slot 0 starts the coach list with the date, the slot code, the
        // slot label and the weekday as extras.
        pick(dates, 0);
        pick(slots, 0);
        Intent next = started(TrainersListActivity.class);
        assertEquals("2027/01/11", next.getStringExtra("yyrq"));
        assertEquals("812", next.getStringExtra("xnsd"));
        assertEquals("08:00-12:00", next.getStringExtra("xnsdName"));
        assertEquals("星期一", next.getStringExtra("week"));
    }

    @Test
    public void aStageWithNoReleasedDatesSaysSo() {
        login();
        // type 3 with no area has no released dates on the server, so the screen shows an error
        // text instead of a grid.
        TrainTimeActivity time = start(TrainTimeActivity.class, new Intent().putExtra("type", "3").putExtra("sfmn", "0"));
        waitFor(() -> time.findViewById(R.id.layout_error_tv) != null, 5000);
        assertEquals("暂无数据", text(time.getWindow().getDecorView(), R.id.layout_error_tv));
    }

    @Test
    public void bookingACoachChargesTheSlotAndShowsTheResult() throws Exception {
        login();
        TrainingCarActivityNew home = start(TrainingCarActivityNew.class, new Intent());
        // Opening the booking home stores the balance in XYYE; the wait makes sure it is stored
        // before the booking starts.
        waitFor(() -> "350.00".equals(PreferenceUtils.getString("XYYE")), 5000);
        TrainTimeActivity time = timeScreen("2", "0", null);
        pick(list(time, R.id.gridview_time), 0);
        // The intent started by the slot pick is handed straight to the coach list, so it carries
        // exactly the extras the slot grid built.
        TrainersListActivity coaches = start(TrainersListActivity.class, started(TrainersListActivity.class));
        AbsListView grid = list(coaches, R.id.gridview);
        waitFor(() -> grid.getAdapter().getCount() == 2, 5000);
        assertEquals("王建国", text(row(grid, 0), R.id.tv_name));
        pick(grid, 0);
        Dialog confirm = dialog();
        // The confirm dialog quotes 120 for this coach, not the 150 shown on the slot's price
        // list.
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("本次训练费用：¥ 120元"));
        // In this dialog btn_neg confirms; the coach list finishes after the booking and then
        // starts the result screen.
        click(confirm, R.id.btn_neg);
        waitFor(coaches::isFinishing, 5000);
        YuYueResultActivity result = start(YuYueResultActivity.class, started(YuYueResultActivity.class));
        assertEquals("2027/01/11  星期一  08:00-12:00", text(result.findViewById(android.R.id.content), R.id.tv_yyrq));
        assertEquals("本次训练费用：  ¥120元", text(result.findViewById(android.R.id.content), R.id.tv_money));

        // Server side: the record holds car C01, the balance drops from 350.00 to 350.00 - 120.00
        // = 230.00, the newest spending row shows -120.00, and a reopened grid shows the booked
        // slot as TYPE 2 ("20").
        JSONObject booked = record("2", "2027/01/11", "812");
        assertNotNull(booked);
        assertEquals("C01", booked.getString("Cnbh"));
        assertEquals("230.00", balance());
        assertEquals("科目二实车 2027/01/11 08:00-12:00 -120.00", lastSpending());
        assertEquals("20", slotStates(list(timeScreen("2", "0", null), R.id.gridview_time)));
    }

    @Test
    public void aSlotDearerThanTheBalanceSendsTheStudentToRecharge() {
        login();
        // Lowering the stored balance to 100, below the 150 slot price, makes the pick raise the
        // recharge prompt instead of a booking confirmation.
        PreferenceUtils.setString("XYYE", "100");
        TrainersListActivity coaches = start(TrainersListActivity.class, new Intent().putExtra("type", "2")
                .putExtra("yyrq", "2027/01/16").putExtra("xnsd", "812").putExtra("xnsdName", "08:00-12:00")
                .putExtra("week", "星期六").putExtra("sfmn", "0"));
        AbsListView grid = list(coaches, R.id.gridview);
        waitFor(() -> grid.getAdapter().getCount() == 1, 5000);
        pick(grid, 0);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("当前选择时段金额为：  ¥150元"));
        // In this dialog btn_pos leads to RechargeActivity.
        click(dialog(), R.id.btn_pos);
        started(RechargeActivity.class);
    }

    @Test
    public void simulatorCarsAreListedByAreaAndBookedWithoutCharge() throws Exception {
        login();
        // type 5 with area B lists only that area's simulator cars; the server has one, M02.
        TrainersListActivity cars = start(TrainersListActivity.class, new Intent().putExtra("type", "5")
                .putExtra("yyrq", "2027/01/11").putExtra("xnsd", "812").putExtra("xnsdName", "08:00-12:00")
                .putExtra("week", "星期一").putExtra("sfmn", "1").putExtra("tcqy", "B"));
        AbsListView grid = list(cars, R.id.gridview);
        waitFor(() -> grid.getAdapter().getCount() == 1, 5000);
        assertEquals("M02", text(row(grid, 0), R.id.tv_jlcbh));
        pick(grid, 0);
        click(dialog(), R.id.bt_ok);
        waitFor(cars::isFinishing, 5000);
        assertEquals("M02", started(YuYueResultActivity.class).getStringExtra("cnbh"));
        // A simulator booking is stored with MONEY 0 and leaves the balance at 350.00.
        assertEquals("0", record("5", "2027/01/11", "812").getString("MONEY"));
        assertEquals("350.00", balance());
    }

    @Test
    public void starCoachesShowStarsAndTags() {
        login();
        StarTrainnerActivity stars = start(StarTrainnerActivity.class, new Intent());
        AbsListView rows = list(stars, R.id.listView);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2, 5000);
        android.view.View first = row(rows, 0);
        assertEquals("王建国", text(first, R.id.star_item_name));
        assertEquals("4.5星", text(first, R.id.star_item_pingfen));
        assertEquals("男", text(first, R.id.star_item_sex));
        assertEquals("女", text(row(rows, 1), R.id.star_item_sex));
        // Each star-coach row holds its own CustomListView of tags; its second entry is checked.
        ListAdapter tags = ((CustomListView) first.findViewById(R.id.star_item_tese)).getAdapter();
        assertEquals("8年教龄", tags.getItem(1));
    }
}
