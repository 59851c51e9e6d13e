package com.torbetro.hunanyaoxie.bean;

import java.util.List;

/**
 * Whole reply of Api.exam, parsed by Gson: {code, data: {pid, questions: [question]}}. The
 * questions go back to the server as JSON with the user's answers filled in, so qid travels
 * with them. qtype 1 single, 2 multiple, 3 true/false; answers are 1-based option numbers
 * joined by commas ("1" = true, "2" = false).
 */
public class TestPagerBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pid;
        private List<QuestionsBean> questions;

        public String getPid() {
            return pid;
        }

        public List<QuestionsBean> getQuestions() {
            return questions;
        }

        public static class QuestionsBean {
            private String qid;
            private int qtype;
            private String title;
            private String options;
            private String answer;
            private String user_answer;

            public int getQtype() {
                return qtype;
            }

            public String getTitle() {
                return title;
            }

            public String getOptions() {
                return options;
            }

            public String getAnswer() {
                return answer;
            }

            public String getUser_answer() {
                return user_answer;
            }

            public void setUser_answer(String user_answer) {
                this.user_answer = user_answer;
            }
        }
    }
}
