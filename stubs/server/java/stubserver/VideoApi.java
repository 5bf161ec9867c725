package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Online video study: sections of subjects 1 and 4 grouped into chapters, each with its length SC
 * in seconds, and per student the watched time GKSJ, the last position XBSJ and whether the
 * section is finished (SFJS, once the watched time reaches the length). The student is the one
 * logged in, or the xybh parameter.
 */
public class VideoApi {

    public static void register(final StubServer s) {
        s.store.load("video");
        s.route("/videoapi/video/GetShouldChapter", req -> shouldChapter(s, req));
        s.route("/videoapi/video/GetChapterList", req -> chapterList(s, req));
        s.route("/videoapi/video/GetChapterByID", req -> chapterById(s, req));
        s.route("/videoapi/video/GetVideoToken", req -> token(s, req));
        s.route("/videoapi/Student/GetStudentInfo", req -> studentInfo(s, req));
        s.route("/videoapi/Student/GetStudentStudyInfo", req -> studyInfo(s, req));
        s.route("/videoapi/Student/UpdatePlay", req -> updatePlay(s, req));
    }

    private static final Map<String, Object> NO_LOGIN = StubServer.envelope(110, "请先登录", null);

    private static String xybh(StubServer.Request req) {
        if (!req.param("xybh").isEmpty()) {
            return req.param("xybh");
        }
        JsonObject user = req.user();
        return user == null || !user.has("XYBH") ? "" : user.get("XYBH").getAsString();
    }

    private static String kmName(String km) {
        return "1".equals(km) ? "科目一" : "科目四";
    }

