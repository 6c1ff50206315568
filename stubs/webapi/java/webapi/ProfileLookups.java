package webapi;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Part of the web API stand-in: the profile screens' other calls: lookups (Interest/GetInterests, State/GetStates, City/GetCityByState,
 * Company/GetCompanyByCity, school/GetschoolsByCity), Users/UpdateUserInformation and Feeds/GetUserFeeds.
 */
public final class ProfileLookups {
    private ProfileLookups() {}

    public static void register(WebApiServer s) {
        s.call("Interest/GetInterests", r -> rows(r.store.table("interests")));
        s.call("State/GetStates", r -> rows(r.store.table("states")));
        // CityModel{Id = the state}
        s.call("City/GetCityByState", r -> rows(r.store.where("cities", "StateId", r.i("Id"))));
        // CityModel{CityId}
        s.call("Company/GetCompanyByCity", r -> rows(r.store.where("companies", "CityId", r.i("CityId"))));
        s.call("school/GetschoolsByCity", r -> rows(r.store.where("schools", "CityId", r.i("CityId"))));
        s.call("Users/UpdateUserInformation", ProfileLookups::updateUserInformation);
        s.call("Feeds/GetUserFeeds", ProfileLookups::userFeeds);
    }

    /** {Id, Name, code 0} rows by name (the state, city, company and school lists take entries only when code is 0), or [{"code":2}]. */
    static Object rows(List<JsonObject> rows) {
        return Json.listOr2(rows.stream().map(x -> Json.obj("Id", Json.i(x, "Id"), "Name", Json.s(x, "Name"), "code", 0))
                .sorted((a, b) -> Json.s(a, "Name").compareToIgnoreCase(Json.s(b, "Name"))).collect(Collectors.toList()));
    }

    /**
     * UserModel{UserId, Dob ("yyyy/M d" as the app writes it, or ISO), UserStatus, Email, MobilePhone, Gender, CityId}:
     * stores the non-empty fields; 2 when the email belongs to another user, 3 when there is no such user.
     */
    static Object updateUserInformation(Req r) {
        JsonObject u = r.store.user(r.me());
        if (u == null) return Json.code(3);
        String email = r.s("Email");
        if (!Json.empty(email)) {
            JsonObject other = r.store.userByEmail(email);
            if (other != null && other != u) return Json.code(2);
            u.addProperty("Email", email.trim());
        }
        String dob = r.s("Dob");
        if (!Json.empty(dob)) {
            String[] p = dob.trim().split("[/ T-]");
            if (p.length < 3) return Json.code(3);
            u.addProperty("Dob", String.format("%04d-%02d-%02dT00:00:00", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])));
        }
        for (String k : new String[] {"UserStatus", "MobilePhone", "Gender"}) if (!Json.empty(r.s(k))) u.addProperty(k, r.s(k).trim());
        if (r.i("CityId") != 0) u.addProperty("CityId", r.i("CityId"));
        return Json.code(1);
    }

    /** BaseModel{UserId = whose page, LoggedInUserId = viewer, Index, Offset}: that user's posts outside groups, newest first. */
    static Object userFeeds(Req r) {
        int who = r.me();
        if (r.store.user(who) == null) return Json.codeArray(3);
        int viewer = r.i("LoggedInUserId") != 0 ? r.i("LoggedInUserId") : who;
        List<JsonObject> rows = r.store.where("feeds", f -> Json.i(f, "GroupId") == 0 && Json.i(f, "CreatorUserId") == who)
                .stream().sorted(Store.NEWEST_FIRST).map(f -> Feeds.row(r.store, f, viewer)).collect(Collectors.toList());
        return Json.page(rows, r.index(), r.offset());
    }
}
