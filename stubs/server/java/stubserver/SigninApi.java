package stubserver;

import static stubserver.Store.str;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lesson sign-in and evaluation, and the training record. Per student the lessons of a day with their state
 * (XLSTATE 0 not signed in, 1 signed in, 2 signed out, 3 evaluated, 4 void); the car's QR code holds the path
 * /qd/scan/&lt;car&gt; of this server, and a scan inside the school's training field signs in or out. Seed dates are
 * days from today (DAY) and minutes ago (QDSJ_MIN, XCSJ_MIN). Training records of subjects 2 and 3 are the
 * student's lessons; the stage reached follows from the exams passed in order.
 */
public class SigninApi {

    private static final String[] STAGES = {"报名", "科目一", "科目二", "科目三", "安全文明", "领证"};
    private static final String[] STAGE_KEYS = {"zero", "one", "two", "three", "four", "five"};
    private static final String[] STATE_TEXT = {"未签到", "训练中", "已训练", "已训练", "已作废"};
    private static final int PAGE_SIZE = 15;

    public static void register(final StubServer s) {
        s.store.load("signin");
        for (String table : new String[] {"signin_lessons", "signin_evaluations", "signin_coach_evaluations"}) {
            for (JsonObject row : s.store.table(table)) {
                seedDates(row);
            }
        }
        s.route("/JrQd/JrQd/GetStuSignInfo", req -> lessons(s, req));
        s.routePrefix("/qd/scan/", req -> scan(s, req));
        s.route("/emp/GetUserPhone", req -> {
            JsonObject coach = s.store.find("signin_coaches", "EMPID", req.param("empid"));
            if (coach == null) {
                return StubServer.envelope(1, "未找到教练信息", "");
            }
            return StubServer.envelope(0, "成功", str(coach, "PHONE"));
        });
        s.route("/xuechebu/kecheng.html", req -> coursePage(s, req));
        s.route("/xuechebu/strategy.html", req -> guidePage(s, req));
        s.route("/JrQd/JrQd/GetStuPjInfo", req -> evaluationItems(s, req));
        s.route("/qd/createComment", req -> comment(s, req));
        s.route("/JrQd/JrQd/GetJlPjXmInfo", req -> StubServer.envelope(0, "成功", s.store.table("signin_coach_items")));
        s.route("/JrQd/JrQd/GetJlPjByMyList", req -> {
            List<JsonObject> found = new ArrayList<>();
            JsonObject e = coachEvaluation(s, req.param("xybh"), req.param("xlrq"), req.param("xnsd"));
            if (e != null && str(e, "EMPID").equals(req.param("empid"))) {
                found.add(e);
            }
            return StubServer.envelope(0, found.isEmpty() ? "教练暂未评价" : "成功", found);
        });
        s.route("/SchoolInfo/getBaseInfo", req -> baseInfo(s, req));
        s.route("/SchoolInfo/getTrainInfo", req -> trainInfo(s, req));
        s.route("/SchoolInfo/getExamInfo", req -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            for (int km = 1; km <= 4; km++) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (JsonObject e : exams(s, req.param("xxzh"), km)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (String f : new String[] {"yyrq", "period", "state", "jgf"}) {
                        row.put(f, str(e, f));
                    }
                    row.put("exameType", String.valueOf(km));
                    row.put("xxzh", str(e, "XXZH"));
                    rows.add(row);
                }
                reply.put("km" + km, rows);
            }
            return reply;
        });
    }

    private static void seedDates(JsonObject row) {
        if (row.has("DAY")) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, row.get("DAY").getAsInt());
            row.addProperty("XLRQ", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
            row.remove("DAY");
        }
        for (String f : new String[] {"QDSJ", "XCSJ"}) {
            if (row.has(f + "_MIN")) {
                row.addProperty(f, time(System.currentTimeMillis() - row.get(f + "_MIN").getAsLong() * 60000));
                row.remove(f + "_MIN");
            }
        }
        String state = str(row, "XLSTATE");
        if (row.has("XNSDNAME") && !row.has("XCSJ") && (state.equals("2") || state.equals("3"))) {
            row.addProperty("XCSJ", str(row, "XLRQ") + " " + str(row, "XNSDNAME").split("-")[1] + ":00");
        }
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** xlzt "0": today's lessons by period; otherwise earlier days, newest first, PAGE_SIZE a page. */
    private static Object lessons(StubServer s, StubServer.Request req) {
        if (s.store.find("students", "XYBH", req.param("xybh")) == null) {
            return StubServer.envelope(1, "学员信息不存在", "");
        }
        boolean todayOnly = req.param("xlzt").equals("0");
        List<JsonObject> rows = new ArrayList<>();
        synchronized (s.store) {
            for (JsonObject l : s.store.table("signin_lessons")) {
                int cmp = str(l, "XLRQ").compareTo(today());
                if (str(l, "XYBH").equals(req.param("xybh")) && (todayOnly ? cmp == 0 : cmp < 0)) {
                    rows.add(l);
                }
            }
        }
        rows.sort((a, b) -> todayOnly ? str(a, "XNSD").compareTo(str(b, "XNSD"))
                : (str(b, "XLRQ") + str(a, "XNSD")).compareTo(str(a, "XLRQ") + str(b, "XNSD")));
        int page = Math.max(0, StubServer.toInt(req.param("pageindex"), 0));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = page * PAGE_SIZE; i < Math.min(rows.size(), (page + 1) * PAGE_SIZE); i++) {
            out.add(signInfo(s, rows.get(i)));
        }
        Map<String, Object> reply = StubServer.envelope(0,
                out.isEmpty() ? (todayOnly ? "您今天没有训练安排" : "暂无签到记录") : "成功", "");
        reply.put("PAGECOUNT", String.valueOf((rows.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        reply.put("XLINFO", out);
        return reply;
    }

    private static Map<String, Object> signInfo(StubServer s, JsonObject l) {
        String state = str(l, "XLSTATE");
        JsonObject coach = s.store.find("signin_coaches", "EMPID", str(l, "EMPID"));
        String subject = str(l, "SUBJECT");
        StringBuilder html = new StringBuilder("训练日期：" + str(l, "XLRQ") + "<br/>训练时段：" + str(l, "XNSDNAME")
                + "<br/>训练车辆：" + str(l, "XKH"));
        if (!str(l, "QDSJ").isEmpty()) {
            html.append("<br/>签到时间：").append(str(l, "QDSJ"));
        }
        if (!str(l, "XCSJ").isEmpty()) {
            html.append("<br/>签退时间：").append(str(l, "XCSJ"));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : new String[] {"XLRQ", "XNSD", "XLLX", "XLLXNAME", "ZFTS", "XCSJ", "CNBH", "EMPID", "XKH"}) {
            m.put(f, str(l, f));
        }
        m.put("XLCODE", str(l, "XLRQ").replace("-", "") + str(l, "XNSD"));
        m.put("STUSUBJECT", subject.isEmpty() ? "" : STAGES[StubServer.toInt(subject, 0)]);
        m.put("STUSUBJECTCODE", subject);
        m.put("XLLINE", "");
        m.put("JLXM", coach == null ? "" : str(coach, "XM"));
        m.put("JLPJSTATE", coachEvaluation(s, str(l, "XYBH"), str(l, "XLRQ"), str(l, "XNSD")) == null ? "0" : "1");
        m.put("XLCOURSESTATE", "1");
        m.put("XLINFO", html.toString());
        m.put("XLSTATE", state);
        m.put("XLLXSTATE", coach == null ? "0" : "1");
        m.put("PICTYPE", state.equals("0") || state.equals("1") ? "1" : "2");
        return m;
    }

    private static Object scan(StubServer s, StubServer.Request req) {
        String car = req.path.substring("/qd/scan/".length());
        JsonObject student = s.store.find("students", "XXZH", req.param("xxzh"));
        if (student == null) {
            return StubServer.envelope(1, "学员信息不存在", "");
        }
        synchronized (s.store) {
            JsonObject lesson = lesson(s, str(student, "XYBH"), today(), req.param("xnsd"));
            if (lesson == null) {
                return StubServer.envelope(1, "今天没有该时段的训练", "");
            }
            if (!str(lesson, "CNBH").equalsIgnoreCase(car)) {
                return StubServer.envelope(1, "车辆不符，请扫描本次训练车辆上的二维码", "");
            }
            String state = str(lesson, "XLSTATE");
            if (!state.equals("0") && !state.equals("1")) {
                return StubServer.envelope(1, "本次训练已签退", "");
            }
            if (!req.param("qdState").equals("1") && !inField(s, str(student, "JGID"), req)) {
                return StubServer.envelope(1, "您不在训练场范围内，请到训练场后再扫码", "");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            lesson.addProperty(state.equals("0") ? "QDSJ" : "XCSJ", StubServer.now());
            lesson.addProperty("XLSTATE", state.equals("0") ? "1" : "2");
            data.put("ISQZPJ", state.equals("1"));
            return StubServer.envelope(0, state.equals("0") ? "签到成功" : "签退成功，训练结束30分钟后请对教练进行评价", data);
        }
    }

    /** The course of a lesson: what its training type teaches, with the student's booked period. */
    private static Object coursePage(StubServer s, StubServer.Request req) {
        JsonObject course = s.store.find("signin_courses", "XLLX", req.param("stage"));
        JsonObject student = s.store.find("students", "XYBH", req.param("xybh"));
        JsonObject lesson = student == null ? null : lesson(s, req.param("xybh"), req.param("xlrq"), req.param("xnsd"));
        StringBuilder html = new StringBuilder();
        if (course == null) {
            html.append("<p>暂无该课程的介绍</p>");
        } else {
            html.append("<h3>").append(str(course, "TITLE")).append("</h3><p>").append(str(course, "CONTENT")).append("</p>");
        }
        if (lesson != null) {
            html.append("<p>").append(str(lesson, "XLRQ")).append(' ').append(str(lesson, "XNSDNAME")).append("</p>");
        }
        return StubServer.html(html.toString());
    }

    /** The sign-in guide of the school whose id is the bare query (strategy.html?124001). */
    private static Object guidePage(StubServer s, StubServer.Request req) {
        JsonObject field = req.params.isEmpty() ? null
                : s.store.find("signin_fields", "JGID", req.params.keySet().iterator().next());
        String place = field == null ? "训练场" : str(field, "NAME");
        return StubServer.html("<h3>签到攻略</h3><ol>"
                + "<li>到达" + place + "后，打开“今日签到”，在本次训练上点击“签到”。</li>"
                + "<li>允许使用相机和定位，扫描训练车辆上的二维码。</li>"
                + "<li>训练结束后点击“签退”，再次扫描该车的二维码。</li>"
                + "<li>签退30分钟后可点击“去评价”为教练评分。</li></ol>");
    }

    private static boolean inField(StubServer s, String jgid, StubServer.Request req) {
        JsonObject field = s.store.find("signin_fields", "JGID", jgid);
        try {
            double lat = Double.parseDouble(req.param("wzwd"));
            double lng = Double.parseDouble(req.param("wzjd"));
            double dLat = Math.toRadians(lat - field.get("LAT").getAsDouble());
            double dLng = Math.toRadians(lng - field.get("LNG").getAsDouble()) * Math.cos(Math.toRadians(lat));
            return 6371000 * Math.sqrt(dLat * dLat + dLng * dLng) <= field.get("RADIUS").getAsDouble();
        } catch (RuntimeException noPosition) {
            return false;
        }
    }

    /** Every item, with the student's evaluation of the lesson (if any): PJXJ is the chosen item or the stars. */
    private static Object evaluationItems(StubServer s, StubServer.Request req) {
        JsonObject given = null;
        synchronized (s.store) {
            for (JsonObject e : s.store.table("signin_evaluations")) {
                if (str(e, "XYBH").equals(req.param("xybh")) && str(e, "XLRQ").equals(req.param("xlrq"))
                        && str(e, "XNSD").equals(req.param("xnsd")) && str(e, "EMPID").equals(req.param("empid"))) {
                    given = e;
                }
            }
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonObject item : s.store.table("signin_items")) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("XMID", item.get("XMID").getAsInt());
            m.put("XMNAME", str(item, "XMNAME"));
            m.put("PJXJ", given == null ? "" : str(given, str(given, "XXID").isEmpty() ? "PJXJ" : "XXID"));
            if (given != null) {
                m.put("PJCONTENT", str(given, "CONTENT"));
            }
            items.add(m);
        }
        return StubServer.envelope(0, "成功", items);
    }

    private static Object comment(StubServer s, StubServer.Request req) {
        JsonObject student = s.store.find("students", "XXZH", req.param("xxzh"));
        if (student == null) {
            return StubServer.envelope(1, "学员信息不存在", "");
        }
        synchronized (s.store) {
            JsonObject lesson = lesson(s, str(student, "XYBH"), req.param("xlrq"), req.param("xnsd"));
            if (lesson == null || !str(lesson, "EMPID").equals(req.param("empid"))) {
                return StubServer.envelope(1, "未找到该训练", "");
            }
            if (str(lesson, "XLSTATE").equals("3")) {
                return StubServer.envelope(1, "本次训练已评价", "");
            }
            if (!str(lesson, "XLSTATE").equals("2")) {
                return StubServer.envelope(1, "请签退后再评价", "");
            }
            boolean option = !req.param("xxid").isEmpty();
            if (!option && toDouble(req.param("pjxj")) <= 0) {
                return StubServer.envelope(1, "请给教练打分", "");
            }
            JsonObject e = new JsonObject();
            e.addProperty("XYBH", str(student, "XYBH"));
            e.addProperty("XLRQ", req.param("xlrq"));
            e.addProperty("XNSD", req.param("xnsd"));
            e.addProperty("EMPID", req.param("empid"));
            e.addProperty("PJXJ", option ? "" : req.param("pjxj"));
            e.addProperty("XXID", req.param("xxid"));
            e.addProperty("CONTENT", req.param("content"));
            s.store.table("signin_evaluations").add(e);
            lesson.addProperty("XLSTATE", "3");
        }
        return StubServer.envelope(0, "评价成功", "");
    }

    private static Object baseInfo(StubServer s, StubServer.Request req) {
        JsonObject student = s.store.find("students", "XXZH", req.param("xxzh"));
        JsonObject base = s.store.find("train_base", "XXZH", req.param("xxzh"));
        if (student == null || base == null) {
            return StubServer.envelope(1, "未查询到您的学车档案", "");
        }
        int stage = 1;
        while (stage <= 4 && passed(s, req.param("xxzh"), stage)) {
            stage++;
        }
        Map<String, Object> lcbm = new LinkedHashMap<>();
        for (int i = 0; i < STAGES.length; i++) {
            lcbm.put(STAGE_KEYS[i], STAGES[i]);
        }
        Map<String, Object> tran = new LinkedHashMap<>();
        tran.put("XYKMLX", String.valueOf(stage));
        tran.put("XYKMLXName", STAGES[stage]);
        tran.put("remainEffectiveTime", remaining(str(base, "PDATE")));
        tran.put("tranInfo", "");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("XM", str(student, "XM"));
        info.put("BZNAME", str(base, "BZNAME"));
        info.put("XLCXNAME", str(base, "XLCXNAME"));
        info.put("xxzh", str(student, "XXZH"));
        info.put("PDATE", str(base, "PDATE"));
        info.put("impRemind", str(base, "impRemind"));
        info.put("LXXZRQ", "");
        info.put("JGMC", str(student, "JXMC"));
        info.put("tran", tran);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("LCBM", lcbm);
        reply.put("LC", STAGES[stage]);
        reply.put("LCN", String.valueOf(stage));
        reply.put("baseInfo", info);
        return reply;
    }

    /** Learning is valid for three years from sign-up. */
    private static String remaining(String signUp) {
        try {
            Calendar end = Calendar.getInstance();
            end.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(signUp));
            end.add(Calendar.YEAR, 3);
            long days = (end.getTimeInMillis() - System.currentTimeMillis()) / 86400000L;
            return days > 0 ? days + "天" : "";
        } catch (java.text.ParseException e) {
            return "";
        }
    }

    private static Object trainInfo(StubServer s, StubServer.Request req) {
        String xxzh = req.param("xxzh");
        JsonObject student = s.store.find("students", "XXZH", xxzh);
        Map<String, Object> reply = new LinkedHashMap<>();
        for (int km : new int[] {1, 4}) {
            Map<String, List<Map<String, Object>>> byDate = new LinkedHashMap<>();
            for (JsonObject t : s.store.table("train_theory")) {
                if (str(t, "XXZH").equals(xxzh) && str(t, "KM").equals(String.valueOf(km))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (String f : new String[] {"JSNAME", "ZWH", "yyrq", "yysd", "sfxl"}) {
                        row.put(f, str(t, f));
                    }
                    row.put("type", STAGES[km]);
                    row.put("kssj", str(t, "yysd").split("-")[0]);
                    row.put("jssj", str(t, "yysd").split("-")[1]);
                    group(byDate, str(t, "yyrq")).add(row);
                }
            }
            reply.put("KM" + km, days(byDate));
        }
        for (int km : new int[] {2, 3}) {
            Map<String, List<Map<String, Object>>> byDate = new LinkedHashMap<>();
            synchronized (s.store) {
                for (JsonObject l : s.store.table("signin_lessons")) {
                    if (student != null && str(l, "XYBH").equals(str(student, "XYBH"))
                            && str(l, "SUBJECT").equals(String.valueOf(km))) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        row.put("type", str(l, "XLLXNAME"));
                        row.put("yysd", str(l, "XNSDNAME"));
                        row.put("sfxl", STATE_TEXT[StubServer.toInt(str(l, "XLSTATE"), 0)]);
                        group(byDate, str(l, "XLRQ")).add(row);
                    }
                }
            }
            reply.put("KM" + km, days(byDate));
        }
        return reply;
    }

    private static List<Map<String, Object>> group(Map<String, List<Map<String, Object>>> byDate, String date) {
        List<Map<String, Object>> list = byDate.get(date);
        if (list == null) {
            list = new ArrayList<>();
            byDate.put(date, list);
        }
        return list;
    }

    private static List<Map<String, Object>> days(Map<String, List<Map<String, Object>>> byDate) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byDate.entrySet()) {
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("date", e.getKey());
            day.put("list", e.getValue());
            out.add(day);
        }
        return out;
    }

    private static List<JsonObject> exams(StubServer s, String xxzh, int km) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : s.store.table("exams")) {
            if (str(e, "XXZH").equals(xxzh) && str(e, "KM").equals(String.valueOf(km))) {
                out.add(e);
            }
        }
        return out;
    }

    private static boolean passed(StubServer s, String xxzh, int km) {
        for (JsonObject e : exams(s, xxzh, km)) {
            if (str(e, "state").equals("合格")) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject lesson(StubServer s, String xybh, String date, String xnsd) {
        for (JsonObject l : s.store.table("signin_lessons")) {
            if (str(l, "XYBH").equals(xybh) && str(l, "XLRQ").equals(date) && str(l, "XNSD").equals(xnsd)) {
                return l;
            }
        }
        return null;
    }

    private static JsonObject coachEvaluation(StubServer s, String xybh, String date, String xnsd) {
        for (JsonObject e : s.store.table("signin_coach_evaluations")) {
            if (str(e, "XYBH").equals(xybh) && str(e, "XLRQ").equals(date) && str(e, "XNSD").equals(xnsd)) {
                return e;
            }
        }
        return null;
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
