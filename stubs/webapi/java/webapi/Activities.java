package webapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Part of the web API stand-in: Activity/*: activities (events). Table activities: Id (= ActivityIndividualId), ActivityUserId (the
 * activity's own id, as groups have their UserId; from 2001, apart from users and groups), CreatorUserId, ActivityName, Description,
 * LocationName, StartDateTime/EndDateTime ("yyyy-MM-ddT00:00:00"), StartTime/EndTime ("HH:mm:ss"), IsPrivate,
 * IsRecurring, IsDaily, IsWeekly, IsMonthly, IsYearly. activityMembers: ActivityUserId, UserId, AttendStatus
 * (1 comes, 2 maybe, 0 not). activityInvitations: ActivityIndividualId, ActivityUserId, UserId (inviter),
 * InviteeId. Posts to an activity are feeds rows with ActivityUserId (UserProfile/UpdateStatus, in FeedActions).
 */
public final class Activities {
    private Activities() {}

    public static void register(WebApiServer s) {
        s.call("Activity/GetUserActivities", Activities::getUserActivities);
        s.call("Activity/GetAllActivities", r -> Json.page(r.store.table("activities").stream().sorted(Store.NEWEST_FIRST)
                .map(a -> row(r.store, a, r.me())).collect(Collectors.toList()), r.index(), r.offset()));
        s.call("Activity/AddActivity", Activities::addActivity);
        s.call("Activity/UpdateActivityDetails", Activities::updateActivity);
        s.call("Activity/GetActivityDetails", r -> {
            JsonObject a = r.store.find("activities", "ActivityUserId", r.i("ActivityUserId"));
            return a == null ? Json.code(2) : row(r.store, a, r.me());
        });
        s.call("Activity/GetActivityFeeds", Activities::getActivityFeeds);
        s.call("Activity/JoinActivity", Activities::join);
        s.call("Activity/SendActivityInvitation", Activities::invite);
        s.call("Activity/GetMostFollowedActivity", r -> Json.listOr2(r.store.table("activities").stream()
                .sorted(Comparator.comparingInt((JsonObject a) -> yesCount(r.store, a)).reversed().thenComparing(Store.NEWEST_FIRST))
                .limit(10).map(a -> Json.put(Json.pick(row(r.store, a, 0), "ActivityName", "CreatedDate", "Description", "ProfileImage"),
                        "UserId", Json.i(a, "ActivityUserId")))
                .collect(Collectors.toList())));
    }

    /** An activity as ActivityModel JSON for the viewer: UserId is the activity's id, AttendStatus the viewer's answer. */
    static JsonObject row(Store st, JsonObject a, int viewer) {
        JsonObject o = Json.pick(a, "ActivityUserId", "CreatorUserId", "ActivityName", "Description", "LocationName",
                "StartDateTime", "EndDateTime", "StartTime", "EndTime");
        int id = Json.i(a, "ActivityUserId");
        o.addProperty("ActivityIndividualId", Json.i(a, "Id"));
        o.addProperty("UserId", id);
        o.addProperty("CreatedDate", Json.date(Json.l(a, "CreatedAt")));
        JsonObject m = member(st, id, viewer);
        o.addProperty("AttendStatus", m == null ? 0 : Json.i(m, "AttendStatus"));
        o.addProperty("YesCount", yesCount(st, a));
        o.addProperty("MemberCount", st.count("activityMembers", x -> Json.i(x, "ActivityUserId") == id));
        JsonObject creator = st.user(Json.i(a, "CreatorUserId"));
        if (creator != null) Json.put(o, "ProfileImage", Json.s(creator, "ProfileImage"));
        o.addProperty("code", 1);
        return o;
    }

    static JsonObject member(Store st, int activityUserId, int userId) {
        for (JsonObject m : st.where("activityMembers", "ActivityUserId", activityUserId))
            if (Json.i(m, "UserId") == userId) return m;
        return null;
    }

    static int yesCount(Store st, JsonObject a) {
        int id = Json.i(a, "ActivityUserId");
        return st.count("activityMembers", m -> Json.i(m, "ActivityUserId") == id && Json.i(m, "AttendStatus") == 1);
    }

