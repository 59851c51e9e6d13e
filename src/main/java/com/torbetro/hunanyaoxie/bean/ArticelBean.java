package com.torbetro.hunanyaoxie.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Whole reply of Api.article, parsed by Gson: {code, data: [article]}.
 */
public class ArticelBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String catname;
        private String thumbnail;
        // Pictures of a photo article; NewsAdapter reads its size, so a reply without them gives none.
        private List<String> photos = new ArrayList<>();
        private String published_time;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCatname() {
            return catname;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public List<String> getPhotos() {
            return photos;
        }

        public String getPublished_time() {
            return published_time;
        }
    }
}
