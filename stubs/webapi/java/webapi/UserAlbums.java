package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Part of the web API stand-in: UserAlbums/*: a user's photo albums. Table "albums" {AlbumId, UserId, Name, Description, CreatedAt};
 * table "albumPhotos" {AlbumId, ContentId} puts photo posts (feeds rows of ContentType "Photo") into an album.
 * An uploaded picture becomes such a post; its file is stored under Images/Albums/<AlbumId>/<ContentId>.jpg.
 * A group's albums are those whose UserId is the group's id: their photos are posted by the caller (the token's
 * user, a member) into the group's feed (GroupId), and the group's latest photos are its feed's photo posts.
 */
public final class UserAlbums {
    private UserAlbums() {}

    public static void register(WebApiServer s) {
        s.call("UserAlbums/GetAlbums", UserAlbums::getAlbums);
        s.call("UserAlbums/GetAlbumPhotos", UserAlbums::getAlbumPhotos);
        s.call("UserAlbums/GetLatestPhotos", UserAlbums::getLatestPhotos);
        s.call("UserAlbums/AddAlbum", UserAlbums::addAlbum);
        s.call("UserAlbums/AddAlbumPhotos", UserAlbums::addAlbumPhotos);
    }

    /** Albums belong to a user or a group (the group's UserId). */
    static boolean owner(Store st, int id) {
        return st.user(id) != null || Groups.isGroup(st, id);
    }

    /** The photo posts of an album, oldest first (the app shows them reversed). */
    static List<JsonObject> photosOf(Store st, int albumId) {
        return st.where("albumPhotos", "AlbumId", albumId).stream()
                .map(l -> st.find("feeds", "Id", Json.i(l, "ContentId"))).filter(f -> f != null)
                .sorted(Store.NEWEST_FIRST.reversed()).collect(Collectors.toList());
    }

    /** An album as AlbumPhotosModel JSON (no code: the app lists albums only when their code is 0). */
    static JsonObject albumJson(Store st, JsonObject a) {
        JsonObject o = Json.pick(a, "AlbumId", "UserId", "Name", "Description");
        o.addProperty("ImageCount", photosOf(st, Json.i(a, "AlbumId")).size());
        o.addProperty("CreatedDate", Json.date(Json.l(a, "CreatedAt")));
        return o;
    }

    /** A photo post as AlbumPhotosModel JSON; total = the number of photos in the list it belongs to. */
    static JsonObject photoJson(Store st, JsonObject f, int albumId, int total) {
        int id = Json.i(f, "Id");
        JsonObject o = Json.obj("ContentId", id, "UserId", Json.i(f, "CreatorUserId"), "Image", Json.s(f, "Image"),
                "Description", Json.s(f, "ContentDetails"), "CreatedDate", Json.date(Json.l(f, "CreatedAt")));
        if (albumId == 0) {
            JsonObject link = st.find("albumPhotos", "ContentId", id);
            albumId = link == null ? 0 : Json.i(link, "AlbumId");
        }
        if (albumId != 0) o.addProperty("AlbumId", albumId);
        o.addProperty("CommentCount", st.count("comments", c -> Json.i(c, "ContentId") == id));
        o.addProperty("LikesCount", st.count("likes", l -> Json.i(l, "ContentId") == id && Feeds.liked(l)));
        o.addProperty("TotalCount", total);
        return o;
    }

    /** {UserId, Index, Offset} → the user's albums, newest first; [{"code":2}] when none, [{"code":3}] for no such user. */
    static Object getAlbums(Req r) {
        int user = r.me();
        if (!owner(r.store, user)) return Json.codeArray(3);
        List<JsonObject> rows = r.store.where("albums", "UserId", user).stream()
                .sorted(Comparator.<JsonObject>comparingLong(a -> Json.l(a, "CreatedAt")).thenComparingInt(a -> Json.i(a, "AlbumId")).reversed())
                .map(a -> albumJson(r.store, a)).collect(Collectors.toList());
        return Json.page(rows, r.index(), r.offset());
    }

    /** {Id = AlbumId, Index, Offset} → its photos, oldest first; [{"code":2}] when empty, [{"code":3}] for no such album. */
    static Object getAlbumPhotos(Req r) {
        int albumId = r.i("Id", "AlbumId");
        if (r.store.find("albums", "AlbumId", albumId) == null) return Json.codeArray(3);
        List<JsonObject> photos = photosOf(r.store, albumId);
        List<JsonObject> rows = photos.stream().map(f -> photoJson(r.store, f, albumId, photos.size())).collect(Collectors.toList());
        return Json.page(rows, r.index(), r.offset());
    }

