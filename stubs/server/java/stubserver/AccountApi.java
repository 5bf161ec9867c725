/*
 * Answers the app's account calls in place of its backend. register binds each path to a handler,
 * and each handler reads request parameters, changes rows of the shared store's accounts and
 * students tables in place, and replies through StubServer.envelope. Pending SMS codes and
 * captchas live in static maps that are used under the class lock. The /stubserver routes exist
 * only in this stub, so that tests can read what a phone or the captcha image would show.
 */
package stubserver;

import static stubserver.Store.str;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Accounts and sessions: the login sets the cookie that later calls identify the user by.
 * Also the SMS gateway (codes are written to the log and kept in an outbox that
 * /stubserver/sms?phone= reads), the driving-school binding (accounts.BINDSTATE 0, 301 = the school
 * changed the record, 302 = left the school; students = the schools' records), the avatar image and
 * the booking captcha (/stubserver/captcha?xxzh= reads the current code).
 */
public class AccountApi {

    private static final String[] PROFILE = {"XXZH", "XYBH", "SFZH", "DZ", "SCHOOLPWD", "JXMC", "XM", "JXCODE",
            "JGID", "SSBX"};
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, String> smsOutbox = new HashMap<>();
    private static final Map<String, String> captchas = new HashMap<>();

    public static void register(final StubServer s) {
        s.store.load("account");
        s.route("/usercenter/userinfo/login", req -> login(s, req));
        s.route("/sms/GetSmsRandCode", req -> sendCode(s, req));
        s.route("/sms/VertifySmsRandCode", req -> takeCode(req.param("phonenum").trim(), req.param("phonecode"))
                ? StubServer.envelope(0, "验证成功", null) : StubServer.envelope(1, "验证码错误或已失效", null));
        // The outbox keeps a phone's last code even after takeCode has used it up, so this route
        // still shows it.
        s.route("/stubserver/sms", req -> StubServer.envelope(0, "", outbox(smsOutbox, req.param("phone"))));
        s.route("/user/Register", req -> registerAccount(s, req));
        s.route("/usercenter/userinfo/UpdatePassword", req -> updatePassword(s, req));
        s.route("/usercenter/userinfo/UpdatePhoneNum", req -> updatePhone(s, req));
        s.route("/User/updateUserInfo", req -> updateNickname(s, req));
        s.route("/User/getuserphotoimg", req -> avatar(s, req));
        s.route("/usercenter/userinfo/UpdateXXZH", req -> updateField(req, "XXZH", req.param("xxzh")));
        s.route("/usercenter/userinfo/UpdateSSBX", req -> updateField(req, "SSBX", req.param("ssbx")));
        s.route("/Student/setbadingstuinfo", req -> bindingState(s, req));
        s.route("/usercenter/userinfo/bindjxinfo", req -> bindSchool(s, req));
        s.route("/usercenter/userinfo/replacejxinfo", req -> replaceSchool(s, req));
        s.route("/usercenter/userinfo/updatejxinfo", req -> updateSchoolInfo(s, req));
        s.routePrefix("/temp/valicode", req -> captchaImage(req));
        s.route("/api/reverifyCode", req -> {
            newCaptcha(req.param("xxzh"));
            return StubServer.envelope(0, "", "true");
        });
        s.route("/api/verifyCode", req -> {
            if (!checkCaptcha(req)) {
                return StubServer.envelope(0, "", "false");
            }
            BookingApi.captchaPassed(s, req.param("xxzh"));
            return StubServer.envelope(0, "", "true");
        });
        s.route("/stubserver/captcha", req -> StubServer.envelope(0, "", outbox(captchas, req.param("xxzh"))));
    }

    private static Object login(StubServer s, StubServer.Request req) {
        JsonObject account = account(s, req.param("username").trim());
        if (account == null) {
            return StubServer.envelope(1, "该用户不存在", null);
        }
        if (!account.get("PASSWORDMD5").getAsString().equalsIgnoreCase(req.param("passwordmd5"))) {
            return StubServer.envelope(2, "用户名或密码错误", null);
        }
        req.setCookie(StubServer.LOGIN_COOKIE, s.store.openSession(account));
        return StubServer.envelope(0, "登录成功", profile(account));
    }

    private static JsonObject account(StubServer s, String name) {
        JsonObject account = s.store.find("accounts", "PHONENUM", name);
        return account != null ? account : s.store.find("accounts", "USERNAME", name);
    }

    private static JsonObject profile(JsonObject account) {
        JsonObject data = account.deepCopy();
        data.remove("PASSWORDMD5");
        data.remove("BINDSTATE");
        return data;
    }

    private static synchronized String outbox(Map<String, String> box, String key) {
        String v = box.get(key.toLowerCase(Locale.ROOT));
        return v == null ? "" : v;
    }

    // SMS gateway

    private static Object sendCode(StubServer s, StubServer.Request req) {
        String phone = req.param("Phonenum").trim();
        if (!phone.matches("^1[0-9]{10}$")) {
            return StubServer.envelope(1, "请输入正确的手机号", null);
        }
        boolean known = account(s, phone) != null;
        if (known && ("1".equals(req.param("sfregister")) || "1".equals(req.param("isUpdatePhoneNum")))) {
            return StubServer.envelope(2, "该手机号已注册", null);
        }
        if (!known && "1".equals(req.param("isfindpwd"))) {
            return StubServer.envelope(3, "该手机号未注册", null);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        boolean voice = "2".equals(req.param("codemark"));
        synchronized (AccountApi.class) {
            smsCodes.put(phone, code);
            smsOutbox.put(phone, code);
        }
        // No message or call is placed here, unlike a real gateway; codemark 2 changes only the
        // log line and the reply text.
        StubServer.log((voice ? "VOICE CALL to " : "SMS to ") + phone + ": 验证码 " + code);
        return StubServer.envelope(0, voice ? "语音验证码已发送，请注意接听" : "验证码已发送", null);
    }

    /** True when code is the one last sent to phone; a code is checked once. */
    private static synchronized boolean takeCode(String phone, String code) {
        String sent = smsCodes.remove(phone);
        return sent != null && sent.equals(code.trim());
    }

    // Accounts

    private static Object registerAccount(StubServer s, StubServer.Request req) {
        String phone = req.param("username").trim();
        String password = req.param("password");
        if (!phone.matches("^1[0-9]{10}$")) {
            return StubServer.envelope(1, "请输入正确的手机号", null);
        }
        if (!takeCode(phone, req.param("phonecode"))) {
            return StubServer.envelope(3, "验证码错误或已失效", null);
        }
        if (account(s, phone) != null) {
            return StubServer.envelope(2, "该手机号已注册", null);
        }
        if (password.length() < 6 || password.length() > 16) {
            return StubServer.envelope(4, "请输入6-16位登录密码", null);
        }
        JsonObject account = new JsonObject();
        int id = 1000;
        for (JsonObject row : s.store.table("accounts")) {
            id = Math.max(id, Integer.parseInt(str(row, "ID")));
        }
        account.addProperty("ID", String.valueOf(id + 1));
        account.addProperty("USERNAME", phone);
        account.addProperty("PHONENUM", phone);
        account.addProperty("PASSWORDMD5", md5(password));
        account.addProperty("NICKNAME", "");
        for (String field : PROFILE) {
            account.addProperty(field, "");
        }
        account.addProperty("APIURL", "");
        account.addProperty("BINDSTATE", "0");
        s.store.table("accounts").add(account);
        return StubServer.envelope(0, "注册成功", null);
    }

    private static Object updatePassword(StubServer s, StubServer.Request req) {
        JsonObject account = account(s, req.param("phonenum").trim());
        String code = req.param("phonecode");
        String password = req.param("newpassword");
        if (account == null) {
            return StubServer.envelope(1, "该用户不存在", null);
        }
        if (code.isEmpty() ? !md5(req.param("oldpassword")).equalsIgnoreCase(str(account, "PASSWORDMD5"))
                : !takeCode(str(account, "PHONENUM"), code)) {
            return StubServer.envelope(2, code.isEmpty() ? "原密码错误" : "验证码错误或已失效", null);
        }
        if (password.length() < 6 || password.length() > 16) {
            return StubServer.envelope(4, "请输入6-16位新密码", null);
        }
        account.addProperty("PASSWORDMD5", md5(password));
        return StubServer.envelope(0, "密码修改成功，请重新登录", null);
    }

    private static Object updatePhone(StubServer s, StubServer.Request req) {
        JsonObject account = s.store.find("accounts", "ID", req.param("id"));
        String phone = req.param("phonenum").trim();
        if (account == null || !str(account, "PASSWORDMD5").equalsIgnoreCase(req.param("passwordmd5"))) {
            return StubServer.envelope(1, "用户验证失败，请重新登录", null);
        }
        if (!takeCode(phone, req.param("phonecode"))) {
            return StubServer.envelope(3, "验证码错误或已失效", null);
        }
        if (account(s, phone) != null) {
            return StubServer.envelope(2, "该手机号已注册", null);
        }
        if (str(account, "USERNAME").equals(str(account, "PHONENUM"))) {
            account.addProperty("USERNAME", phone);
        }
        account.addProperty("PHONENUM", phone);
        return StubServer.envelope(0, "手机号修改成功，请重新登录", null);
    }

    private static Object updateNickname(StubServer s, StubServer.Request req) {
        JsonObject account = account(s, req.param("username").trim());
        if (account == null) {
            return StubServer.envelope(1, "该用户不存在", "false");
        }
        account.addProperty("NICKNAME", req.param("nickname"));
        return StubServer.envelope(0, "修改成功", "true");
    }

    private static Object updateField(StubServer.Request req, String field, String value) {
        JsonObject account = req.user();
        if (account == null) {
            return StubServer.envelope(401, "请先登录", null);
        }
        account.addProperty(field, value);
        return StubServer.envelope(0, "修改成功", null);
    }

    /** A square of a colour taken from the account, with its ID drawn in digits. */
    private static Object avatar(StubServer s, StubServer.Request req) throws IOException {
        JsonObject account = req.param("userid").isEmpty() ? account(s, req.param("username"))
                : s.store.find("accounts", "ID", req.param("userid"));
        if (account == null) {
            return new StubServer.Reply(404, "text/plain; charset=utf-8", "no such user".getBytes(StandardCharsets.UTF_8));
        }
        String id = str(account, "ID");
        return image(id, new Color(0x3F51B5 ^ (id.hashCode() * 0x9E37) & 0xFFFFFF), "png");
    }

    // Driving-school binding

    private static Object bindingState(StubServer s, StubServer.Request req) {
        JsonObject student = null;
        for (JsonObject row : s.store.table("students")) {
            if (str(row, "XYBH").equals(req.param("xybh")) && str(row, "SCHOOLPWD").equals(req.param("password"))) {
                student = row;
            }
        }
        JsonObject account = student == null ? null : s.store.find("accounts", "XYBH", str(student, "XYBH"));
        if (account == null) {
            return StubServer.envelope(1, "未找到学员信息", null);
        }
        String state = str(account, "BINDSTATE");
        if ("301".equals(state)) {
            return StubServer.envelope(301, "您在" + str(student, "JXMC") + "的学车信息已变更，请更新信息", null);
        }
        if ("302".equals(state)) {
            return StubServer.envelope(302, "您已从" + str(student, "JXMC") + "退学，请重新认证", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("Xxzh", str(student, "XXZH"));
        data.addProperty("SSBX", str(student, "SSBX"));
        data.addProperty("TYPE", str(student, "TYPE"));
        data.addProperty("SQCX", str(student, "SQCX"));
        return StubServer.envelope(0, "成功", data);
    }

    private static void bind(StubServer s, JsonObject account, JsonObject student) {
        for (String field : PROFILE) {
            account.addProperty(field, str(student, field));
        }
        account.addProperty("APIURL", "bookingcarapi::" + s.baseUrl());
        account.addProperty("BINDSTATE", "0");
    }

    private static Object bindSchool(StubServer s, StubServer.Request req) {
        JsonObject account = account(s, req.param("username").trim());
        if (account == null) {
            return StubServer.envelope(1, "该用户不存在", null);
        }
        JsonObject student = null;
        for (JsonObject row : s.store.table("students")) {
            if (str(row, "SFZH").equalsIgnoreCase(req.param("schoolusername").trim())
                    && str(row, "XM").equals(req.param("name").trim()) && str(row, "JXCODE").equals(req.param("code"))) {
                student = row;
            }
        }
        if (student == null) {
            return StubServer.envelope(2, "未找到该学员，请核对证件号码和姓名", null);
        }
        JsonObject owner = s.store.find("accounts", "XYBH", str(student, "XYBH"));
        if (owner != null && owner != account) {
            return StubServer.envelope(3, "该学员已被其他账号绑定", null);
        }
        bind(s, account, student);
        return StubServer.envelope(0, "绑定成功，请重新登录", null);
    }

    private static Object replaceSchool(StubServer s, StubServer.Request req) {
        JsonObject account = req.user();
        if (account == null) {
            return StubServer.envelope(401, "请先登录", null);
        }
        for (JsonObject row : s.store.table("students")) {
            if (str(row, "SFZH").equals(str(account, "SFZH")) && str(row, "XM").equals(str(account, "XM"))
                    && str(row, "JXCODE").equals(req.param("code")) && !str(row, "XYBH").equals(str(account, "XYBH"))) {
                bind(s, account, row);
                return StubServer.envelope(0, "认证成功", profile(account));
            }
        }
        return StubServer.envelope(2, "未找到您在该驾校的学员信息", null);
    }

    private static Object updateSchoolInfo(StubServer s, StubServer.Request req) {
        JsonObject account = req.user();
        if (account == null) {
            return StubServer.envelope(401, "请先登录", null);
        }
        JsonObject student = s.store.find("students", "XYBH", str(account, "XYBH"));
        if (student == null || !"301".equals(str(account, "BINDSTATE"))) {
            return StubServer.envelope(2, "您的学车信息无需更新", null);
        }
        bind(s, account, student);
        return StubServer.envelope(0, "更新成功", profile(account));
    }

    // Captcha

    private static synchronized String newCaptcha(String xxzh) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        captchas.put(xxzh.toLowerCase(Locale.ROOT), code);
        StubServer.log("captcha for " + xxzh + ": " + code);
        return code;
    }

    private static Object captchaImage(StubServer.Request req) throws IOException {
        String xxzh = req.path.substring("/temp/valicode".length()).replaceFirst("\\.jpg$", "");
        String code;
        synchronized (AccountApi.class) {
            code = captchas.get(xxzh);
        }
        return image(code != null ? code : newCaptcha(xxzh), new Color(0xEEEEEE), "jpg");
    }

    private static synchronized boolean checkCaptcha(StubServer.Request req) {
        String code = captchas.remove(req.param("xxzh").toLowerCase(Locale.ROOT));
        return code != null && code.equals(req.param("code").trim());
    }

    // Pictures of digits, drawn as seven segments so that no font is needed.

    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private static StubServer.Reply image(String digits, Color background, String format) throws IOException {
        int w = 20 + digits.length() * 24;
        BufferedImage img = new BufferedImage(w, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, w, 48);
        g.setColor(background.getRed() + background.getGreen() > 300 ? Color.DARK_GRAY : Color.WHITE);
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            int on = c >= '0' && c <= '9' ? SEGMENTS[c - '0'] : 0x40;
            int x = 12 + i * 24;
            int[][] bars = {{x + 2, 6, 14, 3}, {x + 16, 8, 3, 15}, {x + 16, 25, 3, 15}, {x + 2, 40, 14, 3},
                    {x, 25, 3, 15}, {x, 8, 3, 15}, {x + 2, 23, 14, 3}};
            for (int b = 0; b < 7; b++) {
                if ((on >> b & 1) != 0) {
                    g.fillRect(bars[b][0], bars[b][1], bars[b][2], bars[b][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        // The captcha goes out untyped: the app reads it with URLConnection.getContent(), which on a
        // desktop JDK turns image/* replies into an ImageProducer instead of a stream.
        return new StubServer.Reply(200, "jpg".equals(format) ? "application/octet-stream" : "image/png",
                out.toByteArray());
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
