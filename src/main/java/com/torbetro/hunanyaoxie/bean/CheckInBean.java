/*
 * Serializable record of one check-in: status, position text, time as a long and a coordinate
 * string.
 */
package com.torbetro.hunanyaoxie.bean;

import java.io.Serializable;

public class CheckInBean implements Serializable{
    public int status;
    public String position;
    public long time;
    public String coordinate;
}
