/*
 * Stand-in server routes for the older screens (utils/HttpServiceBaseUtils): the membership (member info, the
 * profile and receipt address, the fee order and its courier track), the older course choice (face-to-face
 * places and classes, online courses, sign-up, credits, lesson details) and the older news list.
 * Tables: member_profiles (the older screens' own codes: indexes into edu/level/ethnic/politics arrays),
 * member_addresses, member_orders, express_tracks, regions, face_places, face_classes, old_web_courses,
 * lesson_details, member_signups (one per member), credits, news_types, news; the member rows are "users".
 * Nothing pays a fee order here but markPaid, for test code.
 */
package com.torbetro.hunanyaoxie.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.torbetro.hunanyaoxie.server.StandInServer.str;
import static com.torbetro.hunanyaoxie.server.StandInServer.uid;

public final class MemberRoutes {
    /** Code of every refusal here; the screens show its message. */
    private static final int REFUSED = 400;
    /** The yearly fee; each giving-score point takes 14 off (PayingActivity). */
    private static final int FEE = 210;
    private static final int PAGE_SIZE = 10;
    /** bean/User fields that the older screens keep as array indexes. */
    private static final String[] CODES = {"schooling", "level", "ethnic", "politics_status"};
    private static int orderSeq;

    private MemberRoutes() {
    }

