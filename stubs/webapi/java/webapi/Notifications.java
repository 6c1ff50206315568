package webapi;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Part of the web API stand-in: notifications and the requests they answer.
 * Table "notifications": Id, UserId (who is told), ActorId (who acted), NotificationType, NotificationAction, TargetId
 * (post, group or activity id), RequestAccepted, CreatedAt. Table "groupRequests": Id, GroupUserId, GroupName,
 * AdminId, UserId (the member), Kind ("Invite": the group asks the user; "Join": the user asks the group's admin),
 * Status (Pending, Accepted, Rejected). Friend requests are the "Pending" rows of "friendships" (UserId asked FriendUserId).
 */
public final class Notifications {
    private Notifications() {}

    public static void register(WebApiServer s) {
        s.call("UserProfile/GetUserNotifications", Notifications::list);
        s.call("UserFriend/GetFriendRequests", Notifications::friendRequests);
        s.call("UserFriend/AcceptRejectFriend", Notifications::acceptRejectFriend);
        s.call("Group/AcceptRejectGroupRequest", Notifications::acceptRejectGroupRequest);
        s.call("Group/ConfirmGroupRequest", Notifications::confirmGroupRequest);
    }

    /** BaseModel{UserId, Index, Offset} → NotificationsModel rows, newest first (Id = TargetId, UserId = the actor). */
    static Object list(Req r) {
        int me = r.me();
        List<JsonObject> rows = r.store.where("notifications", "UserId", me).stream().sorted(Store.NEWEST_FIRST).map(n -> {
            JsonObject actor = r.store.user(Json.i(n, "ActorId"));
            long at = Json.l(n, "CreatedAt");
            return Json.obj("Id", Json.i(n, "TargetId"), "UserId", Json.i(n, "ActorId"),
                    "FirstName", Json.s(actor, "FirstName"), "LastName", Json.s(actor, "LastName"), "ProfileImage", Json.s(actor, "ProfileImage"),
                    "NotificationType", Json.s(n, "NotificationType"), "NotificationAction", Json.s(n, "NotificationAction"),
                    "RequestAccepted", Json.b(n, "RequestAccepted"), "TimePassed", Json.timePassed(at), "CreatedDate", Json.date(at), "code", 1);
        }).collect(Collectors.toList());
        return Json.page(rows, r.index(), r.offset());
    }

    static void markAnswered(Store st, int me, int actor, String type, int target) {
        for (JsonObject n : st.where("notifications", n -> Json.i(n, "UserId") == me && Json.i(n, "ActorId") == actor
                && type.equalsIgnoreCase(Json.s(n, "NotificationType")) && (target == 0 || Json.i(n, "TargetId") == target)))
            n.addProperty("RequestAccepted", true);
    }

    static void tell(Store st, int to, int actor, String type, String action, int target) {
        st.add("notifications", Json.obj("UserId", to, "ActorId", actor, "NotificationType", type, "NotificationAction", action, "TargetId", target));
    }

    /** UserModel{UserId} → the users whose friend request to UserId is pending, oldest first; [] when none. */
    static Object friendRequests(Req r) {
        int me = r.me();
        return Json.array(r.store.where("friendships", f -> Json.i(f, "FriendUserId") == me && "Pending".equalsIgnoreCase(Json.s(f, "Status")))
                .stream().map(f -> r.store.user(Json.i(f, "UserId"))).filter(u -> u != null)
                .map(u -> { JsonObject o = Json.pick(u, "UserId", "FirstName", "LastName", "ProfileImage", "Email"); o.addProperty("code", 1); return o; })
                .collect(Collectors.toList()));
    }

    /** BaseModel{UserId, FriendId (who asked), AcceptFlag} → accepts (friends from now) or drops the pending request; code 3 when none is pending. */
    static Object acceptRejectFriend(Req r) {
        int me = r.me(), asker = r.i("FriendId");
        JsonObject f = r.store.friendship(me, asker);
        if (f == null || Json.i(f, "FriendUserId") != me || !"Pending".equalsIgnoreCase(Json.s(f, "Status"))) return Json.code(3);
        if (r.b("AcceptFlag")) {
            f.addProperty("Status", "Accepted");
            f.addProperty("CreatedAt", System.currentTimeMillis());
            tell(r.store, asker, me, "AcceptedFriendRequest", "menerima permintaan pertemanan anda", 0);
        } else {
            r.store.remove("friendships", x -> x == f);
        }
        markAnswered(r.store, me, asker, "FriendRequest", 0);
        return Json.code(1);
    }

    static Object answer(Req r, JsonObject req, String type, int notifyActor) {
        if (req == null) return Json.code(3);
        req.addProperty("Status", r.b("AcceptFlag") ? "Accepted" : "Rejected");
        if (r.b("AcceptFlag")) r.store.add("groupMembers", Json.obj("GroupUserId", Json.i(req, "GroupUserId"), "UserId", Json.i(req, "UserId")));
        markAnswered(r.store, r.me(), notifyActor, type, Json.i(req, "GroupUserId"));
        return Json.obj("code", 1, "GroupUserId", Json.i(req, "GroupUserId"));
    }

    static JsonObject pending(Store st, String kind, int group, int member) {
        List<JsonObject> l = st.where("groupRequests", g -> kind.equals(Json.s(g, "Kind")) && Json.i(g, "GroupUserId") == group
                && Json.i(g, "UserId") == member && "Pending".equalsIgnoreCase(Json.s(g, "Status")));
        return l.isEmpty() ? null : l.get(0);
    }

    /** GroupModel{UserId, GroupUserId, AcceptFlag} → the user answers the group's invitation; code 3 when none is pending. */
    static Object acceptRejectGroupRequest(Req r) {
        JsonObject g = pending(r.store, "Invite", r.i("GroupUserId"), r.me());
        return answer(r, g, "GroupRequest", Json.i(g, "AdminId"));
    }

    /** GroupModel{UserId (the admin), GroupUserId, MemberId, AcceptFlag} → the admin answers a member's request to join; code 3 when none is pending or the user is not the admin. */
    static Object confirmGroupRequest(Req r) {
        JsonObject g = pending(r.store, "Join", r.i("GroupUserId"), r.i("MemberId"));
        if (g != null && Json.i(g, "AdminId") != r.me()) g = null;
        return answer(r, g, "GroupJoiningConfirmation", r.i("MemberId"));
    }
}
