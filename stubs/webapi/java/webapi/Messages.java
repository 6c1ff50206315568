package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Part of the web API stand-in: UserProfile/* messages (table "messages": Id, SenderId, ReceiverId, Message, CreatedAt, DeletedBy = [user ids that
 * removed it from their inbox]). Rows answer as MessagesModel: MessageId, UserId, FirstName, LastName, ProfileImage,
 * SenderImage, Message, TimePassed, CreatedDate.
 */
public final class Messages {
    private Messages() {}

    public static void register(WebApiServer s) {
        s.call("UserProfile/GetMessagesByIndex", Messages::inbox);
        s.call("UserProfile/GetUserFriendConversation", Messages::conversation);
        s.call("UserProfile/SendMessages", Messages::send);
        s.call("UserProfile/DeleteMessages", Messages::delete);
    }

    static int other(JsonObject m, int me) {
        return Json.i(m, "SenderId") == me ? Json.i(m, "ReceiverId") : Json.i(m, "SenderId");
    }

    static boolean visibleTo(JsonObject m, int me) {
        if (Json.i(m, "SenderId") != me && Json.i(m, "ReceiverId") != me) return false;
        JsonElement d = m.get("DeletedBy");
        if (d != null && d.isJsonArray()) for (JsonElement e : d.getAsJsonArray()) if (e.getAsInt() == me) return false;
        return true;
    }

    static JsonObject row(Store st, JsonObject m, int userId) {
        JsonObject u = st.user(userId);
        JsonObject sender = st.user(Json.i(m, "SenderId"));
        long at = Json.l(m, "CreatedAt");
        JsonObject o = Json.obj("MessageId", Json.i(m, "Id"), "UserId", userId,
                "FirstName", Json.s(u, "FirstName"), "LastName", Json.s(u, "LastName"),
                "ProfileImage", Json.s(u, "ProfileImage"), "SenderImage", Json.s(sender, "ProfileImage"),
                "Message", Json.s(m, "Message"), "TimePassed", Json.timePassed(at), "CreatedDate", Json.date(at), "code", 1);
        return o;
    }

    /** BaseModel{UserId, Index, Offset} → one row per conversation partner (UserId = the partner), its latest message, newest first. */
    static Object inbox(Req r) {
        int me = r.me();
        Map<Integer, JsonObject> latest = new LinkedHashMap<>();
        for (JsonObject m : r.store.where("messages", m -> visibleTo(m, me)).stream().sorted(Store.NEWEST_FIRST).collect(Collectors.toList()))
            latest.putIfAbsent(other(m, me), m);
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<Integer, JsonObject> e : latest.entrySet()) rows.add(row(r.store, e.getValue(), e.getKey()));
        return Json.page(rows, r.index(), r.offset());
    }

    /** BaseModel{UserId, FriendUserId} → the messages between the two (UserId = the sender), oldest first; [{"code":2}] when none. */
    static Object conversation(Req r) {
        int me = r.me(), friend = r.i("FriendUserId");
        List<JsonObject> rows = r.store.where("messages", m -> visibleTo(m, me) && other(m, me) == friend).stream()
                .sorted(Store.NEWEST_FIRST.reversed())
                .map(m -> row(r.store, m, Json.i(m, "SenderId"))).collect(Collectors.toList());
        return Json.listOr2(rows);
    }

    /** SendMessagesModel{UserId, FriendId:[ids], Message} → one message to each existing user; code 3 for no text or no receiver. */
    static Object send(Req r) {
        int me = r.me();
        String text = r.s("Message");
        JsonElement ids = r.body.get("FriendId");
        if (Json.empty(text) || ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) return Json.code(3);
        JsonArray to = ids.getAsJsonArray();
        for (JsonElement id : to) if (r.store.user(id.getAsInt()) == null) return Json.code(3);
        for (JsonElement id : to)
            r.store.add("messages", Json.obj("SenderId", me, "ReceiverId", id.getAsInt(), "Message", text, "DeletedBy", new JsonArray()));
        return Json.code(1);
    }

    /** MessagesModel{MessageId, UserId} → the conversation that message belongs to leaves the user's inbox (the other side keeps it). */
    static Object delete(Req r) {
        int me = r.me();
        JsonObject m = r.store.find("messages", "Id", r.i("MessageId"));
        if (m == null || !visibleTo(m, me)) return Json.code(2);
        int friend = other(m, me);
        for (JsonObject x : r.store.where("messages", x -> visibleTo(x, me) && other(x, me) == friend)) {
            if (!x.has("DeletedBy") || !x.get("DeletedBy").isJsonArray()) x.add("DeletedBy", new JsonArray());
            x.getAsJsonArray("DeletedBy").add(me);
        }
        return Json.code(1);
    }
}
