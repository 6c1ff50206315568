package webapi;

import com.google.gson.JsonObject;

/** Facebook Graph on graph.facebook.com: /me (any /vX.Y/ prefix) by access_token, /<id>/picture; any other path {"data":[]}. */
public final class Facebook {
    private Facebook() {}

    public static void register(WebApiServer s) {
        s.prefix("graph.facebook.com/", Facebook::graph);
    }

    static Object graph(Req r) throws Exception {
        String path = r.path.replaceFirst("^/v\\d+(\\.\\d+)?(?=/|$)", "");
        if (path.matches("/[^/]+/picture/?")) return Pictures.serve(r);
        if (path.equals("/me") || path.equals("/me/")) {
            String token = r.s("access_token");
            String auth = r.header("Authorization");
            if (Json.empty(token) && auth != null) token = auth.replaceFirst("(?i)^(OAuth|Bearer)\\s+", "");
            JsonObject u = token == null ? null : r.store.facebookUsers.get(token);
            if (u == null)
                return WebApiServer.Reply.json(400, Json.obj("error",
                        Json.obj("message", "Invalid OAuth access token.", "type", "OAuthException", "code", 190)));
            return u.deepCopy();
        }
        return Json.obj("data", new com.google.gson.JsonArray());
    }
}
