package com.torbetro.hunanyaoxie.bean;

import java.util.List;

/**
 * Whole reply of Api.webcourse_detail, parsed by Gson: {code, data: {name, video_url,
 * description, photo, progress, teacher_info}}. photo lists the seconds at which the player asks
 * for an identity check; progress (absent before the first play) holds the last position in
 * seconds.
 */
public class CourseDetailsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String video_url;
        private String description;
        private List<Integer> photo;
        private ProgressBean progress;
        private TeacherInfoBean teacher_info;

        public String getName() {
            return name;
        }

        public String getVideo_url() {
            return video_url;
        }

        public String getDescription() {
            return description;
        }

        public List<Integer> getPhoto() {
            return photo;
        }

        public ProgressBean getProgress() {
            return progress;
        }

        public TeacherInfoBean getTeacher_info() {
            return teacher_info;
        }

        public static class ProgressBean {
            private long learn_time;

            public long getLearn_time() {
                return learn_time;
            }
        }

        public static class TeacherInfoBean {
            private String name;
            private String avatar;
            private String description;

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
