package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Part of the web API stand-in: Facebook Graph on graph.facebook.com: /me and /me/friends (any /vX.Y/ prefix; the asked fields) by access_token, /<id>/picture; any other path a Graph error. */
public final class Facebook {
    private Facebook() {}

    public static void register(WebApiServer s) {
        s.prefix("graph.facebook.com/", Facebook::graph);
    }

    static Object graph(Req r) throws Exception {
        String path = r.path.replaceFirst("^/v\\d+(\\.\\d+)?(?=/|$)", "");
        if (path.matches("/[^/]+/picture/?")) return Pictures.serve(r);
        boolean friends = path.matches("/me/friends/?");
        if (path.equals("/me") || path.equals("/me/") || friends) {
            String token = r.s("access_token");
            String auth = r.header("Authorization");
            if (Json.empty(token) && auth != null) token = auth.replaceFirst("(?i)^(OAuth|Bearer)\\s+", "");
            JsonObject u = token == null ? null : r.store.facebookUsers.get(token);
            if (u == null)
                return WebApiServer.Reply.json(400, Json.obj("error",
                        Json.obj("message", "Invalid OAuth access token.", "type", "OAuthException", "code", 190)));
            if (friends) return Json.obj("data", fields(SukaNorvira.graphFriends(r.store, Json.s(u, "id")), r.s("fields")));
            return u.deepCopy();
        }
        return WebApiServer.Reply.json(400, Json.obj("error",
                Json.obj("message", "(#2500) Unknown path components: " + path, "type", "OAuthException", "code", 2500)));
    }

    /** Only the asked fields (comma-separated; id always), as Graph answers; all when none is asked. */
    static JsonArray fields(JsonArray rows, String fields) {
        if (Json.empty(fields)) return rows;
        String[] keys = ("id," + fields).split("\\s*,\\s*");
        JsonArray out = new JsonArray();
        for (JsonElement row : rows) out.add(Json.pick(row.getAsJsonObject(), keys));
        return out;
    }
}
