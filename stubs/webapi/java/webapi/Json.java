package webapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Small JSON helpers shared by every area of the webapi stand-in. */
public final class Json {
    private Json() {}

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Field as int (numbers, numeric strings, booleans); 0 when absent or not a number. */
    public static int i(JsonObject o, String key) {
        return (int) l(o, key);
    }

    public static long l(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) return 0;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean() ? 1 : 0;
        try { return (long) Double.parseDouble(p.getAsString().trim()); } catch (NumberFormatException x) { return 0; }
    }

    /** Field as String; null when absent or JSON null. */
    public static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Field as boolean (true, "true", non-zero number). */
    public static boolean b(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) return false;
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) return p.getAsDouble() != 0;
        return "true".equalsIgnoreCase(p.getAsString()) || "1".equals(p.getAsString());
    }

    public static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** True when the field holds value (numbers compared as numbers, the rest as text). */
    public static boolean eq(JsonObject o, String key, Object value) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return value == null;
        if (value == null || !e.isJsonPrimitive()) return false;
        if (value instanceof Number) return l(o, key) == ((Number) value).longValue();
        if (value instanceof Boolean) return b(o, key) == (Boolean) value;
        return e.getAsString().equals(value.toString());
    }

    /** An object from key, value pairs: obj("code", 1, "Id", 5). Null values are left out. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) put(o, (String) kv[k], kv[k + 1]);
        return o;
    }

    public static JsonObject put(JsonObject o, String key, Object v) {
        if (v == null) o.remove(key);
        else if (v instanceof JsonElement) o.add(key, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(key, (Number) v);
        else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
        else o.addProperty(key, v.toString());
        return o;
    }

    /** Copies the listed keys that src holds. */
    public static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src.has(k) && !src.get(k).isJsonNull()) o.add(k, src.get(k).deepCopy());
        return o;
    }

    /** {"code":n} */
    public static JsonObject code(int n) {
        return obj("code", n);
    }

    /** [{"code":n}], the array form the app reads as "empty / no more". */
    public static JsonArray codeArray(int n) {
        return array(List.of(code(n)));
    }

    public static JsonArray array(Collection<? extends JsonElement> rows) {
        JsonArray a = new JsonArray();
        for (JsonElement e : rows) a.add(e);
        return a;
    }

    /** Rows [index, index+offset) as an array (offset 0 = 10), or [{"code":2}] when that page is empty. */
    public static JsonArray page(List<? extends JsonElement> rows, int index, int offset) {
        if (offset <= 0) offset = 10;
        if (index < 0) index = 0;
        if (index >= rows.size()) return codeArray(2);
        return array(rows.subList(index, Math.min(rows.size(), index + offset)));
    }

    /** The whole list, or [{"code":2}] when empty. */
    public static JsonArray listOr2(List<? extends JsonElement> rows) {
        return rows.isEmpty() ? codeArray(2) : array(rows);
    }

    /** "yyyy-MM-dd'T'HH:mm:ss" as the web API writes dates. */
    public static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** Indonesian "time ago" text; older than a week: "MMM dd yyyy hh:mma" (the form FeedsAdapter reformats). */
    public static String timePassed(long millis) {
        long min = Math.max(0, (System.currentTimeMillis() - millis) / 60000);
        if (min < 1) return "baru saja";
        if (min < 60) return min + " menit yang lalu";
        if (min < 24 * 60) return (min / 60) + " jam yang lalu";
        if (min < 7 * 24 * 60) return (min / (24 * 60)) + " hari yang lalu";
        return new SimpleDateFormat("MMM dd yyyy hh:mma", Locale.US).format(new Date(millis));
    }
}
