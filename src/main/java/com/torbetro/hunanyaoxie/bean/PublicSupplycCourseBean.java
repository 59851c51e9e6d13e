/*
 * Gson model of the public course list reply. The data object holds the year's class hours and the
 * face-photo status beside the course list. Each CoursesBean is read-only apart from isJoin, so
 * the join state can be flipped in place after a join or cancel without fetching the list again.
 */
package com.torbetro.hunanyaoxie.bean;

import java.util.List;

/**
 * Whole reply of Api.public_courses_my, parsed by Gson: {code, data: {year_class_hour,
 * avatar_status, courses: [course]}}. is_facecompare 1 = identity check before playing.
 */
public class PublicSupplycCourseBean {

    /**
     * Null when the reply carries no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String year_class_hour;
        /**
         * Left at 0 when absent, which is not the approved value 1.
         */
        private int avatar_status;
        private List<CoursesBean> courses;

        public String getYear_class_hour() {
            return year_class_hour;
        }

        public int getAvatar_status() {
            return avatar_status;
        }

        public List<CoursesBean> getCourses() {
            return courses;
        }

        public static class CoursesBean {
            private String course_id;
            private String name;
            private String thumb;
            private String class_hour;
            /**
             * A string, unlike the int flags below, so compare it as text.
             */
            private String isJoin;
            /**
             * Left at 0 when the reply omits it.
             */
            private int learn_progress;
            private int is_grade;
            /**
             * 0 when absent, so the check is skipped unless the server sends 1.
             */
            private int is_facecompare;

            public String getCourse_id() {
                return course_id;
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

            public String getIsJoin() {
                return isJoin;
            }

            /**
             * The only setter, used to update the join state in place.
             */
            public void setIsJoin(String isJoin) {
                this.isJoin = isJoin;
            }

            public int getLearn_progress() {
                return learn_progress;
            }

            public int getIs_grade() {
                return is_grade;
            }

            public int getIs_facecompare() {
                return is_facecompare;
            }
        }
    }
}
