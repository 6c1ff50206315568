package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

/**
 * Part of the web API stand-in: inviting friends from other networks. Google: the token endpoint (accounts.google.com/o/oauth2/token) gives the
 * device's Google account (table googleAccounts, the first row) a fresh token (table googleTokens); the contacts feed
 * (www.google.com/m8/feeds/contacts/default/full, GData JSON) lists that account's rows of googleContacts
 * {Account, Name, Email, Photo}. UserProfile/AddInvitation {UserId, Type, Email[]} stores one row a address in
 * invitations and mails it (outbox Kind "Invitation"); code 1, or 4 when nothing can be sent.
 */
public final class Invites {
    private Invites() {}

    public static void register(WebApiServer s) {
        s.prefix("accounts.google.com/o/oauth2/token", Invites::googleToken);
        s.prefix("www.google.com/m8/feeds/contacts/", Invites::googleContacts);
        s.call("UserProfile/AddInvitation", Invites::addInvitation);
    }

    static Object googleToken(Req r) {
        List<JsonObject> accounts = r.store.table("googleAccounts");
        // Only a non-empty client_id is checked here; client_secret, grant_type and any code or
        // refresh token are ignored, and the token always goes to the first googleAccounts row,
        // whereas Google's token endpoint validates each of these.
        if (accounts.isEmpty() || Json.empty(r.s("client_id")))
            return WebApiServer.Reply.json(400, Json.obj("error", "invalid_client"));
        String token = "ya29." + UUID.randomUUID().toString().replace("-", "");
        r.store.table("googleTokens").add(Json.obj("access_token", token, "Account", Json.s(accounts.get(0), "Account")));
        return Json.obj("access_token", token, "token_type", "Bearer", "expires_in", 3600);
    }

    static Object googleContacts(Req r) {
        String auth = r.header("Authorization");
        String token = auth == null ? r.s("access_token") : auth.replaceFirst("(?i)^(Bearer|OAuth)\\s+", "");
        JsonObject grant = Json.empty(token) ? null : r.store.find("googleTokens", "access_token", token);
        // A stored token is accepted for ever here, even though googleToken reports expires_in
        // 3600; Google rejects an access token once that lifetime has passed.
        if (grant == null) return WebApiServer.Reply.json(401, Json.obj("error", "Token invalid"));
        JsonArray entries = new JsonArray();
        for (JsonObject c : r.store.where("googleContacts", "Account", Json.s(grant, "Account"))) {
            JsonObject e = Json.obj("id", Json.obj("$t", "http://www.google.com/m8/feeds/contacts/" + Json.s(c, "Account")
                    + "/base/" + Json.i(c, "Id")), "title", Json.obj("$t", Json.s(c, "Name")));
            JsonArray emails = new JsonArray();
            if (!Json.empty(Json.s(c, "Email"))) emails.add(Json.obj("address", Json.s(c, "Email"), "primary", "true"));
            e.add("gd$email", emails);
            JsonObject photo = Json.obj("rel", "http://schemas.google.com/contacts/2008/rel#photo", "type", "image/*",
                    "href", "https://www.google.com/m8/feeds/photos/media/" + Json.s(c, "Account") + "/" + Json.i(c, "Id") + ".jpg");
            if (!Json.empty(Json.s(c, "Photo"))) photo.addProperty("gd$etag", Json.s(c, "Photo"));
            JsonArray links = new JsonArray();
            links.add(photo);
            e.add("link", links);
            entries.add(e);
        }
        return Json.obj("version", "1.0", "feed", Json.obj("entry", entries));
    }

    static Object addInvitation(Req r) {
        JsonObject u = r.store.user(r.me());
        JsonElement emails = r.body.get("Email");
        if (u == null || emails == null || !emails.isJsonArray() || emails.getAsJsonArray().size() == 0) return Json.code(4);
        String type = r.s("Type");
        for (JsonElement e : emails.getAsJsonArray()) {
            String to = e.isJsonNull() ? null : e.getAsString();
            if (Json.empty(to)) return Json.code(4);
        }
        for (JsonElement e : emails.getAsJsonArray()) {
            String to = e.getAsString();
            r.store.add("invitations", Json.obj("UserId", Json.i(u, "UserId"), "Type", type, "Email", to));
            r.store.mail(to, "Invitation", Json.s(u, "FirstName") + " " + Json.s(u, "LastName") + " mengundang anda ke Norvira",
                    "http://www.app.example/");
        }
        return Json.code(1);
    }
}
