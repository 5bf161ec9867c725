package stubserver;

import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The community feed: posts per school with their images, comments, likes per user and counts,
 * publishing, and deletion by the author (the user the login cookie names).
 */
public class FeedApi {

    private static final int COMMENT_PAGE = 10;

    public static void register(final StubServer s) {
        s.store.load("feed");
        s.route("/tucao/tucaolist", req -> list(s, req));
        s.route("/tucao/tucaoWriteMsg", req -> publish(s, req));
        s.route("/tucao/deleteMsg", req -> delete(s, req));
        s.route("/tucao/tucaocomentByid", req -> comments(s, req));
        s.route("/tucao/tucaoWriteComentMsg", req -> addComment(s, req.param("contentid"), req.param("comentid"),
                req.param("parentid"), req.param("comentcontent"), req.param("username")));
        s.route("/tucao/tucaoPointGood", req -> like(s, req));
        s.route("/tucao/tucaopraisecount", req -> StubServer.envelope(0, "成功", likesOf(s, req.param("contentid"))));
        s.route("/tucao/getTuCaoCount", req -> StubServer.envelope(0, "成功", postsBy(s, req).size()));
        s.route("/tucao/getTuCaoZanCount", req -> likesReceived(s, req));
        s.route("/UserDynamic/getcommentbyinfoid", req -> detailComments(s, req));
        s.route("/UserDynamic/writetcommentinfo", req -> addComment(s, req.param("dynamicid"), "", "",
                req.param("content"), req.param("username")));
        s.routePrefix("/tucao/img/", req -> StubServer.png(64, 64, 0x404040 | (req.path.hashCode() & 0xBFBFBF)));
        s.routePrefix("/tucao/page/", req -> StubServer.html(req.path));
    }

