package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server's state: named tables of JSON rows, seeded from stubserver/seed-&lt;area&gt;.json
 * ({"table": [row, ...], ...}; the text {base} in a seed stands for the server's base URL), and the
 * login sessions.
 */
public class Store {

    private final String baseUrl;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private Map<String, List<JsonObject>> initial;

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public synchronized void load(String area) {
        String name = "/stubserver/seed-" + area + ".json";
        String text;
        try (InputStream in = Store.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("missing seed " + name);
            }
            text = new String(StubServer.readAll(in), StandardCharsets.UTF_8).replace("{base}", baseUrl);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
            List<JsonObject> rows = table(e.getKey());
            for (JsonElement row : (JsonArray) e.getValue()) {
                rows.add(row.getAsJsonObject());
            }
        }
    }

    /** The live rows of a table (created empty on first use). */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The first row whose field, as a string, equals value (case-insensitively), or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            JsonElement v = row.get(field);
            if (v != null && v.isJsonPrimitive() && v.getAsString().equalsIgnoreCase(value)) {
                return row;
            }
        }
        return null;
    }

    /** The rows whose field, as a string, equals value (case-insensitively), as {@link #find} matches. */
    public synchronized List<JsonObject> rows(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (str(row, field).equalsIgnoreCase(value)) {
                out.add(row);
            }
        }
        return out;
    }

    /** A row's field as text; "" when the row or the field is missing. */
    public static String str(JsonObject row, String field) {
        JsonElement v = row == null ? null : row.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** A new object with a row's fields, as text. */
    public static JsonObject pick(JsonObject row, String... fields) {
        JsonObject out = new JsonObject();
        for (String f : fields) {
            out.addProperty(f, str(row, f));
        }
        return out;
    }

    /** Keeps the present tables as the state that {@link #reset()} goes back to. */
    synchronized void snapshot() {
        initial = copy(tables);
    }

    /** Back to the snapshot, with no one logged in. */
    synchronized void reset() {
        tables.clear();
        tables.putAll(copy(initial));
        sessions.clear();
    }

    private static Map<String, List<JsonObject>> copy(Map<String, List<JsonObject>> from) {
        Map<String, List<JsonObject>> to = new HashMap<>();
        for (Map.Entry<String, List<JsonObject>> e : from.entrySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : e.getValue()) {
                rows.add(row.deepCopy());
            }
            to.put(e.getKey(), rows);
        }
        return to;
    }

    public synchronized String openSession(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        return token;
    }

    public synchronized JsonObject session(String token) {
        return token == null ? null : sessions.get(token);
    }
}
