package com.torbetro.hunanyaoxie.bean;

import java.util.List;

/**
 * Whole reply of the news categories request, parsed by Gson: {code, data: [{id, name}]}.
 */
public class CategoryBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
