package stubserver;

import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home and 我的 tabs: banner ads, the daily pop-up, hot classes, news, feedback types and the
 * suggestions sent, a student's unrated trainings, the feed's warn count and the update package.
 */
public class HomeApi {

    private static final String[] HOT_FIELDS = {"ID", "JGID", "BXIMG", "JG", "YHJG", "LCSJ", "XLCXID", "JZLXID", "BZ",
            "SFYX", "LOGOPIC", "JXNAME", "BXMC", "CXMC", "JZLX", "TSFWID", "BMRS", "ZFFS", "YHHD", "BXJS", "JLFP", "SHRQ",
            "YCXS", "ZZFW", "XLC", "JXMJ", "SFXJ", "XLCX", "XQTP", "BMBX", "TYPE", "LcsjName"};
    private static final String[] NEWS_FIELDS = {"Id", "Title", "Content", "Click", "Is_top", "Is_hot", "Idate",
            "Is_red", "Categoryname"};

    public static void register(final StubServer s) {
        s.store.load("home");
        s.route("/ad/GetPageAdview_jucheyou", req -> banner(s, req));
        s.route("/BmPop/GetBmPop", req -> popup(s, req));
        s.route("/api/JXBM/GetBXJGList", req -> result(pick(s, "hotClasses", "JGID", req.param("jgid"), HOT_FIELDS)));
        s.route("/api/Information/GetInformationList",
                req -> result(pick(s, "news", "pdCode", req.param("pdCode"), NEWS_FIELDS)));
        s.route("/api/suggestions/GetFeedbackType",
                req -> StubServer.envelope(0, "成功", s.store.table("feedbackTypes")));
        s.route("/api/Suggestions/SubmitSuggestion", req -> suggest(s, req));
        s.route("/JrQd/JrQd/GetXYWPJList", req -> unrated(s, req));
        s.route("/tucao/getWarnCount", req -> warnCount(s, req));
        // Each image path gets a generated 320×160 PNG whose colour comes from the path's hash,
        // not a stored picture as an image server would return.
        s.routePrefix("/home/img/", req -> StubServer.png(320, 160, Math.abs(req.path.hashCode()) & 0xFFFFFF));
        s.routePrefix("/update/", req -> apk(req.path));
    }

    private static Object banner(StubServer s, StubServer.Request req) {
        JsonArray data = new JsonArray();
        for (JsonObject ad : s.store.table("bannerAds")) {
            if (str(ad, "adtype").equals(req.param("adtype"))) {
                JsonObject item = new JsonObject();
                item.addProperty("url", str(ad, "url"));
                item.addProperty("img", str(ad, "img"));
                item.addProperty("description", str(ad, "description"));
                data.add(item);
            }
        }
        return StubServer.envelope(0, "成功", data);
    }

    private static Object popup(StubServer s, StubServer.Request req) {
        for (JsonObject pop : s.store.table("popups")) {
            if (str(pop, "appType").equals(req.param("appType")) && str(pop, "type").equals(req.param("type"))) {
                JsonObject data = new JsonObject();
                data.addProperty("image", str(pop, "image"));
                data.addProperty("href", str(pop, "href"));
                return StubServer.envelope(0, "成功", data);
            }
        }
        return StubServer.envelope(1, "暂无弹窗", null);
    }

    /** Rows whose field equals value (all rows for an empty value), with every field the app reads. */
    private static List<JsonObject> pick(StubServer s, String table, String field, String value, String[] fields) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : s.store.table(table)) {
            if (value.isEmpty() || str(row, field).equalsIgnoreCase(value)) {
                rows.add(Store.pick(row, fields));
            }
        }
        return rows;
    }

    private static Object result(List<JsonObject> rows) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Result", rows);
        data.put("Total", rows.size());
        return StubServer.envelope(0, "成功", data);
    }

    private static Object suggest(StubServer s, StubServer.Request req) {
        if (s.store.find("feedbackTypes", "id", req.param("feedbackType")) == null) {
            return StubServer.envelope(1, "请选择建议类型", null);
        }
        if (req.param("content").trim().isEmpty()) {
            return StubServer.envelope(2, "建议内容不能为空", null);
        }
        if (!req.param("phonenum").matches("1\\d{10}")) {
            return StubServer.envelope(3, "手机号格式不正确", null);
        }
        JsonObject row = new JsonObject();
        row.addProperty("feedbackType", req.param("feedbackType"));
        row.addProperty("content", req.param("content"));
        row.addProperty("phonenum", req.param("phonenum"));
        row.addProperty("time", StubServer.now());
        s.store.table("suggestions").add(row);
        return StubServer.envelope(0, "提交成功", null);
    }

    /**
     * The student's signed-out lessons not yet evaluated (sign-in state 2 of the sign-in area's
     * lessons); data is the text of {"DATA": [{YYRQ, XNSD}]}, as the app reads it.
     */
    private static Object unrated(StubServer s, StubServer.Request req) {
        JsonArray list = new JsonArray();
        synchronized (s.store) {
            for (JsonObject row : s.store.table("signin_lessons")) {
                if (!req.param("xybh").isEmpty() && str(row, "XYBH").equals(req.param("xybh"))
                        && str(row, "XLSTATE").equals("2")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("YYRQ", str(row, "XLRQ"));
                    item.addProperty("XNSD", str(row, "XNSD"));
                    list.add(item);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("DATA", list);
        return StubServer.envelope(0, "成功", data);
    }

    /** The number of feed posts of the school named by "username" (the app sends the school code). */
    private static Object warnCount(StubServer s, StubServer.Request req) {
        int n = 0;
        for (JsonObject post : s.store.table("posts")) {
            if (!req.param("username").isEmpty() && str(post, "schoolcode").equals(req.param("username"))) {
                n++;
            }
        }
        return StubServer.envelope(0, "成功", n);
    }

    /** An update package: any name under /update/ ending in .apk gives 4 KB of bytes. */
    private static Object apk(String path) {
        if (!path.endsWith(".apk")) {
            return new StubServer.Reply(404, "text/plain", new byte[0]);
        }
        // The update package is 4096 bytes holding only the two-byte zip signature followed by
        // zeros, so it cannot be installed, unlike a real package from an update server.
        byte[] body = new byte[4096];
        body[0] = 'P';
        body[1] = 'K';
        return new StubServer.Reply(200, "application/vnd.android.package-archive", body);
    }
}
