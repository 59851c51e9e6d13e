/*
 * Stand-in server routes for the account jobs: log in, SMS codes, register, passwords, log out, the
 * identity photo, the profile, about/contact, the update check and the pages the settings open.
 * Owns the tables "users", "certificate_types", "site", "about", "app_versions" and "face_checks".
 */
package com.torbetro.hunanyaoxie.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Base64;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import static com.torbetro.hunanyaoxie.server.StandInServer.str;

final class AccountRoutes {

    /** Code of every refusal here (wrong password, wrong code, ...); the app shows the message. */
    private static final int REFUSED = 400;

    /** The newer profile (Api profile / modify, bean/UserBean). */
    private static final String[] PROFILE = {"name", "phone", "idcard", "sex", "certification_type",
            "certification_number1", "certification_number2", "email", "company", "province", "city", "county",
            "province_id", "city_id", "area_id", "education", "major", "graduate_school", "ethnic",
            "profession_ranks", "politics_status"};

    /** Fields of bean/User copied as they are from a row. */
    private static final String[] MEMBER = {"u_id", "name", "phone", "idcard", "email", "company",
            "company_address", "graduate_school", "schooling", "level", "is_member", "course_type", "giving_score",
            "header"};

    private AccountRoutes() {
    }

    static void register(StandInServer s) {
        // SMS codes already used once ("phone:code").
        Set<String> used = new HashSet<>();

        s.api("vcode", false, c -> {
            if (byField(s, "phone", c.param("phone")) == null) {
                throw new StandInServer.Refusal(REFUSED, "该手机号未注册");
            }
            s.sendCode(c.param("phone"));
            return null;
        });
        s.api("login", false, c -> {
            JsonObject user;
            if (c.param("type").equals("1")) {
                String name = c.param("username");
                user = byField(s, "username", name);
                if (user == null) {
                    user = byField(s, "idcard", name);
                }
                if (user == null) {
                    user = byField(s, "phone", name);
                }
                if (user == null || !c.param("password").equals(str(user, "password"))) {
                    throw new StandInServer.Refusal(REFUSED, "账号或密码错误");
                }
            } else if (c.param("type").equals("2")) {
                user = byField(s, "phone", c.param("phone"));
                if (user == null) {
                    throw new StandInServer.Refusal(REFUSED, "该手机号未注册");
                }
                useCode(s, used, c.param("phone"), c.param("vcode"));
            } else {
                throw new StandInServer.Refusal(REFUSED, "登录方式错误");
            }
            JsonObject data = new JsonObject();
            data.addProperty("token", s.openSession(user));
            data.addProperty("face_init", user.get("face_init").getAsInt());
            return data;
        });
        s.api("forget", false, c -> {
            JsonObject user = byField(s, "phone", c.param("phone"));
            if (user == null || !c.param("idcard").equalsIgnoreCase(str(user, "idcard"))) {
                throw new StandInServer.Refusal(REFUSED, "身份证号与手机号不匹配");
            }
            newPassword(c, "password", "confirm_password");
            useCode(s, used, c.param("phone"), c.param("vcode"));
            user.addProperty("password", c.param("password"));
            return null;
        });
        s.api("avatar", true, c -> {
            String photo = c.param("avatar");
            if (photoBytes(photo) == null) {
                throw new StandInServer.Refusal(REFUSED, "请上传人脸照片");
            }
            if (!c.param("course_id").isEmpty()) {
                // A check while studying (course_id, percent): it needs the collected photo.
                if (c.user.get("face_init").getAsInt() != 1) {
                    throw new StandInServer.Refusal(REFUSED, "请先完成人脸采集");
                }
                JsonObject check = new JsonObject();
                check.addProperty("u_id", str(c.user, "u_id"));
                check.addProperty("course_id", c.param("course_id"));
                check.addProperty("percent", c.param("percent"));
                check.addProperty("time", System.currentTimeMillis() / 1000);
                s.table("face_checks").add(check);
                return null;
            }
            // The first collection or a change of photo: kept in the row, served under /avatars/.
            int version = c.user.has("photo_version") ? c.user.get("photo_version").getAsInt() + 1 : 1;
            c.user.addProperty("photo_version", version);
            c.user.addProperty("photo", photo);
            c.user.addProperty("avatar", "/avatars/" + str(c.user, "u_id") + "-" + version);
            c.user.addProperty("face_init", 1);
            JsonObject data = new JsonObject();
            data.addProperty("avatar", c.base + str(c.user, "avatar"));
            return data;
        });
        s.api("userinfo", true, c -> {
            JsonObject data = new JsonObject();
            data.addProperty("name", str(c.user, "name"));
            String avatar = str(c.user, "avatar");
            data.addProperty("avatar", avatar.startsWith("/") ? c.base + avatar : avatar);
            return data;
        });
        s.api("profile", true, c -> {
            JsonObject data = new JsonObject();
            for (String key : PROFILE) {
                data.addProperty(key, str(c.user, key));
            }
            return data;
        });
        s.api("modify", true, c -> {
            for (String key : PROFILE) {
                // Name, ID card and phone are shown, not edited, on this screen.
                boolean identity = key.equals("name") || key.equals("idcard") || key.equals("phone");
                if (c.params.has(key) && !identity) {
                    c.user.addProperty(key, c.param(key));
                }
            }
            return null;
        });
        s.api("about", false, c -> s.table("about").get(0));
        s.api("site", false, c -> s.withUrls(s.table("site").get(0).getAsJsonObject(), c.base));

        s.old("/User/Login/typeInfo", false, c -> s.table("certificate_types"));
        s.old("/User/Login/sendCode", false, c -> {
            if (!c.param("phone").matches("1[3-9]\\d{9}")) {
                throw new StandInServer.Refusal(REFUSED, "手机号格式不正确");
            }
            if (byField(s, "phone", c.param("phone")) != null) {
                throw new StandInServer.Refusal(REFUSED, "该手机号已注册");
            }
            shortCode(s, c.param("phone"));
            return null;
        });
        s.old("/User/Login/userRegister", false, c -> {
            if (c.param("name").isEmpty()) {
                throw new StandInServer.Refusal(REFUSED, "姓名不能为空");
            }
            JsonObject type = s.find("certificate_types", "id", c.param("type_id"));
            if (type == null || str(type, "disabled").equals("1")) {
                throw new StandInServer.Refusal(REFUSED, "请选择执证类型");
            }
            if (byField(s, "idcard", c.param("idcard")) != null) {
                throw new StandInServer.Refusal(REFUSED, "该身份证号已注册");
            }
            if (byField(s, "phone", c.param("phone")) != null) {
                throw new StandInServer.Refusal(REFUSED, "该手机号已注册");
            }
            newPassword(c, "password", null);
            useCode(s, used, c.param("phone"), c.param("vcode"));
            int last = 0;
            for (JsonElement e : s.table("users")) {
                last = Math.max(last, e.getAsJsonObject().get("u_id").getAsInt());
            }
            JsonObject user = new JsonObject();
            user.addProperty("u_id", String.valueOf(last + 1));
            user.addProperty("username", c.param("idcard"));
            user.addProperty("password", c.param("password"));
            for (String key : PROFILE) {
                user.addProperty(key, "");
            }
            user.addProperty("name", c.param("name"));
            user.addProperty("phone", c.param("phone"));
            user.addProperty("idcard", c.param("idcard"));
            user.addProperty("certification_type", c.param("type_id"));
            user.addProperty("face_init", 0);
            user.addProperty("avatar", "");
            user.addProperty("is_member", "0");
            user.addProperty("course_type", "0");
            user.addProperty("giving_score", "0");
            user.addProperty("header", 0);
            s.table("users").add(user);
            return loggedIn(s, user);
        });
        s.old("/User/Login/updatePasswordSendCode", false, c -> {
            if (byField(s, "phone", c.param("phone")) == null) {
                throw new StandInServer.Refusal(REFUSED, "该手机号未注册");
            }
            shortCode(s, c.param("phone"));
            return null;
        });
        s.old("/User/Login/forgetPassword", false, c -> {
            JsonObject user = byField(s, "phone", c.param("phone"));
            if (user == null || !c.param("forget_idcard").equalsIgnoreCase(str(user, "idcard"))) {
                throw new StandInServer.Refusal(REFUSED, "身份证号与手机号不匹配");
            }
            newPassword(c, "password", "confirm_password");
            useCode(s, used, c.param("phone"), c.param("vcode"));
            user.addProperty("password", c.param("password"));
            return loggedIn(s, user);
        });
        s.old("/User/Login/tuichu", true, c -> {
            s.closeSession(c.param("token"));
            return null;
        });
        s.old("/HnyxAppUpdate/checkupdate", false, c -> {
            String platform = c.param("platform").isEmpty() ? "android" : c.param("platform");
            JsonObject latest = s.find("app_versions", "platform", platform);
            if (latest == null) {
                throw new StandInServer.Refusal(REFUSED, "暂无版本信息");
            }
            JsonObject data = new JsonObject();
            data.addProperty("need_update", newer(str(latest, "version"), c.param("version")) ? 1 : 0);
            data.addProperty("up_version", str(latest, "version"));
            data.addProperty("up_content", str(latest, "content"));
            data.addProperty("url", c.base + str(latest, "url"));
            return data;
        });

        // Pages that the settings and register screens open in a web view, and the uploaded photos.
        s.page("/about/aboutwe.html", "text/html;charset=utf-8", p -> resource("files/aboutwe.html"));
        s.page("/read/index.html", "text/html;charset=utf-8", p -> resource("files/read.html"));
        s.page("/avatars/", "image/jpeg", p -> {
            JsonObject user = s.find("users", "avatar", p);
            return user == null ? null : photoBytes(str(user, "photo"));
        });
    }

