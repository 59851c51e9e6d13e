/*
 * One news category, pairing an integer news_type_id with its display name.
 */
package com.torbetro.hunanyaoxie.bean;

public class InfoTypeBean {

    public int news_type_id;
    public String news_type_name;
}
