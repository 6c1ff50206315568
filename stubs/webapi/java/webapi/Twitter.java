package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Twitter on api.twitter.com, as twitter4j calls it: OAuth 1.0a without a browser (the sign-in page is a plain
 * stand-in: /oauth/request_token gives any consumer key a request token that the device's Twitter account, the first
 * row of twitterAccounts, has already approved, and hands the oauth_verifier the sign-in page would give with it;
 * /oauth/access_token trades token + verifier, once, for an access token with user_id and screen_name), then REST 1.1 signed with that token: followers/list.json (the rows of twitterFollowers
 * {user_id, follower_id}, cursored), users/show.json (by screen_name or user_id) and direct_messages/events/new.json
 * (stored in twitterMessages {id, sender_id, recipient_id, text}; only to a follower, as Twitter allowed).
 * Tokens live in twitterTokens {oauth_token, oauth_token_secret, consumer_key, user_id, type "request"|"access"}.
 */
public final class Twitter {
    private Twitter() {}

    private static final String HOST = "api.twitter.com";

    public static void register(WebApiServer s) {
        s.prefix(HOST + "/oauth/request_token", Twitter::requestToken);
        s.prefix(HOST + "/oauth/access_token", Twitter::accessToken);
        s.prefix(HOST + "/1.1/followers/list.json", Twitter::followers);
        s.prefix(HOST + "/1.1/users/show.json", Twitter::showUser);
        s.prefix(HOST + "/1.1/direct_messages/events/new.json", Twitter::newMessage);
    }

    // ---- OAuth ----

