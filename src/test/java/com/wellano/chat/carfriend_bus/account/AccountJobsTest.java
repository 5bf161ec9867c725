/*
 * Runs each account job from its own screen: views are filled with `type`, buttons are pressed
 * with `click` or `clickTitleRight`, and the app's answers are read from toasts, stored
 * preferences and the activities it asks to start. The server's record of the last call to a path
 * is read through `get`, which lets tests check what a request carried. Most tests create their
 * own phone number with `newAccount`, so changing a password, phone or binding does not affect
 * accounts that other tests log in with. `logInOnScreen` and `clickDialogButton` handle the dialog
 * that follows the login's binding check.
 */
package com.wellano.chat.carfriend_bus.account;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.ModifyNickNameActivity;
import com.wellano.chat.carfriend_bus.ModifyPhoneActivity;
import com.wellano.chat.carfriend_bus.PersonalInfoActivityNew;
import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.SettingActivityNew;
import com.wellano.chat.carfriend_bus.login.BindSchoolActivityNew;
import com.wellano.chat.carfriend_bus.login.ChangeInfoActivity;
import com.wellano.chat.carfriend_bus.login.ChangeSchoolActivity;
import com.wellano.chat.carfriend_bus.login.ForgetPwdActivityNew;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.login.NewPasswordActivity;
import com.wellano.chat.carfriend_bus.login.RegisterActivityNew;
import com.wellano.chat.carfriend_bus.login.VerifyPwdActivity;
import com.wellano.chat.carfriend_bus.photopicker.PhotoPickerActivity;
import com.wellano.chat.carfriend_bus.photopicker.clipimage.ClipImageActivity;
import com.wellano.chat.carfriend_bus.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Jobs A1-A11 (A12 is passed in OldFlowTest), each from its screen on the user's input, against the stand-in server. */
public class AccountJobsTest extends AccountTest {

