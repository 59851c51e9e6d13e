/*
 * Pairs the current lesson's viewing state, a CLessonBean, with a lesson_list object holding
 * course summary fields and LessonInfoBean entries that carry per-lesson status, video and data
 * addresses and an integer progress.
 */
package com.torbetro.hunanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

public class CourseScheduleBean {

    public CLessonBean lesson;
    public LessonListBean lesson_list;

    public static class LessonListBean implements Serializable{
        public CourseSInfoBean course_info;
        public List<LessonInfoBean> lesson_list;
    }

    public static class CourseSInfoBean implements Serializable {

        public String thumb;
        public String name;
        public String introduce;
    }

    public static class LessonInfoBean implements Serializable {

        public int status;
        public String lesson_id;
        public String name;
        public String video_address;
        public String data_address;
        public String course_id;
        public int progress;
    }
}
