package webapi;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The calls the group screens share with the user's own screens: UserProfile/UpdateStatus (a status or photo,
 * on the user's feed or, with GroupUserId, on a group's feed) and UserAlbums/GetAlbums (the albums of a user or
 * a group: table "albums" {Id, UserId, Name, Description}, photos in "albumPhotos" {Id, AlbumId, Image}).
 */
public final class GroupContent {
    private GroupContent() {}

    public static void register(WebApiServer s) {
        s.call("UserProfile/UpdateStatus", GroupContent::updateStatus);
        s.call("UserAlbums/GetAlbums", GroupContent::getAlbums);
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

    /** {UserId, Index/index, Offset/offset} → the albums of that user or group, newest first, code 0; [{"code":2}] when none. */
    static Object getAlbums(Req r) {
        int owner = r.i("UserId");
        List<JsonObject> rows = r.store.where("albums", "UserId", owner).stream().sorted(Store.NEWEST_FIRST).map(a -> {
            int id = Json.i(a, "Id");
            List<JsonObject> photos = r.store.where("albumPhotos", "AlbumId", id);
            JsonObject o = Json.pick(a, "Id", "UserId", "Name", "Description");
            o.addProperty("AlbumId", id);
            o.addProperty("ImageCount", photos.size());
            photos.stream().sorted(Store.NEWEST_FIRST).findFirst().ifPresent(p -> Json.put(o, "Image", Json.s(p, "Image")));
            o.addProperty("CreatedDate", Json.date(Json.l(a, "CreatedAt")));
            o.addProperty("code", 0);
            return o;
        }).collect(Collectors.toList());
        return Json.page(rows, r.index(), r.offset());
    }
}