    /** {UserId, Index, Offset} → the user's photo posts outside groups (a group's: those in its feed), newest first; [{"code":2}] when none. */
    static Object getLatestPhotos(Req r) {
        int user = r.me();
        if (!owner(r.store, user)) return Json.codeArray(3);
        boolean group = Groups.isGroup(r.store, user);
        List<JsonObject> photos = r.store.where("feeds", f -> (group ? Json.i(f, "GroupId") == user
                        : Json.i(f, "CreatorUserId") == user && Json.i(f, "GroupId") == 0)
                && "Photo".equalsIgnoreCase(Json.s(f, "ContentType")) && !Json.empty(Json.s(f, "Image")))
                .stream().sorted(Store.NEWEST_FIRST).collect(Collectors.toList());
        List<JsonObject> rows = photos.stream().map(f -> photoJson(r.store, f, 0, photos.size())).collect(Collectors.toList());
        return Json.page(rows, r.index(), r.offset());
    }

    static JsonObject newAlbum(Store st, int user, String name, String description) {
        int id = st.nextId("albums", "AlbumId");
        return st.add("albums", Json.obj("Id", id, "AlbumId", id, "UserId", user, "Name", name.trim(), "Description", description));
    }

    /** {UserId, Name, Description} → {code 1, AlbumId, Name}; code 3 for no name or no such user. */
    static Object addAlbum(Req r) {
        int user = r.me();
        if (!owner(r.store, user) || Json.empty(r.s("Name"))) return Json.code(3);
        JsonObject a = newAlbum(r.store, user, r.s("Name"), r.s("Description"));
        JsonObject o = albumJson(r.store, a);
        o.addProperty("code", 1);
        return o;
    }

    /**
     * {UserId, Name, Id = AlbumId, pic = [base64 JPEG...]} → {code 1, AlbumId, ImageCount}. Id 0 means the album named
     * Name (made when the user has none of that name). Code 3: no such user, no picture, an album of another user, no name.
     * UserId a group: the token's user posts the photos into the group's feed, and must be a member (else code 3).
     */
    static Object addAlbumPhotos(Req r) {
        int user = r.me();
        JsonArray pics = r.body.has("pic") && r.body.get("pic").isJsonArray() ? r.body.getAsJsonArray("pic") : new JsonArray();
        if (!owner(r.store, user) || pics.size() == 0) return Json.code(3);
        int group = Groups.isGroup(r.store, user) ? user : 0;
        int poster = group == 0 ? user : r.user == null ? 0 : Json.i(r.user, "UserId");
        if (group != 0 && !Groups.isMember(r.store, group, poster)) return Json.code(3);
        JsonObject album;
        if (r.i("Id") != 0) {
            album = r.store.find("albums", "AlbumId", r.i("Id"));
            if (album == null || Json.i(album, "UserId") != user) return Json.code(3);
        } else {
            String name = r.s("Name");
            if (Json.empty(name)) return Json.code(3);
            album = r.store.where("albums", "UserId", user).stream()
                    .filter(a -> name.trim().equalsIgnoreCase(Json.s(a, "Name"))).findFirst()
                    .orElseGet(() -> newAlbum(r.store, user, name, null));
        }
        int albumId = Json.i(album, "AlbumId");
        for (JsonElement p : pics) {
            if (p.isJsonNull() || Json.empty(p.getAsString())) continue;
            int id = r.store.nextId("feeds", "Id");
            String path = "Images/Albums/" + albumId + "/" + id + ".jpg";
            r.store.putPictureBase64(path, p.getAsString());
            r.store.add("feeds", Json.obj("Id", id, "CreatorUserId", poster, "ContentType", "Photo", "ContentTypeId", 2,
                    "ContentDetails", Json.s(album, "Name"), "Image", path, "GroupId", group, "GroupUserId", group));
            r.store.add("albumPhotos", Json.obj("AlbumId", albumId, "ContentId", id));
        }
        return Json.obj("code", 1, "AlbumId", albumId, "Name", Json.s(album, "Name"), "ImageCount", photosOf(r.store, albumId).size());
    }
}
