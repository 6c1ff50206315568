package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Part of the web API stand-in: the like/dislike card screen ("Suka Norvira"): random users and Facebook friends to judge, and the judgements.
 * Table mutualLikes: {LookingUserID, BeingViewedUserID (an app UserId, or a Facebook id for UserType 1), UserType,
 * Like (true/false), CreatedAt}. A user judges at most DAILY_LIMIT cards a day; a user already judged is not shown
 * again. Table facebookFriends: {OfFbUserId, id, first_name, last_name, gender, birthday MM/dd/yyyy, likes [names]},
 * one row a friend of the Facebook user OfFbUserId (Graph /me/friends answers from it too).
 * Users/getUserByFbUserId: the app user with that Facebook id.
 */
public final class SukaNorvira {
    private SukaNorvira() {}

    /** Cards a user may judge per day. */
    static final int DAILY_LIMIT = 20;

    public static void register(WebApiServer s) {
        s.call("UserProfile/getRandomUsers", SukaNorvira::randomUsers);
        s.call("UserProfile/AddUserMutualLike", r -> judge(r, true));
        s.call("UserProfile/AddUserMutualDisLike", r -> judge(r, false));
        s.call("UserProfile/getRandomFbFriendList", SukaNorvira::randomFbFriends);
        s.call("UserProfile/getFbFriendInterests", SukaNorvira::fbFriendInterests);
        s.call("Users/getUserByFbUserId", r -> {
            JsonObject u = Json.empty(r.s("FB_UserId")) ? null : r.store.find("users", "FB_UserId", r.s("FB_UserId"));
            return u == null ? Json.code(2) : Users.userJson(u);
        });
    }

    static int judgedToday(Store st, int me) {
        long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return st.count("mutualLikes", l -> Json.i(l, "LookingUserID") == me && Json.l(l, "CreatedAt") >= dayStart);
    }

    static boolean judged(Store st, int me, String beingViewed) {
        return st.count("mutualLikes", l -> Json.i(l, "LookingUserID") == me && Json.eq(l, "BeingViewedUserID", beingViewed)) > 0;
    }

    /** Verified users of the other gender that the caller has not judged yet, as SearchModel; [{code 2}] at the limit or when none is left. */
    static Object randomUsers(Req r) {
        int me = r.me();
        JsonObject self = r.store.user(me);
        if (self == null) return Json.codeArray(3);
        if (judgedToday(r.store, me) >= DAILY_LIMIT) return Json.codeArray(2);
        List<JsonObject> cards = r.store.where("users", u -> Json.i(u, "UserId") != me && Json.b(u, "Verified")
                        && !Json.eq(u, "Gender", Json.s(self, "Gender")) && !judged(r.store, me, Json.s(u, "UserId")))
                .stream().map(u -> card(r.store, u)).collect(Collectors.toList());
        return Json.page(cards, 0, Math.min(r.offset() <= 0 ? 10 : r.offset(), DAILY_LIMIT - judgedToday(r.store, me)));
    }

    static JsonObject card(Store st, JsonObject u) {
        JsonObject c = Json.pick(u, "UserId", "FirstName", "LastName", "Gender", "ProfileImage", "CityId");
        String dob = Json.s(u, "Dob");
        if (!Json.empty(dob) && dob.length() >= 10) {
            LocalDate birth = LocalDate.parse(dob.substring(0, 10));
            c.addProperty("Birthday_date", birth.toString());
            c.addProperty("Age", Period.between(birth, LocalDate.now()).getYears());
        }
        List<JsonObject> ranks = st.where("userInterests", "UserId", Json.i(u, "UserId"));
        ranks.sort(Comparator.comparingInt(x -> Json.i(x, "InterestRank")));
        for (int k = 0; k < 3 && k < ranks.size(); k++) {
            JsonObject interest = st.find("interests", "Id", Json.i(ranks.get(k), "InterestId"));
            if (interest != null) c.addProperty("Interest" + (k + 1), Json.s(interest, "Name"));
        }
        c.addProperty("code", 1);
        return c;
    }

