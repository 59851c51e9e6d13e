/*
 * List of in-person course options under face_course, each with place, route, coordinate,
 * has_number and limit_number as strings, course id and start time.
 */
package com.torbetro.hunanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

public class FaceCourseChoossBean {

    public List<FaceCourseBean> face_course;

    public static class FaceCourseBean implements Serializable {

        public String place_id;
        public String name;
        public String position;
        public String route;
        public String coordinate;
        public String has_number;
        public String limit_number;
        public String course_id;
        public String start_time;
    }
}
