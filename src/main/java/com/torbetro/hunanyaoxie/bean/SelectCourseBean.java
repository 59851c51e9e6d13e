/*
 * Gson model of the course picking reply. The data object holds the cart's course ids as one
 * string and the course list. Each CoursesBean can also be edited or handed to another screen
 * through an Intent extra. Its setters let callers change the name, hours, type and join state on
 * the same objects they pass along.
 */
package com.torbetro.hunanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Whole reply of Api.webcourses, parsed by Gson: {code, data: {car, courses: [course]}}. car holds
 * the comma-joined ids of the courses already in the cart.
 */
public class SelectCourseBean {

    /**
     * Null when the reply carries no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * One string; splitting it on commas is left to the caller. It is null when absent.
         */
        private String car;
        /**
         * Null when the reply has no courses array.
         */
        private List<CoursesBean> courses;

        public String getCar() {
            return car;
        }

        public List<CoursesBean> getCourses() {
            return courses;
        }

        /**
         * Travels in an Intent ("list" extra), hence Serializable. course_type "1" is required;
         * isJoin "0" not joined, "1" joined.
         */
        public static class CoursesBean implements Serializable {
            private String cid;
            private String name;
            private String thumb;
            private String class_hour;
            private String course_type;
            private String isJoin;
            /**
             * Left at 0 when absent.
             */
            private int is_grade;

            public String getCid() {
                return cid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getThumb() {
                return thumb;
            }

            public String getClass_hour() {
                return class_hour;
            }

            public void setClass_hour(String class_hour) {
                this.class_hour = class_hour;
            }

            public String getCourse_type() {
                return course_type;
            }

            /**
             * Settable, so code can mark a course required ("1") locally.
             */
            public void setCourse_type(String course_type) {
                this.course_type = course_type;
            }

            public String getIsJoin() {
                return isJoin;
            }

            /**
             * "0" or "1" as text; the caller keeps it in step with the car ids.
             */
            public void setIsJoin(String isJoin) {
                this.isJoin = isJoin;
            }

            public int getIs_grade() {
                return is_grade;
            }
        }
    }
}
