/*
 * Serializable record of one lesson's viewing state, with playback sources nested as playinfo,
 * then PlayInfoList, then a PlayInfo list of PlayInfoBean entries.
 */
package com.torbetro.hunanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

public class CLessonBean implements Serializable {

    public String lesson_id;
    public String record_id;
    public PlayinfoBean playinfo;
    public String schedule;
    public String total_duration;
    public String course_id;
    public String time;
    public int status;

    public static class PlayinfoBean implements Serializable {

        public PlayInfoListBean PlayInfoList;
    }

    public static class PlayInfoListBean implements Serializable {
        public List<PlayInfoBean> PlayInfo;
    }
}