    /** A like or dislike of BeingViewedUserID (UserType 0: an app user; 1: a Facebook id); judging again replaces the first. */
    static Object judge(Req r, boolean like) {
        int me = r.i("LookingUserID");
        if (me == 0) me = r.me();
        String viewed = r.s("BeingViewedUserID");
        int type = r.i("UserType");
        if (r.store.user(me) == null || Json.empty(viewed)) return Json.code(3);
        if (type == 0 && r.store.user((int) Json.l(r.body, "BeingViewedUserID")) == null) return Json.code(3);
        final int looking = me;
        r.store.remove("mutualLikes", l -> Json.i(l, "LookingUserID") == looking && Json.eq(l, "BeingViewedUserID", viewed));
        r.store.add("mutualLikes", Json.obj("LookingUserID", me, "BeingViewedUserID", viewed, "UserType", type, "Like", like));
        return Json.code(1);
    }

    /** The caller's Facebook friends of the asked gender not judged yet, as SearchModel with picture URLs; [{code 3}] for a bad token. */
    static Object randomFbFriends(Req r) {
        JsonObject fbMe = r.store.facebookUsers.get(String.valueOf(r.s("access_token")));
        if (fbMe == null) return Json.codeArray(3);
        int me = (int) Json.l(r.body, "LikingUserId");
        if (me == 0) me = r.me();
        if (judgedToday(r.store, me) >= DAILY_LIMIT) return Json.codeArray(2);
        String gender = r.s("Gender");
        final int looking = me;
        List<JsonObject> cards = new ArrayList<>();
        for (JsonObject f : friendsOf(r.store, Json.s(fbMe, "id"))) {
            if (!Json.empty(gender) && !gender.equalsIgnoreCase(Json.s(f, "gender"))) continue;
            if (judged(r.store, looking, Json.s(f, "id"))) continue;
            JsonObject app = r.store.find("users", "FB_UserId", Json.s(f, "id"));
            if (app != null && judged(r.store, looking, Json.s(app, "UserId"))) continue;
            String picture = "http://graph.facebook.com/" + Json.s(f, "id") + "/picture";
            JsonObject c = Json.obj("FB_UserId", Json.s(f, "id"), "FirstName", Json.s(f, "first_name"),
                    "LastName", Json.s(f, "last_name"), "Gender", "male".equals(Json.s(f, "gender")) ? "1" : "0",
                    "ProfileImage", picture + "?type=large", "ProfileImageThumbnailSquare", picture + "?type=square", "code", 1);
            String birthday = Json.s(f, "birthday");
            if (!Json.empty(birthday) && birthday.matches("\\d\\d/\\d\\d/\\d{4}")) {
                LocalDate birth = LocalDate.of(Integer.parseInt(birthday.substring(6)), Integer.parseInt(birthday.substring(0, 2)),
                        Integer.parseInt(birthday.substring(3, 5)));
                c.addProperty("Birthday_date", birth.toString());
                c.addProperty("Age", Period.between(birth, LocalDate.now()).getYears());
            }
            cards.add(c);
        }
        return Json.page(cards, 0, Math.min(r.offset() <= 0 ? 10 : r.offset(), DAILY_LIMIT - judgedToday(r.store, me)));
    }

    static List<JsonObject> friendsOf(Store st, String fbId) {
        return st.where("facebookFriends", "OfFbUserId", fbId);
    }

    /** The Facebook likes of a friend of the token's user, as Interest rows; [{code 2}] when none. */
    static Object fbFriendInterests(Req r) {
        JsonObject fbMe = r.store.facebookUsers.get(String.valueOf(r.s("access_token")));
        if (fbMe == null) return Json.codeArray(3);
        JsonObject friend = null;
        for (JsonObject f : friendsOf(r.store, Json.s(fbMe, "id"))) if (Json.eq(f, "id", r.s("FB_UserId"))) friend = f;
        List<JsonObject> out = new ArrayList<>();
        if (friend != null && friend.has("likes")) {
            int rank = 0;
            for (JsonElement like : friend.getAsJsonArray("likes")) {
                JsonObject known = r.store.find("interests", "Name", like.getAsString());
                out.add(Json.obj("Id", known == null ? 0 : Json.i(known, "Id"), "Name", like.getAsString(),
                        "Interest", like.getAsString(), "InterestRank", ++rank, "code", 1));
            }
        }
        return Json.listOr2(out);
    }

    /** Graph /me/friends rows of a Facebook user: {id, name, first_name, last_name, gender, birthday, username where set}. */
    static JsonArray graphFriends(Store st, String fbId) {
        JsonArray a = new JsonArray();
        for (JsonObject f : friendsOf(st, fbId)) {
            JsonObject o = Json.pick(f, "id", "first_name", "last_name", "gender", "birthday", "username");
            o.addProperty("name", Json.s(f, "first_name") + " " + Json.s(f, "last_name"));
            a.add(o);
        }
        return a;
    }
}
