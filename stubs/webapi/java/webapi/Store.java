package webapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * In-memory data of the webapi stand-in: named tables of JSON rows (users, friendships, feeds, likes,
 * comments, shares, states, cities, ... as in seed.json; an area may add its own table), the Facebook users by
 * access token, the mail outbox and the pictures by path. {@link #reset()} goes back to the seed, whose rows'
 * pictures (ProfileImage, Image) it makes as plain PNGs.
 * Seed rows with "MinutesAgo" get "CreatedAt" (epoch millis) = now - minutes at each reset.
 */
public class Store {
    public final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** access token → Facebook user (id, first_name, last_name, name, email, birthday MM/dd/yyyy, gender) */
    public final Map<String, JsonObject> facebookUsers = new LinkedHashMap<>();
    /** mails sent: {To, Kind ("Verification" | "PasswordReset" | ...), Subject, Body, Link, CreatedAt} */
    public final List<JsonObject> outbox = new ArrayList<>();
    /** the seed's and the uploaded pictures by raw path (no leading slash), e.g. "Images/Feeds/12.jpg" */
    public final Map<String, byte[]> pictures = new HashMap<>();

    private final File seedFile;

    public Store(File seedFile) {
        this.seedFile = seedFile;
        reset();
    }

    /** seed.json: -Dwebapi.seed, else stubs/webapi/seed.json from the working directory or above the trust store's folder. */
    static File findSeed() {
        String p = System.getProperty("webapi.seed");
        if (p != null) return new File(p);
        List<File> bases = new ArrayList<>();
        bases.add(new File(System.getProperty("user.dir")));
        String ts = System.getProperty("javax.net.ssl.trustStore");
        if (ts != null) for (File d = new File(ts).getAbsoluteFile().getParentFile(); d != null; d = d.getParentFile()) bases.add(d);
        for (File b : bases) {
            File f = new File(b, "stubs/webapi/seed.json");
            if (f.isFile()) return f;
        }
        throw new IllegalStateException("webapi: seed.json not found; set -Dwebapi.seed=<path>");
    }

    public synchronized void reset() {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("webapi: cannot read " + seedFile, e);
        }
        tables.clear();
        facebookUsers.clear();
        outbox.clear();
        pictures.clear();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = table(e.getKey());
                for (JsonElement r : e.getValue().getAsJsonArray()) {
                    JsonObject row = r.getAsJsonObject();
                    if (row.has("MinutesAgo")) row.addProperty("CreatedAt", now - Json.l(row, "MinutesAgo") * 60000L);
                    row.remove("MinutesAgo");
                    for (String k : new String[]{"ProfileImage", "Image"})
                        if (!Json.empty(Json.s(row, k))) putPicture(Json.s(row, k), Pictures.placeholder(Json.s(row, k)));
                    rows.add(row);
                }
            }
        }
        if (seed.has("facebookUsers"))
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("facebookUsers").entrySet())
                facebookUsers.put(e.getKey(), e.getValue().getAsJsonObject());
    }

    // ---- generic tables ----

    /** The rows of a table (created empty when new). */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return table(table).stream().filter(p).collect(Collectors.toList());
    }

    public List<JsonObject> where(String table, String key, Object value) {
        return where(table, r -> Json.eq(r, key, value));
    }

    public synchronized JsonObject find(String table, String key, Object value) {
        for (JsonObject r : table(table)) if (Json.eq(r, key, value)) return r;
        return null;
    }

    public synchronized int count(String table, Predicate<JsonObject> p) {
        return (int) table(table).stream().filter(p).count();
    }

    /** Highest idKey in the table + 1. */
    public synchronized int nextId(String table, String idKey) {
        return table(table).stream().mapToInt(r -> Json.i(r, idKey)).max().orElse(0) + 1;
    }

    /** Adds a row, giving it "Id" (next free) and "CreatedAt" (now) when it has none. */
    public synchronized JsonObject add(String table, JsonObject row) {
        if (Json.i(row, "Id") == 0) row.addProperty("Id", nextId(table, "Id"));
        if (!row.has("CreatedAt")) row.addProperty("CreatedAt", System.currentTimeMillis());
        table(table).add(row);
        return row;
    }

    public synchronized boolean remove(String table, Predicate<JsonObject> p) {
        return table(table).removeIf(p);
    }

    /**
     * A table as plain Java values (rows of Map/List/String/Double/Boolean), for callers that must not touch
     * gson's classes from another class loader (a test inside Robolectric's sandbox).
     */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> rows(String table) {
        return (List<Map<String, Object>>) Json.GSON.fromJson(Json.array(table(table)), List.class);
    }

    /** The outbox as plain Java values (see rows). */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> mails() {
        return (List<Map<String, Object>>) Json.GSON.fromJson(Json.array(outbox), List.class);
    }

    // ---- users ----

    public JsonObject user(int userId) {
        return userId == 0 ? null : find("users", "UserId", userId);
    }

    public synchronized JsonObject userByEmail(String email) {
        if (Json.empty(email)) return null;
        for (JsonObject u : table("users")) if (email.trim().equalsIgnoreCase(Json.s(u, "Email"))) return u;
        return null;
    }

    public synchronized JsonObject userByToken(String token) {
        if (Json.empty(token)) return null;
        for (JsonObject u : table("users")) if (token.equals(Json.s(u, "MobileToken"))) return u;
        return null;
    }

    /** Gives the user a fresh token (the old one stops working) and returns it. */
    public synchronized String newToken(JsonObject user) {
        String t = "tok-" + Json.i(user, "UserId") + "-" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        user.addProperty("MobileToken", t);
        return t;
    }

    /** Makes every later call with this user's token answer HTTP 401. */
    public synchronized void expireToken(int userId) {
        JsonObject u = user(userId);
        if (u != null) u.remove("MobileToken");
    }

    /** Ids of the user's accepted friends, in friendship order. */
    public synchronized List<Integer> friendIds(int userId) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject f : table("friendships")) {
            if (!"Accepted".equalsIgnoreCase(Json.s(f, "Status"))) continue;
            if (Json.i(f, "UserId") == userId) ids.add(Json.i(f, "FriendUserId"));
            else if (Json.i(f, "FriendUserId") == userId) ids.add(Json.i(f, "UserId"));
        }
        return ids;
    }

    /** The friendship row between two users, whatever its status, or null. */
    public synchronized JsonObject friendship(int a, int b) {
        for (JsonObject f : table("friendships"))
            if ((Json.i(f, "UserId") == a && Json.i(f, "FriendUserId") == b) || (Json.i(f, "UserId") == b && Json.i(f, "FriendUserId") == a))
                return f;
        return null;
    }

    // ---- mail ----

    public synchronized JsonObject mail(String to, String kind, String subject, String link) {
        JsonObject m = Json.obj("To", to, "Kind", kind, "Subject", subject, "Link", link,
                "Body", subject + "\n" + link, "CreatedAt", System.currentTimeMillis());
        outbox.add(m);
        return m;
    }

    /** Mails to an address, optionally of one kind (null = all). */
    public synchronized List<JsonObject> mailsTo(String to, String kind) {
        return outbox.stream().filter(m -> to.equalsIgnoreCase(Json.s(m, "To")) && (kind == null || kind.equals(Json.s(m, "Kind"))))
                .collect(Collectors.toList());
    }

    // ---- pictures ----

    static String normPath(String path) {
        String p = path == null ? "" : path.trim();
        int q = p.indexOf('?');
        if (q >= 0) p = p.substring(0, q);
        while (p.startsWith("/")) p = p.substring(1);
        return p;
    }

    public synchronized void putPicture(String path, byte[] bytes) {
        pictures.put(normPath(path), bytes);
    }

    /** Stores a base64 picture as the app uploads it (a "data:...;base64," prefix is dropped). */
    public void putPictureBase64(String path, String base64) {
        String b = base64.trim();
        int comma = b.indexOf("base64,");
        if (comma >= 0) b = b.substring(comma + 7);
        putPicture(path, Base64.getMimeDecoder().decode(b));
    }

    /** The picture stored under the path, or under a tail of it ("static/Images/a.jpg" finds "Images/a.jpg"); null if none. */
    public synchronized byte[] picture(String path) {
        String p = normPath(path);
        while (true) {
            byte[] b = pictures.get(p);
            if (b != null) return b;
            int s = p.indexOf('/');
            if (s < 0) return null;
            p = p.substring(s + 1);
        }
    }

    /** Newest first (CreatedAt, then Id). */
    public static final Comparator<JsonObject> NEWEST_FIRST =
            Comparator.<JsonObject>comparingLong(r -> Json.l(r, "CreatedAt")).thenComparingInt(r -> Json.i(r, "Id")).reversed();
}