    @Test
    public void a1LogInStoresTheProfileAndChecksTheBinding() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.input_name, "13800000001");
        type(login, R.id.input_psw, "abc123");
        // The button id is spelled `longin_btn` in the layout.
        click(login, R.id.longin_btn);

        waitForToast("登录成功");
        assertTrue(login.isFinishing());
        assertEquals("1001", PreferenceUtils.getUserId());
        assertEquals("X2026001", PreferenceUtils.getXxzh());
        assertEquals("C1", PreferenceUtils.getCheXing());
        assertEquals("no", PreferenceUtils.getYiTui());
        // The request bodies recorded for the login and binding calls must not contain the text
        // "password".
        assertFalse(get("/stubserver/lastcall?path=/usercenter/userinfo/login").contains("password"));
        assertFalse(get("/stubserver/lastcall?path=/Student/setbadingstuinfo").contains("password"));
    }

    @Test
    public void a2RegisterWithSmsCodeThenBindSchool() throws Exception {
        RegisterActivityNew reg = open(RegisterActivityNew.class);
        type(reg, R.id.reg_phone_et, "13900000021");
        click(reg, R.id.reg_verifyCode_btn);
        waitForToast("验证码已发送");
        // The SMS code is read back from the server for this number, so the test types the code
        // the server really issued.
        type(reg, R.id.reg_verifyCode_et, smsCode("13900000021"));
        type(reg, R.id.reg_pwd_et, "reg2pass");
        // Tapping the protocol row marks the service agreement as accepted; registration is
        // refused without it.
        click(reg, R.id.reg_protocol_rl);
        clickTitleRight(reg);

        waitForToast("注册成功");
        assertFalse(get("/stubserver/lastcall?path=/user/Register").contains("password"));
        // The default of 1 makes the check fail if the extra is missing; the binding screen must
        // be opened with `from` set to 0.
        assertEquals(0, assertStarted(BindSchoolActivityNew.class).getIntExtra("from", 1));
        assertEquals("13900000021", PreferenceUtils.getUserPhone());
        // Logging in with the new credentials shows that the server stored the account.
        logIn("13900000021", "reg2pass");
    }

    @Test
    public void a3ForgotPasswordResetsItWithAnSmsCode() throws Exception {
        newAccount("13900000031", "old3pass");
        ForgetPwdActivityNew forget = open(ForgetPwdActivityNew.class);
        type(forget, R.id.reg_phone_et, "13900000031");
        click(forget, R.id.reg_verifyCode_btn);
        waitForToast("验证码已发送");
        type(forget, R.id.reg_verifyCode_et, smsCode("13900000031"));
        type(forget, R.id.reg_pwd_et, "new3pass");
        clickTitleRight(forget);

        waitForToast("密码修改成功，请重新登录");
        assertTrue(forget.isFinishing());
        // Logging in with the new password shows that the reset reached the server.
        logIn("13900000031", "new3pass");
    }

    @Test
    public void a4ChangePasswordAfterCheckingTheOldOne() throws Exception {
        newAccount("13900000041", "old4pass");
        logIn("13900000041", "old4pass");
        VerifyPwdActivity verify = open(VerifyPwdActivity.class);
        type(verify, R.id.verify_et, "old4pass");
        clickTitleRight(verify);
        // Verifying the old password is checked by the server asynchronously, so the test waits
        // until some activity has been requested before checking which one.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        assertStarted(NewPasswordActivity.class);

        // The new-password screen is built fresh here instead of from the started intent.
        NewPasswordActivity newPwd = open(NewPasswordActivity.class);
        type(newPwd, R.id.newpwd_pwd_et, "new4pass");
        type(newPwd, R.id.newpwd_confirm_et, "new4pass");
        clickTitleRight(newPwd);

        waitForToast("密码修改成功，请重新登录");
        assertFalse(get("/stubserver/lastcall?path=/usercenter/userinfo/UpdatePassword").contains("password"));
        assertStarted(LoginActivity.class);
        assertTrue(verify.isFinishing());
        // The stored password is cleared after the change, so no automatic login reuses the old
        // one.
        assertEquals("", PreferenceUtils.getUserPassWord());
        logIn("13900000041", "new4pass");
    }

    @Test
    public void a5BindSchoolWithIdCardAndName() throws Exception {
        newAccount("13900000051", "bind5pass");
        logIn("13900000051", "bind5pass");
        BindSchoolActivityNew bind = open(BindSchoolActivityNew.class);
        type(bind, R.id.bdschool_idcard_et, "110101199202022345");
        type(bind, R.id.bdschool_name_et, "王芳");
        clickTitleRight(bind);

        waitForToast("绑定成功，请重新登录");
        assertStarted(LoginActivity.class);
        // Logging in again reloads the profile, which now carries the school account and school
        // name from the binding.
        logIn("13900000051", "bind5pass");
        assertEquals("X2026002", PreferenceUtils.getXxzh());
        assertEquals("公交驾校", PreferenceUtils.getJxmc());
    }

    @Test
    public void a6LeftSchool302LeadsToRecertification() {
        logInOnScreen("13800000003");
        // The negative button of the binding-check dialog leads to the school-change screen for
        // this account.
        clickDialogButton(R.id.btn_neg);
        assertStarted(ChangeSchoolActivity.class);
        assertEquals("yes", PreferenceUtils.getYiTui());

        ChangeSchoolActivity change = open(ChangeSchoolActivity.class);
        // The bound student's name is shown masked after its first character.
        assertEquals("刘*", ((TextView) change.findViewById(R.id.bind_user_name_tv)).getText().toString());
        clickTitleRight(change);
        // Five seconds of looper time let delayed work on the main thread run, so that the
        // confirmation dialog is in place before its button is clicked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        clickDialogButton(R.id.btn_neg);

        waitForToast("认证成功！");
        assertEquals("X2026003", PreferenceUtils.getXxzh());
        assertEquals("公交驾校", PreferenceUtils.getJxmc());
        assertStarted(PersonalInfoActivityNew.class);
        // After recertification the stored `XPHF_TYPE` becomes "1"; the record update in the next
        // test sets "2".
        waitFor(() -> "1".equals(PreferenceUtils.getString("XPHF_TYPE")), 5000);
    }

    @Test
    public void a7ChangedRecord301LeadsToUpdate() {
        logInOnScreen("13800000004");
        clickDialogButton(R.id.btn_neg);
        assertStarted(ChangeInfoActivity.class);
        // The update flag is "yes" while the account must update its record and is cleared to ""
        // once the update succeeds.
        assertEquals("yes", PreferenceUtils.getUpDataUserInfo());

        ChangeInfoActivity change = open(ChangeInfoActivity.class);
        clickTitleRight(change);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        clickDialogButton(R.id.btn_neg);

        waitForToast("更新成功！");
        assertEquals("VIP班", PreferenceUtils.getBanXing());
        assertEquals("", PreferenceUtils.getUpDataUserInfo());
        waitFor(() -> "2".equals(PreferenceUtils.getString("XPHF_TYPE")), 5000);
    }

    @Test
    public void a8PersonalInfoShowsProfileAndTakesACroppedAvatar() throws Exception {
        logIn("13800000001", "abc123");
        // Granting camera and storage permission up front keeps the photo path from stopping at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        PersonalInfoActivityNew info = open(PersonalInfoActivityNew.class);
        // The phone is shown with its middle digits masked.
        assertEquals("138*******1", text(info, R.id.pinfo_phone));
        assertEquals("小张", text(info, R.id.pinfo_nickname));
        assertEquals("公交驾校", text(info, R.id.pinfo_school));

        click(info, R.id.pinfo_head_rl);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
        assertStarted(PhotoPickerActivity.class);

        // A 40x30 PNG in the cache folder serves as the picked photo; its sides differ, so a
        // square result proves the crop step ran.
        File photo = new File(info.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // Replays the picker's result: a list holding the photo path under `SELECTED_PHOTOS`.
        shadowOf(info).receiveResult(new Intent(info, PhotoPickerActivity.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        Intent clipIntent = assertStarted(ClipImageActivity.class);

        // The crop screen is built from the exact intent the personal-info screen sent, so it
        // receives the photo path from it.
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, clipIntent).setup().get();
        click(clip, R.id.clip_ok);
        Intent clipped = shadowOf(clip).getResultIntent();
        // The crop result is returned under the same request the personal-info screen used, which
        // then sets the cropped bitmap on the avatar view.
        shadowOf(info).receiveResult(clipIntent, Activity.RESULT_OK, clipped);
        Bitmap head = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.pinfo_head_img)).getDrawable()).getBitmap();
        assertEquals(head.getWidth(), head.getHeight());
    }

    @Test
    public void a9ChangeNickname() throws Exception {
        newAccount("13900000091", "nick9pass");
        logIn("13900000091", "nick9pass");
        ModifyNickNameActivity nick = open(ModifyNickNameActivity.class);
        type(nick, R.id.nickname_text_et, "学车达人");
        clickTitleRight(nick);

        waitForToast("修改成功");
        assertTrue(nick.isFinishing());
        assertEquals("学车达人", PreferenceUtils.getNickName());
        // Clearing the nickname locally and logging in again proves the new name came back from
        // the server.
        PreferenceUtils.setNickName("");
        logIn("13900000091", "nick9pass");
        assertEquals("学车达人", PreferenceUtils.getNickName());
    }

    @Test
    public void a10ChangePhoneNumberWithAnSmsCode() throws Exception {
        newAccount("13900000101", "phone10pass");
        logIn("13900000101", "phone10pass");
        ModifyPhoneActivity phone = open(ModifyPhoneActivity.class);
        // The screen shows the current number at the end of its label.
        assertTrue(text(phone, R.id.newphone_curphone_tv).endsWith("13900000101"));
        type(phone, R.id.newphone_phone_et, "13900000102");
        click(phone, R.id.newphone_verifyCode_btn);
        waitForToast("验证码已发送");
        type(phone, R.id.newphone_code_et, smsCode("13900000102"));
        clickTitleRight(phone);

        waitForToast("手机号修改成功，请重新登录");
        assertStarted(LoginActivity.class);
        // The new phone with the unchanged password must log in, and the stored phone follows the
        // new number.
        logIn("13900000102", "phone10pass");
        assertEquals("13900000102", PreferenceUtils.getUserPhone());
    }

    @Test
    public void a11LogOutClearsTheLogin() {
        logIn("13800000001", "abc123");
        SettingActivityNew setting = open(SettingActivityNew.class);
        click(setting, R.id.set_logout_tv);
        // `bt_ok` is the confirm button of the logout dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();

        assertEquals("", PreferenceUtils.getUserName());
        assertEquals("", PreferenceUtils.getUserPassWord());
        assertTrue(setting.isFinishing());
        assertStarted(LoginActivity.class);
    }

    /**
     * Throws `ClassCastException` if the id names a view that is not a `TextView`.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs in on the login screen and waits for the binding check's dialog. */
    static void logInOnScreen(String phone) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.input_name, phone);
        // Every phone used with this helper has the password "abc123".
        type(login, R.id.input_psw, "abc123");
        click(login, R.id.longin_btn);
        // All three conditions are needed: a dialog exists, it is showing, and it has a `btn_neg`
        // button, which sets the binding-check dialog apart from any earlier dialog without that
        // button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg) != null, 5000);
    }

    static void clickDialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // `performClick` returns true only when the view has a click listener, so the assert also
        // proves the button is wired.
        assertTrue(dialog.findViewById(id).performClick());
    }
}
