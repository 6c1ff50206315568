package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Part of the web API stand-in: UserProfile/*: a user's profile (table profiles, one row a user: ActivityType, GroupSize, InterestedIn,
 * MinBudget, MaxBudget, StateId, StateName, CityId, CityName, About), interests (userInterests: UserId,
 * InterestId, InterestRank), jobs (userCompanies: UserId, CompanyId, Designation, StartDate, EndDate),
 * schools (userSchools: UserId, SchoolId, Title, StartDate, EndDate), pictures (userImages: UserId, Image,
 * IsProfilePhoto, IsCoverPhoto) and matching.
 */
public final class UserProfile {
    private UserProfile() {}

    public static void register(WebApiServer s) {
        s.call("UserProfile/AddProfileDetails", UserProfile::addProfileDetails);
        s.call("UserProfile/GetProfileDetails", r -> {
            JsonObject u = r.store.user(r.me());
            return u == null ? Json.codeArray(2) : Json.array(List.of(details(r.store, u)));
        });
        s.call("UserProfile/GetUserInterests", r -> Json.listOr2(r.store.where("userInterests", "UserId", r.me()).stream()
                .sorted(Comparator.comparingInt(x -> Json.i(x, "InterestRank"))).map(x -> {
                    JsonObject i = r.store.find("interests", "Id", Json.i(x, "InterestId"));
                    return Json.obj("Id", Json.i(x, "InterestId"), "Name", Json.s(i, "Name"), "Interest", Json.s(i, "Name"),
                            "InterestRank", Json.i(x, "InterestRank"), "code", 1);
                }).collect(Collectors.toList())));
        s.call("UserProfile/GetUserCompanies", r -> Json.listOr2(r.store.where("userCompanies", "UserId", r.me()).stream()
                .map(x -> placeRow(r.store, x, "companies", "CompanyId", "CompanyName", "Designation")).collect(Collectors.toList())));
        s.call("UserProfile/GetUserSchools", r -> Json.listOr2(r.store.where("userSchools", "UserId", r.me()).stream()
                .map(x -> placeRow(r.store, x, "schools", "SchoolId", "SchoolName", "Title")).collect(Collectors.toList())));
        s.call("UserProfile/UpdateUserCompany", r -> updatePlace(r, "userCompanies", "companies", "CompanyId", "Designation"));
        s.call("UserProfile/UpdateUserSchool", r -> updatePlace(r, "userSchools", "schools", "SchoolId", null));
        s.call("UserProfile/DeleteUserCompany", r -> Json.code(r.store.remove("userCompanies",
                x -> Json.i(x, "UserId") == r.me() && Json.i(x, "CompanyId") == r.i("Id")) ? 1 : 2));
        s.call("UserProfile/DeleteUserSchool", r -> Json.code(r.store.remove("userSchools",
                x -> Json.i(x, "UserId") == r.me() && Json.i(x, "SchoolId") == r.i("Id")) ? 1 : 2));
        s.call("UserProfile/GetProfileImage", UserProfile::getProfileImage);
        s.call("UserProfile/GetMatchedProfilesByUserInput", UserProfile::matched);
    }

    /** The profile row of a user (created empty when new). */
    static JsonObject profile(Store st, int userId) {
        JsonObject p = st.find("profiles", "UserId", userId);
        return p != null ? p : st.add("profiles", Json.obj("UserId", userId));
    }

    /** ProfileModel JSON: the user's own fields, the profile row, age from Dob, location (profile, else the user's CityId). */
    static JsonObject details(Store st, JsonObject u) {
        int id = Json.i(u, "UserId");
        JsonObject p = profile(st, id);
        JsonObject o = Json.pick(u, "UserId", "FirstName", "LastName", "Email", "Gender", "ProfileImage", "MobilePhone", "UserStatus");
        String dob = Json.s(u, "Dob");
        if (!Json.empty(dob) && dob.length() >= 10) {
            o.addProperty("DOB", dob);
            try {
                o.addProperty("Age", Period.between(LocalDate.parse(dob.substring(0, 10)), LocalDate.now()).getYears());
            } catch (RuntimeException ignored) {
                // not a date: no age
            }
        }
        for (String k : new String[] {"ActivityType", "GroupSize", "InterestedIn", "About"}) Json.put(o, k, Json.s(p, k));
        o.addProperty("MinBudgetRange", Json.i(p, "MinBudget"));
        o.addProperty("MaxBudgetRange", Json.i(p, "MaxBudget"));
        int cityId = p.has("CityId") ? Json.i(p, "CityId") : Json.i(u, "CityId");
        JsonObject city = st.find("cities", "Id", cityId);
        String cityName = p.has("CityName") ? Json.s(p, "CityName") : Json.s(city, "Name");
        int stateId = p.has("StateId") ? Json.i(p, "StateId") : Json.i(city, "StateId");
        String stateName = p.has("StateName") ? Json.s(p, "StateName") : Json.s(st.find("states", "Id", stateId), "Name");
        if (cityId != 0 || cityName != null) {
            o.addProperty("CityId", cityId);
            Json.put(o, "CityName", cityName);
            o.addProperty("StateId", stateId);
            Json.put(o, "StateName", stateName);
        }
        o.addProperty("code", 1);
        return o;
    }

