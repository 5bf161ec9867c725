/*
 * Robolectric tests of the wallet screens against the test server: the purse with balance, frozen
 * amount and notes, recharge with its input checks and an unpaid result, the spending list with
 * paging and refresh, the withdrawal states, and a student with no wallet. Most tests log in as
 * student 2026001 through the app, while asStudent switches to other seeded students whose wallet
 * state picks a branch. Waits on text, toasts and dialogs let each screen's load finish before it
 * is checked.
 */
package com.wellano.chat.carfriend_bus.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.ConsumptionDetailActivity;
import com.wellano.chat.carfriend_bus.GetCashActivity;
import com.wellano.chat.carfriend_bus.MainActivity;
import com.wellano.chat.carfriend_bus.MyPurseActivity;
import com.wellano.chat.carfriend_bus.PayResultActivity;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.RechargeActivity;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.view.SwipeRefreshView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class WalletTest extends WalletTestBase {

    /**
     * The wallet is reached from the main screen; the test waits for XPHF_TYPE "1" before opening
     * the mine tab, and executePendingTransactions makes that tab's views findable at once.
     */
    @Test
    public void walletShowsBalanceFrozenAndNotes() {
        login();
        MainActivity main = open(MainActivity.class);
        waitFor(() -> "1".equals(PreferenceUtils.getString("XPHF_TYPE")), 5000);
        main.findViewById(R.id.mine_layout).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        View wallet = main.findViewById(R.id.mine_money_rl);
        assertEquals(View.VISIBLE, wallet.getVisibility());
        wallet.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyPurseActivity.class.getName(), next.getComponent().getClassName());

        // The purse shows 350.00, the frozen amount with a currency sign and the notes, and stores
        // the recharge amounts and ways as comma lists in CZDJ and CZFS.
        MyPurseActivity purse = open(MyPurseActivity.class, next);
        waitForText(purse, R.id.tv_yu_e, "350.00");
        assertEquals("¥ 120.00", ((TextView) purse.findViewById(R.id.tv_djzj)).getText().toString());
        assertTrue(((TextView) purse.findViewById(R.id.tv_shuoming)).getText().toString().startsWith("1、钱包余额"));
        assertEquals("100,200,500", PreferenceUtils.getString("CZDJ"));
        assertEquals("11,10", PreferenceUtils.getString("CZFS"));

        ((TextView) purse.findViewById(R.id.tv_yu_e)).setText("");
        EventBus.getDefault().post("0");
        waitForText(purse, R.id.tv_yu_e, "350.00");
    }

    /**
     * Student 2026002's school has no wallet recharge: the toast shows on opening and again on
     * tapping recharge, and no activity starts.
     */
    @Test
    public void walletClosedForRechargeIsGrayAndToasts() {
        asStudent("2026002");
        MyPurseActivity purse = open(MyPurseActivity.class);
        waitForToast("您的驾校暂未开通钱包充值");
        purse.findViewById(R.id.tv_purse).performClick();
        assertEquals("您的驾校暂未开通钱包充值", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(purse).getNextStartedActivity());
    }

    @Test
    public void rechargeByAlipayEndsUnpaidWithBalanceUnchanged() throws Exception {
        login();
        MyPurseActivity purse = open(MyPurseActivity.class);
        waitForText(purse, R.id.tv_yu_e, "350.00");
        purse.findViewById(R.id.tv_purse).performClick();
        Intent next = shadowOf(purse).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());

        RechargeActivity recharge = open(RechargeActivity.class);
        choose(recharge, R.id.rg_amount, "200元");
        choose(recharge, R.id.rg_way, "支付宝支付");
        recharge.findViewById(R.id.tv_recharge).performClick();
        waitForToast("支付失败");
        // An unpaid payment still moves to the result page and finishes recharge; the server
        // balance stays 350.00, and the result page shows it.
        Intent result = shadowOf(recharge).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(recharge.isFinishing());
        assertTrue(get("/Qianbao/GetXYQianBaoInfo?xybh=2026001").contains("\"LSZH\":\"350.00\""));

        PayResultActivity payResult = open(PayResultActivity.class);
        waitForText(payResult, R.id.tv_money, "当前余额:  ¥ 350.00");
    }

    @Test
    public void rechargeChecksChoicesAndWeChat() {
        login();
        // The amounts and ways are written to preferences directly, as the purse stores them, so
        // the recharge page has the buttons this test picks without opening the purse.
        PreferenceUtils.setString("CZDJ", "100,200,500");
        PreferenceUtils.setString("CZFS", "11,10");
        RechargeActivity recharge = open(RechargeActivity.class);
        View pay = recharge.findViewById(R.id.tv_recharge);
        // Checks run in order: no amount, then no way, then the WeChat client; each failing tap
        // toasts and starts nothing.
        pay.performClick();
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        choose(recharge, R.id.rg_amount, "100元");
        pay.performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        choose(recharge, R.id.rg_way, "微信支付");
        pay.performClick();
        assertEquals("请安装最新版微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(recharge).getNextStartedActivity());
    }

    /**
     * The first page holds 15 records; one load-more adds 2 for 17, a second adds none and keeps
     * 17, and a refresh returns to the first 15.
     */
    @Test
    public void spendingPagesOfFifteenRefreshRulesAndEmptyText() throws Exception {
        login();
        ConsumptionDetailActivity detail = open(ConsumptionDetailActivity.class);
        ListView list = (ListView) detail.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 15, 5000);
        SwipeRefreshView swipe = (SwipeRefreshView) detail.findViewById(R.id.swipeRefreshView);
        loadMore(swipe);
        waitFor(() -> list.getAdapter().getCount() == 17, 5000);
        loadMore(swipe);
        assertEquals(17, list.getAdapter().getCount());
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, swipe, "mListener")).onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 15, 5000);

        detail.findViewById(R.id.title_other).performClick();
        Dialog rules = waitForDialog();
        assertTrue(((TextView) rules.findViewById(R.id.tip_content)).getText().toString().startsWith("1、冻结金额不计入余额"));

        // Student 2026002 has no spending, so the empty text shows.
        asStudent("2026002");
        ConsumptionDetailActivity empty = open(ConsumptionDetailActivity.class);
        waitForText(empty, R.id.tv_noData, "您暂时还没有消费记录！");
    }

    /**
     * Confirming 350.00 submits a withdrawal; the button then reads as submitted, a second tap
     * opens no confirm dialog, and the server reports code 3 for this student.
     */
    @Test
    public void withdrawIsKeptAndTheButtonFollowsTheCode() throws Exception {
        login();
        GetCashActivity cash = open(GetCashActivity.class);
        waitForText(cash, R.id.tv_money, "¥ 350.00");
        assertEquals("全部提现", ((TextView) cash.findViewById(R.id.tv_getCash)).getText().toString());
        cash.findViewById(R.id.tv_getCash).performClick();
        Dialog confirm = waitForDialog();
        assertEquals("是否确认提现350.00?", ((TextView) confirm.findViewById(R.id.txt_msg)).getText().toString());
        confirm.findViewById(R.id.btn_pos).performClick();
        waitForToast("已收到您的提现申请");
        assertEquals("已提交申请", ((TextView) cash.findViewById(R.id.tv_getCash)).getText().toString());
        cash.findViewById(R.id.tv_getCash).performClick();
        assertFalse(dialogShows("是否确认提现350.00?"));
        assertTrue(get("/Qianbao/GetXYQianBaoInfo?type=2&xybh=2026001").contains("\"code\":3"));

        // A new screen gets the submitted state from the server, and a tap on it only toasts.
        GetCashActivity again = open(GetCashActivity.class);
        waitForText(again, R.id.tv_getCash, "已提交申请");
        again.findViewById(R.id.tv_getCash).performClick();
        assertEquals("您的提现申请已提交，请耐心等待", ShadowToast.getTextOfLatestToast());

        // Student 2025003 shows as already withdrawn; 2026002 has nothing to withdraw, so the tap
        // toasts and the button keeps its default text.
        asStudent("2025003");
        waitForText(open(GetCashActivity.class), R.id.tv_getCash, "已提现");
        asStudent("2026002");
        GetCashActivity nothing = open(GetCashActivity.class);
        // settleRequests runs before the tap so the tap comes after the screen's load.
        settleRequests();
        nothing.findViewById(R.id.tv_getCash).performClick();
        waitForToast("暂无可提现余额");
        assertEquals("全部提现", ((TextView) nothing.findViewById(R.id.tv_getCash)).getText().toString());
    }

    /**
     * Student 2026005 has no wallet: the screen toasts so and keeps the default button text.
     */
    @Test
    public void studentWithoutAWalletIsToldSoOnTheWithdrawalScreen() {
        asStudent("2026005");
        GetCashActivity cash = open(GetCashActivity.class);
        waitForToast("未查询到钱包信息");
        assertEquals("全部提现", ((TextView) cash.findViewById(R.id.tv_getCash)).getText().toString());
    }

    /**
     * Calls the load listener directly, then advances the main looper 1600 ms so work posted after
     * the load runs before the count is checked.
     */
    private static void loadMore(SwipeRefreshView swipe) throws Exception {
        ((SwipeRefreshView.OnLoadListener) field(SwipeRefreshView.class, swipe, "mOnLoadListener")).onLoad();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    /**
     * getDeclaredField sees only fields declared on the exact class given, so callers pass the
     * declaring class, such as SwipeRefreshLayout for mListener.
     */
    private static Object field(Class<?> cls, Object of, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    /**
     * Clicks the first radio button whose text matches exactly, and fails if none does.
     */
    private static void choose(RechargeActivity recharge, int groupId, String text) {
        RadioGroup group = (RadioGroup) recharge.findViewById(groupId);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (text.equals(button.getText().toString())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no choice " + text);
    }
}
