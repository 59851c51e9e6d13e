/*
 * Serializable pair of a course lesson list, reusing CourseScheduleBean.LessonListBean, and one
 * CLessonBean.
 */
package com.torbetro.hunanyaoxie.bean;

import java.io.Serializable;

public class CourseTryBean implements Serializable {

    public CourseScheduleBean.LessonListBean course;
    public CLessonBean lesson;

}