    private static List<JsonObject> sections(StubServer s, String km) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sec : s.store.table("videoSections")) {
            if (km == null || sec.get("KM").getAsString().equals(km)) {
                out.add(sec);
            }
        }
        return out;
    }

    /** The student's row for a section, made on first use when create is set. */
    private static JsonObject progress(StubServer s, String xybh, String id, boolean create) {
        synchronized (s.store) {
            for (JsonObject p : s.store.table("videoProgress")) {
                if (p.get("XYBH").getAsString().equals(xybh) && p.get("ID").getAsString().equals(id)) {
                    return p;
                }
            }
            JsonObject p = new JsonObject();
            p.addProperty("XYBH", xybh);
            p.addProperty("ID", id);
            p.addProperty("GKSJ", 0);
            p.addProperty("XBSJ", 0);
            p.addProperty("SFJS", "0");
            if (create) {
                s.store.table("videoProgress").add(p);
            }
            return p;
        }
    }

    private static int interval(StubServer s, StubServer.Request req) {
        JsonObject user = req.user();
        JsonObject school = user == null ? null : s.store.find("videoSchools", "JGID", user.get("JGID").getAsString());
        return school == null ? 30 : school.get("INTERVAL").getAsInt();
    }

    /** The first section, subject 1 before 4, the student has not finished. */
    private static Object shouldChapter(StubServer s, StubServer.Request req) {
        String xybh = xybh(req);
        if (xybh.isEmpty()) {
            return NO_LOGIN;
        }
        for (JsonObject sec : sections(s, null)) {
            JsonObject p = progress(s, xybh, sec.get("ID").getAsString(), false);
            if (!"1".equals(p.get("SFJS").getAsString())) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("ID", sec.get("ID").getAsString());
                d.put("KMMC", sec.get("KM").getAsString());
                d.put("KSMC", kmName(sec.get("KM").getAsString()));
                d.put("ZJMC", sec.get("ChapterName").getAsString());
                d.put("VID", sec.get("VID").getAsString());
                d.put("XBSJ", p.get("XBSJ").getAsInt());
                d.put("GKSJ", p.get("GKSJ").getAsInt());
                d.put("INTERVAL", interval(s, req));
                return StubServer.envelope(0, "成功", d);
            }
        }
        return StubServer.envelope(1, "恭喜，您已完成全部视频的学习", null);
    }

    private static Object chapterList(StubServer s, StubServer.Request req) {
        String xybh = xybh(req);
        if (xybh.isEmpty()) {
            return NO_LOGIN;
        }
        String km = req.param("km");
        Map<String, Map<String, Object>> chapters = new LinkedHashMap<>();
        for (JsonObject sec : sections(s, km)) {
            String name = sec.get("ClassName").getAsString();
            Map<String, Object> chapter = chapters.get(name);
            if (chapter == null) {
                chapter = new LinkedHashMap<>();
                chapter.put("ClassName", name);
                chapter.put("ChapterList", new ArrayList<Object>());
                chapters.put(name, chapter);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("ID", sec.get("ID").getAsString());
            item.put("ChapterName", sec.get("ChapterName").getAsString());
            item.put("SFJS", progress(s, xybh, sec.get("ID").getAsString(), false).get("SFJS").getAsString());
            ((List<Object>) chapter.get("ChapterList")).add(item);
        }
        JsonObject user = req.user();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("KM", km);
        d.put("SFZH", user == null ? "" : user.get("SFZH").getAsString());
        d.put("KMName", kmName(km));
        d.put("ClassList", new ArrayList<>(chapters.values()));
        return StubServer.envelope(0, "成功", d);
    }

    private static Object chapterById(StubServer s, StubServer.Request req) {
        String xybh = xybh(req);
        if (xybh.isEmpty()) {
            return NO_LOGIN;
        }
        JsonObject sec = s.store.find("videoSections", "ID", req.param("id"));
        if (sec == null) {
            return StubServer.envelope(1, "该视频不存在", null);
        }
        JsonObject p = progress(s, xybh, req.param("id"), false);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("VID", sec.get("VID").getAsString());
        d.put("XBSJ", p.get("XBSJ").getAsInt());
        d.put("GKSJ", p.get("GKSJ").getAsInt());
        return StubServer.envelope(0, "成功", d);
    }

    /** The polyv token of the student's school. */
    private static Object token(StubServer s, StubServer.Request req) {
        JsonObject user = req.user();
        JsonObject school = user == null ? null : s.store.find("videoSchools", "JGID", user.get("JGID").getAsString());
        if (school == null) {
            return NO_LOGIN;
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("SDK", school.get("SDK").getAsString());
        return StubServer.envelope(0, "成功", d);
    }

    /** One line of text: sections finished and minutes watched in the subject. */
    private static Object studentInfo(StubServer s, StubServer.Request req) {
        String xybh = xybh(req);
        if (xybh.isEmpty()) {
            return NO_LOGIN;
        }
        List<JsonObject> all = sections(s, req.param("km"));
        int done = 0, seconds = 0;
        for (JsonObject sec : all) {
            JsonObject p = progress(s, xybh, sec.get("ID").getAsString(), false);
            done += "1".equals(p.get("SFJS").getAsString()) ? 1 : 0;
            seconds += p.get("GKSJ").getAsInt();
        }
        return StubServer.envelope(0, "成功", kmName(req.param("km")) + "：已完成 " + done + "/" + all.size()
                + " 节，累计观看 " + seconds / 60 + " 分 " + seconds % 60 + " 秒");
    }

    /** School, name, subject and the subject's total, watched and remaining hours (2 decimals). */
    private static Object studyInfo(StubServer s, StubServer.Request req) {
        String xybh = xybh(req);
        JsonObject student = s.store.find("students", "XYBH", xybh);
        if (student == null) {
            return NO_LOGIN;
        }
        String km = req.param("km");
        if (!km.equals("1") && !km.equals("4")) {
            return StubServer.envelope(1, "参数错误", null);
        }
        int total = 0, watched = 0;
        for (JsonObject sec : sections(s, km)) {
            total += sec.get("SC").getAsInt();
            watched += progress(s, xybh, sec.get("ID").getAsString(), false).get("GKSJ").getAsInt();
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("JGID", Store.str(student, "JGID"));
        d.put("JGMC", Store.str(student, "JXMC"));
        d.put("STU_NAME", Store.str(student, "XM"));
        d.put("KM", kmName(km));
        d.put("ZXS", hours(total));
        d.put("WCXS", hours(watched));
        d.put("SYXS", hours(total - watched));
        return StubServer.envelope(0, "成功", d);
    }

    private static String hours(int seconds) {
        return BigDecimal.valueOf(seconds).divide(BigDecimal.valueOf(3600), 2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * type 1 start, 2 timer, 3 pause, 4 complete. The watched time becomes the largest of what was
     * kept, the time watched before plus this time, and the position reached. Timer and pause
     * reports keep the position to resume from (a start report comes before the player seeks);
     * completion starts the next viewing from 0.
     */
    private static Object updatePlay(StubServer s, StubServer.Request req) {
        String xybh = xybh(req);
        if (xybh.isEmpty()) {
            return NO_LOGIN;
        }
        JsonObject sec = s.store.find("videoSections", "ID", req.param("id"));
        int type, before, watched, location;
        try {
            type = Integer.parseInt(req.param("type"));
            before = Integer.parseInt(req.param("beforeWatchTime"));
            watched = Integer.parseInt(req.param("thisWatchTime"));
            location = Integer.parseInt(req.param("thisWatchLocation"));
        } catch (NumberFormatException e) {
            return StubServer.envelope(1, "参数错误", null);
        }
        if (sec == null || type < 1 || type > 4) {
            return StubServer.envelope(1, "参数错误", null);
        }
        int length = sec.get("SC").getAsInt();
        Map<String, Object> d = new LinkedHashMap<>();
        synchronized (s.store) {
            JsonObject p = progress(s, xybh, sec.get("ID").getAsString(), true);
            int gksj = Math.min(length, Math.max(p.get("GKSJ").getAsInt(), Math.max(before + watched, location)));
            p.addProperty("GKSJ", gksj);
            if (type != 1) {
                p.addProperty("XBSJ", type == 4 ? 0 : Math.min(location, length));
            }
            if (gksj >= length) {
                p.addProperty("SFJS", "1");
            }
            d.put("SFJS", p.get("SFJS").getAsString());
        }
        return StubServer.envelope(0, "成功", d);
    }
}
