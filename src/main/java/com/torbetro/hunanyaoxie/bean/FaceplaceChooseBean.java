/*
 * List of venues under face_place; each FaceplaceBean holds place id, name, position, route,
 * coordinate, capacity, contact person and number, create and update times, description and
 * is_deleted, all as strings.
 */
package com.torbetro.hunanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

public class FaceplaceChooseBean {

    public List<FaceplaceBean> face_place;

    public static class FaceplaceBean implements Serializable {

        public String place_id;
        public String name;
        public String position;
        public String route;
        public String coordinate;
        public String limit_number;
        public String linkman;
        public String contact_number;
        public String create_time;
        public String update_time;
        public String description;
        public String is_deleted;
    }
}
