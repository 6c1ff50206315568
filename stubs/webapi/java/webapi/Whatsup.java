package webapi;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.stream.Collectors;

/**
 * Part of the web API stand-in: the "what's up" page and the bug report: Users/GetTopUsers, Group/GetMostFollowedGroup (GET),
 * Users/AddUserFeedBack (table feedbacks). The most followed
 * activities are in {@link Activities}. Groups: table groups (UserId = the group's id, GroupName,
 * Description, ProfileImage) with members in groupMembers (GroupUserId, UserId).
 */
public final class Whatsup {
    private Whatsup() {}

    public static void register(WebApiServer s) {
        s.call("Users/GetTopUsers", Whatsup::topUsers);
        s.call("Group/GetMostFollowedGroup", r -> Json.listOr2(r.store.table("groups").stream()
                .sorted(Comparator.comparingInt((JsonObject g) -> Groups.memberCount(r.store, Json.i(g, "UserId"))).reversed().thenComparing(Store.NEWEST_FIRST))
                .limit(10).map(g -> Json.put(Json.put(Json.pick(g, "GroupName", "Description", "ProfileImage"),
                        "UserId", Json.i(g, "UserId")), "MemberCount", Groups.memberCount(r.store, Json.i(g, "UserId"))))
                .collect(Collectors.toList())));
        s.call("Users/AddUserFeedBack", Whatsup::addFeedback);
    }

    /** Verified users other than the caller, most friends first (then most likes on their posts), at most 10. */
    static Object topUsers(Req r) {
        int me = r.me();
        Comparator<JsonObject> byFriends = Comparator.comparingInt(u -> r.store.friendIds(Json.i(u, "UserId")).size());
        Comparator<JsonObject> byLikes = Comparator.comparingInt(u -> r.store.count("likes", l -> Feeds.liked(l)
                && Json.i(r.store.find("feeds", "Id", Json.i(l, "ContentId")), "CreatorUserId") == Json.i(u, "UserId")));
        return Json.listOr2(r.store.where("users", u -> Json.b(u, "Verified") && Json.i(u, "UserId") != me).stream()
                .sorted(byFriends.thenComparing(byLikes).reversed().thenComparingInt(u -> Json.i(u, "UserId")))
                .limit(10).map(u -> Json.put(Json.pick(u, "UserId", "FirstName", "LastName", "ProfileImage"), "code", 1))
                .collect(Collectors.toList()));
    }

    /** BugReportModel{Email, MobilePhone, Description, Type, Location, Platform, UserId}: stored; 3 without email or text. */
    static Object addFeedback(Req r) {
        if (Json.empty(r.s("Email")) || Json.empty(r.s("Description"))) return Json.code(3);
        JsonObject row = Json.pick(r.body, "Email", "MobilePhone", "Description", "Type", "Location", "Platform");
        row.addProperty("UserId", r.me());
        r.store.add("feedbacks", row);
        return Json.code(1);
    }
}
