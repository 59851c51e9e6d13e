/*
 * Home page payload: a list of slider banners, each with an id, a name and two url strings, and a
 * list of InfoBean news items.
 */
package com.torbetro.hunanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

public class HomepageBean {

    public List<BannerBean> banner;
    public List<InfoBean> news;

    public static class BannerBean implements Serializable {

        public String slider_id;
        public String slider_name;
        public String slider_url;
        public String slider_a_url;
    }
}
