package webapi;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Part of the web API stand-in: Search/SearchUsers, sent in two forms:
 * - the right menu's search (FeedsOptionFragment2): FriendsModel{UserId, Searchword, index, offset} → FriendsModel rows
 *   of people, groups and activities whose name holds the word (any case), tagged by UserType "User" / "Group" /
 *   "Activity", people first, then groups, then activities, each by name; paged on index/offset over that one list;
 *   [{"code":2}] past the end. A group row: UserId = the group, FirstName = its name; an activity row: UserId = its
 *   ActivityUserId, FirstName = its name.
 * - the search screen (SearchFragment): SearchModel{UserId, Searchword, ...} (no "index") → UserModel rows of the
 *   people only; [] when none matches.
 * The caller is never in the results; an empty word matches every name.
 */
public final class Search {
    private Search() {}

    public static void register(WebApiServer s) {
        s.call("Search/SearchUsers", Search::searchUsers);
    }

    static boolean holds(String name, String word) {
        return name != null && name.toLowerCase().contains(word);
    }

    static Object searchUsers(Req r) {
        int me = r.me();
        String word = r.s("Searchword") == null ? "" : r.s("Searchword").trim().toLowerCase();
        List<JsonObject> people = r.store.where("users", u -> Json.i(u, "UserId") != me
                && holds(Json.s(u, "FirstName") + " " + Json.s(u, "LastName"), word));
        people.sort(Comparator.comparing(u -> (Json.s(u, "FirstName") + " " + Json.s(u, "LastName")).toLowerCase()));
        if (!r.has("index")) {
            return Json.array(people.stream().map(Users::userJson).collect(Collectors.toList()));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : people)
            rows.add(Json.obj("UserType", "User", "UserId", Json.i(u, "UserId"), "FirstName", Json.s(u, "FirstName"),
                    "LastName", Json.s(u, "LastName"), "ProfileImage", Json.s(u, "ProfileImage"), "code", 1));
        r.store.where("groups", g -> holds(Json.s(g, "GroupName"), word)).stream()
                .sorted(Comparator.comparing(g -> Json.s(g, "GroupName").toLowerCase()))
                .forEach(g -> rows.add(Json.obj("UserType", "Group", "UserId", Json.i(g, "UserId"), "FirstName", Json.s(g, "GroupName"),
                        "LastName", "", "GroupName", Json.s(g, "GroupName"), "Description", Json.s(g, "Description"),
                        "ProfileImage", Json.s(g, "ProfileImage"), "MemberCount",
                        Groups.memberCount(r.store, Json.i(g, "UserId")), "code", 1)));
        r.store.where("activities", a -> holds(Json.s(a, "ActivityName"), word)).stream()
                .sorted(Comparator.comparing(a -> Json.s(a, "ActivityName").toLowerCase()))
                .forEach(a -> rows.add(Json.obj("UserType", "Activity", "UserId", Json.i(a, "ActivityUserId"), "FirstName", Json.s(a, "ActivityName"),
                        "LastName", "", "ActivityName", Json.s(a, "ActivityName"), "Description", Json.s(a, "Description"),
                        "CreatedDate", Json.date(Json.l(a, "CreatedAt")), "code", 1)));
        return Json.page(rows, r.index(), r.offset());
    }
}
