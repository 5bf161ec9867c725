package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The app's stand-in backend: one loopback HTTP server whose routes each area's Api class registers.
 * Paths are matched case-insensitively; query, form and raw-body parameters arrive merged in one map.
 */
public class StubServer {

    public static final String LOGIN_COOKIE = "Webapi_LoginOn_client";

    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** A reply a handler builds itself; any other String is sent as text, any other object as JSON. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public class Request {
        public final String method;
        public final String path;
        /** Parameter names are case-insensitive, as the app spells them in different ways. */
        public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final Map<String, String> cookies = new HashMap<>();
        public final String body;
        private final List<String> setCookies = new ArrayList<>();

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public void setCookie(String name, String value) {
            setCookies.add(name + "=" + value + "; Path=/");
        }

        /** The account the login cookie names, or null. */
        public JsonObject user() {
            return store.session(cookies.get(LOGIN_COOKIE));
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    /** The address (path and query) each path was last called at, for /stubserver/lastcall. */
    private final Map<String, String> lastCalls = new ConcurrentHashMap<>();
    public final Store store;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store(baseUrl());
        http.createContext("/", this::serve);
        registerApis();
        store.snapshot();
        route("/stubserver/reset", req -> {
            store.reset();
            return "ok";
        });
        route("/stubserver/lastcall", req -> lastCalls.getOrDefault(normalize(req.param("path")), "none"));
        http.start();
    }

    private void registerApis() {
        StartApi.register(this);
        AccountApi.register(this);
        HomeApi.register(this);
        PushApi.register(this);
        FeedApi.register(this);
        BusApi.register(this);
        BookingApi.register(this);
        LessonApi.register(this);
        WalletApi.register(this);
        VideoApi.register(this);
        SigninApi.register(this);
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void route(String path, Handler handler) {
        routes.put(normalize(path), handler);
    }

    /** For paths that carry a value, such as /temp/valicode&lt;id&gt;.jpg. */
    public void routePrefix(String prefix, Handler handler) {
        prefixRoutes.put(normalize(prefix), handler);
    }

    public static void log(String msg) {
        System.out.println("[stubserver] " + msg);
    }

    /** The usual reply shape: {code, message, data}. */
    public static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    /** Page pageNo (from 1) of pageSize rows, 15 unless given: {Total, Result}. */
    static Map<String, Object> page(List<?> all, String pageNo, String pageSize) {
        int size = Math.max(1, toInt(pageSize, 15));
        int from = Math.min(all.size(), (Math.max(1, toInt(pageNo, 1)) - 1) * size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Total", all.size());
        data.put("Result", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        return data;
    }

    static int toInt(String v, int dflt) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static Reply html(String body) {
        return new Reply(200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"></head><body>" + body
                + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** A picture of one colour. */
    static Reply png(int width, int height, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    private static String normalize(String path) {
        String p = path.replaceAll("/{2,}", "/").toLowerCase(Locale.ROOT);
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private Handler find(String path) {
        Handler h = routes.get(path);
        if (h != null) {
            return h;
        }
        for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
            if (path.startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        String target = ex.getRequestURI().toString();
        String path = normalize(ex.getRequestURI().getScheme() != null ? ex.getRequestURI().getRawPath()
                : target.split("\\?", 2)[0]);
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Request req = new Request(ex.getRequestMethod(), path, body);
        parseQuery(ex.getRequestURI().getRawQuery(), req.params);
        lastCalls.put(path, target);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            parseQuery(body, req.params);
        } else if (body.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    req.params.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else if (body.contains("=")) {
            parseQuery(body, req.params);
        }
        List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        req.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }

        Reply reply;
        Handler h = find(path);
        if (h == null) {
            log("404 " + req.method + " " + path + " " + req.params);
            reply = new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            try {
                reply = toReply(h.handle(req));
                log(reply.status + " " + req.method + " " + path);
            } catch (Exception e) {
                log("500 " + req.method + " " + path + " " + e);
                e.printStackTrace(System.out);
                reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        }
        for (String c : req.setCookies) {
            ex.getResponseHeaders().add("Set-Cookie", c);
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Reply toReply(Object result) {
        if (result instanceof Reply) {
            return (Reply) result;
        }
        if (result instanceof String) {
            return new Reply(200, "text/plain; charset=utf-8", ((String) result).getBytes(StandardCharsets.UTF_8));
        }
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private static void parseQuery(String query, Map<String, String> into) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stubserver listening on " + s.baseUrl());
    }
}
