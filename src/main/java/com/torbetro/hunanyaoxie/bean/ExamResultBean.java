/*
 * Serializable outcome of an exam, with numeric credit, score, exam_count and duration, and
 * is_pass, userTime and tips kept as strings.
 */
package com.torbetro.hunanyaoxie.bean;

import java.io.Serializable;

public class ExamResultBean implements Serializable {

    public String name;
    public float credit;
    public int exam_count;
    public int duration;
    public float score;
    public String is_pass;
    public String userTime;
    public String tips;
}
