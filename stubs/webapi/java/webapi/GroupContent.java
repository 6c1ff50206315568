package webapi;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The calls the group screens share with the user's own screens: UserProfile/UpdateStatus (a status or photo,
 * on the user's feed or, with GroupUserId, on a group's feed).
 */
public final class GroupContent {
    private GroupContent() {}

    public static void register(WebApiServer s) {
        s.call("UserProfile/UpdateStatus", GroupContent::updateStatus);
    }

    /** UserModel{UserId, Status, Type "Text"/"Photo", Pic base64, PrivacyId, TaggedId, GroupUserId} → a new feeds row; code 3 for an unknown group. */
    static Object updateStatus(Req r) {
        int me = r.me();
        int group = r.i("GroupUserId");
        if (r.store.user(me) == null || group != 0 && r.store.find("groups", "UserId", group) == null) return Json.code(3);
        boolean photo = "Photo".equalsIgnoreCase(r.s("Type")) && !Json.empty(r.s("Pic"));
        JsonObject f = r.store.add("feeds", Json.obj("CreatorUserId", me, "ContentType", photo ? "Photo" : "Status",
                "ContentTypeId", photo ? 2 : 1, "ContentDetails", r.s("Status"), "PrivacyId", r.i("PrivacyId"),
                "TaggedId", r.s("TaggedId"), "GroupId", group, "GroupUserId", group));
        if (photo) {
            String path = "Images/Feeds/" + Json.i(f, "Id") + ".jpg";
            r.store.putPictureBase64(path, r.s("Pic"));
            f.addProperty("Image", path);
        }
        JsonObject o = Json.code(1);
        o.addProperty("UserId", me);
        o.addProperty("Status", r.s("Status"));
        return o;
    }
}
