package stubserver;

import com.google.gson.JsonObject;

/** Accounts and sessions: the login sets the cookie that later calls identify the user by. */
public class AccountApi {

    public static void register(final StubServer s) {
        s.store.load("account");
        s.route("/usercenter/userinfo/login", req -> login(s, req));
    }

    private static Object login(StubServer s, StubServer.Request req) {
        String name = req.param("username").trim();
        JsonObject account = s.store.find("accounts", "PHONENUM", name);
        if (account == null) {
            account = s.store.find("accounts", "USERNAME", name);
        }
        if (account == null) {
            return StubServer.envelope(1, "该用户不存在", null);
        }
        if (!account.get("PASSWORDMD5").getAsString().equalsIgnoreCase(req.param("passwordmd5"))) {
            return StubServer.envelope(2, "用户名或密码错误", null);
        }
        req.setCookie(StubServer.LOGIN_COOKIE, s.store.openSession(account));
        JsonObject data = account.deepCopy();
        data.remove("PASSWORDMD5");
        return StubServer.envelope(0, "登录成功", data);
    }
}
