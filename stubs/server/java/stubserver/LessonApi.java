package stubserver;

import static stubserver.Store.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Theory lessons and exams: per school the lesson subjects and terms (a period on several days, each
 * day with its seats) and per exam subject the sessions (date, section, seats). A booking takes a
 * seat for the student, cancelling gives it back. Dates are kept as yyyy/MM/dd.
 */
public class LessonApi {

    public static void register(final StubServer s) {
        s.store.load("lessons");
        s.route("/api/GetServiceDate", req -> StubServer.envelope(0, "", System.currentTimeMillis() / 1000));
        s.route("/Student/GetXySkkm", req -> lessonSubjects(s, req));
        s.route("/Student/YySkQuery", req -> lessonTerms(s, req));
        s.route("/Student/StuYySkAdd", req -> lessonBook(s, req));
        s.route("/Student/GetYySkLists", req -> lessonBooked(s, req));
        s.route("/Student/StuQxSk", req -> lessonCancel(s, req));
        s.route("/exam/GetKSKM", req -> examSubject(s, req));
        s.route("/Exam/KsYyTimeSectionUIQuery", req -> examSessions(s, req));
        s.route("/Exam/KsYyAdd", req -> examBook(s, req));
        s.route("/Exam/KsYyQuery", req -> examBooked(s, req));
        s.route("/Exam/KsYyDelete", req -> examCancel(s, req));
    }

    /** The bound student named by xxzh, or by the login cookie when the request names none. */
    private static JsonObject student(StubServer s, StubServer.Request req) {
        String xxzh = req.param("xxzh");
        if (xxzh.isEmpty() && req.user() != null) {
            xxzh = str(req.user(), "XXZH");
        }
        return xxzh.isEmpty() ? null : s.store.find("students", "XXZH", xxzh);
    }

    private static Map<String, Object> fail(String message) {
        return StubServer.envelope(1, message, null);
    }

    // ---- theory lessons ----

    private static Object lessonSubjects(StubServer s, StubServer.Request req) {
        JsonObject st = student(s, req);
        if (st == null) {
            return fail("未找到学员信息");
        }
        List<Object> data = new ArrayList<>();
        for (JsonObject row : s.store.rows("lessonSubjects", "JGID", str(st, "JGID"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("yykm", str(row, "yykm"));
            m.put("kmmc", str(row, "kmmc"));
            m.put("isbk", str(row, "isbk"));
            data.add(m);
        }
        return StubServer.envelope(0, "", data);
    }

    private static List<JsonObject> terms(StubServer s, JsonObject st, String yykm) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.store.rows("lessonTerms", "JGID", str(st, "JGID"))) {
            if (str(t, "YYKM").equals(yykm)) {
                out.add(t);
            }
        }
        return out;
    }

    private static List<JsonObject> lessonBookings(StubServer s, String qsid) {
        return s.store.rows("lessonBookings", "QSID", qsid);
    }

    private static JsonObject lessonBooking(StubServer s, String qsid, String xxzh, int xh) {
        for (JsonObject b : lessonBookings(s, qsid)) {
            if (str(b, "XXZH").equals(xxzh) && b.get("YYRQXH").getAsInt() == xh) {
                return b;
            }
        }
        return null;
    }

    private static int seatsLeft(StubServer s, JsonObject term, int xh) {
        int taken = 0;
        for (JsonObject b : lessonBookings(s, str(term, "QSID"))) {
            if (b.get("YYRQXH").getAsInt() == xh) {
                taken++;
            }
        }
        return term.getAsJsonArray("DAYS").get(xh - 1).getAsJsonObject().get("SEATS").getAsInt() - taken;
    }

