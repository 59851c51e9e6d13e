/*
 * Gson model of the course list reply. Only data is mapped, and other top-level keys are ignored.
 * DataBean holds the year's credit summary, counts and face-photo status beside the course list;
 * CoursesBean holds one course. There are getters only, so Gson fills the fields by reflection.
 */
package com.torbetro.hunanyaoxie.bean;

import java.util.List;

/**
 * Whole reply of Api.mycourses, parsed by Gson: {code, data: {year_credit, credit, complete,
 * total, avatar_status, courses: [course]}}. avatar_status 1 = face photo approved.
 */
public class MyCourseBean {

    /**
     * Null when the reply carries no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String year_credit;
        private String credit;
        /**
         * complete and total are ints, left at 0 when the reply omits them; credit figures stay as
         * strings, as sent.
         */
        private int complete;
        private int total;
        /**
         * Compared as an int against the value in the class comment.
         */
        private int avatar_status;
        /**
         * Null, not empty, when the reply has no courses array.
         */
        private List<CoursesBean> courses;

        public String getYear_credit() {
            return year_credit;
        }

        public String getCredit() {
            return credit;
        }

        public int getComplete() {
            return complete;
        }

        public int getTotal() {
            return total;
        }

        public int getAvatar_status() {
            return avatar_status;
        }

        public List<CoursesBean> getCourses() {
            return courses;
        }

        public static class CoursesBean {
            private String cid;
            private String name;
            private String thumb;
            private String class_hour;
            private String credit;
            /**
             * A plain int; its scale is whatever the server sends.
             */
            private int progress;
            private int is_grade;

            public String getCid() {
                return cid;
            }

            public String getName() {
                return name;
            }

            public String getThumb() {
                return thumb;
            }

            public String getClass_hour() {
                return class_hour;
            }

            public String getCredit() {
                return credit;
            }

            public int getProgress() {
                return progress;
            }

            public int getIs_grade() {
                return is_grade;
            }
        }
    }
}
