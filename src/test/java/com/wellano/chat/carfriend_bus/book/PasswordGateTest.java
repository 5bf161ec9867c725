/*
 * Drives the booking password screens against the stub server: one test walks the first-time path
 * from the gate through the SMS check to setting a password, then shows the gate rejecting a wrong
 * password and accepting the set one; the other checks the input rules on both screens. Each
 * screen is started afresh with start() rather than followed through the intent it fires, and
 * started() confirms which screen a tap asked for. The SMS code is read back from the server's
 * stub endpoint, so the check step can only go on after the code button has made the server issue
 * a code.
 */
package com.wellano.chat.carfriend_bus.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.book.car.QuerySalaryActivity;
import com.wellano.chat.carfriend_bus.book.car.SetQueryPassword;
import com.wellano.chat.carfriend_bus.book.car.TrainingCarActivityNew;
import com.wellano.chat.carfriend_bus.book.car.VerifyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** B1-B3: the booking password gate, the SMS check and setting the password. */
public class PasswordGateTest extends BookingTestBase {

    /**
     * Replaces the field's whole content, so each call overwrites what was typed before; an empty
     * string clears the field.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void firstTimeSmsCheckSetsThePasswordWhichTheGateThenChecks() throws Exception {
        // The login comes first, and the gate's first-time link is what asks for the SMS check
        // screen.
        login();
        QuerySalaryActivity gate = start(QuerySalaryActivity.class, new Intent());
        tap(gate, R.id.salary_first_tv);
        // hasStarted turns the failing assertion in started() into false, so waitFor can keep
        // polling until the tap has asked for the check screen.
        waitFor(() -> hasStarted(VerifyActivity.class), 5000);

        VerifyActivity verify = start(VerifyActivity.class, new Intent());
        // The regex pulls the masked number out of whatever label text surrounds it; if it does
        // not match, replaceAll returns the label unchanged and the assertion fails showing the
        // full text.
        assertEquals("138****0001", text(verify.getWindow().getDecorView(), R.id.verify_phone_tv).replaceAll(".*(138\\*+0001).*", "$1"));
        tap(verify, R.id.verify_code_tv);
        // Polls the stub until it holds a code for PHONE; smsCode returns null for an empty or
        // failed reply, so the wait goes on until a real code arrives.
        waitFor(() -> smsCode() != null, 5000);
        type(verify, R.id.verify_et, smsCode());
        tap(verify, R.id.verify_next_btn);
        // The check screen finishing, together with a request for the set-password screen, is what
        // marks a passed check.
        waitFor(verify::isFinishing, 5000);
        started(SetQueryPassword.class);

        SetQueryPassword set = start(SetQueryPassword.class, new Intent());
        // Both fields get the same six digits, so the pair passes every rule that the second test
        // checks one by one.
        type(set, R.id.gridpw1, "135790");
        type(set, R.id.gridpw2, "135790");
        tap(set, R.id.bt_next);
        waitFor(set::isFinishing, 5000);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());

        gate = start(QuerySalaryActivity.class, new Intent());
        // A wrong six-digit value enables the confirm button; the rejection must clear the field
        // and leave the gate open.
        type(gate, R.id.salary_gridpw, "111111");
        tap(gate, R.id.salary_confirm_tv);
        waitFor(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("", text(gate.getWindow().getDecorView(), R.id.salary_gridpw));
        assertFalse(gate.isFinishing());

        type(gate, R.id.salary_gridpw, "135790");
        tap(gate, R.id.salary_confirm_tv);
        QuerySalaryActivity open = gate;
        waitFor(open::isFinishing, 5000);
        // The gate finishing and asking for the training screen shows that the set password
        // unlocked it.
        started(TrainingCarActivityNew.class);

        // With a password already set, the first-time link gives a toast instead of the SMS check.
        tap(open, R.id.salary_first_tv);
        waitFor(() -> "您已经设置过查询密码啦!".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void passwordFieldsAreCheckedBeforeAnythingIsSent() {
        login();
        QuerySalaryActivity gate = start(QuerySalaryActivity.class, new Intent());
        // The confirm button stays disabled until the field holds six characters: five keep it off
        // and six turn it on.
        assertFalse(gate.findViewById(R.id.salary_confirm_tv).isEnabled());
        type(gate, R.id.salary_gridpw, "12345");
        assertFalse(gate.findViewById(R.id.salary_confirm_tv).isEnabled());
        type(gate, R.id.salary_gridpw, "123456");
        assertTrue(gate.findViewById(R.id.salary_confirm_tv).isEnabled());

        SetQueryPassword set = start(SetQueryPassword.class, new Intent());
        // Each row is password, confirmation and expected toast. The rows reach each rule only
        // after the earlier rules pass: empty password, empty confirmation, short password, short
        // confirmation, then a mismatch.
        String[][] cases = {{"", "", "请输入密码"}, {"1", "", "请输入确认密码"}, {"123", "123456", "请输入6位密码"},
                {"123456", "12", "请输入6位确认密码"}, {"123456", "654321", "再次密码输入不相同"}};
        for (String[] c : cases) {
            type(set, R.id.gridpw1, c[0]);
            type(set, R.id.gridpw2, c[1]);
            tap(set, R.id.bt_next);
            // The toast is read right after the tap with no wait, so each rule has to be checked
            // on the screen itself.
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the invalid pairs lets the screen close.
        assertFalse(set.isFinishing());
    }

    /**
     * Wraps started() so a poll can ask whether a screen was requested yet without failing the
     * test on the first miss.
     */
    private static boolean hasStarted(Class<?> cls) {
        try {
            started(cls);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    private static String smsCode() {
        try {
            // optString gives an empty string when data is missing; that case and any failed
            // request both become null, which is what the wait in the first test polls against.
            String code = server("/stubserver/sms", "phone", PHONE).optString("data", "");
            return code.isEmpty() ? null : code;
        } catch (Exception e) {
            return null;
        }
    }
}
