/*
 * One news item: id, title, type id and type name, and create time.
 */
package com.torbetro.hunanyaoxie.bean;

public class InfoBean {

    public String news_id;
    public String news_title;
    public String news_type_id_name;
    public String news_type_id;
    public String create_time;
}