    static void register(StandInServer s) {
        s.old("/User/Login/memberInfo", true, c -> {
            JsonObject data = new JsonObject();
            // The screens save this user as the logged-in one (User.setUser): it keeps the session's token.
            JsonObject user = member(s, c.user);
            user.addProperty("token", c.param("token"));
            data.add("user", user);
            JsonObject paid = null;
            for (JsonObject o : rows(s, "member_orders", "u_id", uid(c))) {
                if (str(o, "pay_status").equals("2")) {
                    paid = o;
                }
            }
            JsonObject address = s.find("member_addresses", "u_id", uid(c));
            data.add("order", paid == null ? null : paid.deepCopy());
            data.add("address", address == null ? null : address.deepCopy());
            return data;
        });
        s.old("/User/Login/applyMember", true, c -> {
            if (c.params.has("is_poster")) {
                applyAddress(s, c);
            } else {
                applyProfile(s, c);
            }
            return null;
        });
        s.old("/Order/Order/paycost", true, c -> paycost(s, c));
        s.old("/User/User/kuaidiInfo", true, c -> {
            JsonObject a = s.find("member_addresses", "u_id", uid(c));
            if (c.param("express_sn").isEmpty() || a == null || !c.param("express_sn").equals(str(a, "express_sn"))) {
                throw refuse("没有该快递信息");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : rows(s, "express_tracks", "express_sn", c.param("express_sn"))) {
                if (str(t, "express_company").equals(c.param("express_company"))) {
                    found.add(t);
                }
            }
            found.sort((x, y) -> str(y, "time").compareTo(str(x, "time")));
            JsonArray out = new JsonArray();
            for (JsonObject t : found) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"time", "ftime", "context"}) {
                    row.add(key, t.get(key));
                }
                out.add(row);
            }
            return out;
        });

        // Retakes (repetition=1) and transfers (move=1) choose among the same places.
        s.old("/course/course/getFacePlace", true, c -> {
            JsonArray places = new JsonArray();
            for (JsonElement e : s.table("face_places")) {
                if (!str(e.getAsJsonObject(), "is_deleted").equals("1")) {
                    places.add(e);
                }
            }
            JsonObject data = new JsonObject();
            data.add("face_place", places);
            return data;
        });
        s.old("/course/course/getFaceCourse", true, c -> {
            JsonObject place = place(s, c.param("place_id"));
            JsonArray out = new JsonArray();
            for (JsonObject k : rows(s, "face_classes", "place_id", str(place, "place_id"))) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"place_id", "course_id", "name", "start_time", "has_number",
                        "limit_number"}) {
                    row.add(key, k.get(key));
                }
                for (String key : new String[]{"position", "route", "coordinate"}) {
                    row.add(key, place.get(key));
                }
                out.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("face_course", out);
            return data;
        });
        s.old("/course/course/getFaceCourseById", true, c -> {
            JsonObject k = faceClass(s, c.param("course_id"));
            JsonObject place = place(s, str(k, "place_id"));
            JsonObject info = new JsonObject();
            info.add("course_id", k.get("course_id"));
            info.add("course_name", k.get("name"));
            for (String key : new String[]{"start_time", "end_time", "closing"}) {
                info.add(key, k.get(key));
            }
            info.add("place_name", place.get("name"));
            info.add("place_position", place.get("position"));
            info.add("place_route", place.get("route"));
            info.add("coordinate", place.get("coordinate"));
            info.add("contact_number", place.get("contact_number"));
            info.add("lesson_list", k.get("lessons"));
            JsonObject data = new JsonObject();
            data.add("course_info", info);
            return data;
        });
        s.old("/course/course/getWebCourse", true, c -> {
            // Already signed or credited: ElectiveListAdapter's studied courses, counted to the 15 credits.
            Set<String> signed = online(s, uid(c));
            for (JsonObject r : rows(s, "credits", "u_id", uid(c))) {
                signed.add(str(r, "course_id"));
            }
            JsonObject lists = new JsonObject();
            for (String key : new String[]{"signed", "elective", "common"}) {
                lists.add(key, new JsonArray());
            }
            for (JsonElement e : s.table("old_web_courses")) {
                JsonObject w = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                for (String key : new String[]{"course_id", "name", "type", "credit"}) {
                    row.add(key, w.get(key));
                }
                row.addProperty("thumb", c.base + str(w, "thumb"));
                boolean common = str(w, "type").equals("1");
                lists.getAsJsonArray(common ? "common" : "elective").add(row);
                if (!common && signed.contains(str(w, "course_id"))) {
                    lists.getAsJsonArray("signed").add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.add("web_course", lists);
            return data;
        });
        s.old("/course/course/signUp", true, c -> {
            if (!str(c.user, "is_member").equals("1")) {
                throw refuse("请先缴纳会费成为会员");
            }
            if (c.param("course_type").equals("1")) {
                signUpFace(s, c);
            } else if (c.param("course_type").equals("2")) {
                signUpOnline(s, c);
            } else {
                throw refuse("请选择课程类型");
            }
            return null;
        });
        s.old("/course/course/getUserCredit", true, c -> credits(s, c));
        s.old("/course/Lesson/getUserLessonDetails", true, c -> lessonDetails(s, c));

        s.old("/news/news/news_type_app", false, c -> s.table("news_types"));
        s.old("/news/news/news", false, c -> {
            String type = c.param("news_type_id");
            if (!type.isEmpty() && s.find("news_types", "news_type_id", type) == null) {
                throw refuse("资讯类型不存在");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.table("news")) {
                if (type.isEmpty() || str(e.getAsJsonObject(), "news_type_id").equals(type)) {
                    found.add(e.getAsJsonObject());
                }
            }
            // Newest first; page is 0-based (InfoFragment).
            found.sort((x, y) -> str(y, "create_time").compareTo(str(x, "create_time")));
            int page = c.param("page").matches("\\d+") ? Integer.parseInt(c.param("page")) : 0;
            JsonArray out = new JsonArray();
            for (int i = page * PAGE_SIZE; i < Math.min(found.size(), (page + 1) * PAGE_SIZE); i++) {
                JsonObject row = found.get(i).deepCopy();
                row.add("news_type_id_name",
                        s.find("news_types", "news_type_id", str(row, "news_type_id")).get("news_type_name"));
                out.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("data", out);
            return data;
        });
    }

    /** The bean/User form of a member, with the older screens' codes from member_profiles. */
    public static JsonObject member(StandInServer s, JsonObject row) {
        JsonObject user = AccountRoutes.member(row);
        JsonObject profile = s.find("member_profiles", "u_id", str(row, "u_id"));
        for (String key : CODES) {
            user.addProperty(key, profile == null ? "" : str(profile, key));
        }
        return user;
    }

    /** Test code only: the member's unpaid fee order becomes paid and the member a member. */
    public static void markPaid(StandInServer s, String uid) {
        synchronized (s) {
            JsonObject o = unpaid(s, uid);
            if (o == null) {
                throw new IllegalStateException("no unpaid fee order for member " + uid);
            }
            o.addProperty("pay_status", "2");
            o.addProperty("pay_time", now());
            s.find("users", "u_id", uid).addProperty("is_member", "1");
        }
    }

    /** EditPersionInfoActivity: the profile and whether a receipt is wanted. */
    private static void applyProfile(StandInServer s, StandInServer.Call c) {
        if (!c.param("phone").matches("1[3-9]\\d{9}")) {
            throw refuse("手机号格式不正确");
        }
        JsonObject other = s.find("users", "phone", c.param("phone"));
        if (other != null && other != c.user) {
            throw refuse("该手机号已被使用");
        }
        JsonObject type = s.find("certificate_types", "id", c.param("type_id"));
        if (type == null || str(type, "disabled").equals("1")) {
            throw refuse("请选择执证类型");
        }
        if (!c.param("email").matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            throw refuse("电子邮箱格式不对");
        }
        if (c.param("company").trim().isEmpty()) {
            throw refuse("工作单位不能为空");
        }
        JsonObject province = s.find("regions", "id", c.param("provinceid"));
        JsonObject city = s.find("regions", "id", c.param("cityid"));
        JsonObject area = s.find("regions", "id", c.param("areaid"));
        if (province == null || city == null || area == null || !str(province, "parent").isEmpty()
                || !str(city, "parent").equals(str(province, "id")) || !str(area, "parent").equals(str(city, "id"))) {
            throw refuse("请选择工作地址");
        }
        String[] missing = {"请选择最高学历", "请选择职称", "请选择民族", "请选择政治面貌"};
        for (int i = 0; i < CODES.length; i++) {
            if (!c.param(CODES[i]).matches("[1-9]\\d*")) {
                throw refuse(missing[i]);
            }
        }
        if (c.param("professional").trim().isEmpty() || c.param("graduate_school").trim().isEmpty()) {
            throw refuse("专业和毕业院校不能为空");
        }
        if (!c.param("receipt").matches("[01]")) {
            throw refuse("请选择是否需要收据");
        }
        JsonObject u = c.user;
        u.addProperty("phone", c.param("phone"));
        u.addProperty("certification_type", c.param("type_id"));
        u.addProperty("email", c.param("email"));
        u.addProperty("company", c.param("company").trim());
        u.addProperty("province_id", str(province, "id"));
        u.addProperty("city_id", str(city, "id"));
        u.addProperty("area_id", str(area, "id"));
        u.addProperty("province", str(province, "name"));
        u.addProperty("city", str(city, "name"));
        u.addProperty("county", str(area, "name"));
        u.addProperty("company_address", str(province, "name") + str(city, "name") + str(area, "name"));
        u.addProperty("major", c.param("professional").trim());
        u.addProperty("graduate_school", c.param("graduate_school").trim());
        JsonObject profile = s.find("member_profiles", "u_id", uid(c));
        if (profile == null) {
            profile = new JsonObject();
            profile.addProperty("u_id", uid(c));
            s.table("member_profiles").add(profile);
        }
        for (String key : CODES) {
            profile.addProperty(key, c.param(key));
        }
        address(s, uid(c)).addProperty("receipt", Integer.parseInt(c.param("receipt")));
    }

    /** DeliverityAddressActivity: the receipt header and mailing or self pickup; a receipt is then wanted. */
    private static void applyAddress(StandInServer s, StandInServer.Call c) {
        String header = c.param("header");
        if (!header.matches("[12]")) {
            throw refuse("请选择收据抬头");
        }
        if (c.param("address_company").trim().isEmpty()) {
            throw refuse("单位或者人名称不能为空");
        }
        // A unit's taxpayer number; a person's is dropped (the screen may still send an earlier one).
        String tax = header.equals("2") ? c.param("taxpayers_num").trim() : "";
        if (header.equals("2") && tax.isEmpty()) {
            throw refuse("纳税人识别号不能为空");
        }
        String poster = c.param("is_poster");
        if (!poster.matches("[12]")) {
            throw refuse("请选择是否需要邮寄");
        }
        if (poster.equals("1")) {
            if (c.param("address_name").trim().isEmpty() || c.param("detail_address").trim().isEmpty()) {
                throw refuse("收件人和详细地址不能为空");
            }
            if (!c.param("address_phone").matches("1[3-9]\\d{9}")) {
                throw refuse("收件人电话格式不对");
            }
            if (!c.param("code").matches("\\d{6}")) {
                throw refuse("邮政编码格式不对");
            }
        }
        JsonObject a = address(s, uid(c));
        a.addProperty("receipt", 1);
        a.addProperty("header", Integer.parseInt(header));
        a.addProperty("address_company", c.param("address_company").trim());
        a.addProperty("taxpayers_num", tax);
        a.addProperty("is_poster", Integer.parseInt(poster));
        for (String key : new String[]{"address_name", "address_phone", "code", "detail_address"}) {
            a.addProperty(key, c.param(key).trim());
        }
        c.user.addProperty("header", Integer.parseInt(header));
    }

    /** The member's receipt/address row, made empty on first use. */
    private static JsonObject address(StandInServer s, String uid) {
        JsonObject a = s.find("member_addresses", "u_id", uid);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("id", String.valueOf(s.table("member_addresses").size() + 1));
            a.addProperty("u_id", uid);
            a.addProperty("receipt", 0);
            a.addProperty("header", 0);
            a.addProperty("is_poster", 0);
            for (String key : new String[]{"address_company", "taxpayers_num", "address_name", "address_phone",
                    "code", "detail_address", "express_company", "express_sn"}) {
                a.addProperty(key, "");
            }
            a.addProperty("create_time", now());
            s.table("member_addresses").add(a);
        }
        return a;
    }

    /** PayingActivity: the fee order (a new one, or the unpaid one again) and what the payment SDK is handed. */
    private static Object paycost(StandInServer s, StandInServer.Call c) {
        if (str(c.user, "is_member").equals("1")) {
            throw refuse("您已是会员，无需重复缴费");
        }
        JsonObject a = s.find("member_addresses", "u_id", uid(c));
        if (str(c.user, "email").isEmpty()
                || (a != null && a.get("receipt").getAsInt() == 1 && str(a, "address_company").isEmpty())) {
            throw refuse("请先完善个人信息");
        }
        String payType = c.param("pay_type");
        if (!payType.matches("[12]")) {
            throw refuse("请选择支付方式");
        }
        String given = str(c.user, "giving_score");
        int discount = (given.matches("\\d+") ? Integer.parseInt(given) : 0) * 14;
        if (!c.param("price").matches("-?\\d+(\\.\\d+)?") || Double.parseDouble(c.param("price")) != FEE - discount) {
            throw refuse("订单金额有误");
        }
        JsonObject o = unpaid(s, uid(c));
        if (o == null) {
            o = new JsonObject();
            o.addProperty("id", String.valueOf(s.table("member_orders").size() + 1));
            o.addProperty("u_id", uid(c));
            o.addProperty("sn", "HY" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + String.format("%03d", ++orderSeq % 1000));
            o.addProperty("pay_status", "1");
            o.addProperty("pay_time", "");
            o.addProperty("create_time", now());
            s.table("member_orders").add(o);
        }
        o.addProperty("price", money(FEE));
        o.addProperty("is_discounts", discount > 0 ? "1" : "0");
        o.addProperty("discounts_price", money(discount));
        o.addProperty("real_price", money(FEE - discount));
        o.addProperty("pay_type", payType);
        // This order string has no sign, sign_type, timestamp or version field, unlike the signed
        // order string that Alipay's app payment expects from a merchant server.
        if (payType.equals("1")) {
            // Alipay's order string, the data itself.
            return "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&biz_content={\"out_trade_no\":\""
                    + str(o, "sn") + "\",\"total_amount\":\"" + str(o, "real_price") + "\",\"subject\":\"会费\"}";
        }
        JsonObject wx = new JsonObject();
        wx.addProperty("appid", "YOUR_WX_APP_ID");
        wx.addProperty("partnerid", "stand-in");
        wx.addProperty("prepayid", "wx" + str(o, "sn"));
        wx.addProperty("noncestr", StandInServer.md5(str(o, "sn")).substring(0, 16));
        wx.addProperty("timestamp", now());
        wx.addProperty("package", "Sign=WXPay");
        // This sign is the uppercased MD5 of the prepayid pair alone, unlike WeChat Pay's APP
        // signature, which covers every field handed to the client (appid, noncestr, package,
        // partnerid, prepayid, timestamp) in sorted order together with the merchant key.
        wx.addProperty("sign", StandInServer.md5("prepayid=wx" + str(o, "sn")).toUpperCase());
        JsonObject data = new JsonObject();
        data.addProperty("order_sn", str(o, "sn"));
        data.add("wxpay", wx);
        return data;
    }

    private static JsonObject unpaid(StandInServer s, String uid) {
        JsonObject found = null;
        for (JsonObject o : rows(s, "member_orders", "u_id", uid)) {
            if (str(o, "pay_status").equals("1")) {
                found = o;
            }
        }
        return found;
    }

    /** One face-to-face class (course_ids holds its id); signing for another class leaves the earlier one. */
    private static void signUpFace(StandInServer s, StandInServer.Call c) {
        JsonObject k = faceClass(s, c.param("course_ids"));
        JsonObject mine = s.find("member_signups", "u_id", uid(c));
        if (mine != null && str(mine, "course_type").equals("1") && str(mine, "course_ids").equals(str(k, "course_id"))) {
            throw refuse("您已报名该班级");
        }
        if (Long.parseLong(now()) > Long.parseLong(str(k, "closing"))) {
            throw refuse("该班级报名已截止");
        }
        if (k.get("has_number").getAsInt() >= k.get("limit_number").getAsInt()) {
            throw refuse("该班级名额已满");
        }
        k.addProperty("has_number", String.valueOf(k.get("has_number").getAsInt() + 1));
        signup(s, c, str(k, "course_id"), "");
        c.user.addProperty("course_type", "1");
    }

    /** Online courses: every common course and electives to at least 15 credits; exemptions cost giving score. */
    private static void signUpOnline(StandInServer s, StandInServer.Call c) {
        Set<String> ids = ids(c.param("course_ids"));
        double credit = 0;
        for (String id : ids) {
            JsonObject w = s.find("old_web_courses", "course_id", id);
            if (w == null) {
                throw refuse("课程不存在");
            }
            credit += Double.parseDouble(str(w, "credit"));
        }
        for (JsonElement e : s.table("old_web_courses")) {
            if (str(e.getAsJsonObject(), "type").equals("1") && !ids.contains(str(e.getAsJsonObject(), "course_id"))) {
                throw refuse("请选择全部公修课");
            }
        }
        if (credit < 15) {
            throw refuse("所选课程不足15学分");
        }
        Set<String> spare = ids(c.param("spare_ids"));
        for (String id : spare) {
            if (!ids.contains(id) || str(s.find("old_web_courses", "course_id", id), "type").equals("1")) {
                throw refuse("免修课程须为所选选修课");
            }
        }
        String given = str(c.user, "giving_score");
        if ((given.matches("\\d+") ? Integer.parseInt(given) : 0) - spare.size() * 2 <= -2) {
            throw refuse("剩余赠与分数不足");
        }
        signup(s, c, String.join(",", ids), String.join(",", spare));
        c.user.addProperty("course_type", "2");
    }

    /** The member's one sign-up, replaced by a new one (which frees the seat of an earlier class). */
    private static void signup(StandInServer s, StandInServer.Call c, String courseIds, String spareIds) {
        JsonObject row = s.find("member_signups", "u_id", uid(c));
        if (row != null && str(row, "course_type").equals("1")) {
            JsonObject old = s.find("face_classes", "course_id", str(row, "course_ids"));
            old.addProperty("has_number", String.valueOf(old.get("has_number").getAsInt() - 1));
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("u_id", uid(c));
            s.table("member_signups").add(row);
        }
        row.addProperty("course_type", c.param("course_type"));
        row.addProperty("course_ids", courseIds);
        row.addProperty("spare_ids", spareIds);
        row.addProperty("courseSign", c.param("courseSign"));
        row.addProperty("time", now());
    }

    /** Credits earned (table credits, and exempted courses) and the signed online courses still to study. */
    private static JsonObject credits(StandInServer s, StandInServer.Call c) {
        JsonArray completed = new JsonArray();
        JsonArray untrained = new JsonArray();
        Set<String> done = new LinkedHashSet<>();
        for (JsonObject r : rows(s, "credits", "u_id", uid(c))) {
            done.add(str(r, "course_id"));
            completed.add(creditItem(s, str(r, "course_id"), str(r, "score"), str(r, "end_time"), str(r, "test")));
        }
        JsonObject mine = s.find("member_signups", "u_id", uid(c));
        if (mine != null && str(mine, "course_type").equals("2")) {
            Set<String> spare = ids(str(mine, "spare_ids"));
            for (String id : ids(str(mine, "course_ids"))) {
                String score = str(s.find("old_web_courses", "course_id", id), "credit");
                if (spare.contains(id) && done.add(id)) {
                    completed.add(creditItem(s, id, score, str(mine, "time"), ""));
                } else if (!done.contains(id)) {
                    untrained.add(creditItem(s, id, score, "", ""));
                }
            }
        }
        JsonObject lists = new JsonObject();
        lists.add("completed", completed);
        lists.add("untrained", untrained);
        JsonObject data = new JsonObject();
        data.add("course_credit", lists);
        return data;
    }

    private static JsonObject creditItem(StandInServer s, String courseId, String score, String endTime, String test) {
        JsonObject w = s.find("old_web_courses", "course_id", courseId);
        JsonObject item = new JsonObject();
        item.addProperty("course_id", courseId);
        item.addProperty("course_name", str(w, "name"));
        item.addProperty("type_id", str(w, "type"));
        item.addProperty("score", score);
        item.addProperty("end_time", endTime);
        item.addProperty("test", test);
        return item;
    }

    /** A lesson of a signed online course to play, with the course's lesson list; all done once credited. */
    private static JsonObject lessonDetails(StandInServer s, StandInServer.Call c) {
        JsonObject course = s.find("old_web_courses", "course_id", c.param("course_id"));
        if (course == null) {
            throw refuse("课程不存在");
        }
        if (!online(s, uid(c)).contains(c.param("course_id"))) {
            throw refuse("您还没有报名该课程");
        }
        JsonObject lesson = s.find("lesson_details", "lesson_id", c.param("lesson_id"));
        if (lesson == null || !str(lesson, "course_id").equals(c.param("course_id"))) {
            throw refuse("该课时不存在");
        }
        boolean done = false;
        for (JsonObject r : rows(s, "credits", "u_id", uid(c))) {
            done |= str(r, "course_id").equals(c.param("course_id"));
        }
        JsonObject play = new JsonObject();
        play.addProperty("StreamType", "video");
        play.addProperty("PlayURL", c.base + str(lesson, "video"));
        play.addProperty("Duration", str(lesson, "duration"));
        play.addProperty("Format", "mp4");
        play.addProperty("Definition", "OD");
        JsonArray plays = new JsonArray();
        plays.add(play);
        JsonObject list = new JsonObject();
        list.add("PlayInfo", plays);
        JsonObject info = new JsonObject();
        info.add("PlayInfoList", list);
        JsonObject l = new JsonObject();
        l.addProperty("lesson_id", str(lesson, "lesson_id"));
        l.addProperty("course_id", str(lesson, "course_id"));
        l.add("playinfo", info);
        l.addProperty("total_duration", str(lesson, "duration"));
        l.addProperty("schedule", done ? str(lesson, "duration") : "0");
        l.addProperty("status", done ? 1 : 0);
        JsonArray lessons = new JsonArray();
        for (JsonObject x : rows(s, "lesson_details", "course_id", c.param("course_id"))) {
            JsonObject row = new JsonObject();
            row.addProperty("lesson_id", str(x, "lesson_id"));
            row.addProperty("course_id", str(x, "course_id"));
            row.addProperty("name", str(x, "name"));
            row.addProperty("video_address", c.base + str(x, "video"));
            row.addProperty("data_address", str(x, "data_address"));
            row.addProperty("status", done ? 1 : 0);
            row.addProperty("progress", done ? 100 : 0);
            lessons.add(row);
        }
        JsonObject courseInfo = new JsonObject();
        courseInfo.addProperty("thumb", c.base + str(course, "thumb"));
        courseInfo.addProperty("name", str(course, "name"));
        courseInfo.addProperty("introduce", str(course, "introduce"));
        JsonObject lessonList = new JsonObject();
        lessonList.add("course_info", courseInfo);
        lessonList.add("lesson_list", lessons);
        JsonObject data = new JsonObject();
        data.add("lesson", l);
        data.add("lesson_list", lessonList);
        return data;
    }

    /** The online courses the member signed up for (none when the sign-up is face-to-face). */
    private static Set<String> online(StandInServer s, String uid) {
        JsonObject mine = s.find("member_signups", "u_id", uid);
        return mine != null && str(mine, "course_type").equals("2") ? ids(str(mine, "course_ids"))
                : new LinkedHashSet<>();
    }

    private static JsonObject place(StandInServer s, String placeId) {
        JsonObject place = s.find("face_places", "place_id", placeId);
        if (place == null || str(place, "is_deleted").equals("1")) {
            throw refuse("培训点不存在");
        }
        return place;
    }

    private static JsonObject faceClass(StandInServer s, String courseId) {
        JsonObject k = s.find("face_classes", "course_id", courseId);
        if (k == null) {
            throw refuse("班级不存在");
        }
        return k;
    }

    /** Ids from "a,b,c", without blanks and repeats. */
    private static Set<String> ids(String list) {
        Set<String> out = new LinkedHashSet<>(Arrays.asList(list.split(",")));
        out.remove("");
        return out;
    }

    private static List<JsonObject> rows(StandInServer s, String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static StandInServer.Refusal refuse(String message) {
        return new StandInServer.Refusal(REFUSED, message);
    }

    private static String money(int yuan) {
        return yuan + ".00";
    }

    /** Times are seconds since 1970 as text (utils/TimeUtils). */
    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
