package webapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

/**
 * Part of the web API stand-in: one request as the areas see it. body: the JSON body of a POST, or for a GET the query params
 * request_header / request_body / request_paging (JSON texts) merged, plus any plain query param as a string.
 * user: the user whose MobileToken the Token header carries (null when no token was sent).
 */
public class Req {
    public final String method, host, path;
    public final Map<String, String> query;
    public final JsonObject body;
    /** the body when it was a JSON array (else null) */
    public final JsonElement raw;
    public final String token, platform;
    public final byte[] bytes;
    public final Store store;
    public JsonObject user;
    private final Map<String, List<String>> headers;

    Req(String method, String host, String path, Map<String, String> query, JsonObject body, JsonElement raw,
        Map<String, List<String>> headers, byte[] bytes, Store store) {
        this.method = method; this.host = host; this.path = path; this.query = query; this.body = body; this.raw = raw;
        this.headers = headers; this.bytes = bytes; this.store = store;
        this.token = header("Token");
        this.platform = header("Platform");
    }

    /** A request header (any case), or null. */
    public String header(String name) {
        for (Map.Entry<String, List<String>> h : headers.entrySet())
            if (h.getKey() != null && h.getKey().equalsIgnoreCase(name) && !h.getValue().isEmpty()) return h.getValue().get(0);
        return null;
    }

    public int i(String key) { return Json.i(body, key); }
    public long l(String key) { return Json.l(body, key); }
    public String s(String key) { return Json.s(body, key); }
    public boolean b(String key) { return Json.b(body, key); }
    public boolean has(String key) { return body.has(key) && !body.get(key).isJsonNull(); }

    /** The first key present (for the models that spell a key two ways, e.g. "Index"/"index"). */
    public int i(String... keys) {
        for (String k : keys) if (has(k)) return i(k);
        return 0;
    }

    /** Paging as the app sends it: Index = first row (page*10), Offset = page size; either case. */
    public int index() { return i("Index", "index"); }
    public int offset() { return i("Offset", "offset"); }

    /** The caller: the body's UserId, else the token's user. */
    public int me() {
        int id = i("UserId");
        return id != 0 ? id : user == null ? 0 : Json.i(user, "UserId");
    }

    static JsonObject parseObject(String text, JsonObject into) {
        if (text == null || text.isBlank() || text.equals("null")) return into;
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) into.add(m.getKey(), m.getValue());
        } catch (RuntimeException ignored) {
            // not JSON: left out
        }
        return into;
    }
}