    /** The bean/User form of a member (older screens), as fastjson fills it from data. */
    static JsonObject member(JsonObject row) {
        JsonObject user = new JsonObject();
        for (String key : MEMBER) {
            if (row.has(key)) {
                user.add(key, row.get(key));
            }
        }
        user.addProperty("type_id", str(row, "certification_type"));
        user.addProperty("provinceid", str(row, "province_id"));
        user.addProperty("cityid", str(row, "city_id"));
        user.addProperty("areaid", str(row, "area_id"));
        user.addProperty("professional", str(row, "major"));
        return user;
    }

    /** The member with a session just opened: data of register and reset. */
    private static JsonObject loggedIn(StandInServer s, JsonObject row) {
        JsonObject user = MemberRoutes.member(s, row);
        user.addProperty("token", s.openSession(row));
        return user;
    }

    private static JsonObject byField(StandInServer s, String field, String value) {
        return value.isEmpty() ? null : s.find("users", field, value);
    }

    /** Accepts the last code sent to the phone, once. */
    private static void useCode(StandInServer s, Set<String> used, String phone, String code) {
        if (code.isEmpty() || !code.equals(s.lastCode(phone)) || !used.add(phone + ":" + code)) {
            throw new StandInServer.Refusal(REFUSED, "验证码错误");
        }
    }

