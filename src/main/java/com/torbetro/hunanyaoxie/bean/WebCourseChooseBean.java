/*
 * Course selection payload under web_course, grouping WebChooseBean entries into signed, elective
 * and common lists; each entry has id, name, type, credit and thumb as strings.
 */
package com.torbetro.hunanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

public class WebCourseChooseBean {

    public WebCourseListBean web_course;

    public static class WebCourseListBean implements Serializable {
        public List<WebChooseBean> signed;
        public List<WebChooseBean> elective;
        public List<WebChooseBean> common;
    }

    public static class WebChooseBean implements Serializable {

        public String course_id;
        public String name;
        public String type;
        public String credit;
        public String thumb;
    }
}
