/*
 * Course overview under course_info: an integer pass_score with elective and common lists of
 * WebCourseBean. Each course carries string fields plus integer exam_num and learn_progress, and
 * both classes print their fields through toString.
 */
package com.torbetro.hunanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

public class WebCourseTotalBean {

    public WebCourseInfoBean course_info;

    public static class WebCourseInfoBean implements Serializable {
        /**
         * pass_score is an int, while each course's results and test arrive as strings and need
         * parsing before comparison.
         */
        public int pass_score;
        public List<WebCourseBean> elective;
        public List<WebCourseBean> common;

    }

    public static class WebCourseBean implements Serializable {

        public String course_id;
        public String course_name;
        public String credit;
        public String introduce;
        public String results;
        public String test;
        public String thumb;
        public String lesson_id;
        public String lessons;
        public int exam_num;
        public int learn_progress;

        @Override
        public String toString() {
            // Single-quoted fields are the free-text ones; course_id, credit, test and lessons
            // print unquoted, and a null String prints as null.
            return "WebCourseBean{" +
                    "course_id=" + course_id +
                    ", course_name='" + course_name + '\'' +
                    ", credit=" + credit +
                    ", introduce='" + introduce + '\'' +
                    ", results='" + results + '\'' +
                    ", test=" + test +
                    ", thumb='" + thumb + '\'' +
                    ", lesson_id='" + lesson_id + '\'' +
                    ", lessons=" + lessons +
                    ", exam_num=" + exam_num +
                    ", learn_progress=" + learn_progress +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "WebCourseTotalBean{" +
                "course_info=" + course_info +
                '}';
    }
}