    /** AddProfileDetails: stores what the request holds: names, profile fields, location, interests by rank, jobs, schools, pictures. */
    static Object addProfileDetails(Req r) {
        JsonObject u = r.store.user(r.me());
        if (u == null) return Json.code(3);
        int me = Json.i(u, "UserId");
        JsonObject p = profile(r.store, me);
        for (String k : new String[] {"FirstName", "LastName"}) if (!Json.empty(r.s(k))) u.addProperty(k, r.s(k).trim());
        if (r.has("MobileNo")) u.addProperty("MobilePhone", r.s("MobileNo"));
        for (String k : new String[] {"ActivityType", "GroupSize", "InterestedIn", "MinBudget", "MaxBudget"})
            if (r.has(k)) p.addProperty(k, r.s(k));
        if (r.i("StateId") != 0 || !Json.empty(r.s("StateName"))) {
            for (String k : new String[] {"StateId", "StateName", "CityId", "CityName"}) Json.put(p, k, r.has(k) ? r.body.get(k).deepCopy() : null);
            u.addProperty("CityId", r.i("CityId"));
        }
        for (JsonElement e : list(r, "Interest")) {
            JsonObject i = e.getAsJsonObject();
            int rank = Json.i(i, "InterestRank");
            int interestId = lookupOrAdd(r.store, "interests", Json.i(i, "Id"), Json.s(i, "Name"), null);
            r.store.remove("userInterests", x -> Json.i(x, "UserId") == me && Json.i(x, "InterestRank") == rank);
            r.store.add("userInterests", Json.obj("UserId", me, "InterestId", interestId, "InterestRank", rank));
        }
        for (JsonElement e : list(r, "Company")) {
            JsonObject c = e.getAsJsonObject();
            int cid = lookupOrAdd(r.store, "companies", Json.i(c, "Id"), Json.s(c, "Name"), c);
            r.store.add("userCompanies", Json.obj("UserId", me, "CompanyId", cid, "Designation", Json.s(c, "Designation"),
                    "StartDate", Json.s(c, "StartDate"), "EndDate", Json.s(c, "EndDate")));
        }
        for (JsonElement e : list(r, "School")) {
            JsonObject c = e.getAsJsonObject();
            int sid = lookupOrAdd(r.store, "schools", Json.i(c, "Id"), Json.s(c, "Name"), c);
            r.store.add("userSchools", Json.obj("UserId", me, "SchoolId", sid, "Title", Json.s(c, "Title"),
                    "StartDate", Json.s(c, "StartDate"), "EndDate", Json.s(c, "EndDate")));
        }
        if (r.body.has("Pic") && r.body.get("Pic").isJsonArray()) {
            JsonArray pics = r.body.getAsJsonArray("Pic");
            if (pics.size() > 0) r.store.remove("userImages", x -> Json.i(x, "UserId") == me && !Json.b(x, "IsCoverPhoto"));
            for (int k = 0; k < pics.size(); k++) {
                String path = "Images/Users/" + me + "_" + System.nanoTime() + ".jpg";
                r.store.putPictureBase64(path, pics.get(k).getAsString());
                r.store.add("userImages", Json.obj("UserId", me, "Image", path, "IsProfilePhoto", k == 0, "IsCoverPhoto", false));
                if (k == 0) u.addProperty("ProfileImage", path);
            }
        }
        if (!Json.empty(r.s("CoverPic"))) {
            String path = "Images/Users/" + me + "_cover_" + System.nanoTime() + ".jpg";
            r.store.putPictureBase64(path, r.s("CoverPic"));
            r.store.remove("userImages", x -> Json.i(x, "UserId") == me && Json.b(x, "IsCoverPhoto"));
            r.store.add("userImages", Json.obj("UserId", me, "Image", path, "IsProfilePhoto", false, "IsCoverPhoto", true));
        }
        return Json.code(1);
    }

    static List<JsonElement> list(Req r, String key) {
        List<JsonElement> l = new ArrayList<>();
        if (r.body.has(key) && r.body.get(key).isJsonArray()) r.body.getAsJsonArray(key).forEach(l::add);
        return l;
    }

    /** The id of an existing row; id 0 = a name the user typed: the row of that name, else a new one (in the sent city). */
    static int lookupOrAdd(Store st, String table, int id, String name, JsonObject place) {
        if (id != 0 && st.find(table, "Id", id) != null) return id;
        JsonObject same = Json.empty(name) ? null : st.find(table, "Name", name.trim());
        if (same != null) return Json.i(same, "Id");
        JsonObject row = Json.obj("Name", name == null ? "" : name.trim());
        if (place != null && Json.i(place, "CityId") != 0) row.addProperty("CityId", Json.i(place, "CityId"));
        if (place != null && Json.empty(Json.s(row, "Name"))) return 0;
        return Json.i(st.add(table, row), "Id");
    }

