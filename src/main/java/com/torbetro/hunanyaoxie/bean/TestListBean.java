/*
 * Gson model of the paged paper list. The outer data holds the paging counts and the papers, and
 * each paper carries pid, num, create_time and the is_post status.
 */
package com.torbetro.hunanyaoxie.bean;

import java.util.List;

/**
 * Whole reply of Api.exam_lists, parsed by Gson: {code, data: {per_page, total, data: [paper]}}.
 * is_post 1 = not handed in, 2 = handed in.
 */
public class TestListBean {

    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private int per_page;
        private int total;
        private List<DataBean> data;

        public int getPer_page() {
            return per_page;
        }

        public int getTotal() {
            return total;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            /**
             * Values such as create_time and num stay as the server's strings; nothing here parses
             * them into dates or numbers.
             */
            private String pid;
            private String create_time;
            private String num;
            private int is_post;

            public String getPid() {
                return pid;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getNum() {
                return num;
            }

            public int getIs_post() {
                return is_post;
            }

            /**
             * is_post is the only field with a setter, so a caller can change a parsed paper's
             * status in place without fetching the list again.
             */
            public void setIs_post(int is_post) {
                this.is_post = is_post;
            }
        }
    }
}
