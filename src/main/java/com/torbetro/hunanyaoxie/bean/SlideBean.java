package com.torbetro.hunanyaoxie.bean;

import java.util.List;

/**
 * Whole reply of Api.slide, parsed by Gson: {code, data: [{image, url}]}.
 */
public class SlideBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String image;
        private String url;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
