/*
 * Serializable exam paper: exam_time, addTime and pid alongside the courses it covers and its
 * question list. Each QuesionBean has a title, qid, answer, integer diffs and type, and string
 * options; each CourseQBean carries marks and credit as strings.
 */
package com.torbetro.hunanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

public class ExamBean implements Serializable {

    public int exam_time;
    public long addTime;
    public int pid;
    public List<CourseQBean> course;
    public List<QuesionBean> question;

    public static class QuesionBean implements Serializable {

        public int status;
        public String title;
        public String qid;
        public String answer;
        public int diffs;
        public int type;
        public List<String> options;
    }

    public static class CourseQBean implements Serializable {

        public String name;
        public String duration;
        public String admissible_mark;
        public String total_points;
        public String credit;
        public String course_id;
    }
}
