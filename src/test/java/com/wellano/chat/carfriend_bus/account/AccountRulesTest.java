/*
 * Walks the account screens through their input checks in the order the screens apply them, and
 * through the error messages the server sends back for bad input. Each step fixes the previous
 * problem and then expects the next message, so a test fails if a check is missing or comes in a
 * different order. `expectToast` clears recorded toasts before each tap so that an earlier toast
 * with the same text cannot satisfy the wait.
 */
package com.wellano.chat.carfriend_bus.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.ModifyNickNameActivity;
import com.wellano.chat.carfriend_bus.ModifyPhoneActivity;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.SelectSchoolActivity;
import com.wellano.chat.carfriend_bus.SettingActivityNew;
import com.wellano.chat.carfriend_bus.login.BindSchoolActivityNew;
import com.wellano.chat.carfriend_bus.login.ChangeInfoActivity;
import com.wellano.chat.carfriend_bus.login.ForgetPwdActivityNew;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.login.NewPasswordActivity;
import com.wellano.chat.carfriend_bus.login.RegisterActivityNew;
import com.wellano.chat.carfriend_bus.login.VerifyPwdActivity;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;
import com.wellano.chat.carfriend_bus.view.AppVertifyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The input checks of the account screens and the server's answers to bad input. */
public class AccountRulesTest extends AccountTest {

    private static void expectToast(Runnable tap, String toast) {
        // Without the reset, a toast shown by an earlier step could match at once.
        ShadowToast.reset();
        tap.run();
        waitForToast(toast);
    }

