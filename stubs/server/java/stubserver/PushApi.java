package stubserver;

import static stubserver.Store.str;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The message centre: per school message categories (JGID "" = every school), messages (XXZH "" = every
 * student of the school) with a read row per student and message, and the push device bindings.
 */
public class PushApi {

    /** The study-reminder category, listed when a request names none (the reminder screen sends no classifyid). */
    private static final String REMINDERS = "2";

    public static void register(final StubServer s) {
        s.store.load("push");
        s.route("/api/push/GetPushClassifyList", req -> classifyList(s, req));
        s.route("/api/Push/SetJxMsg", req -> {
            JsonObject student = student(s, req);
            if (student == null) {
                return StubServer.envelope(1, "请先登录", "");
            }
            return StubServer.envelope(0, "设置成功", markRead(s, student, req.param("classifyid")));
        });
        s.route("/api/Push/SetPushJXMSGStateALL", req -> {
            JsonObject student = student(s, req);
            if (student == null) {
                return StubServer.envelope(1, "请先登录", "");
            }
            return StubServer.envelope(0, "设置成功", markRead(s, student, category(req)));
        });
        s.route("/api/Push/GetPushJXMSGList", req -> messageList(s, req));
        s.route("/api/UpdatePushSmsZT", req -> {
            JsonObject msg = s.store.find("push_messages", "ID", req.param("msgId"));
            if (msg == null) {
                return StubServer.envelope(1, "消息不存在", "");
            }
            JsonObject user = req.user();
            if (user != null) {
                setRead(s, msg, str(user, "XXZH"));
            }
            return StubServer.envelope(0, "更新成功", "");
        });
        s.route("/jpushapi/BindDevice", req -> bind(s, req));
        s.route("/jpushapi/RemoveBindDevice", req -> {
            synchronized (s.store) {
                for (Iterator<JsonObject> it = s.store.table("push_devices").iterator(); it.hasNext(); ) {
                    if (str(it.next(), "registrationId").equals(req.param("registrationId"))) {
                        it.remove();
                        return StubServer.envelope(0, "解除绑定成功", "");
                    }
                }
            }
            return StubServer.envelope(1, "设备未绑定", "");
        });
    }

    private static Object classifyList(StubServer s, StubServer.Request req) {
        JsonObject student = student(s, req);
        String jgid = school(s, student);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject c : s.store.table("push_classify")) {
            String cjg = str(c, "JGID");
            if (!cjg.isEmpty() && !cjg.equals(jgid)) {
                continue;
            }
            List<JsonObject> msgs = messages(s, student, jgid, str(c, "CLASSIFYID"));
            int unread = 0;
            for (JsonObject m : msgs) {
                if (student != null && !isRead(s, m, str(student, "XXZH"))) {
                    unread++;
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("CLASSIFYID", str(c, "CLASSIFYID"));
            row.put("CLASSIFYNAME", str(c, "CLASSIFYNAME"));
            row.put("CONTENT", msgs.isEmpty() ? "暂无消息" : str(msgs.get(0), "TITLE"));
            row.put("DATE", msgs.isEmpty() ? "" : str(msgs.get(0), "CREATEDATE"));
            row.put("UNREADNUM", String.valueOf(unread));
            row.put("ISREAD", unread == 0 ? "1" : "0");
            row.put("CLASSIFYIMG", str(c, "CLASSIFYIMG"));
            rows.add(row);
        }
        return StubServer.envelope(0, "成功", rows);
    }

    private static Object messageList(StubServer s, StubServer.Request req) {
        JsonObject student = student(s, req);
        if (student == null) {
            return StubServer.envelope(1, "请先登录", "");
        }
        String jgid = req.param("jgid").isEmpty() ? school(s, student) : req.param("jgid");
        List<JsonObject> msgs = messages(s, student, jgid, category(req));
        int size = Math.max(1, StubServer.toInt(req.param("pageSize"), 20));
        int page = Math.max(1, StubServer.toInt(req.param("pageIndex"), 1));
        List<Map<String, Object>> result = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(msgs.size(), page * size); i++) {
            JsonObject m = msgs.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[] {"ID", "JGID", "TITLE", "CONTENT", "CREATEDATE"}) {
                row.put(key, str(m, key));
            }
            row.put("STATE", isRead(s, m, str(student, "XXZH")) ? "1" : "0");
            row.put("TOTALCOUNT", String.valueOf(msgs.size()));
            row.put("totalCount", String.valueOf(msgs.size()));
            result.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Total", String.valueOf((msgs.size() + size - 1) / size));
        data.put("Result", result);
        String message = !result.isEmpty() ? "成功" : page == 1 ? "您还未有新消息哦" : "没有更多消息了";
        return StubServer.envelope(0, message, data);
    }

