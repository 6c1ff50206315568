package webapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Part of the web API stand-in: Group/*: groups (table "groups": UserId = the group's own id, GroupName, Description, CreatorUserId,
 * ProfileImage) and their members (table "groupMembers": GroupUserId, UserId). A group's posts are feeds rows
 * with GroupId = GroupUserId = the group's id.
 */
public final class Groups {
    private Groups() {}

    /** Group ids start here, apart from the users' ids (albums and activities are keyed by either). */
    static final int FIRST_GROUP_ID = 1001;

    public static void register(WebApiServer s) {
        s.call("Group/GetUserGroups", Groups::getUserGroups);
        s.call("Group/GetAllGroups", r -> Json.page(rows(r.store, r.store.table("groups")), r.index(), r.offset()));
        s.call("Group/AddGroup", Groups::addGroup);
        s.call("Group/AddGroupMembers", Groups::addMembers);
        s.call("Group/GetGroupDetails", r -> {
            JsonObject g = r.store.find("groups", "UserId", r.i("GroupUserId"));
            return g == null ? Json.code(2) : row(r.store, g);
        });
        s.call("Group/GetGroupFeeds", Groups::getGroupFeeds);
    }

    /** A group as GroupModel JSON: UserId/GroupUserId = the group, MemberCount from groupMembers. */
    public static JsonObject row(Store st, JsonObject g) {
        int id = Json.i(g, "UserId");
        JsonObject o = Json.pick(g, "UserId", "GroupName", "Description", "CreatorUserId", "ProfileImage");
        o.addProperty("GroupUserId", id);
        o.addProperty("MemberCount", memberCount(st, id));
        o.addProperty("CreatedDate", Json.date(Json.l(g, "CreatedAt")));
        o.addProperty("code", 1);
        return o;
    }

    static int memberCount(Store st, int group) {
        return st.count("groupMembers", m -> Json.i(m, "GroupUserId") == group);
    }

    static List<JsonObject> rows(Store st, List<JsonObject> groups) {
        return groups.stream().sorted(Store.NEWEST_FIRST).map(g -> row(st, g)).collect(Collectors.toList());
    }

    /** A group's id (groups and users share the UserId key of albums and activities). */
    static boolean isGroup(Store st, int id) {
        return id != 0 && st.find("groups", "UserId", id) != null;
    }

    static boolean isMember(Store st, int group, int user) {
        return st.count("groupMembers", m -> Json.i(m, "GroupUserId") == group && Json.i(m, "UserId") == user) > 0;
    }

    /** GroupModel{UserId, index, offset} → the groups the user is a member of, newest first; [{"code":2}] when none. */
    static Object getUserGroups(Req r) {
        int me = r.me();
        List<JsonObject> mine = r.store.where("groups", g -> isMember(r.store, Json.i(g, "UserId"), me));
        return Json.page(rows(r.store, mine), r.index(), r.offset());
    }

    /** GroupModel{GroupName, Description, UserId, members[]} → the new group, its creator and the members who are users; code 3 without a name. */
    static Object addGroup(Req r) {
        int me = r.me();
        if (Json.empty(r.s("GroupName")) || r.store.user(me) == null) return Json.code(3);
        int id;
        synchronized (r.store) {
            id = Math.max(FIRST_GROUP_ID, r.store.nextId("groups", "UserId"));
            r.store.add("groups", Json.obj("UserId", id, "GroupName", r.s("GroupName"), "Description", r.s("Description"),
                    "CreatorUserId", me));
        }
        List<Integer> members = new ArrayList<>();
        members.add(me);
        for (int u : picked(r)) if (!members.contains(u)) members.add(u);
        for (int u : members) r.store.add("groupMembers", Json.obj("GroupUserId", id, "UserId", u));
        return row(r.store, r.store.find("groups", "UserId", id));
    }

    /** The users that the request's members[] names. */
    static List<Integer> picked(Req r) {
        List<Integer> users = new ArrayList<>();
        if (r.body.has("members") && r.body.get("members").isJsonArray()) {
            for (JsonElement e : r.body.getAsJsonArray("members")) {
                if (r.store.user(e.getAsInt()) != null) users.add(e.getAsInt());
            }
        }
        return users;
    }

    /** GroupModel{UserId, GroupUserId, members[]} → the caller's friends among members[] who are not yet members join; code 1, 3 for no such group. */
    static Object addMembers(Req r) {
        int group = r.i("GroupUserId");
        if (!isGroup(r.store, group)) return Json.code(3);
        List<Integer> friends = r.store.friendIds(r.me());
        for (int u : picked(r)) {
            if (friends.contains(u) && !isMember(r.store, group, u)) r.store.add("groupMembers", Json.obj("GroupUserId", group, "UserId", u));
        }
        return Json.code(1);
    }

    /** FeedsModel{Userid, GroupUserId, index, offset} → the group's posts, newest first; [{"code":2}] when none. */
    static Object getGroupFeeds(Req r) {
        int group = r.i("GroupUserId");
        int viewer = r.i("Userid", "UserId");
        if (viewer == 0) viewer = r.me();
        int me = viewer;
        List<JsonObject> rows = r.store.where("feeds", f -> group != 0 && Json.i(f, "GroupId") == group).stream()
                .sorted(Store.NEWEST_FIRST).map(f -> Feeds.row(r.store, f, me)).collect(Collectors.toList());
        return Json.page(rows, r.index(), r.offset());
    }
}
