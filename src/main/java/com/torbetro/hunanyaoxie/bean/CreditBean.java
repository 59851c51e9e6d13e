/*
 * Holds course credit records under course_credit, split into completed and untrained lists; each
 * CreditItem keeps score, end time, type id, course name, test and course id as strings.
 */
package com.torbetro.hunanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

public class CreditBean {

    public CourseItem course_credit;

    public static class CourseItem implements Serializable {
        public List<CreditItem> completed;
        public List<CreditItem> untrained;
    }

    public static class CreditItem implements Serializable{

        public String score;
        public String end_time;
        public String type_id;
        public String course_name;
        public String test;
        public String course_id;
    }
}
