package webapi;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/** Part of the web API stand-in: UserFriend/*: a user's friends. */
public final class UserFriend {
    private UserFriend() {}

    public static void register(WebApiServer s) {
        s.call("UserFriend/GetUserFriends", UserFriend::getUserFriends);
    }

    /** A friend as FriendsModel JSON: UserId/FriendUserId = the friend, FriendId = the friendship row. */
    public static JsonObject friendJson(Store st, int me, int friendId) {
        JsonObject u = st.user(friendId);
        JsonObject o = Json.pick(u, "UserId", "FirstName", "LastName", "Email", "ProfileImage");
        o.addProperty("FriendUserId", friendId);
        JsonObject f = st.friendship(me, friendId);
        if (f != null) {
            o.addProperty("FriendId", Json.i(f, "Id"));
            o.addProperty("CreatedDate", Json.date(Json.l(f, "CreatedAt")));
        }
        o.addProperty("FriendFlag", 1);
        o.addProperty("mutualfriend", (int) st.friendIds(friendId).stream().filter(st.friendIds(me)::contains).count());
        o.addProperty("code", 1);
        return o;
    }

    /** UserModel{UserId} → the accepted friends by first name, all or paged when index/offset are sent; [{"code":2}] when none. */
    static Object getUserFriends(Req r) {
        int me = r.me();
        List<JsonObject> rows = r.store.friendIds(me).stream().filter(id -> r.store.user(id) != null)
                .map(id -> friendJson(r.store, me, id))
                .sorted(Comparator.comparing((JsonObject o) -> String.valueOf(Json.s(o, "FirstName"))).thenComparing(o -> String.valueOf(Json.s(o, "LastName"))))
                .collect(Collectors.toList());
        return r.offset() > 0 ? Json.page(rows, r.index(), r.offset()) : Json.listOr2(rows);
    }
}
