package webapi;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

/** Part of the web API stand-in: Feeds/*: the news feed of a user and friends, one post. */
public final class Feeds {
    private Feeds() {}

    public static void register(WebApiServer s) {
        s.call("Feeds/GetFeeds", Feeds::getFeeds);
        s.call("Feeds/GetFeedById", r -> {
            JsonObject f = r.store.find("feeds", "Id", r.i("ContentId", "Id"));
            return f == null ? Json.code(2) : row(r.store, f, r.me());
        });
    }

    /** A post as FeedsModel JSON for the viewer: counts from likes/comments/shares, creator's name and picture. */
    public static JsonObject row(Store st, JsonObject f, int viewer) {
        int id = Json.i(f, "Id");
        JsonObject o = Json.pick(f, "Id", "ContentType", "ContentTypeId", "ContentDetails", "Image", "ContentUrl", "Description",
                "CreatorUserId", "GroupUserId");
        o.addProperty("ContentId", id);
        int creator = Json.i(f, "CreatorUserId");
        o.addProperty("Userid", creator);
        JsonObject u = st.user(creator);
        if (u != null) {
            Json.put(o, "FirstName", Json.s(u, "FirstName"));
            Json.put(o, "LastName", Json.s(u, "LastName"));
            Json.put(o, "ProfileImage", Json.s(u, "ProfileImage"));
        }
        o.addProperty("TimePassed", Json.timePassed(Json.l(f, "CreatedAt")));
        List<JsonObject> comments = st.where("comments", "ContentId", id);
        o.addProperty("CommentCount", comments.size());
        o.addProperty("LikesCount", st.count("likes", l -> Json.i(l, "ContentId") == id && liked(l)));
        o.addProperty("ShareCount", st.count("shares", x -> Json.i(x, "ContentId") == id));
        o.addProperty("UserLike", st.count("likes", l -> Json.i(l, "ContentId") == id && Json.i(l, "UserId") == viewer && liked(l)) > 0 ? 1 : 0);
        long last = comments.stream().mapToLong(c -> Json.l(c, "CreatedAt")).max().orElse(Json.l(f, "CreatedAt"));
        o.addProperty("LastActivityOnContent", Json.date(Math.max(last, Json.l(f, "CreatedAt"))));
        o.addProperty("code", 1);
        return o;
    }

    /** A likes row {ContentId, UserId[, Like 1 like / 0 dislike]} counts as a like unless Like is 0. */
    public static boolean liked(JsonObject l) {
        return !l.has("Like") || Json.i(l, "Like") == 1;
    }

    /** Home feed: posts (not in a group, not hidden by the user in table hiddenFeeds) of the user and accepted friends, newest first, paged by Index/Offset. */
    static Object getFeeds(Req r) {
        int me = r.me();
        if (r.store.user(me) == null) return Json.codeArray(3);
        List<Integer> who = r.store.friendIds(me);
        who.add(me);
        List<JsonObject> rows = r.store.where("feeds", f -> Json.i(f, "GroupId") == 0 && who.contains(Json.i(f, "CreatorUserId"))
                        && r.store.count("hiddenFeeds", h -> Json.i(h, "UserId") == me && Json.i(h, "ContentId") == Json.i(f, "Id")) == 0)
                .stream().sorted(Store.NEWEST_FIRST).map(f -> row(r.store, f, me)).collect(Collectors.toList());
        return Json.page(rows, r.index(), r.offset());
    }
}
