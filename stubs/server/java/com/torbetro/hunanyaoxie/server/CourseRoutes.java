/*
 * Stand-in server routes for the professional study: school years, the courses of a year and the member's
 * choices (cart), validation, orders and their payment status, cancellations, refunds and invoices, my courses
 * with their progress (from the player's progress records) and the course ratings. Tables: years, courses,
 * teachers, course_choices, orders, study_records, grades, refunds, invoices; member data keyed by u_id.
 * An order unlocks its courses once paid (pay_status 2); nothing pays here but markPaid, for test code.
 */
package com.torbetro.hunanyaoxie.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.torbetro.hunanyaoxie.server.StandInServer.now;
import static com.torbetro.hunanyaoxie.server.StandInServer.rows;
import static com.torbetro.hunanyaoxie.server.StandInServer.str;
import static com.torbetro.hunanyaoxie.server.StandInServer.uid;

public final class CourseRoutes {
    /** Code of validate and order when the member has an unpaid order for the year (CourseListActivity). */
    static final int PENDING_ORDER = 2006;
    /** Code of every other refusal (the callers show its message). */
    static final int REFUSED = 2001;
    private static int orderSeq;

    private CourseRoutes() {
    }

    static void register(StandInServer s) {
        s.api("academic_year", false, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject y : rows(s, "years")) {
                JsonObject row = new JsonObject();
                row.addProperty("year", y.get("year").getAsString());
                row.addProperty("is_buxue", y.get("is_buxue").getAsString());
                out.add(row);
            }
            return out;
        });
        s.api("public_courses_signup_type", true, c -> {
            if (c.param("type").equals("1")) {
                return PublicCourseRoutes.signupType(s, c);
            }
            JsonObject y = year(s, c.param("year"));
            JsonObject out = new JsonObject();
            for (String key : new String[]{"need_all", "msg1", "msg2"}) {
                out.addProperty(key, y.get(key).getAsString());
            }
            return out;
        });
        s.api("webcourses", true, c -> webcourses(s, c));
        s.api("signup_once", true, c -> {
            if (c.param("type").equals("1")) {
                return PublicCourseRoutes.signup(s, c);
            }
            year(s, c.param("year"));
            List<JsonObject> chosen = courses(s, c.param("cids"), c.param("year"));
            String uid = uid(c);
            JsonObject cart = cart(s, uid, c.param("year"));
            cart.addProperty("cids", join(chosen));
            return null;
        });
        s.api("mycourses", true, c -> mycourses(s, c));
        s.api("validate", true, c -> validate(s, c));
        s.api("order", true, c -> order(s, c));
        s.api("order_status", true, c -> {
            JsonObject o = myOrder(s, c);
            JsonObject out = new JsonObject();
            out.addProperty("order_id", o.get("order_id").getAsString());
            out.addProperty("pay_status", String.valueOf(payStatus(o)));
            return out;
        });
        s.api("order_detail", true, c -> {
            JsonArray out = new JsonArray();
            for (String cid : str(myOrder(s, c), "cids").split(",")) {
                JsonObject course = s.find("courses", "cid", cid);
                JsonObject row = new JsonObject();
                for (String key : new String[]{"cid", "name", "course_type", "class_hour", "credit"}) {
                    row.addProperty(key, course.get(key).getAsString());
                }
                out.add(row);
            }
            return out;
        });
        s.api("orders", true, c -> {
            JsonArray out = new JsonArray();
            List<JsonObject> orders = rows(s, "orders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.get(i);
                if (str(o, "u_id").equals(uid(c))) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"order_id", "order_name", "year", "price", "pay_time",
                            "is_receipt", "refund_status", "refund_time"}) {
                        row.addProperty(key, str(o, key));
                    }
                    row.addProperty("pay_type", str(o, "pay_type").equals("3") ? "微信支付" : "支付宝");
                    row.addProperty("pay_status", o.get("pay_status").getAsInt());
                    out.add(row);
                }
            }
            return out;
        });
        s.api("cancel", true, c -> {
            JsonObject o = myOrder(s, c);
            int status = o.get("pay_status").getAsInt();
            if (status != 1 && status != 3) {
                throw new StandInServer.Refusal(REFUSED, "该订单不能取消");
            }
            o.addProperty("pay_status", 4);
            return null;
        });
        s.api("refund", true, c -> {
            JsonObject o = myOrder(s, c);
            if (o.get("pay_status").getAsInt() != 2 || !"0".equals(str(o, "is_receipt"))
                    || !(str(o, "refund_status").equals("0") || str(o, "refund_status").equals("4"))) {
                throw new StandInServer.Refusal(REFUSED, "该订单不能申请退款");
            }
            if (c.param("reason").trim().isEmpty()) {
                throw new StandInServer.Refusal(REFUSED, "请填写退款原因");
            }
            o.addProperty("refund_status", "1");
            JsonObject refund = new JsonObject();
            refund.addProperty("order_id", str(o, "order_id"));
            refund.addProperty("u_id", uid(c));
            refund.addProperty("reason", c.param("reason").trim());
            refund.addProperty("time", now());
            s.table("refunds").add(refund);
            return null;
        });
        s.api("receipt", true, c -> receipt(s, c));
        s.api("webcourse_detail", true, c -> detail(s, c));
        s.api("records", true, c -> records(s, c));
        s.api("pushGrade", true, c -> pushGrade(s, c));
    }

    /** For test code only: the payment of an order arrives. It becomes paid and unlocks its courses. */
    public static void markPaid(StandInServer s, String orderId) {
        synchronized (s) {
            JsonObject o = s.find("orders", "order_id", orderId);
            o.addProperty("pay_status", 2);
            o.addProperty("pay_time", now());
            // The bought courses leave the member's cart of that year.
            JsonObject cart = cart(s, str(o, "u_id"), str(o, "year"));
            List<JsonObject> left = new ArrayList<>();
            for (JsonObject course : courses(s, str(cart, "cids"), str(o, "year"))) {
                if (!bought(s, str(o, "u_id"), str(o, "year")).contains(str(course, "cid"))) {
                    left.add(course);
                }
            }
            cart.addProperty("cids", join(left));
        }
    }

    /** Whether the member rated the course; type "1" public-subject courses, "2" professional ones. */
    public static boolean isGraded(StandInServer s, String uid, String type, String courseId) {
        for (JsonObject g : rows(s, "grades")) {
            if (str(g, "u_id").equals(uid) && str(g, "type").equals(type) && str(g, "course_id").equals(courseId)) {
                return true;
            }
        }
        return false;
    }

    /** The year's courses not bought yet, the required ones first; car is the member's cart. */
    private static JsonObject webcourses(StandInServer s, StandInServer.Call c) {
        String year = str(year(s, c.param("year")), "year");
        Set<String> bought = bought(s, uid(c), year);
        JsonArray courses = new JsonArray();
        for (String type : new String[]{"1", "2"}) {
            for (JsonObject course : rows(s, "courses")) {
                if (str(course, "year").equals(year) && str(course, "course_type").equals(type)
                        && !bought.contains(str(course, "cid"))) {
                    JsonObject row = brief(course, c.base);
                    row.addProperty("course_type", type);
                    row.addProperty("isJoin", "0");
                    row.addProperty("is_grade", isGraded(s, uid(c), "2", str(course, "cid")) ? 1 : 0);
                    courses.add(row);
                }
            }
        }
        List<JsonObject> cart = new ArrayList<>();
        for (JsonObject course : courses(s, str(cart(s, uid(c), year), "cids"), year)) {
            if (!bought.contains(str(course, "cid"))) {
                cart.add(course);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("car", join(cart));
        out.add("courses", courses);
        return out;
    }

    /** The member's bought courses of the year with progress and rating, and the totals over them. */
    private static JsonObject mycourses(StandInServer s, StandInServer.Call c) {
        JsonObject year = year(s, c.param("year"));
        Set<String> bought = bought(s, uid(c), str(year, "year"));
        JsonArray courses = new JsonArray();
        double hours = 0;
        int complete = 0;
        for (JsonObject course : rows(s, "courses")) {
            if (bought.contains(str(course, "cid"))) {
                JsonObject row = brief(course, c.base);
                int progress = progress(s, uid(c), str(course, "cid"));
                row.addProperty("progress", progress);
                row.addProperty("is_grade", isGraded(s, uid(c), "2", str(course, "cid")) ? 1 : 0);
                courses.add(row);
                hours += Double.parseDouble(str(course, "class_hour"));
                complete += progress == 100 ? 1 : 0;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("year_credit", str(year, "year_credit"));
        out.addProperty("credit", num(hours));
        out.addProperty("complete", complete);
        out.addProperty("total", courses.size());
        out.addProperty("avatar_status", PublicCourseRoutes.avatarStatus(c.user));
        out.add("courses", courses);
        return out;
    }

    /** Checks a choice before payment and reckons its hours against the year's requirement and its price. */
    private static JsonObject validate(StandInServer s, StandInServer.Call c) {
        JsonObject year = year(s, c.param("year"));
        List<JsonObject> chosen = choice(s, c, str(year, "year"));
        double history = 0;
        for (String cid : bought(s, uid(c), str(year, "year"))) {
            history += Double.parseDouble(str(s.find("courses", "cid", cid), "class_hour"));
        }
        double current = 0;
        for (JsonObject course : chosen) {
            current += Double.parseDouble(str(course, "class_hour"));
        }
        JsonObject out = new JsonObject();
        out.addProperty("history_credit", num(history));
        out.addProperty("current_credit", num(current));
        out.addProperty("remain_credit", num(Double.parseDouble(str(year, "year_credit")) - history - current));
        out.addProperty("current_money", money(chosen));
        out.addProperty("msg2", str(year, "msg2"));
        return out;
    }

    /** A new unpaid order for the chosen courses, or another payment attempt for an unpaid one (order_id). */
    private static JsonObject order(StandInServer s, StandInServer.Call c) {
        JsonObject o;
        if (!c.param("order_id").isEmpty()) {
            o = myOrder(s, c);
            int status = o.get("pay_status").getAsInt();
            if (status != 1 && status != 3) {
                throw new StandInServer.Refusal(REFUSED, "该订单不能支付");
            }
        } else {
            JsonObject year = year(s, c.param("year"));
            List<JsonObject> chosen = choice(s, c, str(year, "year"));
            String price = money(chosen);
            if (!c.param("price").isEmpty() && Double.parseDouble(c.param("price")) != Double.parseDouble(price)) {
                throw new StandInServer.Refusal(REFUSED, "订单金额有误，请重新选课");
            }
            o = new JsonObject();
            o.addProperty("order_id", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + String.format("%03d", ++orderSeq % 1000));
            o.addProperty("u_id", uid(c));
            o.addProperty("year", str(year, "year"));
            o.addProperty("type", c.param("type"));
            o.addProperty("cids", join(chosen));
            o.addProperty("order_name", str(year, "year") + "年度远程培训订单");
            o.addProperty("price", price);
            o.addProperty("pay_status", 1);
            o.addProperty("pay_time", "");
            o.addProperty("is_receipt", "0");
            o.addProperty("refund_status", "0");
            o.addProperty("refund_time", "");
            o.addProperty("create_time", now());
            s.table("orders").add(o);
        }
        String payType = c.param("pay_type").equals("3") ? "3" : "2";
        o.addProperty("pay_type", payType);
        // What the payment SDK would be handed: Alipay's order string, WeChat's PayReq fields.
        String sig;
        if (payType.equals("2")) {
            // Unlike a real Alipay app-payment order string, which carries the merchant app_id and
            // a sign with its sign_type, this one has a fixed app_id and no signature at all; only
            // out_trade_no, total_amount and subject reflect the order.
            sig = "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&biz_content={\"out_trade_no\":\""
                    + str(o, "order_id") + "\",\"total_amount\":\"" + str(o, "price") + "\",\"subject\":\""
                    + str(o, "order_name") + "\"}";
        } else {
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "YOUR_WX_APP_ID");
            wx.addProperty("partnerid", "stand-in");
            wx.addProperty("prepayid", "wx" + str(o, "order_id"));
            wx.addProperty("noncestr", StandInServer.md5(str(o, "order_id")).substring(0, 16));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("package", "Sign=WXPay");
            // Unlike WeChat Pay, whose PayReq sign is computed over all six fields (appid,
            // partnerid, prepayid, package, noncestr, timestamp) together with the merchant key,
            // this stub hashes only the prepayid pair, so the value matches no real signature.
            wx.addProperty("sign", StandInServer.md5("prepayid=wx" + str(o, "order_id")).toUpperCase());
            sig = wx.toString();
        }
        JsonObject out = new JsonObject();
        out.addProperty("order_id", str(o, "order_id"));
        out.addProperty("orderSig", sig);
        return out;
    }

    /** An invoice for a paid order; title and tax number only for a company (type "2"). */
    private static Object receipt(StandInServer s, StandInServer.Call c) {
        JsonObject o = myOrder(s, c);
        String refund = str(o, "refund_status");
        if (o.get("pay_status").getAsInt() != 2 || !(refund.equals("0") || refund.equals("4"))
                || !(str(o, "is_receipt").equals("0") || str(o, "is_receipt").equals("4"))) {
            throw new StandInServer.Refusal(REFUSED, "该订单不能申请开票");
        }
        if (c.param("type").equals("2") && (c.param("invoice_title").isEmpty() || c.param("tax_number").isEmpty())) {
            throw new StandInServer.Refusal(REFUSED, "请输入发票抬头和纳税人识别号");
        }
        if (!c.param("phone").matches("1\\d{10}")) {
            throw new StandInServer.Refusal(REFUSED, "手机号格式不正确");
        }
        if (!c.param("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new StandInServer.Refusal(REFUSED, "Email格式不正确");
        }
        JsonObject invoice = new JsonObject();
        invoice.addProperty("u_id", uid(c));
        for (String key : new String[]{"order_id", "type", "invoice_title", "tax_number", "invoice_detail", "phone",
                "email"}) {
            invoice.addProperty(key, c.param(key));
        }
        invoice.addProperty("time", now());
        s.table("invoices").add(invoice);
        o.addProperty("is_receipt", "1");
        return null;
    }

    /**
     * A course for the player: a trial (formal "1") of any course, the older list's too, else only a bought one,
     * with its resume point.
     */
    private static JsonObject detail(StandInServer s, StandInServer.Call c) {
        boolean trial = c.param("formal").equals("1");
        JsonObject course = trial ? tried(s, c.param("cid")) : course(s, c.param("cid"));
        if (!trial && !bought(s, uid(c), null).contains(str(course, "cid"))) {
            throw new StandInServer.Refusal(REFUSED, "您还没有购买该课程");
        }
        JsonObject out = new JsonObject();
        out.addProperty("name", str(course, "name"));
        out.addProperty("video_url", c.base + str(course, "video"));
        out.addProperty("description", str(course, "description"));
        out.add("photo", course.get("photo").deepCopy());
        JsonObject last = trial ? null : lastRecord(s, uid(c), str(course, "cid"));
        if (last != null) {
            JsonObject progress = new JsonObject();
            progress.addProperty("learn_time", last.get("pos").getAsLong());
            out.add("progress", progress);
        }
        JsonObject teacher = s.find("teachers", "id", str(course, "teacher_id"));
        JsonObject info = new JsonObject();
        info.addProperty("name", str(teacher, "name"));
        info.addProperty("avatar", teacher == null ? "" : c.base + str(teacher, "avatar"));
        info.addProperty("description", str(teacher, "description"));
        out.add("teacher_info", info);
        return out;
    }

    /**
     * A progress report of one viewing: a new record without record_id, else that record moves on; flag 1
     * (within 30 s of the end) marks the course finished. A report with no length yet stores nothing.
     */
    private static JsonObject records(StandInServer s, StandInServer.Call c) {
        JsonObject course = course(s, c.param("cid"));
        if (!bought(s, uid(c), null).contains(str(course, "cid"))) {
            throw new StandInServer.Refusal(REFUSED, "您还没有购买该课程");
        }
        long vlength = Long.parseLong(c.param("vlength").isEmpty() ? "0" : c.param("vlength"));
        long pos = Math.max(0, Math.min(vlength, Long.parseLong(c.param("pos").isEmpty() ? "0" : c.param("pos"))));
        JsonObject out = new JsonObject();
        out.addProperty("record_id", c.param("record_id"));
        if (vlength <= 0) {
            return out;
        }
        String id = c.param("record_id");
        JsonObject record = id.isEmpty() ? null : s.find("study_records", "record_id", id);
        if (record == null || !str(record, "u_id").equals(uid(c)) || !str(record, "cid").equals(str(course, "cid"))) {
            record = new JsonObject();
            record.addProperty("record_id", String.valueOf(s.table("study_records").size() + 1));
            record.addProperty("u_id", uid(c));
            record.addProperty("cid", str(course, "cid"));
            record.addProperty("finished", "0");
            s.table("study_records").add(record);
        }
        record.addProperty("vlength", vlength);
        record.addProperty("pos", pos);
        if (c.param("flag").equals("1") && vlength - pos <= 30) {
            record.addProperty("finished", "1");
        }
        record.addProperty("state", c.param("state"));
        record.addProperty("time", now());
        out.addProperty("record_id", str(record, "record_id"));
        return out;
    }

    /**
     * A rating (1 to 4) with a comment. type "1" (sent by the public-subject screens) rates a public-subject
     * course, no type a professional course, which must be bought and finished. One rating a course.
     */
    private static Object pushGrade(StandInServer s, StandInServer.Call c) {
        String type = c.param("type").equals("1") ? "1" : "2";
        String cid = c.param("course_id");
        if (!c.param("stu_grade").matches("[1-4]")) {
            throw new StandInServer.Refusal(REFUSED, "请选择评价");
        }
        if (type.equals("2") && !bought(s, uid(c), null).contains(cid)) {
            throw new StandInServer.Refusal(REFUSED, "您还没有购买该课程");
        }
        if (type.equals("2") && progress(s, uid(c), cid) < 100) {
            throw new StandInServer.Refusal(REFUSED, "请先学完该课程");
        }
        if (isGraded(s, uid(c), type, cid)) {
            throw new StandInServer.Refusal(REFUSED, "您已评价过该课程");
        }
        JsonObject grade = new JsonObject();
        grade.addProperty("u_id", uid(c));
        grade.addProperty("type", type);
        grade.addProperty("course_id", cid);
        grade.addProperty("stu_grade", c.param("stu_grade"));
        grade.addProperty("stu_commont", c.param("stu_commont"));
        grade.addProperty("time", now());
        s.table("grades").add(grade);
        return null;
    }

    /**
     * The courses of a choice (cids): of the year, none bought yet, every required one of the year that is not
     * bought included; refused while an unpaid order of the year waits.
     */
    private static List<JsonObject> choice(StandInServer s, StandInServer.Call c, String year) {
        for (JsonObject o : rows(s, "orders")) {
            int status = o.get("pay_status").getAsInt();
            if (str(o, "u_id").equals(uid(c)) && str(o, "year").equals(year) && (status == 1 || status == 3)) {
                throw new StandInServer.Refusal(PENDING_ORDER,
                        "您有" + year + "学年未支付的订单，请先在我的订单中支付或取消");
            }
        }
        List<JsonObject> chosen = courses(s, c.param("cids"), year);
        if (chosen.isEmpty()) {
            throw new StandInServer.Refusal(REFUSED, "您还没有选择要学习的课程");
        }
        Set<String> bought = bought(s, uid(c), year);
        for (JsonObject course : rows(s, "courses")) {
            String cid = str(course, "cid");
            if (chosen.contains(course) && bought.contains(cid)) {
                throw new StandInServer.Refusal(REFUSED, "您已购买课程：" + str(course, "name"));
            }
            if (str(course, "year").equals(year) && str(course, "course_type").equals("1") && !bought.contains(cid)
                    && !chosen.contains(course)) {
                throw new StandInServer.Refusal(REFUSED, "请选择必修课程：" + str(course, "name"));
            }
        }
        return chosen;
    }

    /** The courses named by comma-joined ids, each once, all of the year; refused for any other id. */
    private static List<JsonObject> courses(StandInServer s, String cids, String year) {
        List<JsonObject> out = new ArrayList<>();
        for (String cid : cids.split(",")) {
            if (cid.trim().isEmpty()) {
                continue;
            }
            JsonObject course = course(s, cid.trim());
            if (!str(course, "year").equals(year)) {
                throw new StandInServer.Refusal(REFUSED, "课程不属于" + year + "学年：" + str(course, "name"));
            }
            if (!out.contains(course)) {
                out.add(course);
            }
        }
        return out;
    }

    /** Ids of the member's courses in paid orders (of one year, or of all when year is null). */
    private static Set<String> bought(StandInServer s, String uid, String year) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject o : rows(s, "orders")) {
            if (str(o, "u_id").equals(uid) && (year == null || str(o, "year").equals(year))
                    && o.get("pay_status").getAsInt() == 2 && !str(o, "refund_status").equals("3")) {
                for (String cid : str(o, "cids").split(",")) {
                    out.add(cid);
                }
            }
        }
        return out;
    }

    /** Percent watched: 100 once a viewing reached the end, else the furthest position over the length (at most 99). */
    private static int progress(StandInServer s, String uid, String cid) {
        long best = 0;
        for (JsonObject r : rows(s, "study_records")) {
            if (str(r, "u_id").equals(uid) && str(r, "cid").equals(cid)) {
                if (str(r, "finished").equals("1")) {
                    return 100;
                }
                best = Math.max(best, r.get("pos").getAsLong() * 100 / r.get("vlength").getAsLong());
            }
        }
        return (int) Math.min(99, best);
    }

    /** The member's latest viewing of a course, or null. */
    private static JsonObject lastRecord(StandInServer s, String uid, String cid) {
        JsonObject last = null;
        for (JsonObject r : rows(s, "study_records")) {
            if (str(r, "u_id").equals(uid) && str(r, "cid").equals(cid)) {
                last = r;
            }
        }
        return last;
    }

    private static JsonObject brief(JsonObject course, String base) {
        JsonObject row = new JsonObject();
        row.addProperty("cid", str(course, "cid"));
        row.addProperty("name", str(course, "name"));
        row.addProperty("thumb", base + str(course, "thumb"));
        row.addProperty("class_hour", str(course, "class_hour"));
        row.addProperty("credit", str(course, "credit"));
        return row;
    }

    /** The member's cart of a year (created empty). */
    private static JsonObject cart(StandInServer s, String uid, String year) {
        for (JsonObject row : rows(s, "course_choices")) {
            if (str(row, "u_id").equals(uid) && str(row, "year").equals(year)) {
                return row;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("u_id", uid);
        row.addProperty("year", year);
        row.addProperty("cids", "");
        s.table("course_choices").add(row);
        return row;
    }

    private static JsonObject myOrder(StandInServer s, StandInServer.Call c) {
        JsonObject o = s.find("orders", "order_id", c.param("order_id"));
        if (o == null || !str(o, "u_id").equals(uid(c))) {
            throw new StandInServer.Refusal(REFUSED, "订单不存在");
        }
        return o;
    }

    /** order_status code: 1 unpaid, 2 paid, 3 failed, 4 cancelled, 5 refund in review, 6 refunded, 7 refund failed. */
    private static int payStatus(JsonObject o) {
        String refund = str(o, "refund_status");
        int status = o.get("pay_status").getAsInt();
        if (status == 5 || refund.equals("3")) {
            return 6;
        }
        return refund.equals("1") || refund.equals("2") ? 5 : refund.equals("4") ? 7 : status;
    }

    private static JsonObject year(StandInServer s, String year) {
        JsonObject y = s.find("years", "year", year);
        if (y == null) {
            throw new StandInServer.Refusal(REFUSED, "没有该学年");
        }
        return y;
    }

    /** A course to try: one of the catalogue, or one that the older course list offers, shown from its first lesson. */
    private static JsonObject tried(StandInServer s, String cid) {
        JsonObject old = s.find("old_web_courses", "course_id", cid);
        if (old == null || s.find("courses", "cid", cid) != null) {
            return course(s, cid);
        }
        JsonObject course = new JsonObject();
        course.addProperty("cid", cid);
        course.addProperty("name", str(old, "name"));
        course.addProperty("video", str(s.find("lesson_details", "course_id", cid), "video"));
        course.addProperty("description", str(old, "introduce"));
        course.add("photo", new JsonArray());
        return course;
    }

    private static JsonObject course(StandInServer s, String cid) {
        JsonObject course = s.find("courses", "cid", cid);
        if (course == null) {
            throw new StandInServer.Refusal(REFUSED, "课程不存在");
        }
        return course;
    }

    private static String money(List<JsonObject> courses) {
        double sum = 0;
        for (JsonObject course : courses) {
            sum += Double.parseDouble(str(course, "price"));
        }
        return String.format("%.2f", sum);
    }

    private static String join(List<JsonObject> courses) {
        StringBuilder out = new StringBuilder();
        for (JsonObject course : courses) {
            out.append(out.length() > 0 ? "," : "").append(str(course, "cid"));
        }
        return out.toString();
    }

    /** Hours as the app shows them: "6", "1.5", "-2". */
    private static String num(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
