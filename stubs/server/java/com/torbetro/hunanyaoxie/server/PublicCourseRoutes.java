/*
 * Stand-in server routes for the public-subject study (公需科目): the years, the courses of a year and the
 * member's choice of them, the player's course detail, its progress records, the questions asked while
 * watching and the face check before a course. Owns the tables public_years (need_all "1": the year's hours
 * must all be chosen), public_courses, public_questions, public_choices, public_records, public_answers and
 * public_face_checks; reads "teachers" and "grades" (CourseRoutes; a public-subject rating is a grade of type "1").
 */
package com.torbetro.hunanyaoxie.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static com.torbetro.hunanyaoxie.server.StandInServer.now;
import static com.torbetro.hunanyaoxie.server.StandInServer.rows;
import static com.torbetro.hunanyaoxie.server.StandInServer.str;
import static com.torbetro.hunanyaoxie.server.StandInServer.uid;

public final class PublicCourseRoutes {
    /** Code of every refusal here; the app shows its message. */
    static final int REFUSED = 400;
    /** Where the player asks a question, as the app spells the fraction watched. */
    static final List<String> CHECKPOINTS = Arrays.asList("0.35", "0.50", "0.65", "0.80", "0.95");

    private PublicCourseRoutes() {
    }

    static void register(StandInServer s) {
        s.api("public_courses_year", false, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject y : rows(s, "public_years")) {
                JsonObject row = new JsonObject();
                row.addProperty("year", str(y, "year"));
                out.add(row);
            }
            return out;
        });
        s.api("public_courses_my", true, c -> courses(s, c, true));
        s.api("public_courses", true, c -> courses(s, c, false));
        s.api("public_courses_facecompare", true, c -> {
            if (c.user.get("face_init").getAsInt() != 1) {
                throw new StandInServer.Refusal(REFUSED, "请先完成人脸采集");
            }
            if (!photo(c.param("avatar"))) {
                throw new StandInServer.Refusal(REFUSED, "请上传人脸照片");
            }
            if (!c.param("course_id").isEmpty()) {
                chosenCourse(s, c);
            }
            JsonObject check = new JsonObject();
            check.addProperty("u_id", uid(c));
            check.addProperty("course_id", c.param("course_id"));
            check.addProperty("time", now());
            s.table("public_face_checks").add(check);
            return null;
        });
        s.api("public_courses_detail", true, c -> detail(s, c));
        s.api("public_courses_recordProgress", true, c -> {
            JsonObject record = s.find("public_records", "record_id", c.param("record_id"));
            if (record == null || !str(record, "u_id").equals(uid(c))) {
                throw new StandInServer.Refusal(REFUSED, "学习档案不存在");
            }
            long total = number(c.param("total_duration"));
            if (total <= 0) {
                throw new StandInServer.Refusal(REFUSED, "视频时长有误");
            }
            // The furthest point reached is kept: the player resumes there and the progress counts from it.
            long reached = Math.max(0, Math.min(total, number(c.param("duration"))));
            record.addProperty("learn_time", Math.max(reached, record.get("learn_time").getAsLong()));
            record.addProperty("total_duration", total);
            record.addProperty("time", now());
            JsonObject out = new JsonObject();
            out.addProperty("percentage", passed(s, uid(c), str(record, "course_id")));
            return out;
        });
        s.api("public_courses_examList", true, c -> {
            JsonObject course = chosenCourse(s, c);
            int at = checkpoint(c.param("percentage"));
            List<JsonObject> questions = questions(s, str(course, "course_id"));
            if (questions.isEmpty()) {
                throw new StandInServer.Refusal(REFUSED, "该课程暂无题目");
            }
            // One question a checkpoint, taking the course's questions in turn.
            JsonObject q = questions.get(at % questions.size());
            JsonObject out = new JsonObject();
            for (String key : new String[]{"qid", "type", "title", "answer"}) {
                out.addProperty(key, str(q, key));
            }
            out.add("options", q.get("options").deepCopy());
            return out;
        });
        s.api("public_courses_examResult", true, c -> {
            JsonObject course = chosenCourse(s, c);
            JsonArray details;
            try {
                details = JsonParser.parseString(c.param("question_details")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new StandInServer.Refusal(REFUSED, "答题数据有误");
            }
            JsonObject q = details.size() < 3 ? null : s.find("public_questions", "qid", details.get(0).getAsString());
            if (q == null || !str(q, "course_id").equals(str(course, "course_id"))) {
                throw new StandInServer.Refusal(REFUSED, "题目不存在");
            }
            String percentage = details.get(1).getAsString();
            checkpoint(percentage);
            boolean pass = str(q, "answer").equals(details.get(2).getAsString());
            JsonObject answer = new JsonObject();
            answer.addProperty("u_id", uid(c));
            answer.addProperty("course_id", str(course, "course_id"));
            answer.addProperty("qid", str(q, "qid"));
            answer.addProperty("percentage", percentage);
            answer.addProperty("answer", details.get(2).getAsString());
            answer.addProperty("is_exam", percentage.equals("0.95") ? "1" : "0");
            answer.addProperty("is_pass", pass ? "1" : "0");
            answer.addProperty("time", now());
            s.table("public_answers").add(answer);
            if (!pass) {
                throw new StandInServer.Refusal(REFUSED, "回答错误，请重新学习");
            }
            return null;
        });
    }

    /**
     * The public-subject part of Api public_courses_signup_type (type "1", SelectPublicSupplyCourseActivity): the
     * year's required hours as the tip; need_all "1" asks for at least those hours to be chosen.
     */
    public static JsonObject signupType(StandInServer s, StandInServer.Call c) {
        JsonObject y = year(s, c.param("year"));
        boolean all = str(y, "need_all").equals("1");
        JsonObject out = new JsonObject();
        out.addProperty("need_all", all ? "1" : "0");
        out.addProperty("msg1", str(y, "year") + "学年要求完成公需科目" + str(y, "class_hour") + "学时"
                + (all ? "，请选满后提交。" : "。"));
        out.addProperty("msg2", "");
        return out;
    }

    /**
     * The public-subject part of Api signup_once (type "1", SelectPublicSupplyCourseActivity): the member's
     * courses of the year become cids (comma-joined ids of that year), those kept keeping their place.
     */
    public static Object signup(StandInServer s, StandInServer.Call c) {
        String year = str(year(s, c.param("year")), "year");
        if (c.param("cids").trim().isEmpty()) {
            throw new StandInServer.Refusal(REFUSED, "您还没有选择要学习的课程");
        }
        List<String> wanted = new ArrayList<>();
        for (String cid : c.param("cids").split(",")) {
            JsonObject course = cid.trim().isEmpty() ? null : s.find("public_courses", "course_id", cid.trim());
            if (course == null || !str(course, "year").equals(year)) {
                throw new StandInServer.Refusal(REFUSED, "课程不属于" + year + "学年");
            }
            if (!wanted.contains(cid.trim())) {
                wanted.add(cid.trim());
            }
        }
        JsonArray choices = s.table("public_choices");
        for (int i = choices.size() - 1; i >= 0; i--) {
            JsonObject row = choices.get(i).getAsJsonObject();
            if (str(row, "u_id").equals(uid(c)) && str(row, "year").equals(year)
                    && !wanted.remove(str(row, "course_id"))) {
                choices.remove(i);
            }
        }
        for (String cid : wanted) {
            JsonObject row = new JsonObject();
            row.addProperty("u_id", uid(c));
            row.addProperty("year", year);
            row.addProperty("course_id", cid);
            choices.add(row);
        }
        return null;
    }

    /** 1 when the member's face photo is approved: avatar_status where kept, else whether one was collected. */
    static int avatarStatus(JsonObject user) {
        JsonElement status = user.get("avatar_status");
        return status != null && !status.isJsonNull() ? status.getAsInt() : user.get("face_init").getAsInt();
    }

    /** The member's chosen courses of a year in the order chosen (mine), or all the year's courses. */
    private static JsonObject courses(StandInServer s, StandInServer.Call c, boolean mine) {
        JsonObject year = year(s, c.param("year"));
        List<String> chosen = chosen(s, uid(c), str(year, "year"));
        List<JsonObject> list = new ArrayList<>();
        if (mine) {
            for (String cid : chosen) {
                list.add(s.find("public_courses", "course_id", cid));
            }
        } else {
            for (JsonObject course : rows(s, "public_courses")) {
                if (str(course, "year").equals(str(year, "year"))) {
                    list.add(course);
                }
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject course : list) {
            String cid = str(course, "course_id");
            JsonObject row = new JsonObject();
            for (String key : new String[]{"course_id", "name", "class_hour"}) {
                row.addProperty(key, str(course, key));
            }
            row.addProperty("thumb", c.base + str(course, "thumb"));
            row.addProperty("isJoin", chosen.contains(cid) ? "1" : "0");
            row.addProperty("learn_progress", progress(record(s, uid(c), cid)));
            row.addProperty("is_grade", CourseRoutes.isGraded(s, uid(c), "1", cid) ? 1 : 0);
            row.addProperty("is_facecompare", course.get("is_facecompare").getAsInt());
            out.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("year_class_hour", str(year, "class_hour"));
        data.addProperty("avatar_status", avatarStatus(c.user));
        data.add("courses", out);
        return data;
    }

    /** A chosen course for the player with its study record (opened on the first visit) and teacher. */
    private static JsonObject detail(StandInServer s, StandInServer.Call c) {
        JsonObject course = chosenCourse(s, c);
        String cid = str(course, "course_id");
        JsonObject record = record(s, uid(c), cid);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("record_id", String.valueOf(s.table("public_records").size() + 1));
            record.addProperty("u_id", uid(c));
            record.addProperty("course_id", cid);
            record.addProperty("learn_time", 0);
            record.addProperty("total_duration", 0);
            record.addProperty("time", now());
            s.table("public_records").add(record);
        }
        JsonObject out = new JsonObject();
        out.addProperty("course_id", cid);
        out.addProperty("name", str(course, "name"));
        out.addProperty("class_hour", str(course, "class_hour"));
        out.addProperty("record_id", str(record, "record_id"));
        JsonObject progress = new JsonObject();
        progress.addProperty("learn_time", record.get("learn_time").getAsLong());
        out.add("progress", progress);
        out.addProperty("video_url", c.base + str(course, "video"));
        out.addProperty("course_description", str(course, "description"));
        JsonObject teacher = s.find("teachers", "id", str(course, "teacher_id"));
        JsonObject info = new JsonObject();
        info.addProperty("name", str(teacher, "name"));
        info.addProperty("avatar", c.base + str(teacher, "avatar"));
        info.addProperty("description", str(teacher, "description"));
        out.add("teacher_info", info);
        return out;
    }

    /** Percent watched by a record: the furthest point over the length, 100 at the end. */
    private static int progress(JsonObject record) {
        long total = record == null ? 0 : record.get("total_duration").getAsLong();
        return total <= 0 ? 0 : (int) Math.min(100, record.get("learn_time").getAsLong() * 100 / total);
    }

    /** The last checkpoint whose question the member answered right in the course, "0" before the first. */
    private static String passed(StandInServer s, String uid, String cid) {
        int best = -1;
        for (JsonObject a : rows(s, "public_answers")) {
            if (str(a, "u_id").equals(uid) && str(a, "course_id").equals(cid) && str(a, "is_pass").equals("1")) {
                best = Math.max(best, CHECKPOINTS.indexOf(str(a, "percentage")));
            }
        }
        return best < 0 ? "0" : CHECKPOINTS.get(best);
    }

    private static int checkpoint(String percentage) {
        int at = CHECKPOINTS.indexOf(percentage);
        if (at < 0) {
            throw new StandInServer.Refusal(REFUSED, "答题进度有误");
        }
        return at;
    }

    private static List<JsonObject> questions(StandInServer s, String cid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : rows(s, "public_questions")) {
            if (str(q, "course_id").equals(cid)) {
                out.add(q);
            }
        }
        return out;
    }

    /** The course named by course_id, which the member must have chosen. */
    private static JsonObject chosenCourse(StandInServer s, StandInServer.Call c) {
        JsonObject course = s.find("public_courses", "course_id", c.param("course_id"));
        if (course == null || !chosen(s, uid(c), str(course, "year")).contains(str(course, "course_id"))) {
            throw new StandInServer.Refusal(REFUSED, "您还没有选择该课程");
        }
        return course;
    }

    private static List<String> chosen(StandInServer s, String uid, String year) {
        List<String> out = new ArrayList<>();
        for (JsonObject row : rows(s, "public_choices")) {
            if (str(row, "u_id").equals(uid) && str(row, "year").equals(year)) {
                out.add(str(row, "course_id"));
            }
        }
        return out;
    }

    private static JsonObject record(StandInServer s, String uid, String cid) {
        for (JsonObject r : rows(s, "public_records")) {
            if (str(r, "u_id").equals(uid) && str(r, "course_id").equals(cid)) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject year(StandInServer s, String year) {
        JsonObject y = s.find("public_years", "year", year);
        if (y == null) {
            throw new StandInServer.Refusal(REFUSED, "没有该学年的公需科目");
        }
        return y;
    }

    /** Whether a photo arrived as "data:<type>;base64,<data>" with some bytes. */
    private static boolean photo(String dataUri) {
        int at = dataUri.indexOf(";base64,");
        try {
            return dataUri.startsWith("data:") && at > 0 && !dataUri.endsWith(",null")
                    && Base64.getDecoder().decode(dataUri.substring(at + 8)).length > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