    private static Object bind(StubServer s, StubServer.Request req) {
        String rid = req.param("registrationId");
        if (rid.isEmpty()) {
            return StubServer.envelope(1, "registrationId不能为空", "");
        }
        JsonObject user = req.user();
        synchronized (s.store) {
            JsonObject device = s.store.find("push_devices", "registrationId", rid);
            if (device == null) {
                device = new JsonObject();
                device.addProperty("registrationId", rid);
                s.store.table("push_devices").add(device);
            }
            device.addProperty("devicetype", req.param("devicetype"));
            device.addProperty("XXZH", user == null ? "" : str(user, "XXZH"));
            return StubServer.envelope(0, "绑定成功", device);
        }
    }

    /** The student a request names by uid (the student number XXZH) or xybh. */
    private static JsonObject student(StubServer s, StubServer.Request req) {
        if (!req.param("uid").isEmpty()) {
            return s.store.find("accounts", "XXZH", req.param("uid"));
        }
        return req.param("xybh").isEmpty() ? null : s.store.find("accounts", "XYBH", req.param("xybh"));
    }

    /** The student's school id, from the school list entry of the student's school code; "" when unknown. */
    private static String school(StubServer s, JsonObject student) {
        if (student == null || str(student, "JXCODE").isEmpty()) {
            return "";
        }
        JsonObject school = s.store.find("schools", "schoolcode", str(student, "JXCODE"));
        return school == null ? "" : str(school, "jgid");
    }

    private static String category(StubServer.Request req) {
        return req.param("classifyid").isEmpty() ? REMINDERS : req.param("classifyid");
    }

    /** The messages of a category the student (or, for null, anybody) sees in a school, newest first. */
    private static List<JsonObject> messages(StubServer s, JsonObject student, String jgid, String classifyId) {
        String xxzh = student == null ? "" : str(student, "XXZH");
        List<JsonObject> list = new ArrayList<>();
        synchronized (s.store) {
            for (JsonObject m : s.store.table("push_messages")) {
                String mjg = str(m, "JGID");
                String to = str(m, "XXZH");
                if (str(m, "CLASSIFYID").equals(classifyId) && (mjg.isEmpty() || mjg.equals(jgid))
                        && (to.isEmpty() || to.equals(xxzh))) {
                    list.add(m);
                }
            }
        }
        list.sort((a, b) -> str(b, "CREATEDATE").compareTo(str(a, "CREATEDATE")));
        return list;
    }

    /** Marks a category's messages read for the student; answers how many were unread. */
    private static String markRead(StubServer s, JsonObject student, String classifyId) {
        String xxzh = str(student, "XXZH");
        int n = 0;
        for (JsonObject m : messages(s, student, school(s, student), classifyId)) {
            if (setRead(s, m, xxzh)) {
                n++;
            }
        }
        return String.valueOf(n);
    }

    private static boolean setRead(StubServer s, JsonObject msg, String xxzh) {
        synchronized (s.store) {
            if (xxzh.isEmpty() || isRead(s, msg, xxzh)) {
                return false;
            }
            JsonObject read = new JsonObject();
            read.addProperty("ID", str(msg, "ID"));
            read.addProperty("XXZH", xxzh);
            s.store.table("push_reads").add(read);
            return true;
        }
    }

    private static boolean isRead(StubServer s, JsonObject msg, String xxzh) {
        synchronized (s.store) {
            for (JsonObject r : s.store.table("push_reads")) {
                if (str(r, "ID").equals(str(msg, "ID")) && str(r, "XXZH").equals(xxzh)) {
                    return true;
                }
            }
            return false;
        }
    }}
