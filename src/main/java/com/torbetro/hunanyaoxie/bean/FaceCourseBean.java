/*
 * Describes an in-person course for the user: transfer and sub_class flags plus a course_info
 * object with venue, schedule, contact, exam window, results and capacity fields.
 */
package com.torbetro.hunanyaoxie.bean;

import java.io.Serializable;

public class FaceCourseBean {
    //transfer 是否有转学申请
        public boolean transfer;
        public boolean sub_class;
    public FecaCourseDetailBean course_info;

    public static class FecaCourseDetailBean implements Serializable {

        public String schedule_type;
        public String course_name;
        public String description;
        public String place_name;
        public String place_id;
        public String place_position;
        public String place_route;
        public String coordinate;
        public String start_time;
        public String end_time;
        public String contact_number;
        public String place_cover;
        public String linkman;
        public String closing_time;
        public String results;
        public String score;
        public String exam_start;
        public String exam_end;
        public String checkin;
        public String course_id;
        public String schedule;
        public String test;
        /**
         * is_deleted is the only integer in the detail; every other field, including limit_number
         * and has_number, is a string, so counts need converting before any arithmetic.
         */
        public int is_deleted;
        public String test_name;//试卷名称
        public String limit_number;
        public String has_number;
    }
}