    @Test
    public void loginChecksPhoneAndPasswordThenShowsTheServerMessage() {
        LoginActivity login = open(LoginActivity.class);
        Runnable tap = () -> click(login, R.id.longin_btn);
        expectToast(tap, "请输入手机号");
        type(login, R.id.input_name, "1380000000");
        expectToast(tap, "请输入有效11位手机号");
        type(login, R.id.input_name, "13800000001");
        expectToast(tap, "请输入密码");
        type(login, R.id.input_psw, "wrong1");
        expectToast(tap, "用户名或密码错误");
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerChecksProtocolPasswordAndCode() throws Exception {
        RegisterActivityNew reg = open(RegisterActivityNew.class);
        Runnable submit = () -> clickTitleRight(reg);
        type(reg, R.id.reg_phone_et, "13900000201");
        // The protocol is checked before the password, so an empty password is not reported yet.
        expectToast(submit, "请同意公交驾校平台服务协议！");
        click(reg, R.id.reg_protocol_rl);
        // "abc" is 3 characters, below the minimum of 6; "abc 12345" has the right length but
        // contains a space, which is rejected.
        type(reg, R.id.reg_pwd_et, "abc");
        expectToast(submit, "请输入6-16位登录密码");
        type(reg, R.id.reg_pwd_et, "abc 12345");
        expectToast(submit, "密码中含有非法字符");
        type(reg, R.id.reg_pwd_et, "abc12345");
        expectToast(submit, "请输入验证码");

        // The voice-code request is what makes the server issue a code for this number, which
        // `smsCode` then reads.
        expectToast(() -> click(reg, R.id.reg_voice_tv), "语音验证码已发送，请注意接听");
        String code = smsCode("13900000201");
        // Types a code sure to differ from the real one: "111111" when the issued code is
        // "000000", otherwise "000000".
        type(reg, R.id.reg_verifyCode_et, code.equals("000000") ? "111111" : "000000");
        expectToast(submit, "验证码错误或已失效");

        RegisterActivityNew again = open(RegisterActivityNew.class);
        // This number is already registered, so the request for a code is refused before any code
        // is sent.
        type(again, R.id.reg_phone_et, "13800000001");
        expectToast(() -> click(again, R.id.reg_verifyCode_btn), "该手机号已注册");
    }

    @Test
    public void passwordScreensCheckOldNewAndConfirm() {
        // The stored password is "abc123", so "abc124" is rejected as the old password; the same
        // stored value later makes "abc123" fail as a new password for being unchanged.
        PreferenceUtils.setUserPassWord("abc123");
        VerifyPwdActivity verify = open(VerifyPwdActivity.class);
        type(verify, R.id.verify_et, "abc124");
        expectToast(() -> clickTitleRight(verify), verify.getString(R.string.verifypwd_fail));

        NewPasswordActivity newPwd = open(NewPasswordActivity.class);
        Runnable submit = () -> clickTitleRight(newPwd);
        // "abc12" is 5 characters, one short of the minimum of 6.
        type(newPwd, R.id.newpwd_pwd_et, "abc12");
        expectToast(submit, "请输入6至16位新密码！");
        type(newPwd, R.id.newpwd_pwd_et, "abc456");
        type(newPwd, R.id.newpwd_confirm_et, "abc457");
        expectToast(submit, "确认密码和新密码不一致，请重新输入");
        type(newPwd, R.id.newpwd_pwd_et, "abc123");
        type(newPwd, R.id.newpwd_confirm_et, "abc123");
        expectToast(submit, "新密码不能和旧密码相同");

        ForgetPwdActivityNew forget = open(ForgetPwdActivityNew.class);
        // An unregistered number is refused for both SMS and voice codes, and submitting without a
        // code is refused before the server is asked.
        type(forget, R.id.reg_phone_et, "13900000299");
        expectToast(() -> click(forget, R.id.reg_verifyCode_btn), "该手机号未注册");
        expectToast(() -> click(forget, R.id.reg_voice_tv), "该手机号未注册");
        expectToast(() -> clickTitleRight(forget), "请输入验证码");
    }

    @Test
    public void profileScreensCheckTheirFields() {
        ModifyPhoneActivity phone = open(ModifyPhoneActivity.class);
        // "12345678901" has 11 digits yet is rejected, so the check looks at more than the length.
        type(phone, R.id.newphone_phone_et, "12345678901");
        expectToast(() -> click(phone, R.id.newphone_verifyCode_btn), "请输入有效手机号");
        type(phone, R.id.newphone_phone_et, "13900000301");
        expectToast(() -> clickTitleRight(phone), "验证码不能为空");

        ModifyNickNameActivity nick = open(ModifyNickNameActivity.class);
        expectToast(() -> clickTitleRight(nick), "昵称不能为空");
    }

    @Test
    public void bindingAnUnknownStudentKeepsTheScreen() throws Exception {
        newAccount("13900000401", "bind4pass");
        logIn("13900000401", "bind4pass");
        BindSchoolActivityNew bind = open(BindSchoolActivityNew.class);
        expectToast(() -> clickTitleRight(bind), "请输入身份证或者军官证等证件号码");
        type(bind, R.id.bdschool_idcard_et, "110101199001011234");
        expectToast(() -> clickTitleRight(bind), "请输入真实姓名");
        type(bind, R.id.bdschool_name_et, "李四");
        // An unknown ID and name pair is refused by the server and the screen stays open.
        expectToast(() -> clickTitleRight(bind), "未找到该学员，请核对证件号码和姓名");
        assertFalse(bind.isFinishing());
        // The same ID with the name of a student bound to another account gives the already-bound
        // message.
        type(bind, R.id.bdschool_name_et, "张伟");
        expectToast(() -> clickTitleRight(bind), "该学员已被其他账号绑定");
    }

    @Test
    public void schoolPickerListsServerSchoolsAndReturnsTheChoice() {
        ChangeInfoActivity change = open(ChangeInfoActivity.class);
        click(change, R.id.bdschool_selectschool_rl);
        assertStarted(SelectSchoolActivity.class);

        SelectSchoolActivity select = open(SelectSchoolActivity.class);
        ListView list = select.findViewById(R.id.listview);
        // The list is filled from the server with three schools; the search "xinghe" leaves one.
        waitFor(() -> list.getAdapter().getCount() == 3, 5000);
        type(select, R.id.input_search, "xinghe");
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the first remaining row returns that school's code as the picker's result.
        list.performItemClick(null, 0, 0);
        Intent picked = shadowOf(select).getResultIntent();
        assertEquals("340800036", picked.getStringExtra("schoolCode"));

        // Request code 1 is the one under which the change screen accepts the picker's result and
        // shows the chosen school's name.
        shadowOf(change).receiveResult(new Intent(change, SelectSchoolActivity.class), 1, picked);
        assertEquals("星河驾校", ((TextView) change.findViewById(R.id.tv_school_name)).getText().toString());
    }

    @Test
    public void schoolSearchTypedBeforeTheListArrivesFiltersOnceItDoes() {
        SettingActivityNew settings = open(SettingActivityNew.class);
        // Clearing the cache first makes the picker wait for the school list from the server.
        expectToast(() -> click(settings, R.id.set_clear_rl), "清理完成");
        // The activity is only created, started and resumed, so the search can be typed before the
        // list arrives.
        SelectSchoolActivity select = Robolectric.buildActivity(SelectSchoolActivity.class).create().start().resume().get();
        ListView list = select.findViewById(R.id.listview);
        type(select, R.id.input_search, "xing");
        // With "xing" typed, the test waits until three schools are listed; typing "xinghe" then
        // narrows the list to one.
        waitFor(() -> list.getAdapter().getCount() == 3, 5000);
        type(select, R.id.input_search, "xinghe");
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void wrongCaptchaBringsANewImage() throws Exception {
        logIn("13800000001", "abc123");
        // The dialog is attached to a fresh login screen after a real login; it loads its image
        // from the server.
        AppVertifyDialog dialog = new AppVertifyDialog(open(LoginActivity.class));
        dialog.show();
        ImageView image = dialog.findViewById(R.id.verify_image);
        waitFor(() -> image.getDrawable() != null, 5000);
        Drawable firstImage = image.getDrawable();
        String first = captcha();
        ((TextView) dialog.findViewById(R.id.input_edit)).setText(first.equals("0000") ? "1111" : "0000");
        dialog.submitVerifyCode(null);

        // A new drawable instance means a new image was loaded; the dialog stays open and the
        // server holds a new, non-empty code.
        waitFor(() -> image.getDrawable() != firstImage, 5000);
        assertTrue(dialog.isShowing());
        assertNotEquals("", captcha());
    }

    private static String captcha() throws Exception {
        // Reads the `data` field of the server's reply for the school account used in these tests.
        return server("/stubserver/captcha?xxzh=X2026001").getString("data");
    }
}
