/*
 * Wraps one course's details under the course_info key: place, contact, time range, closing and a
 * lesson_list of name and teacher pairs, with every non-list value kept as a string.
 */
package com.torbetro.hunanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

public class CourseInfoDetailBean {

    public CourseInfoBean course_info;

    public static class CourseInfoBean implements Serializable {

        public String course_id;
        public String course_name;
        public String start_time;
        public String end_time;
        public String place_name;
        public String place_route;
        public String place_position;
        public String contact_number;
        public String coordinate;
        public String closing;
        public List<LessonBean> lesson_list;
    }

    public static class LessonBean implements Serializable {
        public String name;
        public String teacher;
    }
}