    private static Object lessonTerms(StubServer s, StubServer.Request req) {
        JsonObject st = student(s, req);
        if (st == null) {
            return fail("未找到学员信息");
        }
        List<Object> rows = new ArrayList<>();
        synchronized (s.store) {
            for (JsonObject t : terms(s, st, req.param("yykm"))) {
                if (!t.get("RELEASED").getAsBoolean()) {
                    continue;
                }
                List<Object> days = new ArrayList<>();
                int xh = 0;
                for (JsonElement d : t.getAsJsonArray("DAYS")) {
                    String yyrq = str(d.getAsJsonObject(), "YYRQ");
                    xh++;
                    Map<String, Object> day = new LinkedHashMap<>();
                    day.put("Yyrq", yyrq);
                    day.put("YyrqXH", xh);
                    day.put("DisplayYyrq", display(yyrq) + " " + BookingApi.week(yyrq));
                    day.put("SL", seatsLeft(s, t, xh));
                    day.put("IsBpked_SK", lessonBooking(s, str(t, "QSID"), str(st, "XXZH"), xh) != null ? 1 : 0);
                    days.add(day);
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("XnsdName", str(t, "XNSDNAME"));
                row.put("QsName", str(t, "QSNAME"));
                row.put("Qsid", str(t, "QSID"));
                row.put("qsInfo", days);
                rows.add(row);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("UIDatasSk", rows);
        return StubServer.envelope(0, "", data);
    }

    /** The day numbers of yyrqxh: "1,3" or, without separators, one digit a day ("123"). */
    private static List<Integer> dayNumbers(String yyrqxh) {
        List<Integer> out = new ArrayList<>();
        for (String p : yyrqxh.contains(",") ? yyrqxh.split(",") : yyrqxh.split("")) {
            if (p.matches("\\d+")) {
                out.add(Integer.parseInt(p));
            }
        }
        return out;
    }

    private static JsonObject term(StubServer s, JsonObject st, StubServer.Request req) {
        for (JsonObject t : terms(s, st, req.param("yykm"))) {
            if (str(t, "QSID").equals(req.param("qsid"))) {
                return t;
            }
        }
        return null;
    }

    private static Object lessonBook(StubServer s, StubServer.Request req) {
        JsonObject st = student(s, req);
        if (st == null) {
            return fail("未找到学员信息");
        }
        synchronized (s.store) {
            JsonObject t = term(s, st, req);
            if (t == null || !t.get("RELEASED").getAsBoolean()) {
                return fail("该期课程不存在");
            }
            List<Integer> days = dayNumbers(req.param("yyrqxh"));
            if (days.isEmpty()) {
                return fail("请选择上课日期");
            }
            for (int xh : days) {
                if (xh < 1 || xh > t.getAsJsonArray("DAYS").size()) {
                    return fail("上课日期不存在");
                }
                if (lessonBooking(s, str(t, "QSID"), str(st, "XXZH"), xh) != null) {
                    return fail("您已预约第" + xh + "天的课程");
                }
                if (seatsLeft(s, t, xh) <= 0) {
                    return fail("第" + xh + "天的课程已约满");
                }
            }
            for (int xh : days) {
                JsonObject b = new JsonObject();
                b.addProperty("XXZH", str(st, "XXZH"));
                b.addProperty("QSID", str(t, "QSID"));
                b.addProperty("YYRQXH", xh);
                b.addProperty("ZWH", String.valueOf(lessonBookings(s, str(t, "QSID")).size() + 1));
                b.addProperty("SFXL", "0");
                s.store.table("lessonBookings").add(b);
            }
        }
        return StubServer.envelope(0, "预约成功", null);
    }

    private static Object lessonBooked(StubServer s, StubServer.Request req) {
        JsonObject st = student(s, req);
        if (st == null) {
            return fail("未找到学员信息");
        }
        List<Object> data = new ArrayList<>();
        synchronized (s.store) {
            for (JsonObject t : terms(s, st, req.param("yykm"))) {
                List<Object> days = new ArrayList<>();
                boolean attended = false;
                for (JsonObject b : lessonBookings(s, str(t, "QSID"))) {
                    if (!str(b, "XXZH").equals(str(st, "XXZH"))) {
                        continue;
                    }
                    int xh = b.get("YYRQXH").getAsInt();
                    Map<String, Object> day = new LinkedHashMap<>();
                    day.put("YYRQ", str(t.getAsJsonArray("DAYS").get(xh - 1).getAsJsonObject(), "YYRQ"));
                    day.put("YYRQXH", String.valueOf(xh));
                    day.put("JSNAME", str(t, "JSNAME"));
                    day.put("ZWH", str(b, "ZWH"));
                    day.put("SFXL", str(b, "SFXL"));
                    attended |= "1".equals(str(b, "SFXL"));
                    days.add(day);
                }
                if (days.isEmpty()) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("QSID", str(t, "QSID"));
                row.put("QSNAME", str(t, "QSNAME"));
                row.put("XNSD", str(t, "XNSD"));
                row.put("XNSDNAME", str(t, "XNSDNAME"));
                row.put("SFKK", attended ? "0" : "1");
                row.put("YYRQ", days);
                data.add(row);
            }
        }
        return StubServer.envelope(0, "", data);
    }

    private static Object lessonCancel(StubServer s, StubServer.Request req) {
        JsonObject st = student(s, req);
        if (st == null) {
            return fail("未找到学员信息");
        }
        synchronized (s.store) {
            JsonObject t = term(s, st, req);
            List<Integer> days = dayNumbers(req.param("yyrqxh"));
            if (t == null || days.isEmpty()) {
                return fail("请选择要取消的课程");
            }
            List<JsonObject> found = new ArrayList<>();
            for (int xh : days) {
                JsonObject b = lessonBooking(s, str(t, "QSID"), str(st, "XXZH"), xh);
                if (b == null) {
                    return fail("您没有预约第" + xh + "天的课程");
                }
                if ("1".equals(str(b, "SFXL"))) {
                    return fail("已上过的课程不能取消");
                }
                found.add(b);
            }
            s.store.table("lessonBookings").removeAll(found);
        }
        return StubServer.envelope(0, "取消成功", null);
    }

    // ---- exams ----

    private static JsonObject examSubjectOf(StubServer s, JsonObject st) {
        JsonObject own = s.store.find("examStudents", "XXZH", str(st, "XXZH"));
        for (JsonObject km : s.store.rows("examSubjects", "JGID", str(st, "JGID"))) {
            if (own == null || str(km, "KMID").equals(str(own, "KMID"))) {
                return km;
            }
        }
        return null;
    }

    private static Object examSubject(StubServer s, StubServer.Request req) {
        JsonObject st = student(s, req);
        JsonObject km = st == null ? null : examSubjectOf(s, st);
        if (km == null) {
            return fail("未找到考试科目");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("KMID", km.get("KMID").getAsInt());
        data.put("KMNAME", str(km, "KMNAME"));
        return StubServer.envelope(0, "", data);
    }

    private static List<JsonObject> sessions(StubServer s, JsonObject st, String kmid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : s.store.rows("examSessions", "JGID", str(st, "JGID"))) {
            if (str(e, "KMID").equals(kmid)) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject examBooking(StubServer s, String xxzh, String kmid, String yyrq, String xnsd) {
        for (JsonObject b : s.store.rows("examBookings", "XXZH", xxzh)) {
            if (str(b, "KMID").equals(kmid) && (yyrq == null || str(b, "YYRQ").equals(yyrq) && str(b, "XNSD").equals(xnsd))) {
                return b;
            }
        }
        return null;
    }

    private static int examSeatsLeft(StubServer s, JsonObject e) {
        int taken = 0;
        for (JsonObject b : s.store.table("examBookings")) {
            if (str(b, "KMID").equals(str(e, "KMID")) && str(b, "YYRQ").equals(str(e, "YYRQ"))
                    && str(b, "XNSD").equals(str(e, "XNSD"))) {
                taken++;
            }
        }
        return e.get("SEATS").getAsInt() - taken;
    }

    private static Object examSessions(StubServer s, StubServer.Request req) {
        JsonObject st = student(s, req);
        if (st == null) {
            return fail("未找到学员信息");
        }
        List<Object> ui = new ArrayList<>();
        TreeSet<String> dates = new TreeSet<>();
        synchronized (s.store) {
            for (JsonObject e : sessions(s, st, req.param("examtype"))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("Yyrq", str(e, "YYRQ"));
                m.put("Xnsd", str(e, "XNSD"));
                m.put("SL", String.valueOf(examSeatsLeft(s, e)));
                m.put("KS", "");
                m.put("XLZMC", "");
                m.put("IsBpked", examBooking(s, str(st, "XXZH"), str(e, "KMID"), str(e, "YYRQ"), str(e, "XNSD")) != null);
                m.put("IsCreate", true);
                ui.add(m);
                dates.add(str(e, "YYRQ"));
            }
        }
        List<Object> sections = new ArrayList<>();
        for (JsonObject x : s.store.rows("examSections", "JGID", str(st, "JGID"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Xnsd", str(x, "XNSD"));
            m.put("XnsdName", str(x, "XNSDNAME"));
            sections.add(m);
        }
        List<Object> days = new ArrayList<>();
        for (String d : dates) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Yyrq", d);
            m.put("DisplayYyrq", display(d));
            m.put("DisplayWeek", BookingApi.week(d));
            days.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("UIDatas", ui);
        data.put("XnsdList", sections);
        data.put("YyrqList", days);
        return StubServer.envelope(0, "", data);
    }

    private static Object examBook(StubServer s, StubServer.Request req) {
        JsonObject st = student(s, req);
        if (st == null) {
            return fail("未找到学员信息");
        }
        String kmid = req.param("examType");
        String yyrq = BookingApi.date(req.param("yyrq"));
        synchronized (s.store) {
            JsonObject session = null;
            for (JsonObject e : sessions(s, st, kmid)) {
                if (str(e, "YYRQ").equals(yyrq) && str(e, "XNSD").equals(req.param("xnsd"))) {
                    session = e;
                }
            }
            if (session == null) {
                return fail("该场次不存在");
            }
            if (examBooking(s, str(st, "XXZH"), kmid, null, null) != null) {
                return fail("您已预约过该科目的考试");
            }
            if (examSeatsLeft(s, session) <= 0) {
                return fail("该场次已约满");
            }
            JsonObject b = new JsonObject();
            b.addProperty("XXZH", str(st, "XXZH"));
            b.addProperty("KMID", kmid);
            b.addProperty("YYRQ", yyrq);
            b.addProperty("XNSD", req.param("xnsd"));
            s.store.table("examBookings").add(b);
        }
        return StubServer.envelope(0, "预约成功", null);
    }

    private static Object examBooked(StubServer s, StubServer.Request req) {
        JsonObject st = student(s, req);
        if (st == null) {
            return fail("未找到学员信息");
        }
        String kmid = req.param("examType");
        List<Object> result = new ArrayList<>();
        synchronized (s.store) {
            for (JsonObject b : s.store.rows("examBookings", "XXZH", str(st, "XXZH"))) {
                if (!kmid.isEmpty() && !str(b, "KMID").equals(kmid)) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("YYRQ", str(b, "YYRQ") + " 00:00:00");
                m.put("XM", str(st, "XM"));
                m.put("XXZH", str(st, "XXZH"));
                m.put("XNSD", str(b, "XNSD"));
                m.put("XNSDNAME", str(s.store.find("examSections", "XNSD", str(b, "XNSD")), "XNSDNAME"));
                m.put("KMNAME", str(s.store.find("examSubjects", "KMID", str(b, "KMID")), "KMNAME"));
                result.add(m);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Result", result);
        return StubServer.envelope(0, "", data);
    }

    private static Object examCancel(StubServer s, StubServer.Request req) {
        JsonObject st = student(s, req);
        if (st == null) {
            return fail("未找到学员信息");
        }
        synchronized (s.store) {
            JsonObject b = examBooking(s, str(st, "XXZH"), req.param("examtype"), BookingApi.date(req.param("yyrq")),
                    req.param("xnsd"));
            if (b == null) {
                return fail("没有找到该考试预约");
            }
            s.store.table("examBookings").remove(b);
        }
        return StubServer.envelope(0, "取消成功", null);
    }

    // ---- helpers ----

    private static String display(String date) {
        String[] p = date.split("/");
        return p[1] + "月" + p[2] + "日";
    }
}
