package webapi;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The comments, likes and shares of one content (a post or an album photo: a feeds row), as the photo screen and
 * its comment, like and share dialogs call them. Tables comments {Id, ContentId, UserId, Comment, CreatedAt},
 * likes {ContentId, UserId[, Like]} (see Feeds.liked), shares {Id, ContentId, UserId, CreatedAt}.
 */
public final class PhotoCounts {
    private PhotoCounts() {}

    public static void register(WebApiServer s) {
        s.call("Comments/GetComments", PhotoCounts::getComments);
        s.call("Comments/AddComments", PhotoCounts::addComments);
        s.call("Feeds/GetFeedLikesDislikes", PhotoCounts::getLikes);
        s.call("Feeds/LikeDislikeFeeds", PhotoCounts::likeDislike);
        s.call("Feeds/GetContentSharedUsers", PhotoCounts::getSharedUsers);
        s.call("Feeds/ShareContent", PhotoCounts::shareContent);
    }

    /** The user's name and picture onto a row. */
    static JsonObject withUser(Store st, JsonObject o, int userId) {
        JsonObject u = st.user(userId);
        if (u != null) {
            Json.put(o, "FirstName", Json.s(u, "FirstName"));
            Json.put(o, "LastName", Json.s(u, "LastName"));
            Json.put(o, "ProfileImage", Json.s(u, "ProfileImage"));
        }
        o.addProperty("code", 1);
        return o;
    }

    /** {ContentId, Index, Offset} → its comments as CommentsModel, oldest first; [{"code":2}] when none (more). */
    static Object getComments(Req r) {
        int content = r.i("ContentId");
        List<JsonObject> rows = r.store.where("comments", "ContentId", content).stream()
                .sorted(Store.NEWEST_FIRST.reversed())
                .map(c -> withUser(r.store, Json.obj("Id", Json.i(c, "Id"), "ContentId", content, "UserId", Json.i(c, "UserId"),
                        "Comment", Json.s(c, "Comment"), "TimePassed", Json.timePassed(Json.l(c, "CreatedAt"))), Json.i(c, "UserId")))
                .collect(Collectors.toList());
        return Json.page(rows, r.index(), r.offset());
    }

    /** {UserId, ContentId, Comment} → {code 1, Id}; 2 for no such content, 3 for an empty comment or unknown user. */
    static Object addComments(Req r) {
        int user = r.me();
        if (r.store.user(user) == null || Json.empty(r.s("Comment"))) return Json.code(3);
        if (r.store.find("feeds", "Id", r.i("ContentId")) == null) return Json.code(2);
        JsonObject c = r.store.add("comments", Json.obj("ContentId", r.i("ContentId"), "UserId", user, "Comment", r.s("Comment")));
        return Json.obj("code", 1, "Id", Json.i(c, "Id"));
    }

    /** {LikeDislike, ContentId, Index, Offset} → the users who like (LikeDislike true) or dislike it: CommentsModel with Id = the user. */
    static Object getLikes(Req r) {
        int content = r.i("ContentId");
        boolean like = !r.has("LikeDislike") || r.b("LikeDislike");
        List<JsonObject> rows = r.store.where("likes", l -> Json.i(l, "ContentId") == content && Feeds.liked(l) == like).stream()
                .map(l -> withUser(r.store, Json.obj("Id", Json.i(l, "UserId"), "UserId", Json.i(l, "UserId"), "ContentId", content), Json.i(l, "UserId")))
                .sorted(Comparator.comparing((JsonObject o) -> String.valueOf(Json.s(o, "FirstName"))))
                .collect(Collectors.toList());
        return Json.page(rows, r.index(), r.offset());
    }

    /** {LikeDislike, UserId, ContentId}: true likes it (once), false takes the user's like back. → {code 1}; 2 no such content, 3 unknown user. */
    static Object likeDislike(Req r) {
        int user = r.me();
        int content = r.i("ContentId");
        if (r.store.user(user) == null) return Json.code(3);
        if (r.store.find("feeds", "Id", content) == null) return Json.code(2);
        r.store.remove("likes", l -> Json.i(l, "ContentId") == content && Json.i(l, "UserId") == user);
        if (r.b("LikeDislike")) r.store.table("likes").add(Json.obj("ContentId", content, "UserId", user, "Like", 1));
        return Json.code(1);
    }

    /** {ContentId, Index, Offset} → the users who shared it, as SharedModel; [{"code":2}] when none. */
    static Object getSharedUsers(Req r) {
        int content = r.i("ContentId");
        List<JsonObject> rows = r.store.where("shares", "ContentId", content).stream().sorted(Store.NEWEST_FIRST)
                .map(x -> withUser(r.store, Json.obj("UserId", Json.i(x, "UserId"), "ContentId", content), Json.i(x, "UserId")))
                .collect(Collectors.toList());
        return Json.page(rows, r.index(), r.offset());
    }

    /** {UserId, ContentId} → {code 1} and a shares row; 2 no such content, 3 unknown user. */
    static Object shareContent(Req r) {
        int user = r.me();
        int content = r.i("ContentId");
        if (r.store.user(user) == null) return Json.code(3);
        if (r.store.find("feeds", "Id", content) == null) return Json.code(2);
        r.store.add("shares", Json.obj("ContentId", content, "UserId", user));
        return Json.code(1);
    }
}