    /** The new password: 6 to 12 characters without spaces, and the same twice when confirmed. */
    private static void newPassword(StandInServer.Call c, String key, String confirmKey) {
        if (!c.param(key).matches("\\S{6,12}")) {
            throw new StandInServer.Refusal(REFUSED, "密码应为6-12位");
        }
        if (confirmKey != null && !c.param(key).equals(c.param(confirmKey))) {
            throw new StandInServer.Refusal(REFUSED, "两次密码不一致");
        }
    }

    /** The older screens' code field takes 4 digits; logged like StandInServer.sendCode. */
    private static void shortCode(StandInServer s, String phone) {
        // The code goes out by no SMS in this stub: it is four random digits from 1000 to 9999,
        // only added to smsLog and printed to standard output, so a test reads it there instead of
        // from a phone.
        String code = String.valueOf(1000 + new Random().nextInt(9000));
        s.smsLog.add(phone + ":" + code);
        System.out.println("[stand-in server] SMS code for " + phone + ": " + code);
    }

    /** True when version a is above b, compared number by number ("1.10" above "1.9"). */
    private static boolean newer(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length && pa[i].matches("\\d+") ? Integer.parseInt(pa[i]) : 0;
            int vb = i < pb.length && pb[i].matches("\\d+") ? Integer.parseInt(pb[i]) : 0;
            if (va != vb) {
                return va > vb;
            }
        }
        return false;
    }

    /** The bytes of a photo sent as "data:<type>;base64,<data>", null when there are none. */
    private static byte[] photoBytes(String dataUri) {
        int at = dataUri.indexOf(";base64,");
        try {
            // A picture the app could not read arrives as "...;base64,null".
            byte[] bytes = at < 0 || !dataUri.startsWith("data:") || dataUri.endsWith(",null") ? null
                    : Base64.getDecoder().decode(dataUri.substring(at + 8));
            return bytes == null || bytes.length == 0 ? null : bytes;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] resource(String name) {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return in == null ? null : out.toByteArray();
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