    /** The activities the user created or answered (for a group's id: the group's activities), newest first, paged by index/offset. */
    static Object getUserActivities(Req r) {
        int me = r.me();
        if (Groups.isGroup(r.store, me)) {
            int viewer = r.user == null ? 0 : Json.i(r.user, "UserId");
            return Json.page(r.store.where("activities", "GroupUserId", me).stream().sorted(Store.NEWEST_FIRST)
                    .map(a -> row(r.store, a, viewer)).collect(Collectors.toList()), r.index(), r.offset());
        }
        if (r.store.user(me) == null) return Json.codeArray(3);
        List<JsonObject> rows = r.store.where("activities", a -> Json.i(a, "CreatorUserId") == me
                        || member(r.store, Json.i(a, "ActivityUserId"), me) != null)
                .stream().sorted(Store.NEWEST_FIRST).map(a -> row(r.store, a, me)).collect(Collectors.toList());
        return Json.page(rows, r.index(), r.offset());
    }

    /** "2025-05-01 00:00:00.00", "2025-05-01T11:03:51.68" or the group form's "1 Mei 2025" → "2025-05-01T00:00:00"; else null. */
    static String dateTime(String s) {
        if (s == null) return null;
        try {
            return LocalDate.parse(s.trim(), DateTimeFormatter.ofPattern("d MMMM yyyy", new Locale("id"))) + "T00:00:00";
        } catch (DateTimeParseException notTheGroupForm) {
            // the other forms' yyyy-MM-dd below
        }
        String d = s.trim().split("[ T]")[0];
        return d.matches("\\d{4}-\\d{2}-\\d{2}") ? d + "T00:00:00" : null;
    }

    /** "19:30:00.00", "9:05" or the group form's "7:5 PM" → "19:30:00" / "09:05:00" / "19:05:00"; anything else → null. */
    static String time(String s) {
        if (s == null) return null;
        String[] p = s.trim().split("[:. ]");
        if (p.length < 2 || !p[0].matches("\\d{1,2}") || !p[1].matches("\\d{1,2}")) return null;
        int h = Integer.parseInt(p[0]), m = Integer.parseInt(p[1]);
        String half = p[p.length - 1];
        if (half.equals("AM") || half.equals("PM")) h = h % 12 + (half.equals("PM") ? 12 : 0);
        if (h > 23 || m > 59) return null;
        return String.format("%02d:%02d:00", h, m);
    }

    /** Copies the AddActivity fields of the request into the row; code 3 text when one is missing or malformed. */
    static String fill(Req r, JsonObject a) {
        String start = dateTime(r.s("StartDateTime")), startTime = time(r.s("StartTime")), endTime = time(r.s("EndTime"));
        if (Json.empty(r.s("ActivityName")) || Json.empty(r.s("LocationName")) || start == null || startTime == null || endTime == null)
            return "missing";
        Json.put(a, "ActivityName", r.s("ActivityName"));
        Json.put(a, "Description", r.s("Description"));
        Json.put(a, "LocationName", r.s("LocationName"));
        Json.put(a, "StartDateTime", start);
        a.remove("EndDateTime");
        Json.put(a, "EndDateTime", dateTime(r.s("EndDateTime")));
        Json.put(a, "StartTime", startTime);
        Json.put(a, "EndTime", endTime);
        for (String k : new String[] {"IsPrivate", "IsRecurring", "IsDaily", "IsWeekly", "IsMonthly", "IsYearly"}) a.addProperty(k, r.i(k));
        return null;
    }

    /**
     * AddActivity{Userid = creator, ...} → the new activity's ActivityId (its ActivityIndividualId); the creator comes.
     * Userid a group's id: the token's user, a member (else code 3), makes the group's activity (GroupUserId).
     */
    static Object addActivity(Req r) {
        int creator = r.i("Userid", "UserId");
        if (creator == 0 && r.user != null) creator = Json.i(r.user, "UserId");
        int group = 0;
        if (Groups.isGroup(r.store, creator)) {
            group = creator;
            creator = r.user == null ? 0 : Json.i(r.user, "UserId");
            if (!Groups.isMember(r.store, group, creator)) return Json.code(3);
        }
        if (r.store.user(creator) == null) return Json.code(3);
        JsonObject a = new JsonObject();
        if (fill(r, a) != null) return Json.code(3);
        int activityUserId = Math.max(2000, r.store.table("activities").stream().mapToInt(x -> Json.i(x, "ActivityUserId")).max().orElse(0)) + 1;
        a.addProperty("ActivityUserId", activityUserId);
        a.addProperty("CreatorUserId", creator);
        if (group != 0) a.addProperty("GroupUserId", group);
        r.store.add("activities", a);
        r.store.add("activityMembers", Json.obj("ActivityUserId", activityUserId, "UserId", creator, "AttendStatus", 1));
        return Json.obj("code", 1, "ActivityId", Json.i(a, "Id"), "ActivityUserId", activityUserId);
    }