    /** Newest first; by school, or by user when userid is given; pages of pagesize from pageindex 1. */
    private static Object list(StubServer s, StubServer.Request req) {
        String type = req.param("dynamictype");
        String school = req.param("schoolcode");
        String userid = req.param("userid");
        List<JsonObject> rows = new ArrayList<>();
        synchronized (s.store) {
            for (JsonObject p : s.store.table("posts")) {
                if ((type.isEmpty() || type.equals(str(p, "dynamictype")))
                        && (school.isEmpty() || school.equals(str(p, "schoolcode")))
                        && (userid.isEmpty() || userid.equals(str(p, "userid")))) {
                    rows.add(p);
                }
            }
        }
        rows.sort((a, b) -> str(b, "createdate").compareTo(str(a, "createdate")));
        int size = Math.max(1, StubServer.toInt(req.param("pagesize"), 8));
        int from = (Math.max(1, StubServer.toInt(req.param("pageindex"), 1)) - 1) * size;
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            JsonObject item = rows.get(i).deepCopy();
            item.addProperty("username2", str(item, "username"));
            data.add(item);
        }
        return StubServer.envelope(0, "成功", data);
    }

    private static Object publish(StubServer s, StubServer.Request req) {
        JsonObject account = s.store.find("accounts", "USERNAME", req.param("username"));
        if (account == null) {
            return StubServer.envelope(1, "用户不存在", null);
        }
        String content = req.param("content").trim();
        if (content.isEmpty()) {
            return StubServer.envelope(2, "内容不能为空", null);
        }
        JsonObject post = new JsonObject();
        post.addProperty("contentid", req.param("contentid").isEmpty()
                ? UUID.randomUUID().toString() : req.param("contentid"));
        post.addProperty("schoolcode", req.param("schoolcode").isEmpty()
                ? str(account, "JXCODE") : req.param("schoolcode"));
        post.addProperty("dynamictype", req.param("dynamictype").isEmpty() ? "1" : req.param("dynamictype"));
        post.addProperty("username", str(account, "USERNAME"));
        post.addProperty("userid", str(account, "ID"));
        post.addProperty("introduction", content);
        post.addProperty("createdate", StubServer.now());
        post.addProperty("textstyle", 0);
        post.addProperty("from", req.param("from"));
        JsonArray imgs = new JsonArray();
        for (String url : req.param("imgs").split(",")) {
            if (!url.trim().isEmpty()) {
                imgs.add(url.trim());
            }
        }
        post.add("imglist", imgs);
        s.store.table("posts").add(post);
        return StubServer.envelope(0, "发表成功", post.get("contentid").getAsString());
    }

    private static Object delete(StubServer s, StubServer.Request req) {
        JsonObject user = req.user();
        if (user == null) {
            return StubServer.envelope(1, "请先登录", null);
        }
        String id = req.param("contentid");
        JsonObject post = s.store.find("posts", "contentid", id);
        if (post == null) {
            return StubServer.envelope(2, "信息不存在", null);
        }
        if (!str(post, "username").equals(str(user, "USERNAME"))) {
            return StubServer.envelope(3, "只能删除自己发表的信息", null);
        }
        synchronized (s.store) {
            s.store.table("posts").remove(post);
            s.store.table("comments").removeIf(c -> id.equals(str(c, "contentid")));
            s.store.table("likes").removeIf(l -> id.equals(str(l, "contentid")));
        }
        return StubServer.envelope(0, "删除成功", null);
    }

    /** The comments of a post, oldest first. */
    private static List<JsonObject> commentsOf(StubServer s, String contentid) {
        List<JsonObject> rows = s.store.rows("comments", "contentid", contentid);
        rows.sort((a, b) -> str(a, "createdate").compareTo(str(b, "createdate")));
        return rows;
    }

    private static Object comments(StubServer s, StubServer.Request req) {
        List<JsonObject> rows = commentsOf(s, req.param("contentid"));
        int from = (Math.max(1, StubServer.toInt(req.param("pageindex"), 1)) - 1) * COMMENT_PAGE;
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + COMMENT_PAGE); i++) {
            data.add(Store.pick(rows.get(i), "username", "comentconent", "userid", "comentid"));
        }
        return StubServer.envelope(0, "成功", data);
    }

    private static Object addComment(StubServer s, String contentid, String comentid, String parentid,
                                     String content, String username) {
        if (s.store.find("posts", "contentid", contentid) == null) {
            return StubServer.envelope(2, "信息不存在", null);
        }
        JsonObject account = s.store.find("accounts", "USERNAME", username);
        if (account == null) {
            return StubServer.envelope(1, "请先登录", null);
        }
        if (content.trim().isEmpty()) {
            return StubServer.envelope(3, "评论内容不能为空", null);
        }
        JsonObject c = new JsonObject();
        c.addProperty("comentid", comentid.isEmpty() ? UUID.randomUUID().toString() : comentid);
        c.addProperty("contentid", contentid);
        c.addProperty("parentid", parentid);
        c.addProperty("username", str(account, "USERNAME"));
        c.addProperty("userid", str(account, "ID"));
        c.addProperty("comentconent", content.trim());
        c.addProperty("createdate", StubServer.now());
        s.store.table("comments").add(c);
        return StubServer.envelope(0, "评论成功", null);
    }

    /** The post-detail screen's comments: pagesize after the createdate cursor (spaces sent as dots). */
    private static Object detailComments(StubServer s, StubServer.Request req) {
        String cursor = req.param("createdate").replace(".", " ");
        boolean after = "1".equals(req.param("loadmode")) && !cursor.isEmpty();
        int size = Math.max(1, StubServer.toInt(req.param("pagesize"), 8));
        JsonArray data = new JsonArray();
        for (JsonObject c : commentsOf(s, req.param("dynamicid"))) {
            if (data.size() == size) {
                break;
            }
            if (after && str(c, "createdate").compareTo(cursor) <= 0) {
                continue;
            }
            JsonObject account = s.store.find("accounts", "USERNAME", str(c, "username"));
            JsonObject userinfo = new JsonObject();
            userinfo.addProperty("username", str(c, "username"));
            userinfo.addProperty("nickname", account == null ? str(c, "username") : str(account, "NICKNAME"));
            userinfo.addProperty("iconpath", s.baseUrl() + "/User/getuserphotoimg?username=" + str(c, "username"));
            JsonObject item = new JsonObject();
            item.add("userinfo", userinfo);
            item.addProperty("content", str(c, "comentconent"));
            item.addProperty("createdate", str(c, "createdate"));
            item.addProperty("infoid", str(c, "comentid"));
            data.add(item);
        }
        return StubServer.envelope(0, "成功", data);
    }

    /** One like per user and post. */
    private static Object like(StubServer s, StubServer.Request req) {
        String id = req.param("contentid");
        String username = req.param("username");
        if (s.store.find("accounts", "USERNAME", username) == null) {
            return StubServer.envelope(1, "请先登录", null);
        }
        if (s.store.find("posts", "contentid", id) == null) {
            return StubServer.envelope(2, "信息不存在", null);
        }
        synchronized (s.store) {
            for (JsonObject l : s.store.table("likes")) {
                if (id.equals(str(l, "contentid")) && username.equals(str(l, "username"))) {
                    return StubServer.envelope(3, "您已经赞过了", null);
                }
            }
            JsonObject l = new JsonObject();
            l.addProperty("contentid", id);
            l.addProperty("username", username);
            s.store.table("likes").add(l);
        }
        return StubServer.envelope(0, "点赞成功", null);
    }

    private static int likesOf(StubServer s, String contentid) {
        return s.store.rows("likes", "contentid", contentid).size();
    }

    /** A user's posts: by userid when given, else by username. */
    private static List<JsonObject> postsBy(StubServer s, StubServer.Request req) {
        String userid = req.param("userid");
        String field = userid.isEmpty() ? "username" : "userid";
        String value = userid.isEmpty() ? req.param("username") : userid;
        return value.isEmpty() ? new ArrayList<>() : s.store.rows("posts", field, value);
    }

    private static Object likesReceived(StubServer s, StubServer.Request req) {
        int n = 0;
        for (JsonObject p : postsBy(s, req)) {
            n += likesOf(s, str(p, "contentid"));
        }
        return StubServer.envelope(0, "成功", n);
    }
}