    /** A user's job/school row as Company/School JSON: Id = the company/school, its name, city and state. */
    static JsonObject placeRow(Store st, JsonObject x, String table, String idKey, String nameKey, String extraKey) {
        JsonObject place = st.find(table, "Id", Json.i(x, idKey));
        JsonObject city = st.find("cities", "Id", Json.i(place, "CityId"));
        JsonObject state = st.find("states", "Id", Json.i(city, "StateId"));
        JsonObject o = Json.obj("Id", Json.i(x, idKey), "Name", Json.s(place, "Name"), nameKey, Json.s(place, "Name"),
                "CityId", Json.i(city, "Id"), "CityName", Json.s(city, "Name"), "StateId", Json.i(state, "Id"), "StateName", Json.s(state, "Name"),
                "StartDate", Json.s(x, "StartDate"), "EndDate", Json.s(x, "EndDate"), "code", 1);
        Json.put(o, extraKey, Json.s(x, extraKey));
        return o;
    }

    /** Update{UserId, OldId, Id (0 = typed Name), CityId, StartDate, EndDate[, Designation]} of the user's row for OldId; 2 when none. */
    static Object updatePlace(Req r, String userTable, String table, String idKey, String extraKey) {
        int me = r.me();
        JsonObject row = null;
        for (JsonObject x : r.store.where(userTable, "UserId", me)) if (Json.i(x, idKey) == r.i("OldId")) row = x;
        if (row == null) return Json.code(2);
        int id = lookupOrAdd(r.store, table, r.i("Id"), r.s("Name"), r.body);
        if (id == 0) return Json.code(3);
        row.addProperty(idKey, id);
        Json.put(row, "StartDate", r.s("StartDate"));
        Json.put(row, "EndDate", r.s("EndDate"));
        if (extraKey != null && r.has(extraKey)) row.addProperty(extraKey, r.s(extraKey));
        return Json.code(1);
    }

    /** The user's pictures (cover and profile photos); a user with none but a ProfileImage gets that one. */
    static Object getProfileImage(Req r) {
        JsonObject u = r.store.user(r.me());
        if (u == null) return Json.codeArray(3);
        List<JsonObject> rows = r.store.where("userImages", "UserId", r.me()).stream().map(x -> {
            JsonObject o = Json.pick(x, "UserId", "Image", "IsProfilePhoto", "IsCoverPhoto");
            o.addProperty("CreatedDate", Json.date(Json.l(x, "CreatedAt")));
            o.addProperty("code", 1);
            return o;
        }).collect(Collectors.toList());
        if (rows.stream().noneMatch(o -> !Json.b(o, "IsCoverPhoto")) && !Json.empty(Json.s(u, "ProfileImage")))
            rows.add(0, Json.obj("UserId", r.me(), "Image", Json.s(u, "ProfileImage"), "IsProfilePhoto", true, "IsCoverPhoto", false, "code", 1));
        return Json.listOr2(rows);
    }

    /**
     * How well two users match (0..5): one point per shared interest, one for the same activity type, one for the
     * same group size. MatchCount = the least score shown; best first, then by name; paged by Index/Offset.
     */
    static Object matched(Req r) {
        int me = r.me();
        if (r.store.user(me) == null) return Json.codeArray(3);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : r.store.where("users", x -> Json.i(x, "UserId") != me && Json.b(x, "Verified"))) {
            int score = score(r.store, me, Json.i(u, "UserId"));
            if (score < Math.max(1, r.i("MatchCount"))) continue;
            JsonObject o = Json.pick(u, "UserId", "FirstName", "LastName", "Email", "ProfileImage");
            o.addProperty("FriendUserId", Json.i(u, "UserId"));
            o.addProperty("Score", score);
            o.addProperty("code", 1);
            rows.add(o);
        }
        rows.sort(Comparator.comparingInt((JsonObject o) -> -Json.i(o, "Score")).thenComparing(o -> Json.s(o, "FirstName")));
        return Json.page(rows, r.index(), r.offset());
    }

    static int score(Store st, int a, int b) {
        List<Integer> ia = st.where("userInterests", "UserId", a).stream().map(x -> Json.i(x, "InterestId")).collect(Collectors.toList());
        int score = (int) st.where("userInterests", "UserId", b).stream().filter(x -> ia.contains(Json.i(x, "InterestId"))).count();
        JsonObject pa = st.find("profiles", "UserId", a), pb = st.find("profiles", "UserId", b);
        if (pa != null && pb != null) {
            for (String k : new String[] {"ActivityType", "GroupSize"})
                if (!Json.empty(Json.s(pa, k)) && Json.s(pa, k).equalsIgnoreCase(String.valueOf(Json.s(pb, k)))) score++;
        }
        return Math.min(score, 5);
    }
}
