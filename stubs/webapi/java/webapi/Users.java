package webapi;

import com.google.gson.JsonObject;

/** Users/*: register, verification mail, login (email and Facebook), password reset, mood, location, first login. */
public final class Users {
    private Users() {}

    /** The UserModel keys a reply may carry (Password and the stand-in's own fields stay out). */
    static final String[] USER_KEYS = {"UserId", "FirstName", "LastName", "Email", "Dob", "Gender", "FB_UserId", "Socialtype",
            "DeviceId", "DeviceType", "MobileToken", "IsFirstLogin", "ProfileImage", "Mood", "Latitude", "Longitude",
            "UserStatus", "MobilePhone", "CityId"};

    public static void register(WebApiServer s) {
        s.publicCall("Users/Register", Users::registerUser);
        s.publicCall("Users/ResendVerificationMail", Users::resendVerification);
        s.publicCall("Users/VerifyEmail", Users::verifyEmail);
        s.publicCall("Users/Login", Users::login);
        s.publicCall("Users/LoginWithSocialSite", Users::loginWithSocialSite);
        s.publicCall("Users/ForgotPassword", Users::forgotPassword);
        s.call("Users/ChangeMood", r -> update(r, "Mood"));
        s.call("Users/UpdateUserLocation", r -> update(r, "Latitude", "Longitude"));
        s.call("Users/UpdateIsFirstLogin", r -> {
            JsonObject u = r.store.user(r.me());
            if (u == null) return Json.code(3);
            u.addProperty("IsFirstLogin", false);
            return Json.code(1);
        });
    }

    /** The user as UserModel JSON: "Id" = "UserId", no password, code 1. */
    public static JsonObject userJson(JsonObject u) {
        JsonObject o = Json.pick(u, USER_KEYS);
        o.addProperty("Id", Json.i(u, "UserId"));
        o.addProperty("IsFirstLogin", Json.b(u, "IsFirstLogin"));
        o.addProperty("code", 1);
        return o;
    }

    static Object registerUser(Req r) {
        String email = r.s("Email");
        if (Json.empty(email) || Json.empty(r.s("Password"))) return Json.code(3);
        if (r.store.userByEmail(email) != null) return Json.code(2);
        JsonObject u = Json.pick(r.body, "FirstName", "LastName", "Email", "Dob", "Gender", "Password", "DeviceId", "DeviceType");
        u.addProperty("UserId", r.store.nextId("users", "UserId"));
        u.addProperty("Email", email.trim());
        u.addProperty("Verified", false);
        u.addProperty("IsFirstLogin", true);
        u.addProperty("Mood", 1);
        u.addProperty("CreatedAt", System.currentTimeMillis());
        r.store.table("users").add(u);
        verificationMail(r, u);
        return Json.code(1);
    }

    static void verificationMail(Req r, JsonObject u) {
        String email = Json.s(u, "Email");
        String code = Integer.toHexString((email + Json.s(u, "Password")).hashCode());
        u.addProperty("VerificationCode", code);
        r.store.mail(email, "Verification", "Verifikasi akun Norvira anda",
                "http://www.app.example/webapi/Users/VerifyEmail?Email=" + email + "&Code=" + code);
    }

    static Object resendVerification(Req r) {
        JsonObject u = r.store.userByEmail(r.s("Email"));
        if (u == null) return Json.code(2);
        if (Json.b(u, "Verified")) return Json.code(3);
        verificationMail(r, u);
        return Json.code(1);
    }

    /** The link of the verification mail (GET ?Email=&Code=): marks the user verified. */
    static Object verifyEmail(Req r) {
        JsonObject u = r.store.userByEmail(r.s("Email"));
        if (u == null) return Json.code(2);
        if (!Json.eq(u, "VerificationCode", r.s("Code"))) return Json.code(3);
        u.addProperty("Verified", true);
        return Json.code(1);
    }

    static Object login(Req r) {
        JsonObject u = r.store.userByEmail(r.s("Email"));
        if (u == null) return Json.code(2);
        if (Json.empty(r.s("Password")) || !r.s("Password").equalsIgnoreCase(Json.s(u, "Password"))) return Json.code(3);
        if (!Json.b(u, "Verified")) return Json.code(5);
        return loggedIn(r, u);
    }

    static JsonObject loggedIn(Req r, JsonObject u) {
        if (r.has("DeviceId")) u.addProperty("DeviceId", r.s("DeviceId"));
        if (r.has("DeviceType")) u.addProperty("DeviceType", r.i("DeviceType"));
        r.store.newToken(u);
        u.addProperty("LastLoginAt", System.currentTimeMillis());
        return userJson(u);
    }

    static Object loginWithSocialSite(Req r) {
        String fbId = r.s("FB_UserId"), email = r.s("Email");
        if (Json.empty(fbId) && Json.empty(email)) return Json.code(3);
        JsonObject u = Json.empty(fbId) ? null : r.store.find("users", "FB_UserId", fbId);
        if (u == null) u = r.store.userByEmail(email);
        if (u == null) {
            u = Json.pick(r.body, "FirstName", "LastName", "Email", "Dob", "Gender");
            u.addProperty("UserId", r.store.nextId("users", "UserId"));
            u.addProperty("IsFirstLogin", true);
            u.addProperty("Mood", 1);
            u.addProperty("CreatedAt", System.currentTimeMillis());
            r.store.table("users").add(u);
        }
        if (!Json.empty(fbId)) u.addProperty("FB_UserId", fbId);
        u.addProperty("Socialtype", Json.empty(r.s("Socialtype")) ? "FB" : r.s("Socialtype"));
        u.addProperty("Verified", true);
        return loggedIn(r, u);
    }

    static Object forgotPassword(Req r) {
        JsonObject u = r.store.userByEmail(r.s("Email"));
        if (u == null) return Json.code(3);
        r.store.mail(Json.s(u, "Email"), "PasswordReset", "Reset password Norvira",
                "http://www.app.example/Account/ResetPassword?Email=" + Json.s(u, "Email"));
        return Json.code(1);
    }

    /** Stores the listed keys of the request on the user r.me(). */
    static Object update(Req r, String... keys) {
        JsonObject u = r.store.user(r.me());
        if (u == null) return Json.code(3);
        for (String k : keys) if (r.has(k)) u.add(k, r.body.get(k).deepCopy());
        return Json.code(1);
    }
}