    /** AddActivity{Userid = the activity's ActivityUserId, ...}: only its creator (the token's user) may change it. */
    static Object updateActivity(Req r) {
        JsonObject a = r.store.find("activities", "ActivityUserId", r.i("Userid", "ActivityUserId"));
        if (a == null) return Json.code(2);
        if (r.user != null && Json.i(r.user, "UserId") != Json.i(a, "CreatorUserId")) return Json.code(3);
        JsonObject copy = a.deepCopy();
        if (fill(r, copy) != null) return Json.code(3);
        for (String k : new ArrayList<>(copy.keySet())) a.add(k, copy.get(k));
        if (!copy.has("EndDateTime")) a.remove("EndDateTime");
        return Json.obj("code", 1, "ActivityId", Json.i(a, "Id"), "ActivityUserId", Json.i(a, "ActivityUserId"));
    }

    /** Posts to the activity, newest first, as FeedsModel rows with code 0 (the code the detail reads as "rows"); [{"code":2}] when none. */
    static Object getActivityFeeds(Req r) {
        int id = r.i("ActivityUserId");
        if (id == 0 || r.store.find("activities", "ActivityUserId", id) == null) return Json.codeArray(2);
        List<JsonElement> rows = r.store.where("feeds", "ActivityUserId", id).stream().sorted(Store.NEWEST_FIRST)
                .map(f -> (JsonElement) Json.put(Feeds.row(r.store, f, r.me()), "code", 0)).collect(Collectors.toList());
        return Json.page(rows, r.index(), r.offset());
    }

    /** ActivityModel{UserId, ActivityUserId, AttendStatus}: 1 stored, 2 the user had already given that answer, 3 no such activity. */
    static Object join(Req r) {
        int id = r.i("ActivityUserId"), me = r.me(), status = r.i("AttendStatus");
        if (r.store.find("activities", "ActivityUserId", id) == null || r.store.user(me) == null || status < 0 || status > 2)
            return Json.code(3);
        JsonObject m = member(r.store, id, me);
        if (m != null && Json.i(m, "AttendStatus") == status) return Json.code(2);
        if (m == null) r.store.add("activityMembers", Json.obj("ActivityUserId", id, "UserId", me, "AttendStatus", status));
        else m.addProperty("AttendStatus", status);
        return Json.code(1);
    }

    /** ActivityModel{UserId, ActivityIndividualId, inviteeids}: one invitation and notification per invitee not yet invited; 3 when nothing to send. */
    static Object invite(Req r) {
        JsonObject a = r.store.find("activities", "Id", r.i("ActivityIndividualId"));
        int me = r.me();
        if (a == null || !r.body.has("inviteeids") || !r.body.get("inviteeids").isJsonArray()) return Json.code(3);
        int n = 0;
        for (JsonElement e : r.body.getAsJsonArray("inviteeids")) {
            int invitee = e.getAsInt();
            if (r.store.user(invitee) == null || invitee == me) continue;
            if (r.store.count("activityInvitations", x -> Json.i(x, "ActivityIndividualId") == Json.i(a, "Id") && Json.i(x, "InviteeId") == invitee) == 0) {
                r.store.add("activityInvitations", Json.obj("ActivityIndividualId", Json.i(a, "Id"), "ActivityUserId", Json.i(a, "ActivityUserId"),
                        "UserId", me, "InviteeId", invitee));
                // the app opens an "ActivityPost" notification as the activity with that id
                Notifications.tell(r.store, invitee, me, "ActivityPost", "mengundang anda ke " + Json.s(a, "ActivityName"), Json.i(a, "ActivityUserId"));
            }
            n++;
        }
        return Json.code(n == 0 ? 3 : 1);
    }
}
