/*
 * Saved exam answers: name, qid, courseId, and selectList mapping string keys to integer lists.
 */
package com.torbetro.hunanyaoxie.bean;

import java.util.List;
import java.util.Map;

public class ExamSaveBean {
    public String name;
    public String qid;
    public String courseId;
    public Map<String,List<Integer>> selectList;
}
