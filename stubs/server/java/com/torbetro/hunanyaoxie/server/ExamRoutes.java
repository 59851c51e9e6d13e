/*
 * Stand-in server routes for the practice papers (在途检测) and the timed exam: the member's papers of a year,
 * a new paper from the year's questions, handing one in (scored against the stored right answers) and the
 * timed exam's record (score, pass, credit, attempts). Owns the tables exam_questions, exam_papers,
 * exam_answers, exam_timed_papers and exam_records.
 */
package com.torbetro.hunanyaoxie.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static com.torbetro.hunanyaoxie.server.PublicCourseRoutes.REFUSED;
import static com.torbetro.hunanyaoxie.server.StandInServer.now;
import static com.torbetro.hunanyaoxie.server.PublicCourseRoutes.number;
import static com.torbetro.hunanyaoxie.server.StandInServer.rows;
import static com.torbetro.hunanyaoxie.server.StandInServer.str;
import static com.torbetro.hunanyaoxie.server.StandInServer.uid;

final class ExamRoutes {
    /** Papers a page of exam_lists. */
    static final int PER_PAGE = 10;
    /** Attempts of a timed exam. */
    static final int MAX_ATTEMPTS = 3;

    private ExamRoutes() {
    }

    static void register(StandInServer s) {
        s.api("exam_lists", true, c -> {
            List<JsonObject> papers = new ArrayList<>();
            List<JsonObject> all = rows(s, "exam_papers");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject p = all.get(i);
                if (str(p, "u_id").equals(uid(c)) && str(p, "year").equals(c.param("year"))
                        && str(p, "type").equals(type(c))) {
                    papers.add(p);
                }
            }
            int from = (int) (Math.max(1, number(c.param("page"))) - 1) * PER_PAGE;
            JsonArray page = new JsonArray();
            for (JsonObject p : papers.subList(Math.min(from, papers.size()), Math.min(from + PER_PAGE, papers.size()))) {
                JsonObject row = new JsonObject();
                row.addProperty("pid", str(p, "pid"));
                row.addProperty("create_time", str(p, "create_time"));
                row.addProperty("num", String.valueOf(qids(p).size()));
                row.addProperty("is_post", p.get("is_post").getAsInt());
                page.add(row);
            }
            JsonObject out = new JsonObject();
            out.addProperty("per_page", PER_PAGE);
            out.addProperty("total", papers.size());
            out.add("data", page);
            return out;
        });
        s.api("exam", true, c -> {
            JsonObject paper = c.param("pid").isEmpty() ? newPaper(s, c) : paper(s, c);
            Map<String, String> handedIn = new HashMap<>();
            for (JsonObject a : rows(s, "exam_answers")) {
                if (str(a, "pid").equals(str(paper, "pid"))) {
                    handedIn.put(str(a, "qid"), str(a, "user_answer"));
                }
            }
            JsonArray questions = new JsonArray();
            for (String qid : qids(paper)) {
                JsonObject q = s.find("exam_questions", "qid", qid);
                JsonObject row = new JsonObject();
                row.addProperty("qid", qid);
                row.addProperty("qtype", q.get("qtype").getAsInt());
                for (String key : new String[]{"title", "options", "answer"}) {
                    row.addProperty(key, str(q, key));
                }
                row.addProperty("user_answer", handedIn.containsKey(qid) ? handedIn.get(qid) : "");
                questions.add(row);
            }
            JsonObject out = new JsonObject();
            out.addProperty("pid", str(paper, "pid"));
            out.addProperty("is_post", paper.get("is_post").getAsInt());
            out.add("questions", questions);
            return out;
        });
        s.api("exam_record", true, c -> {
            JsonObject paper = paper(s, c);
            if (paper.get("is_post").getAsInt() == 2) {
                throw new StandInServer.Refusal(REFUSED, "该试卷已交卷");
            }
            Map<String, String> given = new HashMap<>();
            try {
                for (JsonElement e : JsonParser.parseString(c.param("questions")).getAsJsonArray()) {
                    given.put(str(e.getAsJsonObject(), "qid"), str(e.getAsJsonObject(), "user_answer"));
                }
            } catch (RuntimeException e) {
                throw new StandInServer.Refusal(REFUSED, "答卷数据有误");
            }
            int right = 0;
            for (String qid : qids(paper)) {
                String answer = given.containsKey(qid) ? given.get(qid) : "";
                boolean ok = sameChoice(answer, str(s.find("exam_questions", "qid", qid), "answer"));
                right += ok ? 1 : 0;
                JsonObject row = new JsonObject();
                row.addProperty("pid", str(paper, "pid"));
                row.addProperty("qid", qid);
                row.addProperty("user_answer", answer);
                row.addProperty("is_right", ok ? "1" : "0");
                s.table("exam_answers").add(row);
            }
            paper.addProperty("is_post", 2);
            paper.addProperty("post_time", now());
            JsonObject out = new JsonObject();
            out.addProperty("right", right);
            out.addProperty("total", qids(paper).size());
            return out;
        });
        s.old("/exam/Exam/setRecord", true, c -> setRecord(s, c));
    }

    /** A new paper of the year holding every question of the year's practice questions. */
    private static JsonObject newPaper(StandInServer s, StandInServer.Call c) {
        StringBuilder qids = new StringBuilder();
        for (JsonObject q : rows(s, "exam_questions")) {
            if (str(q, "year").equals(c.param("year")) && str(q, "type").equals(type(c))) {
                qids.append(qids.length() > 0 ? "," : "").append(str(q, "qid"));
            }
        }
        if (qids.length() == 0) {
            throw new StandInServer.Refusal(REFUSED, "本学年暂无练习题");
        }
        JsonObject paper = new JsonObject();
        paper.addProperty("pid", String.valueOf(s.table("exam_papers").size() + 1));
        paper.addProperty("u_id", uid(c));
        paper.addProperty("year", c.param("year"));
        paper.addProperty("type", type(c));
        paper.addProperty("qids", qids.toString());
        paper.addProperty("create_time", now());
        paper.addProperty("is_post", 1);
        s.table("exam_papers").add(paper);
        return paper;
    }

    /**
     * Scores a timed exam (ExamActivity): question_details maps each qid to the 0-based options chosen; the
     * points are shared evenly by the questions, admissible_mark passes and earns the course's credit.
     */
    private static JsonObject setRecord(StandInServer s, StandInServer.Call c) {
        JsonObject paper = s.find("exam_timed_papers", "pid", c.param("pid"));
        JsonObject course = paper == null ? null : paper.getAsJsonArray("course").get(0).getAsJsonObject();
        if (course == null || !str(course, "course_id").equals(c.param("cid"))) {
            throw new StandInServer.Refusal(REFUSED, "试卷不存在");
        }
        int attempts = 0;
        for (JsonObject r : rows(s, "exam_records")) {
            attempts += str(r, "u_id").equals(uid(c)) && str(r, "pid").equals(c.param("pid")) ? 1 : 0;
        }
        if (attempts >= MAX_ATTEMPTS) {
            throw new StandInServer.Refusal(REFUSED, "考试次数已用完");
        }
        JsonObject chosen;
        try {
            chosen = JsonParser.parseString(c.param("question_details")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new StandInServer.Refusal(REFUSED, "答卷数据有误");
        }
        JsonArray questions = paper.getAsJsonArray("question");
        int right = 0;
        for (JsonElement e : questions) {
            String qid = str(e.getAsJsonObject(), "qid");
            StringBuilder letters = new StringBuilder();
            if (chosen.has(qid)) {
                for (JsonElement i : chosen.getAsJsonArray(qid)) {
                    letters.append(letters.length() > 0 ? "," : "").append((char) ('A' + i.getAsInt()));
                }
            }
            right += sameChoice(letters.toString(), str(e.getAsJsonObject(), "answer")) ? 1 : 0;
        }
        double points = Double.parseDouble(str(course, "total_points"));
        float score = Math.round(points * right / questions.size() * 10) / 10f;
        boolean pass = score >= Double.parseDouble(str(course, "admissible_mark"));
        JsonObject record = new JsonObject();
        record.addProperty("u_id", uid(c));
        record.addProperty("pid", c.param("pid"));
        record.addProperty("course_id", str(course, "course_id"));
        record.addProperty("question_details", chosen.toString());
        record.addProperty("right", right);
        record.addProperty("score", score);
        record.addProperty("is_pass", pass ? "1" : "0");
        record.addProperty("credit", pass ? Float.parseFloat(str(course, "credit")) : 0f);
        record.addProperty("time", now());
        s.table("exam_records").add(record);
        JsonObject out = new JsonObject();
        out.addProperty("name", str(course, "name"));
        out.addProperty("credit", record.get("credit").getAsFloat());
        out.addProperty("exam_count", attempts + 1);
        out.addProperty("duration", (int) number(str(course, "duration")));
        out.addProperty("score", score);
        out.addProperty("is_pass", pass ? "通过" : "未通过");
        out.addProperty("tips", pass ? "恭喜您通过本次考试" : "很遗憾，您未通过本次考试（合格分数" + str(course, "admissible_mark")
                + "分），还可考试" + (MAX_ATTEMPTS - attempts - 1) + "次");
        return out;
    }

    /** The member's paper named by pid. */
    private static JsonObject paper(StandInServer s, StandInServer.Call c) {
        JsonObject paper = s.find("exam_papers", "pid", c.param("pid"));
        if (paper == null || !str(paper, "u_id").equals(uid(c))) {
            throw new StandInServer.Refusal(REFUSED, "试卷不存在");
        }
        return paper;
    }

    private static List<String> qids(JsonObject paper) {
        return Arrays.asList(str(paper, "qids").split(","));
    }

    /** Whether an answer names the same options as the right one, in any order ("3,1" = "1,3"); none is wrong. */
    private static boolean sameChoice(String answer, String right) {
        return !answer.trim().isEmpty() && parts(answer).equals(parts(right));
    }

    private static TreeSet<String> parts(String answer) {
        TreeSet<String> out = new TreeSet<>();
        for (String part : answer.split(",")) {
            out.add(part.trim());
        }
        return out;
    }

    /** The kind of paper; the app sends "1" (在途检测). */
    private static String type(StandInServer.Call c) {
        return c.param("type").isEmpty() ? "1" : c.param("type");
    }
}
