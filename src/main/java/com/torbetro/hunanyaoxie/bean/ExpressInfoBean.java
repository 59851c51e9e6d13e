/*
 * One shipment tracking entry with time, ftime and context strings.
 */
package com.torbetro.hunanyaoxie.bean;

public class ExpressInfoBean {

    public String time;
    public String ftime;
    public String context;
}
