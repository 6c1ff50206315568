package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Part of the web API stand-in: what a user does to a post: comment (Comments/*), like/unlike and the likers, share and the sharers, hide,
 * report (a post or a comment), post a status (UserProfile/UpdateStatus); and the friend check and invite
 * that the comment and like dialogs make (UserFriend/IsUserFriend, AddUserFriend).
 * Tables: comments, likes ({ContentId, UserId, Like 1/0}), shares, hiddenFeeds, reports, feeds, friendships.
 */
public final class FeedActions {
    private FeedActions() {}

    public static void register(WebApiServer s) {
        s.call("Comments/GetComments", FeedActions::getComments);
        s.call("Comments/AddComments", FeedActions::addComment);
        s.call("Feeds/GetFeedLikesDislikes", FeedActions::getLikes);
        s.call("Feeds/LikeDislikeFeeds", FeedActions::likeDislike);
        s.call("Feeds/GetContentSharedUsers", FeedActions::getSharers);
        s.call("Feeds/ShareContent", FeedActions::share);
        s.call("Feeds/HideFeeds", FeedActions::hide);
        s.call("Feeds/ReportOffensive", FeedActions::report);
        s.call("UserProfile/UpdateStatus", FeedActions::updateStatus);
        s.call("UserFriend/IsUserFriend", FeedActions::isUserFriend);
        s.call("UserFriend/AddUserFriend", FeedActions::addUserFriend);
    }

    static JsonObject feed(Req r) {
        return r.store.find("feeds", "Id", r.i("ContentId"));
    }

    /** The user's name and picture, plus code 1, on a row. */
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

    /** A comment as CommentsModel JSON. */
    static JsonObject commentJson(Store st, JsonObject c) {
        JsonObject o = Json.pick(c, "Id", "ContentId", "UserId", "Comment");
        o.addProperty("TimePassed", Json.timePassed(Json.l(c, "CreatedAt")));
        return withUser(st, o, Json.i(c, "UserId"));
    }

    /** CommentsModel{ContentId, Index, Offset} → the post's comments, newest first, paged; [{"code":2}] past the end. */
    static Object getComments(Req r) {
        int id = r.i("ContentId");
        List<JsonObject> rows = r.store.where("comments", "ContentId", id).stream().sorted(Store.NEWEST_FIRST)
                .map(c -> commentJson(r.store, c)).collect(Collectors.toList());
        return Json.page(rows, r.index(), r.offset());
    }

    /** CommentsModel{UserId, ContentId, Comment} → the stored comment (code 1); 2 no such post, 3 no text or no user. */
    static Object addComment(Req r) {
        if (feed(r) == null) return Json.code(2);
        if (Json.empty(r.s("Comment")) || r.store.user(r.me()) == null) return Json.code(3);
        JsonObject c = r.store.add("comments", Json.obj("ContentId", r.i("ContentId"), "UserId", r.me(), "Comment", r.s("Comment").trim()));
        return commentJson(r.store, c);
    }

    /**
     * SharedModel{LikeDislike, ContentId, Index, Offset} → who liked (LikeDislike true) or took the like back (false),
     * newest first, as CommentsModel rows whose Id is the user's id; [{"code":2}] when none.
     */
    static Object getLikes(Req r) {
        int id = r.i("ContentId");
        boolean like = r.b("LikeDislike");
        List<JsonObject> rows = r.store.where("likes", l -> Json.i(l, "ContentId") == id && Feeds.liked(l) == like).stream()
                .sorted(Store.NEWEST_FIRST)
                .map(l -> withUser(r.store, Json.obj("Id", Json.i(l, "UserId"), "UserId", Json.i(l, "UserId"), "ContentId", id), Json.i(l, "UserId")))
                .collect(Collectors.toList());
        return Json.page(rows, r.index(), r.offset());
    }

    /** SharedModel{LikeDislike, UserId, ContentId}: the user's like row becomes Like 1 (true) or 0 (false). 2 no such post, 3 no user. */
    static Object likeDislike(Req r) {
        if (feed(r) == null) return Json.code(2);
        int me = r.me(), id = r.i("ContentId");
        if (r.store.user(me) == null) return Json.code(3);
        r.store.remove("likes", l -> Json.i(l, "ContentId") == id && Json.i(l, "UserId") == me);
        r.store.add("likes", Json.obj("ContentId", id, "UserId", me, "Like", r.b("LikeDislike") ? 1 : 0));
        return Json.code(1);
    }

    /** SharedModel{ContentId[, Index, Offset]} → who shared the post, newest first (paged when Offset is sent); [{"code":2}] when none. */
    static Object getSharers(Req r) {
        int id = r.i("ContentId");
        List<JsonObject> rows = r.store.where("shares", "ContentId", id).stream().sorted(Store.NEWEST_FIRST)
                .map(x -> withUser(r.store, Json.obj("UserId", Json.i(x, "UserId"), "ContentId", id), Json.i(x, "UserId")))
                .collect(Collectors.toList());
        return r.offset() > 0 ? Json.page(rows, r.index(), r.offset()) : Json.listOr2(rows);
    }

    /** SharedModel{UserId, ContentId}: a share of the post by the user, once. 2 no such post or already shared, 3 no user. */
    static Object share(Req r) {
        if (feed(r) == null) return Json.code(2);
        int me = r.me(), id = r.i("ContentId");
        if (r.store.user(me) == null) return Json.code(3);
        if (r.store.count("shares", x -> Json.i(x, "ContentId") == id && Json.i(x, "UserId") == me) > 0) return Json.code(2);
        r.store.add("shares", Json.obj("ContentId", id, "UserId", me));
        return Json.code(1);
    }

    /** FeedsModel{Userid, ContentId}: the post leaves the user's feed (table hiddenFeeds). 2 no such post, 3 no user. */
    static Object hide(Req r) {
        if (feed(r) == null) return Json.code(2);
        int me = r.i("Userid", "UserId");
        if (me == 0 && r.user != null) me = Json.i(r.user, "UserId");
        if (r.store.user(me) == null) return Json.code(3);
        int who = me, id = r.i("ContentId");
        if (r.store.count("hiddenFeeds", h -> Json.i(h, "UserId") == who && Json.i(h, "ContentId") == id) == 0)
            r.store.add("hiddenFeeds", Json.obj("UserId", me, "ContentId", id));
        return Json.code(1);
    }

    /**
     * {UserId, ContentId[, Id = comment id, UserComments]}: a report of the post, or of one of its comments, in table
     * reports {ReporterId, ContentId, CommentId, Comment}. 2 no such post or comment, 3 no user.
     */
    static Object report(Req r) {
        JsonObject f = feed(r);
        if (f == null) return Json.code(2);
        if (r.store.user(r.me()) == null) return Json.code(3);
        int commentId = r.i("Id", "id");
        if (commentId != 0 && r.store.count("comments", c -> Json.i(c, "Id") == commentId && Json.i(c, "ContentId") == Json.i(f, "Id")) == 0)
            return Json.code(2);
        r.store.add("reports", Json.obj("ReporterId", r.me(), "ContentId", Json.i(f, "Id"),
                "CommentId", commentId == 0 ? null : commentId, "Comment", r.s("UserComments")));
        return Json.code(1);
    }

    /**
     * UserModel{UserId, Status, Type "Text" | "Photo", Pic (base64 JPEG), TaggedId "[2, 4]", PrivacyId 1 self / 3 public /
     * 4 friends} → a new post of the user (code 1). The picture is kept under Images/Feeds/&lt;id&gt;.jpg; the tagged
     * friends' names follow the text as "- Bersama A, B". 3 no text, no user, or a photo without a picture.
     */
    static Object updateStatus(Req r) {
        JsonObject u = r.store.user(r.me());
        String status = r.s("Status");
        boolean photo = "Photo".equalsIgnoreCase(r.s("Type"));
        int group = r.i("GroupUserId"), activity = r.i("ActivityUserId");
        if (u == null || Json.empty(status) || (photo && Json.empty(r.s("Pic")))
                || group != 0 && r.store.find("groups", "UserId", group) == null
                || activity != 0 && r.store.find("activities", "ActivityUserId", activity) == null) return Json.code(3);
        JsonArray tagged = new JsonArray();
        List<String> names = new ArrayList<>();
        String ids = r.s("TaggedId");
        if (!Json.empty(ids)) {
            for (String t : ids.replace("[", "").replace("]", "").split(",")) {
                if (t.isBlank()) continue;
                JsonObject f = r.store.user(Integer.parseInt(t.trim()));
                if (f == null) continue;
                tagged.add(Json.i(f, "UserId"));
                names.add(Json.s(f, "FirstName") + " " + Json.s(f, "LastName"));
            }
        }
        String details = status.trim() + (names.isEmpty() ? "" : " - Bersama " + String.join(", ", names));
        int id = r.store.nextId("feeds", "Id");
        JsonObject f = Json.obj("Id", id, "CreatorUserId", r.me(), "ContentType", photo ? "Photo" : "Status",
                "ContentTypeId", photo ? 2 : 1, "ContentDetails", details, "Status", status.trim(), "TaggedIds", tagged,
                "PrivacyId", r.has("PrivacyId") ? r.i("PrivacyId") : 3, "GroupId", group, "GroupUserId", group);
        if (activity != 0) f.addProperty("ActivityUserId", activity);
        if (photo) {
            String path = "Images/Feeds/" + id + ".jpg";
            r.store.putPictureBase64(path, r.s("Pic"));
            f.addProperty("Image", path);
        }
        r.store.add("feeds", f);
        JsonObject o = Users.userJson(u);
        o.addProperty("ContentId", id);
        return o;
    }

    /** BaseModel{UserId, FriendId} → code 1 when they are (accepted) friends, 2 when not, 3 when either is unknown. */
    static Object isUserFriend(Req r) {
        int me = r.me(), other = r.i("FriendId");
        if (r.store.user(me) == null || r.store.user(other) == null) return Json.code(3);
        return Json.code(r.store.friendIds(me).contains(other) ? 1 : 2);
    }

    /** BaseModel{UserId, FriendId}: a pending friend request from the user; 2 when already friends or asked, 3 unknown user or oneself. */
    static Object addUserFriend(Req r) {
        int me = r.me(), other = r.i("FriendId");
        if (me == other || r.store.user(me) == null || r.store.user(other) == null) return Json.code(3);
        if (r.store.friendship(me, other) != null) return Json.code(2);
        r.store.add("friendships", Json.obj("UserId", me, "FriendUserId", other, "Status", "Pending"));
        return Json.code(1);
    }
}