    static Object requestToken(Req r) {
        Map<String, String> oauth = oauth(r);
        List<JsonObject> accounts = r.store.table("twitterAccounts");
        // Only the presence of oauth_consumer_key and oauth_signature is checked, and the
        // signature itself is never verified, unlike Twitter, which rejects a request whose OAuth
        // signature does not match.
        if (!"POST".equals(r.method) || Json.empty(oauth.get("oauth_consumer_key")) || Json.empty(oauth.get("oauth_signature"))
                || accounts.isEmpty())
            return error(401, 32, "Could not authenticate you.");
        JsonObject token = newToken(r, "request", oauth.get("oauth_consumer_key"), Json.l(accounts.get(0), "id"));
        token.addProperty("oauth_verifier", UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        return form("oauth_token", Json.s(token, "oauth_token"), "oauth_token_secret", Json.s(token, "oauth_token_secret"),
                "oauth_callback_confirmed", "true", "oauth_verifier", Json.s(token, "oauth_verifier"));
    }

    static Object accessToken(Req r) {
        Map<String, String> oauth = oauth(r);
        JsonObject request = token(r, oauth, "request");
        String verifier = r.has("oauth_verifier") ? r.s("oauth_verifier") : oauth.get("oauth_verifier");
        if (!"POST".equals(r.method) || request == null) return error(401, 89, "Invalid request token.");
        if (!Json.eq(request, "oauth_verifier", verifier)) return error(401, 32, "Could not authenticate you.");
        r.store.table("twitterTokens").remove(request); // a request token is traded once
        JsonObject account = account(r, "id", Json.l(request, "user_id"));
        JsonObject token = newToken(r, "access", Json.s(request, "consumer_key"), Json.l(account, "id"));
        return form("oauth_token", Json.s(token, "oauth_token"), "oauth_token_secret", Json.s(token, "oauth_token_secret"),
                "user_id", Json.s(account, "id"), "screen_name", Json.s(account, "screen_name"));
    }

    private static JsonObject newToken(Req r, String type, String consumerKey, long userId) {
        String random = UUID.randomUUID().toString().replace("-", "");
        JsonObject t = Json.obj("oauth_token", userId + "-" + random.substring(0, 16), "oauth_token_secret", random.substring(16),
                "consumer_key", consumerKey, "user_id", userId, "type", type);
        r.store.table("twitterTokens").add(t);
        return t;
    }

    /** The stored token of that type the request is signed with, for the same consumer; null if none. */
    private static JsonObject token(Req r, Map<String, String> oauth, String type) {
        if (Json.empty(oauth.get("oauth_signature"))) return null;
        for (JsonObject t : r.store.table("twitterTokens"))
            if (Json.eq(t, "oauth_token", oauth.get("oauth_token")) && Json.eq(t, "type", type)
                    && Json.eq(t, "consumer_key", oauth.get("oauth_consumer_key"))) return t;
        return null;
    }

    /** The signed-in account of a REST call, or null (the caller answers 401). */
    private static JsonObject me(Req r) {
        JsonObject t = token(r, oauth(r), "access");
        return t == null ? null : account(r, "id", Json.l(t, "user_id"));
    }

    /** The oauth_* parameters of the Authorization header (percent-decoded). */
    static Map<String, String> oauth(Req r) {
        Map<String, String> p = new LinkedHashMap<>();
        String auth = r.header("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "OAuth ", 0, 6)) return p;
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(auth.substring(6));
        while (m.find()) p.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
        return p;
    }

    // ---- REST 1.1 ----

    static Object followers(Req r) {
        JsonObject me = me(r);
        if (me == null) return error(401, 89, "Invalid or expired token.");
        JsonObject of = r.has("screen_name") ? account(r, "screen_name", r.s("screen_name"))
                : r.has("user_id") ? account(r, "id", r.l("user_id")) : me;
        if (of == null) return error(404, 34, "Sorry, that page does not exist.");
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject f : r.store.where("twitterFollowers", "user_id", Json.l(of, "id"))) {
            JsonObject u = account(r, "id", Json.l(f, "follower_id"));
            if (u != null) users.add(user(u));
        }
        long cursor = r.has("cursor") ? r.l("cursor") : -1;
        // Cursors here are plain list offsets (0 for no more pages, negative for previous), unlike
        // Twitter's opaque cursor values, which clients only pass back and never compute.
        int start = cursor <= 0 ? 0 : (int) cursor;
        int count = r.has("count") ? Math.max(1, Math.min(200, r.i("count"))) : 20;
        int end = Math.min(users.size(), start + count);
        long next = end < users.size() ? end : 0;
        long previous = start == 0 ? 0 : -Math.max(1, start - count);
        return Json.obj("users", Json.array(start >= users.size() ? List.of() : users.subList(start, end)),
                "next_cursor", next, "next_cursor_str", String.valueOf(next),
                "previous_cursor", previous, "previous_cursor_str", String.valueOf(previous));
    }

    static Object showUser(Req r) {
        if (me(r) == null) return error(401, 89, "Invalid or expired token.");
        JsonObject u = r.has("screen_name") ? account(r, "screen_name", r.s("screen_name")) : account(r, "id", r.l("user_id"));
        if (u == null) return error(404, 50, "User not found.");
        return user(u);
    }

    static Object newMessage(Req r) {
        JsonObject me = me(r);
        if (me == null) return error(401, 89, "Invalid or expired token.");
        JsonObject event = r.body.has("event") && r.body.get("event").isJsonObject() ? r.body.getAsJsonObject("event") : null;
        JsonObject create = event == null || !event.has("message_create") ? null : event.getAsJsonObject("message_create");
        JsonObject target = create == null || !create.has("target") ? null : create.getAsJsonObject("target");
        JsonObject data = create == null || !create.has("message_data") ? null : create.getAsJsonObject("message_data");
        String text = Json.s(data, "text");
        if (!"message_create".equals(Json.s(event, "type")) || target == null || Json.empty(text))
            return error(400, 214, "event.message_create: field is required");
        JsonObject to = account(r, "id", Json.l(target, "recipient_id"));
        if (to == null) return error(404, 50, "User not found.");
        long meId = Json.l(me, "id"), toId = Json.l(to, "id");
        // Only a follower row allows the message; Twitter can also deliver to a user who accepts
        // messages from anyone, which this stub never allows.
        if (r.store.where("twitterFollowers", f -> Json.l(f, "user_id") == meId && Json.l(f, "follower_id") == toId).isEmpty())
            return error(403, 150, "You cannot send messages to users who are not following you.");
        long id = r.store.table("twitterMessages").stream().mapToLong(m -> Json.l(m, "id")).max().orElse(900000L) + 1;
        long now = System.currentTimeMillis();
        r.store.table("twitterMessages").add(Json.obj("id", id, "sender_id", meId, "recipient_id", toId,
                "recipient_screen_name", Json.s(to, "screen_name"), "text", text, "created_timestamp", now));
        JsonObject entities = Json.obj("hashtags", new JsonArray(), "symbols", new JsonArray(),
                "user_mentions", new JsonArray(), "urls", new JsonArray());
        return Json.obj("event", Json.obj("type", "message_create", "id", String.valueOf(id), "created_timestamp", String.valueOf(now),
                "message_create", Json.obj("target", Json.obj("recipient_id", String.valueOf(toId)),
                        "sender_id", String.valueOf(meId), "message_data", Json.obj("text", text, "entities", entities))));
    }

    // ---- rows ----

    private static JsonObject account(Req r, String key, Object value) {
        if (value instanceof String) {
            for (JsonObject a : r.store.table("twitterAccounts"))
                if (((String) value).equalsIgnoreCase(Json.s(a, key))) return a;
            return null;
        }
        return r.store.find("twitterAccounts", key, value);
    }

    /** A v1.1 user object from an account row. */
    static JsonObject user(JsonObject a) {
        String picture = "https://twitter.com/images/profile/" + Json.s(a, "screen_name") + "_normal.jpg";
        // In this stub, description is always empty, lang is always "id", and protected and
        // verified are always false, whereas Twitter reports each account's own values for these
        // fields.
        return Json.obj("id", Json.l(a, "id"), "id_str", Json.s(a, "id"), "name", Json.s(a, "name"),
                "screen_name", Json.s(a, "screen_name"), "location", Json.s(a, "location"), "description", "",
                "profile_image_url", picture.replace("https:", "http:"), "profile_image_url_https", picture,
                "protected", false, "verified", false, "lang", "id", "created_at", Json.s(a, "created_at"));
    }

    private static WebApiServer.Reply form(String... kv) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k + 1 < kv.length; k += 2)
            b.append(k == 0 ? "" : "&").append(kv[k]).append('=').append(URLEncoder.encode(kv[k + 1], StandardCharsets.UTF_8));
        return new WebApiServer.Reply(200, "text/html; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static WebApiServer.Reply error(int status, int code, String message) {
        JsonArray errors = new JsonArray();
        errors.add(Json.obj("code", code, "message", message));
        return WebApiServer.Reply.json(status, Json.obj("errors", errors));
    }
}
