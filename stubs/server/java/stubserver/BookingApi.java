package stubserver;

import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Training-car booking: per school a calendar of slots (date, slot code, training type, released or
 * not, the cars that serve it), coaches and simulators, per student a booking password. A booking
 * takes a car out of its slot and, for pay-per-hour students on a real car, charges the slot's price
 * to the student's wallet; cancelling gives both back. Dates are kept as yyyy/MM/dd.
 */
public class BookingApi {

    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static final Pattern DATE = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})");

    public static void register(final StubServer s) {
        s.store.load("booking");
        s.route("/UserCenter/LevelCipher/UserIsSet", req -> cipherIsSet(s, req));
        s.route("/UserCenter/LevelCipher/CheckUserCipher", req -> cipherCheck(s, req));
        s.route("/UserCenter/LevelCipher/SetUserCipher", req -> cipherSet(s, req));
        s.route("/api/BXMsg/GetBanXinMsgInfo", req -> tipCard(s, req));
        s.route("/KM2/GetXyXlZtInfo", req -> status(s, req));
        s.route("/XLLX/GetXyXlJd", req -> stages(s, req));
        s.route("/XLLX/GetModel", req -> stages(s, req));
        s.route("/km2/GetMnTCFW", req -> positions(s, req));
        s.route("/km2/ClYyTimeQuery", req -> timeQuery(s, req));
        s.route("/km2/ClYyCarsQuery", req -> coachQuery(s, req));
        s.route("/BasicInfo/GetJLYList", req -> starCoaches(s, req));
        s.route("/KM2/ClYyTimeSectionUIQuery2", req -> sectionQuery(s, req));
        s.route("/KM2/ClYyCars2", req -> carsForSlot(s, req));
        s.route("/KM2/ClYyAddByMutil", req -> book(s, req));
        s.route("/KM2/ClyyDelete", req -> cancel(s, req));
        s.route("/KM2/GetXyXlDetails", req -> records(s, req));
        s.route("/Exam/ListForISExerciseList", req -> trainList(s, req));
    }

    // ---- students and the booking password ----

    private static JsonObject student(StubServer s, StubServer.Request req) {
        JsonObject st = null;
        if (!req.param("xybh").isEmpty()) {
            st = s.store.find("bookStudents", "XYBH", req.param("xybh"));
        }
        if (st == null && !req.param("xxzh").isEmpty()) {
            st = s.store.find("bookStudents", "XXZH", req.param("xxzh"));
        }
        if (st == null && req.user() != null && req.user().has("XYBH")) {
            st = s.store.find("bookStudents", "XYBH", req.user().get("XYBH").getAsString());
        }
        return st;
    }

    /** A student whose school asks for the image check before booking (CAPTCHA "1") has passed it. */
    static void captchaPassed(StubServer s, String xxzh) {
        JsonObject st = s.store.find("bookStudents", "XXZH", xxzh);
        if (st != null) {
            synchronized (s.store) {
                st.addProperty("CAPTCHA", "0");
            }
        }
    }

    private static Map<String, Object> captchaAsked() {
        return StubServer.envelope(111, "请输入图片验证码后继续预约", null);
    }

    private static Map<String, Object> noStudent() {
        return StubServer.envelope(1, "未找到学员信息", null);
    }

    private static Object cipherIsSet(StubServer s, StubServer.Request req) {
        JsonObject st = student(s, req);
        if (st == null) {
            return noStudent();
        }
        return StubServer.envelope(0, "", !str(st, "CIPHER").isEmpty());
    }

    private static Object cipherCheck(StubServer s, StubServer.Request req) {
        JsonObject st = student(s, req);
        if (st == null) {
            return noStudent();
        }
        synchronized (s.store) {
            if (str(st, "CIPHER").isEmpty()) {
                return StubServer.envelope(2, "未设置查询密码", null);
            }
            if (!str(st, "CIPHER").equals(req.param("password"))) {
                return StubServer.envelope(1, "密码错误，请重新输入", null);
            }
        }
        return StubServer.envelope(0, "验证成功", null);
    }

    private static Object cipherSet(StubServer s, StubServer.Request req) {
        JsonObject st = student(s, req);
        if (st == null) {
            return StubServer.envelope(1, "未找到学员信息", false);
        }
        String pwd = req.param("password");
        if (!pwd.matches("\\d{6}")) {
            return StubServer.envelope(1, "密码须为6位数字", false);
        }
        synchronized (s.store) {
            st.addProperty("CIPHER", pwd);
        }
        return StubServer.envelope(0, "密码设置成功", true);
    }

    private static Object tipCard(StubServer s, StubServer.Request req) {
        JsonObject tip = s.store.find("bookTips", "JGID", req.param("jgid"));
        return StubServer.envelope(0, "", str(tip, "TEXT"));
    }

    // ---- status and stages ----

    private static Object status(StubServer s, StubServer.Request req) {
        JsonObject st = student(s, req);
        if (st == null) {
            return noStudent();
        }
        synchronized (s.store) {
            JsonArray types = new JsonArray();
            int booked = 0;
            int trained = 0;
            for (JsonObject stage : s.store.rows("bookStages", "JGID", str(st, "JGID"))) {
                int b = 0;
                int t = 0;
                for (JsonObject bk : bookingsOf(s, st)) {
                    if (str(bk, "TrainType").equals(str(stage, "TrainType"))) {
                        if ("1".equals(str(bk, "Xlzt"))) {
                            b++;
                        } else if ("2".equals(str(bk, "Xlzt"))) {
                            t++;
                        }
                    }
                }
                booked += b;
                trained += t;
                JsonObject row = stage.deepCopy();
                row.remove("JGID");
                row.addProperty("YyXss", String.valueOf(b));
                row.addProperty("XlXss", String.valueOf(t));
                row.addProperty("SyXss", String.valueOf(b));
                row.addProperty("ZfXss", "0");
                types.add(row);
            }
            JsonObject info = new JsonObject();
            info.addProperty("YyXss", String.valueOf(booked));
            info.addProperty("SyXss", String.valueOf(booked));
            info.addProperty("ZfXss", str(st, "ZfXss"));
            info.addProperty("SfXsJl", str(st, "SfXsJl"));
            info.addProperty("XYYE", WalletApi.balance(s, str(st, "XYBH")));
            info.add("YyLxList", types);
            List<Object> data = new ArrayList<>();
            data.add(info);
            return StubServer.envelope(0, "", data);
        }
    }

    private static Object stages(StubServer s, StubServer.Request req) {
        JsonObject st = student(s, req);
        if (st == null) {
            return noStudent();
        }
        List<Object> data = new ArrayList<>();
        for (JsonObject stage : s.store.rows("bookStages", "JGID", str(st, "JGID"))) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("TRAINTYPE", str(stage, "TrainType"));
            m.put("TRAINTNAME", str(stage, "TraintName"));
            data.add(m);
        }
        return StubServer.envelope(0, "", data);
    }

    private static Object positions(StubServer s, StubServer.Request req) {
        List<Object> data = new ArrayList<>();
        for (JsonObject p : s.store.table("bookPositions")) {
            if (str(p, "XLLX").equals(req.param("xllx"))) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("MDMC", str(p, "MDMC"));
                m.put("MDMCSHOW", str(p, "MDMCSHOW"));
                data.add(m);
            }
        }
        return StubServer.envelope(0, data.isEmpty() ? "暂无数据" : "", data);
    }

    // ---- the calendar ----

    /** The slots of a school and training type, in date then seed order. */
    private static List<JsonObject> slots(StubServer s, JsonObject st, String trainType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject slot : s.store.rows("bookSlots", "JGID", str(st, "JGID"))) {
            if (str(slot, "TrainType").equals(trainType)) {
                out.add(slot);
            }
        }
        out.sort((a, b) -> str(a, "Yyrq").compareTo(str(b, "Yyrq")));
        return out;
    }

    private static Set<String> dates(List<JsonObject> slots) {
        Set<String> d = new LinkedHashSet<>();
        for (JsonObject slot : slots) {
            d.add(str(slot, "Yyrq"));
        }
        return d;
    }

    /** The slot's cars not taken by a booking, those in area tcqy only when it is given. */
    private static List<JsonObject> freeCars(StubServer s, JsonObject slot, String tcqy) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : slot.getAsJsonArray("CARS")) {
            JsonObject car = s.store.find("bookCars", "CNBH", c.getAsString());
            if (car == null || (!tcqy.isEmpty() && !tcqy.equals(str(car, "TCQY")))) {
                continue;
            }
            if (bookingOfCar(s, slot, car) == null) {
                out.add(car);
            }
        }
        return out;
    }

    private static JsonObject bookingOfCar(StubServer s, JsonObject slot, JsonObject car) {
        for (JsonObject bk : s.store.table("bookings")) {
            if ("1".equals(str(bk, "Xlzt")) && str(bk, "CNBH").equals(str(car, "CNBH"))
                    && str(bk, "Yyrq").equals(str(slot, "Yyrq")) && str(bk, "Xnsd").equals(str(slot, "Xnsd"))) {
                return bk;
            }
        }
        return null;
    }

    private static JsonObject ownBooking(StubServer s, JsonObject st, String yyrq, String xnsd) {
        for (JsonObject bk : bookingsOf(s, st)) {
            if ("1".equals(str(bk, "Xlzt")) && str(bk, "Yyrq").equals(yyrq) && str(bk, "Xnsd").equals(xnsd)) {
                return bk;
            }
        }
        return null;
    }

    private static String price(JsonObject slot) {
        return weekend(str(slot, "Yyrq")) ? str(slot, "ZMSDJG") : str(slot, "SDJG");
    }

    /** TrainTimeAdapter's states: 0 bookable, 1 no car, 2 booked by this student, 3 not released. */
    private static String state(StubServer s, JsonObject st, JsonObject slot, String tcqy) {
        if (!slot.get("RELEASED").getAsBoolean()) {
            return "3";
        }
        if (ownBooking(s, st, str(slot, "Yyrq"), str(slot, "Xnsd")) != null) {
            return "2";
        }
        return freeCars(s, slot, tcqy).isEmpty() ? "1" : "0";
    }

    private static Object timeQuery(StubServer s, StubServer.Request req) {
        JsonObject st = student(s, req);
        if (st == null) {
            return noStudent();
        }
        synchronized (s.store) {
            List<JsonObject> slots = slots(s, st, req.param("trainType"));
            List<Object> yy = new ArrayList<>();
            for (String date : dates(slots)) {
                List<Object> list = new ArrayList<>();
                for (JsonObject slot : slots) {
                    if (!str(slot, "Yyrq").equals(date)) {
                        continue;
                    }
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("Xnsd", str(slot, "Xnsd"));
                    m.put("XnsdName", slotName(s, st, str(slot, "Xnsd")));
                    m.put("SDJG", str(slot, "SDJG"));
                    m.put("ZMSDJG", str(slot, "ZMSDJG"));
                    String type = state(s, st, slot, req.param("tcqy"));
                    JsonObject own = ownBooking(s, st, date, str(slot, "Xnsd"));
                    JsonObject car = own == null ? null : s.store.find("bookCars", "CNBH", str(own, "CNBH"));
                    m.put("JLY", car == null ? "" : str(car, "JLYXM"));
                    m.put("TYPE", type);
                    list.add(m);
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("Yyrq", date + " 0:00:00");
                d.put("DisplayWeek", week(date));
                d.put("DisplayYyrq", date.substring(5).replace('/', '-'));
                d.put("ISZM", weekend(date) ? "1" : "0");
                d.put("xnsdlist", list);
                yy.add(d);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("jginfo", "");
            data.put("yy", yy);
            return StubServer.envelope(0, "", data);
        }
    }

    private static Object coachQuery(StubServer s, StubServer.Request req) {
        JsonObject st = student(s, req);
        if (st == null) {
            return noStudent();
        }
        synchronized (s.store) {
            JsonObject slot = slot(s, st, req.param("yylx"), req.param("yyrq"), req.param("xnsd"));
            List<Object> all = new ArrayList<>();
            if (slot != null && slot.get("RELEASED").getAsBoolean()) {
                for (JsonObject car : freeCars(s, slot, req.param("tcqy"))) {
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("CNBH", str(car, "CNBH"));
                    m.put("JLYXM", str(car, "JLYXM"));
                    m.put("XKH", str(car, "XKH"));
                    m.put("TotalMoney", price(slot) + "元");
                    m.put("STARS", str(car, "STARS").isEmpty() ? null : str(car, "STARS"));
                    all.add(m);
                }
            }
            return StubServer.envelope(0, "", StubServer.page(all, req.param("pageno"), req.param("pagesize")));
        }
    }

    private static Object starCoaches(StubServer s, StubServer.Request req) {
        List<Object> all = new ArrayList<>();
        for (JsonObject car : s.store.table("bookCars")) {
            if (car.get("STAR").getAsBoolean()) {
                all.add(Store.pick(car, "CNBH", "EMPID", "XM", "XB", "XKH", "STARS", "ZJCZ", "ZJL"));
            }
        }
        return StubServer.envelope(0, "", StubServer.page(all, req.param("pageno"), req.param("pagesize")));
    }

    private static Object sectionQuery(StubServer s, StubServer.Request req) {
        JsonObject st = student(s, req);
        if (st == null) {
            return noStudent();
        }
        if ("1".equals(str(st, "CAPTCHA"))) {
            return captchaAsked();
        }
        synchronized (s.store) {
            List<JsonObject> slots = slots(s, st, req.param("trainType"));
            List<Object> ui = new ArrayList<>();
            for (JsonObject slot : slots) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("Yyrq", str(slot, "Yyrq"));
                m.put("Xnsd", str(slot, "Xnsd"));
                m.put("SL", String.valueOf(freeCars(s, slot, req.param("tcqy")).size()));
                m.put("KS", slotField(s, st, str(slot, "Xnsd"), "KS"));
                m.put("XLZMC", str(slot, "XLZMC"));
                m.put("IsBpked", ownBooking(s, st, str(slot, "Yyrq"), str(slot, "Xnsd")) != null);
                m.put("IsCreate", slot.get("RELEASED").getAsBoolean());
                ui.add(m);
            }
            List<Object> names = new ArrayList<>();
            for (JsonObject n : s.store.rows("bookSlotNames", "JGID", str(st, "JGID"))) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("Xnsd", str(n, "Xnsd"));
                m.put("XnsdName", str(n, "XnsdName"));
                names.add(m);
            }
            List<Object> days = new ArrayList<>();
            for (String date : dates(slots)) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("Yyrq", date);
                m.put("DisplayYyrq", date.substring(5).replace('/', '-'));
                m.put("DisplayWeek", week(date));
                days.add(m);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("UIDatas", ui);
            data.put("XnsdList", names);
            data.put("YyrqList", days);
            return StubServer.envelope(0, "", data);
        }
    }

    private static Object carsForSlot(StubServer s, StubServer.Request req) {
        JsonObject st = student(s, req);
        if (st == null) {
            return noStudent();
        }
        synchronized (s.store) {
            JsonObject slot = slot(s, st, req.param("filters[trainType]"), req.param("filters[yyrq]"),
                    req.param("filters[xnsd]"));
            if (slot == null || !slot.get("RELEASED").getAsBoolean()) {
                return StubServer.envelope(1, "该时段未放量", null);
            }
            List<Object> result = new ArrayList<>();
            for (JsonObject car : freeCars(s, slot, req.param("tcqy"))) {
                if (!req.param("filters[jlcbh]").isEmpty() && !req.param("filters[jlcbh]").equals(str(car, "JLCBH"))) {
                    continue;
                }
                result.add(Store.pick(car, "CNBH", "JLCBH", "YT", "JLYXM"));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("Total", result.size());
            data.put("Result", result);
            return StubServer.envelope(0, "", data);
        }
    }

    // ---- booking and cancelling ----

    private static Object book(StubServer s, StubServer.Request req) {
        JsonObject st = student(s, req);
        if (st == null) {
            return noStudent();
        }
        if ("1".equals(str(st, "CAPTCHA"))) {
            return captchaAsked();
        }
        String[] p = req.param("params").split("\\.");
        if (p.length < 3) {
            return StubServer.envelope(1, "预约参数错误", null);
        }
        String trainType = req.param("trainType");
        synchronized (s.store) {
            JsonObject slot = slot(s, st, trainType, p[1], p[2]);
            JsonObject car = s.store.find("bookCars", "CNBH", p[0]);
            if (slot == null || !slot.get("RELEASED").getAsBoolean()) {
                return StubServer.envelope(1, "该时段未放量", null);
            }
            if (ownBooking(s, st, str(slot, "Yyrq"), str(slot, "Xnsd")) != null) {
                return StubServer.envelope(1, "您已预约该时段", null);
            }
            if (car == null || !freeCars(s, slot, "").contains(car)) {
                return StubServer.envelope(1, "该车辆已被预约，请选择其他车辆", null);
            }
            JsonObject stage = null;
            for (JsonObject row : s.store.rows("bookStages", "JGID", str(st, "JGID"))) {
                if (str(row, "TrainType").equals(trainType)) {
                    stage = row;
                }
            }
            String money = "0";
            JsonObject bound = s.store.find("students", "XYBH", str(st, "XYBH"));
            if ("1".equals(str(bound, "TYPE")) && stage != null && !"1".equals(str(stage, "Sfmn"))) {
                money = price(slot);
                BigDecimal charge = new BigDecimal(money);
                if (new BigDecimal(WalletApi.balance(s, str(st, "XYBH"))).compareTo(charge) < 0) {
                    return StubServer.envelope(1, "余额不足，请充值后再预约", null);
                }
                WalletApi.move(s, str(st, "XYBH"), spendingText(s, st, trainType, str(slot, "Yyrq"), str(slot, "Xnsd")),
                        charge.negate());
            }
            JsonObject bk = new JsonObject();
            bk.addProperty("XYBH", str(st, "XYBH"));
            bk.addProperty("XXZH", str(st, "XXZH"));
            bk.addProperty("TrainType", trainType);
            bk.addProperty("CNBH", str(car, "CNBH"));
            bk.addProperty("JLCBH", str(car, "JLCBH"));
            bk.addProperty("Yyrq", str(slot, "Yyrq"));
            bk.addProperty("Xnsd", str(slot, "Xnsd"));
            bk.addProperty("MONEY", money);
            bk.addProperty("Xlzt", "1");
            bk.addProperty("SFXL", "0");
            s.store.table("bookings").add(bk);
        }
        return StubServer.envelope(0, "预约成功", null);
    }

    private static Object cancel(StubServer s, StubServer.Request req) {
        String[] p = req.param("params").split("\\.");
        if (p.length < 4) {
            return StubServer.envelope(1, "取消参数错误", null);
        }
        synchronized (s.store) {
            JsonObject st = s.store.find("bookStudents", "XXZH", p[0]);
            String date = date(p[2]);
            for (JsonObject bk : bookingsOf(s, st)) {
                if ("1".equals(str(bk, "Xlzt")) && str(bk, "JLCBH").equals(p[1]) && str(bk, "Yyrq").equals(date)
                        && str(bk, "Xnsd").equals(p[3])) {
                    s.store.table("bookings").remove(bk);
                    BigDecimal paid = new BigDecimal(str(bk, "MONEY"));
                    if (paid.signum() > 0) {
                        WalletApi.move(s, str(st, "XYBH"), "取消" + spendingText(s, st, str(bk, "TrainType"), date, str(bk, "Xnsd")),
                                paid);
                    }
                    return StubServer.envelope(0, "取消成功", null);
                }
            }
        }
        return StubServer.envelope(1, "未找到该预约记录", null);
    }

    // ---- records ----

    private static Object records(StubServer s, StubServer.Request req) {
        JsonObject st = student(s, req);
        if (st == null) {
            return noStudent();
        }
        synchronized (s.store) {
            List<Object> all = new ArrayList<>();
            for (JsonObject bk : bookingsOf(s, st)) {
                if (!str(bk, "TrainType").equals(req.param("xllx"))) {
                    continue;
                }
                String name = slotName(s, st, str(bk, "Xnsd"));
                Map<String, String> m = new LinkedHashMap<>();
                m.put("Cnbh", str(bk, "CNBH"));
                m.put("Jlcbh", str(bk, "JLCBH"));
                m.put("Yyrq", str(bk, "Yyrq"));
                m.put("Xnsd", str(bk, "Xnsd"));
                m.put("XnsdName", name);
                m.put("Xlsd", str(bk, "Yyrq") + " " + name);
                m.put("Xllx", stageName(s, st, str(bk, "TrainType")));
                m.put("Xlzt", str(bk, "Xlzt"));
                m.put("XlztName", "1".equals(str(bk, "Xlzt")) ? "已预约" : "已训练");
                m.put("Remarks", "1".equals(str(bk, "Xlzt")) ? "取消预约" : "");
                m.put("MONEY", str(bk, "MONEY"));
                all.add(m);
            }
            all.sort((a, b) -> ((Map<?, ?>) b).get("Yyrq").toString().compareTo(((Map<?, ?>) a).get("Yyrq").toString()));
            return StubServer.envelope(0, "", StubServer.page(all, req.param("pageIndex"), req.param("pageSize")));
        }
    }

    private static Object trainList(StubServer s, StubServer.Request req) {
        JsonObject st = student(s, req);
        if (st == null) {
            return noStudent();
        }
        synchronized (s.store) {
            List<Object> result = new ArrayList<>();
            for (JsonObject bk : bookingsOf(s, st)) {
                if (!req.param("ISExercise").isEmpty() && !req.param("ISExercise").equals(str(bk, "SFXL"))) {
                    continue;
                }
                String name = slotName(s, st, str(bk, "Xnsd"));
                String[] hours = name.split("-");
                Map<String, String> m = new LinkedHashMap<>();
                m.put("XYBH", str(bk, "XYBH"));
                m.put("YYRQ", str(bk, "Yyrq"));
                m.put("YYSD", str(bk, "Xnsd"));
                m.put("XXZH", str(bk, "XXZH"));
                m.put("KSSJ", hours[0]);
                m.put("JSSJ", hours.length > 1 ? hours[1] : "");
                m.put("SFXL", str(bk, "SFXL"));
                m.put("CNBH", str(bk, "CNBH"));
                m.put("DTNAME", name);
                m.put("XNSD", str(bk, "Xnsd"));
                m.put("XNSDNAME", name);
                m.put("JLCBH", str(bk, "JLCBH"));
                result.add(m);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("Total", result.size());
            data.put("Result", result);
            return StubServer.envelope(0, "", data);
        }
    }

    // ---- helpers ----

    private static List<JsonObject> bookingsOf(StubServer s, JsonObject st) {
        return s.store.rows("bookings", "XYBH", str(st, "XYBH"));
    }

    private static JsonObject slot(StubServer s, JsonObject st, String trainType, String yyrq, String xnsd) {
        String date = date(yyrq);
        for (JsonObject slot : slots(s, st, trainType)) {
            if (str(slot, "Yyrq").equals(date) && str(slot, "Xnsd").equals(xnsd)) {
                return slot;
            }
        }
        return null;
    }

    private static String slotName(StubServer s, JsonObject st, String xnsd) {
        return slotField(s, st, xnsd, "XnsdName");
    }

    private static String slotField(StubServer s, JsonObject st, String xnsd, String field) {
        for (JsonObject n : s.store.rows("bookSlotNames", "JGID", str(st, "JGID"))) {
            if (str(n, "Xnsd").equals(xnsd)) {
                return str(n, field);
            }
        }
        return "";
    }

    /** A booking as the wallet's spending list names it. */
    private static String spendingText(StubServer s, JsonObject st, String trainType, String yyrq, String xnsd) {
        return stageName(s, st, trainType) + " " + yyrq + " " + slotName(s, st, xnsd);
    }

    private static String stageName(StubServer s, JsonObject st, String trainType) {
        for (JsonObject stage : s.store.rows("bookStages", "JGID", str(st, "JGID"))) {
            if (str(stage, "TrainType").equals(trainType)) {
                return str(stage, "TraintName");
            }
        }
        return "";
    }

    /** Any of yyyy/M/d, yyyy-MM-dd, yyyy年MM月dd日 (with or without a time) as yyyy/MM/dd. */
    static String date(String text) {
        Matcher m = DATE.matcher(text);
        if (!m.find()) {
            return text;
        }
        return String.format("%s/%02d/%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    private static Calendar calendar(String date) {
        String[] p = date.split("/");
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
        return c;
    }

    static String week(String date) {
        return WEEK[calendar(date).get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static boolean weekend(String date) {
        int d = calendar(date).get(Calendar.DAY_OF_WEEK);
        return d == Calendar.SATURDAY || d == Calendar.SUNDAY;
    }
}
